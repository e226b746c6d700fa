/*
 * BufferedSink wrapper that hands every call unchanged to the sink given at construction.
 * Subclasses override single write methods to watch data as it passes, as ProgressRequestBody does
 * for byte arrays and Buffers. Calls to any other method, and calls made on the sink each method
 * returns, go straight to the delegate and are not seen by such overrides.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;
import okio.Source;
import okio.Timeout;

public class ForwardingSink implements BufferedSink {
    /**
     * Set once in the constructor and never null afterwards; package-visible so subclasses here
     * can reach it.
     */
    BufferedSink delegate;

    /**
     * Rejecting null here makes a missing sink fail at construction rather than on the first
     * write.
     */
    ForwardingSink(BufferedSink delegate) {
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

    /**
     * Returns the delegate's own buffer, so bytes put into it directly bypass every write method
     * of this class.
     */
    @Override
    public Buffer buffer() {
        return delegate.buffer();
    }

    /**
     * Returns what the delegate returns, not this wrapper, so in a chain such as write(a).write(b)
     * the second write goes past any subclass override.
     */
    @Override
    public BufferedSink write(ByteString byteString) throws IOException {
        return delegate.write(byteString);
    }

    @Override
    public BufferedSink write(byte[] source) throws IOException {
        return delegate.write(source);
    }

    @Override
    public BufferedSink write(byte[] source, int offset, int byteCount) throws IOException {
        return delegate.write(source, offset, byteCount);
    }

    /**
     * Delegated whole, so a subclass override of write(Buffer, long) does not see bytes written
     * this way.
     */
    @Override
    public long writeAll(Source source) throws IOException {
        return delegate.writeAll(source);
    }

    @Override
    public BufferedSink writeUtf8(String string) throws IOException {
        return delegate.writeUtf8(string);
    }

    @Override
    public BufferedSink writeByte(int i) throws IOException {
        return delegate.writeByte(i);
    }

    @Override
    public BufferedSink writeShort(int i) throws IOException {
        return delegate.writeShort(i);
    }

    @Override
    public BufferedSink writeInt(int i) throws IOException {
        return delegate.writeInt(i);
    }

    @Override
    public BufferedSink writeLong(long v) throws IOException {
        return delegate.writeLong(v);
    }

    @Override
    public BufferedSink writeDecimalLong(long v) throws IOException {
        return delegate.writeDecimalLong(v);
    }

    /**
     * Flushing and emitting only push data the delegate already holds; they add no bytes for a
     * subclass to count.
     */
    @Override
    public void flush() throws IOException {
        delegate.flush();
    }

    @Override
    public BufferedSink emit() throws IOException {
        return delegate.emit();
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        delegate.write(source, byteCount);
    }

    @Override
    public Timeout timeout() {
        return delegate.timeout();
    }

    /**
     * Closing closes the delegate; the wrapper holds no resources of its own.
     */
    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public BufferedSink write(Source source, long byteCount) throws IOException {
        return delegate.write(source, byteCount);
    }

    @Override
    public BufferedSink writeUtf8(String string, int beginIndex, int endIndex) throws IOException {
        return delegate.writeUtf8(string, beginIndex, endIndex);
    }

    @Override
    public BufferedSink writeUtf8CodePoint(int codePoint) throws IOException {
        return delegate.writeUtf8CodePoint(codePoint);
    }

    @Override
    public BufferedSink writeString(String string, Charset charset) throws IOException {
        return delegate.writeString(string, charset);
    }

    @Override
    public BufferedSink writeString(String string, int beginIndex, int endIndex, Charset charset) throws IOException {
        return delegate.writeString(string, beginIndex, endIndex, charset);
    }

    @Override
    public BufferedSink writeShortLe(int i) throws IOException {
        return delegate.writeShortLe(i);
    }

    @Override
    public BufferedSink writeIntLe(int i) throws IOException {
        return delegate.writeIntLe(i);
    }

    @Override
    public BufferedSink writeLongLe(long v) throws IOException {
        return delegate.writeLongLe(v);
    }

    @Override
    public BufferedSink writeHexadecimalUnsignedLong(long v) throws IOException {
        return delegate.writeHexadecimalUnsignedLong(v);
    }

    @Override
    public BufferedSink emitCompleteSegments() throws IOException {
        return delegate.emitCompleteSegments();
    }

    /**
     * An OutputStream from the delegate writes past this wrapper, so subclass overrides never see
     * its bytes.
     */
    @Override
    public OutputStream outputStream() {
        return delegate.outputStream();
    }
}
