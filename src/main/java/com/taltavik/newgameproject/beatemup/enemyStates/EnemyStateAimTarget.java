/*
 * Aims at the player. Entering plays a start animation once; when it ends, the enemy loops the aim
 * animation, is marked as shooting and faces the player on each update. Each update counts frames
 * in the state and consecutive frames with aim blocked. chooseNextState turns those counters into
 * a melee attack, a shot, a charge or another state.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.platform.PlatformService;

public class EnemyStateAimTarget extends EnemyState {

    /**
     * aimTime counts consecutive updates with enemy.aimBlocked set and drops to 0 on any unblocked
     * update. elapsed counts all updates since entry. Both are reset on exit.
     */
    public int aimTime, elapsed;
    /**
     * Given in seconds and compared with frame counts at 60 updates per second, so the defaults
     * mean 60 and 300 updates.
     */
    public float aimDuration = 1f, timeoutSeconds = 5f;
    public boolean isAiming = false;

    public EnemyStateAimTarget(EnemyJA4 enemy, EnemyStateManager s, int stateId) {
        super(enemy, s, stateId);
    }

    @Override
    public void onAnimationEnd(int eventId) {
        isAiming = true;
        // isShooting stays true until onExit clears it.
        enemy.isShooting = true;
        enemy.animation.play(PlatformService.computeStringHash("shootTarget"), true, -1);

    }

    @Override
    public void onCustomEvent(int eventId, float frameStart, String data) {

    }


    @Override
    public void onEnter(EnemyState previousState) {
        isAiming = false;
        enemy.animation.play(PlatformService.computeStringHash("shootTargetStart"), true, 1);

    }

    @Override
    public void onExit(EnemyState nextState) {
        enemy.isShooting = false;
        aimTime = 0;
        elapsed = 0;

    }

    @Override
    public EnemyState update() {
        if (isAiming) {
            enemy.facePlayer();
        }
        if (enemy.aimBlocked)
            aimTime++;
        else aimTime = 0;
        elapsed++;
        return chooseNextState();
    }


    public EnemyState chooseNextState() {

        // ensure that this state takes less than 5 seconds
        if (elapsed > timeoutSeconds * 60.0F) {
            // After the timeout (more than 300 updates with the default 5 s), an unblocked aim
            // keeps aiming while the player is in shoot range. Otherwise it charges when in charge
            // range, or falls back to state 7.
            if (!enemy.aimBlocked) {
                // still in shooting range, keep aiming
                if (enemy.canAttackPlayer(enemy.shootRange, 2))
                    return null;
                else if (enemy.canAttackPlayer(enemy.chargeRange, 1)) // charge
                    return enemy.nextChargeState();
                else // can't do any of those -> return to ground state
                    return stateManager.getStateForTransition(7);
            }
            // aim has been blocked for long enough, shoot
            if (aimTime > aimDuration * 60.0F)
                return stateManager.getStateForTransition(16);
        }
        else if (enemy.canAttackPlayer(enemy.attackRange, 0)) {
            // Before the timeout, melee range takes priority. Failing that, a shot needs aim
            // blocked for more than aimDuration × 60 consecutive updates, so with the default 1 s
            // the 61st blocked update in a row returns state 16.
            return enemy.nextAttackState();
        } else if ((enemy.aimBlocked && aimTime > aimDuration * 60.0F))
            return stateManager.getStateForTransition(16);
        return null;
    }
}
