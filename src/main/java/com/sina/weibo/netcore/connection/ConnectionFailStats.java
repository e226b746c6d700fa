/*
 * Tracks connection failures in process-wide static state guarded by one reentrant lock.
 * FailCounters holds a count and a last-failure time for each of types 1 to 4, and hasFailure
 * reports whether type 1, 2 or 3 has reached its limit within the last three minutes. A separate
 * QuicRecord of failures and slow attempts is kept per network type. When the network changes,
 * refreshQuicRecord persists the old record through PreferenceUtil and loads the new one,
 * updateQuicRecord adjusts it after each attempt, and isQuicAllowed reads it.
 */
package com.sina.weibo.netcore.connection;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.netcore.Utils.NetLog;
import com.sina.weibo.netcore.Utils.NetStateUtils;
import com.sina.weibo.netcore.Utils.PreferenceUtil;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionFailStats {

    public static int typeOne = 1;
    public static int typeTwo = 2;
    public static int typeThree = 3;
    public static int typeFour = 4;

    /**
     * Network type whose QuicRecord is currently loaded; it is the preference key under which the
     * record is saved on the next refresh.
     */
    private static String currentNetType = "";
    /**
     * Reentrant, so isFailMax and getLastFailTime can take it again while hasFailure already holds
     * it.
     */
    private static final Lock lock = new ReentrantLock();

    /* 以下函数都是线程安全的 */
    // 重置失败记录
    public static void resetFailStats() {
        lock.lock();
        try {
            FailCounters.resetCounters();
        } finally {
            lock.unlock();
        }
    }

    // 对于连接失败进行的计数
    public static void recordFailure(int failType) {
        lock.lock();
        try {
            // Each failure adds one to its type's count and stamps the current time, which is
            // where isFailMax measures its window from; codes other than 1 to 4 are ignored.
            if (typeOne == failType) {
                FailCounters.typeOneFailCount++;
                FailCounters.typeOneLastFailTime = System.currentTimeMillis();
            } else if (typeTwo == failType) {
                FailCounters.typeTwoFailCount++;
                FailCounters.typeTwoLastFailTime = System.currentTimeMillis();
            } else if (typeThree == failType) {
                FailCounters.typeThreeFailCount++;
                FailCounters.typeThreeLastFailTime = System.currentTimeMillis();
            } else if (typeFour == failType) {
                FailCounters.typeFourFailCount++;
                FailCounters.typeFourLastFailTime = System.currentTimeMillis();
            }
        } finally {
            lock.unlock();
        }
    }


    public static void refreshQuicRecord(Context context, boolean saveOldRecord) {
        lock.lock();
        try {
            context = context.getApplicationContext();

            // Order matters: the old record must be saved under currentNetType before that key is
            // replaced by the new network type.
            if (saveOldRecord) {
                saveQuicRecord2(currentNetType, context);
            }

            currentNetType = NetStateUtils.getCurrentNetType(context);
            String saveStrRecord = PreferenceUtil.getInstance(context).getQuicRecord(currentNetType);
            NetLog.i("ConnectionFailInfo", "refreshQuicRecord: getStrRecord: key = " + currentNetType + ", value = " + saveStrRecord);
            // An absent record, or JSON that is malformed or lacks a key, starts a fresh record
            // stamped with the current time.
            if (TextUtils.isEmpty(saveStrRecord)) {
                QuicRecord.resetQuicRecord();
            } else {
                try {
                    QuicRecord.loadFromJson(saveStrRecord);
                } catch (JSONException e) {
                    QuicRecord.resetQuicRecord();
                    e.printStackTrace();
                }
            }

            // A record lives one day, 1000 * 3600 * 24 = 86,400,000 ms, which still fits in an
            // int; an older createTime, whether loaded or not, is replaced by a fresh record.
            long dayTimeMiliSec = 1000 * 3600 * 24;
            if (System.currentTimeMillis() - QuicRecord.createTime > dayTimeMiliSec) {
                QuicRecord.resetQuicRecord();
            }
        } finally {
            lock.unlock();
        }
    }

    private static void saveQuicRecord2(String strKey, Context context) {
        // If serialization fails the empty string is stored, and the next refresh for that key
        // then resets the record.
        String saveStrRecord = "";
        try {
            saveStrRecord = QuicRecord.toJson();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetLog.i("ConnectionFailInfo", "saveQuicRecord: key = " + strKey + ", saveStrRecord = " + saveStrRecord);
        PreferenceUtil.getInstance(context)
                .saveQuicRecord(strKey, saveStrRecord);
    }

    public static void updateQuicRecord(boolean isAccessFailed, final long timeInMill) {
        lock.lock();
        try {
            // Any attempt longer than 20,000 ms sets the slow flag; only a reset clears it, so
            // isQuicAllowed stays false until the record is replaced.
            if (timeInMill > 20 * 1000) {
                QuicRecord.timeConsuming = true;
            }
            // Failures add one and successes remove one, floored at zero: from failCount 3, one
            // success gives 2, so isQuicAllowed turns true again if the slow flag is unset.
            if (isAccessFailed) {
                QuicRecord.failCount++;
            } else {
                QuicRecord.failCount--;
                if (QuicRecord.failCount < 0) {
                    QuicRecord.failCount = 0;
                }
            }
            NetLog.i("ConnectionFailInfo", "updateQuicRecord finished: timeConsuming = " + QuicRecord.timeConsuming + ", failCount = " + QuicRecord.failCount);
        } finally {
            lock.unlock();
        }
    }


    public static boolean hasFailure() {
        lock.lock();
        try {
            // Only types one to three are consulted; the first type found at its limit answers
            // true.
            if (isFailMax(typeOne)) {
                return true;
            }
            if (isFailMax(typeTwo)) {
                return true;
            }
            if (isFailMax(typeThree)) {
                return true;
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    public static void clearFailType(int failType) {
        lock.lock();
        try {
            // Zeroing both the count and the time removes that type from the window check until it
            // fails again.
            if (typeOne == failType) {
                FailCounters.typeOneFailCount = 0;
                FailCounters.typeOneLastFailTime = 0;
            } else if (typeTwo == failType) {
                FailCounters.typeTwoFailCount = 0;
                FailCounters.typeTwoLastFailTime = 0;
            } else if (typeThree == failType) {
                FailCounters.typeThreeFailCount = 0;
                FailCounters.typeThreeLastFailTime = 0;
            } else if (typeFour == failType) {
                FailCounters.typeFourFailCount = 0;
                FailCounters.typeFourLastFailTime = 0;
            }
        } finally {
            lock.unlock();
        }
    }
    /* 以上函数都是线程安全的 */

    public static boolean isQuicAllowed() {
        // Refused when any attempt was marked slow or failCount is 3 or more; counts 0 to 2 with
        // no slow attempt allow it.
        if (QuicRecord.timeConsuming || QuicRecord.failCount >= 3) {
            return false;
        }
        return true;
    }

    private static boolean isFailMax(int failType) {
        lock.lock();
        try {
            final long cur = System.currentTimeMillis();
            final long last = getLastFailTime(failType);

            // Only failures within the last three minutes count.
            if (cur - last >= 180000) {
                return false;
            }

            // Within the window a type is at its limit once its count reaches the matching max,
            // e.g. three type one failures against typeOneMaxFails of 3; unknown codes return
            // false.
            if (failType == typeOne) {
                NetLog.i("WeiboPostEngine", "isFailMax: type = " + failType + ", failTimes = " + FailCounters.typeOneFailCount);
                if (FailCounters.typeOneFailCount < FailCounters.typeOneMaxFails) {
                    return false;
                }
            } else if (failType == typeTwo) {
                if (FailCounters.typeTwoFailCount < FailCounters.typeTwoMaxFails) {
                    return false;
                }
            } else if (failType == typeThree) {
                if (FailCounters.typeThreeFailCount < FailCounters.typeThreeMaxFails) {
                    return false;
                }
            } else if (failType == typeFour) {
                if (FailCounters.typeFourLastFailTime < FailCounters.typeFourMaxFails) {
                    return false;
                }
            } else {
                return false;
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns 0 for any code other than 1 to 3, which lies outside the three-minute window in
     * isFailMax.
     */
    private static long getLastFailTime(int failType) {
        lock.lock();
        try {
            if (typeOne == failType) {
                return FailCounters.typeOneLastFailTime;
            } else if (typeTwo == failType) {
                return FailCounters.typeTwoLastFailTime;
            } else if (typeThree == failType) {
                return FailCounters.typeThreeLastFailTime;
            }
            return 0;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Statistics for the current network type held in statics; createTime starts the one-day
     * lifetime enforced by refreshQuicRecord.
     */
    public static class QuicRecord {
        static public long createTime = 0;
        static public int failCount = 0;
        static public boolean timeConsuming = false;

        static public void resetQuicRecord() {
            createTime = System.currentTimeMillis();
            failCount = 0;
            timeConsuming = false;
        }

        /**
         * getLong, getInt and getBoolean throw JSONException when a key is missing or of the wrong
         * type, which refreshQuicRecord turns into a reset.
         */
        static public void loadFromJson(String strJson) throws JSONException {
            JSONObject record = new JSONObject(strJson);
            createTime = record.getLong("create_time");
            failCount = record.getInt("fail_count");
            timeConsuming = record.getBoolean("is_time_consuming");
        }

        static public String toJson() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("create_time", createTime);
            obj.put("fail_count", failCount);
            obj.put("is_time_consuming", timeConsuming);
            return obj.toString();
        }
    }

    /**
     * Per-type counters and limits; ConnectionFailStats changes them only while holding its lock.
     */
    public static class FailCounters {
        static public int typeOneFailCount = 0;
        static public int typeTwoFailCount = 0;
        static public int typeThreeFailCount = 0;

        // Type 4 connection failure count.
        static public int typeFourFailCount;

        static public long typeOneLastFailTime = 0;
        static public long typeTwoLastFailTime = 0;
        static public long typeThreeLastFailTime = 0;
        static public long typeFourLastFailTime = 0;

        static public void resetCounters() {
            typeOneFailCount = typeTwoFailCount = typeThreeFailCount = 0;
            typeOneLastFailTime = typeTwoLastFailTime = 0;
        }

        static public long typeOneMaxFails = 3;
        static public long typeTwoMaxFails = 3;
        static public long typeThreeMaxFails = 3;
        static public long typeFourMaxFails = 2;

        static public long typeOneRetryLimit = 2;
        static public long typeTwoRetryLimit = 2;
    }
}
