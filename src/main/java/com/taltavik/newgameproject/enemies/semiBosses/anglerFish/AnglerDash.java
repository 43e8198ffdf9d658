/*
 * Dash attack state that chains several dashes per attack. Entry resets the cycle count, swaps
 * attackLoop for a random value drawn from the saved one, and starts the glow; canChangeTo
 * restores the saved value. Each missed dash either teleports the fish to a camera edge and dashes
 * again, or, once attackLoop cycles are used up, parks it just outside the paint rect with the
 * glow on and recomputes the light cone. Each onExit call eases rotation toward the dash angle and
 * moves the fish while it is off view.
 */
package com.taltavik.newgameproject.enemies.semiBosses.anglerFish;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.commonWater.DashWater;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;

class AnglerDash extends DashWater {

    public Rect cameraRect;
    public final boolean continuous;
    public EnemyAnglerFish fish;
    public int savedAttackLoop;
    public boolean isDeallocating = false;

    public AnglerDash(EnemyAnglerFish enemy, boolean continuous) {
        super(enemy);
        this.fish = enemy;
        cameraRect = new Rect();
        this.continuous = continuous;
    }

    private void moveWithVelocity() {
        fish.position.posX += fish.velocity.posX;
        EnemyUtils.moveVertically(fish);
    }

    @Override
    public void clearLock() {
        // Re-entry guard, because fish._deallocateClass can lead back into this state's cleanup.
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        if (fish != null) {
            fish._deallocateClass();
        }
        fish = null;
        if (cameraRect != null) {
            cameraRect.clearDirty();
        }
        cameraRect = null;
        super.clearLock();
        isDeallocating = false;
    }

    @Override
    public void changeState(State state) {
        fish.completedAttackCycles = 0;
        savedAttackLoop = fish.attackLoop;
        // For example, a saved loop of 3 yields a count drawn by randomIntRange from 3 to 5.
        fish.attackLoop = PlatformService.randomIntRange(savedAttackLoop, savedAttackLoop + 2);
        super.changeState(state);
        fish.startGlow();
    }


    @Override
    public boolean canChangeTo(State state) {
        // Restores attackLoop whenever a transition is queried, so the randomised count only lasts
        // while the dash runs.
        fish.attackLoop = savedAttackLoop;
        return super.canChangeTo(state);
    }

    @Override
    public void updateForObject(GameObject object) {
        // Objects with ID 11 receive event 600 with the fish as sender.
        if (object.ID == 11) {
            object.onExternalEvent(600, fish);
        }
    }

    @Override
    public void onExit() {
        // Moves rotation 15% of the way toward dashAngle on each call.
        fish.rotation = Utility.lerpAngle(fish.rotation, dashAngle, 0.15f);

        // During the middle dash animation, the fish keeps moving while inside the paint rect.
        // Once outside, it is set to frame 1, stopped and its dash effect removed.
        if (fish.animation.currentIndex == fish.dash_anim_middle) {
            if (!Utility.entityOverlapsRect(fish, PolygonMap.paintRect)) {
                fish.animation.setFrame(1);
                fish.velocity.setZero();
                removeDashEffect();
            } else {
                moveWithVelocity();
            }
        } else {
            // Outside the middle animation, the fish only moves while it is not both inside the
            // paint rect and inside the camera rect.
            CameraController.copyCameraRectTo(cameraRect);
            boolean inView = Utility.entityOverlapsRect(fish, PolygonMap.paintRect) && fish.isPositionInsideRect(cameraRect);

            if (!inView) {
                moveWithVelocity();
            }
        }

        if (continuous) {
            fish.updateGlow();
        }
    }

    @Override
    public boolean isMissingPoly(CollisionPoly poly) {
        // Polygons flagged collideFish are treated as missing, in addition to the base rule.
        return super.isMissingPoly(poly) || poly.collideFish;
    }

    @Override
    public void onDashMissed() {
        // Pre-increment: with attackLoop 3, the first and second misses re-dash and the third ends
        // the sequence.
        if (++fish.completedAttackCycles < fish.attackLoop) {
            moveToCameraEdge();
            startDash();
            fish.startGlow();
        } else {
            // Places the fish past the paint rect's left or right edge according to facing, offset
            // by the animation's total frame count, at the rect's vertical centre.
            float newPosX = fish.facingDirection == -1 ? PolygonMap.paintRect.getDrawX() - fish.animation.getTotalFrames() : PolygonMap.paintRect.getRight() + fish.animation.getTotalFrames();
            fish.position.setXY(newPosX, PolygonMap.paintRect.getCenterY());
            fish.setGlowAnimation("glow");
            fish.rotation = 0;
            updateAttackCone();
        }
    }

    @Override
    public void onDashEnd() {
        super.onDashEnd();
        fish.turnOffGlow();
    }

    @Override
    public void spawnDashEffect(int effectType, float persistTime) {
        // Ignores its arguments and always spawns the angler dash VFX with a persist time of 1.
        super.spawnDashEffect(VFX.ANGLER_FISH_DASH, 1);
    }

    public final void updateAttackCone() {
        // Example: rangeStartAngle 30, rangeAngle 60, facing 1 gives start 210 and end 270. With
        // rotation 10, the cone receives 200 and 260.
        float startAngle = fish.facingDirection == 1 ? fish.rangeStartAngle + 180 : fish.rangeStartAngle;
        fish.rangeEndAngle = fish.rangeAngle + startAngle;
        fish.coneRange.onAnglerFishRange(fish.range, startAngle - fish.rotation, fish.rangeEndAngle - fish.rotation, fish, fish.isOneSidedRange, fish.checkBothSide);
    }

    /**
     * Picks a side edge with y within ±30% of camera height from center, or a top/bottom edge with
     * x within ±30% of width. The edge chosen is opposite the player's half, 0.8 of
     * getShapeWidth/getShapeHeight beyond it. A height of 600 gives ±180.
     */
    public final void moveToCameraEdge() {
        float posX;
        float posY;
        if (PlatformService.randomBoolean()) {
            int d = (int) (CameraController.getHeight() * 0.3f);
            int y = (int) CameraController.getCenterY();
            posY = PlatformService.randomIntRange(y - d, y + d);
            posX = ViewGamePlay.player.position.posX > CameraController.getCenterX()? CameraController.getLeft() - fish.collision.getShapeWidth() * 0.8f : CameraController.getRight() + fish.collision.getShapeWidth() * 0.8f;

        }
        else {
            int d = (int) (CameraController.getWidth() * 0.3f);
            int x = (int) CameraController.getCenterX();
            posX = PlatformService.randomIntRange(x - d, x + d);
            posY = ViewGamePlay.player.position.posY > CameraController.getCenterY() ? CameraController.getTopEdge() - fish.collision.getShapeHeight() * 0.8f : CameraController.getBottom() + fish.collision.getShapeHeight() * 0.8f;
        }

        fish.position.setXY(posX, posY);
    }
}
