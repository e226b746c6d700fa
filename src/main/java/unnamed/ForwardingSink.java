package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ForwardingSink implements czp {
    czp delegate;

    ForwardingSink(czp delegate) {
        if (delegate == null) {
            throw new NullPointerException("sink == null");
        }
        this.delegate = delegate;
    }

    @Override
    public int write(ByteBuffer source) throws IOException {
        return delegate.write(source);
    }

    @Override
    public boolean isOpen() {
        return delegate.isOpen();
    }

    @Override
    public czo a() {
        return delegate.a();
    }

    @Override
    public czp a(czr byteString) {
        return delegate.a(byteString);
    }

    @Override
    public czp a(byte[] source) {
        return delegate.a(source);
    }

    @Override
    public czp a(byte[] source, int offset, int byteCount) {
        return delegate.a(source, offset, byteCount);
    }

    @Override
    public long a(dae source) {
        return delegate.a(source);
    }

    @Override
    public czp a(String string) {
        return delegate.a(string);
    }

    @Override
    public czp a(int i) {
        return delegate.a(i);
    }

    @Override
    public czp b(int i) {
        return delegate.b(i);
    }

    @Override
    public czp c(int i) {
        return delegate.c(i);
    }

    @Override
    public czp a(long v) {
        return delegate.a(v);
    }

    @Override
    public czp b(long v) {
        return delegate.b(v);
    }

    @Override
    public void flush() throws IOException {
        delegate.flush();
    }

    @Override
    public czp b() {
        return delegate.b();
    }

    @Override
    public void a_(czo source, long byteCount) {
        delegate.a_(source, byteCount);
    }

    @Override
    public daf c() {
        return delegate.c();
    }

    @Override
    public void close() {
        delegate.close();
    }
}
