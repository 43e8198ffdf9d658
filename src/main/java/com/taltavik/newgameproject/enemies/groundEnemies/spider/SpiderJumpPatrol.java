/*
 * Runs a spider that patrols by repeated jumps. On entry it stops horizontal motion and plays the
 * start animation, and an animation event with id 1 sets the launch velocity. onExit holds the
 * motion step: gravity, ground contact against the polygon map, moving or turning, then the middle
 * and land animations. setStateType receives an animation index and plays the next one, cycling
 * start, middle, in-air and end. While grounded the forward probe reaches jumpRange ahead, and
 * hazard polygons under or ahead of the spider deal damage.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.spider;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class SpiderJumpPatrol extends EnemyState {


    /**
     * Set when the start index arrives in setStateType and cleared by playJumpMiddleAnim, so the
     * middle animation plays once per jump.
     */
    public boolean jumpStarted;

    public SpiderJumpPatrol(Enemy gameObject) {
        // Type 6 is one of the types for which EnemySpider hides the chain and swaps in ground
        // hurt animations.
        super(6, gameObject);
    }


    @Override

    public void setStateType(int type) {
        // Start arms jumpStarted, middle starts the looping in-air animation, in-air plays the
        // land animation, and end starts the next jump.
        if (type == enemy.jump_start) {
            jumpStarted = true;
        } else if (type == enemy.jump_middle) {
            enemy.animation.play(enemy.jump_inAir, false, -1);
        } else if (type == enemy.jump_inAir) {
            enemy.animation.play(enemy.jump_end, false, 1);
        } else if (type == enemy.jump_end) {
            enemy.animation.play(enemy.jump_start, false, 1);
        }
    }

    @Override
    public void onEvent(int id, float animTime, String event) {
        // Event id 1 launches; the dust effect spawns at the collision's max Y and is mirrored
        // when facingDirection is -1.
        if (id == 1) {
            launchJump();
            VFX.createVFX(VFX.PLAYER_JUMP_FORWARD, enemy.position.posX, enemy.collision.getMaxY(), false, 1, 0, 1, enemy.facingDirection == -1, enemy);
        }
    }
    @Override
    public void changeState(State prevState) {
        // Turns around on entry if the way ahead is blocked; velocity.posX is then zeroed so the
        // spider waits for the launch event.
        moveOrTurn();

        enemy.animation.play(enemy.jump_start, true, 1);
        enemy.velocity.posX = 0;
    }

    @Override
    public boolean canChangeTo(State toState) {
        // Always allows the change, restoring initialVelocity as a side effect because launchJump
        // replaced the velocity.
        enemy.velocity.set(enemy.initialVelocity);
        return true;

    }

    @Override
    public void updateForObject(GameObject parent) {

    }

    @Override
    public void onExit() {
        // Gravity and ground contact come first so moveOrTurn and landIfGrounded see this step's
        // isOnGround.
        applyGravity();
        updateGroundContact();
        moveOrTurn();
        playJumpMiddleAnim();
        landIfGrounded();
    }

    private void applyGravity() {
        // Example: velocity.posY 7, gravity 2 and maxVelocityY 8 give 9, clamped to 8, and the
        // position moves 8.
        enemy.velocity.posY += enemy.gravity;
        if (enemy.velocity.posY > enemy.maxVelocityY) enemy.velocity.posY = enemy.maxVelocityY;
        enemy.position.posY += enemy.velocity.posY;
    }

    private void updateGroundContact() {
        // collHH is the distance from position to the collision's max Y. The probe sits that far
        // out plus one maxVelocityY step, so ground is found before the next step could pass it.
        float collHH =  Math.abs(enemy.collision.getMaxY() - enemy.position.posY);
        float x = enemy.position.posX;
        float y = enemy.position.posY + collHH + enemy.maxVelocityY;
        // standing on a parent object: check its collision under both edges
        if (Constants.isSpecialItemId(enemy.parent.ID)) {
            if (enemy.parent.gameObject.collision != null) {
                float w2 = enemy.movingDirection * enemy.collision.getShapeWidth() * 0.5f;
                enemy.isOnGround = enemy.parent.gameObject.collision.containsPoint(x + w2, y) || enemy.parent.gameObject.collision.containsPoint(x - w2, y);
            }
        }

        // When the cell holds more than one polygon, each hurt polygon that contains the probe
        // point deals its damage, except the one picked as ground.
        DictionaryKeyValue<Integer, CollisionPoly> polygons = PolygonMap.getInstance().getCellEntities(x, y);
        CollisionPoly collisionPoly = PolygonMap.getInstance().getCollisionPolyAtMask(x, y, CollisionPoly.FLAG_IGNORE_ENEMY);
        if (polygons != null && polygons.size() > 1) {
            for (Iterator<Integer> it = polygons.iterator(); it.moveNext(); ) {
                CollisionPoly coll = polygons.get(it.getCurrent());
                if (coll == collisionPoly || !coll.hurtNoCollision && !coll.hurtCollider || !coll.containsPointInside(x, y)) {
                    continue;
                }
                enemy.takeDamage(null, coll.damage);
            }
        }

        if (collisionPoly != null) {
            // Death polygons deal 9999 damage; non-shock ones also point movingDirection toward
            // the polygon's origin x and face the other way.
            if (collisionPoly.deathCollider) {

                if (collisionPoly.shock) {
                    enemy.takeDamage(null, 9999);
                } else {
                    enemy.movingDirection = collisionPoly.origin[0] > x ? 1 : -1;
                    enemy.facingDirection = -1 * enemy.movingDirection;
                    enemy.takeDamage(null, 9999);
                }
            } else if (collisionPoly.hurtCollider || collisionPoly.hurtNoCollision) {
                enemy.takeDamage(null, collisionPoly.damage);
                if (collisionPoly.hurtNoCollision) {
                    enemy.isOnGround = false;
                }
            } else {
                // Polygons with both ignoreTopAndSide and ignoreTop adopt the spider as a child of
                // their moving decoration; quicksand polygons with a nonzero quickSandVelocityY
                // bounce it instead.
                if (collisionPoly.ignoreTopAndSide && collisionPoly.ignoreTop) {
                    collisionPoly.movingDecoration.addChild(enemy);
                } else if (collisionPoly.quickSandVelocityY != 0) {
                    EnemyUtils.bounceOffPoly(enemy, collisionPoly);
                }
            }
            // Snaps to the surface y nearest the probe: a surface at 500.3 and collHH 40 give posY
            // ceil(460.3) = 461.
            y = Utility.closestValue(collisionPoly.getYRange(x), y);
            enemy.position.posY = (float) Math.ceil(y - collHH);
            enemy.isOnGround = true;
        } else {
            enemy.isOnGround = false;
        }
    }

    private void moveOrTurn() {
        // jumpRange is how far past the front edge checkForwardPath probes while grounded.
        checkForwardPath(enemy,  enemy.jumpRange);

        if (!enemy.canMoveForward) {
            // Blocked: reverse both directions and skip this step's move.
            enemy.movingDirection = -enemy.movingDirection;
            enemy.facingDirection = -enemy.facingDirection;
        } else {
            enemy.position.posX += enemy.movingDirection * enemy.velocity.posX;
        }
    }

    private void launchJump() {
        // canChangeTo later restores initialVelocity.
        enemy.velocity = Utility.launchVelocity(enemy.jumpHeight, enemy.jumpRange, enemy.gravity);
    }

    /**
     * Once the entity is on the ground during the in-air animation, play the jump end animation
     **/
    private void landIfGrounded() {
        // Acts only while the in-air animation is current, so touching ground during the start or
        // middle animation does not cut to landing. Zeroing velocity.posX stops the glide.
        if (!enemy.isOnGround || enemy.animation.currentIndex != enemy.jump_inAir)
            return;
        enemy.velocity.posX = 0;
        enemy.animation.play(enemy.jump_end, false, 1);
    }

    public final boolean isPathBlocked(Enemy enemy,  float distAhead) {
        // x is the front edge pushed distAhead further: posX 100, width 40, distAhead 60 and
        // direction 1 give 180.
        float x = enemy.position.posX + (enemy.collision.getShapeWidth() * 0.5f) * enemy.movingDirection + distAhead * enemy.movingDirection;
        float y = enemy.position.posY + (enemy.collision.getShapeHeight() / 2);
        // The front edge, pushed distAhead further, is probed at half, 0.6 and 0.75 of getShapeHeight.
        CollisionPoly poly = PolygonMap.getInstance().getCollisionPolyAtMask(x, y, CollisionPoly.FLAG_IGNORE_ENEMY | CollisionPoly.FLAG_DEATH);

        // On a special parent item only the parent's collision is tested, at the first probe
        // point.
        if (Constants.isSpecialItemId(enemy.parent.ID))
            return enemy.parent.gameObject.collision.containsPoint(x, y);
        if (poly != null) return true;
        if (PolygonMap.getInstance().getCollisionPolyAtMask(x, enemy.position.posY + (enemy.collision.getShapeHeight() * 0.6f), CollisionPoly.FLAG_IGNORE_ENEMY | CollisionPoly.FLAG_DEATH) != null) {
            return true;
        }
        if (PolygonMap.getInstance().getCollisionPolyAtMask(x, enemy.position.posY + (enemy.collision.getShapeHeight() * 0.75f), CollisionPoly.FLAG_IGNORE_ENEMY | CollisionPoly.FLAG_DEATH) != null)
            return true;

        return false;
    }

    private void checkForwardPath(Enemy enemy, float distAhead) {
        // forwardX is the front edge one velocity step ahead; when grounded the probe reaches
        // distAhead beyond it.
        float forwardX = enemy.position.posX + (enemy.velocity.posX + enemy.collision.getShapeWidth() * 0.5f) * enemy.movingDirection;
        float forwardY = enemy.position.posY;
        float checkX = enemy.isOnGround ? enemy.position.posX + (enemy.velocity.posX + enemy.collision.getShapeWidth() * 0.5f + distAhead) * enemy.movingDirection : forwardX;

        CollisionPoly nextPoly = PolygonMap.getInstance().getCollisionPolyAtMask(checkX, forwardY, CollisionPoly.FLAG_IGNORE_ENEMY);

        if (nextPoly == null) {
            // No polygon at the probe: grounded living spiders take isPathBlocked's result, and
            // all others keep moving.
            enemy.canMoveForward = (enemy.isOnGround && enemy.currentHP > 0) ? isPathBlocked(enemy, distAhead) : true;
        } else {
            if (nextPoly.deathCollider) {
                enemy.facingDirection = ((nextPoly.origin[0] > enemy.position.posX) ? 1 : -1);
                enemy.takeDamage(null, 9999);
            } else if (nextPoly.hurtNoCollision) {
                enemy.canMoveForward = true;
                enemy.takeDamage(null, nextPoly.damage);
                return;
            } else if (nextPoly.hurtCollider) {
                enemy.takeDamage(null, nextPoly.damage);
            }
            float slopeX = enemy.position.posX + (enemy.movingDirection * (enemy.velocity.posX + enemy.collision.getShapeWidth() * 0.5f));
            // Read as (x, angle) pairs, and at least one pair is expected. The loop keeps the even
            // index whose x is nearest slopeX, and index + 1 holds its angle. For example, [100,
            // -30, 200, 10] with slopeX 190 picks index 2 and angle 10.
            float[] intsect = nextPoly.getSlopeAnglesAtY(enemy.position.posY);
            int indexNearest = 0;
            for (int i = 2; i < intsect.length; i += 2) {
                float diff = Math.abs(slopeX - intsect[indexNearest]);
                if (diff > Math.abs(slopeX - intsect[i]))
                    indexNearest = i;
            }

            // Multiplying by movingDirection makes the angle relative to travel. Negative angles
            // above MAX_CLIMBABLE_ANGLE stop the spider; otherwise it may move only if the polygon
            // is a slope.
            float slopeAngle = intsect[indexNearest + 1] * enemy.movingDirection;
            if (slopeAngle < 0f && slopeAngle > Enemy.MAX_CLIMBABLE_ANGLE) {
                enemy.canMoveForward = false;
                enemy.velocity.posX = 0;
            } else {
                enemy.canMoveForward = nextPoly.slope;
            }
        }
    }

    public final void playJumpMiddleAnim() {
        // near the top of the jump, switch from the start to the middle animation
        if(enemy.velocity.posY <= enemy.gravity && jumpStarted) {
            enemy.animation.play(enemy.jump_middle, false, 1);
            jumpStarted = false;
        }
    }

    public boolean deallocating = false;
    @Override
    public void clearLock() {
        // Same re-entry guard as EnemySpider._deallocateClass, around super.clearLock.
        if (deallocating) {
            return;
        }
        deallocating = true;

        super.clearLock();
        deallocating = false;
    }
}
