/*
 * Orders address candidates for IPSortUtil so that those with fewer recent failures come first.
 * Each address is paired with the entry in util.banItems whose label equals its host and whose
 * type code equals its port. Ties on failure count fall back to the entry's start time, then its
 * end time.
 */
package com.sina.weibo.netcore.Utils;

import com.sina.weibo.netcore.model.AddressInfo;
import com.sina.weibo.netcore.model.ConnectionStat;

import java.util.Comparator;

class AddressComparator implements Comparator{
    final IPSortUtil util;

    AddressComparator(IPSortUtil ipSortUtil) {
        this.util = ipSortUtil;
    }

    /**
     * An address with no matching entry gets a fresh ConnectionStat, so it is ranked by that
     * object's default values; if several entries match, the last one in banItems wins.
     */
    public int compareAddresses(AddressInfo info1, AddressInfo info2) {
        ConnectionStat stat1 = new ConnectionStat();
        ConnectionStat stat2= new ConnectionStat();
        for (ConnectionStat stat : util.banItems) {
            if (stat.getLabel().equals(info1.getHost()) &&
                    stat.getTypeCode() == info1.getPort()) {
                stat1 = stat;
            }

            if (stat.getLabel().equals(info2.getHost()) &&
                    stat.getTypeCode() == info2.getPort()) {
                stat2 = stat;
            }
        }
        int count1 = util.getRecentFailCount(stat1.getErrorCode());
        int count2 = util.getRecentFailCount(stat2.getErrorCode());
        // Order is fewer recent failures first, then earlier start time, then later end time; 0
        // only when all three are equal.
        if (count1 == count2) {
            if (stat1.getStartTime() != stat2.getStartTime()) {
                return stat1.getStartTime() <stat2.getStartTime() ? -1 : 1;
            } else if (stat1.getEndTime() != stat2.getEndTime()) {
                return stat1.getEndTime() > stat2.getEndTime() ? -1 : 1;
            } else {
                return 0;
            }
        } else {
            return count1 < count2 ? -1 : 1;
        }
    }
    @Override
    public int compare(Object o1, Object o2) {
        return compareAddresses((AddressInfo) o1, (AddressInfo) o2);
    }
}
