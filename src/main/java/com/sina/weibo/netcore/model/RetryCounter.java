/*
 * Holds one mutable int counter that starts at 0.
 */
package com.sina.weibo.netcore.model;

public class RetryCounter {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
