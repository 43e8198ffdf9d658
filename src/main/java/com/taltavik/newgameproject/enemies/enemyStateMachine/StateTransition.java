/*
 * Defines a transition out of one source state, guarded by conditions that must all hold. It
 * targets either a single fixed state or, with the list constructor, one of several states whose
 * indices are drawn from a NumberPool. resolveTargetState uses the fixed target whenever it is
 * set.
 */
package com.taltavik.newgameproject.enemies.enemyStateMachine;

import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.platform.ArrayList;

public class StateTransition {
    public State fromState;
    public State toState;
    public NumberPool stateIndexPool; //draw target states randomly from this pool

    public ArrayList<TransitionCondition> conditions;
    public boolean allowReentry;
    public ArrayList<State> toStates; //possible target States
    public boolean disposing = false;

    public StateTransition(State _fromState, State _toState, ArrayList<TransitionCondition> _conditions) {
        fromState = _fromState;
        toState = _toState;
        conditions = _conditions;
    }

    /**
     * For three target states, the pool is built from the indices 0, 1 and 2. An empty list leaves
     * stateIndexPool null and only reports an error.
     */
    public StateTransition(State _fromState, ArrayList<State> _toStates, ArrayList<TransitionCondition> _conditions) {
        toStates = new ArrayList<State>();
        fromState = _fromState;
        toStates = _toStates;
        conditions = _conditions;
        int length = toStates.size();
        Integer[] indices = new Integer[length];

        int i = 0;
        while (i < toStates.size()) {
            indices[i] = i;
            i = i + 1;
        }
        if (length > 0) stateIndexPool = new NumberPool<Integer>(indices);
        else {
            GameError.showError("Please check your state table");
        }

    }

    public void dispose() {
        if (disposing) return;
        disposing = true;
        if (fromState != null) fromState.clearLock();
        fromState = null;
        if (toState != null) toState.clearLock();
        toState = null;
        if (toStates != null) {
            for (int i = 0; i < toStates.size(); i++) {
                if (toStates.get(i) != null) toStates.get(i).clearLock();
            }
            toStates.clear();
        }
        toStates = null;
        stateIndexPool = null;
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
     * Each acquire call on the pool yields an index into toStates; which index comes back is
     * decided by NumberPool. If the pool reports size zero, an error is shown and null is
     * returned, which applyTransition treats as a missing state.
     */
    public State resolveTargetState() {
        State res = toState;
        if (res == null) {
            if (stateIndexPool.size() == 0) {
                GameError.showError("Pool is empty !!!");
                return null;
            }
            int index = (Integer) stateIndexPool.acquire();
            res = toStates.get(index);
        }
        return res;
    }

    /**
     * Negation flips each condition's result, and the first unmet condition ends the scan with
     * false. An empty list counts as met.
     */
    public boolean conditionsMet(Enemy enemy) {
        int length = conditions.size();
        for (int i = 0; i < length; i++) {
            TransitionCondition condition = conditions.get(i);
            boolean met = condition.isSatisfied(enemy);
            if (condition.negated) met = !met;
            if (!met) return false;
        }
        //All conditions satisfied
        return true;
    }
}
