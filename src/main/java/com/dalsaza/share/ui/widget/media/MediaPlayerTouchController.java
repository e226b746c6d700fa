package com.dalsaza.share.ui.widget.media;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Gesture layer over the full-screen player. Taps are always reported. With the controller enabled,
 * a vertical drag on the left half sets the window brightness, one on the right half sets the music
 * volume, and a horizontal drag seeks by the dragged fraction of the view width.
 */
public class MediaPlayerTouchController extends View {

    public interface GestureListener {
        void onSingleTap();

        void onDoubleTap();

        /** Brightness changed to progress (0-100); percent is the brightness as 0-1. */
        void onVolumeBrightnessChanged(float percent, int progress);

        /** The brightness gesture ended. */
        void onPlay();

        /** The volume gesture ended. */
        void onPause2();

        /** Volume changed to progress (0-100). */
        void onSeekTo(int progress);

        void onSeek(float percent);

        void onSeekEnd(float percent);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_SEEK = 1;
    private static final int MODE_BRIGHTNESS = 2;
    private static final int MODE_VOLUME = 3;

    private final GestureDetector gestureDetector;
    private final AudioManager audioManager;
    private GestureListener controller;
    private boolean enableController = true;
    private int mode = MODE_NONE;
    private float seekPercent;
    private float startBrightness;
    private int startVolume;

    public MediaPlayerTouchController(Context context) {
        this(context, null);
    }

    public MediaPlayerTouchController(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (controller != null) {
                    controller.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (controller != null) {
                    controller.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float distanceX, float distanceY) {
                if (!enableController || controller == null || down == null || getWidth() == 0 || getHeight() == 0) {
                    return false;
                }
                float dx = e.getX() - down.getX();
                float dy = down.getY() - e.getY();
                if (mode == MODE_NONE) {
                    startGesture(down, Math.abs(dx) > Math.abs(dy));
                }
                if (mode == MODE_SEEK) {
                    seekPercent = dx / getWidth();
                    controller.onSeek(seekPercent);
                } else if (mode == MODE_BRIGHTNESS) {
                    changeBrightness(dy / getHeight());
                } else if (mode == MODE_VOLUME) {
                    changeVolume(dy / getHeight());
                }
                return true;
            }
        });
    }

    public void setController(GestureListener controller) {
        this.controller = controller;
    }

    public void setEnableController(boolean enableController) {
        this.enableController = enableController;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endGesture();
        }
        return handled || super.onTouchEvent(event);
    }

    private void startGesture(MotionEvent down, boolean horizontal) {
        getParent().requestDisallowInterceptTouchEvent(true);
        if (horizontal) {
            mode = MODE_SEEK;
            seekPercent = 0;
        } else if (down.getX() < getWidth() / 2f) {
            mode = MODE_BRIGHTNESS;
            startBrightness = getBrightness();
        } else {
            mode = MODE_VOLUME;
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    private void endGesture() {
        if (controller != null) {
            if (mode == MODE_SEEK) {
                controller.onSeekEnd(seekPercent);
            } else if (mode == MODE_BRIGHTNESS) {
                controller.onPlay();
            } else if (mode == MODE_VOLUME) {
                controller.onPause2();
            }
        }
        mode = MODE_NONE;
    }

    private float getBrightness() {
        if (getContext() instanceof Activity) {
            float brightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
            if (brightness >= 0) {
                return brightness;
            }
        }
        int system = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        return system / 255f;
    }

    private void changeBrightness(float delta) {
        float brightness = Math.max(0.01f, Math.min(1f, startBrightness + delta));
        if (getContext() instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
            params.screenBrightness = brightness;
            ((Activity) getContext()).getWindow().setAttributes(params);
        }
        controller.onVolumeBrightnessChanged(brightness, (int) (brightness * 100));
    }

    private void changeVolume(float delta) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (max <= 0) {
            return;
        }
        int volume = Math.max(0, Math.min(max, startVolume + Math.round(delta * max)));
        if (volume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
        controller.onSeekTo(volume * 100 / max);
    }
}
