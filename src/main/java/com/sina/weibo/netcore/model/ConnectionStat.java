/*
 * Records one connection attempt as a type code, a label, start and end times, and an error code,
 * in a Serializable form.
 */
package com.sina.weibo.netcore.model;

import java.io.Serializable;

public class ConnectionStat implements Serializable {
    private int typeCode;
    private String label;
    /**
     * Start and end times are stored as callers give them; nothing here checks that end follows
     * start or works out a duration.
     */
    private long startTime;
    private long endTime;
    /**
     * Stays 0 until setErrorCode is called.
     */
    private int errorCode;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public void setStartTime(long timestamp) {
        this.startTime = timestamp;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setEndTime(long timestamp) {
        this.endTime = timestamp;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

}
