package unnamed;

import java.util.Map;
import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

/**
 * The open API (base address StatusRequests.getApiUrl()), authorised by the access_token parameter; the fallback
 * of the client API.
 */
public interface WeiboJsonApi {

    @GET("statuses/home_timeline.json")
    Observable<StatusTimeline> getFriendsTimeline(@QueryMap Map<String, String> params);

    @GET("friendships/groups/timeline.json")
    Observable<StatusTimeline> getGroupTimeline(@QueryMap Map<String, String> params);

    @GET("statuses/bilateral_timeline.json")
    Observable<StatusTimeline> getBilateralTimeline(@QueryMap Map<String, String> params);

    @GET("statuses/mentions.json")
    Observable<StatusTimeline> getMentions(@QueryMap Map<String, String> params);

    @GET("statuses/user_timeline.json")
    Observable<StatusTimeline> getUserTimeline(@QueryMap Map<String, String> params);

    @GET("search/topics.json")
    Observable<StatusTimeline> getTopicTimeline(@QueryMap Map<String, String> params);

    @GET("cardlist.json")
    Observable<CardList> getStatuses(@QueryMap Map<String, String> params);

    @GET("comments/show.json")
    Observable<CommentList> getCommentTimeline(@QueryMap Map<String, String> params);

    @GET("comments/to_me.json")
    Observable<CommentList> getCommentsToMe(@QueryMap Map<String, String> params);

    @GET("comments/by_me.json")
    Observable<CommentList> getCommentsByMe(@QueryMap Map<String, String> params);

    @GET("comments/mentions.json")
    Observable<CommentList> getCommentMentions(@QueryMap Map<String, String> params);

    @GET("statuses/repost_timeline.json")
    Observable<RepostResponse> getReposts(@QueryMap Map<String, String> params);

    @GET("favorites.json")
    Observable<FavoritesResponse> getFavorites(@QueryMap Map<String, String> params);

    @GET("trends/hourly.json")
    Observable<ItemListResponse> getHotSearches();

    @GET("users/show.json")
    Observable<User> fetchUserWithToken(@QueryMap Map<String, String> params);

    @GET("direct_messages/user_list.json")
    Observable<ConversationListPage> fetchDirectMessageUsersBmob(@QueryMap Map<String, String> params);

    @GET("direct_messages/conversation.json")
    Observable<DirectMessageList> fetchBmobTimeline(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("favorites/create.json")
    Observable<Mblog> createFavoriteJson(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("favorites/destroy.json")
    Observable<Mblog> destroyFavoriteJson(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("statuses/destroy.json")
    Observable<Mblog> destroyStatusJson(@Field("access_token") String token, @Field("id") String id);

    @FormUrlEncoded
    @POST("statuses/update.json")
    Observable<Mblog> postStatus(@FieldMap Map<String, String> params);

    @Multipart
    @POST("statuses/upload.json")
    Observable<Mblog> postStatusWithPic(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part pic);

    @FormUrlEncoded
    @POST("statuses/repost.json")
    Observable<Mblog> postComment(@FieldMap Map<String, String> params);
}
