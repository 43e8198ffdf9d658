package com.taltavik.platform;

/**
 * Collection Set
 */

public class HashSet<T> {
    /**
     * Untyped backing set. Membership follows the elements' equals and hashCode.
     */
    public java.util.HashSet set;

    public HashSet()
    {
        set = new java.util.HashSet();
    }


    /**
     * Adds an item to the set
     * @return true if item was not already part of set
     */
    public boolean add(T object)
    {
        return set.add(object);
    }

    public void clear()
    {
        set.clear();
    }

    /**
     * The returned Iterator wraps the backing set's iterator.
     */
    public Iterator<T> iterator() { return new Iterator<T>(set.iterator()); }

    public boolean remove(T object)
    {
        return set.remove(object);
    }

    public int size()
    {
        return set.size();
    }

}
