/*
 * Pairs an image-save view, which is told of a saved file or an error, with a presenter that only
 * attaches and detaches.
 */
package unnamed;

import java.io.File;

public class ImageSaveContract {

    interface ImageSaveView extends ViewContract {

        void onSaveSuccess(File file, Throwable e);

        void onSaveError(Throwable throwable);
    }

    interface ImageSavePresenter extends Detachable<ImageSaveView> {

    }
}
