package com.taltavik.riextensions.iap;

/**
 * Marks the game object that receives the extension library's messages. No message is declared:
 * the game's callbacks come through AdManagerEvents and RemoteConfigListener.
 */
public interface MessageListener {
}
