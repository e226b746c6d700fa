package unnamed;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Cover page of the music player: the song's cover as a disc that turns while the music service
 * reports playing. The cover URL and the state come with the service's play-state broadcast.
 */
public class CoverFragment extends Fragment {

    private ImageView coverView;
    private ObjectAnimator rotateAnimator;
    private String coverUrl;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setCover(intent.getStringExtra("data_cover"));
            setPlaying(intent.getIntExtra("data_playstate", 0) == BasePlayer.State.PLAYING);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        int size = DisplayUtils.dpToPx(240);
        coverView = new ImageView(inflater.getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(coverView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        rotateAnimator = ObjectAnimator.ofFloat(coverView, "rotation", 0f, 360f);
        rotateAnimator.setDuration(20000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(stateReceiver,
                new IntentFilter("com.dalsaza.share.playstatechanged"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(stateReceiver);
        setPlaying(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rotateAnimator.cancel();
        coverView = null;
        coverUrl = null;
    }

    private void setCover(String url) {
        if (coverView == null || TextUtils.isEmpty(url) || url.equals(coverUrl)) {
            return;
        }
        coverUrl = url;
        Glide.with(this).load(url).apply(RequestOptions.circleCropTransform()).into(coverView);
    }

    private void setPlaying(boolean playing) {
        if (rotateAnimator == null) {
            return;
        }
        if (!playing) {
            rotateAnimator.pause();
        } else if (rotateAnimator.isStarted()) {
            rotateAnimator.resume();
        } else {
            rotateAnimator.start();
        }
    }
}
