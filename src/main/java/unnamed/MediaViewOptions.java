/*
 * Holds display options for a status media view, together with the controller that handles its
 * playback. Most setters return the instance, so calls can be chained. create turns on avatar,
 * images and actions and ties the image request builder to the given activity. Several flags take
 * their AppSettings values once, when the object is built, so later changes to those settings do
 * not reach an existing instance.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

public class MediaViewOptions {

    private ImageRequestManagerBuilder imageOptions = new ImageRequestManagerBuilder();
    private boolean showAvatar;
    private boolean showCommentBar;
    private boolean showActions;
    private boolean showImages;

    /**
     * Video is the only flag that starts on by default; its setter returns void and cannot be
     * chained.
     */
    private boolean showVideo = true;

    private boolean showInfo = AppSettings.isShowStatusCardDivider();
    private boolean showUserInfo = AppSettings.isBlackHideType1();
    private boolean showLike = AppSettings.isBlackHideType2();

    private boolean showRepost = AppSettings.isStatusTranslation();
    /**
     * Stays zero unless setMaxLines is called.
     */
    private int maxLines;

    private MediaPlayerController mediaHost;

    public static MediaViewOptions create(FragmentActivity activity) {
        MediaViewOptions options = new MediaViewOptions()
                .setShowAvatar(true)
                .setShowImages(true)
                .setShowActions(true);
        // getImageOptions returns the held builder itself, so this call configures the options
        // being returned.
        options.getImageOptions().fromFragment(activity);
        return options;
    }

    public ImageRequestManagerBuilder getImageOptions(){
        return imageOptions;
    }

    public MediaViewOptions setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
        return this;
    }

    public boolean getShowCommentBar() {
        return showCommentBar;
    }

    public MediaViewOptions setShowCommentBar(boolean showCommentBar) {
        this.showCommentBar = showCommentBar;
        return this;
    }

    public MediaViewOptions setShowActions(boolean showActions) {
        this.showActions = showActions;
        return this;
    }

    public boolean getShowRepost() {
        return showRepost;
    }

    public MediaViewOptions setShowRepost(boolean showRepost) {
        this.showRepost = showRepost;
        return this;
    }

    public boolean getShowImages() {
        return showImages;
    }

    public MediaViewOptions setShowImages(boolean showImages) {
        this.showImages = showImages;
        return this;
    }

    public boolean getShowVideo() {
        return showVideo;
    }

    public void setShowVideo(boolean showVideo){
        this.showVideo = showVideo;
    }

    public boolean getShowInfo(){
        return showInfo;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public MediaViewOptions setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public MediaPlayerController getMediaHost() {
        return mediaHost;
    }

    public MediaViewOptions setMediaHost(MediaPlayerController mediaHost) {
        this.mediaHost = mediaHost;
        return this;
    }

    /**
     * Zero means stopped; isPlaying treats every other value as playing.
     */
    private int playState = 0;

    public boolean isPlaying(){
        return playState != 0;
    }

    public void setPlayState(int playState){
        this.playState = playState;
    }

    public boolean getShowUserInfo() {
        return showUserInfo;
    }

    public boolean getShowLike() {
        return showLike;
    }


}
