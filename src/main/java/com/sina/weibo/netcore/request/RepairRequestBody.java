/*
 * Carries an array of long values named tids, set only through the nested Builder, and puts it
 * under the key tids in both bundles.
 */
package com.sina.weibo.netcore.request;

import android.os.Bundle;

public class RepairRequestBody extends RequestBody {
    private long [] tids;
    public RepairRequestBody(Builder builder){
        tids=builder.tids;
    }
    @Override
    protected Bundle getPostBody() {
        Bundle bundle = new Bundle();
        bundle.putLongArray("tids", tids);
        return bundle;
    }

    @Override
    protected Bundle getGetBody() {
        Bundle bundle = new Bundle();
        bundle.putLongArray("tids",tids);
        return bundle;
    }

    public static class Builder{
        /**
         * Stays null if tids() is never called, and the bundles then hold null under tids.
         */
        long [] tids;
        public Builder tids(long[] t){
            tids=t;
            return this;
        }
        public RepairRequestBody build(){
            return new RepairRequestBody(this);
        }
    }
}
