/*
 * Ties one media item view and one image task to the shared PlayerManager. setPlayerView swaps the
 * view, and play starts loading the video when the view's control is not already playing. release
 * and dispose save the playback position, detach the view and drop both references, so later calls
 * on this controller leave the player alone.
 */
package unnamed;

import com.dalsaza.share.module.status.view.MediaPlayerItemView;

public class MediaPlayerController {

    private MediaPlayerItemView playerView;
    private BadgeImageView imageTask;

    public MediaPlayerItemView getPlayerView() {
        return playerView;
    }

    public MediaPlayerController setPlayerView(final MediaPlayerItemView playerView) {
        // Replacing the view with a different one releases the old one first, which also clears
        // the image task; setting the same view again keeps everything.
        if (this.playerView != null && this.playerView != playerView) {
            release();
        }
        this.playerView = playerView;
        return this;
    }

    public BadgeImageView getImageTask() {
        return imageTask;
    }

    public void setImageTask(BadgeImageView imageTask) {
        this.imageTask = imageTask;
    }

    public void release() {
        if (playerView != null) {
            BasePlayer basePlayer = playerView.getPlayer();
            // The position is stored under the view's status id and skipped when playback is near
            // its end.
            if (basePlayer != null && !basePlayer.isNearEnd()) {
                PlayerManager.getInstance().savePosition(playerView.getStatusId(), basePlayer.getCurrentPosition());
            }
            PlayerManager.getInstance().detachView(playerView);
            playerView = null;
        }
        refreshImage(false);
        imageTask = null;
    }

    public void play() {
        if (playerView != null) {
            PlayerControl playerControl = playerView.getPlayerControl();
            if (!playerControl.isPlaying()) {
                playerView.loadVideoUrl();
            }
        }
        refreshImage(true);
    }

    public void pause() {
        if (playerView != null) {
            playerView.requestPlayFocus();
        }
    }

    public void stop() {
        if (playerView != null) {
            playerView.resumeIfCurrent();
        }
        refreshImage(false);
    }

    public void dispose() {
        release();
    }

    private void refreshImage(boolean isResume) {
        if (imageTask != null) {
            imageTask.getImageUrl();
        }
    }
}
