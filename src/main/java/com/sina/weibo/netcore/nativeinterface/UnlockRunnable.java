/*
 * Runnable that releases the given WakerLock by calling unLock.
 */
package com.sina.weibo.netcore.nativeinterface;

class UnlockRunnable implements Runnable {
    final WakerLock lock;

    UnlockRunnable(WakerLock lock){
        this.lock=lock;
    }
    @Override
    public void run() {
        lock.unLock();
    }
}
