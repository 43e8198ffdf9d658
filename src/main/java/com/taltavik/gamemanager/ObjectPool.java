/*
 * Keeps per-class lists of spare instances. addInstance and preallocate build new objects
 * reflectively with the no-argument constructor. obtain hands back the oldest spare of a class, or
 * null when there is none. recycle returns an object only if its exact class already has a list.
 * dispose drops all lists, so no other method works afterwards.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class ObjectPool {

    public boolean disposed = false;

    public DictionaryKeyValue<Class,ArrayList<Object>> pools;

    public ObjectPool() {
        pools = new DictionaryKeyValue<>();
    }

    public void dispose(){
        if (disposed) {
            return;
        }

        disposed = true;
        pools = null;
    }

    // prefil the pools
    public void preallocate(Class type, int amount) throws IllegalAccessException, InstantiationException {
        addInstances(type, amount);
    }

    public final void addInstance(Class type) throws IllegalAccessException, InstantiationException {
        Object o = type.newInstance();
        if(!pools.containsKey(type)){
            pools.put(type,new ArrayList<Object>());
        }
        pools.get(type).add(o);
    }

    public final void addInstances(Class type, int amount) throws IllegalAccessException, InstantiationException {
        for (int i = 0; i < amount; ++i)
            addInstance(type);
    }

    public final void removeInstance(Class type){
        ArrayList<Object> pool = pools.get(type);
        if (pool.size() != 0)
            pool.removeAt(0);
    }

    public final void removeInstances(Class type, int amount){
        for (int i = 0; i < amount; ++i)
            removeInstance(type);
    }

    public int getAvailableCount(Class type) {
        return pools.containsKey(type) ? pools.get(type).size() : 0;
    }

    public Object obtain(Class type) {
        Object res = null;
        if (pools.containsKey(type)) {
            ArrayList<Object> pool = pools.get(type);
            if(pool.size() != 0)
            {
                // Takes from the front, so instances come back out in the order they were added or
                // recycled.
                res = pool.get(0);
                pool.removeAt(0);
            }
        }

        return res;
    }

    public void recycle(Object o) {
        // getClass gives the exact runtime class, so a subclass instance never joins its parent
        // class's list.
        Class type = o.getClass();
        if (pools.containsKey(type)) {
            pools.get(type).add(o);
        }
    }

    public void trimPool(Class type, int countToDeallocate) {
        removeInstances(type, countToDeallocate);
    }
}
