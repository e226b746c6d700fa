package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalsaza.share.ui.widget.panorama.MonoscopicView;

import java.io.File;

/**
 * Shows a 360° panorama photo (an equirectangular image file) that turns with the device and with
 * drags.
 */
public class PanoramaFragment extends Fragment {

    public static PanoramaFragment newInstance(String path) {
        PanoramaFragment fragment = new PanoramaFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    private MonoscopicView panoramaView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        panoramaView = new MonoscopicView(inflater.getContext(), null);
        root.addView(panoramaView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        PanoramaPlayerUi playerUi = new PanoramaPlayerUi(inflater.getContext());
        root.addView(playerUi, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        panoramaView.bindPlayer(playerUi);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String path = getArguments() == null ? null : getArguments().getString("path");
        if (path != null) {
            Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
            panoramaView.handleIntent(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        panoramaView.onResume();
    }

    @Override
    public void onPause() {
        panoramaView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        panoramaView.release();
    }
}
