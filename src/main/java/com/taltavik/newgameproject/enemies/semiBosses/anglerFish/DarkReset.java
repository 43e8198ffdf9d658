/*
 * Water patrol state (stateType 69) that darkens the angler fish and swims it to a point off
 * centre. Entry removes the glow and runtime light, records the facing, and sets horizontal
 * velocity to movementSpeed. Each onExit call moves the fish forward. While the facing is
 * unchanged, leaving the paint rect flips direction, recentres the fish vertically and updates the
 * cone. After that turn, arriving near the target point re-enables the glow and allows the
 * transition.
 */
package com.taltavik.newgameproject.enemies.semiBosses.anglerFish;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.commonWater.PatrolWater;

class DarkReset extends PatrolWater {

    public EnemyAnglerFish fish;
    public int savedFacing;
    public boolean arrived;
    public boolean isDeallocating = false;

    public DarkReset(EnemyAnglerFish enemy) {
        super(enemy);
        this.fish = enemy;
        this.stateType = 69;
    }

    private void updateConeRange() {
        float startAngle = fish.facingDirection == 1 ? fish.rangeStartAngle + 180 : fish.rangeStartAngle;
        fish.rangeEndAngle = fish.rangeAngle + startAngle;
        fish.coneRange.onAnglerFishRange(fish.range, startAngle - fish.rotation, fish.rangeEndAngle - fish.rotation, fish, fish.isOneSidedRange, fish.checkBothSide);
    }

    @Override
    public void clearLock() {
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        if (fish != null) {
            fish._deallocateClass();
        }
        fish = null;
        // Unlike the other anglerFish states, this cleanup ends without calling super.clearLock.
        isDeallocating = false;

    }

    @Override
    public void changeState(State prevState) {
        super.changeState(prevState);
        fish.setGlowAnimation(null);
        Lights.removeRunTimeLight(fish);
        arrived = false;
        savedFacing = fish.facingDirection;
        fish.velocity.posX = fish.movementSpeed;
    }

    @Override
    public boolean canChangeTo(State newState) {
        // The state can only be left after onExit has detected arrival.
        return arrived;
    }

    @Override
    public void onExit() {
        if (savedFacing == fish.facingDirection) {
            if (!Utility.entityOverlapsRect(fish, PolygonMap.paintRect)) {
                fish.movingDirection = -fish.movingDirection;
                fish.facingDirection = -fish.facingDirection;
                fish.position.posY = CameraController.getCenterY();
                updateConeRange();
            }
        } else {
            // Target: 30% of camera width from centre, on the side of the saved facing. Example:
            // centre 500, width 1000, savedFacing 1 gives 800; with movementSpeed 5, arrival
            // counts within 5 units.
            float x = CameraController.getCenterX() + CameraController.getWidth() * 0.3f * savedFacing;
            if (Math.abs(fish.position.posX - x) < fish.movementSpeed) {
                fish.setGlowAnimation("glow");
                arrived = true;
            }
        }

        EnemyUtils.moveForward(fish);
        fish.resetRotation();

    }
}
