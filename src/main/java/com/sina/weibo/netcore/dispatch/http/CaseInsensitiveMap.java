/*
 * Maps HTTP header names to value lists and matches names regardless of case in get, getValues and
 * containsKey. findKey scans the stored keys for one equal to the lookup key ignoring case and
 * uses the stored spelling for the lookup. put, remove and putAll use keys exactly as given, so
 * two spellings of one name can be stored side by side. The map passed to the constructor is used
 * directly, so changes made through either reference are seen by both.
 */
package com.sina.weibo.netcore.dispatch.http;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 通过继承Map接口来实现HttpHead Key不区分大小写的功能，内部使用HashMap保存数据
 */
public class CaseInsensitiveMap implements Map {

    Map<String, List<String>> entries = new HashMap<String, List<String>>();

    public CaseInsensitiveMap() {

    }

    /**
     * A null map keeps the empty HashMap.
     */
    public CaseInsensitiveMap(Map<String, List<String>> headers) {
        if (headers != null)
            entries = headers;
    }

    /**
     * Linear scan over all keys. Looking up "content-type" when "Content-Type" is stored returns
     * "Content-Type". With no match the key is returned unchanged, and null stays null. A
     * non-String key throws ClassCastException.
     */
    private String findKey(Object key) {
        if (key == null) return null;
        Set<String> all = keySet();
        String keyText = (String) key;
        if (all != null) {
            for (String item : all) {
                if (item == null) continue;
                if (keyText.toLowerCase().equals(item.toLowerCase())) {
                    keyText = item;
                    break;
                }
            }
        }
        return keyText;
    }

    public List<String> getValues(Object key) {
        key = findKey(key);
        return entries.get(key);
    }

    public List<String> putValues(String key, List<String> value) {
        return entries.put(key, value);
    }

    public List<String> removeValues(Object key) {
        return entries.remove(key);

    }

    public void clear() {
        entries.clear();
    }

    public boolean containsKey(Object key) {
        key = findKey(key);
        return entries.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return entries.containsValue(value);
    }

    public Set<java.util.Map.Entry<String, List<String>>> entrySet() {
        return entries.entrySet();
    }

    public Object get(Object key) {
        return getValues(key);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public Set<String> keySet() {
        return entries.keySet();
    }

    public Object put(Object key, Object value) {
        return putValues((String) key, (List<String>) value);
    }

    public void putAll(Map map) {
        entries.putAll(map);
    }

    public Object remove(Object key) {
        return removeValues(key);
    }

    public int size() {
        return entries.size();
    }

    public Collection<List<String>> values() {
        return entries.values();
    }
}
