package unnamed;

import io.reactivex.Observable;

/**
 * Uploads a direct-message picture (UploadManager's chunked upload) and gives the file id to send with the
 * message.
 */
public class ImageUploader {
    private static ImageUploader instance;

    public static synchronized ImageUploader getInstance() {
        if (instance == null) {
            instance = new ImageUploader();
        }
        return instance;
    }

    /**
     * receiver is the partner's uid, or the group id when group is set.
     */
    public Observable<ImageUploadResult> upload(String path, String receiver, boolean group) {
        return UploadManager.getInstance().initDmPicUpload(path, receiver, group)
                .map(pending -> new ImageUploadResult(pending.getMimeType()));
    }
}
