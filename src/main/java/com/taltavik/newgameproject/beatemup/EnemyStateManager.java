/*
 * Builds and drives the state machine for one EnemyJA4. The constructor registers one EnemyState
 * per integer id in a dictionary, then picks the entry state and enters it. setState swaps
 * currentState first and then calls exit on the old state and enter on the new one, so each state
 * is told its neighbour. Outside code forwards animation events, rendering and forced events such
 * as death, hurt or knockback to this manager. advanceState asks the current state for its next
 * state each time it is called. Each state object is constructed with a reference back to this
 * manager and to the same enemy.
 */
package com.taltavik.newgameproject.beatemup;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyState;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyStateAimTarget;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyStateAttack;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyStateAutoMove;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyStateBoomerangCollect;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyStateDance;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyStateDie;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyStateEntry;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyStateFall;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyStateGetUp;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyStateHurt;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyStateKnockBack;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyStatePatrol;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyStateRoll;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyStateShoot;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyStateStand;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyStateStuckIn;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyStateTaunt;
import com.taltavik.newgameproject.beatemup.enemyStates.EnemyStateThrown;
import com.taltavik.platform.DictionaryKeyValue;

public class EnemyStateManager {
    public EnemyJA4 enemy;

    /**
     * Maps each state id to its single shared instance. Every key equals the id passed to that
     * state's constructor, so a state's id field matches its key here.
     */
    public DictionaryKeyValue<Integer, EnemyState> states;

    /**
     * Set by updateState during construction and replaced only through setState or a later
     * updateState call.
     */
    public EnemyState currentState;
    public boolean isBlocked = false;

    public EnemyStateManager(EnemyJA4 enemy) {

        this.enemy = enemy;

        states = new DictionaryKeyValue<>();

        states.put(12, new EnemyStateEntry(enemy, this, 12));
        states.put(20, new EnemyStateStand(enemy, this, 20));
        states.put(19, new EnemyStateFall(enemy, this, 19));
        states.put(1, new EnemyStatePatrol(enemy, this, 1));
        states.put(4, new EnemyStateAttack(enemy, this, 4));
        states.put(16, new EnemyStateShoot(enemy, this, 16));
        states.put(10, new EnemyStateHurt(enemy, this, 10));
        states.put(30, new EnemyStateDance(enemy, this, 30));
        states.put(11, new EnemyStateDie(enemy, this, 11));
        states.put(9, new EnemyStateThrown(enemy, this, 9));
        // The knockback state is registered only for enemies with a knockback animation; otherwise
        // id 15 has no entry in the map.
        if (enemy.hasKnockBackAnim) {
            states.put(15, new EnemyStateKnockBack(enemy, this, 15));
        }
        states.put(13, new EnemyStateGetUp(enemy, this, 13));
        states.put(5, new EnemyStateTaunt(enemy, this, 5));
        states.put(21, new EnemyStateAimTarget(enemy, this, 21));
        states.put(24, new EnemyStateAutoMove(enemy, this, 24));
        states.put(26, new EnemyStateStuckIn(enemy, this, 26));
        states.put(27, new EnemyStateRoll(enemy, this, 27));
        states.put(17, new EnemyStateBoomerangCollect(enemy, this, 17));

        // initStates has no body. updateState then enters the entry state, passing the stand state
        // (20) as the previous state because currentState is still null.
        initStates();
        updateState();
    }

    //Convenience methods
    public void onAnimationEvent(int eventId) {
        // Every animation event reaches the current state through onAnimationEnd, with the event
        // id passed along unchanged.
        currentState.onAnimationEnd(eventId);
    }

    /**
     * currentState is reassigned before exit and enter run, so any callback that reads the manager
     * already sees the new state. currentState must be non-null here; the constructor sets it by
     * calling updateState.
     */
    public void setState(EnemyState newState) {
        EnemyState previousState = currentState;
        currentState = newState;

        previousState.exit(currentState);
        currentState.enter(previousState);
    }

    public EnemyState getDefaultState() {
        // The default state is whatever the enemy's nextShootState returns, so the choice lives in
        // the enemy rather than in this map.
        return enemy.nextShootState();
    }

    public EnemyState getShootState() {
        return states.get(16);
    }

    /**
     * Get the appropriate state for movement on ground
     *
     * @return the next ground movement state
     */
    public EnemyState chooseGroundState() {
        //Enemy is auto moving, enter the auto move state
        if (enemy.isAutoMoving) {
            return getStateForTransition(24);
        }//Patrol range is not zero
        else if (((enemy.patrolRange > 0 && enemy.movementSpeed != 0)) || (enemy.pathWay != null && enemy.movementSpeed != 0)) {
            //enemy can move around
            return getStateForTransition(1);
        }
        // Reached when the enemy is not auto-moving and either movementSpeed is 0 or there is
        // neither a positive patrolRange nor a pathWay. For example, patrolRange 0, pathWay null
        // and speed 2 give stand (20), while patrolRange 50 with speed 2 gives patrol (1).
        return getStateForTransition(20);
    }

    public final EnemyState getEntryState() {
        // An entry animation name or entry velocity selects the entry state (12); otherwise the
        // enemy starts straight in a ground state.
        if (enemy.entryAnimName != null || enemy.enterWithVelocity) {
            return getStateForTransition(12);
        }
        return chooseGroundState();
    }

    public EnemyState getStateForTransition(int stateId) {
        // Every lookup through this method also sets enemy.behaviourType to 3. getStateById
        // returns the same instance without that side effect.
        enemy.behaviourType = 3;
        return states.get(stateId);
    }

    public EnemyState getStateById(int stateId) {
        return states.get(stateId);
    }

    public final void initStates() {
    }

    public void render(PolygonSpriteBatch ps, Point cameraCords) {
        currentState.render(ps, cameraCords);
    }

    public void startDance() {
        setState(getStateForTransition(30));
    }

    /**
     * Update the current state of the enemy
     */
    public void updateState() {
        // With no current state, stand (20) is passed as the previous state. Otherwise the current
        // state is exited toward the entry state only when the ids differ. Re-running while
        // already in the entry state therefore skips exit but still calls enter again. Each
        // getEntryState call goes through getStateForTransition and sets behaviourType.
        EnemyState previousState = currentState == null ? getStateForTransition(20) : currentState;
        if (currentState != null) {
            previousState = currentState;
            if (currentState.id != getEntryState().id) {
                previousState.exit(getEntryState());
            }
        }
        currentState = getEntryState();
        currentState.enter(previousState);
    }

    public void startDie() {
        // Guards against restarting the die state, which would replay its entry work such as
        // spawning rewards.
        if (currentState.id != 11)
            setState(states.get(11));
    }

    public void startHurt() {
        // Hurt is skipped for enemies with no HP left and for those spawned by a parent.
        if (enemy.currentHP > 0 && !enemy.wasSpawnedByParent) {
            setState(states.get(10));
        }
    }

    public void startKnockBack() {
        // Only a transition from another state is made; a knockback already running is not
        // restarted.
        if (currentState.id != 15)
            setState(states.get(15));
    }

    public void onPatrolMessage(String message) {
        // Patrol messages are dropped unless patrol is active. The cast relies on id 1 holding an
        // EnemyStatePatrol.
        if (currentState.id == 1)
            ((EnemyStatePatrol) currentState).playAnimation(message);
    }

    public void startBoomerangCollect() {
        setState(states.get(17));
    }

    public void startStuckIn() {
        setState(states.get(26));
    }
    public void startRoll() {
        setState(states.get(27));
    }

    public void advanceState() {
        // A null next state means the current state keeps running, so neither exit nor enter is
        // called.
        EnemyState nextState = currentState.getNextState();
        if(nextState != null) {
            setState(nextState);
        }
    }
}
