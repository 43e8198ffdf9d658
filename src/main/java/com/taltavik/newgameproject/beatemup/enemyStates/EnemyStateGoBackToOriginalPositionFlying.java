/*
 * Flies an enemy back to its originalPosition in a straight line. onEnter shows an idle or
 * question-mark pose and fixes a per-frame step. onAnimationEnd switches to a walk animation and
 * sets active, after which update advances progress and moves the enemy. checkTransitions runs
 * every frame, even during the pose, so a blocked path or a player in range can cut the return
 * short.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;

public class EnemyStateGoBackToOriginalPositionFlying extends EnemyStateMoveAbstract{
    public Point start;
    public Point target;
    public float progress;
    public float stepSize;
    public float flyingSmoothing = 0.05f;
    /**
     * False until the entry pose ends; update does not move the enemy before then.
     */
    public boolean active = false;

    public EnemyStateGoBackToOriginalPositionFlying(EnemyJA4 enemy, EnemyStateManager manager, int id) {
        super(enemy, manager, id);
    }

    @Override
    public void onEnter(EnemyState prevState) {
        this.progress = 0;
        active =false;
        // A vertical gap to the player of more than 250 units plays the question-mark pose instead
        // of a plain stand; the unarmed stand picks a random numbered variant.
        if(Utility.absDifference(this.enemy.position.posY, ViewGamePlay.getPlayer().position.posY)>250){
            if(this.enemy.meleeWeapon!=null) {
                this.enemy.animation.play(PlatformService.computeStringHash("weapon_stand_questionMark1"), true, 1);
            }
            else{
                this.enemy.animation.play(PlatformService.computeStringHash("stand_questionMark1"), true, 1);
            }

        }
        else{
            if(this.enemy.meleeWeapon!=null) {
                this.enemy.animation.play(PlatformService.computeStringHash("weapon_stand"), true, 1);
            }
            else{
                int index = PlatformService.randomIntRange(1,5);
                this.enemy.animation.play(PlatformService.computeStringHash("stand"+ index), true, 1);
            }


        }
        // signum gives -1, 0 or 1, so the enemy faces its original position, and it gets 0 when it
        // is already level with it on X.
        this.enemy.facingDirection = (int) Math.signum(this.enemy.originalPosition.posX - this.enemy.position.posX);

        this.start = new Point(this.enemy.position.posX, this.enemy.position.posY);
        this.target = new Point(this.enemy.originalPosition.posX, this.enemy.originalPosition.posY);
        setFacingSpeed(this.enemy.facingDirection * this.enemy.chargeSpeed);
        // The step is not capped here and stays fixed for the whole trip; for example, 400 units
        // away at chargeSpeed 8 gives 0.02, so the target is reached after 50 active updates.
        this.stepSize = computeStep();
    }

    @Override
    public void onExit(EnemyState newState) {
    }

    @Override
    public EnemyState update() {
        if (active) {
            // Start stays fixed and progress adds up, clamped to 1, so the enemy follows the whole
            // line and ends exactly on the target.
            if (this.progress <= 1) {
                this.progress += this.stepSize;
            }

            if (this.progress > 1) {
                this.progress = 1;
            }
            float newPosX = Utility.lerpDefault(this.start.posX, this.target.posX,  this.progress);
            this.enemy.velocity.posX = newPosX - this.enemy.position.posX;
            this.enemy.velocity.posY = Utility.lerpDefault(this.start.posY, this.target.posY,  this.progress)- this.enemy.position.posY;
            // Passing false skips deltaTime scaling, so X moves by the raw velocity just as Y does
            // on the next line.
            this.applyMovement(false);
            this.enemy.position.posY += this.enemy.velocity.posY;
        }
        return this.checkTransitions();
    }

    @Override
    public void onAnimationEnd(int animId) {
        active = true;
        if(this.enemy.meleeWeapon!=null) {
            this.enemy.animation.play(PlatformService.computeStringHash("weapon_walk_foward"), false, -1);
        }
        else{
            this.enemy.animation.play(PlatformService.computeStringHash("walk_foward"), false, -1);
        }

    }

    @Override
    public void onCustomEvent(int id, float level, String action) {

    }

    @Override
    public float computeVelocity(float desiredVelocity) {
        // Zero target → dead-zone decay; otherwise lerp toward the target.
        return  (desiredVelocity == 0) ? Utility.applyDeadZone(this.enemy.velocity.posX, flyingSmoothing) : Utility.lerp(this.enemy.velocity.posX, desiredVelocity, flyingSmoothing);
    }

    @Override
    public void applyMovement(boolean useDeltaTime) {
        this.enemy.position.posX += useDeltaTime ? this.enemy.velocity.posX * this.enemy.deltaTime : this.enemy.velocity.posX;
        this.enemy.movingDirection = (Utility.signOrDefault(this.enemy.velocity.posX, this.enemy.movingDirection));
    }

    public EnemyState checkTransitions() {
        // A blocked path wins with transition 7. Arrival is judged on X alone, within 10 units,
        // and leads to transition 1; then shoot, charge and attack range are checked in that
        // order.
        if(!this.enemy.canMoveForward) {
            return this.stateManager.getStateForTransition(7);
        }

        else if (Math.abs(this.enemy.position.posX - this.enemy.originalPosition.posX) < 10) {
            return this.stateManager.getStateForTransition(1);
        }
        else if (this.enemy.canAttackPlayer(this.enemy.shootRange, 2)) {
            return this.stateManager.getDefaultState();
        }

        else if (this.enemy.canAttackPlayer(this.enemy.chargeRange, 1)) {
            return this.enemy.nextChargeState();
        }
        else if (this.enemy.canAttackPlayer(this.enemy.attackRange, 0)) {
            return this.enemy.nextAttackState();
        }
        else {
            return null;
        }
    }
    /**
     * A zero distance gives an infinite step, which the clamp in update turns into a single move
     * onto the target.
     */
    private float computeStep() {
        float travel    = Utility.pointDistance(this.enemy.position, this.target);
        float speed     = this.enemy.chargeSpeed;
        float durationSec = travel / speed;
        return 1.0f / durationSec;
    }
}
