/*
 * Makes an enemy leap up out of water and come back down. Entering sets posY velocity to
 * -jumpHeight, rotation to -90 and targetRotation to -270, and clears landed and reachedApex.
 * Until reachedApex is set, each onExit call steps rotation and applies gravity. After that, each
 * call resets rotation until it is close to initialRotation, which sets landed. canChangeTo
 * refuses every transition until landed is true.
 */
package com.taltavik.newgameproject.enemies.states.commonWater;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class JumpWater extends EnemyState {
    public boolean landed, reachedApex;
    public float targetRotation;
    public boolean exiting = false;

    public JumpWater(Enemy enemy) {
        super(48, enemy);
    }


    /**
     * The exiting flag makes a nested clearLock call, made while the parent's clearLock is
     * running, return at once, so the parent's work runs once per outer call.
     */
    @Override
    public void clearLock() {
        if (exiting) {
            return; // guards against re-entrant calls
        }

        exiting = true;
        super.clearLock();
        exiting = false;
    }

    @Override
    public void setStateType(int animKey) {

    }

    @Override
    public void onEvent(int event, float frame, String stringValue) {

    }

    @Override
    public void changeState(State previousState) {
        enemy.animation.play(enemy.jump_start, true, -1);
        enemy.velocity.posY = -enemy.jumpHeight;
        enemy.facePlayer();
        enemy.rotation = -90;
        targetRotation = -270;

        landed = false;
        reachedApex = false;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return landed;
    }

    @Override
    public void updateForObject(GameObject g) {

    }

    @Override
    public void onExit() {
        if (reachedApex) {
            enemy.resetRotation();
            // Landing requires rotation within rotationAngle of initialRotation; resetRotation is
            // applied on every call until that holds.
            if (Math.abs(enemy.rotation - enemy.initialRotation) < enemy.rotationAngle) {
                landed = true;
            }
        } else {
            float yDiff = Math.abs(enemy.position.posY - enemy.initialPosition.posY);
            // Example: with maxVelocityY at 12, the flag is set once posY is within 12 of the
            // starting posY while posY velocity is positive.
            if (yDiff < enemy.maxVelocityY && enemy.velocity.posY > 0) { // the maxVelocity serves as the threshold
                reachedApex = true;
            }

            // Rotation steps by rotationAngle only while posY velocity exceeds gravity, and stops
            // only when it equals targetRotation exactly.
            if (enemy.velocity.posY > enemy.gravity) {
                if (enemy.rotation != targetRotation) {
                    enemy.rotation -= enemy.rotationAngle;
                }
            }
            EnemyUtils.applyGravity(enemy);
        }
    }
}
