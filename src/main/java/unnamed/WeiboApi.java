package unnamed;

import java.util.Map;
import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import com.google.gson.JsonElement;

/**
 * The client API (base address StatusRequests.getCnApiUrl()). Reads are GET with the parameters in the query,
 * writes are form POSTs.
 */
public interface WeiboApi {

    @GET("statuses/friends_timeline")
    Observable<StatusTimeline> getFriendsTimeline(@QueryMap Map<String, String> params);

    @GET("statuses/unread_friends_timeline")
    Observable<StatusTimeline> getUnreadTimeline(@QueryMap Map<String, String> params);

    @GET("groups/timeline")
    Observable<StatusTimeline> getListTimeline(@QueryMap Map<String, String> params);

    @GET("statuses/mentions")
    Observable<StatusTimeline> getMentions(@QueryMap Map<String, String> params);

    @GET("statuses/user_timeline")
    Observable<StatusTimeline> getUserTimeline(@QueryMap Map<String, String> params);

    @GET("statuses/feed")
    Observable<StatusTimeline> getFeed(@QueryMap Map<String, String> params, @QueryMap Map<String, String> extra);

    @GET("cardlist")
    Observable<CardList> getCardList(@QueryMap Map<String, String> params);

    @GET("cardlist")
    Observable<CardList> getCardListPage(@QueryMap Map<String, String> params);

    @GET("cardlist")
    Observable<CardList> getCards(@QueryMap Map<String, String> params);

    @GET("cardlist")
    Observable<CardList> fetchCards(@QueryMap Map<String, String> params);

    @GET("cardlist")
    Observable<CardList> getNearbyUsers(@QueryMap Map<String, String> params);

    @GET("container/getIndex")
    Observable<CardList> getContainerIndex(@QueryMap Map<String, String> params);

    @GET
    Observable<ActionResult> getActionResult(@Url String url);

    @GET("video/resolve")
    Observable<JsonElement> resolve(@Query("id") String id);

    @GET("place/nearby/pois")
    Observable<PoiList> getNearbyPlaces(@QueryMap Map<String, String> params);

    @GET("statuses/show")
    Observable<Mblog> getStatus(@QueryMap Map<String, String> params);

    @GET("statuses/show")
    Observable<Mblog> loadStatus(@QueryMap Map<String, String> params);

    @GET("statuses/extend")
    Observable<CommentSettings> loadLongText(@QueryMap Map<String, String> params);

    @GET("articles/show")
    Observable<ArticleInfo> fetchArticle(@QueryMap Map<String, String> params);

    @GET("music/song_info")
    Observable<SongInfo> getSongInfo(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("statuses/set_comment_permission")
    Observable<BooleanResult> setCommentPermission(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("like/set_like")
    Observable<ApiResponse> setLike(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("like/cancel_like")
    Observable<BooleanResult> cancelLike(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("like/update")
    Observable<BooleanResult> updateLike(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("like/destroy")
    Observable<BooleanResult> destroyLike(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("favorites/create")
    Observable<Mblog> createFavorite(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("favorites/destroy")
    Observable<Mblog> destroyFavorite(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("statuses/destroy")
    Observable<Mblog> destroyStatus(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("statuses/filter_center/update")
    Observable<BooleanResult> updateFilterCenterStatus(@QueryMap Map<String, String> params, @FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("statuses/filter_center/update")
    Observable<BooleanResult> likeStatus(@QueryMap Map<String, String> params, @FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("statuses/set_top")
    Observable<BooleanResult> setTopStatus(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("statuses/cancel_top")
    Observable<BooleanResult> cancelTopStatus(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("statuses/modify_visible")
    Observable<StatusTimeline> modifyVisible(@QueryMap Map<String, String> params, @FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST
    Observable<Mblog> postStatus(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<Comment2> postRepost(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<StatusesResponse> postComment(@Url String url, @FieldMap Map<String, String> params);

    @GET("captcha/refresh")
    Observable<ImageEntry> refreshCaptcha(@QueryMap Map<String, String> params);

    @GET("captcha/refresh")
    Observable<ImageEntry> fetch(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("statuses/set_custom_tail")
    Observable<BooleanResult> setCustomTail(@FieldMap Map<String, String> params);

    @GET("statuses/device_list")
    Observable<DeviceList> getDeviceList(@QueryMap Map<String, String> params);

    @GET("comments/build_comments")
    Observable<CommentResponse> getBuildComments(@QueryMap Map<String, String> params);

    @GET("comments/show")
    Observable<CommentList> getComment(@QueryMap Map<String, String> params);

    @GET("comments/hot")
    Observable<CommentList> getHotComments(@QueryMap Map<String, String> params);

    @GET("comments/replies")
    Observable<Comment2> getRepostTimeline(@QueryMap Map<String, String> params);

    @GET("comments/show_comment")
    Observable<Comment2> showComment(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("comments/destroy")
    Observable<Comment2> destroyComment(@FieldMap Map<String, String> params);

    @GET("comments/to_me")
    Observable<CommentList> listCommentsToMe(@QueryMap Map<String, String> params);

    @GET("comments/by_me")
    Observable<CommentList> listCommentsByMe(@QueryMap Map<String, String> params);

    @GET("comments/mentions")
    Observable<CommentList> listCommentMentions(@QueryMap Map<String, String> params);

    @GET("attitudes/to_me")
    Observable<AttitudeList> listAttitudesToMe(@QueryMap Map<String, String> params);

    @GET("attitudes/users")
    Observable<UserListResult> getLikeUsers(@QueryMap Map<String, String> params);

    @GET("statuses/repost_timeline")
    Observable<RepostResponse> getReposts(@QueryMap Map<String, String> params);

    @GET("statuses/repost_timeline/hot")
    Observable<RepostResponse> getHotReposts(@QueryMap Map<String, String> params);

    @GET("favorites")
    Observable<FavoritesResponse> getFavorites(@QueryMap Map<String, String> params);

    @GET("users/show")
    Observable<TabsInfoWrapper> fetchUser(@QueryMap Map<String, String> params);

    @GET("users/show")
    Observable<TabsInfoWrapper> getTabsInfo(@QueryMap Map<String, String> params);

    @GET("users/info")
    Observable<User> getUserInfo(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("users/update")
    Observable<User> updateUserProfile(@FieldMap Map<String, String> params);

    @Multipart
    @POST("users/avatar/upload")
    Observable<User> uploadAvatar(@QueryMap Map<String, String> params, @Part MultipartBody.Part image);

    @FormUrlEncoded
    @POST("users/remark/update")
    Observable<User> postRemark(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("friendships/create")
    Observable<User> follow(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("friendships/destroy")
    Observable<User> unfollow(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("friendships/special/create")
    Observable<User> addFollowFlag(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("friendships/special/destroy")
    Observable<User> removeFollowFlag(@FieldMap Map<String, String> params);

    @GET("friendships/show")
    Observable<FollowResult> fetchFollowStatus(@QueryMap Map<String, String> params);

    @GET("friendships/friends")
    Observable<UserListResult> getUserList(@QueryMap Map<String, String> params);

    @GET("friendships/contacts/recent")
    Observable<ContactList> getRecentContacts(@QueryMap Map<String, String> params);

    @GET("groups/members")
    Observable<UserListResult> getGroupMembers(@QueryMap Map<String, String> params);

    @GET("groups")
    Observable<GroupListResponse> getGroupList(@QueryMap Map<String, String> params);

    @Multipart
    @POST("groups/order")
    Observable<GroupListResponse.Result> updateGroupOrder(@QueryMap Map<String, String> params, @PartMap Map<String, RequestBody> parts);

    @FormUrlEncoded
    @POST("groups/create")
    Observable<GroupItem> createList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("groups/update")
    Observable<GroupItem> updateList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("groups/destroy")
    Observable<GroupItem> deleteList(@FieldMap Map<String, String> params);

    @GET("groups/listed")
    Observable<GroupListResponse> getUserLists(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("groups/member_update")
    Observable<GroupListResponse> updateUserLists(@FieldMap Map<String, String> params);

    @GET("search/suggest")
    Observable<JsonElement> searchSuggest(@QueryMap Map<String, String> params);

    @GET("search/pages")
    Observable<CardListResponse> searchPages(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("pages/follow")
    Observable<BooleanResult> favorite(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("pages/unfollow")
    Observable<BooleanResult> unfavorite(@FieldMap Map<String, String> params);

    @GET("direct_messages/user_list")
    Observable<ConversationListPage> fetchDirectMessageUsers(@QueryMap Map<String, String> params);

    @GET("direct_messages/conversation")
    Observable<DirectMessageList> fetchIpTimeline(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("direct_messages/new")
    Observable<DirectMessage> searchStatuses(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("direct_messages/send")
    Observable<SendMessageResult> sendMessage(@FieldMap Map<String, String> params);

    @GET("remind/unread_count")
    Observable<JsonElement> getUnreadCount(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("remind/set_count")
    Observable<BooleanResult> resetUnreadCount(@FieldMap Map<String, String> params);

    @GET("groupchat/query_group")
    Observable<GroupInfo> fetchGroup(@QueryMap Map<String, String> params);

    @Multipart
    @POST("groupchat/update")
    Observable<BooleanResult> updateGroupInfo(@PartMap Map<String, RequestBody> parts);

    @FormUrlEncoded
    @POST("account/sms/send")
    Observable<StatusMessage> sendSmsCode(@FieldMap Map<String, String> params, @QueryMap Map<String, String> extra);

    @FormUrlEncoded
    @POST("account/sms/login")
    Observable<AccountInfo> loginWithSmsCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("account/qrcode/poll")
    Observable<QrLoginResponse> pollQrLogin(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);
}
