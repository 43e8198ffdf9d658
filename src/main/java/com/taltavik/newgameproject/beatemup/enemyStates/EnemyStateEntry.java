/*
 * Plays an enemy's entrance and hands it to normal behaviour once the entrance is over. onEnter
 * picks one of three entrances: a jump whose start and landing are animated, a barrel that waits
 * for the player to come near, or a named entry animation. Collisions stay off through the
 * entrance. The entered flag is set from onAnimationEnd and read by checkTransitions, which keeps
 * the enemy in this state until then.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;

public class EnemyStateEntry extends EnemyState {

    public static final int blankBarrelAnim      = PlatformService.computeStringHash("blank_barrel");
    public static final int entryBarrelAnim = PlatformService.computeStringHash("entry_barrel");

    public static final int jumpStartAnim = PlatformService.computeStringHash("jumpStart");
    public static final int jumpInAirAnim = PlatformService.computeStringHash("jumpInAir");
    public static final int jumpLandAnim = PlatformService.computeStringHash("jumpLand");


    /**
     * Reset to false on every onEnter; while false, checkTransitions returns null so the enemy
     * stays in the entry.
     */
    public boolean entered = false;
    public EnemyStateEntry(EnemyJA4 enemy, EnemyStateManager manager, int id)
    {
        super(enemy, manager, id);
    }

    @Override
    public void onEnter(EnemyState prevState) {
        this.entered = false;
        if (this.enemy.enterWithVelocity) {
            this.enemy.animation.play(jumpStartAnim, false, 1);
        }
        else if (this.enemy.isBreakableEntry){
            this.enemy.animation.play(blankBarrelAnim, false, -1);
        }
        else {
            this.enemy.animation.play(PlatformService.computeStringHash(this.enemy.entryAnimName), false, 1);
        }
        enemy.animation.update();
        enemy.animation.update();
        // Collisions are ignored until custom event 8 or the end of any animation other than
        // jumpStart switches the layer back to enemyLayer.
        this.enemy.collision.setLayerName("ignoreCollisions");
    }
    @Override
    public void onCustomEvent(int id, float eventTime, String eventLabel) {
        if(id == 8){
            this.enemy.collision.setLayerName("enemyLayer");
        }
    }

    @Override
    public EnemyState update() {

        if (this.enemy.isBreakableEntry) {

            float distanceToPlayer = Utility.pointDistance(this.enemy.position, ViewGamePlay.getPlayer().position);
            // isBreakableHidden makes this fire once: after the player first comes within
            // breakRadius, the barrel animation is not restarted on later frames.
            if (distanceToPlayer <= this.enemy.breakRadius && !enemy.isBreakableHidden) {
                this.enemy.isBreakableHidden = true;
                this.enemy.animation.play(entryBarrelAnim, false, 1);
            }

        }
        else if (this.enemy.enterWithVelocity && this.enemy.isOnGround) {
            // The currentIndex check stops the landing animation from restarting on every grounded
            // frame; its end then completes the entry through onAnimationEnd.
            if (this.enemy.animation.currentIndex != jumpLandAnim) {
                enemy.hasLanded = false;
                this.enemy.animation.play(jumpLandAnim, false, 1);
            }
        }

        return this.checkTransitions();
    }

    @Override
    public void onAnimationEnd(int animId) {
        if (animId == jumpStartAnim) {
            this.enemy.animation.play(jumpInAirAnim, false, -1);
                   }
        else {
            this.entered = true;
            this.enemy.collision.setLayerName("enemyLayer");
        }
    }

    @Override
    public void onExit(EnemyState newState) {
        this.enemy.resetRemoveTimer();
        this.enemy.facePlayer();
    }


    /**
     * Once entered, a player within chaseRange leads to transition 25 and anyone else to the
     * manager's ground state.
     */
    public EnemyState checkTransitions() {
        if (this.entered) {
            if (this.enemy.canAttackPlayer(this.enemy.chaseRange, 4)) {
                return this.stateManager.getStateForTransition(25);
            }
            else {
                return this.stateManager.chooseGroundState();
            }
        }
        else {
            return null;
        }
    }
}
