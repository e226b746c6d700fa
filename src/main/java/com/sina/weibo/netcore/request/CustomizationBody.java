package com.sina.weibo.netcore.request;

import android.os.Bundle;

/**
 * A request with separate POST and query parameters, sent as a customization message.
 */
public class CustomizationBody extends RequestBody {
    private final Bundle postParams;
    private final Bundle getParams;

    public CustomizationBody(Bundle postParams, Bundle getParams) {
        this.postParams = postParams;
        this.getParams = getParams;
    }

    @Override
    protected Bundle getPostBody() {
        return postParams;
    }

    @Override
    protected Bundle getGetBody() {
        return getParams;
    }
}
