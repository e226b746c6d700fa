/*
 * Keeps a per-network record of how recent connections to each host and port went, and uses it to
 * reorder and trim candidate address lists. Results enter through updateRecords, which throttles
 * them with isUpdateable and folds them into a bit history through updateBanList. sortAndFilter
 * then drops addresses with too many recent failures and interleaves the rest with a random draw.
 * Records live in banItems, which is mirrored into the banList group; initBanList swaps both when
 * the network type changes, and saveLocalRecords queues the group on a single background thread
 * for caching.
 */
package com.sina.weibo.netcore.Utils;

import android.content.Context;

import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.model.AddressGroup;
import com.sina.weibo.netcore.model.AddressInfo;
import com.sina.weibo.netcore.model.ConnectionStat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IPSortUtil {

    private static final String TAG = "IPSortUtil";
    /**
     * Group form of the records for the current network type, named after it; it is what the cache
     * loads and saves, so banItems is copied into it after each change.
     */
    AddressGroup banList;
    /**
     * One ConnectionStat per host and port: label holds the host, typeCode the port, errorCode the
     * bit history of outcomes, startTime the last failure time and endTime the last success time.
     */
    List<ConnectionStat> banItems;
    IPRecordCacheCenter cacheCenter;
    private WeiboNetCore mNetCore;
    private Context mContext;
    private String currentNetState;
    private String lastNetState;
    private ExecutorService saveCacheExecutor;
    private Random mRandomObj;

    /**
     * Failures among the last eight results needed before isBanned excludes an address.
     */
    private static final int BAN_FAIL_COUNT = 3;
    /**
     * 360000 ms, six minutes, measured from the most recent failure.
     */
    private static final int BAN_TIME_INTERVAL = 6 * 1000 * 60;
    // 成功更新间隔，单位是毫秒
    private static final int SUCCESS_UPDATE_INTERVAL = 10 * 1000;
    // 失败更新间隔，单位是毫秒
    private static final int FAIL_UPDATE_INTERVAL = 10 * 1000;
    /**
     * Adjustable through the setters below, which ignore negative values.
     */
    private int mSuccessUpdateInterval = SUCCESS_UPDATE_INTERVAL;
    private int mFailUpdateInterval = FAIL_UPDATE_INTERVAL;

    // 最后一位表示最新记录，0是成功，1是失败
    private int calculateNewRecord(int oriRecord, boolean bFail) {
        // Shifts the history left and sets the low bit for a failure, e.g. 0b101 plus a failure
        // gives 0b1011; older bits move past bit 7 and stop being counted.
        oriRecord <<= 1;
        if (bFail)
            ++oriRecord;
        return oriRecord;
    }

    // 统计最近8次记录中的失败次数
    final int getRecentFailCount(int continueRecord) {
        int nCount = 0;
        // Keeps only the eight newest results, then each pass clears the lowest set bit; 0b1011
        // takes three passes, so three failures.
        continueRecord &= 255;
        while (continueRecord != 0) {
            continueRecord &= (continueRecord - 1);
            ++nCount;
        }
        return nCount;
    }

    private boolean hasBanRecord(AddressInfo addrInfo) {
        // Any record for the host and port counts, even one whose history has no failures.
        for (ConnectionStat backupRecord : banItems) {
            if (backupRecord.getLabel().equals(addrInfo.getHost()) && backupRecord.getTypeCode() == addrInfo.getPort()) {
                return true;
            }
        }
        return false;
    }

    private boolean isBanned(String host, int port) {
        int nTotalFailCount;
        for (ConnectionStat backupRecord : banItems) {
            if (backupRecord.getLabel().equals(host) && backupRecord.getTypeCode() == port) {
                nTotalFailCount = getRecentFailCount(backupRecord.getErrorCode());
                // Example: history 0b0111 with the last failure two minutes ago is banned; the
                // same history seven minutes after that failure is not.
                if (nTotalFailCount >= BAN_FAIL_COUNT
                        && (System.currentTimeMillis() - backupRecord.getStartTime()) < BAN_TIME_INTERVAL) {
                    return true;
                }
                // Only the first matching record is consulted.
                break;
            }
        }
        return false;
    }

    private boolean isUpdateable(String ip, int port, boolean bFailed) {

        // No results are recorded while disconnected.
        if (NetStateUtils.getCurrentNetType(mContext).equals("net_disconnected")) {
            return false;
        }

        if (banItems != null) {
            for (ConnectionStat backupRecord : banItems) {
                if (backupRecord.getLabel().equals(ip) && backupRecord.getTypeCode() == port) {
                    long currentTime = System.currentTimeMillis();
                    // 是否是失败记录
                    if (bFailed) {
                        // A failure is recorded only if more than mFailUpdateInterval ms have
                        // passed since the last recorded one; with the default 10000 ms, a second
                        // failure 4 seconds later is dropped, so a burst counts once.
                        return (mFailUpdateInterval < (currentTime - backupRecord.getStartTime()));
                    } else {
                        // Successes are throttled the same way against the time of the last
                        // recorded success.
                        return (mSuccessUpdateInterval < (currentTime - backupRecord.getEndTime()));
                    }
                }
            }
        } else {
            return false;
        }
        // A host and port with no record is always accepted, so its first result creates one.
        return true;
    }

    private void updateBanList(String host, int port, boolean bFailed) {
        for (ConnectionStat backupRecord : banItems) {
            if (backupRecord.getLabel().equals(host) && backupRecord.getTypeCode() == port) {
                // The timestamp set next is the one that the throttle and the ban window read.
                backupRecord.setErrorCode(calculateNewRecord(backupRecord.getErrorCode(), bFailed));
                long currentTime = System.currentTimeMillis();
                if (bFailed)
                    backupRecord.setStartTime(currentTime);
                else
                    backupRecord.setEndTime(currentTime);

                return;
            }
        }

        // ip不在黑名单中
        ConnectionStat newRecord = new ConnectionStat();
        newRecord.setLabel(host);
        newRecord.setTypeCode(port);
        newRecord.setErrorCode(calculateNewRecord(0, bFailed));
        if (bFailed)
            newRecord.setStartTime(System.currentTimeMillis());
        else
            newRecord.setEndTime(System.currentTimeMillis());
        banItems.add(newRecord);
    }

    public void filterByBanList(List<AddressInfo> addressList) {
        // Removing through the iterator avoids ConcurrentModificationException while walking the
        // caller's list.
        Iterator<AddressInfo> iterator = addressList.iterator();
        while (iterator.hasNext()) {
            AddressInfo addrInfo = iterator.next();
            if (isBanned(addrInfo.getHost(), addrInfo.getPort())) {
                iterator.remove();
            }
        }
    }

    public IPSortUtil(WeiboNetCore pNetCore) {
        mNetCore = pNetCore;
        mContext = pNetCore.getContext();
        currentNetState = "net_disconnected";
        lastNetState = "net_disconnected";
        // Empty lists first, so the fields are non-null even while disconnected; initBanList
        // replaces them from the cache on a connected network.
        banList = new AddressGroup();
        banItems = new ArrayList<>();
        cacheCenter = new IPRecordCacheCenter(mContext);
        // Called with bSwitchNet false, so nothing is saved before the executor on the next line
        // exists.
        initBanList(false, mContext);
        saveCacheExecutor = Executors.newSingleThreadExecutor();
        mRandomObj = new Random(System.currentTimeMillis());
    }

    /*
     * 初始化黑名单列表，黑名单缓存中没有该数据的话，就新建一个数据
     * 
     * @param bSwitchNet 是否需要切换网络，如果切换网络，需要将当前列表存入本地，并且设置为新网络
     */
    public void initBanList(boolean bSwitchNet, Context pContext) {
        synchronized (this) {
            NetLog.i("IPRecordCacheCenter", "IPSortUtil : initBanList(false)");
            String currentNet = NetStateUtils.getCurrentNetType(pContext);
            String previousNet = currentNetState;
            currentNetState = currentNet;
            // While disconnected, the current lists are kept (or created if null) rather than
            // reloaded.
            if (currentNet.equals("net_disconnected")) {
                if (banList == null) {
                    banList = new AddressGroup();
                }

                if (banItems == null) {
                    banItems = new ArrayList<>();
                }
            } else {
                if (bSwitchNet) {
                    lastNetState = previousNet;
                    currentNetState = NetStateUtils.getCurrentNetType(pContext);
                    // Saves before banList and banItems are replaced below, so the records written
                    // belong to the network being left; the nested lock on this is reentrant.
                    saveLocalRecords();
                }
                // Loads the stored group for the new network type; when none exists, a fresh empty
                // one is named for it and timestamped.
                banList = cacheCenter.getCurrentLocalRecords(currentNetState);
                if (banList != null) {
                    banItems = banList.getItems();
                } else {
                    // 本地没有当前网络的黑名单
                    banList = new AddressGroup();
                    banList.setName(currentNetState);
                    banList.setTimestamp(System.currentTimeMillis());
                    banItems = new ArrayList<>();
                }
            }
        }
    }

    // 将ipRecord列表里的错误次数重置为0
    public void resetBanList() {
        // With every history at zero, isBanned returns false for all addresses until three new
        // failures build up.
        for (ConnectionStat backupRecord : banItems) {
            backupRecord.setErrorCode(0);
        }

    }

    public void saveLocalRecords() {
        synchronized (this) {
            if (banList != null && banItems != null) {
                // 同步当前记录后异步写入本地缓存
                banList.setItems(banItems);
                if (saveCacheExecutor != null) {
                    saveCacheExecutor.execute(new SaveRecordsTask(this));
                }
            }
        }
    }

    public void setFailUpdateInterval(int failUpdateInterval) {
        if (failUpdateInterval >= 0)
            mFailUpdateInterval = failUpdateInterval;
    }

    public void setSuccessUpdateInterval(int successUpdateInterval) {
        if (successUpdateInterval >= 0)
            mSuccessUpdateInterval = successUpdateInterval;
    }

    /**
     * 对 ipList 内的ip进行排序或数量超出上限时进行截取
     * 
     * @param addressList 待排序或截取的地址列表
     * @param maxCount 最大数量
     */
    public void sortAndFilter(List<AddressInfo> addressList, int maxCount) {
        synchronized (this) {
            // A single address is returned as is, without ban filtering or truncation.
            if (addressList.size() != 1) {
                filterByBanList(addressList);
                sortByBanList(addressList);
                if (addressList.size() > maxCount) {
                    // Clearing the subList view trims the caller's list in place, e.g. 7 addresses
                    // with maxCount 5 keeps the first 5 after sorting.
                    addressList.subList(maxCount, addressList.size()).clear();
                }
            }
        }
    }

    /**
     * 按黑名单顺序来对ip进行排序
     * 
     * @param addressList 待排序的地址列表
     */
    public void sortByBanList(List<AddressInfo> addressList) {
        List<AddressInfo> normalList = new ArrayList<>();
        // Local list of addresses that have a record; it shadows the banList field, which is left
        // untouched.
        List<AddressInfo> banList = new ArrayList<>();
        // 先打乱列表
        Collections.shuffle(addressList);
        if (banItems.size() == 0) {
            return;
        }
        // 区分存在记录的ip，按黑名单也进行排序
        for (AddressInfo addrInfo : addressList) {
            if (hasBanRecord(addrInfo)) {
                banList.add(addrInfo);
            } else {
                normalList.add(addrInfo);
            }
        }
        // Only addresses with a record are ordered, by AddressComparator; unrecorded ones keep
        // their shuffled order.
        Collections.sort(banList, new AddressComparator(this));

        addressList.clear();

        while (!(normalList.isEmpty()) || !(banList.isEmpty())) {
            // Picks the next source in proportion to how many addresses each list still holds:
            // with 2 recorded and 3 unrecorded, remainders 0 to 1 take the recorded head and 2 to
            // 4 the unrecorded head.
            int randomIndex = mRandomObj.nextInt() % (normalList.size() + banList.size());

            // 一次选择一个ip，直到两个list 都空
            if (0 <= randomIndex && randomIndex < banList.size()) {
                addressList.add(banList.get(0));
                banList.remove(0);
            } else if (banList.size() <= randomIndex && randomIndex < banList.size() + normalList.size()) {
                addressList.add(normalList.get(0));
                normalList.remove(0);
            }
        }

    }

    public void updateRecords(String ip, int port, boolean bFailed) {
        synchronized (this) {
            NetLog.i(TAG, "updateRecords: ip = " + ip + ",port = " + port + ", isFailed = " + bFailed);
            // Throttled results and results while disconnected are dropped without touching the
            // history.
            if (isUpdateable(ip, port, bFailed)) {
                updateBanList(ip, port, bFailed);
                // Keeps the group in step with banItems, so a later save carries the change.
                banList.setItems(banItems);
            }
        }
    }
}
