/*
 * Decodes a binary tag/value format into HashMaps keyed by field number. A map is a varint byte
 * length followed by tags, each holding a wire type and a field number, and each tag is followed
 * by its value. readValue picks a reader by wire type and recurses for nested maps and arrays.
 * parseEnvelope reads the first map into a ResponseHeader, and decodeFields then reads the body
 * either directly or from a gzip-compressed block, as that header says.
 */
package com.sina.weibo.netcore.protocol.codec;

import com.sina.weibo.netcore.connection2.ResponseHeader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Proto Decoder
 */
public class ProtoDecoder {
    public static ResponseHeader parseEnvelope(ByteStreamReader inputStream) throws IOException {
        return new ResponseHeader(decodeMap(inputStream));
    }

    public static HashMap<Integer, Object> decodeFields(ByteStreamReader inputStream, ResponseHeader mHeader) throws IOException {
        // Both branches of the ternary take mHeader.needsUnzip(), so the outcome does not depend
        // on isPipeline; true sends the body through the gzip path.
        boolean needsUnzip = mHeader.isPipeline() ? mHeader.needsUnzip() : mHeader.needsUnzip();
        return needsUnzip ? decodeCompressed(inputStream) : decodeMap(inputStream);
    }

    /**
     * Reads untagged values laid out by a shared schema: the i-th value uses the i-th wire type
     * and is stored under the i-th field number. Schema entries with the same field number
     * overwrite each other in the map.
     */
    private static HashMap<Integer, Object> readMappedValues(
            ByteStreamReader inputStream,
            List<Integer> wireVariable,
            List<Integer> fieldVariable
    ) throws IOException {
        HashMap<Integer, Object> hashMap = new HashMap<>();
        final int size = wireVariable.size();
        for (int i = 0; i < size; i++) {
            int wireType = wireVariable.get(i);
            Object res = readValue(inputStream, wireType);
            Integer varFieldNumber = fieldVariable.get(i);
            hashMap.put(varFieldNumber, res);
        }

        return hashMap;
    }

    /**
     * The length argument counts bytes from where lengthInit is captured, which is before the
     * element-type varint, so that varint is part of the length. For example, with length 5, a
     * one-byte type 0 and four one-byte varints, the loop stops exactly at lengthInit + 5.
     */
    private static Object[] readArray(ByteStreamReader inputStream, int length) throws IOException {
        ArrayList mList = new ArrayList();
        final int lengthInit = inputStream.getPosition();
        int varInt = inputStream.readVarint32();
        // Any element type other than 2 is read directly per element; type 2 instead starts with a
        // count of schema tags, and every later row is read against that schema with no tags of
        // its own.
        if (2 != varInt) {
            while (inputStream.getPosition() < lengthInit + length) {
                mList.add(readValue(inputStream, varInt));
            }
        } else {
            varInt = inputStream.readVarint32();
            List<Integer> mWireVar = new ArrayList<>();
            List<Integer> mFieldVar = new ArrayList<>();

            for (int i = 0; i < varInt; i++) {
                int tag = inputStream.readTag();
                int wireVarInt = WireTag.getWireType(tag);
                int fieldNumber = WireTag.getFieldNumber(tag);
                mWireVar.add(wireVarInt);
                mFieldVar.add(fieldNumber);
            }

            // Rows keep being read until the byte budget is used up; a value that runs past the
            // end also ends the loop, because the check is only a less-than test.
            while (inputStream.getPosition() < lengthInit + length) {
                mList.add(readMappedValues(inputStream, mWireVar, mFieldVar));
            }
        }

        return mList.toArray();
    }

    /**
     * Codes 0 to 6 pick a reader, with 2 and 3 recursing into length-prefixed maps and arrays; any
     * other code throws ErrorFactory, so an unknown wire type stops the whole decode.
     */
    private static Object readValue(ByteStreamReader inputStream, int wireType) throws IOException {
        switch (wireType) {
            case 0:
                return inputStream.readVarint64();
            case 1:
                return inputStream.readByteArray();
            case 2:
                return decodeMap(inputStream);
            case 3:
                int length = inputStream.readVarint32();
                return readArray(inputStream, length);
            case 4:
                return inputStream.readInt32();
            case 5:
                return inputStream.readFixed32();
            case 6:
                return inputStream.readFixed64();
            default:
                throw new ErrorFactory("invalid proto buffer, invalid wire type " + wireType);
        }
    }

    /**
     * Unlike decodeMap, the length prefix covers the gzip bytes, and inside the decompressed
     * stream the tag/value pairs run until the stream ends, with no inner length prefix.
     */
    private static HashMap<Integer, Object> decodeCompressed(ByteStreamReader inputStream) throws IOException {
        HashMap<Integer, Object> hashMap = new HashMap<>();
        int length = inputStream.readVarint32();
        byte[] buffer = inputStream.readBytes(length);
        ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
        GZIPInputStream gzipInputStream = new GZIPInputStream(bis);
        try {
            ByteStreamReader byteStreamReader = ByteStreamReader.wrap(gzipInputStream);
            while (!byteStreamReader.isEnd()) {
                final int tag = byteStreamReader.readTag();
                int wireType = WireTag.getWireType(tag);
                hashMap.put(WireTag.getFieldNumber(tag), readValue(byteStreamReader, wireType));
            }
        } finally {
            // The finally block closes the gzip stream even when a tag or value fails to decode.
            gzipInputStream.close();
        }

        return hashMap;
    }

    /**
     * Reads pairs until the position passes the prefix length counted from just after the prefix;
     * for example, length 4 read ending at position 10 loops while position is below 14. A length
     * of 0 gives an empty map, and a repeated field number keeps only the last value.
     */
    private static HashMap<Integer, Object> decodeMap(ByteStreamReader inputStream) throws IOException {
        HashMap<Integer, Object> hashMap = new HashMap<>();
        int length = inputStream.readVarint32();
        int lengthInit = inputStream.getPosition();
        while (inputStream.getPosition() < lengthInit + length) {
            final int tag = inputStream.readTag();
            int wireType = WireTag.getWireType(tag);
            hashMap.put(WireTag.getFieldNumber(tag), readValue(inputStream, wireType));
        }

        return hashMap;
    }
}
