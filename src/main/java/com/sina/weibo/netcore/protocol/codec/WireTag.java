package com.sina.weibo.netcore.protocol.codec;

/**
 * A tag is a varint holding (field number << 3) | wire type.
 * Wire types: 0 varint64, 1 length-prefixed bytes, 2 length-prefixed map, 3 array, 4 int32 as
 * varint, 5 fixed32 little-endian, 6 fixed64 little-endian.
 */
public final class WireTag {
    public static final int WIRETYPE_VARINT = 0;
    public static final int WIRETYPE_BYTES = 1;
    public static final int WIRETYPE_MAP = 2;
    public static final int WIRETYPE_ARRAY = 3;
    public static final int WIRETYPE_INT32 = 4;
    public static final int WIRETYPE_FIXED32 = 5;
    public static final int WIRETYPE_FIXED64 = 6;

    private WireTag() {
    }

    public static int makeTag(int fieldNumber, int wireType) {
        return (fieldNumber << 3) | wireType;
    }

    public static int getWireType(int tag) {
        return tag & 7;
    }

    public static int getFieldNumber(int tag) {
        return tag >>> 3;
    }
}
