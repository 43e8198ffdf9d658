package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;

/**
 * Enemy stand state: plays the idle animation and checks range conditions
 * to pick the next state.
 */
public class EnemyStateStand extends EnemyState {
    public boolean alerted;
    /** True once the idle animation has completed since entering this state. */
    public boolean idleAnimPending;
    /** Whether to turn to face the player while standing. */
    public boolean shouldFacePlayer = true;

    /**
     * @param enemy   owning enemy instance.
     * @param manager state manager to query/transition through.
     * @param id      unique id assigned to this state.
     */
    public EnemyStateStand(EnemyJA4 enemy, EnemyStateManager manager, int id) {
        super(enemy, manager, id);
    }

    @Override
    public void onEnter(EnemyState previous) {
        // Turning toward the player is skipped only when entering from state id 1; every other
        // predecessor turns on each update. The previous state must be non-null here.
        shouldFacePlayer = previous.id != 1;

        this.enemy.stopHorizontalMotion();
        idleAnimPending = false;
        this.enemy.animation.play(this.enemy.pickIdleAnim(), true, 1);
    }

    @Override
    public void onAnimationEnd(int eventID) {
        this.enemy.animation.play(this.enemy.pickIdleAnim(), true, 1);
        idleAnimPending = true;
    }

    @Override
    public void onCustomEvent(int eventID, float parameter, String description) {
    }

    @Override
    public void onExit(EnemyState next) {
    }

    @Override
    public EnemyState update() {
        if (shouldFacePlayer)
            this.enemy.facePlayer();
        return chooseNextState();
    }

    /**
     * Determines what state should follow Stand. Priority order: death ->
     * ranged attack -> melee attack -> chase range -> ground movement -> remain
     * standing.
     */
    public EnemyState chooseNextState() {
        // An alerted enemy holds its stand until the idle clip has finished once. An unalerted
        // enemy evaluates its transitions on every update.
        if (!idleAnimPending && alerted)
            return null;

        // A running remove timer outranks every attack check. It forces HP to zero and goes to
        // state 11.
        if (this.enemy.isRemoveTimerActive()) {
            this.enemy.currentHP = 0;
            return this.enemy.stateManager.getStateForTransition(11);
        }

        if (this.enemy.canAttackPlayer(this.enemy.shootRange, 2))
            return stateManager.getDefaultState();

        if (this.enemy.canAttackPlayer(this.enemy.attackRange, 0))
            return this.enemy.nextAttackState();

        if (this.enemy.canAttackPlayer(this.enemy.chaseRange, 4))
            return stateManager.getStateForTransition(25);

        // Ground movement is offered only when both speed and patrol range are nonzero. Otherwise
        // null keeps the enemy standing.
        if (this.enemy.movementSpeed != 0 && this.enemy.patrolRange != 0)
            return stateManager.chooseGroundState();

        return null;
    }
}
