/*
 * Serializes crash-report sections into a protobuf stream through ProtobufWriter. Each public
 * write method emits one message: a tag with wire type 2 (length-delimited), then a length prefix,
 * then the fields. Every nested writer has a compute*Size twin that adds up the encoded bytes of
 * the same fields under the same conditions, and the writer calls it before writing the body
 * because the length comes first. writeSessionEvent drives the deepest path, through execution,
 * threads, exceptions and frames, then the device and log sections. A change to any field must be
 * made in both the writer and its size method, or the prefix no longer matches the body.
 */
package unnamed;

import android.app.ActivityManager;

import java.io.IOException;
import java.util.List;
import java.util.Map;

class CrashEventWriter {
    /**
     * Constant "0" text written into both string fields of the fixed signal section, shared so
     * writeThreads and computeDefaultSignalSize encode the same bytes.
     */
    private static final ProtobufBytes ZERO = ProtobufBytes.fromUtf8("0");
    /**
     * Label written in field 8 of the app message, but only when a Unity version is given.
     */
    private static final ProtobufBytes UNITY = ProtobufBytes.fromUtf8("Unity");

    /**
     * Writes three bare fields (source, id, timestamp) into the current message with no enclosing
     * tag or length, so the caller owns the framing.
     */
    static public void writeSessionUser(ProtobufWriter cos, String id, String source, long timestamp) throws IOException {
        cos.writeBytes(1, ProtobufBytes.fromUtf8(source));
        cos.writeBytes(2, ProtobufBytes.fromUtf8(id));
        cos.writeUInt64(3, timestamp);
    }

    /**
     * Emits the app message under field 7: identifier, version code and name, a nested
     * organization message in field 5, install id, an optional Unity pair and the delivery type.
     * Each string is converted once up front, so the same byte objects feed both the size
     * computation and the writes.
     */
    static public void writeAppEvent(ProtobufWriter cos, String identifier, String organizationId, String versionCode, String versionName, String installId, int deliveryType, String unityVersion) throws IOException {
        ProtobufBytes idBytes = ProtobufBytes.fromUtf8(identifier);
        ProtobufBytes organizationBytes = ProtobufBytes.fromUtf8(organizationId);
        ProtobufBytes versionCodeBytes = ProtobufBytes.fromUtf8(versionCode);
        ProtobufBytes versionNameBytes = ProtobufBytes.fromUtf8(versionName);
        ProtobufBytes installIdBytes = ProtobufBytes.fromUtf8(installId);
        // A null Unity version drops fields 8 and 9 from both the size and the body.
        ProtobufBytes unityBytes = unityVersion != null ? ProtobufBytes.fromUtf8(unityVersion) : null;
        cos.writeTag(7, 2);
        cos.writeRawVarint32(computeAppEventSize(idBytes, organizationBytes, versionCodeBytes, versionNameBytes, installIdBytes, deliveryType, unityBytes));
        cos.writeBytes(1, idBytes);
        cos.writeBytes(2, versionCodeBytes);
        cos.writeBytes(3, versionNameBytes);
        // The organization id sits inside its own message (field 1 of field 5), so it gets a
        // second tag and length prefix of its own.
        int organizationSize = computeFieldSize(organizationBytes);
        cos.writeTag(5, 2);
        cos.writeRawVarint32(organizationSize);
        cos.writeBytes(1, organizationBytes);
        cos.writeBytes(6, installIdBytes);
        if (unityBytes != null) {
            cos.writeBytes(8, UNITY);
            cos.writeBytes(9, unityBytes);
        }
        cos.writeEnum(10, deliveryType);
    }

    /**
     * Emits field 8 as a message holding the constant enum 3, a name, a value and a flag; the size
     * method counts the same four fields.
     */
    static public void writeBooleanProperty(ProtobufWriter cos, String name, String value, boolean flag) throws IOException {
        ProtobufBytes nameBytes = ProtobufBytes.fromUtf8(name);
        ProtobufBytes valueBytes = ProtobufBytes.fromUtf8(value);
        cos.writeTag(8, 2);
        cos.writeRawVarint32(computeBooleanPropertySize(nameBytes, valueBytes, flag));
        cos.writeEnum(1, 3);
        cos.writeBytes(2, nameBytes);
        cos.writeBytes(3, valueBytes);
        cos.writeBool(4, flag);
    }

    /**
     * Emits the device-details message under field 9. A null model, manufacturer or product is
     * left out. Each device id becomes its own nested field-11 message holding the id type's
     * protobufIndex and the id text.
     */
    static public void writeEventDetails(ProtobufWriter cos, int architecture, String model, int processorCount, long totalMemory, long totalStorage, boolean emulator, Map<DeviceIds.IdType, String> deviceIds, int state, String manufacturer, String product) throws IOException {
        ProtobufBytes modelBytes = wrapString(model);
        ProtobufBytes productBytes = wrapString(product);
        ProtobufBytes manufacturerBytes = wrapString(manufacturer);
        cos.writeTag(9, 2);
        cos.writeRawVarint32(computeEventDetailsSize(architecture, modelBytes, processorCount, totalMemory, totalStorage, emulator, deviceIds, state, manufacturerBytes, productBytes));
        cos.writeEnum(3, architecture);
        cos.writeBytes(4, modelBytes);
        cos.writeUInt32(5, processorCount);
        cos.writeUInt64(6, totalMemory);
        cos.writeUInt64(7, totalStorage);
        cos.writeBool(10, emulator);
        // deviceIds must be non-null here; an empty map writes no field-11 entries.
        for (Map.Entry<DeviceIds.IdType, String> entry : deviceIds.entrySet()) {
            cos.writeTag(11, 2);
            // Each entry is a nested message, so its own length is computed and written before its
            // two fields.
            cos.writeRawVarint32(computeCustomAttributeSize(entry.getKey(), entry.getValue()));
            cos.writeEnum(1, entry.getKey().protobufIndex);
            cos.writeBytes(2, ProtobufBytes.fromUtf8(entry.getValue()));
        }
        cos.writeUInt32(12, state);
        if (manufacturerBytes != null) {
            cos.writeBytes(13, manufacturerBytes);
        }
        if (productBytes != null) {
            cos.writeBytes(14, productBytes);
        }
    }

    /**
     * Emits field 6 as a message of a name plus two optional strings, with the size summed inline.
     * A null name becomes an empty string, so field 1 is always present. A null first or second
     * omits field 2 or 3 from both the size and the writes.
     */
    static public void writeNamedEntry(ProtobufWriter cos, String name, String first, String second) throws IOException {
        if (name == null) {
            name = "";
        }
        ProtobufBytes nameBytes = ProtobufBytes.fromUtf8(name);
        ProtobufBytes firstBytes = wrapString(first);
        ProtobufBytes secondBytes = wrapString(second);
        int size = ProtobufWriter.computeBytesSize(1, nameBytes) + 0;
        if (first != null) {
            size += ProtobufWriter.computeBytesSize(2, firstBytes);
        }
        if (second != null) {
            size += ProtobufWriter.computeBytesSize(3, secondBytes);
        }
        cos.writeTag(6, 2);
        cos.writeRawVarint32(size);
        cos.writeBytes(1, nameBytes);
        if (first != null) {
            cos.writeBytes(2, firstBytes);
        }
        if (second != null) {
            cos.writeBytes(3, secondBytes);
        }
    }

    /**
     * Emits the event message under field 10: timestamp, type, the execution section, the device
     * section and the log. The log is read from logStore and cleared before anything is written,
     * so it is cleared even when a later write throws.
     */
    static public void writeSessionEvent(ProtobufWriter cos, long timestamp, String type, ThrowableSnapshot exception, Thread thread, StackTraceElement[] frames, Thread[] otherThreads, List<StackTraceElement[]> otherFrames, Map<String, String> customKeys, EventLogStore logStore, ActivityManager.RunningAppProcessInfo processInfo, int orientation, String imageName, String imageUuid, Float batteryLevel, int batteryVelocity, boolean proximityOn, long usedMemory, long usedStorage) throws IOException {
        ProtobufBytes nameBytes = ProtobufBytes.fromUtf8(imageName);
        ProtobufBytes uuidBytes;
        if (imageUuid == null) {
            uuidBytes = null;
        } else {
            // Dashes are stripped from the image UUID, so "ab-cd" is written as "abcd"; a null
            // UUID leaves field 4 out of the image section.
            uuidBytes = ProtobufBytes.fromUtf8(imageUuid.replace("-", ""));
        }
        ProtobufBytes logBytes = logStore.getLogBytes();
        // A missing log only produces a notice; the event is still written, just without the log
        // section.
        if (logBytes == null) {
            Logging.getLogger().log("CrashlyticsCore", "No log data to include with this event.");
        }
        logStore.clearLog();
        cos.writeTag(10, 2);
        // 8 is the cause-chain depth limit; writeExecution below must receive the same value, or
        // the length would not match the body.
        cos.writeRawVarint32(computeSessionEventSize(timestamp, type, exception, thread, frames, otherThreads, otherFrames, 8, customKeys, processInfo, orientation, nameBytes, uuidBytes, batteryLevel, batteryVelocity, proximityOn, usedMemory, usedStorage, logBytes));
        cos.writeUInt64(1, timestamp);
        cos.writeBytes(2, ProtobufBytes.fromUtf8(type));
        writeExecution(cos, exception, thread, frames, otherThreads, otherFrames, 8, nameBytes, uuidBytes, customKeys, processInfo, orientation);
        writeDevice(cos, batteryLevel, batteryVelocity, proximityOn, orientation, usedMemory, usedStorage);
        writeLog(cos, logBytes);
    }

    /**
     * Emits field 3 of the event, in this order: the threads section, custom keys only when the
     * map is non-empty, a not-in-foreground flag only when process info is known, then
     * orientation.
     */
    static private void writeExecution(ProtobufWriter cos, ThrowableSnapshot exception, Thread thread, StackTraceElement[] frames, Thread[] otherThreads, List<StackTraceElement[]> otherFrames, int maxChainDepth, ProtobufBytes nameBytes, ProtobufBytes uuidBytes, Map<String, String> customKeys, ActivityManager.RunningAppProcessInfo processInfo, int orientation) throws IOException {
        cos.writeTag(3, 2);
        cos.writeRawVarint32(computeExecutionSize(exception, thread, frames, otherThreads, otherFrames, maxChainDepth, nameBytes, uuidBytes, customKeys, processInfo, orientation));
        writeThreads(cos, exception, thread, frames, otherThreads, otherFrames, maxChainDepth, nameBytes, uuidBytes);
        // computeExecutionSize also iterates a non-null empty map, but that adds nothing, so the
        // size and the body still agree.
        if (!(customKeys == null || customKeys.isEmpty())) {
            writeCustomAttributes(cos, customKeys);
        }
        if (processInfo != null) {
            // 100 is the foreground importance level
            cos.writeBool(3, processInfo.importance != 100);
        }
        cos.writeUInt32(4, orientation);
    }

    /**
     * Emits field 1 of the execution section. The crashing thread goes first, with importance 4
     * and frames marked important, followed by each other thread with importance 0. Then come the
     * exception chain in field 2, a fixed signal message in field 3, and the image message in
     * field 4, whose two address fields are written as 0.
     */
    static private void writeThreads(ProtobufWriter cos, ThrowableSnapshot exception, Thread thread, StackTraceElement[] frames, Thread[] otherThreads, List<StackTraceElement[]> otherFrames, int maxChainDepth, ProtobufBytes nameBytes, ProtobufBytes uuidBytes) throws IOException {
        cos.writeTag(1, 2);
        cos.writeRawVarint32(computeThreadsSize(exception, thread, frames, otherThreads, otherFrames, maxChainDepth, nameBytes, uuidBytes));
        writeThread(cos, thread, frames, 4, true);
        // otherFrames is read by the same index as otherThreads, so it must hold at least as many
        // arrays, each belonging to the matching thread.
        int length = otherThreads.length;
        for (int index = 0; index < length; index++) {
            writeThread(cos, otherThreads[index], otherFrames.get(index), 0, false);
        }
        // The top exception starts at depth 1, so with a limit of 8 at most eight exceptions are
        // nested.
        writeException(cos, exception, 1, maxChainDepth, 2);
        cos.writeTag(3, 2);
        cos.writeRawVarint32(computeDefaultSignalSize());
        cos.writeBytes(1, ZERO);
        cos.writeBytes(2, ZERO);
        cos.writeUInt64(3, 0L);
        cos.writeTag(4, 2);
        cos.writeRawVarint32(computeSignalSize(nameBytes, uuidBytes));
        cos.writeUInt64(1, 0L);
        cos.writeUInt64(2, 0L);
        cos.writeBytes(3, nameBytes);
        if (uuidBytes != null) {
            cos.writeBytes(4, uuidBytes);
        }
    }

    /**
     * Each key becomes a nested field-2 message of key and value. A null value is written as an
     * empty string, and computeKeyValueSize does the same so the prefix stays right.
     */
    static private void writeCustomAttributes(ProtobufWriter cos, Map<String, String> customKeys) throws IOException {
        for (Map.Entry<String, String> entry : customKeys.entrySet()) {
            cos.writeTag(2, 2);
            cos.writeRawVarint32(computeKeyValueSize(entry.getKey(), entry.getValue()));
            cos.writeBytes(1, ProtobufBytes.fromUtf8(entry.getKey()));
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }
            cos.writeBytes(2, ProtobufBytes.fromUtf8(value));
        }
    }

    /**
     * Writes one exception as a nested message in the given field (2 for the top, 6 for causes)
     * and recurses into its cause while depth is below maxDepth. Example: with maxDepth 8 and a
     * chain of 10, exceptions 1 to 8 are nested, and the eighth carries field 7 = 2 for the two
     * causes left unwritten.
     */
    static private void writeException(ProtobufWriter cos, ThrowableSnapshot exception, int depth, int maxDepth, int field) throws IOException {
        cos.writeTag(field, 2);
        cos.writeRawVarint32(computeExceptionSize(exception, depth, maxDepth));
        cos.writeBytes(1, ProtobufBytes.fromUtf8(exception.typeName));
        if (exception.message != null) {
            cos.writeBytes(3, ProtobufBytes.fromUtf8(exception.message));
        }
        StackTraceElement[] frames = exception.frames;
        for (StackTraceElement frame : frames) {
            writeFrame(cos, 4, frame, true);
        }
        ThrowableSnapshot cause = exception.cause;
        if (cause != null) {
            if (depth < maxDepth) {
                writeException(cos, cause, depth + 1, maxDepth, 6);
                // The nested cause already covers the rest of the chain, so no count is written at
                // this level.
                return;
            }
            // Past the depth limit only the number of remaining causes is written
            int chainLength = 0;
            while (cause != null) {
                cause = cause.cause;
                chainLength++;
            }
            cos.writeUInt32(7, chainLength);
        }
    }

    /**
     * Writes one thread's name, its importance and its frames; important sets the flag each frame
     * carries.
     */
    static private void writeThread(ProtobufWriter cos, Thread thread, StackTraceElement[] frames, int importance, boolean important) throws IOException {
        cos.writeTag(1, 2);
        cos.writeRawVarint32(computeThreadSize(thread, frames, importance, important));
        cos.writeBytes(1, ProtobufBytes.fromUtf8(thread.getName()));
        cos.writeUInt32(2, importance);
        for (StackTraceElement frame : frames) {
            writeFrame(cos, 3, frame, important);
        }
    }

    /**
     * Writes one stack frame in the given field. Field 1 is the line number clamped at 0 for
     * native methods, or 0 otherwise. Field 2 is class.method, and field 3 is the file name when
     * known. Field 4 is the line number, only for non-native frames with a positive line. Field 5
     * is 4 for important frames, or 0.
     */
    static private void writeFrame(ProtobufWriter cos, int field, StackTraceElement element, boolean important) throws IOException {
        cos.writeTag(field, 2);
        cos.writeRawVarint32(computeFrameSize(element, important));
        if (element.isNativeMethod()) {
            cos.writeUInt64(1, (long) Math.max(element.getLineNumber(), 0));
        } else {
            cos.writeUInt64(1, 0L);
        }
        cos.writeBytes(2, ProtobufBytes.fromUtf8(element.getClassName() + "." + element.getMethodName()));
        if (element.getFileName() != null) {
            cos.writeBytes(3, ProtobufBytes.fromUtf8(element.getFileName()));
        }
        // Line numbers of 0 or below are omitted, so a frame with no line information writes no
        // field 4.
        if (!element.isNativeMethod() && element.getLineNumber() > 0) {
            cos.writeUInt64(4, (long) element.getLineNumber());
        }
        cos.writeUInt32(5, important ? 4 : 0);
    }

    /**
     * Emits field 5 of the event: battery level only when non-null, then velocity as a
     * zigzag-encoded signed int, proximity, orientation, used memory and used storage.
     */
    static private void writeDevice(ProtobufWriter cos, Float batteryLevel, int batteryVelocity, boolean proximityOn, int orientation, long usedMemory, long usedStorage) throws IOException {
        cos.writeTag(5, 2);
        cos.writeRawVarint32(computeDeviceSize(batteryLevel, batteryVelocity, proximityOn, orientation, usedMemory, usedStorage));
        if (batteryLevel != null) {
            cos.writeFloat(1, batteryLevel.floatValue());
        }
        cos.writeSInt32(2, batteryVelocity);
        cos.writeBool(3, proximityOn);
        cos.writeUInt32(4, orientation);
        cos.writeUInt64(5, usedMemory);
        cos.writeUInt64(6, usedStorage);
    }

    /**
     * Emits field 6 with the log bytes only when a log was read; otherwise it writes nothing,
     * matching computeSessionEventSize.
     */
    static private void writeLog(ProtobufWriter cos, ProtobufBytes logBytes) throws IOException {
        if (logBytes != null) {
            cos.writeTag(6, 2);
            cos.writeRawVarint32(computeLogSize(logBytes));
            cos.writeBytes(1, logBytes);
        }
    }

    /**
     * Mirrors writeAppEvent field by field. The organization part counts its tag, its length
     * varint and its content. For example, a content size of 200 needs a two-byte varint, so with
     * a one-byte tag it adds 203.
     */
    static private int computeAppEventSize(ProtobufBytes idBytes, ProtobufBytes organizationBytes, ProtobufBytes versionCodeBytes, ProtobufBytes versionNameBytes, ProtobufBytes installIdBytes, int deliveryType, ProtobufBytes unityBytes) {
        int size = (ProtobufWriter.computeBytesSize(1, idBytes) + 0) + ProtobufWriter.computeBytesSize(2, versionCodeBytes);
        size += ProtobufWriter.computeBytesSize(3, versionNameBytes);
        int organizationSize = computeFieldSize(organizationBytes);
        size = (size + (ProtobufWriter.computeTagSize(5) + organizationSize + ProtobufWriter.computeRawVarint32Size(organizationSize))) + ProtobufWriter.computeBytesSize(6, installIdBytes);
        if (unityBytes != null) {
            size += ProtobufWriter.computeBytesSize(8, UNITY) + ProtobufWriter.computeBytesSize(9, unityBytes);
        }
        return size + ProtobufWriter.computeEnumSize(10, deliveryType);
    }

    /**
     * Size of a message holding only field 1 with the given bytes; used for the nested
     * organization message.
     */
    static private int computeFieldSize(ProtobufBytes bytes) {
        return ProtobufWriter.computeBytesSize(1, bytes) + 0;
    }

    /**
     * Size of the image message: two zero addresses, the name, and the UUID only when present.
     */
    static private int computeSignalSize(ProtobufBytes nameBytes, ProtobufBytes uuidBytes) {
        int size = (ProtobufWriter.computeUInt64Size(1, 0L) + 0) + ProtobufWriter.computeUInt64Size(2, 0L);
        size += ProtobufWriter.computeBytesSize(3, nameBytes);
        if (uuidBytes != null) {
            return size + ProtobufWriter.computeBytesSize(4, uuidBytes);
        }
        return size;
    }

    /**
     * Mirrors writeBooleanProperty, including the constant enum 3 in field 1.
     */
    static private int computeBooleanPropertySize(ProtobufBytes nameBytes, ProtobufBytes valueBytes, boolean flag) {
        return (((ProtobufWriter.computeEnumSize(1, 3) + 0) + ProtobufWriter.computeBytesSize(2, nameBytes)) + ProtobufWriter.computeBytesSize(3, valueBytes)) + ProtobufWriter.computeBoolSize(4, flag);
    }

    /**
     * Body size of one device-id message; the caller adds its tag and length prefix.
     */
    static private int computeCustomAttributeSize(DeviceIds.IdType idType, String value) {
        return ProtobufWriter.computeEnumSize(1, idType.protobufIndex) + ProtobufWriter.computeBytesSize(2, ProtobufBytes.fromUtf8(value));
    }

    /**
     * Mirrors writeEventDetails. Each device id adds its body, its length varint and a field-11
     * tag. A null model, manufacturer or product adds 0, since the writer skips them.
     */
    static private int computeEventDetailsSize(int architecture, ProtobufBytes modelBytes, int processorCount, long totalMemory, long totalStorage, boolean emulator, Map<DeviceIds.IdType, String> deviceIds, int state, ProtobufBytes manufacturerBytes, ProtobufBytes productBytes) {
        int size = ProtobufWriter.computeEnumSize(3, architecture) + 0;
        int modelSize;
        if (modelBytes == null) {
            modelSize = 0;
        } else {
            modelSize = ProtobufWriter.computeBytesSize(4, modelBytes);
        }
        size = (((size + modelSize) + ProtobufWriter.computeUInt32Size(5, processorCount)) + ProtobufWriter.computeUInt64Size(6, totalMemory)) + ProtobufWriter.computeUInt64Size(7, totalStorage);
        size += ProtobufWriter.computeBoolSize(10, emulator);
        if (deviceIds != null) {
            for (Map.Entry<DeviceIds.IdType, String> entry : deviceIds.entrySet()) {
                int entrySize = computeCustomAttributeSize(entry.getKey(), entry.getValue());
                size += (ProtobufWriter.computeRawVarint32Size(entrySize) + entrySize) + ProtobufWriter.computeTagSize(11);
            }
        }
        size = (size + ProtobufWriter.computeUInt32Size(12, state)) + (manufacturerBytes == null ? 0 : ProtobufWriter.computeBytesSize(13, manufacturerBytes));
        if (productBytes != null) {
            return size + ProtobufWriter.computeBytesSize(14, productBytes);
        }
        return size;
    }

    /**
     * Adds the timestamp and type fields, then, for each nested section, its body size plus length
     * varint plus tag. The log section counts only when logBytes is non-null, as in writeLog.
     */
    static private int computeSessionEventSize(long timestamp, String type, ThrowableSnapshot exception, Thread thread, StackTraceElement[] frames, Thread[] otherThreads, List<StackTraceElement[]> otherFrames, int maxChainDepth, Map<String, String> customKeys, ActivityManager.RunningAppProcessInfo processInfo, int orientation, ProtobufBytes nameBytes, ProtobufBytes uuidBytes, Float batteryLevel, int batteryVelocity, boolean proximityOn, long usedMemory, long usedStorage, ProtobufBytes logBytes) {
        int size = ProtobufWriter.computeUInt64Size(1, timestamp) + 0;
        size += ProtobufWriter.computeBytesSize(2, ProtobufBytes.fromUtf8(type));
        int sectionSize = computeExecutionSize(exception, thread, frames, otherThreads, otherFrames, maxChainDepth, nameBytes, uuidBytes, customKeys, processInfo, orientation);
        size += (ProtobufWriter.computeRawVarint32Size(sectionSize) + sectionSize) + ProtobufWriter.computeTagSize(3);
        sectionSize = computeDeviceSize(batteryLevel, batteryVelocity, proximityOn, orientation, usedMemory, usedStorage);
        size = (size + (ProtobufWriter.computeRawVarint32Size(sectionSize) + sectionSize)) + ProtobufWriter.computeTagSize(5);
        if (logBytes != null) {
            sectionSize = computeLogSize(logBytes);
            size += (ProtobufWriter.computeRawVarint32Size(sectionSize) + sectionSize) + ProtobufWriter.computeTagSize(6);
        }
        return size;
    }

    /**
     * Mirrors writeExecution: every custom key entry is framed as a field-2 message, and the
     * foreground flag counts only when process info is present.
     */
    static private int computeExecutionSize(ThrowableSnapshot exception, Thread thread, StackTraceElement[] frames, Thread[] otherThreads, List<StackTraceElement[]> otherFrames, int maxChainDepth, ProtobufBytes nameBytes, ProtobufBytes uuidBytes, Map<String, String> customKeys, ActivityManager.RunningAppProcessInfo processInfo, int orientation) {
        int threadsSize = computeThreadsSize(exception, thread, frames, otherThreads, otherFrames, maxChainDepth, nameBytes, uuidBytes);
        int size = (ProtobufWriter.computeRawVarint32Size(threadsSize) + threadsSize) + ProtobufWriter.computeTagSize(1);
        if (customKeys != null) {
            for (Map.Entry<String, String> entry : customKeys.entrySet()) {
                int entrySize = computeKeyValueSize(entry.getKey(), entry.getValue());
                size += (ProtobufWriter.computeRawVarint32Size(entrySize) + entrySize) + ProtobufWriter.computeTagSize(2);
            }
        }
        if (processInfo != null) {
            size += ProtobufWriter.computeBoolSize(3, processInfo.importance != 100);
        }
        return size + ProtobufWriter.computeUInt32Size(4, orientation);
    }

    /**
     * Mirrors writeThreads: the crashing thread, the other threads, the exception chain from depth
     * 1, the fixed signal and the image section, each framed with its varint length and tag.
     */
    static private int computeThreadsSize(ThrowableSnapshot exception, Thread thread, StackTraceElement[] frames, Thread[] otherThreads, List<StackTraceElement[]> otherFrames, int maxChainDepth, ProtobufBytes nameBytes, ProtobufBytes uuidBytes) {
        int threadSize = computeThreadSize(thread, frames, 4, true);
        int size = (ProtobufWriter.computeRawVarint32Size(threadSize) + threadSize) + ProtobufWriter.computeTagSize(1);
        for (int index = 0; index < otherThreads.length; index++) {
            int otherThreadSize = computeThreadSize(otherThreads[index], otherFrames.get(index), 0, false);
            size += (otherThreadSize + ProtobufWriter.computeRawVarint32Size(otherThreadSize)) + ProtobufWriter.computeTagSize(1);
        }
        int sectionSize = computeExceptionSize(exception, 1, maxChainDepth);
        size = size + (sectionSize + ProtobufWriter.computeRawVarint32Size(sectionSize)) + ProtobufWriter.computeTagSize(2);
        sectionSize = computeDefaultSignalSize();
        size = (size + (ProtobufWriter.computeRawVarint32Size(sectionSize) + sectionSize)) + ProtobufWriter.computeTagSize(3);
        sectionSize = computeSignalSize(nameBytes, uuidBytes);
        return size + (ProtobufWriter.computeRawVarint32Size(sectionSize) + sectionSize) + ProtobufWriter.computeTagSize(3);
    }

    /**
     * Key/value body size, with a null value counted as empty text to match writeCustomAttributes.
     */
    static private int computeKeyValueSize(String key, String value) {
        int size = ProtobufWriter.computeBytesSize(1, ProtobufBytes.fromUtf8(key));
        if (value == null) {
            value = "";
        }
        return size + ProtobufWriter.computeBytesSize(2, ProtobufBytes.fromUtf8(value));
    }

    /**
     * Battery level adds its float field only when non-null; the other five fields are always
     * counted.
     */
    static private int computeDeviceSize(Float batteryLevel, int batteryVelocity, boolean proximityOn, int orientation, long usedMemory, long usedStorage) {
        int size = 0;
        if (batteryLevel != null) {
            size = 0 + ProtobufWriter.computeFloatSize(1, batteryLevel.floatValue());
        }
        return ((((size + ProtobufWriter.computeSInt32Size(2, batteryVelocity)) + ProtobufWriter.computeBoolSize(3, proximityOn)) + ProtobufWriter.computeUInt32Size(4, orientation)) + ProtobufWriter.computeUInt64Size(5, usedMemory)) + ProtobufWriter.computeUInt64Size(6, usedStorage);
    }

    static private int computeLogSize(ProtobufBytes logBytes) {
        return ProtobufWriter.computeBytesSize(1, logBytes);
    }

    /**
     * Mirrors writeException: the type, the optional message and each frame as an important
     * field-4 message. It then adds either the nested cause, while depth < maxDepth, or a field-7
     * count of the causes left, so recursion never goes past maxDepth.
     */
    static private int computeExceptionSize(ThrowableSnapshot exception, int depth, int maxDepth) {
        int chainLength = 0;
        int size = ProtobufWriter.computeBytesSize(1, ProtobufBytes.fromUtf8(exception.typeName)) + 0;
        if (exception.message != null) {
            size += ProtobufWriter.computeBytesSize(3, ProtobufBytes.fromUtf8(exception.message));
        }
        StackTraceElement[] frames = exception.frames;
        int length = frames.length;
        int index = 0;
        int total = size;
        while (index < length) {
            int frameSize = computeFrameSize(frames[index], true);
            index++;
            total += (ProtobufWriter.computeRawVarint32Size(frameSize) + frameSize) + ProtobufWriter.computeTagSize(4);
        }
        ThrowableSnapshot cause = exception.cause;
        if (cause != null) {
            if (depth < maxDepth) {
                int causeSize = computeExceptionSize(cause, depth + 1, maxDepth);
                return total + ((ProtobufWriter.computeRawVarint32Size(causeSize) + causeSize) + ProtobufWriter.computeTagSize(6));
            }
            // Counts this cause and every cause after it; three causes left yields 3.
            ThrowableSnapshot next = cause;
            while (next != null) {
                next = next.cause;
                chainLength++;
            }
            total += ProtobufWriter.computeUInt32Size(7, chainLength);
        }
        return total;
    }

    /**
     * Size of the fixed signal section: two "0" strings and a zero number.
     */
    static private int computeDefaultSignalSize() {
        return ((ProtobufWriter.computeBytesSize(1, ZERO) + 0) + ProtobufWriter.computeBytesSize(2, ZERO)) + ProtobufWriter.computeUInt64Size(3, 0L);
    }

    /**
     * Mirrors writeFrame's fields 1 to 4; field 5 encodes in one byte whether important is true or
     * false.
     */
    static private int computeFrameSize(StackTraceElement element, boolean important) {
        int size;
        int flag = 0;
        if (element.isNativeMethod()) {
            size = ProtobufWriter.computeUInt64Size(1, (long) Math.max(element.getLineNumber(), 0)) + 0;
        } else {
            size = ProtobufWriter.computeUInt64Size(1, 0L) + 0;
        }
        size += ProtobufWriter.computeBytesSize(2, ProtobufBytes.fromUtf8(element.getClassName() + "." + element.getMethodName()));
        if (element.getFileName() != null) {
            size += ProtobufWriter.computeBytesSize(3, ProtobufBytes.fromUtf8(element.getFileName()));
        }
        if (!element.isNativeMethod() && element.getLineNumber() > 0) {
            size += ProtobufWriter.computeUInt64Size(4, (long) element.getLineNumber());
        }
        if (important) {
            flag = 2;
        }
        return size + ProtobufWriter.computeUInt32Size(5, flag);
    }

    /**
     * Thread body size: name, importance, and every frame framed as a field-3 message.
     */
    static private int computeThreadSize(Thread thread, StackTraceElement[] frames, int importance, boolean important) {
        int size = ProtobufWriter.computeBytesSize(1, ProtobufBytes.fromUtf8(thread.getName())) + ProtobufWriter.computeUInt32Size(2, importance);
        for (StackTraceElement frame : frames) {
            int frameSize = computeFrameSize(frame, important);
            size += (ProtobufWriter.computeRawVarint32Size(frameSize) + frameSize) + ProtobufWriter.computeTagSize(3);
        }
        return size;
    }

    /**
     * Converts a string to bytes but keeps null as null, so callers can skip optional fields.
     */
    static private ProtobufBytes wrapString(String value) {
        return value == null ? null : ProtobufBytes.fromUtf8(value);
    }
}
