/*
 * Wraps a raw LinkedHashMap, so keys come back in insertion order, and logs when a put replaces an
 * existing key.
 */
package com.taltavik.riextensions.utilities;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class LinkedDictionaryKeyValue
{
    /**
     * Public, so callers can write to the map directly and skip the replace log in put.
     */
    public LinkedHashMap map;

    public LinkedDictionaryKeyValue()
    {
        map = new LinkedHashMap();
    }

    public Object get(Object key)
    {
        return map.get(key);
    }

    /**
     * Copies the keys into an array in insertion order; re-putting an existing key keeps its
     * original position.
     */
    public Object[] keys()
    {
        Iterator it = map.keySet().iterator();
        Object[] a = new Object[map.size()];
        int i = 0;
        while (it.hasNext())
        {
            a[i++] = it.next();
        }
        return a;
    }

    public void put(Object key, Object value)
    {
        if (map.containsKey(key))
            Debug.log("DictionaryKeyValue: key (" + key + ") exists already, replacing");
        map.put(key, value);
    }

    public int size()
    {
        return map.size();
    }

}
