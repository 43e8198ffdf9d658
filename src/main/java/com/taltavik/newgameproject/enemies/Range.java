/*
 * Holds a shared static radius, starting at 16, that reset restores.
 */
package com.taltavik.newgameproject.enemies;

public class Range {

    public static float radius = 16f;

    public static void reset() {
        radius = 16f;
    }

}
