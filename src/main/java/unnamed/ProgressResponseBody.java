package unnamed;

public class ProgressResponseBody extends cxf {

    //实际的待包装响应体
    private final cxf body;
    //进度回调接口
    private final DownloadListener2 listener;


    /**
     * 包装完成的BufferedSource
     */
    private czq bufferedSource;
    private final cxc request;

    public ProgressResponseBody(cxf body, cxc request, DownloadListener2 listener) {
        this.body = body;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public cwx a() {
        return body.a();
    }

    @Override
    public long b() {
        return body.b();
    }

    @Override
    public czq c() {
        if (bufferedSource == null) {
            //包装完成的bufferedSource
            bufferedSource = czx.a(wrapSource(body.c()));
        }
        return bufferedSource;
    }

    private dae wrapSource(dae source) {
        dae res;
        res = new czt(source) {
            long totalRead = 0L;
            @Override
            public long a(czo sink, long readCount) {
                long bytesReaded = super.a(sink, readCount);
                if (bytesReaded == -1) {
                    totalRead = ProgressResponseBody.this.body.b();
                } else {
                    totalRead += bytesReaded;
                }
                listener.onProgress(request, totalRead, body.b(), bytesReaded == -1);
                return bytesReaded;
            }
        };
        return res;
    }
}
