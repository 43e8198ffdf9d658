/*
 * Plays the dance animation. When that animation ends, it picks a shoot, melee, charge or ground
 * state by range, like the attack state but without its combo check. The manager's startDance
 * enters this state.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;

public class EnemyStateDance extends EnemyState {
    /**
     * Cleared on entry and set only when the dance animation itself ends.
     */
    public boolean danceFinished;

    public EnemyStateDance(EnemyJA4 enemy, EnemyStateManager s, int stateId) {
        super(enemy, s, stateId);
    }

    @Override
    public void onAnimationEnd(int eventId) {
        // Only the end of the dance animation counts; other animation events leave the flag unset.
        if(eventId  == Constants.EnemyAnimations.dance )
        {
            danceFinished = true;
        }
    }

    @Override
    public void onCustomEvent(int eventId, float frameStart, String data) {

    }

    @Override
    public void onEnter(EnemyState previousState) {
        enemy.animation.play(Constants.EnemyAnimations.dance,true,1);
        danceFinished = false;
    }

    @Override
    public void onExit(EnemyState nextState) {

    }

    @Override
    public EnemyState update() {
        return chooseNextState();

    }

    public EnemyState chooseNextState() {
        if(danceFinished) {

            //Look up are all possibilities
            // it can shoot
            if (enemy.canAttackPlayer(enemy.shootRange, 2))
                return stateManager.getDefaultState();
            else if (enemy.canAttackPlayer(enemy.attackRange, 0)) // it can attack
            {
                return enemy.nextAttackState();
            } else if (enemy.canAttackPlayer(enemy.chargeRange, 1)) // it should charge
                return enemy.nextChargeState();
            else // do grounded stuff
                return stateManager.chooseGroundState();
        }
        // Returning null keeps the enemy dancing until the flag is set.
        return null;
    }
}
