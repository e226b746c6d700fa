package unnamed;

public interface ProgressListener {
    /**
     * 进度回调接口
     *
     * @param done     当前进度下载或者上传了多少字节
     * @param total    文件总字节，上传文件时如果 contentLength 方法值为 -1 则该值也为 -1
     * @param hasFinish 是否下载或者上传完成
     */
    void onProgress(long done, long total, boolean hasFinish);
}
