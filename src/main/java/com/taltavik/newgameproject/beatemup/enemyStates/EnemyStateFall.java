/*
 * Takes an airborne enemy from its inAir loop to a landing and then picks the next state. update
 * swaps inAir for land on the first grounded frame, onAnimationEnd sets landed when land finishes,
 * and checkTransitions reads that flag.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;

/**
 * State: FALL — Enemy is airborne and descending.
 * Once the landing animation has finished, the next state is chosen.
 */
public class EnemyStateFall extends EnemyState {

    public boolean landed;

    public EnemyStateFall(EnemyJA4 enemy, EnemyStateManager manager, int id)
    {
        super(enemy, manager, id);
    }

    @Override
    public void onEnter(EnemyState prevState) {
        this.enemy.animation.play(Constants.EnemyAnimations.inAir, false, -1);
        this.landed = false;
    }

    @Override
    public void onExit(EnemyState newState) {
    }

    @Override
    public EnemyState update() {
        // Checking for inAir makes the land animation start only once, not on every grounded
        // frame.
        if (this.enemy.isOnGround && this.enemy.animation.currentIndex == Constants.EnemyAnimations.inAir) {
            this.enemy.animation.play(Constants.EnemyAnimations.land, false, 1);
        }
        return this.checkTransitions();
    }

    @Override
    public void onAnimationEnd(int animId) {
        if (animId == Constants.EnemyAnimations.land) {
            this.landed = true;
        }
    }

    @Override
    public void onCustomEvent(int id, float level, String action) {
    }



    /**
     * Checks run in priority order. An active remove timer zeroes HP and forces transition 11, and
     * after it come shoot, attack and chase range. An enemy with zero movementSpeed or patrolRange
     * and no player in range gets null, so it stays here with landed set and is rechecked every
     * frame.
     */
    public EnemyState checkTransitions() {
        if (this.landed) {
            if(this.enemy.isRemoveTimerActive()){
                this.enemy.currentHP = 0;
                return this.enemy.stateManager.getStateForTransition(11);
            }
            else if (this.enemy.canAttackPlayer(this.enemy.shootRange, 2)) {
                return this.stateManager.getDefaultState();
            }
            else if (this.enemy.canAttackPlayer(this.enemy.attackRange, 0)) {
                return this.enemy.nextAttackState();
            }
            else if (this.enemy.canAttackPlayer(this.enemy.chaseRange, 4)) {
                return this.stateManager.getStateForTransition(25);
            }
            else if (this.enemy.movementSpeed !=0 && this.enemy.patrolRange !=0) {
                return this.stateManager.chooseGroundState();
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }
}
