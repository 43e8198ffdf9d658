/*
 * Wraps a raw java.util.ArrayList held in the public list field, adding index-based insert and
 * removeAt, a count alias for size, and iteration through the Iterator wrapper; get casts elements
 * to T without checking.
 */
package com.taltavik.platform;

public class ArrayList<T>{
    public java.util.ArrayList list;


    /**
     * Copies the other wrapper's element references into a new list, so later adds or removes on
     * either side do not affect the other.
     */
    public ArrayList(ArrayList arrayList) {
        list = new java.util.ArrayList(arrayList.list);
    }

    public ArrayList() {
        list = new java.util.ArrayList();

    }

    public ArrayList(int length) {
        list = new java.util.ArrayList(length);
    }


    public void add(Object ob) {
        list.add(ob);
    }


    public boolean contains(Object ob) {
        return list.contains(ob);
    }

    public T get(int index) {
        return (T) list.get(index);
    }

    public int indexOf(Object ob) {
        return list.indexOf(ob);
    }

    public Iterator iterator() {
        return new Iterator(list.iterator());
    }

    public int count() {
        return size();
    }

    public void clear() {
        list.clear();
    }

    /**
     * Removes the first element equal to ob; removeAt removes by position instead.
     */
    public void remove(Object ob) {
        list.remove(ob);
    }

    public void removeAt(int index) {
        list.remove(index);
    }


    public void insert(int index, Object ob) {
        list.add(index, ob);
    }


    public int size() {
        return list.size();
    }

    /**
     * Every element must be a String or null, because System.arraycopy into the String array
     * throws ArrayStoreException for any other type; toTypedArray behaves the same.
     */
    public Object[] toArray() {
        Object[] tempObj = list.toArray();
        String[] tempString = new String[tempObj.length];
        System.arraycopy(tempObj, 0, tempString, 0, tempObj.length);
        return tempString;
    }
    public Object[] toTypedArray() {
        Object[] tempObj = list.toArray();
        String[] tempString = new String[tempObj.length];
        System.arraycopy(tempObj, 0, tempString, 0, tempObj.length);
        return tempString;
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
