package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * An immutable run of bytes written as one length-delimited protobuf field.
 */
public class ProtobufBytes {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final byte[] bytes;

    private ProtobufBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ProtobufBytes fromUtf8(String text) {
        return new ProtobufBytes(text.getBytes(UTF_8));
    }

    public int size() {
        return bytes.length;
    }

    void writeTo(OutputStream out) throws IOException {
        out.write(bytes);
    }
}
