/*
 * Drives an enemy's idle or patrol behaviour before it engages the player. Nothing happens until
 * the enemy or its parent enters PolygonMap.paintRect. After that, the enemy follows
 * enemy.pathWay, stands facing the player when it has neither range nor path, or walks between
 * anchor ± patrolRange. A walker turns at bounds, ledges or walls, with an optional stand pause.
 * update and onAnimationEnd share turnPending and turnedAround to order turns, and chooseNextState
 * checks fall, shoot, attack, charge and removal in that order.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.platform.PlatformService;

public class EnemyStatePatrol extends EnemyStateMoveAbstract {

    public static final int walkAnim = PlatformService.computeStringHash("walk");
    public static final int standAnim = PlatformService.computeStringHash("stand");
    /**
     * Hash set by playAnimation; an animation ending with this id resumes walking instead of
     * scheduling a turn. It stays 0 unless playAnimation is called.
     */
    public int currentAnim;
    public float minX = 0;
    public float maxX = 0;
    public boolean turnPending;
    public boolean turnedAround;

    public EnemyStatePatrol(EnemyJA4 enemy, EnemyStateManager storage, int stateId) {
        super(enemy, storage, stateId);
    }

    @Override
    public void onEnter(EnemyState previousState) {
        turnPending = false;
        turnedAround = false;
        if (enemy.patrolRange == 0 && enemy.pathWay == null) {
            enemy.animation.play(enemy.pickIdleAnim(), true, 1);
        } else {
            enemy.animation.play(Constants.EnemyAnimations.walk, true, -1);
        }

        if (enemy.pathWay == null) {
            // Example: anchor x 100 with patrolRange 50 gives bounds 50 to 150.
            minX = enemy.anchorPoint.posX - enemy.patrolRange;
            maxX = enemy.anchorPoint.posX + enemy.patrolRange;
            setFacingSpeed(enemy.facingDirection * enemy.movementSpeed);

            // Arriving from state 20 pre-sets turnedAround, so the first boundary hit turns at
            // once instead of playing the stand pause.
            if(previousState.id == 20){
                turnedAround = true;
            }
        }
        else {
            // Resumes the path from the saved segment and points the starting velocity at that
            // segment's target vertex.
            enemy.pathWay.fromIndex = enemy.pathWay.savedFromIndex;
            enemy.pathWay.toIndex = enemy.pathWay.savedToIndex;

            Point velocity = Utility.directionFromTo(enemy.position, new Point(enemy.pathWay.vertices[enemy.pathWay.toIndex][0], enemy.pathWay.vertices[enemy.pathWay.toIndex][1]));
            enemy.velocity.copyFrom(velocity);
        }
    }

    @Override
    public void onExit(EnemyState nextState) {

    }

    @Override
    public void onAnimationEnd(int animationId) {
        if (animationId == currentAnim) {
            enemy.animation.play(Constants.EnemyAnimations.walk, true, -1);
        } else {
            // Any other animation ending, such as the stand pause, schedules the turn for the next
            // update.
            turnPending = true;

            if (enemy.patrolRange == 0) {
                enemy.animation.play(enemy.pickIdleAnim(), true, 1);
            }
        }
    }

    @Override
    public void onCustomEvent(int eventId, float eventTime, String eventName) {

    }

    @Override
    public EnemyState update() {
        // Stay idle until the enemy (or its parent) comes inside the visible area
        if (!enemy.isBlocked) {
            if (Utility.entityOverlapsRect(enemy, PolygonMap.paintRect) || Utility.entityOverlapsRect(enemy.parent, PolygonMap.paintRect)) {
                // Activation latches once the enemy can move: grounded with the way open under
                // gravity, gravityless, or using the fall state.
                if (enemy.gravity > 0 && enemy.isOnGround && enemy.canMoveForward || enemy.gravity == 0 || enemy.useFallState) {
                    enemy.isBlocked = true;
                }
            }
            return null;
        }

        if (enemy.patrolRange == 0) {
            if (enemy.pathWay != null) {
                enemy.velocity = enemy.pathWay.moveAlongPath(enemy.position, enemy.velocity, enemy.movementSpeed, 0);

                // Path movement is scaled by movementSpeed and the path's speedMultiplier, with no
                // deltaTime factor.
                enemy.position.posX += enemy.velocity.posX * enemy.movementSpeed * enemy.pathWay.speedMultiplier;
                enemy.position.posY += enemy.velocity.posY * enemy.movementSpeed * enemy.pathWay.speedMultiplier;

                int direction = enemy.movingDirection;
                // A purely vertical velocity keeps the previous direction.
                if (enemy.velocity.posX != 0) {
                    direction = Utility.signOrPositive(enemy.velocity.posX);
                }

                enemy.facingDirection = direction;
                enemy.movingDirection = direction;
            } else {
                setFacingSpeed(0);
                enemy.facePlayer();
            }
        } else {
            super.update();

            // With a parent, the bounds are recomputed on each update from anchorPoint instead of
            // once on entry.
            if (enemy.parent != null) {
                minX = enemy.anchorPoint.posX - enemy.patrolRange;
                maxX = enemy.anchorPoint.posX + enemy.patrolRange;
            }

            // Turn when past a bound while still moving outward, at a ledge under gravity, or when
            // blocked.
            if ((enemy.position.posX <= minX && enemy.velocity.posX * enemy.movingDirection < 0)
                    || (enemy.position.posX >= maxX && enemy.velocity.posX * enemy.movingDirection > 0)
                    || (!enemy.groundAhead && enemy.gravity > 0) || !enemy.canMoveForward) {
                // With stand allowed, the first trigger stops the enemy and plays standAnim. The
                // turn then comes from the trigger holding on a later update or from the stand
                // clip ending.
                if (enemy.allowStandInPatrol) {
                    if (!turnedAround) {
                        turnedAround = true;
                        enemy.animation.play(standAnim, false, 1);
                        setFacingSpeed(0);
                    } else {
                        turnPending = true;
                    }
                }else turnPending = true;
            }

            if (turnPending) {
                if (enemy.animation.currentIndex != currentAnim) {
                    enemy.animation.play(walkAnim, false, -1);
                }

                turnPending = false;
                turnedAround = false;
                // Flips facing and restarts at movementSpeed the other way; both flags clear so
                // the next bound can pause again.
                enemy.facingDirection *= -1;
                setFacingSpeed(enemy.facingDirection * enemy.movementSpeed);
            }
        }

        return chooseNextState();
    }

    public EnemyState chooseNextState() {
        // The order sets the priority: falling, then shoot range (default state), melee, then
        // charge. An enemy with movementSpeed 0 goes to the ground state, and an active remove
        // timer zeroes HP and takes transition 11.
        if (enemy.useFallState && !enemy.isOnGround) {
            return stateManager.getStateForTransition(19);
        }

        if (enemy.canAttackPlayer(enemy.shootRange, 2)) {
            return stateManager.getDefaultState();
        }

        if (enemy.canAttackPlayer(enemy.attackRange, 0)) {
            return enemy.nextAttackState();
        }

        if (enemy.canAttackPlayer(enemy.chargeRange, 1)) {
            return enemy.nextChargeState();
        }

        if (enemy.movementSpeed == 0){
            return enemy.stateManager.chooseGroundState();
        }
        
        if(enemy.isRemoveTimerActive()){
            enemy.currentHP = 0;
            return enemy.stateManager.getStateForTransition(11);
        }
        
        return null;
    }

    public void playAnimation(String animationName) {
        currentAnim = PlatformService.computeStringHash(animationName);
        enemy.animation.play(currentAnim, true, 1);
    }
}
