package com.sina.weibo.netcore.request;

import android.os.Bundle;

/**
 * A body whose fields are already encoded by the caller. It is sent with its own header type and
 * proto pair; name is the message name used in logs.
 */
public class CommonByteBody extends RequestBody {
    private final String name;
    private final int type;
    private final int protol;
    private final byte[] byteBody;

    public CommonByteBody(String name, int type, int protol, byte[] byteBody) {
        this.name = name;
        this.type = type;
        this.protol = protol;
        this.byteBody = byteBody;
    }

    @Override
    protected Bundle getPostBody() {
        return new Bundle();
    }

    @Override
    protected Bundle getGetBody() {
        return new Bundle();
    }

    public byte[] getByteBody() {
        return byteBody;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getProtol() {
        return protol;
    }
}
