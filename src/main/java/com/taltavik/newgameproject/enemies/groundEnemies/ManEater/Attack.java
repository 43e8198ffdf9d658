/*
 * Runs the Man Eater's melee attack as enemy state 23. On entry it turns the enemy toward the
 * player, flips the skeleton to match, and plays the melee attack animation once. It then snaps
 * the enemy onto the nearest ground polygon and records how far the collision bottom sits below
 * the position. The state holds until setStateType marks the attack complete. On exit, it runs a
 * vertical-position update from the collision bottom and then restores the enemy's Y.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.ManEater;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class Attack extends EnemyState {
    public boolean attackComplete;
    public float bottomOffset;
    public boolean isUpdating=false;
    public Attack(Enemy enemy) {
        super(23, enemy);
    }

    @Override
    public void clearLock() {
        // guards against re-entrant calls
        if(isUpdating) return;

        isUpdating=true;
        super.clearLock();
        isUpdating=false;
    }

    @Override
    public void setStateType(int stateType) {
        // Any state type marks the attack as complete, because the argument is ignored.
        attackComplete=true;
    }

    @Override
    public void onEvent(int eventId, float frame, String eventName) {

    }

    @Override
    public void changeState(State previousState) {
        attackComplete=false;
        enemy.facePlayer();

        // Flips only when facing left (-1), so the sprite matches the direction chosen by
        // facePlayer.
        enemy.animation.skeleton.skeleton.setFlipX(enemy.facingDirection == -1);


        enemy.animation.play(enemy.melee_attack_anim,false,1);

        snapToGround();
        // Measured after snapping, so onExit and later snaps can rebuild the feet position from
        // posY.
        bottomOffset=enemy.collision.getMaxY()-enemy.position.posY;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return attackComplete;
    }

    @Override
    public void updateForObject(GameObject o) {

    }

    /**
     * Shifts posY so that posY plus bottomOffset equals the collision bottom while the vertical
     * update runs, then puts the original Y back.
     */
    @Override
    public void onExit() {
        float currentY=enemy.position.posY;
        enemy.position.posY=enemy.collision.getMaxY()-bottomOffset;
        EnemyUtils.updateVerticalPosition(enemy);
        enemy.position.posY=currentY;
    }

    public final void snapToGround() {
        float feetX = enemy.position.posX;
        float feetY = enemy.position.posY + bottomOffset;

        // Special-item parents that have a collision count as grounded with no polygon lookup.
        if(Constants.isSpecialItemId(enemy.parent.ID)) {
            if(enemy.parent.gameObject.collision != null) {
                enemy.isOnGround = true;
                return;
            }
        }
        CollisionPoly groundCollPoly  = PolygonMap.getInstance().getNearestCollisionPoly(feetX, feetY, CollisionPoly.FLAG_IGNORE_ENEMY,enemy.cachedGroundPoly);
        // Each snap adds the feet point to the enemy's collPosEnemy list.
        enemy.collPosEnemy.add(new Point(feetX, feetY));
        if (groundCollPoly != null) {
            if (groundCollPoly.deathCollider) {
                // The enemy moves toward the polygon origin and faces away from it. For example,
                // an origin at x 500 and an enemy at x 400 give moving 1 and facing -1.
                int HIT_DIRECTION = groundCollPoly.origin[0] > enemy.position.posX ? 1 : -1;
                enemy.movingDirection = HIT_DIRECTION;
                enemy.facingDirection = -1 * HIT_DIRECTION;
                enemy.takeDamage(null, 9999);
                return;
            }
            // Shock and hurt polygons both deal their damage, but only hurtNoCollision skips the
            // snap and leaves the enemy airborne.
            if (groundCollPoly.shock) {
                enemy.takeDamage(null, groundCollPoly.damage);
            } else if (groundCollPoly.hurtCollider || groundCollPoly.hurtNoCollision) {
                enemy.takeDamage(null, groundCollPoly.damage);
                if (groundCollPoly.hurtNoCollision) {
                    enemy.isOnGround = false;
                    return;
                }
            } else {
                //only move on platform if it is not hurt or shock
                if(groundCollPoly.ignoreTopAndSide && groundCollPoly.ignoreTop){
                    groundCollPoly.movingDecoration.addChild(enemy);
                }
            }

            // The array holds (y, angle) pairs. The loop picks the pair whose y is closest to the
            // current posY. For example, posY 100 and [90, 10, 130, 0] give diffs 10 and 30, so it
            // picks index 0 with angle 10.
            float[] newPosAndRot = groundCollPoly.getSlopeAnglesAtX(feetX);
            float minYDiff = Math.abs(enemy.position.posY - newPosAndRot[0]);
            int minIndex = 0;
            for (int i = 2; i < newPosAndRot.length; i += 2) {
                float yDiff = Math.abs(enemy.position.posY - newPosAndRot[i]);
                if (yDiff < minYDiff) {
                    minYDiff = yDiff;
                    minIndex = i;
                }
            }
            float newRotation = newPosAndRot[minIndex + 1];
            // An angle of 90 is treated as flat. Other angles are scaled by rotationMultiplier and
            // signed by movingDirection.
            newRotation = newRotation == 90 ? 0 : enemy.rotationMultiplier * enemy.movingDirection * newRotation;
            // Avoids a long spin. For example, a current rotation of -170 and a new one of 175
            // differ by 345, so 175 becomes -185.
            newRotation = Math.abs(enemy.rotation - newRotation) > 180 ? newRotation - 360 : newRotation;
            enemy.cachedGroundPoly = groundCollPoly;
            enemy.rotation = newRotation;
            // Puts the feet on the surface and rounds up. For example, a surface at 200.4 with
            // offset 30 gives ceil(170.4) = 171.
            enemy.position.posY = (float)Math.ceil(newPosAndRot[minIndex]-bottomOffset);

            enemy.isOnGround = true;
        }else{
            enemy.isOnGround = false;
        }
    }
}
