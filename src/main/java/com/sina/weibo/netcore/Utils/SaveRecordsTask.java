/*
 * Runnable that saves IPSortUtil's ban list through its cache center, off the caller's thread.
 */
package com.sina.weibo.netcore.Utils;

class SaveRecordsTask implements Runnable {
    final IPSortUtil util;

    SaveRecordsTask(IPSortUtil util) {
        this.util = util;
    }

    @Override
    public void run() {
        NetLog.i("ChangeTest","saveLocalRecords inside");
        util.cacheCenter.saveLocalRecords(util.banList);
    }
}
