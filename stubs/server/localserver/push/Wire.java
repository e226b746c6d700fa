package localserver.push;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The long link's tag/value encoding, from the gateway's side. A frame is a 4-byte little-endian
 * length and one or more envelopes; an envelope is a header map and a body map; a map is a varint
 * length and pairs of tag (field << 3 | wire type) and value. Wire types: 0 varint, 1 bytes, 2 map,
 * 3 array (element type first; type 2 makes a table of column tags and rows), 4 int32 as varint,
 * 5 fixed32, 6 fixed64.
 */
final class Wire {

    private Wire() {
    }

    /** One decoded envelope: the request header and body fields by number. */
    static final class Envelope {
        final Map<Integer, Object> header;
        final Map<Integer, Object> body;

        Envelope(Map<Integer, Object> header, Map<Integer, Object> body) {
            this.header = header;
            this.body = body;
        }

        long number(int field, long fallback) {
            return Wire.number(header, field, fallback);
        }
    }

    static final class Reader {
        private final byte[] data;
        private int pos;
        private final int end;

        Reader(byte[] data, int pos, int end) {
            this.data = data;
            this.pos = pos;
            this.end = end;
        }

        boolean hasMore() {
            return pos < end;
        }

        int read() throws IOException {
            if (pos >= end) {
                throw new IOException("truncated");
            }
            return data[pos++] & 0xFF;
        }

        long varint() throws IOException {
            long value = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                int b = read();
                value |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
            throw new IOException("bad varint");
        }

        byte[] bytes(int n) throws IOException {
            if (n < 0 || pos + n > end) {
                throw new IOException("truncated");
            }
            byte[] out = new byte[n];
            System.arraycopy(data, pos, out, 0, n);
            pos += n;
            return out;
        }

        Map<Integer, Object> map() throws IOException {
            int stop = (int) varint() + pos;
            Map<Integer, Object> out = new LinkedHashMap<>();
            while (pos < stop) {
                int tag = (int) varint();
                out.put(tag >>> 3, value(tag & 7));
            }
            return out;
        }

        Object value(int type) throws IOException {
            switch (type) {
                case 0:
                    return varint();
                case 1:
                    return bytes((int) varint());
                case 2:
                    return map();
                case 3:
                    return array();
                case 4:
                    return (int) varint();
                case 5:
                    return (int) (read() | read() << 8 | read() << 16 | (long) read() << 24);
                case 6:
                    long v = 0;
                    for (int i = 0; i < 8; i++) {
                        v |= (long) read() << (8 * i);
                    }
                    return v;
                default:
                    throw new IOException("wire type " + type);
            }
        }

        private List<Object> array() throws IOException {
            int stop = (int) varint() + pos;
            int type = (int) varint();
            List<Object> out = new ArrayList<>();
            if (type != 2) {
                while (pos < stop) {
                    out.add(value(type));
                }
                return out;
            }
            int columns = (int) varint();
            int[] tags = new int[columns];
            for (int i = 0; i < columns; i++) {
                tags[i] = (int) varint();
            }
            while (pos < stop) {
                Map<Integer, Object> row = new LinkedHashMap<>();
                for (int tag : tags) {
                    row.put(tag >>> 3, value(tag & 7));
                }
                out.add(row);
            }
            return out;
        }
    }

    /** Splits a frame's payload (without its length) into envelopes. */
    static List<Envelope> envelopes(byte[] payload) throws IOException {
        Reader r = new Reader(payload, 0, payload.length);
        List<Envelope> out = new ArrayList<>();
        while (r.hasMore()) {
            Map<Integer, Object> header = r.map();
            out.add(new Envelope(header, r.map()));
        }
        return out;
    }

    static long number(Map<?, ?> m, int field, long fallback) {
        Object v = m.get(field);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof byte[]) {
            try {
                return Long.parseLong(new String((byte[]) v, StandardCharsets.UTF_8));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    static String text(Map<?, ?> m, int field) {
        Object v = m.get(field);
        return v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : v == null ? null : String.valueOf(v);
    }

    /** Encodes field/value pairs: Long as varint, Integer as int32, String or byte[] as bytes. */
    static byte[] fields(Object... pairs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < pairs.length; i += 2) {
            int field = (Integer) pairs[i];
            Object v = pairs[i + 1];
            if (v == null) {
                continue;
            }
            if (v instanceof Long) {
                varint(out, field << 3);
                varint(out, (Long) v);
            } else if (v instanceof Integer) {
                varint(out, field << 3 | 4);
                varint(out, (Integer) v);
            } else {
                byte[] b = v instanceof byte[] ? (byte[]) v : String.valueOf(v).getBytes(StandardCharsets.UTF_8);
                varint(out, field << 3 | 1);
                varint(out, b.length);
                out.write(b, 0, b.length);
            }
        }
        return out.toByteArray();
    }

    static byte[] envelope(byte[] headerFields, byte[] bodyFields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        varint(out, headerFields.length);
        out.write(headerFields, 0, headerFields.length);
        varint(out, bodyFields.length);
        out.write(bodyFields, 0, bodyFields.length);
        return out.toByteArray();
    }

    /** A frame of the given envelopes; the HTTP tunnel's answer carries one more byte after it. */
    static byte[] frame(List<byte[]> envelopes, boolean trailer) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (byte[] e : envelopes) {
            payload.write(e, 0, e.length);
        }
        int n = payload.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream(n + 5);
        out.write(n);
        out.write(n >>> 8);
        out.write(n >>> 16);
        out.write(n >>> 24);
        out.write(payload.toByteArray(), 0, n);
        if (trailer) {
            out.write(0);
        }
        return out.toByteArray();
    }

    private static void varint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }
}
