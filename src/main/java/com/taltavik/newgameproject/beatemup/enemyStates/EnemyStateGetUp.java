/*
 * Plays the get-up animation after a knockdown and, once any animation end is reported, sends the
 * enemy onward. Shoot range leads to the default state and attack range to the next attack. A
 * player outside charge range leads to transition 5, and one within it to transition 1.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;

/**
 * State: GET_UP — Enemy is rising back to its feet after a knockdown.
 */
public class EnemyStateGetUp extends EnemyState{

    /**
     * Stays false until onAnimationEnd; until then checkTransitions returns null and the enemy
     * stays down in this state.
     */
    public boolean animationDone = false;
    public EnemyStateGetUp(EnemyJA4 enemy, EnemyStateManager manager, int id)
    {
        super(enemy, manager, id);
    }
    @Override
    public void onEnter(EnemyState prevState) {
        this.animationDone = false;
        this.enemy.animation.play(Constants.EnemyAnimations.getUp , false, 1);
    }

    @Override
    public void onExit(EnemyState newState) {
    }

    @Override
    public EnemyState update() {return this.checkTransitions();}

    @Override
    public void onAnimationEnd(int animId) {
        this.animationDone = true;
    }

    @Override
    public void onCustomEvent(int id, float level, String action) {
    }


    public EnemyState checkTransitions() {
        if (this.animationDone) {
            if (this.enemy.canAttackPlayer(this.enemy.shootRange, 2)) {
                return this.stateManager.getDefaultState();
            }
            else if (this.enemy.canAttackPlayer(this.enemy.attackRange, 0)) {
                return this.enemy.nextAttackState();
            }
            else if (!this.enemy.canAttackPlayer(this.enemy.chargeRange, 1)) {
                return this.stateManager.getStateForTransition(5);
            }
            else {
                return this.stateManager.getStateForTransition(1);
            }
        }
        else {
            return null;
        }
    }
}
