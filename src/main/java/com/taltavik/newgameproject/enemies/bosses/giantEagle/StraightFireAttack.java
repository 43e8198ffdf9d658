/*
 * Giant eagle attack that flies in, fires a straight stream while sliding vertically on one side
 * of the screen, dives across at double speed, turns around past the far camera edge and fires
 * again from the other side. Animation completions in setStateType advance the sequence. onExit
 * runs the movement for the current phase. Both share phase, isInLeft, hasSwooped and the vertical
 * targets. The state reports finished only when the end animation completes for the second time,
 * after one swoop.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

public class StraightFireAttack extends GiantEagleState {
    public final int phaseApproach = 0;
    public final int phaseVertical = 1;
    public final int phaseSwoop = 2;

    /**
     * Side the eagle fires from. It picks the vertical targets, the start height and whether
     * moveUpward or moveDownward runs, and is flipped at each turnaround.
     */
    public boolean isInLeft;
    public int verticalDirection;
    public int phase;

    public final float turnDistance = 100f;
    /**
     * False on entry, so the first completion of the end animation leaves finished false and the
     * second sets it true.
     */
    public boolean hasSwooped;
    public boolean turnedAround;

    public float targetTop;
    public float targetBottom;

    /**
     * Scratch rectangle overwritten with the camera bounds at each check, so no Rect is allocated
     * per update.
     */
    public Rect cameraRect = new Rect();

    public AdditiveVFX muzzleVfx;

    public StraightFireAttack(EnemyGiantEagle enemyGiantEagle) {
        super(215, enemyGiantEagle);
        startAnimation = Constants.GIANT_EAGLE.straightFireStart;
        loopAnimation  = Constants.GIANT_EAGLE.straightFireLoop;
        endAnimation   = Constants.GIANT_EAGLE.straightFireEnd;
    }

    private void reverseDirection() {
        eagle.facingDirection  = -eagle.facingDirection;
        eagle.movingDirection  = -eagle.movingDirection;
    }

    /**
     * Phase changes first so onExit switches from horizontal movement to the vertical slide while
     * the start animation plays.
     */
    private void startFiring() {
        phase = phaseVertical;
        playAnimation(startAnimation, false, 1);
    }

    /**
     * Snaps the eagle to one end of its vertical run and sets the direction toward the other end.
     * On the left it starts at getTopEdge() + 200 and moves with direction 1 (posY rising) toward
     * the reference object's bottom. On the right it starts at getBottom() + 100 and moves with
     * direction -1 toward the reference object's top.
     */
    private void setupVerticalPosition() {
        if (isInLeft) {
            targetTop = CameraController.getTopEdge() + 200f;
            targetBottom = eagle.referenceObject.getBottomWithParallax();
            eagle.position.posY = targetTop;
            verticalDirection = 1;
        } else {
            targetTop = eagle.referenceObject.getTopWithParallax();
            targetBottom = CameraController.getBottom() + 100f;
            eagle.position.posY = targetBottom;
            verticalDirection = -1;
        }
    }

    @Override
    public void setStateType(int animationId) {
        if (animationId == startAnimation) {
            playAnimation(loopAnimation, false, -1);

           muzzleVfx = AdditiveVFX.createAdditiveVFX(AdditiveVFX.EAGLE_FIRE_MUZZLE, -1, eagle, true, eagle.muzzleBone);
        } else if (animationId == loopAnimation) {
            playAnimation(endAnimation, false, 1);
            if(muzzleVfx != null)
                muzzleVfx.setRemove(true);
        } else if (animationId == endAnimation) {
            phase = phaseSwoop;
            playAnimation(Constants.GIANT_EAGLE.diveStart, false, 1);
            // First pass: hasSwooped is false, so finished stays false. Second pass: finished
            // becomes true, though diveStart still plays.
            finished = hasSwooped;
            hasSwooped = true;
        } else if (animationId == Constants.GIANT_EAGLE.diveStart) {
            playAnimation(Constants.GIANT_EAGLE.diveLoop, false, -1);
            eagle.playDiveVFX();
            eagle.setIsAcidic(true);
        }
    }

    @Override
    public void onEvent(int eventId, float animationTime, String event) {
        if (eventId == 10)
            eagle.shootStraightFire();
    }

    @Override
    public void changeState(State oldState) {
        playAnimation(Constants.GIANT_EAGLE.fly, false, -1);
        finished = false;
        isInLeft        = eagle.isInLeft();
        setupVerticalPosition();
        phase              = phaseApproach;
        hasSwooped      = false;
        turnedAround    = false;
    }

    @Override
    public boolean canChangeTo(State newState) {
        // && binds tighter than ||, so cleanup runs when finished, or when the new state is global
        // while a muzzle VFX exists. The return is finished alone.
        if(finished || eagle.isGlobalState(newState.stateType) && muzzleVfx != null) {
            muzzleVfx.setRemove(true);

            eagle.removeDiveVFX();
        }
        return finished;
    }

    @Override
    public void updateForObject(GameObject object) {
    }

    @Override
    public void onExit() {
        // Any phase other than approach or vertical runs the swoop; dive VFX rotation follows
        // movement in every phase.
        if (phase == phaseApproach) updateApproach();
        else if (phase == phaseVertical) updateVertical();
        else updateSwoop();

        eagle.applyRotationToDiveVFX();
    }


    // vertical fire

    public final void updateVertical() {
        if (isInLeft) moveUpward();
        else moveDownward();
    }

    public final void updateApproach() {
        eagle.position.posX += eagle.movementSpeed * eagle.facingDirection;

        CameraController.copyCameraRectTo(cameraRect);
        // Firing starts only once the eagle is inside the camera rect scaled by 0.8 and 2. The fly
        // check stops a restart while another animation plays.
        cameraRect.setScaleXY(0.8f, 2f);
        if (eagle.isPositionInsideRect(cameraRect) && eagle.animation.currentIndex == Constants.GIANT_EAGLE.fly)
            startFiring();
    }

    public final void moveDownward() {
        // With direction -1, speed 6, targetTop 390: posY 392 becomes 386, then movement stops, so
        // it can pass the target by under one step. Once stopped, a playing fire loop is set to
        // frame 1.
        if (eagle.position.posY > targetTop) eagle.position.posY += eagle.straightFireAttackMovementSpeed * verticalDirection;
        else {
            if (eagle.animation.currentIndex == loopAnimation) {
                eagle.animation.setFrame(1);
            }
        }
    }

    public final void moveUpward() {
        // Mirror of moveDownward: adds speed while posY is below targetBottom, then stops and sets
        // a playing fire loop to frame 1.
        if (eagle.position.posY < targetBottom) eagle.position.posY += eagle.straightFireAttackMovementSpeed * verticalDirection;
        else {
            if (eagle.animation.currentIndex == loopAnimation) {
                eagle.animation.setFrame(1);
            }
        }
    }


    // swoop

    public final void updateSwoop() {
        // Horizontal position holds during diveStart.
        if (eagle.animation.currentIndex != Constants.GIANT_EAGLE.diveStart)
            eagle.position.posX +=  eagle.movementSpeed * 2.0f * eagle.facingDirection;

        // Turns once the whole body is more than 200 past the edge it is heading for. It restores
        // fly, clears acidity and dive VFX, switches side and snaps to the new starting height.
        if ((eagle.facingDirection == -1 && eagle.right + 200f < CameraController.getLeft())
                || (eagle.facingDirection == 1 && eagle.left - 200f > CameraController.getRight()) ){
            reverseDirection();
            eagle.removeDiveVFX();
            playAnimation(Constants.GIANT_EAGLE.fly, false, -1);
            eagle.setIsAcidic(false);
            isInLeft        = !isInLeft;
            setupVerticalPosition();
            turnedAround    = true;
        }

        // fly is current again only after a turnaround, so the dive itself never triggers firing.
        CameraController.copyCameraRectTo(cameraRect);
        cameraRect.setScaleXY(0.8f, 2f);
        if (eagle.isPositionInsideRect(cameraRect) && eagle.animation.currentIndex == Constants.GIANT_EAGLE.fly)
            startFiring();
    }

}
