/*
 * Callbacks that receive the item id when a pending item is added or removed.
 */
package com.taltavik.newgameproject.shop;

public interface PendingItemListener {
    void onPendingItemAdded(String itemId);
    void onPendingItemRemoved(String itemRemoved);
}
