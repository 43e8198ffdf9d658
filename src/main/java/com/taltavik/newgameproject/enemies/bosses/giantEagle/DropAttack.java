/*
 * Runs the egg-dropping pass across the screen in two phases held in dropPhase. changeState starts
 * fly with horizontal speed dropAttackSpeed and zero gravity. In phase 1, updateDrop shoots eggs
 * on dropTimer ticks while the eagle is inside the camera rect scaled by 0.8 horizontally. Once it
 * is 200 units past the far camera edge, it turns around and enters phase 2. There updateExit
 * applies gravity and ends the state after the eagle leaves the paint rect. The
 * dashStart-to-dashLoop hand-off in setStateType calls launchUp, which gives the eagle gravity and
 * an arcing launch velocity.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;

public class DropAttack extends GiantEagleState
{
    public Timer dropTimer;
    public int eggCount;
    /**
     * Zero-based index of the egg shot with true; if fewer eggs than index + 1 are shot in a pass,
     * no egg gets true.
     */
    public int eggTargetIndex;
    public Rect cameraRect;
    public int dropPhase; //1 = drop, 2 = exit
    public int dropStep;
    public float[] scratchValues;

    public DropAttack(EnemyGiantEagle eagle)
    {
        super(213, eagle);
        // The interval is read from eagle.dropTime once, at construction.
        this.dropTimer = new Timer(eagle.dropTime);
        this.cameraRect = new Rect();
        this.scratchValues = new float[3];
    }

    @Override
    public void setStateType(int animId)
    {
        if (animId == Constants.GIANT_EAGLE.fly)
        {
            playAnimation(Constants.GIANT_EAGLE.dashStart, false, 1);
        }
        else if (animId == Constants.GIANT_EAGLE.dashStart)
        {
            playAnimation(Constants.GIANT_EAGLE.dashLoop, false, -1);
            this.eagle.playDiveVFX();
            this.launchUp();
        }
    }

    @Override
    public void onEvent(int eventID, float pointId, String eventName)
    {
    }

    @Override
    public void changeState(State previousState)
    {
        playAnimation(Constants.GIANT_EAGLE.fly, false, -1);
        this.finished = false;
        this.eggTargetIndex = PlatformService.randomIntRange(0, 3);
        this.eggCount = 0;
        // velocity.posX holds a magnitude; onExit multiplies it by facingDirection, so
        // flipDirection reverses travel without touching velocity.
        this.eagle.velocity.posX = this.eagle.dropAttackSpeed;
        this.dropStep = 0;
        // Zero gravity keeps the eagle level during the drop; launchUp sets it again.
        this.eagle.gravity = 0;
        this.dropPhase = 1;
    }

    @Override
    public boolean canChangeTo(State nextState)
    {
        if (this.finished || eagle.isGlobalState(nextState.stateType))
        {
            // Only the VFX is cleared; canChangeTo still returns false until finished.
            this.eagle.removeDiveVFX();
        }

        return this.finished;
    }

    @Override
    public void updateForObject(GameObject gameObject)
    {
    }

    @Override
    public void onExit()
    {
        //enemy:  movements
        this.eagle.position.posX += this.eagle.velocity.posX * this.eagle.facingDirection;
        // Rotation is recomputed from velocity on every call, so it follows the arc produced by
        // launchUp and gravity.
        this.eagle.rotation = Utility.atan2Deg(this.eagle.velocity.posX, this.eagle.velocity.posY);

        if (dropPhase == 1)
        {
            updateDrop();
        }
        else
        {
            updateExit();
        }

       this.eagle.applyRotationToDiveVFX();
    }

    public void applyGravity()
    {
        // A grounded eagle skips this step completely, so its vertical velocity is left unchanged.
        if (this.eagle.isOnGround)
        {
            return;
        }

        if (Constants.isSpecialItemId(this.eagle.parent.ID))
        {
            this.eagle.breakFromParent();
        }

        // Subtract gravity, clamp to at most maxVelocityY, then move; example: gravity 0.2 turns a
        // posY velocity of -5 into -5.2.
        this.eagle.velocity.posY -= this.eagle.gravity;

        if (this.eagle.velocity.posY > this.eagle.maxVelocityY)
        {
            this.eagle.velocity.posY = this.eagle.maxVelocityY;
        }

        this.eagle.position.posY += this.eagle.velocity.posY;
    }

    public final void setPhase(int nextPhase)
    {
        this.dropPhase = nextPhase;
        // Entering a new phase also makes the eagle acidic, lets it be jumped over again and stops
        // dropTimer, so no egg fires during the exit.
        this.eagle.setIsAcidic(true);
        this.eagle.setIgnoreJumpOver(false);
        this.dropTimer.stop();
    }

    public final void updateExit()
    {
        this.applyGravity();

        CameraController.copyCameraRectTo(this.cameraRect);
        this.cameraRect.setScaleXY(0.8f, 1.0f);

        // On the way back, reaching the narrowed camera rect while fly is current jumps to frame
        // idleAfterDropAttack and stops all movement.
        if (this.eagle.isPositionInsideRect(this.cameraRect)
                && this.eagle.animation.currentIndex == Constants.GIANT_EAGLE.fly)
        {
            this.eagle.animation.setFrame(this.eagle.idleAfterDropAttack);
            this.eagle.velocity.setZero();
        }

        // The state finishes only after the bounds have left the paint rect and fly is no longer
        // the current animation.
        if (enemy.areObjectBoundsInsideRect(PolygonMap.paintRect)
                || this.eagle.animation.currentIndex == Constants.GIANT_EAGLE.fly)
        {
            return;
        }

        this.finished = true;
    }

    public final void updateDrop()
    {
        CameraController.copyCameraRectTo(this.cameraRect);
        this.cameraRect.setScaleXY(0.8f, 1.0f);

        if (this.eagle.isPositionInsideRect(this.cameraRect) && this.eagle.animation.currentIndex == Constants.GIANT_EAGLE.fly)
        {
            // The timer starts the first time the eagle is inside the rect and keeps running after
            // it leaves; only setPhase stops it.
            if (!this.dropTimer.isRunning())
            {
                this.dropTimer.restart();
            }

            if (this.dropTimer.tick())
            {
                this.eagle.shootEgg(this.eggCount == this.eggTargetIndex);
                eggCount++;
            }
        }

        // Example: facing -1, the right edge must be more than 200 units left of the camera's left
        // edge, so the eagle is fully off screen with a 200 margin.
        boolean exceedLeftEdge = this.eagle.facingDirection == -1
                && this.eagle.right + 200 < CameraController.getLeft();

        boolean exceedRightEdge = this.eagle.facingDirection == 1
                && this.eagle.left - 200 > CameraController.getRight();

        if (exceedLeftEdge || exceedRightEdge)
        {
            this.flipDirection();
            this.setPhase(2); //exit
        }
    }

    public final void flipDirection()
    {
        this.eagle.facingDirection = -this.eagle.facingDirection;
        this.eagle.movingDirection = -this.eagle.movingDirection;
    }

    public final void launchUp()
    {
        this.eagle.gravity = 0.2f;
        this.eagle.maxVelocityY = 30.0f;

        // Vertical distance between the eagle and the player's top; it is passed with the camera
        // width and gravity 0.2 to launchVelocity.
        final float tanDegree = Math.abs(this.eagle.position.posY - ViewGamePlay.player.top);

        this.eagle.velocity = Utility.launchVelocity(tanDegree, CameraController.getWidth(), 0.2f);
        // The vertical component of the result is negated before use.
        this.eagle.velocity.posY = -this.eagle.velocity.posY;
    }


}
