package unnamed;

/**
 * Commands and status queries that a player exposes to its controls.
 */
public interface PlayerControl {

    void start();

    void seekTo(long position);

    void pause();

    long getPosition();

    long getDuration();

    /**
     * 是否正在播放
     */
    boolean isPlaying();

    /**
     * 获取播放器状态
     */
    int getState();

    /**
     * 是否已准备就绪
     */
    boolean isPrepared();

    boolean isMuted();

    boolean isBuffering();

    boolean isReleased();

    boolean isCompleted();

    /**
     * Detaches the view from the player and clears its loading state.
     */
    void reset();

    /**
     * Whether the view may start loading its video now.
     */
    boolean canAutoPlay();
}
