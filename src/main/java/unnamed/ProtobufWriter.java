package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes protobuf wire encoding to a stream: varints (wire type 0), 32-bit little-endian values
 * (wire type 5) and length-delimited bytes (wire type 2). Each compute*Size gives the bytes the
 * matching write emits.
 */
public class ProtobufWriter {
    private static final int WIRETYPE_VARINT = 0;
    private static final int WIRETYPE_LENGTH_DELIMITED = 2;
    private static final int WIRETYPE_FIXED32 = 5;

    private final OutputStream out;

    public ProtobufWriter(OutputStream out) {
        this.out = out;
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void writeTag(int field, int wireType) throws IOException {
        writeRawVarint32((field << 3) | wireType);
    }

    public void writeRawVarint32(int value) throws IOException {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    public void writeRawVarint64(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            out.write(((int) value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    public void writeBytes(int field, ProtobufBytes value) throws IOException {
        writeTag(field, WIRETYPE_LENGTH_DELIMITED);
        writeRawVarint32(value.size());
        value.writeTo(out);
    }

    public void writeUInt32(int field, int value) throws IOException {
        writeTag(field, WIRETYPE_VARINT);
        writeRawVarint32(value);
    }

    public void writeUInt64(int field, long value) throws IOException {
        writeTag(field, WIRETYPE_VARINT);
        writeRawVarint64(value);
    }

    /**
     * Enums are int32: a negative value is sign-extended to ten bytes.
     */
    public void writeEnum(int field, int value) throws IOException {
        writeTag(field, WIRETYPE_VARINT);
        if (value >= 0) {
            writeRawVarint32(value);
        } else {
            writeRawVarint64(value);
        }
    }

    public void writeBool(int field, boolean value) throws IOException {
        writeTag(field, WIRETYPE_VARINT);
        out.write(value ? 1 : 0);
    }

    public void writeSInt32(int field, int value) throws IOException {
        writeTag(field, WIRETYPE_VARINT);
        writeRawVarint32(encodeZigZag32(value));
    }

    public void writeFloat(int field, float value) throws IOException {
        writeTag(field, WIRETYPE_FIXED32);
        int bits = Float.floatToRawIntBits(value);
        out.write(bits & 0xFF);
        out.write((bits >> 8) & 0xFF);
        out.write((bits >> 16) & 0xFF);
        out.write((bits >> 24) & 0xFF);
    }

    public static int computeTagSize(int field) {
        return computeRawVarint32Size(field << 3);
    }

    public static int computeRawVarint32Size(int value) {
        if ((value & (~0 << 7)) == 0) return 1;
        if ((value & (~0 << 14)) == 0) return 2;
        if ((value & (~0 << 21)) == 0) return 3;
        if ((value & (~0 << 28)) == 0) return 4;
        return 5;
    }

    public static int computeRawVarint64Size(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    public static int computeBytesSize(int field, ProtobufBytes value) {
        return computeTagSize(field) + computeRawVarint32Size(value.size()) + value.size();
    }

    public static int computeUInt32Size(int field, int value) {
        return computeTagSize(field) + computeRawVarint32Size(value);
    }

    public static int computeUInt64Size(int field, long value) {
        return computeTagSize(field) + computeRawVarint64Size(value);
    }

    public static int computeEnumSize(int field, int value) {
        return computeTagSize(field) + (value >= 0 ? computeRawVarint32Size(value) : 10);
    }

    public static int computeBoolSize(int field, boolean value) {
        return computeTagSize(field) + 1;
    }

    public static int computeSInt32Size(int field, int value) {
        return computeTagSize(field) + computeRawVarint32Size(encodeZigZag32(value));
    }

    public static int computeFloatSize(int field, float value) {
        return computeTagSize(field) + 4;
    }

    private static int encodeZigZag32(int value) {
        return (value << 1) ^ (value >> 31);
    }
}
