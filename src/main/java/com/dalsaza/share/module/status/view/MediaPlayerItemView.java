/*
 * Plays a status's video inside a list item, keeping the artwork visible until playback starts.
 * Callers bind a status with bindVideo, supply a controller and then call loadVideoUrl. That
 * resolves the VideoInfo through ContentCache and hands a PlayRequest to the shared PlayerManager
 * singleton. A late result is applied only while pendingLoad is set and the bound status id still
 * matches. Playback-state callbacks toggle the artwork, overlay, controller and buffering
 * indicator. Nothing starts while MediaPlayerService is running.
 */
package com.dalsaza.share.module.status.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.common.media.player.ui.MediaPlayerView;
import com.dalsaza.share.module.media.MediaPlayerService;
import com.dalsaza.share.ui.widget.image.StatusImageView;

import unnamed.AppSettings;
import unnamed.BasePlayer;
import unnamed.ContentCache;
import unnamed.MediaPlayerController;
import unnamed.PlayRequest;
import unnamed.PlayerManager;
import unnamed.ResultCallback;
import io.reactivex.disposables.Disposable;
import unnamed.Status.VideoInfo;

public class MediaPlayerItemView extends MediaPlayerView {

    /**
     * This field only gates loadVideoUrl here: without it, no load starts.
     */
    private MediaPlayerController statusVideoManager;

    /**
     * Handle of the in-flight cache lookup; it is disposed when a new lookup subscribes or the
     * view is released.
     */
    private Disposable videoRequest;
    private String statusId;
    private VideoInfo videoUrl;
    /**
     * Set by loadVideoUrl and cleared by bindVideo and resumeIfCurrent, so playVideo drops the
     * result of an abandoned request.
     */
    private boolean pendingLoad = false;

    private StatusImageView artworkView;
    private View bufferView;
    private View overlayView;
    private TextView durationTxt;

    public MediaPlayerItemView(Context context) {
        this(context, null);
    }

    public MediaPlayerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaPlayerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MediaPlayerItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The cast expects the parent's artwork view to be a StatusImageView; the cached reference
        // is what the getArtworkView override returns.
        artworkView = (StatusImageView) super.getArtworkView();
        artworkView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        bufferView = findViewById(R.id.buffer);
        overlayView = findViewById(R.id.overlay);
        durationTxt = findViewById(R.id.tv_video_duration);
    }

    @Override
    public StatusImageView getArtworkView() {
        return artworkView;
    }

    public TextView getDurationTxt() {
        return durationTxt;
    }

    /**
     * Rebinding resets the player control and clears pendingLoad, so a lookup still running for
     * the previous status is ignored when it completes. Returns this for chaining.
     */
    public MediaPlayerItemView bindVideo(String statusId, VideoInfo url){
        this.statusId = statusId;
        this.artworkView.setVisibility(View.VISIBLE);
        this.getPlayerControl().reset();
        this.videoUrl = url;
        this.pendingLoad = false;
        setBuffering(false);
        return this;
    }

    @Override
    protected boolean allowFocus() {
        return false;
    }

    public String getStatusId() {
        return statusId;
    }

    public VideoInfo getVideoUrl() {
        return videoUrl;
    }

    public void setStatusVideoManager(MediaPlayerController statusVideoManager) {
        this.statusVideoManager = statusVideoManager;
    }

    private void updateControllerVisibility(boolean isLoading) {
        if (isLoading) {
            bufferView.setVisibility(View.VISIBLE);
        } else {
            bufferView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts muted playback if this view's player is the active one and ready to play.
     */
    public void requestPlayFocus() {
        if (MediaPlayerService.isRunning()) {
            return;
        }

        BasePlayer player = getPlayer();
        // Only proceeds when this view's player is the one PlayerManager currently holds; a
        // recycled item whose player moved elsewhere stops here.
        if (player == null || (PlayerManager.getInstance().getPlayer() != player)) {
            return;
        }

        if (!player.isInPlaybackState()) {
            return;
        }

        attachVideoView();

        // The video surface is attached first, then playback starts muted.
        PlayerManager.getInstance().setMuted(true);
        PlayerManager.getInstance().requestAudioFocus(false);

        player.start();
    }

    /**
     * Leaves playback alone when the service is already playing this status; otherwise it resets
     * the player and cancels any pending load result.
     */
    public void resumeIfCurrent() {

        if (MediaPlayerService.isRunning()
                && PlayerManager.getInstance().isPlayingSource(statusId)) {
            return;
        }

        getPlayerControl().reset();
        this.pendingLoad = false;
    }


    public void loadVideoUrl() {

        if (statusVideoManager == null) {
            return;
        }

        if (statusId == null) {
            return;
        }

        if (MediaPlayerService.isRunning()) {
            return;
        }

        // Each earlier check returns without touching pendingLoad, so a skipped load leaves no
        // stale pending state.
        if (!getPlayerControl().canAutoPlay()) {
            return;
        }

        this.pendingLoad = true;
        // Captures the id at request time so playVideo can compare it with the id bound when the
        // result arrives.
        final String statusId = this.statusId;
        ContentCache.loadAndCache(statusId, null, new ResultCallback<VideoInfo>(){

            @Override
            public void onSubscribe(Disposable task) {
                // Subscribing disposes the previous lookup, so this view keeps at most one alive.
                if(videoRequest != null){
                    videoRequest.dispose();
                }
                videoRequest = task;
            }

            @Override
            public void onResult(VideoInfo videoUrl) {

                playVideo(statusId, videoUrl);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the VideoInfo field already bound to the view is used, since there is
                // no result to pass.
                playVideo(statusId, videoUrl);
            }

        });
    }

    private void playVideo(String statusId, VideoInfo videoUrl){
        // ignore results that arrive after the view was rebound or reset
        if (!pendingLoad || this.statusId == null || !this.statusId.equals(statusId)) {
            return;
        }
        MediaPlayerItemView.this.videoUrl = videoUrl;

        final int videoQuality = AppSettings.getVideoQuality();

        final PlayRequest playRequest = new PlayRequest()
                .setUrl(videoUrl.getPlayUrl(videoQuality))
                .setTag(MediaPlayerItemView.this.statusId)
                .setType(videoQuality);

        // Only a saved position of zero or more is applied; a negative value leaves the request's
        // start position unset.
        long position = PlayerManager.getInstance().getSavedPosition(MediaPlayerItemView.this.statusId);
        if (position >= 0) {
            playRequest.setStartPosition(position);
        }

        // Order here: initialise the player, attach this view, mute, then set the source.
        PlayerManager.getInstance().init(getContext());
        PlayerManager.getInstance().attachView(MediaPlayerItemView
                .this);
        PlayerManager.getInstance().setMuted(true);
        PlayerManager.getInstance().setSource(playRequest);
    }

    @Override
    public void release() {
        super.release();
        if (videoRequest != null) {
            videoRequest.dispose();
        }
    }

    private void updatePlaybackUi(boolean isPlaying) {
        // Artwork and overlay are hidden only while playing with the video surface attached;
        // otherwise they cover the item.
        if (isPlaying && isVideoViewAttached()) {
            showController();

            overlayView.setVisibility(View.GONE);
            artworkView.setVisibility(View.GONE);
        } else {
            hideController();

            overlayView.setVisibility(View.VISIBLE);
            artworkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        super.onStateChanged(playWhenReady, playbackState);

        // State 4 reveals the video, while -1, 0, 5 and 6 restore artwork and overlay; any other
        // state leaves them unchanged.
        switch (playbackState) {
            case -1:
                updatePlaybackUi(false);
                break;
            case 4:
                updatePlaybackUi(true);
                break;
            case 0:
            case 5:
            case 6:
                updatePlaybackUi(false);
                break;
            default:
                break;
        }

        // The buffering indicator shows for states -1, 0 and 6 and hides for every other state,
        // including 5.
        boolean isLoading = playbackState == -1 || playbackState == 0 || playbackState == 6;

        updateControllerVisibility(isLoading);
    }
}
