/*
 * Runs the gorilla's jump attack as a chain of animation steps. changeState holds the enemy still
 * with gravity at zero (after saving it), then setStateType moves from anticipation to jump_start
 * and then to a looping jump_middle. Animation event 1 launches the enemy toward the player's x
 * distance and switches it to squashDamage. onExit moves the enemy and probes the ground, and the
 * first ground contact during jump_middle plays jump_end, which sets jumpFinished. canChangeTo
 * restores velocity, gravity and base damage, and allows the state to be left only once
 * jumpFinished is set.
 */
package com.taltavik.newgameproject.enemies.semiBosses.gorilla;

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
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class GorillaJump extends EnemyState{
    /**
     * Gravity saved on entry; startJump and canChangeTo put it back, so it must be stored before
     * gravity is zeroed.
     */
    public float savedGravity;
    public boolean jumpFinished;
    public GorillaJump(Enemy parent) {
        super(67, parent);
    }
    @Override
    public void changeState(State nextState) {
        enemy.animation.play(Constants.GORILLA.jumpAnticipation, false, 1);
        // Zero velocity and zero gravity keep the enemy fixed in place while the anticipation
        // animation plays.
        enemy.velocity.setZero();
        savedGravity = enemy.gravity;
        enemy.gravity = 0f;
        jumpFinished = false;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        // restore physics when the jump ends or is interrupted by state 15 or 16
        if(jumpFinished || nextState.stateType == 15 || nextState.stateType == 16){
            // The return value is jumpFinished in every case; the 15/16 test only decides whether
            // physics and damage are restored.
            enemy.velocity.set(enemy.initialVelocity);
            enemy.gravity = savedGravity;
            enemy.damage = ((EnemyGorilla) enemy).baseDamage;
        }
        return jumpFinished;
    }
    public boolean exitGuard = false;

    @Override
    public void clearLock() {
        // exitGuard stops a nested call to clearLock, made while super.clearLock runs, from
        // entering a second time.
        if(exitGuard)return;
        exitGuard = true;
        super.clearLock();
        exitGuard = false;
    }

    @Override
    public void setStateType(int stateId) {
        if(stateId == Constants.GORILLA.jumpAnticipation){ //jump-anticipation
            enemy.animation.play(enemy.jump_start, false, 1);
        }else if(stateId == enemy.jump_start){ //jump-start
            // A count of -1 keeps jump_middle looping until onExit sees a landing and switches to
            // jump_end.
            enemy.animation.play(enemy.jump_middle, false, -1);
        }else if(stateId == enemy.jump_end){ //land anim
            // Finishing on the jump_end id is what makes canChangeTo return true.
            jumpFinished = true;
        }
    }
    private void startJump(){
        // Gravity must be back in place before launchVelocity, because that call reads
        // enemy.gravity.
        enemy.gravity = savedGravity;
        // The horizontal distance is always positive; onExit applies direction by multiplying by
        // facingDirection.
        enemy.velocity = Utility.launchVelocity(enemy.jumpHeight, getDistanceFromPlayerX(), enemy.gravity);
        VFX.createVFX(VFX.POD_LAND, enemy.position.posX, enemy.collision.getMaxY(), 1, enemy);
    }

    private void playJumpEffect(){
        enemy.animation.play(enemy.jump_end, false, 1);
        enemy.velocity.setZero();
        // Gravity is zeroed again so the enemy stays put during jump_end, until canChangeTo
        // restores it.
        enemy.gravity = 0f;
        VFX.createVFX(VFX.PLAYER_JUMP_FORWARD, enemy.position.posX, enemy.collision.getMaxY(), false, 1, 0f, 1f, (enemy.facingDirection == -1), enemy);
    }

    @Override
    public void onEvent(int eventId, float animId, String eventName) {
        if(eventId == 1){
            startJump();
            // squashDamage lasts only for the airborne part; canChangeTo sets baseDamage again.
            enemy.damage = ((EnemyGorilla) enemy).squashDamage;
        }
    }

    @Override
    public void updateForObject(GameObject ob) {

    }

    private void applyGravity() {
        enemy.velocity.posY += enemy.gravity;
        // Example: velocity 18 plus gravity 3 gives 21, which is clamped to a maxVelocityY of 20
        // before the position moves.
        if (enemy.velocity.posY > enemy.maxVelocityY) enemy.velocity.posY = enemy.maxVelocityY;
        enemy.position.posY += enemy.velocity.posY;
    }
    @Override
    public void onExit() {
        // Apply Physics
        enemy.position.posX += enemy.velocity.posX * enemy.facingDirection;
        applyGravity();
        checkGroundCollision();

        // Update critical Stuff
        if(enemy.isOnGround && enemy.animation.currentIndex == enemy.jump_middle){
            playJumpEffect();
        }
    }

    public final float getDistanceFromPlayerX() {
        return Math.abs(ViewGamePlay.player.position.posX - enemy.position.posX);
    }

    public CollisionPoly checkGroundCollision() {
        float distFromCenterToBottom = enemy.calculateDistFromCenterToBottomCollider();


        // On a special parent, ground means the parent's collider holds a point under the front
        // edge or the back edge; Y is not snapped and null is returned.
        if (Constants.isSpecialItemId(enemy.parent.ID)) {
            if (enemy.parent.gameObject.collision != null) {
                // standing on the parent object: test under the front edge, then under the back edge
                float xPosition = enemy.position.posX + (enemy.movingDirection * (enemy.collision.getShapeWidth() * 0.5f));
                enemy.isOnGround = enemy.parent.gameObject.collision.containsPoint(xPosition, enemy.position.posY + distFromCenterToBottom)  ;
                if (!enemy.isOnGround) {
                    xPosition = enemy.position.posX - (enemy.movingDirection * (enemy.collision.getShapeWidth() * 0.5f));
                    enemy.isOnGround = enemy.parent.gameObject.collision.containsPoint(xPosition, enemy.position.posY + distFromCenterToBottom);
                }
                return null;
            }
        }

        // While airborne the probe reaches 1.5 times as far below the center, so with a distance
        // of 40 it tests 60 below.
        float distanceRatio = enemy.animation.currentIndex == enemy.jump_middle ? 1.5f : 1f;
        float enemyX = enemy.position.posX;
        float enemyY = enemy.position.posY + distFromCenterToBottom * distanceRatio;
        enemy.collPosEnemy.add(new Point(enemyX, enemyY));

        DictionaryKeyValue<Integer, CollisionPoly> trapList = PolygonMap.getInstance().getCellEntities(enemyX, enemyY);
        CollisionPoly collisionPoly = PolygonMap.getInstance().getCollisionPolyAtMask(enemyX, enemyY, CollisionPoly.FLAG_IGNORE_ENEMY);
        // Traps are scanned only when the cell holds more than one entity. Each hurt polygon other
        // than the ground polygon that contains the probe deals its damage.
        if (trapList != null && trapList.size() > 1) {
            Iterator<Integer> iterator = trapList.iterator();
            while (iterator.moveNext()) {
                int trapEntitiesKey = iterator.getCurrent();
                CollisionPoly trap = trapList.get(trapEntitiesKey);
                if (trap != collisionPoly && (trap.hurtNoCollision || trap.hurtCollider)) {
                    if (trap.containsPointInside(enemyX, enemyY)) {
                        enemy.takeDamage(null, trap.damage);
                    }
                }
            }
        }

        if (collisionPoly != null) {
            // A death collider deals 9999 damage. A non-shock one first turns the enemy to move
            // toward the polygon's origin x and to face the other way.
            if (collisionPoly.deathCollider) {
                if(collisionPoly.shock){
                    enemy.takeDamage(null, 9999f);
                } else {
                    enemy.movingDirection = collisionPoly.origin[0] > enemy.position.posX ? 1 : -1;
                    enemy.facingDirection = -1 * enemy.movingDirection;
                    enemy.takeDamage(null, 9999f);
                }
                return collisionPoly;
            }
            if (collisionPoly.hurtCollider || collisionPoly.hurtNoCollision) {
                enemy.takeDamage(null, collisionPoly.damage);
                // A hurtNoCollision polygon damages the enemy but does not count as ground.
                if(collisionPoly.hurtNoCollision){
                    enemy.isOnGround = false;
                    return null;
                }
            } else if (collisionPoly.ignoreTopAndSide && collisionPoly.ignoreTop) {
                collisionPoly.movingDecoration.addChild(enemy);
            } else if(collisionPoly.quickSandVelocityY != 0){
                // Quicksand bounces the enemy and returns before the Y snap.
                EnemyUtils.bounceOffPoly(enemy, collisionPoly);
                return collisionPoly;
            }

            // The Y value in the polygon's range closest to the probe is moved up by the bottom
            // offset and rounded up. Example: 500.2 minus 40 gives ceil(460.2) = 461.
            float r1 = Utility.closestValue(collisionPoly.getYRange(enemyX), enemyY);
            r1 = (float) Math.ceil(r1 - distFromCenterToBottom);
            enemy.position.posY = r1;
            enemy.isOnGround = true;
            return collisionPoly;
        }
        // No polygon under the probe means the enemy is airborne.
        enemy.isOnGround = false;

        return null;
    }
}
