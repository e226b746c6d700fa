/*
 * Carries the fields of a bind request and turns them into an Android Bundle for both the POST and
 * GET paths of RequestBody. Callers set values on the nested Builder and call build(), and the
 * constructor copies each builder field once. The body has no setters, so changing the builder
 * afterwards does not reach a body already built. Both body methods emit the same nine keys, so
 * the content is identical whichever path is asked for.
 */
package com.sina.weibo.netcore.request;

import android.os.Bundle;

public class BindRequestBody extends RequestBody {
    private int conn_type;
    private long since_id;
    private String version;
    private String previous_version;
    private int platform;
    private String model;
    private long pushId;
    private int appId;
    private String dId;

    public BindRequestBody(Builder builder){
        this.conn_type=builder.conn_type;
        this.since_id=builder.since_id;
        this.version=builder.version;
        this.previous_version=builder.previous_version;
        this.platform=builder.platform;
        this.model=builder.model;
        this.pushId=builder.pushId;
        this.appId=builder.appId;
        this.dId=builder.dId;
    }

    @Override
    protected Bundle getGetBody() {
        // Each call returns a new Bundle, so a caller changing one result does not affect later
        // calls. Field names are mapped to wire keys here; for example pushId becomes push_id and
        // dId becomes did.
        Bundle bundle = new Bundle();
        bundle.putInt("conn_type", conn_type);
        bundle.putLong("since_id", since_id);
        bundle.putString("version", version);
        bundle.putString("previous_version", previous_version);
        bundle.putInt("platform", platform);
        bundle.putString("model",model);
        bundle.putLong("push_id", pushId);
        bundle.putInt("app_id",appId);
        bundle.putString("did", dId);
        return bundle;
    }

    @Override
    protected Bundle getPostBody() {
        // Matches getGetBody key for key; a key added to only one method would make the two paths
        // send different content.
        Bundle bundle = new Bundle();
        bundle.putInt("conn_type", conn_type);
        bundle.putLong("since_id", since_id);
        bundle.putString("version", version);
        bundle.putString("previous_version", previous_version);
        bundle.putInt("platform", platform);
        bundle.putString("model",model);
        bundle.putLong("push_id", pushId);
        bundle.putInt("app_id",appId);
        bundle.putString("did", dId);
        return bundle;
    }

    public static class Builder{
        int conn_type;
        long since_id;
        String version;
        String previous_version;
        int platform;
        String model;
        long pushId;
        int appId;
        String dId;

        /**
         * Fields that are never set keep Java defaults, 0 for numbers and null for strings, and
         * putString stores null under its key rather than leaving the key out.
         */
        public Builder() {
        }

        public Builder sinceId(long id){
            this.since_id=id;
            return this;
        }
        public Builder connType(int connType){
            this.conn_type=connType;
            return this;
        }
        public Builder version(String ver){
            this.version=ver;
            return this;
        }
        public Builder previousVersion(String pVer){
            this.previous_version=pVer;
            return this;
        }
        public Builder platform(int platform){
            this.platform=platform;
            return this;
        }
        public Builder model(String model){
            this.model=model;
            return this;
        }
        public Builder pushId(long pushId){
            this.pushId=pushId;
            return this;
        }
        public Builder appId(int appId){
            this.appId=appId;
            return this;
        }
        public Builder did(String did){
            this.dId=did;
            return this;
        }
        public BindRequestBody build(){
            return new BindRequestBody(this);
        }
    }
}
