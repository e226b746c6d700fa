package unnamed;

public interface DownloadListener2 {
    void onProgress(cxc request, long done, long total, boolean hasFinish);
}
