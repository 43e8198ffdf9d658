/*
 * Drives a jump that fires in the air. Custom event 26 launches the enemy upward. While the enemy
 * is falling and off the ground, update swaps jump_start for shoot and disables the enemy.
 * onAnimationEnd re-enables it and loops jump_inAir when shooting ends, and the first grounded
 * frame of that loop starts jump_land. The end of jump_land sets landed for checkTransitions.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.platform.PlatformService;

/**
 * State: JUMP_SHOOT — Enemy jumps, shoots while descending in the air, then lands.
 */
public class EnemyStateJumpShoot extends EnemyState {

    // Jump
    public static float jumpSpeed = 24f; // upward launch velocity
    public final int jumpStartAnim = PlatformService.computeStringHash("jump_start");
    public final int shootAnim = PlatformService.computeStringHash("shoot");
    public final int jumpInAirAnim = PlatformService.computeStringHash("jump_inAir");
    public final int jumpLandAnim = PlatformService.computeStringHash("jump_land");
    public boolean landed = false;


    public EnemyStateJumpShoot(EnemyJA4 enemy, EnemyStateManager manager, int id) {
        super(enemy, manager, id);
    }

    @Override
    public void onEnter(EnemyState prevState) {
        this.enemy.animation.play(jumpStartAnim , true, 1);
        this.landed = false;
    }

    @Override
    public void onExit(EnemyState newState) {
        // Clears isDisabled so that leaving in the middle of the shoot animation does not leave
        // the enemy disabled.
        this.enemy.isDisabled = false;
    }

    @Override
    public EnemyState update() {
        this.enemy.facePlayer();
        // Positive Y velocity means descending, since the launch sets it negative; both swaps wait
        // for it, and the currentIndex checks keep each swap from firing twice.
        if (this.enemy.velocity.posY > 0.0f) {
            if (this.enemy.isOnGround && this.enemy.animation.currentIndex == jumpInAirAnim) {
                this.enemy.animation.play(jumpLandAnim, true, 1);
            }
            if (!this.enemy.isOnGround && this.enemy.animation.currentIndex == jumpStartAnim) {
                this.enemy.animation.play(shootAnim , true, 1);
                this.enemy.isDisabled = true;
            }
        }
        return this.checkTransitions();
    }

    @Override
    public void onAnimationEnd(int animId) {
        if (animId == shootAnim){
            this.enemy.isDisabled = false;
            this.enemy.animation.play(jumpInAirAnim , true, -1);
        }
        else if (animId == jumpLandAnim) {
            this.landed = true;
        }
}

    @Override
    public void onCustomEvent(int id, float level, String action) {
        // Jump launch
        if (id == 26) {
            // jumpSpeed is static and not final, so changing it affects every instance.
            this.enemy.velocity.posY = -jumpSpeed;
        }
        // Shoot event: look up the bullet spawners among the children
        if (id == 10 && enemy.childrenList != null) {
            for (int i = 0; i < enemy.childrenList.size(); i++) {
                Entity obj = enemy.childrenList.get(i);
                if (obj.ID == 522) {
                    BulletSpawner att = (BulletSpawner) obj;
                }
            }
        }
    }

    public EnemyState checkTransitions() {
        if (this.landed) {
            // State 4 must be an EnemyStateAttack or the cast throws. A ready combo takes priority
            // with transition 5, and with the player in neither attack nor charge range the enemy
            // falls back to transition 7.
            if ( ((EnemyStateAttack) stateManager.getStateForTransition(4)).isComboReady()) {
                return stateManager.getStateForTransition(5);
            }
            else if (this.enemy.canAttackPlayer(this.enemy.attackRange, 0)) {
                return this.enemy.nextAttackState();
            }
            else if (this.enemy.canAttackPlayer(this.enemy.chargeRange, 1)) {
                return this.enemy.nextChargeState();
            }
            else {
                return this.stateManager.getStateForTransition(7);
            }
        }
        else {
            return null;
        }
    }
}
