package com.dalsaza.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsaza.share.module.other.GuidanceActivity;
import com.dalsaza.share.module.util.image.GalleryActivity;
import com.dalsaza.share.ui.widget.image.GridGalleryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServers;
import uk.co.senab.photoview.PhotoView;
import unnamed.AppSettings;
import unnamed.ImageViewerFragment;
import unnamed.MediaItem;
import unnamed.PhotoFragment;
import unnamed.ShareTargetFragment;
import unnamed.StatusDetailFragment2;
import unnamed.StatusGalleryFragment;
import unnamed.ZoomFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Test
    public void aStatussPicturesPageZoomSaveAndShare() throws Exception {
        ZoomFragment zoom = openGrid(3);
        assertEquals(3, zoom.getPagerAdapter().getCount());
        zoom.getViewPager().setCurrentItem(1);
        Start.settle();
        PhotoView photo = (PhotoView) child(zoom, 1).getView().findViewById(R.id.photoView);
        assertNotNull(photo.getDrawable());
        View page = page(zoom, 1).getView(); // the picture fills the page's width, centred
        RectF shown = photo.getDisplayRect();
        assertTrue(shown + " on " + page.getHeight(), shown.width() == page.getWidth() && shown.centerY() == page.getHeight() / 2f);
        photo.setScale(2f);
        assertEquals(2f, photo.getScale(), 0.01f);

        Activity gallery = zoom.getActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick(zoom, gallery.getString(R.string.gallery_action_save));
        String[] saved = AppSettings.getSavePhotoDir().list();
        assertTrue(saved != null && saved.length == 1 && saved[0].startsWith("IMG_"));
        pick(zoom, gallery.getString(R.string.gallery_action_share));
        assertTrue(((FragmentActivity) gallery).getSupportFragmentManager().findFragmentByTag("share") instanceof ShareTargetFragment);
    }

    @Test
    public void aGifAndAVeryTallPictureOpenInTheirViewers() throws Exception {
        ZoomFragment zoom = openGrid(2);
        zoom.getViewPager().setCurrentItem(1);
        Start.settle();
        for (int i = 0; i < 2; i++) {
            Fragment viewer = child(zoom, i);
            if (title(zoom, i).endsWith(".gif")) {
                assertTrue(viewer instanceof PhotoFragment);
                assertNotNull(((PhotoView) viewer.getView().findViewById(R.id.photoView)).getDrawable());
            } else {
                assertTrue(String.valueOf(viewer), viewer instanceof ImageViewerFragment);
            }
        }
    }

    @Test
    public void thePicturePagerPagesAUsersPicturesWithTheirTexts() throws Exception {
        LocalServers.start();
        Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        Intent album = com.dalsaza.share.module.util.FragmentActivity.createIntent(RuntimeEnvironment.getApplication(),
                StatusGalleryFragment.class, StatusGalleryFragment.buildArgs("1078031000000001"));
        Activity grid = Start.run(album, "");
        layout(grid);
        RecyclerView list = find(grid.getWindow().getDecorView(), RecyclerView.class, new ArrayList<RecyclerView>()).get(0);
        list.getChildAt(0).performClick();
        Intent pager = shadowOf(grid).getNextStartedActivityForResult().intent;
        Activity gallery = Start.run(pager, "");
        ZoomFragment zoom = (ZoomFragment) ((FragmentActivity) gallery).getSupportFragmentManager().findFragmentById(R.id.container_frame);
        assertTrue(zoom instanceof StatusDetailFragment2);
        TextView text = gallery.findViewById(2131297121);
        assertEquals("Three pictures from the trail #Travel# @bob", text.getText().toString());
        assertTrue(ColorUtils.calculateContrast(text.getCurrentTextColor(), Color.BLACK) >= 4.5);
        zoom.getViewPager().setCurrentItem(2);
        Start.settle();
        assertEquals(2, zoom.getCurrentPosition());
        assertEquals("Three pictures from the trail #Travel# @bob", text.getText().toString());
        assertTrue(Start.run(pager, "").isFinishing());
    }

    private static ZoomFragment openGrid(int pictures) throws Exception {
        LocalServers.start();
        Activity main = Start.run(new Intent(RuntimeEnvironment.getApplication(), GuidanceActivity.class), "alice:alice123");
        GridGalleryView grid = null;
        for (int i = 0; i < 40 && grid == null; i++) {
            for (GridGalleryView g : find(main.getWindow().getDecorView(), GridGalleryView.class, new ArrayList<GridGalleryView>())) {
                if (g.isShown() && g.getTag(-1) instanceof List && ((List<?>) g.getTag(-1)).size() == pictures) {
                    grid = g;
                }
            }
            for (RecyclerView list : find(main.getWindow().getDecorView(), RecyclerView.class, new ArrayList<RecyclerView>())) {
                if (list.isShown()) {
                    list.scrollBy(0, 150);
                }
            }
            Start.settle();
        }
        grid.getChildAt(0).performClick();
        Activity gallery = Start.run(shadowOf(main).getNextStartedActivityForResult().intent, "");
        assertTrue(gallery instanceof GalleryActivity);
        return (ZoomFragment) ((GalleryActivity) gallery).getSupportFragmentManager().findFragmentById(R.id.container_frame);
    }

    private static Fragment page(ZoomFragment zoom, int position) {
        String title = ((MediaItem) zoom.getArguments().getParcelableArrayList("gallery_items").get(position)).getTitle();
        for (Fragment f : zoom.getChildFragmentManager().getFragments()) {
            if (f.getView() != null && title.equals(((MediaItem) f.getArguments().getParcelable("url")).getTitle())) {
                return f;
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static String title(ZoomFragment zoom, int position) {
        return ((MediaItem) page(zoom, position).getArguments().getParcelable("url")).getTitle();
    }

    private static Fragment child(ZoomFragment zoom, int position) {
        return page(zoom, position).getChildFragmentManager().findFragmentById(R.id.imageContent);
    }

    /** Long-presses the shown picture and picks the action from the dialog's list. */
    private static void pick(ZoomFragment zoom, String action) throws Exception {
        zoom.onLongClick(zoom.getViewPager());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        dialog.getRecyclerView().getChildAt(dialog.getItems().indexOf(action)).performClick();
        Start.settle();
    }

    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    static <T> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }
}
