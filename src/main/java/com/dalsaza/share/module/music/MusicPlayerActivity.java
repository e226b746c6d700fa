/*
 * Runs a full-screen music player screen that shows cover art, a lyrics view, a seek bar and a
 * play/pause button for the inherited playerService. onCreate finds the views, then wires the seek
 * bar, play button, single-page cover pager and lyric listeners. A Runnable posted on the seek bar
 * then keeps its progress in step with playback. Seek bar progress is kept on a 0 to 1000 scale
 * and turned into a playback position by scaling with the track duration. A background looper
 * thread owns workerHandler, and onDestroy quits that looper, stops the progress loop and ends the
 * animators.
 */
package com.dalsaza.share.module.music;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.ui.widget.music.PlayerSeekBar;
import com.dalsaza.share.ui.widget.music.lrc.LrcView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import unnamed.BaseMusicActivity;
import unnamed.CoverFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

public class MusicPlayerActivity extends BaseMusicActivity {

    private WeakReference<View> cachedView = new WeakReference<>(null);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        initToolbar();
        getToolBar().setBackgroundColor(Color.TRANSPARENT);
        getContentView().setBackgroundResource(android.R.color.black);

        // These lookups must run before setupControls, setupViewPager and bindListeners, which
        // dereference the fields without null checks, except setupSeekBar.
        coverContainer = (FrameLayout) findViewById(R.id.layout_frame_cover);
        lyricsContainer = (RelativeLayout) findViewById(R.id.layout_relative_lyrics);
        lrcView = (LrcView) findViewById(R.id.lrc_view_lyrics);
        titleView = (TextView) findViewById(R.id.text_view_title);
        controlsContainer = (LinearLayout) findViewById(R.id.layout_linear_controls);
        prevButton = (ImageView) findViewById(R.id.image_view_previous);

        playPauseButton = (ImageView) findViewById(R.id.image_view_play_pause);
        artistView = (TextView) findViewById(R.id.text_view_artist);
        durationView = (TextView) findViewById(R.id.text_view_duration);
        progressBar = (PlayerSeekBar) findViewById(R.id.player_seekbar);

        coverImage = (ImageView) findViewById(R.id.coverImage);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Rotates the cover from -25 to 0 degrees over 200 ms at a constant rate. releaseAnimators
        // ends it and drops the reference.
        coverRotateAnimator = ObjectAnimator.ofFloat(coverImage, "rotation", -25f, 0f);
        coverRotateAnimator.setDuration(200);
        coverRotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        coverRotateAnimator.setInterpolator(new LinearInterpolator());

        progressBar.setIndeterminate(false);
        progressBar.setProgress(1);
        // A max of 1000 makes progress a fraction of the track in thousandths, which the seek
        // listener and progressUpdater both rely on.
        progressBar.setMax(1000);


        setupControls();
        setupViewPager();
        bindListeners();

        // playerThread creates workerHandler on its own thread once it starts running, so the
        // field is written off the main thread.
        mainHandler2 = getMainHandler();
        playerThread = new LooperThread();
        playerThread.start();
    }


    private void bindListeners() {

        // Dragging the lyrics seeks playback through seekToListener. Tapping them or their
        // container hides the lyrics and brings back the cover and controls.
        lrcView.setOnSeekToListener(seekToListener);
        lrcView.setOnLrcClickListener(lrcClickListener);
        lyricsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lyricsContainer.getVisibility() == View.VISIBLE) {
                    lyricsContainer.setVisibility(View.INVISIBLE);
                    coverContainer.setVisibility(View.VISIBLE);
                    controlsContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    private void setupControls() {


        setupSeekBar();
        setupPlayButton();
    }

    private void setupViewPager() {

        // Keeps up to two pages on each side of the current one alive rather than destroying and
        // recreating them.
        viewPager.setOffscreenPageLimit(2);

        pagerAdapter = new CoverPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        // Hackily speed up the animated transition between pages
        try {
            // Swaps ViewPager's private scroller for one with a fixed duration. If the field is
            // missing or cannot be set, the stack trace is printed and the default scroller stays
            // in place.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller =
                    new FixedDurationScroller(viewPager.getContext().getApplicationContext(),
                            new LinearInterpolator());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void setupPlayButton() {

        playPauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon is chosen from the state before the toggle, so it shows what the button
                // will do next: playing shows play because playback is about to pause.
                if (playerService.isPlaying()) {
                    playPauseButton.setImageResource(R.drawable.ic_play_circle_fill_24x24);
                } else {
                    playPauseButton.setImageResource(R.drawable.ic_pause_circle_fill_24x24);
                }

                if (playerService.isPlaying()) {
                    playerService.pause();
                } else {
                    playerService.play();
                }
            }
        });
    }

    private void releaseAnimators() {
        // Each animator is ended and then nulled, so after this runs coverRotateAnimator cannot be
        // restarted without being rebuilt.
        currentView = null;
        if (fadeAnimator != null) {
            fadeAnimator.end();
            fadeAnimator = null;
        }
        if (coverRotateAnimator != null) {
            coverRotateAnimator.end();
            coverRotateAnimator = null;
        }
        if (animatorSet != null) {
            animatorSet.end();
            animatorSet = null;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTimestamp = -1;
    }

    private long resumeTimestamp;

    @Override
    protected void onPlayStateChanged(int playState) {
        if (playerService == null || progressBar == null) {
            return;
        }
        playPauseButton.setImageResource(playerService.isPlaying() ? R.drawable.ic_pause_circle_fill_24x24
                : R.drawable.ic_play_circle_fill_24x24);
        // Removing before posting leaves only one progressUpdater chain pending, even when play
        // state changes in quick succession.
        progressBar.removeCallbacks(progressUpdater);
        progressBar.post(progressUpdater);
    }

    private void setupSeekBar() {

        if (progressBar != null) {
            progressBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        int trackedProgress = 0;

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {
                            // The cast to long keeps the product from overflowing int. For
                            // example, progress 250 with a duration of 200000 gives 250 * 200000 /
                            // 1000 = 50000.
                            int whereTo = (int) (((long) progress * playerService.getDuration()) / 1000);
                            // The lyrics follow every change, but playback seeks only for user
                            // drags, because programmatic setProgress calls from progressUpdater
                            // also land here.
                            lrcView.updateTime(whereTo, true, fromUser);
                            if (fromUser)
                                playerService.seekTo(whereTo);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {


                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {


                        }
                    });
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper lets LooperThread.run return, so the thread ends. Its pending
        // messages are cleared first.
        workerHandler.removeCallbacksAndMessages(null);
        workerHandler.getLooper().quit();
        workerHandler = null;
        // Stops a pending update from touching the player views after the activity is gone.
        progressBar.removeCallbacks(progressUpdater);
        releaseAnimators();
    }

    @Override
    public void backPressSafely() {
        // Does the same cleanup as onDestroy for animators and the progress loop when leaving by
        // back press.
        super.backPressSafely();
        releaseAnimators();
        progressBar.removeCallbacks(progressUpdater);
    }

    @Override
    protected boolean isViewTrackingEnabled() {
        return false;
    }

    /**
     * Converts the player position to thousandths of the duration. For example, position 30000
     * with duration 120000 gives 1000 * 30000 / 120000 = 250.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null) {
                // The duration is checked on every update, not only once
                long pos = playerService.getPosition();
                long duration = playerService.getDuration();
                // Progress is updated only when the duration is positive and below this bound,
                // which also avoids dividing by zero.
                if (duration > 0 && duration < 627080716L)
                    progressBar.setProgress((int) (1000 * pos / duration));

                if (playerService.isPlaying()) {
                    // Reschedules itself every 200 ms while playing and stops after one final
                    // update once playback stops. onPlayStateChanged restarts it.
                    progressBar.postDelayed(progressUpdater, 200);
                } else {
                    progressBar.removeCallbacks(progressUpdater);
                }
            }
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_music;
    }

    @Override
    public boolean isActivityEventEnabled() {
        return false;
    }

    @Override
    protected boolean isSwipeBackAllowed() {
        return false;
    }

    /**
     * Serves a single CoverFragment page. It forces that page to be rebuilt on each
     * notifyDataSetChanged by answering POSITION_NONE for the next getItemPosition call.
     */
    class CoverPagerAdapter extends FragmentStatePagerAdapter {

        private int pendingRemovals = 0;

        public CoverPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new CoverFragment();
        }

        @Override
        public int getCount() {
            return 1;

        }

        @Override
        public void notifyDataSetChanged() {
            // Sets one pending removal per page, here 1, so exactly the next getItemPosition query
            // returns POSITION_NONE.
            pendingRemovals = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (pendingRemovals > 0) {
                --pendingRemovals;
                // POSITION_NONE: the page is recreated
                return -2;
            } else {
                // Once the pending count reaches zero, later queries fall back to the default
                // answer, so the page is kept.
                return super.getItemPosition(object);
            }
        }
    }

    /**
     * Ignores any duration ViewPager asks for and runs every page scroll for scrollDuration, 390
     * ms.
     */
    public class FixedDurationScroller extends Scroller {

        private int scrollDuration = 390;

        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    public class LooperThread extends Thread {
        @Override
        public void run() {
            // Prepares a looper only when this thread lacks one, because Looper.prepare throws if
            // a looper already exists.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // The no-argument Handler binds to this thread's looper, so messages sent through
            // workerHandler run on this thread.
            workerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    int lastCmd = msg.what;
                }
            };
            // Blocks until onDestroy quits the looper.
            Looper.loop();
        }

    }

    // UI elements
    private ViewPager viewPager;
    private ImageView coverImage;
    private CoverPagerAdapter pagerAdapter;
    private FrameLayout coverContainer;
    private RelativeLayout lyricsContainer;
    private LinearLayout controlsContainer;
    private View currentView;


    private TextView titleView;
    private ImageView prevButton;

    private ImageView playPauseButton;
    private TextView artistView;
    private TextView durationView;
    private PlayerSeekBar progressBar;
    private LrcView lrcView;

    // Animations
    private ObjectAnimator fadeAnimator;
    private ObjectAnimator coverRotateAnimator;
    private AnimatorSet animatorSet;


    // Attributes
    private boolean isCoverShown = false;
    private boolean isLrcShown = false;
    private boolean isReady = true;

    // Threads
    private Handler workerHandler;
    private Handler mainHandler2;
    private LooperThread playerThread;

    /**
     * Does the same as the lyrics container's click listener: it hides the lyrics and shows the
     * cover and controls.
     */
    LrcView.OnLrcClickListener lrcClickListener = new LrcView.OnLrcClickListener() {
        @Override
        public void onLrcClick() {
            if (lyricsContainer.getVisibility() == View.VISIBLE) {
                lyricsContainer.setVisibility(View.INVISIBLE);
                coverContainer.setVisibility(View.VISIBLE);
                controlsContainer.setVisibility(View.VISIBLE);
            }
        }
    };
    LrcView.OnSeekToListener seekToListener = new LrcView.OnSeekToListener() {
        @Override
        public void onSeekTo(int progress) {
            // The lyric view's value is passed to seekTo unchanged, with no scaling like the seek
            // bar's.
            playerService.seekTo(progress);
        }
    };
}
