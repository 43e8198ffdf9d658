/*
 * Holds the state-specific transitions for an enemy. It returns the first one in list order whose
 * fromState has the given state's stateType and whose conditions all hold; null means no
 * transition applies this check.
 */
package com.taltavik.newgameproject.enemies.enemyStateMachine;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.platform.ArrayList;

public class StateTransitionTable {

    public boolean disposing = false;
    public ArrayList<StateTransition> transitions = new ArrayList<StateTransition>();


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

    public StateTransition findTransition(State state, Enemy enemy) {
        int length = transitions.size();
        for (int i = 0; i < length; i++) {
            StateTransition transition = transitions.get(i);
            // Matching compares stateType, not object identity, so a transition built with another
            // State instance of the same type still applies.
            if (state.stateType != transition.fromState.stateType) continue;
            if (transition.conditionsMet(enemy)) return transition;
        }
        return null;
    }
}
