/*
 * Plays the boomerang collect animation once. When it ends, the next state is chosen in the same
 * order as in the attack state: combo check, then shoot, melee and charge ranges. Unlike the
 * attack state, it falls back to state 7 rather than to chooseGroundState.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.platform.PlatformService;

public class EnemyStateBoomerangCollect extends EnemyState {
    public final int collectAnimation = PlatformService.computeStringHash("boomerrangCollect");
    /**
     * Set by the animation end and cleared on each entry, so each entry waits for a fresh
     * animation end.
     */
    public boolean collectFinished;

    public EnemyStateBoomerangCollect(EnemyJA4 enemy, EnemyStateManager s, int stateId) {
        super(enemy, s, stateId);
    }

    @Override
    public void onAnimationEnd(int eventId) {
        collectFinished = true;
    }

    @Override
    public void onCustomEvent(int eventId, float frameStart, String data) {

    }

    @Override
    public void onEnter(EnemyState previousState) {
        collectFinished = false;
        enemy.animation.play(collectAnimation, false, 1);
    }

    @Override
    public void onExit(EnemyState nextState) {

    }

    @Override
    public EnemyState update() {
        return chooseNextState();
    }

    public EnemyState chooseNextState() {
        if (collectFinished) {

            //Check for current state to determine if attack can combo
            EnemyStateAttack state = (EnemyStateAttack) stateManager.getStateForTransition(4);
            // Reads the combo flag from the attack instance under id 4; the lookup also sets
            // behaviourType.
            if (state.isComboReady()) {
                return stateManager.getStateForTransition(5);
            }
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
                return stateManager.getStateForTransition(7);
        }
        // Returning null keeps the enemy here until the collect animation finishes.
        return null;
    }
}
