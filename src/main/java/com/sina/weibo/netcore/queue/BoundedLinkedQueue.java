package com.sina.weibo.netcore.queue;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A linked queue that holds at most capacity elements, counting a taken element until the
 * consumer releases it, so a slow consumer makes put wait. A release without a taken element is
 * ignored.
 */
public class BoundedLinkedQueue<T> implements BlockingQueue2<T> {
    private final LinkedBlockingQueue<T> queue = new LinkedBlockingQueue<T>();
    private final Semaphore permits;
    private final AtomicInteger taken = new AtomicInteger();

    public BoundedLinkedQueue() {
        this(1024);
    }

    public BoundedLinkedQueue(int capacity) {
        permits = new Semaphore(capacity);
    }

    @Override
    public void put(T item) throws InterruptedException {
        permits.acquire();
        queue.put(item);
    }

    @Override
    public T take() throws InterruptedException {
        T item = queue.take();
        taken.incrementAndGet();
        return item;
    }

    @Override
    public void release() throws InterruptedException {
        while (true) {
            int count = taken.get();
            if (count <= 0) {
                return;
            }
            if (taken.compareAndSet(count, count - 1)) {
                permits.release();
                return;
            }
        }
    }

    @Override
    public int size() {
        return queue.size();
    }

    /**
     * Removing through the iterator frees the element's place at once.
     */
    @Override
    public Iterator<T> iterator() {
        final Iterator<T> it = queue.iterator();
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public T next() {
                return it.next();
            }

            @Override
            public void remove() {
                it.remove();
                permits.release();
            }
        };
    }
}
