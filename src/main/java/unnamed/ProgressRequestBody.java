/*
 * Request body wrapper that reports upload progress to a ProgressListener while the wrapped body
 * writes. writeTo puts a ProgressBufferedSink around OkHttp's sink, and the wrapped body writes
 * through it. Each byte-array or Buffer write adds to a running total that is passed to the
 * listener along with the content length. The listener is called on the writing thread.
 */
package unnamed;

import java.io.IOException;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    protected RequestBody source;//实际请求体实际要被执行的对象
    protected ProgressListener listener;//包装完成的进度回调接口
    protected BufferedSink progressSink;

    public ProgressRequestBody(RequestBody source, ProgressListener listener) {
        this.source = source;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return source.contentType();
    }

    @Override
    public long contentLength() {
        // An IOException while asking for the length yields -1, the value OkHttp treats as
        // unknown.
        try {
            return source.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1L;
    }

    /**
     * A new counting sink is made on each call, so a repeated write of the body counts from zero
     * again.
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        //包装完成的BufferedSink
        progressSink = new ProgressBufferedSink(sink);
        //写入
        source.writeTo(progressSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        progressSink.flush();
    }

    public final class ProgressBufferedSink extends ForwardingSink {
        private long totalWritten = 0;//当前写入字节数
        long bytesWritten = 0;//总字节长度，避免多次调用contentLength()方法

        public ProgressBufferedSink(BufferedSink sink) {
            super(sink);
        }

        @Override
        public BufferedSink write(byte[] source, int offset, int byteCount) throws IOException {
            // Example with length 1000 and writes of 400 and 600: the listener gets (400, 1000,
            // false) and then (1000, 1000, true). With length -1 the finished flag is never true.
            BufferedSink sink = super.write(source, offset, byteCount);
            // The length is fetched on the first write and fetched again on each later write while
            // it stays 0.
            if (bytesWritten == 0) {
                bytesWritten = ProgressRequestBody.this.contentLength();
            }
            //增加当前写入的字节数
            totalWritten += byteCount;

            //progressSink 的写入动作，由 a(czp) 触发。
            ProgressRequestBody.this.listener.onProgress(totalWritten, bytesWritten, bytesWritten >= 0 && totalWritten >= bytesWritten);
            return sink;
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            if (bytesWritten == 0) {
                bytesWritten = ProgressRequestBody.this.contentLength();
            }
            //增加当前写入的字节数
            totalWritten += byteCount;
            ProgressRequestBody.this.listener.onProgress(totalWritten, bytesWritten, bytesWritten >= 0 && totalWritten >= bytesWritten);
        }
    }
}
