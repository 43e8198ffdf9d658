/*
 * Wraps a raw HashMap held in the public map field, with casting get and getOrDefault, key and
 * value snapshots as Object arrays, and a sorted key list built from a TreeMap copy. iterator
 * walks the key set through the Iterator wrapper, and printAll logs each key with its value
 * through Debug.logMessage.
 */
package com.taltavik.platform;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class DictionaryKeyValue<K,V> {
    public HashMap map;
    public DictionaryKeyValue() {
        map = new HashMap();
    }

    public DictionaryKeyValue(int size) {
        map = new HashMap(size);
    }

    public void clear() {
        map.clear();
    }
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }
    public V get(Object key) {
        return (V) map.get(key);
    }
    /**
     * Also returns defaultValue when the key is present but mapped to null, since only the
     * looked-up value is tested.
     */
    public V getOrDefault(Object key, V defaultValue) {
        V value = (V) map.get(key);
        return value == null ? defaultValue : value;
    }
    /**
     * Order follows HashMap iteration, which is unspecified and may change as entries are added.
     */
    public Object[] keys() {
        java.util.Iterator iterator = map.keySet().iterator();
        Object[] keys = new Object[map.size()];
        int index = 0;
        while (iterator.hasNext()) {
            Object key = iterator.next();
            keys[index++] = key;
        }
        return keys;
    }

    /**
     * Uses natural ordering, so keys must be mutually Comparable and non-null; otherwise building
     * the TreeMap throws.
     */
    public Object[] sortedKeys() {
        Map sortedMap = new TreeMap<>(map);

        java.util.Iterator iterator = sortedMap.keySet().iterator();
        Object[] keys = new Object[sortedMap.size()];
        int index = 0;
        while (iterator.hasNext()) {
            Object key = iterator.next();
            keys[index++] = key;
        }
        return keys;
    }

    public Object[] values() {
        java.util.Iterator iterator = map.values().iterator();
        Object[] values = new Object[map.size()];
        int index = 0;
        while (iterator.hasNext()) {
            if (index >= values.length) {
                values = Utility.growObjectArray(values, 1);
            }
            Object value = iterator.next();
            values[index++] = value;
        }
        return values;
    }

    public Iterator iterator() {
        return new Iterator(map.keySet().iterator());
    }

    public void printAll(){
        int i=0;
        Object[] keys = this.keys();
        while (i<keys.length){
            K key = (K) keys[i];
            V value = this.get(key);

            Debug.logMessage(key + " ==> " + value, (short) 1);
            i++;
        }
    }
    /**
     * A duplicate key replaces the earlier value.
     */
    public void put(Object key, Object value) {
        map.put(key, value);
    }
    /**
     * Returns the removed value, or null when the key was absent.
     */
    public Object remove(Object key) {
        return map.remove(key);
    }
    public int size() {
        return map.size();
    }
    public String toString() {
        return map.toString();
    }
}
