package unnamed;

import java.io.File;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file in the background and tells the user when it starts, ends or fails.
 */
public class DownloadHelper {
    private static DownloadHelper instance;

    public static synchronized DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    public void download(final String url, final File target, String startMessage, final String doneMessage,
            final String failMessage) {
        ToastUtils.show(startMessage);
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                File dir = target.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                Response response = ApiClients.getBasicClient().newCall(new Request.Builder().url(url).build()).execute();
                ResponseBody body = response.body();
                try {
                    return response.isSuccessful() && body != null && FileUtils.copyStreamToFile(body.byteStream(), target);
                } finally {
                    response.close();
                }
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean done) {
                if (done) {
                    FileUtils.scanFile(AppHolder.getApplication(), target.getPath());
                    ToastUtils.showSuccess(doneMessage);
                } else {
                    ToastUtils.showError(failMessage);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                ToastUtils.showError(failMessage);
            }
        });
    }
}
