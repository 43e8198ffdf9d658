package com.taltavik.platform;

import com.taltavik.debug.Debug;

/**
 * An extension of arraylist whose add only stores elements while Debug.topLevelDebug is enabled
 */
public class DebugArrayList<T> extends ArrayList<T> {

    @Override
    public void add(Object ob) {
        // Adds are dropped while debugging is off. insert still stores elements through the
        // parent.
        if (!Debug.topLevelDebug) return;
        super.add(ob);
    }
}
