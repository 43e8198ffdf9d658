/*
 * Wraps a java.util.Iterator and remembers the current element, supporting both next() and a
 * moveNext()/getCurrent() pair. getCurrent returns null until the first advance, and remove acts
 * on the element last returned.
 */
package com.taltavik.platform;

public class Iterator<E> {
    public java.util.Iterator iterator;
    public Object current;

    public Iterator(java.util.Iterator iterator) {

        this.iterator = iterator;
    }

    public E getCurrent() {
        return (E) current;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public E next() {
        current = iterator.next();
        return (E) current;
    }

    public boolean moveNext() {
        if (iterator.hasNext()) {
            current = iterator.next();
            return true;
        }
        return false;
    }

    public void remove() {
        iterator.remove();
    }
}
