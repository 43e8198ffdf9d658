/*
 * Static helpers that move a GameObject and settle it on the shared PolygonMap collision polygons
 * by writing its position, velocity, rotation, isOnGround and canMoveForward. The combined helpers
 * run applyGravity first and then a ground snap or slope alignment, so the fall of the frame is
 * corrected in the same call. The isOnGround flag that the snap sets decides whether gravity runs
 * on the next frame. Forward probes and horizontal moves multiply distances by movingDirection,
 * treating velocity.posX as a speed along that direction.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.enemies.Enemy;

public class GameObjectUtils {

    /*
     * Movement
     * logic
     *
     * **/
    public static void applyGravity(GameObject object) {
        // Skipped while grounded, which leaves velocity.posY as a snap set it. Otherwise velocity
        // 9, gravity 2 and maxVelocityY 10 give 11, which is clamped to 10, and posY grows by 10.
        if (object.isOnGround) {
            return;
        }
        object.velocity.posY += object.gravity;
        if (object.velocity.posY > object.maxVelocityY) {
            object.velocity.posY = object.maxVelocityY;
        }
        object.position.posY += object.velocity.posY;


    }

    public static void applyGravityAndSnapToGround(GameObject object) {
        applyGravity(object);
        snapToGround(object);
    }

    public static void applyGravityAndSnapToGroundWithMask(GameObject object, int collisionMask) {
        applyGravity(object);
        snapToGroundWithMask(object , collisionMask);
    }

    public static void applyGravityAndAlignToSlope(GameObject object) {
        applyGravity(object);
        alignRotationToSlope(object);
    }

    // Checks for a collision polygon just ahead of the object at three heights below its center
    public static boolean isWallAhead(GameObject object) {
        // Probes half of getShapeWidth ahead in movingDirection, at 0.5, 0.6 and 0.75 of
        // getShapeHeight below center; the || chain stops at the first hit.
        CollisionPoly polyAtXAndY = PolygonMap.getInstance().getCollisionPolyAtMask(object.position.posX + object.movingDirection * object.collision.getShapeWidth() * 0.5f, object.position.posY + object.collision.getShapeHeight() / 2f, CollisionPoly.FLAG_IGNORE_ENEMY | CollisionPoly.FLAG_DEATH);
        return polyAtXAndY != null || PolygonMap.getInstance().getCollisionPolyAtMask(object.position.posX + object.movingDirection * object.collision.getShapeWidth() * 0.5f, object.position.posY + object.collision.getShapeHeight() * 0.6f, CollisionPoly.FLAG_IGNORE_ENEMY | CollisionPoly.FLAG_DEATH) != null || PolygonMap.getInstance().getCollisionPolyAtMask(object.position.posX + object.movingDirection * object.collision.getShapeWidth() * 0.5f, object.position.posY + object.collision.getShapeHeight() * 0.75f, CollisionPoly.FLAG_IGNORE_ENEMY | CollisionPoly.FLAG_DEATH) != null;
    }

    public static void updateCanMoveForward(GameObject object) {

        CollisionPoly colPoly;
        // Probes one frame ahead: the leading edge (getShapeWidth from the center) plus this frame's
        // horizontal velocity, at center height.
        colPoly = PolygonMap.getInstance().getCollisionPolyAtMask(object.position.posX + (object.collision.getShapeWidth() + object.velocity.posX) * object.movingDirection, object.position.posY, CollisionPoly.FLAG_IGNORE_ENEMY | CollisionPoly.FLAG_DEATH);
        if (colPoly == null) {
            // With nothing at the probe, airborne or dead objects get true, while grounded living
            // ones take isWallAhead's result.
            if (object.isOnGround && object.currentHP > 0) {//If on Ground
                object.canMoveForward = isWallAhead(object);
            } else {
                object.canMoveForward = true;
            }

            return;
        }

        // Check if colPoly is not null and bullet ignores this polygon
        if (object.isBullet && colPoly.ignoreBullets) {
            // If it's a bullet and the collision poly is ignored for bullets, allow movement
            object.canMoveForward = true;
            return;
        }

        // The array is read as pairs: even entries are x values, odd entries their slopes. The
        // loop keeps the pair nearest the leading edge plus velocity: pairs [100, -20, 140, 45]
        // and a probe at 130 give distances 30 and 10, so index 2 wins and the slope is 45 times
        // movingDirection. Ties keep the earlier pair.
        float[] slopeAngleOfColPoly = colPoly.getSlopeAnglesAtY(object.position.posY);
        int index = 0;
        for (int i = 2; i < slopeAngleOfColPoly.length; i += 2) {
            if (Math.abs(object.position.posX + object.movingDirection * object.collision.getShapeWidth() / 2f + object.movingDirection * object.velocity.posX - slopeAngleOfColPoly[index]) > Math.abs(object.position.posX + object.movingDirection * object.collision.getShapeWidth() / 2f + object.movingDirection * object.velocity.posX - slopeAngleOfColPoly[i])) {
                index = i;
            }
        }
        float actualSlope = slopeAngleOfColPoly[index + 1] * object.movingDirection;

        // Both branches block movement. Only the second one also moves the object back so its
        // front edge, half of getShapeWidth from the center, sits on the chosen x.
        if (actualSlope < 0 && actualSlope > Enemy.MAX_CLIMBABLE_ANGLE) {
            object.canMoveForward = false;
        } else {
            object.position.posX = slopeAngleOfColPoly[index] + (-object.movingDirection) * object.collision.getShapeWidth() / 2f;
            object.canMoveForward = false;
        }
    }

    /**
     * The position uses the angle before it advances by angularSpeed; at angle 0 with radiusX 10
     * the object sits at center.posX + 10, center.posY.
     */
    public static void orbitPoint(GameObject object, Point center, float radiusX, float radiusY, float angularSpeed) {
        object.position.posX = center.posX + radiusX * Utility.cosDeg(object.movementAngle);
        object.position.posY = center.posY + radiusY * Utility.sinDeg(object.movementAngle);
        object.movementAngle += angularSpeed;
    }


    /**
     * On a hit, the polygon's y values at x are reduced to the one nearest the feet, and the
     * center is placed half a shape height less, rounded up: height 40 and a surface at 200.3 give
     * ceil(180.3) = 181. A miss clears isOnGround and returns null.
     */
    public static CollisionPoly snapToGround(GameObject object) {
        float x = object.position.posX;
        // Samples at the feet, half of getShapeHeight below the center.
        float y = object.position.posY + (object.collision.getShapeHeight() / 2f);
        CollisionPoly polyAtXAndY = PolygonMap.getInstance().getCollisionPolyAt(x, y);

        if (polyAtXAndY != null) {
            float res = Utility.closestValue(polyAtXAndY.getYRange(x), y);
            object.position.posY = (float) Math.ceil((res - object.collision.getShapeHeight() / 2f));
            object.isOnGround = true;
            return polyAtXAndY;
        }
        object.isOnGround = false;


        return null;
    }

    public static CollisionPoly snapToGroundWithMask(GameObject object, int collisionMask) {
        float x = object.position.posX;
        // Depth is distanceFromCenterToBottom, or half of collision.getHeight() when that is 0,
        // plus this frame's velocity.posY.
        float y = object.position.posY + (object.distanceFromCenterToBottom == 0 ? (object.collision.getHeight() / 2f): object.distanceFromCenterToBottom) + object.velocity.posY;

        CollisionPoly polyAtXAndY = PolygonMap.getInstance().getCollisionPolyAtMask(x, y , collisionMask);
        if (polyAtXAndY != null) {
            float res = Utility.closestValue(polyAtXAndY.getYRange(x), y);
            // Snapping subtracts the depth without the velocity, rounds up, adds 5 and sets
            // velocity.posY to 2: depth 30 and a surface at 300 give 275.
            object.position.posY = (float) Math.ceil((res - (object.distanceFromCenterToBottom == 0 ? (object.collision.getHeight() / 2f): object.distanceFromCenterToBottom))) + 5;
            object.isOnGround = true;
            object.velocity.posY = 2;
            return polyAtXAndY;
        }
        object.isOnGround = false;

        return null;
    }

    public static void alignRotationToSlope(GameObject object) {
        float x = object.position.posX;
        float distanceFromCenter;
        if (object.collision == null) {
            // Without a collision shape, depth is half of bottom minus top, scaled by getScaleY:
            // top -20, bottom 20 and scale 1.5 give 30.
            distanceFromCenter = (object.bottom - object.top) / 2f * object.getScaleY();
        } else {
            distanceFromCenter = (object.distanceFromCenterToBottom == 0 ? (object.collision.getHeight() / 2f): object.distanceFromCenterToBottom);
        }
        float y = object.position.posY + distanceFromCenter + object.velocity.posY;
        CollisionPoly polyAtXAndY = PolygonMap.getInstance().getCollisionPolyAt(x, y);
        if (polyAtXAndY != null) {
            float[] slopeAngles = polyAtXAndY.getSlopeAnglesAtX(x);
            int index = 0;
            // Pairs are matched on their even entries against posY, the current center rather than
            // the probe y; the chosen even entry becomes the surface y and its odd entry the
            // slope.
            float closest = Math.abs(object.position.posY - slopeAngles[index]);
            for (int i = 2; i < slopeAngles.length; i += 2) {
                float current = Math.abs(object.position.posY - slopeAngles[i]);
                if (current < closest) {
                    closest = current;
                    index = i;
                }
            }
            float slope = slopeAngles[index + 1];
            if (slope == 90) {
                slope = 0;
            } else {
                slope = -object.movingDirection * slope;
            }
            // Unwinds the target by one turn when it is more than 180 away: rotation -170 and
            // slope 170 differ by 340, so slope becomes -190, only 20 away.
            if (Math.abs(object.rotation - slope) > 180) {
                slope -= 360;
            }

            // Rotation passes through Utility.lerp with factor 0.4, while posY snaps fully to the
            // surface minus the depth, rounded up.
            object.rotation = Utility.lerp(object.rotation, slope, 0.4f);
            object.position.posY = (float) Math.ceil(slopeAngles[index] - distanceFromCenter);
            object.isOnGround = true;

        } else {
            object.isOnGround = false;
        }

    }


    public static void moveHorizontally(GameObject object) {
        object.position.posX = object.position.posX + object.movingDirection * (object.velocity.posX);
    }

}
