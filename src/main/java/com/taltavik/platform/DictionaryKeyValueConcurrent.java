package com.taltavik.platform;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A DictionaryKeyValue that several threads may read and write at once (no null keys or values).
 */
public class DictionaryKeyValueConcurrent<K, V> {
    public ConcurrentHashMap<K, V> map = new ConcurrentHashMap<>();

    public void put(K key, V value) {
        map.put(key, value);
    }

    public V get(Object key) {
        return map.get(key);
    }

    public V remove(Object key) {
        return map.remove(key);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }
}
