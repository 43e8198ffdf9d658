/*
 * Drives one enemy's state machine. update counts frames, and on every transitionInterval-th frame
 * it first looks for a matching global transition; only when none matches does it look for a
 * transition out of the current state. Each apply path records previousState, calls the enemy's
 * onStateExit and onStateEnter, swaps currentState and lets the new state run changeState.
 * currentState must be set before update or any apply method runs, because each reads its
 * stateType.
 */
package com.taltavik.newgameproject.enemies.enemyStateMachine;

import com.taltavik.debug.GameError;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;

public class StateManager {
    public boolean disposing = false;
    public Enemy enemy;
    public State currentState;
    public State previousState;
    /**
     * This is the number of update calls between transition checks. With 1 every frame checks;
     * with 3 the checks run on frames 3, 6 and 9. frameCounter is incremented before the == test,
     * so a value below 1 never matches.
     */
    public int transitionInterval = 1;
    public int frameCounter = 0;
    public StateTransitionTable stateTransitions;
    public GlobalStateTransitionTable globalTransitions;

    public StateManager(Enemy enemyRef) {
        enemy = enemyRef;
        stateTransitions = new StateTransitionTable();
        globalTransitions = new GlobalStateTransitionTable();
    }

    public void dispose() {
        if (disposing) return;
        disposing = true;
        if (enemy != null) enemy._deallocateClass();
        enemy = null;
        if (currentState != null) currentState.clearLock();
        currentState = null;
        if (stateTransitions != null) stateTransitions.dispose();
        stateTransitions = null;
        if (globalTransitions != null) globalTransitions.dispose();
        globalTransitions = null;
        if (previousState != null) previousState.clearLock();
        previousState = null;
        disposing = false;
    }

    public void applyGlobalTransition(GlobalStateTransition transition) {
        if (transition.state == null) {
            GameError.showError("Missing Global State " + transition + " For " + enemy);
            return;
        }
        // This skips a target with the same stateType unless reentry is allowed. The result of
        // canChangeTo below is discarded, so the current state cannot refuse a global transition.
        if (currentState.stateType == transition.state.stateType && !transition.allowReentry) return;
        //global transitions apply whatever canChangeTo returns
        currentState.canChangeTo(transition.state);
        previousState = currentState;
        enemy.onStateExit(previousState);
        currentState = transition.state;
        enemy.onStateEnter(currentState);
        currentState.changeState(previousState);
    }

    public void applyTransition(StateTransition transition) {
        State nextState = transition.resolveTargetState();
        if (nextState == null) {
            GameError.showError("State " + transition + "Missing For " + enemy);
            return;
        }
        if (currentState.stateType == nextState.stateType && !transition.allowReentry) return;
        if (currentState.canChangeTo(nextState)) {
            previousState = currentState;
            enemy.onStateExit(previousState);
            currentState = nextState;
            enemy.onStateEnter(currentState);
            // The new state receives the transition's fromState as its predecessor, rather than
            // previousState.
            currentState.changeState(transition.fromState);
        }
    }

    /**
     * Moves the enemy to its default state through the same exit and enter sequence. canChangeTo
     * is called but its answer is ignored, and currentState must already be non-null.
     */
    public void enterDefaultState() {
        previousState = currentState;
        currentState = enemy.statesDirectory.get(enemy.defaultState);
        previousState.canChangeTo(currentState);
        enemy.onStateExit(previousState);
        enemy.onStateEnter(currentState);
        currentState.changeState(previousState);
    }

    public void update() {
        frameCounter++;
        if (frameCounter == transitionInterval) {
            frameCounter = 0;
            //findTransition and apply if we find one
            GlobalStateTransition globalTransition = globalTransitions.findTransition(enemy);
            if (globalTransition != null) {
                applyGlobalTransition(globalTransition);
            } else {
                StateTransition transition = stateTransitions.findTransition(currentState, enemy);
                if (transition != null) applyTransition(transition);
            }

        }

        //then process the states
        if (currentState != null) currentState.onExit();
    }
}
