/*
 * Holds a named, timestamped group of ConnectionStat records, and is Serializable so the name,
 * timestamp and list can be stored or passed as one object.
 */
package com.sina.weibo.netcore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressGroup implements Serializable{
    private String name;
    private long timestamp;
    /**
     * Starts as an empty list, so getItems returns non-null until setItems is given null; setItems
     * swaps the list reference itself rather than copying entries.
     */
    private List<ConnectionStat> items = new ArrayList<ConnectionStat>();

    public String getName() {
        return name;
    }

    public void setTimestamp(long _timestamp) {
        timestamp = _timestamp;
    }

    public void setName(String _name) {
        name = _name;
    }

    public void setItems(List<ConnectionStat> _items) {
        items = _items;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<ConnectionStat> getItems() {
        return items;
    }
}
