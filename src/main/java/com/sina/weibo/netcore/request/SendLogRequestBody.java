/*
 * Sends a log string under addlogs, with isgzip set to "1" or "0" from needGzip. Only the POST
 * path has a body, because getGetBody returns null.
 */
package com.sina.weibo.netcore.request;

import android.os.Bundle;

public class SendLogRequestBody extends RequestBody {
    private String logs;
    private boolean needGzip;
    @Override
    protected Bundle getPostBody() {
        Bundle bundle = new Bundle();
        bundle.putString("addlogs", logs);
        bundle.putString("isgzip",needGzip?"1":"0");
        return bundle;
    }

    @Override
    protected Bundle getGetBody() {
        return null;
    }

    public String getLogs() {
        return logs;
    }

    public void setLogs(String logs) {
        this.logs = logs;
    }

    public boolean isNeedGzip() {
        return needGzip;
    }

    public void setNeedGzip(boolean needGzip) {
        this.needGzip = needGzip;
    }
}
