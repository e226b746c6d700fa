/*
 * Wraps a raw byte array, built through the nested Builder, and puts it under the key packets in
 * both the POST and GET bundles.
 */
package com.sina.weibo.netcore.request;

import android.os.Bundle;

public class PipeRequestBody extends RequestBody {
    private byte[] packets;
    public PipeRequestBody(Builder builder){
        // Keeps the caller's array reference, so later writes into that array show up in bundles
        // built afterwards.
        this.packets=builder.packets;
    }
    @Override
    protected Bundle getPostBody() {
        Bundle bundle = new Bundle();
        bundle.putByteArray("packets", packets);
        return bundle;
    }

    @Override
    protected Bundle getGetBody() {
        Bundle bundle = new Bundle();
        bundle.putByteArray("packets", packets);
        return bundle;
    }

    public static class Builder{
        byte[] packets;

        public Builder() {
        }
        public Builder packets(byte[] packets){
            this.packets=packets;
            return this;
        }
        public PipeRequestBody build(){
            return new PipeRequestBody(this);
        }
    }
}
