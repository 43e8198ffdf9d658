/*
 * Holds one static force point shared by all instances; releaseForce unlocks it before clearing,
 * while clearForce drops it without unlocking.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Point;

public class ExternalForces {
    public boolean active = false;
    public static Point forcePoint;

    public static void releaseForce() {
        if (forcePoint != null) {
            forcePoint.unlock();
        }
        forcePoint = null;

    }

    public static void clearForce() {
        forcePoint = null;
    }
}
