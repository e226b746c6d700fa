/*
 * Static logging facade for the network code: each level method writes to Logcat when
 * isOpenDebugLog is set and also passes the message to the file path. File output needs both
 * logToFile and a context given through init. LogFileWriter then opens one append-mode file under
 * the external cache directory and queues each message on a shared single-thread executor, so
 * writes happen off the caller's thread in submission order. The level methods lock on the NetLog
 * class.
 */
package com.sina.weibo.netcore.Utils;

import android.content.Context;
import android.util.Log;

import com.sina.weibo.netcore.WeiboNetCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetLog {
    private static final SimpleDateFormat sTimeFormatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.S\t");
    private static final SimpleDateFormat sDayFormatter = new SimpleDateFormat(".MMdd");
    private static Context sContext;
    private static ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();

    /**
     * Off by default; while false, messages reach at most Logcat.
     */
    public static boolean logToFile = false;

    public static boolean isOpenDebugLog;
    private static final String prefix = "";

    /**
     * Skips the file without notice when init has not supplied a context.
     */
    private static void logToFile(String msg){
        if (!logToFile) {
            return;
        }

        if (sContext != null) {
            LogFileWriter.getInstance(sContext).writeLog(sContext, msg);
        }
    }

    /**
     * Each frame becomes "class.method: line", and the frames of getStackTrace and getCallStack
     * themselves are included at the top.
     */
    public static String getCallStack() {
        String callStack = "";
        StackTraceElement[] array = Thread.currentThread().getStackTrace();
        for (StackTraceElement s:array) {
            callStack += s.getClassName() + "." + s.getMethodName() + ": " + s.getLineNumber() + "\n";
        }
        return callStack;
    }

    public static void init(Context context){
        sContext = context;
    }

    public static void w(String tag, String msg) {
        synchronized(NetLog.class){
            if (isOpenDebugLog) {
                Log.w(prefix + tag, msg);
            }
            logToFile(msg);
        }
    }
    public static void d(String tag, String msg) {
        synchronized(NetLog.class){
            if (isOpenDebugLog) {
                Log.e(prefix + tag, msg);
            }
            logToFile(msg);
        }
    }

    public static void e(String tag, String msg) {
        synchronized(NetLog.class){
            if (isOpenDebugLog) {
                Log.e(prefix + tag, msg);
            }
            logToFile(msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        synchronized(NetLog.class) {
            if (isOpenDebugLog) {
                Log.e(prefix + tag, msg, throwable);
            }
            // Only the throwable's toString reaches the file, not its stack trace.
            logToFile(msg + ", Throwable = " + throwable.toString());
        }
    }

    public static void i(final String tag, String msg) {
        synchronized(NetLog.class) {

            if (isOpenDebugLog) {
                // Logcat limits entry length, so messages over 4000 characters go out in pieces:
                // 9000 characters become 0 to 4000, 4000 to 8000 and 8000 to 9000.
                int end = 4000;
                if (msg.length() > end) {
                    for (int i = 0; i < msg.length(); i = i + end) {
                        if (i + end < msg.length()) {
                            Log.i(tag, msg.substring(i, i + end));
                        } else {
                            Log.i(tag, msg.substring(i, msg.length()));
                        }
                    }
                } else {
                    Log.i(prefix + tag, msg);
                }
            }

            logToFile(msg);
        }
    }

    static final class LogFileWriter{
        /**
         * Created on first use and kept, so the file chosen then is used for the rest of the
         * process.
         */
        private static LogFileWriter instance;
        String fileName;
        private File logFile;
        OutputStream outputStream;

        private LogFileWriter(Context context) {
            // fileName has not been assigned yet, so the name falls back to uid and date.
            openLogFile(context, fileName);
        }

        public static LogFileWriter getInstance(Context context){
            if (instance==null) {
                instance=new LogFileWriter(context);
            }
            return instance;
        }

        String formatTime(String formatStyle){
            SimpleDateFormat sdf = new SimpleDateFormat(formatStyle);
            return sdf.format(Calendar.getInstance().getTime());
        }

        final boolean openLogFile(Context context, String str) {
            try {
                // getExternalCacheDir() returns null when external storage is unavailable; the
                // resulting exception is caught and the writer keeps no stream.
                String logFilePath = context.getExternalCacheDir().toString() + "/" + "NetCoreLog" + "/";
                File logSaveDir = new File(logFilePath);
                if (!logSaveDir.exists()) {
                    logSaveDir.mkdirs();
                }
                String name = "";
                if (str != null && str.length() != 0) {
                    name = logFilePath + str;
                } else {
                    // 未指定文件名时按 uid-日期 命名
                    String currentTimeStr = formatTime("yyyy-MM-dd");
                    // Without a known uid, no file is opened and outputStream stays null.
                    if (WeiboNetCore.getUid() == 0L) {
                        return false;
                    } else {
                        // Gives a path like NetCoreLog/<uid>-yyyy-MM-dd.log with the date of
                        // opening; the name does not change afterwards.
                        name = logFilePath + WeiboNetCore.getUid() + "-" + currentTimeStr;
                    }
                }

                name = name + ".log";
                logFile = new File(name);
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                // Append mode keeps earlier entries in the same file.
                outputStream = new FileOutputStream(logFile, true);
            } catch (Exception ex) {
                return false;
            }

            return (outputStream != null);
        }

        public void close(){
            try {
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void writeLog(Context pContext,String msg){
            synchronized (this) {
                // The task receives this writer and the message; only the queueing happens on the
                // caller's thread.
                singleThreadPool.execute(new LogWriteTask(this, pContext, msg));
            }
        }
    }
}
