package com.sina.weibo.netcore.protocol.codec;

/**
 * One numbered field of a message. The value is an Integer, Long, Boolean, String, byte[],
 * long[], Extension or Extension[]; a null value is not written.
 */
public class ProtoField {
    private final String name;
    private final int index;
    private final Object value;

    public ProtoField(String name, int index, Object value) {
        this.name = name;
        this.index = index;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public Object getValue() {
        return value;
    }
}
