/*
 * Per-frame movement step that Key runs for its current BEHAVIOR.
 */
package com.taltavik.newgameproject.Interactables;

interface Mechanics {
    void run();
}
