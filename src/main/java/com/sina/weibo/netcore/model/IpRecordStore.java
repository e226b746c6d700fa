package com.sina.weibo.netcore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The connection records that IPRecordCacheCenter keeps on disk, one group per network.
 */
public class IpRecordStore implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<AddressGroup> groups = new ArrayList<AddressGroup>();

    public List<AddressGroup> getGroups() {
        if (groups == null) {
            groups = new ArrayList<AddressGroup>();
        }
        return groups;
    }

    public void setGroups(List<AddressGroup> groups) {
        this.groups = groups;
    }
}
