/*
 * Callback interface whose one method, onAdComplete, implementers supply.
 */
package com.taltavik.newgameproject;

public interface IShowAdListener {
    public void onAdComplete();
}
