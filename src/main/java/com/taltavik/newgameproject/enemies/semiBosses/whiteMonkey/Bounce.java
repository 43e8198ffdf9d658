/*
 * Runs the white monkey's bouncing jump. Entering plays the jump start with no horizontal speed
 * and faces the player, and animation event 1 launches the jump. onExit then moves the monkey,
 * applies gravity and, when it lands from the in-air loop, picks the next animation. Each wall hit
 * flips its direction and adds to completedAttackCycles; from the second hit on, hasTurned is set.
 * Only the end of jump_end or the stunned transition sets landed, which canChangeTo requires.
 */
package com.taltavik.newgameproject.enemies.semiBosses.whiteMonkey;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.commonGround.JumpPatrol;
import com.taltavik.newgameproject.views.ViewGamePlay;

/**
 * White monkey jump state with custom air bounce behavior.
 */
public class Bounce extends JumpPatrol {
    public boolean landed;
    public boolean hasTurned;
    public boolean isExiting = false;

    public Bounce(Enemy enemy) {
        super(enemy);
    }

    /**
     * Adds gravity to vertical velocity and caps it at maxVelocityY; for example, velocity 9,
     * gravity 2 and a cap of 10 give 11, which is clamped to 10.
     */
    private void applyGravity() {
        Enemy enemy = this.enemy;
        Point point = enemy.velocity;
        float f = point.posY + enemy.gravity;
        point.posY = f;
        float f2 = enemy.maxVelocityY;
        if (f > f2) {
            point.posY = f2;
        }
    }

    @Override
    public void clearLock() {

        if(isExiting)
            return;

        isExiting = false;
    }


    @Override
    public void setStateType(int animationEventIndex) {
        Enemy enemy = this.enemy;
        int i = enemy.jump_start;
        // The jump start and the bounce both lead into the in-air animation, while the two landing
        // animations release the state through landed.
        if (animationEventIndex == i || animationEventIndex == enemy.jump_middle) {
            enemy.animation.play(enemy.jump_inAir, false, 2);
        } else if (animationEventIndex == enemy.jump_end || animationEventIndex == Constants.WHITE_MONKEY.jumpToStunned) {
            this.landed = true;
        }
    }

    @Override
    public void onEvent(int eventIndex, float scheduledTime, String eventName) {
        if (eventIndex == 1) {
            launchJump();
            int i = VFX.PLAYER_JUMP_FORWARD;
            Enemy enemy = this.enemy;
            VFX.createVFX(i, enemy.position.posX, enemy.collision.getMaxY(), false, 1, 0.0f, 1.0f, this.enemy.facingDirection == -1, this.enemy);
        }
    }

    @Override
    public void changeState(State previousState) {
        // The entry edge check needs the polygon map's grid, and it runs before
        // completedAttackCycles is reset below, so a wall hit here counts against the old value.
        if (PolygonMap.getInstance().grid != null) {
            moveAndTurnAtEdge(this.enemy);
        }
        Enemy enemy = this.enemy;
        enemy.animation.play(enemy.jump_start, false, 1);
        Enemy enemy2 = this.enemy;
        // Horizontal speed stays zero until launchJump replaces the velocity, so the monkey does
        // not slide during the start animation.
        enemy2.velocity.posX = 0.0f;
        this.landed = false;
        this.hasTurned = false;
        enemy2.playerCollision = false;
        enemy2.completedAttackCycles = 0;
        enemy2.facePlayer();
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return this.landed;
    }

    @Override
    public void updateForObject(GameObject gameObject) {
        if (gameObject.ID == ViewGamePlay.player.ID) {
        }
    }

    @Override
    public void onExit() {
        moveAndTurnAtEdge(this.enemy);
        Enemy enemy = this.enemy;
        if (!enemy.isOnGround) {
            Point point = enemy.position;
            point.posY += enemy.velocity.posY;
        }
        applyGravity();
        snapToGround();
        Enemy enemy2 = this.enemy;
        if (enemy2.isOnGround) {
            int i = enemy2.animation.currentIndex;
            Enemy enemy3 = this.enemy;
            // Requiring the in-air animation makes the landing animation start once, not on every
            // grounded call, because playLandAnimation changes the current animation.
            if (i == enemy3.jump_inAir) {
                playLandAnimation();
            }
        }
    }

    @Override
    public void moveAndTurnAtEdge(Enemy enemy) {
        EnemyUtils.updateForwardMovement(enemy, true);
        if (enemy.canMoveForward) {
            enemy.position.posX += enemy.movingDirection * enemy.velocity.posX;
            return;
        }
        enemy.movingDirection *= -1;
        enemy.facingDirection *= -1;
        SoundManager.playSoundWithLoop(Constants.SOUND.monkeyLandSound, false);
        // Example: the first wall hit sees a count of 0, so it only flips direction and sets the
        // count to 1. The second hit sees 1, so it sets hasTurned, cuts speed from 6 to 2 and sets
        // the count to 2.
        int completedAttackCycles = enemy.completedAttackCycles;
        if (completedAttackCycles >= 1) {
            this.hasTurned = true;
            enemy.velocity.posX /= 3.0f;
        }
        enemy.completedAttackCycles = completedAttackCycles + 1;
    }

    @Override
    public void launchJump() {
        Enemy enemy = this.enemy;
        enemy.isOnGround = false;
        enemy.velocity = Utility.launchVelocity(enemy.jumpHeight, enemy.jumpRange, enemy.gravity);
    }

    @Override
    public void playLandAnimation() {
        // Before the turn-marking wall hit, the monkey bounces again. After it, a landing that hit
        // the player ends in jump_end and a miss ends in the stunned transition.
        if (!this.hasTurned) {
            Enemy enemy = this.enemy;
            enemy.animation.play(enemy.jump_middle, false, 1);
        } else {
            Enemy enemy2 = this.enemy;
            if (enemy2.playerCollision) {
                enemy2.animation.play(enemy2.jump_end, false, 1);
            } else {
                enemy2.animation.play(Constants.WHITE_MONKEY.jumpToStunned, false, 1);
            }
        }
        this.enemy.velocity.posX = 0.0f;
    }
}
