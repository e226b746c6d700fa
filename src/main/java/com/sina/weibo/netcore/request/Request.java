/*
 * Describes one outgoing call, made through the nested Builder: URL, method, optional body,
 * protocol, callback, and retry and cancel settings. The constructor copies the builder's values
 * and then asks TidGenerator for a tid, so every build(), including a rebuild through
 * newBuilder(), gets its own tid. url, method and body are final, while protocol, callback, the
 * retry and cancel flags, retry count, start time and poll-mode flag can be changed later through
 * setters.
 */
package com.sina.weibo.netcore.request;

import com.sina.weibo.netcore.Protocol;
import com.sina.weibo.netcore.Utils.TidGenerator;
import com.sina.weibo.netcore.interfaces.CallBack;

public class Request {
    final private String url;
    final private String method;
    final private RequestBody body;
    private Protocol protocol;
    private long nativeTaskid;
    private Object tag;
    private long tid;
    private boolean retry;
    private boolean cancel;
    private boolean isPollMessage;//是否是长链接模式下发送的请求
    private int retryCount;
    private int hostcode=1000;
    private long start_time;
    private CallBack callBack;

    Request(Builder builder){
        url=builder.url;
        method=builder.method;
        body=builder.body;
        // With no tag given, the request tags itself, so tag() never returns null; newBuilder
        // copies that tag, so a rebuilt request still carries the earlier request as its tag.
        this.tag=builder.tag!=null?builder.tag:this;
        this.callBack=builder.callback;
        this.protocol=builder.protocol;
        this.retry=builder.retry;
        this.cancel=builder.cancel;
        this.retryCount=builder.retryCount;
        // Overrides the field initializer. New builders also start at 1000, so that default holds
        // unless hostcode() is called; newBuilder keeps the rebuilt request's hostcode.
        this.hostcode=builder.hostcode;
        initTid();
    }

    /**
     * Runs last in the constructor; because it is protected, a subclass may override it, and such
     * an override runs before the subclass's own fields are initialized.
     */
    protected void initTid() {
        this.tid = TidGenerator.generateTid();
    }


    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public int getHostcode() {
        return hostcode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isPollMessage() {
        return isPollMessage;
    }

    public void setPollMessage(boolean pollMessage) {
        isPollMessage = pollMessage;
    }

    public long getNativetaskId() {
        return nativeTaskid;
    }

    /**
     * Writes the same value into nativeTaskid and tid, replacing the generated tid; for example,
     * after setNativeTaskid(42), getTid() returns 42.
     */
    public void setNativeTaskid(long tid) {
        this.nativeTaskid = tid;
        this.tid=tid;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public String url(){
        return url;
    }
    public String method(){
        return method;
    }
    public RequestBody body(){
        return body;
    }
    public long getTid() {
        return tid;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean isRetry) {
        this.retry = isRetry;
    }

    public Protocol getProtocol(){
        return protocol;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public Object tag(){
        return tag;
    }
    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public Builder newBuilder(){
        return new Builder(this);
    }

    public static class Builder{
        private final int DEFAULT_HOSTCODE = 1000;
        String url;
        String method;
        boolean retry;
        boolean cancel;
        int retryCount;
        long start_time;
        int hostcode=DEFAULT_HOSTCODE;
        RequestBody body;
        CallBack callback;
        Object tag;
        Protocol protocol;
        public Builder(){
            // A fresh builder defaults to the get method with no body, and post() or method()
            // replaces both together.
            this.method="get";
            retry=false;
        }

        /**
         * Copies what a rebuild needs, but not isPollMessage, start_time or nativeTaskid, so the
         * new Request starts with those at their defaults, and its constructor generates a new
         * tid.
         */
        Builder(Request request){
            this.url=request.url;
            this.method=request.method;
            this.body=request.body;
            this.tag=request.tag;
            this.protocol=request.protocol;
            this.retry=request.retry;
            this.cancel=request.cancel;
            this.retryCount=request.retryCount;
            this.hostcode=request.hostcode;
            this.callback=request.callBack;
        }
        public Builder tag(Object tag){
            this.tag=tag;
            return this;
        }
        public Builder url(String url){
            this.url=url;
            return this;
        }


        /**
         * Method and body are set as a pair, so switching to get() also drops any body set
         * earlier.
         */
        public Builder method(String method, RequestBody requestBody){
            this.method=method;
            this.body=requestBody;
            return this;
        }
        public Builder post(RequestBody requestBody){
            return method("post",requestBody);
        }

        public Builder hostcode(int hostcode){
            this.hostcode=hostcode;
            return this;
        }

        public Builder get(){
            return method("get",null);
        }
        /**
         * Each call makes a separate Request with its own tid, so one builder can produce several
         * distinct requests from the same settings.
         */
        public Request build(){
            return new Request(Builder.this);
        }


        public Builder protocol(Protocol protocol) {
            this.protocol=protocol;
            return this;
        }


        public Builder cancel(boolean cancel) {
            this.cancel=cancel;
            return this;
        }

        public Builder retryCount(int retryCount) {
            this.retryCount=retryCount;
            return this;
        }
    }
}
