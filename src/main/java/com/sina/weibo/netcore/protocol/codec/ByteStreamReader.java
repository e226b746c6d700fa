package com.sina.weibo.netcore.protocol.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the primitives of the wire format from a byte array. Varints are base-128, low group
 * first; fixed-width values are little-endian.
 */
public class ByteStreamReader {
    private final byte[] buffer;
    private int position;

    private ByteStreamReader(byte[] buffer) {
        this.buffer = buffer;
    }

    public static ByteStreamReader wrap(byte[] data) {
        return new ByteStreamReader(data == null ? new byte[0] : data);
    }

    /**
     * Reads the stream to its end first.
     */
    public static ByteStreamReader wrap(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int count;
        while ((count = in.read(buf)) != -1) {
            out.write(buf, 0, count);
        }
        in.close();
        return new ByteStreamReader(out.toByteArray());
    }

    public int getPosition() {
        return position;
    }

    public boolean isEnd() {
        return position >= buffer.length;
    }

    /**
     * Moves the position back by count bytes, so the bytes just read can be read again.
     */
    public void skip(int count) throws IOException {
        if (count < 0 || count > position) {
            throw new ErrorFactory("invalid rewind " + count + " at " + position);
        }
        position -= count;
    }

    private byte readByte() throws IOException {
        if (position >= buffer.length) {
            throw new ErrorFactory("truncated message at " + position);
        }
        return buffer[position++];
    }

    public int readTag() throws IOException {
        return readVarint32();
    }

    public int readVarint32() throws IOException {
        return (int) readVarint64();
    }

    public long readVarint64() throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new ErrorFactory("malformed varint at " + position);
    }

    public int readInt32() throws IOException {
        return (int) readVarint64();
    }

    public int readFixed32() throws IOException {
        return (readByte() & 0xFF)
                | (readByte() & 0xFF) << 8
                | (readByte() & 0xFF) << 16
                | (readByte() & 0xFF) << 24;
    }

    public long readFixed64() throws IOException {
        long low = readFixed32() & 0xFFFFFFFFL;
        long high = readFixed32() & 0xFFFFFFFFL;
        return low | high << 32;
    }

    public byte[] readBytes(int length) throws IOException {
        if (length < 0 || length > buffer.length - position) {
            throw new ErrorFactory("invalid length " + length + " at " + position);
        }
        byte[] result = new byte[length];
        System.arraycopy(buffer, position, result, 0, length);
        position += length;
        return result;
    }

    public byte[] readByteArray() throws IOException {
        return readBytes(readVarint32());
    }
}
