/*
 * Keeps a ground enemy standing. Entering resets completedStandCycles and plays idle_anim. Each
 * triggered ID counts one finished cycle and replays the animation. onExit keeps the enemy
 * grounded and eases aimRotateBone back toward rotation 0, and any transition is allowed.
 */
package com.taltavik.newgameproject.enemies.states.commonGround;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class Idle extends EnemyState {

    public Idle(Enemy _enemy) {
        super(27, _enemy);
    }

    @Override
    public void setStateType(int _triggeredEventID) {
        // count the finished idle cycle and replay the idle animation
        enemy.completedStandCycles++;
        // Replaying on each trigger keeps the idle loop going and the count growing by one per
        // loop.
        enemy.animation.play(enemy.idle_anim, true, 1);
    }

    @Override
    public void onEvent(int _eventID, float _eventData, String _eventName) {
    }

    @Override
    public void changeState(State _previousState) {
        enemy.completedStandCycles = 0;
        enemy.animation.play(enemy.idle_anim, true, 1);
    }

    @Override
    public boolean canChangeTo(State _newState) {
        return true;
    }

    public void updateForObject(GameObject _other) {

    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
        resetAimRotation();
    }

    /**
     * Function to reset the angle of aim rotation
     */
    private void resetAimRotation() {
        // Each call blends the rotation toward 0 by factor 0.1 (40 would become 36), so the aim
        // settles over several calls instead of snapping.
        enemy.aimRotateBone.setRotation(Utility.lerpAngle(enemy.aimRotateBone.getRotation(), 0, 0.1f));
    }

}
