/*
 * Holds the static object list and message queue. deallocateAll releases each object and disposes
 * the queue before nulling both, and resetStatics only drops the references. The instance
 * deallocate empties both but needs them non-null.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.ArrayList;

public class GameObjectManager {
    public static ArrayList<GameObject> gameObjects;
    public static MessageQueue messageQueue;

    public static void resetStatics() {
        gameObjects = null;messageQueue = null;
    }

    public static void deallocateAll() {
        if (gameObjects != null) {
            for (int i = 0; i < gameObjects.size(); i++) {
                if (gameObjects.get(i) != null)
                    gameObjects.get(i)._deallocateClass();
            }
            gameObjects.clear();
        }
        gameObjects = null;

        if (messageQueue != null) {
            messageQueue.dispose();
        }
        messageQueue = null;
    }

    public void deallocate() {

        gameObjects.clear();

        messageQueue.movingMessages.clear();
        messageQueue.fadingMessages.clear();
        messageQueue.font = null;
        messageQueue = null;

    }
}
