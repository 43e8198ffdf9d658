/*
 * A jump-and-spin attack state: the enemy jumps using the dash animations, hovers at the apex
 * firing attackLoop shots whose directions step around a full circle, then falls. changeState
 * starts the jump, and setStateType moves to the next phase as each animation finishes. onExit
 * holds the enemy at the apex while shots remain, and onEvent fires one shot per event while
 * hovering. canChangeTo lets the state end only after the landing animation has finished.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.spiky;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class JumpSpinShoot extends EnemyState {

    /**
     * Set from attackLoop on entry and counted down once per shot.
     */
    public int shotsRemaining = 0;
    public boolean shotsFinished;
    /**
     * The direction of the next shot, in degrees, starting at 0.
     */
    public float spinAngle;

    public boolean jumpFinished;

    public boolean deallocating = false;
    public JumpSpinShoot(Enemy enemy) {
        super(53, enemy);
    }

    @Override
    public void clearLock() {
        // Stops a nested call from re-entering super.clearLock.
        if (deallocating) {
            return;
        }
        deallocating = true;
        super.clearLock();
        deallocating = false;
    }

    @Override
    public void setStateType(int attackTypeID) {
        if(attackTypeID == enemy.dash_anim_start) {
            // Negative Y velocity moves the enemy upward: with jumpHeight 12, velocity.posY
            // becomes -12. The position is also lifted by a tenth of the collision height.
            enemy.animation.play(enemy.dash_anim_middle, true, -1);
            enemy.velocity.posY = -enemy.jumpHeight;
            enemy.isOnGround = false;
            enemy.position.posY -= enemy.collision.getHeight() * 0.1;
            shotsFinished = false;
        }

        else if(attackTypeID == enemy.dash_anim_middle) {
            enemy.animation.play(enemy.dash_anim_end, false, 1);
        }

        else if(attackTypeID == enemy.dash_anim_end) {
            jumpFinished = true;
        }
    }

    @Override
    public void onEvent(int trackID, float totalAnimCount, String event) {
        // Zero gravity means the enemy is hovering at the top of its jump
        if(enemy.gravity == 0) {
            enemy.gravity = 0.2f;
            if(shotsRemaining > 0) {
                shotsRemaining--;
                enemy.shoot(new Point(Utility.cosDeg(spinAngle),Utility.sinDeg(spinAngle)), 1);
                SoundManager.playSoundWithLoop(Constants.SOUND.turretShootSound, false);
                // With attackLoop 8, the shots go out at 0, 45, 90 … 315 degrees. This line runs
                // only while shotsRemaining > 0, and that count starts from attackLoop, so an
                // attackLoop of 0 fires nothing and never reaches the division.
                spinAngle += (float) (360 / enemy.attackLoop);
            }
            else {
                shotsFinished = true;
            }
            enemy.animation.play(enemy.dash_anim_middle, true, 4);
        }
    }

    @Override
    public void changeState(State oldState) {
        // Resets the counters for each new use, since a state object can be entered more than
        // once.
        enemy.animation.play(enemy.dash_anim_start, false, 1);
        shotsRemaining = enemy.attackLoop;
        jumpFinished = false;
        if(enemy.checkBothSide) {
            enemy.facePlayer();
        }
        spinAngle = 0;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        // Restores normal gravity, so a transition never leaves the enemy with zero gravity.
        enemy.gravity = 0.2f;
        return jumpFinished;
    }

    @Override
    public void updateForObject(GameObject obj) {

    }

    @Override
    public void onExit() {
        // Hold the enemy in the air at the jump's apex until all shots are fired
        if(enemy.velocity.posY >= 0 && !shotsFinished && !enemy.isOnGround) {
            enemy.gravity = 0;
            enemy.velocity.posY = 0;
        }
        // Gravity and ground snapping run each time this is called, including while the enemy is
        // hovering.
        EnemyUtils.applyGravity(enemy);
        EnemyUtils.snapToGround(enemy);
    }
}
