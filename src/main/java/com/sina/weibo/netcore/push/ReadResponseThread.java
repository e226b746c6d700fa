/*
 * Thread that reads responses from the push connection in an endless loop. Each non-null byte
 * array goes to the engine's receiveResponse along with the receive start and end times. Reading
 * stops only when readResponse throws an IOException; a read retry is then requested for the
 * engine.
 */
package com.sina.weibo.netcore.push;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.RetryReadSocketUtil;
import com.sina.weibo.netcore.WeiboBasePushThread;

import java.io.IOException;

public class ReadResponseThread extends WeiboBasePushThread {
    private final String threadName = "ReadResponseThread";
    private int readCount = 0;
    /**
     * Package-visible and passed to receiveResponse after each read. This class itself never
     * assigns either value.
     */
    long recvStart = 0L;
    long recvEnd = 0L;

    public ReadResponseThread(PushEngine engine) {
        super(engine);
    }

    @Override
    public void run() {
        super.run();
        NetLog.i("ReadResponseThread", "ReadResponseThread start");
        // With no current thread, the method returns without reading.
        if (this.mCurrentThread != null) {
            this.mCurrentThread.setName("ReadResponseThread");

            try {
                while (true) {
                    byte[] datas = this.mPushEngine.getConnection().readResponse(new ReadResponseCallback(this));
                    if (datas != null) {
                        NetLog.i("ReadResponseThread", "get datas");
                        this.mPushEngine.getConnection().logData("ReadResponseThread", datas);
                        this.mPushEngine.receiveResponse(datas, this.recvStart, this.recvEnd);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                NetLog.i("ReadResponseThread", "read io exception:" + e.getMessage());
                RetryReadSocketUtil.getInstance(this.mPushEngine).needRetry();
            }
        }
    }

    @Override
    public void stopRun() {
        NetLog.i("ReadResponseThread", "ReadResponseThread stop");
        super.stopRun();
    }
}
