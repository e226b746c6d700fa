/*
 * Closes a socket on a worker thread and then releases a one-count latch, so a caller blocked in
 * await resumes only after the close attempt has finished.
 */
package com.sina.weibo.netcore.connect;

import com.sina.weibo.netcore.Utils.NetLog;

import java.net.Socket;
import java.util.concurrent.CountDownLatch;

class CloseSocketTask implements Runnable {
    final SocketManager manager;
    final Socket socket;
    final CountDownLatch latch;
    
    CloseSocketTask(SocketManager manager, Socket socket, CountDownLatch latch) {
        this.manager = manager;
        this.socket = socket;
        this.latch = latch;
    } 
    
    @Override
    public void run() {
        try {
            NetLog.i("SSLTest", "before close");
            // Any exception from close is only printed, so the waiting caller never sees a close
            // failure.
            socket.close();
            NetLog.i("SSLTest", "after close");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 无论关闭是否成功都要唤醒等待的线程
            latch.countDown();
        }
    }
}
