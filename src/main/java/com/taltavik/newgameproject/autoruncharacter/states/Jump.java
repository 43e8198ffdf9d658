/*
 * A jump state that holds the character still during the takeoff animation and launches it when
 * the animation fires event 1. It then applies gravity, probes for ground and lands while the
 * mid-air animation plays. changeState saves the horizontal speed and zeroes it. setStateType
 * moves from jump_start to jump_middle, and on jump_end it marks hasLanded and restores the speed.
 * canChangeTo lets the state machine leave only after landing. onExit drives movement in four
 * steps: gravity, ground contact, forward motion, then the landing check.
 */
package com.taltavik.newgameproject.autoruncharacter.states;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class Jump extends EnemyState {

    /**
     * Set true once jump_end is reported, and reset on each entry into the state.
     */
    public boolean hasLanded;
    /**
     * The forward speed captured on entry, restored at takeoff and again at landing.
     */
    public float savedHorizontalSpeed;
    public boolean isExiting = false;

    public Jump(Enemy e) {
        super(48, e);
    }

    /**
     * Guards against super.clearLock calling back into this method.
     */
    @Override
    public void clearLock() {
        if (isExiting) return;
        isExiting = true;
        super.clearLock();
        isExiting = false;
    }

    @Override
    public void changeState(State oldState) {
        // Saving and zeroing the speed makes the takeoff happen in place, and the speed is
        // restored later.
        savedHorizontalSpeed = enemy.velocity.posX;
        enemy.velocity.posX = 0;
        hasLanded = false;
        enemy.animation.play(enemy.jump_start, false, 1);
    }

    @Override
    public boolean canChangeTo(State newState) {
        if (hasLanded) {
            enemy.velocity.posX = savedHorizontalSpeed; // Restore forward speed
        }
        return hasLanded;
    }


    @Override
    public void setStateType(int type) {
        // When the takeoff animation reports jump_start, play switches to the mid-air animation.
        if (type == enemy.jump_start) {
            enemy.animation.play(enemy.jump_middle, false, -1);
        } else if (type == enemy.jump_end) {
            hasLanded = true;
            enemy.velocity.posX = savedHorizontalSpeed; // Resume forward walking after landing
        }
    }

    @Override
    public void updateForObject(GameObject go) {
    }

    @Override
    public void onEvent(int event_id, float value, String event_val) {
        // Event 1 restores forward speed and leaves the ground. applyJumpVelocity then sets posY
        // to -jumpHeight, which is upward because gravity adds a positive amount. For example,
        // with jumpHeight 12 and gravity 1, vertical speed runs -12, -11, -10 over successive
        // onExit calls.
        if (event_id == 1) {
            enemy.velocity.posX = savedHorizontalSpeed; // Restore forward velocity on jump start
            enemy.isOnGround = false;
            applyJumpVelocity();
        }
    }

    private void applyJumpVelocity() {
        enemy.velocity.posY = -enemy.jumpHeight;
    }

    @Override
    public void onExit() {
        applyGravity();
        updateGroundContact();
        EnemyUtils.moveForward(enemy);
        landIfGrounded();
    }

    private void applyGravity() {
        enemy.velocity.posY += enemy.gravity;
        // Caps the fall speed; for example, with maxVelocityY 15 the speed never goes above 15 per
        // step.
        if (enemy.velocity.posY > enemy.maxVelocityY) enemy.velocity.posY = enemy.maxVelocityY;
        enemy.position.posY += enemy.velocity.posY;
    }

    /**
     * Returns the map polygon under the foot point, or null when the character is on a
     * special-item parent or not supported by ground.
     */
    public CollisionPoly updateGroundContact() {
        float distToGround = enemy.calculateDistFromCenterToBottomCollider();
        // On a special-item parent only isOnGround is set, and no map polygon is probed.
        if (Constants.isSpecialItemId(enemy.parent.ID)) {
            Collision c = enemy.parent.gameObject.collision;
            if (c != null) {
                // On a special-item parent, the parent's collider is probed at two foot points:
                // half of getShapeWidth ahead, then behind.
                enemy.isOnGround = c.containsPoint(enemy.position.posX + enemy.movingDirection * enemy.collision.getShapeWidth() * .5f, enemy.position.posY + distToGround);
                if (!enemy.isOnGround) {
                    enemy.isOnGround = enemy.parent.gameObject.collision.containsPoint(enemy.position.posX - enemy.movingDirection * enemy.collision.getShapeWidth() * .5f, enemy.position.posY + distToGround);
                }
                return null;
            }
        }
        float footPosY = enemy.position.posY + distToGround, footPosX = enemy.position.posX;
        enemy.collPosEnemy.add(new Point(footPosX, footPosY));
        DictionaryKeyValue cellEntities = PolygonMap.getInstance().getCellEntities(footPosX, footPosY);
        CollisionPoly poly = PolygonMap.getInstance().getCollisionPolyAtMask(footPosX, footPosY, CollisionPoly.FLAG_IGNORE_ENEMY);
        // When more than one entity shares the cell, each other hurting polygon that contains the
        // foot point deals its damage as well.
        if (cellEntities != null && cellEntities.size() > 1) {
            Iterator it = cellEntities.iterator();
            while (it.moveNext()) {
                CollisionPoly entityPoly = (CollisionPoly) cellEntities.get((Integer) it.getCurrent());
                if (entityPoly != poly && (entityPoly.hurtNoCollision || entityPoly.hurtCollider) && entityPoly.containsPointInside(footPosX, footPosY)) {
                    enemy.takeDamage(null, entityPoly.damage);
                }
            }
        }
        if (poly != null) {
            if (poly.deathCollider) {
                if (poly.shock) {
                    enemy.takeDamage(null, 9999);
                } else {
                    // Sets movingDirection toward the side the polygon's origin is on and turns
                    // facing the other way. For example, with origin x 500 and posX 400, moving
                    // becomes 1 and facing becomes -1.
                    enemy.movingDirection = poly.origin[0] > enemy.position.posX ? 1 : -1;
                    enemy.facingDirection = enemy.movingDirection * -1;
                    enemy.takeDamage(null, 9999);
                }
                return poly;
            } else if (poly.hurtCollider || poly.hurtNoCollision) {
                enemy.takeDamage(null, poly.damage);
                if (poly.hurtNoCollision) {
                    enemy.isOnGround = false;
                    return null;
                }
            } else if (poly.ignoreTopAndSide && poly.ignoreTop) {
                poly.movingDecoration.addChild(enemy);
            } else if (poly.quickSandVelocityY != 0) {
                EnemyUtils.bounceOffPoly(enemy, poly);
                return poly;
            }
            // Takes whichever y in the polygon's range at footPosX is closest to the foot, then
            // rounds the position up so the bottom of the collider rests on it. For example,
            // groundY 300.4 with distToGround 40 gives ceil(260.4) = 261.
            float groundY = Utility.closestValue(poly.getYRange(footPosX), footPosY);
            enemy.position.posY = (float) Math.ceil(((groundY) - distToGround));
            enemy.isOnGround = true;
            return poly;
        }
        enemy.isOnGround = false;
        return null;
    }

    /**
     * Landing triggers only during the mid-air animation, so touching ground during takeoff does
     * nothing. Speed stays zero until jump_end is reported.
     */
    public final void landIfGrounded() {
        if (enemy.isOnGround && enemy.animation.currentIndex == enemy.jump_middle) {
            enemy.velocity.posX = 0;
            enemy.animation.play(enemy.jump_end, false, 1);
        }
    }
}
