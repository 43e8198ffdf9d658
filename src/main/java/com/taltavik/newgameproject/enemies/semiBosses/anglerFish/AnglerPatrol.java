/*
 * Patrol state built on DarkReset, relabelled as stateType 71. Entry turns the glow on and
 * registers the fish as a runtime light, reversing what DarkReset's entry did. Each onExit call
 * moves the fish forward and resets rotation. When the fish is outside the paint rect, it also
 * reverses moving and facing direction and recomputes the cone.
 */
package com.taltavik.newgameproject.enemies.semiBosses.anglerFish;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;

class AnglerPatrol extends DarkReset {

    public AnglerPatrol(EnemyAnglerFish enemy) {
        super(enemy);
        this.stateType = 71;
    }

    private void updateConeRange() {
        // Same cone formula as AnglerDash.updateAttackCone: start flipped by 180 when facing 1,
        // end at start plus rangeAngle, both offset by rotation.
        float startAngle = fish.facingDirection == 1 ? fish.rangeStartAngle + 180 : fish.rangeStartAngle;
        fish.rangeEndAngle = fish.rangeAngle + startAngle;
        fish.coneRange.onAnglerFishRange(fish.range, startAngle - fish.rotation, fish.rangeEndAngle - fish.rotation, fish, fish.isOneSidedRange, fish.checkBothSide);
    }

    @Override
    public void changeState(State prevState) {
        // super runs first so its glow-off and light removal are immediately overridden here.
        super.changeState(prevState);
        fish.setGlowAnimation("glow");
        Lights.addRunTimeLight(fish);
    }

    @Override
    public boolean canChangeTo(State newState) {
        // Always permits leaving, ignoring DarkReset's arrived flag.
        return true;
    }

    @Override
    public void onExit() {
        if (!Utility.entityOverlapsRect(fish, PolygonMap.paintRect)) {
            fish.movingDirection = -fish.movingDirection;
            fish.facingDirection = -fish.facingDirection;
            updateConeRange();
        }
        EnemyUtils.moveForward(fish);
        fish.resetRotation();
    }
}
