/*
 * Runs one melee attack. Entering faces the player, halts horizontal motion and plays the enemy's
 * melee animation, a named one if set or else the shared default. The state waits until the
 * animation-end callback sets attackFinished. It then picks the next state by checking shoot,
 * melee and charge ranges in that order, falling back to chooseGroundState. Exiting ends the
 * attack on the enemy and clears hitLanded.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.platform.PlatformService;

public class EnemyStateAttack extends EnemyState {
    public boolean attackFinished = false;
    public boolean isAttackActive = false;
    public boolean hitLanded = false;

    public EnemyStateAttack(EnemyJA4 enemy, EnemyStateManager s, int stateId) {
        super(enemy, s, stateId);
    }

    @Override
    public void onAnimationEnd(int eventId) {
        attackFinished = true;
    }

    @Override
    public void onCustomEvent(int eventId, float frameStart, String data) {
        // Any custom event marks hitLanded, but only for enemies with dropExplosiveMine set; the
        // flag then stays set until exit.
        if (enemy.dropExplosiveMine && !hitLanded) {
            hitLanded = true;
        }
    }

    @Override
    public void onEnter(EnemyState previousState) {

        enemy.facePlayer();

        // attack flags
        attackFinished = false;
        if (enemy.meleeAnimName != null)
            enemy.animation.play(PlatformService.computeStringHash(enemy.meleeAnimName), true, 1);
        else enemy.animation.play(Constants.EnemyAnimations.attackMelee, true, 1);

        enemy.stopHorizontalMotion();

        // isAttackActive starts false on each entry and only becomes true when onRecovered calls
        // setAttackActive.
        isAttackActive = false;
    }

    @Override
    public void onExit(EnemyState nextState) {
        enemy.endAttack();

        hitLanded = false;
    }

    @Override
    public void onRecovered() {
        super.onRecovered();

        // reset flags
        setAttackActive(true);
    }

    @Override
    public EnemyState update() {

        return chooseNextState();
    }

    public EnemyState chooseNextState() {

        if (attackFinished) {

            //Check for current state to determine if attack can combo
            EnemyStateAttack state = (EnemyStateAttack) stateManager.getStateForTransition(4);
            // The lookup fetches the instance registered under id 4 and also sets behaviourType.
            // In this class isComboReady returns false, so the branch to state 5 is skipped unless
            // that instance overrides it.
            if (state.isComboReady()) {
                return stateManager.getStateForTransition(5);
            }
            //Look up are all possibilities
            // it can shoot
            if (enemy.canAttackPlayer(enemy.shootRange, 2))
                return stateManager.getDefaultState();
            else if (enemy.canAttackPlayer(enemy.attackRange, 0)) // it can attack
            {
                EnemyState attackState = enemy.nextAttackState();

                // A stand state chosen as the next attack is marked alerted before being returned.
                if (attackState.id == 20)
                    ((EnemyStateStand) attackState).alerted = true;

                return attackState;
            } else if (enemy.canAttackPlayer(enemy.chargeRange, 1)) // it should charge
                return enemy.nextChargeState();
            else // do grounded stuff
                return stateManager.chooseGroundState();
        }
        // Returning null keeps the enemy in this state until the attack animation ends.
        return null;
    }

    public boolean isComboReady() {
        return false;
    }

    public void setAttackActive(boolean isActive) {

        isAttackActive = isActive;
    }
}
