/*
 * Pairs a presenter with a view. The presenter loads image info, builds blurred previews and saves
 * a background; the view receives the color info, the preview bitmap and the save result.
 */
package unnamed;

import android.graphics.Bitmap;

public interface ThemeCustomContract {

    interface ThemeCustomPresenter extends Detachable<ThemeCustomView> {
        void loadInfo(String path);
        void loadBlurredBitmap(String path, int radius, int scale);
        void saveBackground(String path, int color, int radius, int scale);
    }

    interface ThemeCustomView extends BaseView {
        void showColorInfo(BackgroundPresenter.ColorInfo result);
        void showBitmap(Bitmap bitmap);
        void onSaveFinished(boolean isSuccess);
    }
}
