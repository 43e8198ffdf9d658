/*
 * Walks the giant crab back to the camera's horizontal center. changeState faces it toward the
 * center and sets velocity.posX to plus or minus movementSpeed. Each onExit call moves it one step
 * and sets resetFinished once it is within one step of the center, which canChangeTo waits for.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

class CrabReset extends GiantCrabState {
    public boolean resetFinished, deallocating = false;
    public CrabReset(EnemyGiantCrab crab) {
        super(704, crab);
    }

    @Override
    public void clearLock() {
        if(deallocating) return;
        deallocating = true;

        super.clearLock();
        deallocating = false;
    }

    @Override
    public void setStateType(int animId) {

    }

    @Override
    public void onEvent(int eventId, float time, String data) {

    }

    @Override
    public void changeState(State state) {
        resetFinished = false;

        // A crab exactly at the center takes the left branch, and its first step ends the reset.
        if(crab.position.posX < CameraController.getCenterX())
        {
            crab.setAnimationState(Constants.GIANT_CRAB.walkRight, false, -1);
            crab.velocity.posX = crab.movementSpeed;
        }

        else
        {
            crab.setAnimationState(Constants.GIANT_CRAB.walkLeft, false, -1);
            crab.velocity.posX = -crab.movementSpeed;
        }
    }

    @Override
    public boolean canChangeTo(State state) {
        return resetFinished;
    }

    @Override
    public void updateForObject(GameObject object) {

    }

    @Override
    public void onExit() {
        crab.position.posX += crab.velocity.posX ;

        // The tolerance equals the step size, so with a fixed center the crab cannot step past it
        // unnoticed. With speed 4, x 100 and center 110, x goes to 104, then 108, where the gap of
        // 2 ends the reset.
        if(Math.abs(crab.position.posX - CameraController.getCenterX()) <= crab.movementSpeed)
            resetFinished = true;
    }
}
