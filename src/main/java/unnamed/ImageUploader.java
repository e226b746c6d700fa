package unnamed;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Uploads a direct-message picture in chunks and answers the file id the message names.
 */
public class ImageUploader {

    private static final ImageUploader instance = new ImageUploader();

    public static ImageUploader getInstance() {
        return instance;
    }

    public Observable<ImageUploadResult> upload(String path, String receiverUid, boolean group) {
        return UploadManager.getInstance().initDmPicUpload(path, receiverUid, group)
                .map(new Function<PendingMessage, ImageUploadResult>() {
                    @Override
                    public ImageUploadResult apply(PendingMessage pending) {
                        return new ImageUploadResult(pending.getMimeType());
                    }
                });
    }
}
