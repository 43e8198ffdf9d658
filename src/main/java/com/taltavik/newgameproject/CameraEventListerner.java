/*
 * Interface for objects told when a camera teleport has finished.
 */
package com.taltavik.newgameproject;

public interface CameraEventListerner {
    public void onTeleportEnded();
}
