/*
 * Handles the hit reaction. onEnter picks a hurt animation, halts the enemy and may start a short
 * knockback along the player's facing direction. update moves the enemy until that distance is
 * covered. The state can only be left after the hurt animation has ended and hurtTimer is not
 * running. stunned is set when the animation ends and cleared by custom event 21 or by the timer
 * firing.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.newgameproject.views.ViewGamePlay;

/**
 * State: HURT — Enemy took a hit and is stunned for one animation.
 *
 * Once the animation has finished and the hurt timer is not running:
 *  1. Player in SHOOT range   → default state.
 *  2. Player in ATTACK range  → ATTACK.
 *  3. Player in CHARGE range  → CHARGE.
 *  4. Fallback                → ground state.
 */
public class EnemyStateHurt extends EnemyStateMoveAbstract {

    public EnemyStateHurt(EnemyJA4 enemy, EnemyStateManager manager, int id) {
        super(enemy, manager, id);
    }

    public float startX = 0;
    /**
     * Horizontal distance from startX at which update halts the knockback; a value of 0 halts it
     * on the first update.
     */
    public float knockbackDistance = 0;
    /**
     * When tick reports true, the stun and spawn flags are cleared and the timer is stopped.
     */
    public Timer hurtTimer = new Timer(0.4f);
    public boolean active;
    public boolean stunned;

    @Override
    public void onEnter(EnemyState prevState) {
        this.stunned = false;
        this.enemy.facePlayer();
        this.active = false;

        // Enemies spawned by a parent play the jump-over hurt animation and get no knockback; the
        // flag is cleared at the end of onEnter, so only the first hit after spawning gets this.
        if(this.enemy.wasSpawnedByParent){
            if (this.enemy.wasSpawnedByParent) {
                this.enemy.animation.play(Constants.EnemyAnimations.hurtJumpover, true, 1);
            }
        }
        else{
            this.enemy.animation.play(this.enemy.pickHurtAnim(), true, 1);
        }
        this.enemy.stopHorizontalMotion();
        this.enemy.velocity.posY = 0;
        setFacingSpeed(0);

        this.startX = this.enemy.position.posX;
        // Knock back only when the player is closer than 120 units
        float distance  = 120 - Utility.absDifference(startX, ViewGamePlay.getPlayer().position.posX);
        if (distance < 120 && distance > 0 && !this.enemy.wasSpawnedByParent) {
            this.knockbackDistance = distance / 3;
            setFacingSpeed(ViewGamePlay.getPlayer().facingDirection * knockbackDistance / 15);
        } else {
            this.knockbackDistance = 0;
        }
        this.enemy.wasSpawnedByParent = false;
    }

    @Override
    public void onExit(EnemyState newState) {
        this.enemy.wasSpawnedByParent = false;

    }

    @Override
    public EnemyState update() {
        if(this.hurtTimer.tick()){
            this.enemy.wasSpawnedByParent = false;
            this.stunned =false;
            this.hurtTimer.stop();
        }
        // Motion stops once the enemy has moved knockbackDistance from startX, at once when that
        // is 0, and always for airborne-entry enemies.
        if(Utility.absDifference(this.startX, this.enemy.position.posX) >= this.knockbackDistance || this.enemy.isAirborneEntry) {
            this.enemy.stopHorizontalMotion();
            setFacingSpeed(0);
        }
        this.applyMovement(false);

        return this.checkTransitions();
    }

    @Override
    public void applyMovement(boolean useDeltaTime) {
        // Auto-moving enemies move by velocity times movingDirection and deltaTime; other enemies
        // use the base movement only while hasLanded is false.
        if(this.enemy.isAutoMoving) {
            this.enemy.position.posX += this.enemy.velocity.posX * this.enemy.movingDirection * this.enemy.deltaTime;
            this.enemy.movingDirection = (Utility.signOrDefault(this.enemy.velocity.posX * this.enemy.movingDirection, this.enemy.movingDirection));
        }else {
            if (!this.enemy.hasLanded) {
                super.applyMovement(useDeltaTime);
            }
        }
    }

    @Override
    public void onAnimationEnd(int animId) {
        this.active = true;
        this.stunned = true;
    }

    @Override
    public void onCustomEvent(int id, float level, String action) {
        if(id == 21){
            this.stunned = false;
        }
    }


    public EnemyState checkTransitions() {
        // Animation finished.
        if (this.active) {
            // Both the ended animation and a stopped timer are required, and the fallback is the
            // manager's ground state.
            if (!this.hurtTimer.isRunning()) {
                if (this.enemy.canAttackPlayer(this.enemy.shootRange, 2)) {
                    return this.stateManager.getDefaultState();
                } else if (this.enemy.canAttackPlayer(this.enemy.attackRange, 0)) {
                    return this.enemy.nextAttackState();
                } else if (this.enemy.canAttackPlayer(this.enemy.chargeRange, 1)) {
                    return this.enemy.nextChargeState();
                } else {
                        return this.stateManager.chooseGroundState();
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
