package localserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Tiny media files made in memory: PNG pictures (raw encoding, no AWT), a silent WAV and an empty MP4 box. */
final class Media {

    private Media() {
    }

    /** A width x height PNG in the colour rgb with a lighter diagonal band, so pictures tell apart. */
    static byte[] png(int width, int height, int rgb) {
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        byte[] raw = new byte[height * (width * 3 + 1)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                boolean band = Math.abs(x * height / Math.max(1, width) - y) < Math.max(2, height / 8);
                raw[i++] = (byte) (band ? (r + 255) / 2 : r);
                raw[i++] = (byte) (band ? (g + 255) / 2 : g);
                raw[i++] = (byte) (band ? (b + 255) / 2 : b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            z.write(buf, 0, n);
        }
        deflater.end();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(width);
            d.writeInt(height);
            d.writeByte(8);
            d.writeByte(2);
            d.writeByte(0);
            d.writeByte(0);
            d.writeByte(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** One second of 8 kHz mono 8-bit silence. */
    static byte[] wav() {
        int samples = 8000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        le32(out, 36 + samples);
        writeAscii(out, "WAVEfmt ");
        le32(out, 16);
        le16(out, 1);
        le16(out, 1);
        le32(out, 8000);
        le32(out, 8000);
        le16(out, 1);
        le16(out, 8);
        writeAscii(out, "data");
        le32(out, samples);
        for (int i = 0; i < samples; i++) {
            out.write(128);
        }
        return out.toByteArray();
    }

    /** An MP4 holding only its file-type box: enough for a download, not for playback. */
    static byte[] mp4() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        be32(out, 24);
        writeAscii(out, "ftypisom");
        be32(out, 512);
        writeAscii(out, "isomiso2");
        return out.toByteArray();
    }

    /** A looping two-frame GIF of width x height: stripes in four colours that move by one stripe a frame. */
    static byte[] gif(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "GIF89a");
        le16(out, width);
        le16(out, height);
        out.write(0xf1);
        out.write(0);
        out.write(0);
        int[] colours = {0xc62828, 0xf9a825, 0x2e7d32, 0x1565c0};
        for (int c : colours) {
            out.write((c >> 16) & 0xff);
            out.write((c >> 8) & 0xff);
            out.write(c & 0xff);
        }
        out.write(new byte[] {0x21, (byte) 0xff, 0x0b}, 0, 3);
        writeAscii(out, "NETSCAPE2.0");
        out.write(new byte[] {3, 1, 0, 0, 0}, 0, 5);
        for (int frame = 0; frame < 2; frame++) {
            out.write(new byte[] {0x21, (byte) 0xf9, 4, 0, 20, 0, 0, 0}, 0, 8);
            out.write(0x2c);
            le16(out, 0);
            le16(out, 0);
            le16(out, width);
            le16(out, height);
            out.write(0);
            out.write(2);
            // Codes of 3 bits: a clear code before every two pixels keeps the table from growing past that width.
            ByteArrayOutputStream codes = new ByteArrayOutputStream();
            int bits = 0;
            int count = 0;
            int n = width * height;
            for (int i = 0; i <= n; i++) {
                int[] emit = i == n ? new int[] {5} : i % 2 == 0
                        ? new int[] {4, pixel(i, width, frame)} : new int[] {pixel(i, width, frame)};
                for (int c : emit) {
                    bits |= c << count;
                    count += 3;
                    while (count >= 8) {
                        codes.write(bits & 0xff);
                        bits >>= 8;
                        count -= 8;
                    }
                }
            }
            if (count > 0) {
                codes.write(bits & 0xff);
            }
            byte[] data = codes.toByteArray();
            for (int at = 0; at < data.length; at += 255) {
                int len = Math.min(255, data.length - at);
                out.write(len);
                out.write(data, at, len);
            }
            out.write(0);
        }
        out.write(0x3b);
        return out.toByteArray();
    }

    private static int pixel(int i, int width, int frame) {
        return ((i % width) / 10 + frame) % 4;
    }

    static String typeOf(byte[] data) {
        if (data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P') {
            return "image/png";
        }
        if (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return "image/gif";
        }
        if (data.length > 11 && data[0] == 'R' && data[8] == 'W') {
            return "audio/wav";
        }
        if (data.length > 7 && data[4] == 'f' && data[5] == 't') {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    private static void le16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    private static void le32(ByteArrayOutputStream out, int v) {
        le16(out, v & 0xffff);
        le16(out, (v >> 16) & 0xffff);
    }

    private static void be32(ByteArrayOutputStream out, int v) {
        out.write((v >> 24) & 0xff);
        out.write((v >> 16) & 0xff);
        out.write((v >> 8) & 0xff);
        out.write(v & 0xff);
    }
}
