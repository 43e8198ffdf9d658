/*
 * Drives a mine-cart enemy that follows the ground beneath it. onExit applies gravity, then
 * alignToGround snaps the cart to the collision polygon under it. The cart then moves forward, or
 * takes 999 damage when it cannot. alignToGround probes one point past the hitbox bottom and
 * damages the cart for hurt polygons at that point. It then tilts the cart toward the slope sample
 * nearest its current y and sets its y from that sample.
 */
package com.taltavik.newgameproject.enemies.states.commonGround;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class MineCartPatrol extends Patrol {
    public MineCartPatrol(Enemy parent) {
        super(parent);
    }

    @Override
    public void onExit() {
        EnemyUtils.applyGravity(enemy);
        // The offset is the pivot's distance to the hitbox bottom, so it works whether maxY lies
        // above or below posY.
        alignToGround(enemy, Math.abs(enemy.collision.getMaxY() - enemy.position.posY));
        EnemyUtils.updateForwardMovement(enemy, false);
        // A blocked cart does not turn back like Patrol; it takes lethal damage instead.
        if (enemy.canMoveForward)
            EnemyUtils.moveForward(enemy);
        else
            enemy.takeDamage(enemy, 999);
    }

    /**
     * updates rotation and yPosition so as to align with ground's slope
     *
     * @param offset => offset of enemy's pivot point from collision hitbox's bottom
     */
    public void alignToGround(Enemy enemy, float offset) {
        float x = enemy.position.posX;
        // The probe goes a fifth of the offset past the hitbox bottom: with offset 20 it samples
        // 24 from the pivot, so ground just below the hitbox still counts.
        float y = enemy.position.posY + offset * 1.2f;

        // For these ids the ground search is skipped and the cart is treated as grounded.
        if (Constants.isSpecialItemId(enemy.parent.ID) && enemy.parent.gameObject.collision != null) {
            enemy.isOnGround = true;
            return;
        }
        DictionaryKeyValue d = PolygonMap.getInstance().getCellEntities(x, y);
        CollisionPoly collider = PolygonMap.getInstance().getCollisionPolyAtMask(x, y, CollisionPoly.FLAG_IGNORE_ENEMY);


        // Other polygons in the cell are checked only when there is more than one; skipping the
        // chosen collider stops it dealing damage twice.
        if (d != null && d.size() > 1) {
            Iterator it = d.iterator();
            while (it.moveNext()) {
                CollisionPoly cp = (CollisionPoly) d.get((Integer) it.getCurrent());
                if (cp != collider && (cp.hurtNoCollision || cp.hurtCollider) && cp.containsPointInside(x, y)) {
                    enemy.takeDamage(null, cp.damage);
                }
            }
        }

        if (collider != null) {

            // The cart turns its moving direction toward the collider's origin and faces away from
            // it, takes 9999 damage, and is not aligned.
            if (collider.deathCollider) { //DEATH COLLIDER
                enemy.movingDirection = collider.origin[0] > enemy.position.posX ? 1 : -1;
                enemy.facingDirection = enemy.movingDirection * -1;
                enemy.takeDamage(null, 9999f);
                return;
            } else if (collider.shock) {
                enemy.takeDamage(null, collider.damage);
            } else if (collider.hurtCollider || collider.hurtNoCollision) {
                enemy.takeDamage(null, collider.damage);
                // A hurt polygon with no collision damages the cart but leaves it airborne, so the
                // alignment below is skipped.
                if (collider.hurtNoCollision) {
                    enemy.isOnGround = false;
                    return;
                }
            } else if (collider.ignoreTopAndSide && collider.ignoreTop) {
                // The cart becomes a child of the collider's moving decoration and is still
                // aligned below.
                collider.movingDecoration.addChild(enemy);
            }

            // pts holds (y, angle) pairs. With pts = [100, 10, 140, 20] and posY 130, the gaps are
            // 30 and 10, so index becomes 2 and the slope is 20.
            float[] pts = collider.getSlopeAnglesAtX(x);
            int index = 0;
            float minDiff = Math.abs(enemy.position.posY - pts[0]);
            for (int i = 2; i < pts.length; i += 2) {
                if (Math.abs(enemy.position.posY - pts[i]) < minDiff) {
                    minDiff = Math.abs(enemy.position.posY - pts[i]);
                    index = i;
                }
            }

            //set rotation
            float slope = pts[index + 1];
            float targetRotation;

            // A 90-degree sample gives no tilt; other slopes are scaled by rotationMultiplier and
            // signed by movingDirection.
            if (slope == 90)
                targetRotation = 0;
            else
                targetRotation = (slope * (enemy.rotationMultiplier * enemy.movingDirection));

            // When the gap to the target exceeds 180 degrees the target is moved down by 360, so
            // the lerp does not sweep the long way round.
            float adjustedRotation = Math.abs(enemy.rotation - targetRotation) > 180 ? targetRotation - 360 : targetRotation;
            enemy.rotation = Utility.lerp(enemy.rotation, adjustedRotation, 0.4f);

            //set position.posY
            enemy.position.posY = (float) (Math.ceil(pts[index] - offset));
            enemy.isOnGround = true;
        } else enemy.isOnGround = false;
    }
}
