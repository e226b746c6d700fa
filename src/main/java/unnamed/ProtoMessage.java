package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A protobuf message that knows its encoded size and writes its own fields.
 */
public abstract class ProtoMessage {

    public abstract int getSerializedSize();

    public abstract void writeTo(ProtobufWriter output) throws IOException;

    public static byte[] toByteArray(ProtoMessage message) {
        byte[] result = new byte[message.getSerializedSize()];
        toByteArray(message, result, 0, result.length);
        return result;
    }

    /**
     * Fills exactly length bytes of data from offset; the message must encode to that many bytes.
     */
    public static void toByteArray(ProtoMessage message, byte[] data, int offset, int length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(length);
        try {
            ProtobufWriter writer = new ProtobufWriter(out);
            message.writeTo(writer);
            writer.flush();
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException", e);
        }
        if (out.size() != length) {
            throw new IllegalStateException("Did not write as much data as expected.");
        }
        System.arraycopy(out.toByteArray(), 0, data, offset, length);
    }
}
