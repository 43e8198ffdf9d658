package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.newgameproject.views.ViewGamePlay;

/**
 * Entered when the player grabs this enemy.
 * The enemy follows the position and rotation of the player's enemyBone every tick.
 */
public class EnemyStateGrabbed extends EnemyState {

    public EnemyStateGrabbed(EnemyJA4 enemy, EnemyStateManager manager, int id) {
        super(enemy, manager, id);
    }
    @Override
    public void onAnimationEnd(int animId) {

    }
    @Override
    public void onCustomEvent(int id, float level, String action) {
    }
    @Override
    public void onEnter(EnemyState prevState) {
        if(this.enemy.meleeWeapon!=null) {
            this.enemy.animation.play(Constants.EnemyAnimations.weaponGrabbed , false, -1);
        }
        else{
            this.enemy.animation.play(Constants.EnemyAnimations.grabbed , false, -1);
        }
    }

    @Override
    public void onExit(EnemyState newState) {
        // Without this reset, the rotation copied while held would carry into the next state.
        this.enemy.rotation = 0;
    }

    @Override
    public EnemyState update() {
        this.enemy.facePlayer();
        // Lock to the player's enemyBone position and rotation each tick
        this.enemy.position.posX = ViewGamePlay.getPlayer().enemyBone.getWorldX();
        this.enemy.position.posY = ViewGamePlay.getPlayer().enemyBone.getWorldY();
        // When the player faces left (-1), the bone angle is mirrored. For example, 30 degrees
        // becomes 150.
        this.enemy.rotation =  ViewGamePlay.getPlayer().facingDirection == -1 ? 180 - ViewGamePlay.getPlayer().enemyBone.getWorldRotationX() : ViewGamePlay.getPlayer().enemyBone.getWorldRotationX();
        return null; // Never auto-transitions
    }
}
