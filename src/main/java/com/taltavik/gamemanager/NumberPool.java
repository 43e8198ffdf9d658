/*
 * Hands out items from a fixed set in random order without repeats, like drawing cards from a
 * deck. acquire removes a random remaining item and refills from initialItems once the pool is
 * empty. acquireWithRefill refills only when asked, otherwise leaving the pool empty until refill
 * is called. autoRefill is not read here.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

public class NumberPool<T> {
    public ArrayList items;
    public Object[] initialItems;

    public boolean autoRefill = false;

    public NumberPool(Object[] initialItems) {
        this.initialItems = initialItems;
        refill();
    }

    public int size(){
        return items.size();
    }

    public Object acquire() {
        int index = PlatformService.randomIntBelow(items.size());
        Object item = items.get(index);
        items.removeAt( index);
        if (items.size() == 0)
        {
            refill();
        }
        return item;
    }

    public Object acquireWithRefill(boolean refill){

        int index = PlatformService.randomIntBelow(items.size());
        Object item = items.get(index);
        items.removeAt( index);
        if (items.size() == 0 && refill)
        {
            refill();
        }
        return item;
    }

    public void refill() {
        if(items == null){
            // refill appends rather than replaces, so calling it on a non-empty pool adds repeats:
            // initialItems {1,2,3} with one item left gives four items.
            items = new ArrayList(initialItems.length);
        }
        for (int i = 0; i < initialItems.length; i++)
        {
            items.add(initialItems[i]);
        }
    }

    public String toString() {
        return items.toString();
    }
}
