/*
 * Plain holder for an errno and errmsg pair, both kept as strings and set through setters.
 */
package com.sina.weibo.netcore.response;

public class ErrMsg {
    private String errno;
    private String errmsg;

    public String getErrno() {
        return errno;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
