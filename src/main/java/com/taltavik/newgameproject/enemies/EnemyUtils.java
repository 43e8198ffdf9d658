/*
 * Static helpers that move enemies against the level's collision polygons, looked up through the
 * PolygonMap singleton, plus aim-angle and drawing helpers. Vertical motion runs gravity first and
 * then a ground snap. The snap places posY on the surface of the polygon found at the enemy's
 * bottom and sets isOnGround, which the next applyGravity call reads. Horizontal checks probe a
 * point just past the leading edge of the collider and set canMoveForward, which reverseAtEdge
 * reads to either flip direction or step forward. Polygon flags such as deathCollider,
 * hurtCollider, shock and quicksand trigger takeDamage or bounces, and cachedGroundPoly and
 * sideCollisionPoly are passed back as lookup hints.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.SpineSkeleton;

public class EnemyUtils {

    /**
     * Falls only while airborne. Gravity accumulates into vertical velocity, which is clamped from
     * above only, and the position then moves by it; e.g. velocity 9, gravity 2, max 10 gives 11,
     * clamped to 10, so posY grows by 10.
     */
    public static void applyGravity(Enemy enemy) {
        if(enemy.isOnGround) return;
        // An airborne enemy whose parent ID passes isSpecialItemId detaches from that parent
        // before it moves.
        if(Constants.isSpecialItemId(enemy.parent.ID)) enemy.breakFromParent();
        enemy.velocity.posY += enemy.gravity;

        if (enemy.velocity.posY > enemy.maxVelocityY) {
            enemy.velocity.posY = enemy.maxVelocityY;
        }
        enemy.position.posY += enemy.velocity.posY;
    }

    /**
     * Gravity runs before the snap because the snap recomputes isOnGround from the new position,
     * and applyGravity reads that flag on the next call.
     */
    public static void updateVerticalPosition(Enemy enemy){
        applyGravity(enemy);
        if(enemy.setOnGroundAndRotate){
            EnemyUtils.snapToGroundAndRotate(enemy);
        }else{
            EnemyUtils.snapToGround(enemy);
        }
    }

    /**
     * Probes below the leading edge at the collider's bottom distance. On a miss it retries with
     * getCollisionPolyAtMask at 1.2 and then 1.5 times that depth; a bottom distance of 20 probes
     * at 20, 24 and 30. Every probe point is pushed to collPosEnemy, and the first lookup runs
     * even when dontCheckForwardGround later forces a true result.
     */
    public static boolean hasGroundAhead(Enemy enemy) {

        // movingDirection picks the side: a width of 40 with direction -1 probes at posX - 20.
        float groundCheckX = enemy.position.posX + enemy.movingDirection * ((enemy.collision.getShapeWidth())* 0.5f);
        float groundCheckY = enemy.position.posY + (enemy.calculateDistFromCenterToBottomCollider());


        CollisionPoly polyForward = PolygonMap.getInstance().getNearestCollisionPoly(groundCheckX, groundCheckY, CollisionPoly.FLAG_IGNORE_ENEMY | CollisionPoly.FLAG_DEATH, enemy.cachedGroundPoly);
        enemy.collPosEnemy.add(new Point(groundCheckX, groundCheckY));
        if(enemy.dontCheckForwardGround) return true;

        boolean hasGroundAhead = true;

        // With a special-item parent that has a collider, only that collider decides the result
        // and the deeper retries are skipped.
        if(Constants.isSpecialItemId(enemy.parent.ID) && enemy.parent.gameObject.collision != null) {
            return enemy.parent.gameObject.collision.containsPoint(groundCheckX, groundCheckY);
        }

        if (polyForward == null) {
            groundCheckY = enemy.position.posY + (enemy.calculateDistFromCenterToBottomCollider() * 1.2f);
            polyForward = PolygonMap.getInstance().getCollisionPolyAtMask(groundCheckX,groundCheckY, CollisionPoly.FLAG_IGNORE_ENEMY | CollisionPoly.FLAG_DEATH);
            enemy.collPosEnemy.add(new Point(groundCheckX, groundCheckY));
            if (polyForward == null) {
                groundCheckY = enemy.position.posY + (enemy.calculateDistFromCenterToBottomCollider() * 1.5f);
                polyForward = PolygonMap.getInstance().getCollisionPolyAtMask(groundCheckX,groundCheckY, CollisionPoly.FLAG_IGNORE_ENEMY | CollisionPoly.FLAG_DEATH);
                enemy.collPosEnemy.add(new Point(groundCheckX, groundCheckY));
                if (polyForward == null) {
                    hasGroundAhead = false;
                }
            }
        }
        return hasGroundAhead;
    }
    /**
     * Probes at centre height, half a width plus one frame of velocity (velocity times deltaTime)
     * ahead. With nothing there, movement is blocked only for a grounded, living enemy that is not
     * forced to keep running and has no ground ahead.
     */
    public static void handleSideCollision(Enemy enemy) {
        float wallCheckX = enemy.position.posX + ((enemy.collision.getShapeWidth() / 2) + enemy.velocity.posX * enemy.deltaTime) * enemy.movingDirection;
        float wallCheckY = enemy.position.posY;

        CollisionPoly sidePoly = PolygonMap.getInstance().getNearestCollisionPoly(wallCheckX, wallCheckY, CollisionPoly.FLAG_IGNORE_ENEMY, enemy.sideCollisionPoly);

        if(sidePoly == null){
            enemy.canMoveForward = !(enemy.isOnGround && (enemy.currentHP > 0) && !enemy.shouldKeepRunning() && !hasGroundAhead(enemy));
            return;
        }

        // Kept as the hint for the next nearest-polygon lookup.
        enemy.sideCollisionPoly = sidePoly;

        if (sidePoly.deathCollider) {
            // The enemy faces the polygon's first vertex in world space. There is no return here,
            // so a polygon that is also solid still runs the wall logic below.
            enemy.facingDirection = ((sidePoly.vertices[0].posX + sidePoly.origin[0]) > enemy.position.posX) ? 1 : -1;
            enemy.takeDamage(null, 999);
        }
        if (sidePoly.hurtNoCollision){
            enemy.canMoveForward = true;
            enemy.takeDamage(null,  sidePoly.damage);
            return;
        }

        // The array holds pairs of x and angle: even entries are compared with the probe x and
        // entry index + 1 is read as the angle. The loop keeps the pair whose x is nearest the
        // probe; with pairs at x 100 and 140 and a probe at 130, the distances are 30 and 10, so
        // index becomes 2.
        float[] slopeAngles = sidePoly.getSlopeAnglesAtY(enemy.position.posY);
        int index = 0;
        for (int i = 2; i < slopeAngles.length; i += 2) {
            if (Math.abs(enemy.position.posX + (enemy.movingDirection * enemy.collision.getShapeWidth() / 2) + (enemy.movingDirection * enemy.velocity.posX * enemy.deltaTime) - slopeAngles[index]) > Math.abs(enemy.position.posX + (enemy.movingDirection * enemy.collision.getShapeWidth() / 2) + (enemy.movingDirection * enemy.velocity.posX * enemy.deltaTime) - slopeAngles[i]))
                index = i;
        }
        float slopeAngle = slopeAngles[index + 1];
        float slope = slopeAngle * enemy.movingDirection;

        // A negative direction-adjusted slope above Enemy.MAX_CLIMBABLE_ANGLE stops the enemy and
        // zeroes its horizontal speed without moving it.
        if (slope < 0.0f && slope > Enemy.MAX_CLIMBABLE_ANGLE) {
            enemy.canMoveForward = false;
            enemy.velocity.posX = 0;
            return;
        }


        // Otherwise the leading edge is placed on the wall x: a wall at 200, a width of 40 and
        // direction 1 give posX 180.
        enemy.position.posX = slopeAngles[index] + (-enemy.movingDirection * enemy.collision.getShapeWidth() / 2);
        enemy.canMoveForward = false;
    }

    /**
     * Works like handleSideCollision, but the probe uses velocity.posX without deltaTime,
     * quicksand polygons are also skipped, and the cached ground polygon serves as the hint. With
     * nothing ahead, the missing-ground check only applies when the argument is true.
     */
    public static void updateForwardMovement(Enemy enemy, boolean dontCheckForwardGround) {
          float forwardX = enemy.position.posX + (enemy.collision.getShapeWidth() / 2 + enemy.velocity.posX) * enemy.movingDirection;
          float forwardY = enemy.position.posY;

          enemy.collPosEnemy.add(new Point(forwardX, forwardY));

          CollisionPoly forwardPoly = PolygonMap.getInstance().getNearestCollisionPoly(forwardX, forwardY, CollisionPoly.FLAG_IGNORE_ENEMY | CollisionPoly.FLAG_QUICKSAND, enemy.cachedGroundPoly);

          if(forwardPoly == null){
              enemy.canMoveForward = !(dontCheckForwardGround && enemy.isOnGround && (enemy.currentHP > 0) && !hasGroundAhead(enemy));
              return;
          }
          if (forwardPoly.deathCollider) {
              enemy.facingDirection = ((forwardPoly.vertices[0].posX + forwardPoly.origin[0]) > enemy.position.posX) ? 1 : -1;
              enemy.takeDamage(null, 9999);
          }else if (forwardPoly.hurtNoCollision) {
              enemy.canMoveForward = true;
              enemy.takeDamage(null,  forwardPoly.damage);
              return;
          } else if(forwardPoly.hurtCollider){
              enemy.takeDamage(null,  forwardPoly.damage);
          }

          // A water enemy meets a polygon without collideFish and returns with canMoveForward left
          // at its previous value.
          if (enemy.isWaterEnemy && !forwardPoly.collideFish) return;
          float[] slopeAngles = forwardPoly.getSlopeAnglesAtY(enemy.position.posY);
          int index = 0;
          for (int i = 2; i < slopeAngles.length; i += 2) {
              if (Math.abs(enemy.position.posX + (enemy.movingDirection * enemy.collision.getShapeWidth() / 2) + (enemy.movingDirection * enemy.velocity.posX) - slopeAngles[index]) > Math.abs(enemy.position.posX + (enemy.movingDirection * enemy.collision.getShapeWidth() / 2) + (enemy.movingDirection * enemy.velocity.posX) - slopeAngles[i]))
                  index = i;
          }
          float slopeAngle = slopeAngles[index + 1];
          float slope = slopeAngle * enemy.movingDirection;

          if (slope < 0.0f && slope > Enemy.MAX_CLIMBABLE_ANGLE
          ) {
              enemy.canMoveForward = false;
              enemy.velocity.posX = 0;
              return;
          }


          enemy.position.posX = slopeAngles[index] + (-enemy.movingDirection * enemy.collision.getShapeWidth() / 2);
          enemy.canMoveForward = false;
      }

    /**
     * Looks for a polygon containing the collider's minY point and, if the enemy may collide with
     * it, keeps the centre-to-minY offset while moving minY onto the closest y of the polygon's
     * range at that x. For example, posY 50, minY 30 and a closest value of 100 give ceil(100 +
     * 20) = 120. Returns true whenever it moved the enemy.
     */
    public static boolean snapToWaterOrGround(Enemy enemy){
        float currentPosBottomX = enemy.position.posX;
        float currentPosBottomY = enemy.collision.getMinY();

        CollisionPoly objectNearestPolyCurrent = PolygonMap.getInstance().getCollisionPolyAtMask(currentPosBottomX, currentPosBottomY, CollisionPoly.FLAG_IGNORE_ENEMY);
        if (objectNearestPolyCurrent != null) {
            if(!enemy.isWaterEnemy || objectNearestPolyCurrent.collideFish) {
                float yValues[] = objectNearestPolyCurrent.getYRange(currentPosBottomX);
                float closestValue = Utility.closestValue(yValues, currentPosBottomY);

                enemy.position.posY = (float) Math.ceil(closestValue + (enemy.position.posY - enemy.collision.getMinY()));
                return true;
            }
        } else if(enemy.currentWater != null && enemy.top < enemy.currentWater.top){
            enemy.position.posY += 5; // sink slowly while above the water's top
            return true;
        }
        return false;
    }

    /**
     * True only when the enemy is already past a bound and still moving toward it. A vertical
     * velocity of zero always gives false.
     */
    public static boolean isBeyondVerticalRange(Enemy enemy,float minY, float maxY) {
        return (enemy.velocity.posY > 0 && enemy.position.posY > maxY) ||
                (enemy.velocity.posY < 0 && enemy.position.posY < minY);
    }

    /**
     * Measures from the given point to the player's current position, in degrees as returned by
     * Utility.angleDegrees.
     */
    public static float angleToPlayer(float fromX, float fromY) {
        Point position = ViewGamePlay.player.position;
        return (float) Utility.angleDegrees(fromX, fromY, position.posX, position.posY);
    }

    public static float getAimAngle(Enemy enemy) {
        return getBoneAngleToPlayer(enemy, enemy.aimRotateBone);
    }

    /**
     * Uses the bone's world position, so the skeleton's world transforms must already be up to
     * date for the result to match what is drawn.
     */
    public static float getBoneAngleToPlayer(Enemy enemy, Bone bone) {
        if(bone == null)
            GameError.showError("Bone Not found for enemy" + " " + enemy);
        return angleToPlayer(bone.getWorldX(), bone.getWorldY());
    }

    public static float getAngleToPoint(float fromX, float fromY, Point point) {
        return (float) Utility.angleDegrees(fromX, fromY, point.posX, point.posY);
    }

    /**
     * Compares horizontal distance only, against 1.2 times the animation's total frame count; 50
     * frames allow anything closer than 60 units.
     */
    public static boolean isPlayerInRange(Enemy enemy) {
        return Math.abs(ViewGamePlay.player.position.posX - enemy.position.posX) < enemy.animation.getTotalFrames()*1.2f;
    }

    public static void paint(Enemy enemy, PolygonSpriteBatch g,Point cameraPos) {
        EnemyUtils.paintEnemy(enemy,g,cameraPos,false);
    }

    /**
     * The tint is set after the skeleton is drawn, so it takes effect on the following draw. The
     * collider, if present, is drawn last, on top.
     */
    public static void paintEnemy(Enemy enemy,PolygonSpriteBatch g,Point cameraPos, boolean isMirror){
        SpineSkeleton.drawInternal(g, enemy.animation.skeleton.skeleton ,cameraPos,isMirror);

        if (enemy.tintColor != null) {
            enemy.animation.skeleton.skeleton.setColor(enemy.tintColor);
        }
        if(enemy.collision != null)
            enemy.collision.paint(g, cameraPos);
    }

    /**
     * Runs the forward check with the ground-ahead test on, then either reverses both moving and
     * facing direction or steps one frame forward. It never does both in the same call.
     */
    public static void reverseAtEdge(Enemy enemy) {
        EnemyUtils.updateForwardMovement(enemy, true);
        if (!enemy.canMoveForward) {
            enemy.movingDirection = -enemy.movingDirection;
            enemy.facingDirection = -enemy.facingDirection;
        } else {
            EnemyUtils.moveForward(enemy);
        }
    }

    /**
     * The bottom distance is the gap between the collider's maxY and the centre.
     */
    public static CollisionPoly snapToGround(Enemy enemy) {
        return snapToGroundByDistance(enemy, Math.abs(enemy.collision.getMaxY() - enemy.position.posY));
    }

    /**
     * With a special-item parent, the enemy counts as grounded if either point half a width to
     * each side at the bottom distance is inside the parent's collider; both signs are tested, so
     * direction does not matter. Otherwise the probe sits 1.2 times the bottom distance below the
     * centre, or exactly at it in water, so a bottom distance of 20 probes 24 below, or 20 in
     * water.
     */
    public static CollisionPoly snapToGroundByDistance(Enemy enemy, float distFromCenterToBottomCollider) {
        if(Constants.isSpecialItemId(enemy.parent.ID) && enemy.parent.gameObject.collision != null) {
            float checkX = enemy.movingDirection * enemy.collision.getShapeWidth() * 0.5f;
            float checkY = enemy.position.posY + distFromCenterToBottomCollider;
            enemy.isOnGround = enemy.parent.gameObject.collision.containsPoint(enemy.position.posX + checkX, checkY)
                    || enemy.parent.gameObject.collision.containsPoint(enemy.position.posX - checkX, checkY);
            return null;
        }

        float snapDistance = 1.2f;
        if(enemy.isInWater){
            snapDistance = 1f;
        }

        float currentPosBottomX = enemy.position.posX;
        float currentPosBottomY = enemy.position.posY + snapDistance * distFromCenterToBottomCollider;

        CollisionPoly objectNearestPoly = PolygonMap.getInstance().getNearestCollisionPoly(currentPosBottomX, currentPosBottomY, CollisionPoly.FLAG_IGNORE_ENEMY, enemy.cachedGroundPoly);

        if (objectNearestPoly != null) {

            if (objectNearestPoly.deathCollider) { // push the enemy in one direction and kill it
                // Shock polygons only apply damage. Other death polygons first push the enemy
                // toward the polygon's first vertex and face it the other way. Either way the
                // polygon is returned without touching position or isOnGround.
                if (objectNearestPoly.shock)
                    enemy.takeDamage(null, 9999);
                else {
                    enemy.movingDirection = ((objectNearestPoly.vertices[0].posX + objectNearestPoly.origin[0]) > enemy.position.posX) ? 1 : -1;
                    enemy.facingDirection = -1 * enemy.movingDirection;
                    enemy.takeDamage( null,9999);
                }
                return objectNearestPoly;
            }

            // hurtNoCollision polygons leave the enemy airborne, while hurtCollider polygons fall
            // through to the normal snap.
            if (objectNearestPoly.hurtCollider || objectNearestPoly.hurtNoCollision) {
                enemy.takeDamage(null,  objectNearestPoly.damage);
                if(objectNearestPoly.hurtNoCollision){
                    enemy.isOnGround = false;
                    return null;
                }
            } else if(objectNearestPoly.collideFish || !enemy.isWaterEnemy) {

                // A non-frozen aerial enemy returns here without being snapped, and isOnGround is
                // left unchanged. On ice it first bounces and stops its animation by setting the
                // time scale to 0. A frozen aerial enemy falls through and is snapped.
                if(enemy.isAerialEnemy){
                    if (objectNearestPoly.iceSlip) {
                        bounceOffPoly(enemy, objectNearestPoly);
                        enemy.animation.skeleton.setTimeScale(0);
                    }
                    if(!enemy.isFrozen)
                        return objectNearestPoly;
                } else if (objectNearestPoly.ignoreTopAndSide && objectNearestPoly.ignoreTop){
                    objectNearestPoly.movingDecoration.addChild(enemy);
                } else if (objectNearestPoly.quickSandVelocityY != 0) {
                    bounceOffPoly(enemy, objectNearestPoly);
                    return objectNearestPoly;
                }
            } else {
                enemy.isOnGround = false;
                return null;
            }

            enemy.cachedGroundPoly = objectNearestPoly;
            // Picks the polygon y at the centre x that is closest to the probe and places the
            // centre one bottom distance above it, rounded up. A closest value of 124.3 with a
            // distance of 20 gives ceil(104.3) = 105.
            float yValues[] = objectNearestPoly.getYRange(currentPosBottomX);
            float closestValue = Utility.closestValue(yValues, currentPosBottomY);

            enemy.position.posY = (float) Math.ceil(closestValue - distFromCenterToBottomCollider);

            enemy.isOnGround = true;
            return objectNearestPoly;
        } else {
            enemy.isOnGround = false;
            return null;
        }
    }

    public static void snapToGroundAndRotate(Enemy enemy) {
        snapToGroundAndRotateByDistance(enemy,  Math.abs(enemy.collision.getMaxY() - enemy.position.posY));
    }

    /**
     * The probe sits exactly at the bottom distance, without the 1.2 reach. With a special-item
     * parent the enemy is marked grounded without any lookup. Shock polygons deal damage and still
     * snap, and death polygons push and kill and then return.
     */
    public static void snapToGroundAndRotateByDistance(Enemy enemy, float distFromCenterToBottomCollider) {
        float currentPosBottomX = enemy.position.posX;
        float currentPosBottomY = enemy.position.posY + distFromCenterToBottomCollider;

        if(Constants.isSpecialItemId(enemy.parent.ID) && enemy.parent.gameObject.collision != null) {
            enemy.isOnGround = true;
            return;
        }

        CollisionPoly objectNearestPoly = PolygonMap.getInstance().getNearestCollisionPoly(currentPosBottomX, currentPosBottomY, CollisionPoly.FLAG_IGNORE_ENEMY, enemy.cachedGroundPoly);

        if (objectNearestPoly != null) {

            if (objectNearestPoly.deathCollider) { // push the enemy in one direction and kill it

                enemy.movingDirection = ((objectNearestPoly.vertices[0].posX + objectNearestPoly.origin[0]) > enemy.position.posX) ? 1 : -1;
                enemy.facingDirection = -1 * enemy.movingDirection;
                enemy.takeDamage(null, 9999);
                return;

            } else if (objectNearestPoly.shock) {
                enemy.takeDamage(null, objectNearestPoly.damage);

            } else if (objectNearestPoly.hurtCollider || objectNearestPoly.hurtNoCollision) {
                enemy.takeDamage(null, objectNearestPoly.damage);
                if(objectNearestPoly.hurtNoCollision){
                    enemy.isOnGround = false;
                    return;
                }
            } else if (objectNearestPoly.ignoreTopAndSide && objectNearestPoly.ignoreTop){
                objectNearestPoly.movingDecoration.addChild(enemy);
            }

            // The pairs here hold a y and an angle. The loop picks the pair whose y is nearest the
            // centre posY, not the bottom.
            float polyAlongAngles[] = objectNearestPoly.getSlopeAnglesAtX(currentPosBottomX);
            int anglePointIndex = 0;
            float closestDistance = Math.abs(enemy.position.posY - polyAlongAngles[0]);
            for (int i = 2; i < polyAlongAngles.length; i += 2) {
                float thisDistance = Math.abs(enemy.position.posY - polyAlongAngles[i]);
                if (thisDistance < closestDistance) {
                    anglePointIndex = i;
                    closestDistance = thisDistance;
                }
            }
            float slopeAngle = polyAlongAngles[anglePointIndex + 1];
            // An angle of exactly 90 is treated as flat. The result is then scaled by
            // rotationMultiplier and given the sign of the moving direction.
            if (slopeAngle == 90) slopeAngle = 0;
            slopeAngle *= (enemy.rotationMultiplier * enemy.movingDirection);

            // Wraps the target so the lerp takes the short way round: a rotation of -10 with a
            // target of 350 differs by 360, so the target becomes -10.
            if (Math.abs(enemy.rotation - slopeAngle) > 180)
                slopeAngle -= 360;

            enemy.cachedGroundPoly = objectNearestPoly;
            // Eases 40% of the way each call: a rotation of 0 toward 10 becomes 4.
            enemy.rotation = Utility.lerp(enemy.rotation, slopeAngle, 0.4f);

            enemy.position.posY = (float) Math.ceil(polyAlongAngles[anglePointIndex] - distFromCenterToBottomCollider);
            enemy.isOnGround = true;
        } else {
            enemy.isOnGround = false;
        }
    }

    /**
     * Vertical speed is replaced by the polygon's quicksand velocity. Horizontal speed is passed
     * through Utility.applyDeadZone with 0.025.
     */
    public static void bounceOffPoly(Enemy enemy, CollisionPoly objectNearestPoly) {
        enemy.velocity.posY = objectNearestPoly.quickSandVelocityY;
        enemy.velocity.posX = Utility.applyDeadZone(enemy.velocity.posX,0.025f);
    }

    /**
     * velocity.posX acts as a speed whose sign comes from movingDirection, applied per call
     * without deltaTime.
     */
    public static void moveForward(Enemy enemy) {
        enemy.position.posX += enemy.movingDirection * enemy.velocity.posX;
    }

    public static void moveVertically(Enemy enemy) {
        enemy.position.posY += enemy.velocity.posY;
    }
}
