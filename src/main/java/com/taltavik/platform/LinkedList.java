/*
 * Wraps a java.util.LinkedList with a buffering mode. Between startBuffering and flushPending, add
 * puts items in a side list that contains, get, size and listIterator cannot see. flushPending
 * then appends them in their order of arrival, so adds made during a pass over listIterator()
 * leave the walked list unchanged.
 */
package com.taltavik.platform;

import java.util.ListIterator;

public class LinkedList<T> {
    public java.util.LinkedList list = new java.util.LinkedList();
    public java.util.ArrayList pending;
    public boolean buffering = false;

    public void add(Object object) {

        if (buffering) {
            pending.add(object);
            return;
        }
        list.add(object);
    }

    public boolean contains(Object t) {
        return list.contains(t);
    }

    public Object get(int index) {
        return list.get(index);
    }

    public int indexOf(Object object) {
        return list.indexOf(object);
    }

    public ListIterator listIterator() {
        return list.listIterator();
    }

    public void clear() {
        list.clear();
    }

    public void remove(Object object) {
        list.remove(object);
    }

    public void removeAt(int index) {
        list.remove(index);
    }

    public void set(int index, Object object) {
        list.set(index, object);
    }

    /**
     * Must follow startBuffering, since pending is null otherwise; afterwards add writes straight
     * to the list again.
     */
    public void flushPending() {
        buffering = false;
        list.addAll(pending);
        pending = null;
    }

    public void startBuffering() {
        buffering = true;
        pending = new java.util.ArrayList();
    }

    public int size() {
        return list.size();
    }

    @Override
    public String toString() {
        return list.toString();
    }

}
