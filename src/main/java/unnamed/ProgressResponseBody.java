/*
 * Response body wrapper that reports each read to a DownloadListener2 together with the request.
 * source() wraps the real source only once, so every consumer reads through the same counting
 * source and one running total.
 */
package unnamed;

import java.io.IOException;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    //实际的待包装响应体
    private final ResponseBody body;
    //进度回调接口
    private final DownloadListener2 listener;


    /**
     * 包装完成的BufferedSource
     */
    private BufferedSource bufferedSource;
    private final Request request;

    public ProgressResponseBody(ResponseBody body, Request request, DownloadListener2 listener) {
        this.body = body;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            //包装完成的bufferedSource
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        Source res;
        res = new ForwardingSource(source) {
            long totalRead = 0L;
            @Override
            public long read(Buffer sink, long readCount) throws IOException {
                long bytesReaded = super.read(sink, readCount);
                if (bytesReaded == -1) {
                    // At end of stream the total is set to the declared length, which is -1 when
                    // unknown, and that call reports finished as true.
                    totalRead = ProgressResponseBody.this.body.contentLength();
                } else {
                    totalRead += bytesReaded;
                }
                // Example: a declared 16384 bytes read in two chunks of 8192 gives (8192, false),
                // (16384, false) and, at end of stream, (16384, true).
                listener.onProgress(request, totalRead, body.contentLength(), bytesReaded == -1);
                return bytesReaded;
            }
        };
        return res;
    }
}
