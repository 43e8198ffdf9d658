/*
 * Runs an enemy's knockback. Entry starts the hurt clip, turns the enemy, sets a vertical velocity
 * and sets a horizontal speed against its facing. Each update moves it with the ground-ahead check
 * bypassed, drops the target speed to 0 on landing (or when a flying enemy's recovery timer
 * fires), and bounces it off walls at half speed. Animation-end callbacks move from the start clip
 * to the loop and mark the state settled, which chooseNextState waits for.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class EnemyStateKnockBack extends EnemyStateMoveAbstract {
    /**
     * Set when any animation other than hurtKnockBackStart ends here, normally the end clip played
     * on landing; the exit for a live enemy needs it.
     */
    public boolean settled = false;
    /**
     * Only restarted for flying enemies, whose tick stands in for touching ground in update.
     */
    public Timer recoveryTimer = new Timer(0.2f);

    public EnemyStateKnockBack(EnemyJA4 enemy, EnemyStateManager stateManager, int stateId) {
        super(enemy, stateManager, stateId);
    }

    @Override
    public void onEnter(EnemyState previousState) {
        settled = false;
        enemy.animation.play(Constants.EnemyAnimations.hurtKnockBackStart, false, 1);
        // Step the animation three times, rescaling the root bone before each step
        enemy.setRootBoneScale();
        enemy.animation.update();
        enemy.setRootBoneScale();
        enemy.animation.update();
        enemy.setRootBoneScale();
        enemy.animation.update();
        enemy.stopHorizontalMotion();

        // While the player is in state 45, the enemy faces against the player's moving direction
        // instead of turning toward the player.
        if (ViewGamePlay.getPlayer().stateManager.isInState(45)) {
            enemy.facingDirection = -ViewGamePlay.getPlayer().movingDirection;
        } else
            enemy.facePlayer();

        enemy.velocity.posY = -enemy.knockBackSpeedY;

        // Speed goes against the facing: facing 1 with knockBackSpeed 5 gives targetSpeed 5 and
        // movingDirection -1.
        setFacingSpeed(-1 * enemy.facingDirection * enemy.knockBackSpeed);

        if (enemy.isFlying) {
            recoveryTimer.restart();
        }

        if(enemy.isWeaponDropper) enemy.clearPending();
    }

    @Override
    public void onExit(EnemyState nextState) {

    }

    @Override
    public void onAnimationEnd(int animationId) {
        if (animationId == Constants.EnemyAnimations.hurtKnockBackStart) {
            enemy.animation.play(Constants.EnemyAnimations.hurtKnockBackLoop, false, -1);
        } else {
            settled = true;
        }

    }

    @Override
    public void onCustomEvent(int eventId, float eventTime, String eventName) {

    }

    @Override
    public EnemyState update() {

        super.update();

        // Runs on every grounded frame, so play is called and speed held at 0 on each update until
        // the state exits.
        if (enemy.isOnGround||recoveryTimer.tick()) {
            recoveryTimer.stop();
            if (enemy.currentHP > 0) {
                enemy.animation.play(Constants.EnemyAnimations.hurtKnockBackEnd, false, 1);
            }

            setFacingSpeed(0);
        }

        // On a wall, or for airborne-entry enemies, the remaining speed halves and reverses:
        // moving 1 at 6 becomes moving -1 at 3, and the facing flips with it.
        if(!enemy.canMoveForward || enemy.isAirborneEntry){
            if(targetSpeed != 0){
                if(!enemy.isAirborneEntry) VFX.createVFX(Constants.EnemyAnimations.hurtKnockBackLoop, enemy.position.posX + enemy.movingDirection*enemy.collision.getWidth()/2.0f, enemy.bottom, false, 1, enemy.movingDirection == 1 ? 270: 90, 6, enemy);
                setFacingSpeed(-enemy.movingDirection * (targetSpeed/2));
                enemy.facingDirection = -enemy.facingDirection;
            }
        }

        return chooseNextState();
    }

    @Override
    public float computeVelocity(float currentSpeed) {
        // chooseNextState needs velocity.posX to be exactly 0 before a live enemy leaves, so this
        // zero-target branch decides when it can settle; a moving target uses a factor of 1
        // instead of the base smoothing.
        if (currentSpeed == 0) {
            return Utility.applyDeadZone(enemy.velocity.posX, 0.1f);
        } else {
            return Utility.lerp(enemy.velocity.posX, currentSpeed, 1f);
        }
    }

    @Override
    public void applyMovement(boolean applyGravity) {
        // Always passes false, so the base move skips the ground-ahead and forward checks and the
        // enemy keeps moving horizontally past ledges.
        super.applyMovement(false);
    }

    public EnemyState chooseNextState() {
        // A dead enemy takes transition 11 as soon as it is grounded or flying. A live one also
        // needs settled and zero horizontal speed, and then flying enemies take 1 and the rest
        // take 13.
        if (enemy.isOnGround || enemy.isFlying) {
            if (enemy.currentHP <= 0) {
                return stateManager.getStateForTransition(11);
            } else if (settled && enemy.velocity.posX == 0) {
                if (enemy.isFlying){
                    return stateManager.getStateForTransition(1);
                }
                else
                    return stateManager.getStateForTransition(13);
            }
        }
        return null;
    }
}
