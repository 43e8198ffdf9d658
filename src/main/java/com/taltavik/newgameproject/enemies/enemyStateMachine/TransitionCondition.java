/*
 * Base class for a check that a transition runs against an enemy. Subclasses implement
 * isSatisfied, and the transition classes invert the answer when negated is set, so one condition
 * class can test either sense.
 */
package com.taltavik.newgameproject.enemies.enemyStateMachine;

import com.taltavik.newgameproject.enemies.Enemy;

public abstract class TransitionCondition {

    public String[] parameters;
    public boolean active = false;
    public boolean negated;
    public boolean disposing = false;

    public void dispose() {
        if (disposing) return;
        parameters = null;
        disposing = false;
    }

    public abstract boolean isSatisfied(Enemy enemy);

    /**
     * Returns this so negation can be set in the same expression that creates the condition.
     */
    public TransitionCondition setNegated(boolean _negated) {
        negated = _negated;
        return this;
    }


    public void setParameters(String[] _parameters) {
        parameters = _parameters;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
