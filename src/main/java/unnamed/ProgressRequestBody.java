package unnamed;

import java.io.IOException;

public class ProgressRequestBody extends cxd {

    protected cxd source;//实际请求体实际要被执行的对象
    protected ProgressListener listener;//包装完成的进度回调接口
    protected czp progressSink;

    public ProgressRequestBody(cxd source, ProgressListener listener) {
        this.source = source;
        this.listener = listener;
    }

    @Override
    public cwx a() {
        return source.a();
    }

    @Override
    public long b() {
        try {
            return source.b();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1L;
    }

    @Override
    public void a(czp sink) throws IOException {
        if (progressSink == null) {
            //包装完成的BufferedSink
            progressSink = new ProgressBufferedSink(sink);
        }
        //写入
        source.a(progressSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        progressSink.flush();
    }

    public final class ProgressBufferedSink extends ForwardingSink {
        private long totalWritten = 0;//当前写入字节数
        long bytesWritten = 0;//总字节长度，避免多次调用contentLength()方法

        public ProgressBufferedSink(czp sink) {
            super(sink);
        }

        @Override
        public czp a(byte[] source, int offset, int byteCount) {
            czp sink = super.a(source, offset, byteCount);
            if (bytesWritten == 0) {
                bytesWritten = ProgressRequestBody.this.b();
            }
            //增加当前写入的字节数
            totalWritten += byteCount;

            //progressSink 的写入动作，由 a(czp) 触发。
            ProgressRequestBody.this.listener.onProgress(totalWritten, bytesWritten, totalWritten >= bytesWritten);
            return sink;
        }

        @Override
        public void a_(czo source, long byteCount) {
            super.a_(source, byteCount);
            if (bytesWritten == 0) {
                bytesWritten = ProgressRequestBody.this.b();
            }
            //增加当前写入的字节数
            totalWritten += byteCount;
            ProgressRequestBody.this.listener.onProgress(totalWritten, bytesWritten, totalWritten >= bytesWritten);
        }
    }
}
