/*
 * Defines a transition that can fire from any current state. It pairs one target state with a list
 * of conditions, and it is chosen only when every condition holds after each condition's negation
 * flag is applied. dispose releases the target's lock and disposes each condition.
 */
package com.taltavik.newgameproject.enemies.enemyStateMachine;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.platform.ArrayList;

public class GlobalStateTransition {
    public boolean disposing = false;
    //special Transitions
    public boolean allowReentry;
    public State state;
    public ArrayList<TransitionCondition> conditions;

    public GlobalStateTransition(State _state, ArrayList<TransitionCondition> _conditions) {
        state = _state;
        conditions = _conditions;
    }

    public void dispose() {
        if (disposing) return;
        disposing = true;
        if (state != null) state.clearLock();
        state = null;
        if (conditions != null) {
            for (int i = 0; i < conditions.size(); i++) {
                if (conditions.get(i) != null) conditions.get(i).dispose();
            }
            conditions.clear();
        }
        conditions = null;
        disposing = false;
    }

    /**
     * Checks the conditions in list order and stops at the first unmet one, so later conditions
     * are not evaluated. An empty list returns true.
     */
    public boolean conditionsMet(Enemy enemy) {
        int length = conditions.size();
        for (int i = 0; i < length; i++) {
            TransitionCondition condition = conditions.get(i);
            boolean met = condition.isSatisfied(enemy);
            if (condition.negated) met = !met;
            if (!met) return false;
        }
        return true;
    }
}
