/*
 * Holds the outcome of a Request, including the request itself, protocol, status code, message
 * text, a tid and a did. It is assembled through the nested Builder and cannot be changed
 * afterwards. newBuilder copies every field into a fresh Builder, so a modified copy can be made
 * without touching the original. The two time fields have no builder setter, so a new Builder
 * leaves them at 0, and only a copy made through newBuilder carries them over.
 */
package com.sina.weibo.netcore.response;

import com.sina.weibo.netcore.Protocol;
import com.sina.weibo.netcore.request.Request;

public class Response {
    final Request request;
    final Protocol protocol;
    final int code;
    final String message;
    final long sendRequestAtMills;
    final long receivedResponseAtMills;
    final long tid;
    final String did;

    Response(Builder builder){
        this.request=builder.request;
        this.protocol=builder.protocol;
        this.code=builder.code;
        this.message=builder.message;
        this.sendRequestAtMills=builder.sendRequestAtMills;
        this.receivedResponseAtMills=builder.receivedResponseAtMills;
        this.tid=builder.tid;
        this.did = builder.did;
    }

    public Builder newBuilder(){
        return new Builder(this);
    }

    public int code(){
        return code;
    }

    public String did(){
        return did;
    }

    /**
     * Treats only codes 200 through 299 as success; for example 204 passes, while 300 and the
     * builder default of -1 do not.
     */
    public boolean isSuccessful(){
        return code <300 && code >= 200 ;
    }

    /**
     * 服务端返回的响应结果内容
     */
    public String message(){
        return message;
    }
    public Protocol protocol(){
        return protocol;
    }
    public Request request(){
        return request;
    }
    public long tid() {
        return tid;
    }


    public static class Builder{
        Request request;
        Protocol protocol;
        /**
         * Starts at -1, so a response built without calling code() is never reported as
         * successful.
         */
        int code=-1;
        String message;
        long sendRequestAtMills;
        long receivedResponseAtMills;
        long tid;
        String did;

        public Builder() {
        }
        /**
         * Copies all eight fields, including the two time fields that have no setter, so they
         * survive a rebuild.
         */
        Builder(Response response){
            this.request=response.request;
            this.protocol=response.protocol;
            this.code=response.code;
            this.message=response.message;
            this.sendRequestAtMills=response.sendRequestAtMills;
            this.receivedResponseAtMills=response.receivedResponseAtMills;
            this.tid=response.tid;
            this.did = response.did;
        }

        public Builder request(Request request){
            this.request=request;
            return this;
        }

        public Builder protocol(Protocol protocol){
            this.protocol=protocol;
            return this;
        }

        public Builder code(int code){
            this.code=code;
            return this;
        }


        public Builder message(String message){
            this.message=message;
            return this;
        }
        public Builder tid(long tid){
            this.tid=tid;
            return this;
        }

        public Builder did(String did) {
            this.did = did;
            return this;
        }

        public Response build() {
            return new Response(this);
        }

    }
}
