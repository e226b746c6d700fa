package com.sina.weibo.netcore.dispatch.http;

public enum HttpMethod {
    GET("GET"),
    POST("POST");

    private final String methodName;

    HttpMethod(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }
}
