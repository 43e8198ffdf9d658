/*
 * Makes a ground enemy patrol by hopping, turning at ledges, walls and steep slopes. Entering
 * checks the way ahead once if the map grid exists, plays jump_start and zeroes horizontal speed.
 * Animation event 1 sets the launch velocity and spawns jump VFX. Each onExit call applies
 * gravity, snaps to the ground, then either advances or turns based on checkForwardGround, and a
 * landing during jump_middle plays jump_end. Probe points go into collPosEnemy, and hazards at the
 * front or under the feet deal damage.
 */
package com.taltavik.newgameproject.enemies.states.commonGround;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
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

public class JumpPatrol extends EnemyState {

    public JumpPatrol(Enemy _enemy) {
        super(6, _enemy);
    }

    private void applyGravity() {
        // Speed 18 plus gravity 3 against a cap of 20 gives 20, so posY grows by 20 on that call.
        enemy.velocity.posY += enemy.gravity;
        if (enemy.velocity.posY > enemy.maxVelocityY) {
            enemy.velocity.posY = enemy.maxVelocityY;
        }
        enemy.position.posY += enemy.velocity.posY;
    }

    // Checks if there is ground ahead of the enemy: at its front edge, further ahead by the ray length, and then lower below the front edge.
    private boolean isGroundAhead(Enemy _enemy, float _rayLength) {

        // The first probe is at the front edge in movingDirection, half of getShapeHeight() below
        // center. Every probe point is recorded in collPosEnemy.
        float startX = _enemy.position.posX + (_enemy.movingDirection * (_enemy.collision.getShapeWidth() * 0.5f));
        float startY = _enemy.position.posY + _enemy.collision.getShapeHeight() / 2;
        _enemy.collPosEnemy.add(new Point(startX, startY));
        //  platform from collision
        PolygonMap polygonMap = PolygonMap.getInstance();
        // A null result is treated as no polygon at the probe point.
        CollisionPoly collPloy = polygonMap.getCollisionPolyAtMask(startX, startY, CollisionPoly.FLAG_IGNORE_ENEMY | CollisionPoly.FLAG_DEATH);

        // When the parent has a special item ID, the parent object's own collision shape decides,
        // and the map result above is ignored.
        if (Constants.isSpecialItemId(_enemy.parent.ID)) {
            return _enemy.parent.gameObject.collision.containsPoint(startX, startY);
        }


        //--
        if (collPloy != null && !collPloy.slope) {
            // ground that is not a slope, check further in front
            startX = _enemy.position.posX + (_enemy.movingDirection * (_enemy.collision.getShapeWidth() * 0.5f + _rayLength));
            // Flat ground under the front edge moves the probe forward by _rayLength, and collPloy
            // now describes that far point. A slope at the edge skips this step and counts as
            // ground.
            startY = _enemy.position.posY + _enemy.collision.getShapeHeight() / 2;
            _enemy.collPosEnemy.add(new Point(startX, startY));
            _enemy.collPosEnemy.add(new Point(startX, startY));
            // platform from collision
            collPloy = PolygonMap.getInstance().getCollisionPolyAtMask(startX, startY, CollisionPoly.FLAG_IGNORE_ENEMY | CollisionPoly.FLAG_DEATH);

            if (Constants.isSpecialItemId(_enemy.parent.ID)) {
                return _enemy.parent.gameObject.collision.containsPoint(startX, startY);
            }
        }
        //--
        if (collPloy == null) {
            // check lower below the front edge
            CollisionPoly slopeColl = PolygonMap.getInstance().getCollisionPolyAtMask(startX, _enemy.position.posY + (_enemy.collision.getShapeHeight() * 0.6f), CollisionPoly.FLAG_IGNORE_ENEMY | CollisionPoly.FLAG_DEATH);
            // With no polygon at the probe point, either the edge or the far point, it looks 0.6
            // and then 0.75 shape heights below centre at the same X. A hit at either depth counts
            // as ground.
            _enemy.collPosEnemy.add(new Point(startX, _enemy.position.posY + (_enemy.collision.getShapeHeight() * 0.6f)));
            if (slopeColl == null) {
                slopeColl = PolygonMap.getInstance().getCollisionPolyAtMask(startX, _enemy.position.posY + (_enemy.collision.getShapeHeight() * 0.75f), CollisionPoly.FLAG_IGNORE_ENEMY | CollisionPoly.FLAG_DEATH);
                _enemy.collPosEnemy.add(new Point(startX, _enemy.position.posY + (_enemy.collision.getShapeHeight() * 0.75f)));
                if (slopeColl == null) {
                    //check for highest colls for safe drop check
                    CollisionPoly coll = PolygonMap.getInstance().getCollisionPolyAtMask(startX, _enemy.position.posY + (_enemy.collision.getShapeHeight() * 1.5f), CollisionPoly.FLAG_IGNORE_ENEMY | CollisionPoly.FLAG_DEATH);
                    // The last probe, 1.5 heights down, accepts only a slope. Flat ground that far
                    // down, or nothing at all, means no ground ahead, so checkForwardGround blocks
                    // movement and the enemy turns.
                    _enemy.collPosEnemy.add(new Point(startX, _enemy.position.posY + (_enemy.collision.getShapeHeight() * 2.0f)));
                    if (coll != null && coll.slope == true) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }

        }

        // Reached when the first probe hit a slope or the far probe hit anything.
        return true;


    }

    @Override
    public void setStateType(int _triggeredEventID) {

        // jump_start leads into jump_middle, which lasts until onExit sees a landing. The trigger
        // for jump_end restarts jump_start, so hops repeat. Other IDs, including jump_middle's,
        // are ignored.
        if (_triggeredEventID == enemy.jump_start) {
            enemy.animation.play(enemy.jump_middle, false, -1);
        } else if (_triggeredEventID == enemy.jump_end) {
            enemy.animation.play(enemy.jump_start, false, 1);
        }
    }

    @Override
    public void onEvent(int _eventID, float _eventData, String _eventName) {
        if (_eventID == 1) {
            // Event 1 is the take-off. Any other event ID does nothing.
            launchJump();

            VFX.createVFX(VFX.PLAYER_JUMP_FORWARD, enemy.position.posX, enemy.collision.getMaxY(), false, 1, 0, 1, enemy.facingDirection == -1, enemy);
        }
    }

    @Override
    public void changeState(State _previousState) {
        // The initial edge check runs only when the map grid exists. It may turn or move the enemy
        // before horizontal speed is zeroed below.
        if (PolygonMap.getInstance().grid != null) {
            moveAndTurnAtEdge(enemy);
        }
        enemy.animation.play(enemy.jump_start, false, 1);
        enemy.velocity.posX = 0;
    }

    @Override
    public boolean canChangeTo(State _newState) {
        // Leaving for any state other than types 8 or 9 restores initialVelocity, undoing the
        // launch velocity and the zeroed speed. 8 is the number Melee passes to EnemyState.
        if (_newState.stateType != 8 && _newState.stateType != 9) {
            enemy.velocity.set(enemy.initialVelocity);
        }
        return true;
    }

    public void updateForObject(GameObject _other) {

    }


    @Override
    public void onExit() {
        // Order matters. Gravity moves posY first, snapToGround then settles the enemy and sets
        // isOnGround, and the edge check uses that isOnGround to choose its probe distance.
        applyGravity();
        snapToGround();
        moveAndTurnAtEdge(enemy);

        // Landing is detected only while jump_middle plays, so jump_end plays once per hop.
        if (enemy.isOnGround && enemy.animation.currentIndex == enemy.jump_middle) {
            playLandAnimation();
        }
    }

    /**
     * Sets canMoveForward by probing at centre height just past the front edge plus this step's
     * speed: posX 100, width 40, speed 5 and direction 1 give 125. On the ground the probe goes
     * rayCastDistance further. With no polygon there, grounded enemies still alive need
     * isGroundAhead to pass, while airborne or dead ones may always advance. A death polygon deals
     * 9999 damage, and a hurt-through polygon damages but lets the enemy pass. A slope allows
     * moving, and any other polygon blocks.
     */
    public void checkForwardGround(Enemy _enemy, float rayCastDistance) {

        float checkingX = _enemy.position.posX + (_enemy.collision.getShapeWidth() / 2 + _enemy.velocity.posX) * _enemy.movingDirection;
        float checkingY = _enemy.position.posY;
        _enemy.collPosEnemy.add(new Point(checkingX, checkingY));
        if (_enemy.isOnGround) {
            checkingX = _enemy.position.posX + (_enemy.collision.getShapeWidth() / 2 + _enemy.velocity.posX + rayCastDistance) * _enemy.movingDirection;
        }
        CollisionPoly collisionPoly = PolygonMap.getInstance().getCollisionPolyAtMask(checkingX, checkingY, CollisionPoly.FLAG_IGNORE_ENEMY);
        if (collisionPoly == null) {
            if (_enemy.isOnGround) {
                if (_enemy.currentHP > 0) {
                    if (isGroundAhead(_enemy, rayCastDistance)) {
                        _enemy.canMoveForward = true;
                    } else {
                        _enemy.canMoveForward = false;
                    }
                } else {
                    _enemy.canMoveForward = true;
                }
            } else {
                _enemy.canMoveForward = true;
            }
            return;
        }

        if (collisionPoly.deathCollider) {

            // Facing is set toward the collider's first origin coordinate before the 9999 damage.
            // The checks below then continue with the same polygon.
            if ((collisionPoly.origin[0] > _enemy.position.posX)) {
                _enemy.facingDirection = 1;
            } else {
                _enemy.facingDirection = -1;
            }
            _enemy.takeDamage(null, 9999);

        }

        if (collisionPoly.hurtNoCollision) {
            _enemy.canMoveForward = true;
            _enemy.takeDamage(null, collisionPoly.damage);


        } else if (collisionPoly.slope) {
            _enemy.canMoveForward = true;

        } else {
            //walking on any other slope or ground or ceiling
            float[] outPutAngles = collisionPoly.getSlopeAnglesAtY(_enemy.position.posY);
            //find nearest slope angle
            int nearestIndex = 0;
            // The angles array is read as pairs of x at even indices and angle at odd ones. The
            // loop keeps the pair whose x lies closest to the front edge plus this step: a front
            // at 125 with pairs at x 110 and 130 picks 130.
            for (int i = 2; i < outPutAngles.length; i += 2) {
                if (Math.abs(_enemy.position.posX + (_enemy.movingDirection * _enemy.collision.getShapeWidth() / 2) + (_enemy.movingDirection * _enemy.velocity.posX) - outPutAngles[nearestIndex]) > Math.abs(_enemy.position.posX + (_enemy.movingDirection * _enemy.collision.getShapeWidth() / 2) + (_enemy.movingDirection * _enemy.velocity.posX) - outPutAngles[i])) {
                    nearestIndex = i;
                }
            }
            // The angle is signed by movingDirection. Both branches block forward movement, and
            // only angles between MAX_CLIMBABLE_ANGLE and 0 also zero horizontal speed.
            float angle = _enemy.movingDirection * outPutAngles[nearestIndex + 1];
            if (angle < 0 && angle > Enemy.MAX_CLIMBABLE_ANGLE) {
                _enemy.canMoveForward = false;
                _enemy.velocity.posX = 0;
            } else {
                _enemy.canMoveForward = false;
            }
        }
    }

    /**
     * Uses jumpRange as the probe distance. A turn reverses both moving and facing direction and
     * costs that call's step, so the enemy does not move on the call it turns.
     */
    public void moveAndTurnAtEdge(Enemy _enemy) {
        checkForwardGround(_enemy, _enemy.jumpRange);
        if (_enemy.canMoveForward == false) {

            // turn
            _enemy.movingDirection = -_enemy.movingDirection;
            _enemy.facingDirection = -_enemy.facingDirection;
        } else {
            _enemy.position.posX += _enemy.movingDirection * _enemy.velocity.posX;
        }
    }

    public void launchJump() {
        // Assigns the enemy's velocity from jumpHeight, jumpRange and gravity through
        // Utility.launchVelocity. This overrides the zero set on entry.
        enemy.velocity = Utility.launchVelocity(enemy.jumpHeight, enemy.jumpRange, enemy.gravity);
    }

    public void playLandAnimation() {
        enemy.animation.play(enemy.jump_end, false, 1);
        // Landing in place. canChangeTo or the next launch sets horizontal speed again.
        enemy.velocity.posX = 0;
    }

    /**
     * Returns the polygon under the enemy's bottom centre, or null when there is none. It sets
     * isOnGround and places posY on the surface. For a parent with a special item ID, isOnGround
     * comes from the parent's shape containing either bottom corner, and no snapping happens.
     */
    public CollisionPoly snapToGround() {
        final float deltaFromCenter = enemy.calculateDistFromCenterToBottomCollider();

        if (Constants.isSpecialItemId(enemy.parent.ID) && enemy.parent.gameObject.collision != null) {
            enemy.isOnGround = enemy.parent.gameObject.collision.containsPoint(enemy.position.posX + ((enemy.movingDirection * enemy.collision.getShapeWidth()) * 0.5f), (enemy.position.posY + deltaFromCenter));
            if (!enemy.isOnGround) {
                enemy.isOnGround = enemy.parent.gameObject.collision.containsPoint(enemy.position.posX - ((enemy.movingDirection * enemy.collision.getShapeWidth()) * 0.5f), (enemy.position.posY + deltaFromCenter));
            }
            return null;
        }

        Point position = enemy.position;
        float nextX = position.posX;
        float nextY = position.posY + deltaFromCenter;
        enemy.collPosEnemy.add(new Point(nextX, nextY));
        DictionaryKeyValue mapGridCollidPolys = PolygonMap.getInstance().getCellEntities(nextX, nextY);
        CollisionPoly collisionPoly = PolygonMap.getInstance().getCollisionPolyAtMask(nextX, nextY, CollisionPoly.FLAG_IGNORE_ENEMY);

        // When the grid cell at the feet holds more than one polygon, each other hurt polygon
        // containing the point deals its damage. The main polygon is handled below.
        if (mapGridCollidPolys != null && mapGridCollidPolys.size() > 1) {
            final Iterator keyIterator = mapGridCollidPolys.iterator();
            while (keyIterator.moveNext()) {
                CollisionPoly checkingColl = (CollisionPoly) mapGridCollidPolys.get((Integer) keyIterator.getCurrent());
                if (checkingColl != collisionPoly && (checkingColl.hurtNoCollision || checkingColl.hurtCollider) && (checkingColl.containsPointInside(nextX, nextY))) {
                    enemy.takeDamage(null, checkingColl.damage);
                }
            }
        }

        if (collisionPoly != null) {
            // A death collider always deals 9999 damage. A collider without shock first sets
            // movingDirection toward its origin X and facing away from it.
            if (collisionPoly.deathCollider) {
                if (collisionPoly.shock) {
                    enemy.takeDamage(null, 9999);
                } else {
                    int direction = collisionPoly.origin[0] > position.posX ? 1 : -1;
                    enemy.movingDirection = direction;
                    enemy.facingDirection = -1 * direction;
                    enemy.takeDamage(null, 9999);
                }
                return collisionPoly;
            }
            // Hurt polygons deal damage on every call while under the feet. A hurt-through polygon
            // is not ground, while a hurt collider still snaps below.
            if (collisionPoly.hurtCollider || collisionPoly.hurtNoCollision) {
                enemy.takeDamage(null, collisionPoly.damage);

                if (collisionPoly.hurtNoCollision) {
                    enemy.isOnGround = false;
                    return null;
                }

            } else if (collisionPoly.ignoreTopAndSide && collisionPoly.ignoreTop) {

                // A polygon that ignores both top and side attaches the enemy to its
                // movingDecoration, then snaps like normal ground.
                collisionPoly.movingDecoration.addChild(enemy);

            } else if (collisionPoly.quickSandVelocityY != 0) {
                //BOUNCE
                EnemyUtils.bounceOffPoly(enemy, collisionPoly);
                // A non-zero quickSandVelocityY bounces instead of snapping, and isOnGround keeps
                // its previous value.
                return collisionPoly;
            }
            float closestValue = Utility.closestValue(collisionPoly.getYRange(nextX), nextY);
            // Picks the Y in the polygon's range at this X that is closest to the feet, then
            // places the centre deltaFromCenter above it, rounded up: a surface at 300.4 with
            // delta 40 gives posY ceil(260.4) = 261.
            enemy.position.posY = (float) Math.ceil(closestValue - deltaFromCenter);
            enemy.isOnGround = true;
            return collisionPoly;
        } else {
            enemy.isOnGround = false;
            return null;
        }

    }
}
