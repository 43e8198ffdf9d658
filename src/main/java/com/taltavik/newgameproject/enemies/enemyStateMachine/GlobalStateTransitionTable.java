/*
 * Holds the global transitions in priority order. findTransition returns the first one whose
 * conditions all hold for the enemy, or null when none do.
 */
package com.taltavik.newgameproject.enemies.enemyStateMachine;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.ArrayList;

public class GlobalStateTransitionTable {
    public boolean disposing = false;
    public ArrayList<GlobalStateTransition> transitions = new ArrayList<GlobalStateTransition>();


    /**
     * After disposal, transitions is null, so findTransition must not be called on this table
     * again.
     */
    public void dispose() {
        if (disposing) return;
        disposing = true;
        if (transitions != null) {
            for (int i = 0; i < transitions.size(); i++) {
                if (transitions.get(i) != null) transitions.get(i).dispose();
            }
            transitions.clear();
        }
        transitions = null;
        disposing = false;
    }

    public GlobalStateTransition findTransition(Enemy enemy) {

        int length = transitions.size();
        for (int i = 0; i < length; i++) {
            if (transitions.get(i).conditionsMet(enemy)) return transitions.get(i);
        }
        return null;
    }
}
