/*
 * Runs a ranged attack. Entry faces the player, stops horizontal motion and plays the shoot clip,
 * using shootAnimName if it is set. Each custom event from the clip either resets the offset timer
 * when the enemy is in shoot range or activates its child bullet spawners. The clip's end sets
 * shotFired, after which chooseNextState picks a follow-up, and onExit always calls endAttack.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.platform.PlatformService;

public class EnemyStateShoot extends EnemyState {

    public boolean shotFired = false;
    public boolean spawnerActive = false;

    public EnemyStateShoot(EnemyJA4 enemy, EnemyStateManager storage, int stateId) {
        super(enemy, storage, stateId);
    }

    @Override
    public void onEnter(EnemyState previousState) {
        enemy.facePlayer();
        shotFired = false;

        if (enemy.shootAnimName != null) {
            enemy.animation.play(PlatformService.computeStringHash(enemy.shootAnimName), true, 1);
        } else {
            enemy.animation.play(Constants.EnemyAnimations.attackShoot, true, 1);
        }
        enemy.stopHorizontalMotion();
        spawnerActive = false;

    }

    @Override
    public void onExit(EnemyState nextState) {
        enemy.endAttack();
    }

    @Override
    public void onAnimationEnd(int animationId) {
        shotFired = true;
    }

    @Override
    public void onCustomEvent(int eventId, float eventTime, String eventName) {
        // eventId is not checked, so every custom event of the clip triggers this.
        if (enemy.isInShootRange) {
            enemy.resetOffsetTimer();

        } else if (enemy.childrenList != null) {

            for (int i = 0; i < enemy.childrenList.size(); i++) {
                Entity entity = enemy.childrenList.get(i);
                // Only children with ID 522 are treated as spawners; the entry spawner and
                // spawners without a parent bone are skipped.
                if (entity.ID == 522) {
                    BulletSpawner spawner = (BulletSpawner) entity;

                    if (!spawner.name.equals(enemy.entryBulletSpawnerName) && spawner.parentBone != null) {
                        spawner.activateSpawner();
                    }
                }
            }
        }

        if (enemy.isBoomerang) {
        }
    }

    @Override
    public EnemyState update() {
        return chooseNextState();
    }

    public EnemyState chooseNextState() {
        if (shotFired) {
            // While recovering, only the check below can leave. Otherwise the state holds and
            // retries on each update, because shotFired stays set.
            if (!enemy.isRecovering) {
                if (enemy.canAttackPlayer(enemy.shootRange, 2)) {
                    EnemyState newState = enemy.nextShootState();
                    // A follow-up of state 20 is cast to EnemyStateStand and marked alerted before
                    // it is returned.
                    if (newState.id == 20) {
                        ((EnemyStateStand) newState).alerted = true;
                    }
                    return newState;
                }

                // State 4 is cast to EnemyStateAttack to ask whether a combo is ready; if so,
                // transition 5 comes before the melee and charge checks.
                EnemyStateAttack enemyStateAttack = (EnemyStateAttack) stateManager.getStateForTransition(4);
                if (enemyStateAttack.isComboReady()) {
                    return stateManager.getStateForTransition(5);
                }

                if (enemy.canAttackPlayer(enemy.attackRange, 0)) {
                    return enemy.nextAttackState();
                }

                if (enemy.canAttackPlayer(enemy.chargeRange, 1)) {
                    return enemy.nextChargeState();
                }


                return stateManager.chooseGroundState();
            }
            if (enemy.canAttackPlayer(enemy.attackRange, 2)) {
                return stateManager.getDefaultState();
            }
        }
        return null;
    }
}
