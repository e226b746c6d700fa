package com.sina.weibo.netcore.protocol.codec;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * A message as a list of fields, written in the format ProtoDecoder reads: a varint length, then
 * tag and value pairs. Integer is written as int32, Long and Boolean as varint64, String (UTF-8)
 * and byte[] as bytes, Extension as a nested map, long[] as an array of varints and Extension[] as
 * a table whose columns are the fields of its first element.
 */
public class Extension {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final List<ProtoField> fields = new ArrayList<ProtoField>();

    public Extension add(ProtoField field) {
        if (field != null) {
            fields.add(field);
        }
        return this;
    }

    public List<ProtoField> getFields() {
        return fields;
    }

    /**
     * The message with its length prefix.
     */
    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeLengthPrefixed(out, encodeFields());
        return out.toByteArray();
    }

    /**
     * The tag and value pairs without a length prefix.
     */
    public byte[] encodeFields() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (ProtoField field : fields) {
            Object value = field.getValue();
            if (value == null) {
                continue;
            }
            int wireType = wireTypeOf(value);
            writeVarint(out, WireTag.makeTag(field.getIndex(), wireType));
            writeValue(out, wireType, value);
        }
        return out.toByteArray();
    }

    private static int wireTypeOf(Object value) {
        if (value == null) {
            return WireTag.WIRETYPE_BYTES;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return WireTag.WIRETYPE_INT32;
        }
        if (value instanceof Long || value instanceof Boolean) {
            return WireTag.WIRETYPE_VARINT;
        }
        if (value instanceof String || value instanceof byte[]) {
            return WireTag.WIRETYPE_BYTES;
        }
        if (value instanceof Extension) {
            return WireTag.WIRETYPE_MAP;
        }
        if (value instanceof long[] || value instanceof Extension[]) {
            return WireTag.WIRETYPE_ARRAY;
        }
        throw new IllegalArgumentException("unsupported field value " + value.getClass());
    }

    private static void writeValue(ByteArrayOutputStream out, int wireType, Object value) {
        if (value == null) {
            writeVarint(out, 0);
            return;
        }
        switch (wireType) {
            case WireTag.WIRETYPE_INT32:
                writeVarint(out, ((Number) value).intValue());
                break;
            case WireTag.WIRETYPE_VARINT:
                writeVarint(out, value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : ((Long) value));
                break;
            case WireTag.WIRETYPE_BYTES:
                writeLengthPrefixed(out, value instanceof String ? ((String) value).getBytes(UTF_8) : (byte[]) value);
                break;
            case WireTag.WIRETYPE_MAP:
                writeLengthPrefixed(out, ((Extension) value).encodeFields());
                break;
            default:
                writeLengthPrefixed(out, encodeArray(value));
                break;
        }
    }

    private static byte[] encodeArray(Object value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (value instanceof long[]) {
            writeVarint(out, WireTag.WIRETYPE_VARINT);
            for (long item : (long[]) value) {
                writeVarint(out, item);
            }
            return out.toByteArray();
        }
        Extension[] rows = (Extension[]) value;
        writeVarint(out, WireTag.WIRETYPE_MAP);
        List<ProtoField> columns = rows.length > 0 && rows[0] != null ? rows[0].fields : new ArrayList<ProtoField>();
        writeVarint(out, columns.size());
        int[] wireTypes = new int[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            wireTypes[i] = wireTypeOf(columns.get(i).getValue());
            writeVarint(out, WireTag.makeTag(columns.get(i).getIndex(), wireTypes[i]));
        }
        for (Extension row : rows) {
            for (int i = 0; i < wireTypes.length; i++) {
                writeValue(out, wireTypes[i], row.fields.get(i).getValue());
            }
        }
        return out.toByteArray();
    }

    static void writeLengthPrefixed(ByteArrayOutputStream out, byte[] data) {
        writeVarint(out, data.length);
        out.write(data, 0, data.length);
    }

    static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }
}
