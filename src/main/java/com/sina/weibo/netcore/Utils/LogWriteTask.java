/*
 * Appends one timestamped line to the log file of a NetLog.LogFileWriter, opening the file first
 * if no stream is open. It closes the writer after each message. IOExceptions are swallowed, so a
 * write that fails is lost without notice.
 */
package com.sina.weibo.netcore.Utils;

import android.content.Context;

import java.io.IOException;

class LogWriteTask implements Runnable{
    final NetLog.LogFileWriter target;
    final Context context;
    final String message;
    LogWriteTask(NetLog.LogFileWriter target,Context context,String message){
        this.target = target;
        this.context = context;
        this.message = message;
    }
    @Override
    public void run() {
        try {
            if (target.outputStream == null) {
                // If the file cannot be opened, the message is dropped.
                if (!target.openLogFile(context,target.fileName)) {
                    return;
                }
            }
            if (target.outputStream != null) {
                String time = target.formatTime("yyyy-MM-dd HH:mm:ss");
                // Each entry is "[yyyy-MM-dd HH:mm:ss] message" ending in CRLF, encoded as UTF-8.
                String s = "[" + time + "] " + message + "\r\n";
                target.outputStream.write(s.getBytes("UTF-8"));
                target.outputStream.flush();
            }
            target.close();
        } catch (IOException e) {

        }
    }
}
