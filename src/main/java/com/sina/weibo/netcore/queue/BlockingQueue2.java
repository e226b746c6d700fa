package com.sina.weibo.netcore.queue;

/**
 * A blocking queue whose consumer calls release() when it has finished with a taken element.
 */
public interface BlockingQueue2<T> extends Iterable<T> {
    void put(T item) throws InterruptedException;

    T take() throws InterruptedException;

    void release() throws InterruptedException;

    int size();
}
