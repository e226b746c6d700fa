/*
 * Drives video and image autoplay in a RecyclerView feed, using a MediaPlayerController that holds
 * the current player view and image task and starts playback. When scrolling stops, a queued
 * message picks the first visible status item whose video or single image is fully on screen,
 * hands it to the controller and plays it if settings and network allow. During a scroll, any
 * pending pick is dropped and a pause message releases a player whose view has left the screen.
 * Call release when the listener is discarded.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsaza.share.module.media.MediaPlayerService;
import com.dalsaza.share.module.status.view.MediaPlayerItemView;
import com.dalsaza.share.ui.widget.image.StatusSingleImageView;

public class AutoPlayScrollListener extends RecyclerView.OnScrollListener{

    private final MediaPlayerController playerHost;
    private final boolean autoPlayAlways; //为true时仅在Wi-Fi下自动播放视频
    private final boolean autoPlayEnabled;

    /**
     * Built with the no-argument constructor, the handler uses the looper of the constructing
     * thread and handles messages there in order: code 0 picks and plays an item, code 1 releases
     * an off-screen player.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    selectAutoPlayItem((RecyclerView) msg.obj);
                    tryAutoPlay();
                    break;
                case 1:
                    pauseOutOfView();
                    break;
                default:
                    break;
            }
        }
    };

    public AutoPlayScrollListener(MediaPlayerController playerHost){
        this.playerHost = playerHost;
        // Option "1" means autoplay only on Wi-Fi and "2" means always; "3", any other value and
        // null all turn autoplay off.
        String optionStr = AppSettings.getAutoPlayOptions();
        if ("1".equals(optionStr)) {
            //Wi-Fi下自动播放视频
            autoPlayEnabled = true;
            autoPlayAlways = true;
        } else if ("2".equals(optionStr)) {
            //始终自动播放视频
            autoPlayEnabled = true;
            autoPlayAlways = false;
        } else if ("3".equals(optionStr)){
            //仅手动播放
            autoPlayEnabled = false;
            autoPlayAlways = false;
        }else{
            autoPlayEnabled = false;
            autoPlayAlways = false;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if(!autoPlayEnabled){
            return;
        }

        switch (newState){
            case RecyclerView.SCROLL_STATE_IDLE:
                final Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = recyclerView;

                // Only the latest idle state needs a pick, so an earlier queued one is removed
                // first.
                handler.removeMessages(0);
                handler.sendMessage(msg);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                break;
        }
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if(dx == 0 && dy == 0){
            return;
        }

        if(playerHost.getPlayerView() == null){
            return;
        }

        // Scrolling cancels a pending pick, so a selection queued when the list went idle is not
        // applied after its view has moved.
        handler.removeMessages(0);

        final Message msg = Message.obtain();
        msg.what = 1;

        handler.sendMessage(msg);
    }

    // 暂停离开界面的视频播放
    private void pauseOutOfView(){
        MediaPlayerItemView view = playerHost.getPlayerView();
        if(view != null && !isViewVisible(view)){
            playerHost.release();
        }
    }

    /**
     * Scans visible positions in order and stops at the first status item whose video player, or
     * else a single image that accepted its default image, is fully on screen. For example, with
     * positions 3 to 5 visible and only item 4 qualifying, the loop breaks at i = 4. If nothing
     * qualifies, it returns and the controller keeps its current views.
     */
    private void selectAutoPlayItem(RecyclerView recyclerView){
        LinearLayoutManager layoutManager = null;
        if(recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        if(layoutManager == null || layoutManager.getChildCount() == 0){
            return;
        }

        final int firstIndex = layoutManager.findFirstVisibleItemPosition();
        final int lastIndex = layoutManager.findLastVisibleItemPosition();

        MediaPlayerItemView playerView = null;
        final MediaPlayerItemView oldPlayerView = playerHost.getPlayerView();

        StatusSingleImageView imageView = null;
        StatusViewHolders.StatusViewHolder holder;
        StatusViewHolders.ContentBinder contentBinder;

        // Also returns when autoplay is not allowed right now, such as with the Wi-Fi-only setting
        // while off Wi-Fi.
        if(!canAutoPlay() || firstIndex > lastIndex){
            return;
        }

        for(int i = firstIndex; ; i++){
            playerView = null;
            imageView = null;
            final RecyclerView.ViewHolder holderBase = recyclerView.findViewHolderForAdapterPosition(i);
            if(holderBase != null && holderBase.getItemViewType() == 2131427581
                    && (holderBase instanceof StatusViewHolders.StatusViewHolder)){
                holder = (StatusViewHolders.StatusViewHolder) holderBase;
                if(holder.bodyHolder.isVisible()){
                    contentBinder = holder.bodyHolder.quoteHolder;
                }else{
                    contentBinder = holder.bodyHolder.contentHolder;
                }

                if(contentBinder.videoHolder != null && contentBinder.videoHolder.isVisible()){
                    playerView = contentBinder.videoHolder.playerView;
                }else if(contentBinder.defaultHolder.isVisible() && contentBinder.defaultHolder.singleView != null
                        && contentBinder.defaultHolder.singleView.getVisibility()== View.VISIBLE){
                    if(contentBinder.defaultHolder.singleView.applyDefaultImage()) {
                        imageView = contentBinder.defaultHolder.singleView;
                    }
                }

                if((playerView != null && isViewVisible(playerView))
                        || (imageView != null && isViewVisible(imageView))){
                    break;
                }
            }

            // This check comes after the body, so the last visible position is still examined
            // before giving up.
            if(i == lastIndex){
                return;
            }
        }

        if(oldPlayerView != playerView) {
            playerHost.setPlayerView(playerView);
        }
        // Called even when imageView is null, which is the case whenever a video item was chosen.
        playerHost.setImageTask(imageView);
    }

    /**
     * A view counts only when it lies wholly within the screen height: with top 100, height 500
     * and a 1920-pixel screen, 600 < 1920 gives true, while a top of 0 gives false.
     */
    private boolean isViewVisible(View view){
        final int[] l = new int[2];
        view.getLocationOnScreen(l);
        int top = l[1];

        return top > 0 && top + view.getHeight() < DisplayUtils.getScreenHeight();
    }


    private boolean canAutoPlay(){
        if(autoPlayEnabled){
            if(!autoPlayAlways || NetworkUtils.isWifi()){
                return true;
            }
        }
        return false;
    }

    /**
     * Plays when a player view is set and the media service reports nothing playing, or otherwise
     * when an image task is set; both branches also need canAutoPlay.
     */
    public final void tryAutoPlay(){
        final android.view.View playerView = playerHost.getPlayerView();

        if(playerView != null && canAutoPlay() && !MediaPlayerService.isPlaying()){
            playerHost.play();
        } else if(playerHost.getImageTask() != null && canAutoPlay()){
            playerHost.play();
        }
    }

    public void release(){
        handler.removeCallbacksAndMessages(null);
    }
}
