package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Play controls of a panorama video: tapping the time toggles play and pause, the seek bar seeks.
 * It stays hidden while no player is set, as for a panorama photo, and follows the video through
 * the frame listener the scene calls for every new frame.
 */
public class PanoramaPlayerUi extends LinearLayout {

    private final SeekBar seekBar;
    private final TextView timeView;
    private MediaPlayer mediaPlayer;
    private long lastUpdate;

    private final SurfaceTexture.OnFrameAvailableListener frameListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            long now = System.currentTimeMillis();
            if (now - lastUpdate >= 500) {
                lastUpdate = now;
                post(updateTask);
            }
        }
    };

    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    public PanoramaPlayerUi(Context context) {
        this(context, null);
    }

    public PanoramaPlayerUi(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtils.dpToPx(8);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0x66000000);

        timeView = new TextView(context);
        timeView.setTextColor(0xFFFFFFFF);
        timeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                    updateProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        setVisibility(GONE);
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        setVisibility(mediaPlayer == null ? GONE : VISIBLE);
        if (mediaPlayer != null) {
            seekBar.setMax(Math.max(0, mediaPlayer.getDuration()));
            updateProgress();
        }
    }

    public SurfaceTexture.OnFrameAvailableListener getFrameListener() {
        return frameListener;
    }

    private void togglePlayback() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        updateProgress();
    }

    private void updateProgress() {
        if (mediaPlayer == null) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        seekBar.setProgress(position);
        timeView.setText(String.format(Locale.US, "%s %d:%02d / %d:%02d", mediaPlayer.isPlaying() ? "||" : ">",
                position / 60000, position / 1000 % 60, mediaPlayer.getDuration() / 60000, mediaPlayer.getDuration() / 1000 % 60));
    }
}
