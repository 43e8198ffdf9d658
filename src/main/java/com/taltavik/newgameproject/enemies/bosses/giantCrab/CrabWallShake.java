/*
 * Drives the crab's wall shake attack: a start animation, then a loop played three times the
 * random attackLoop, then an end animation. During this, shakeTimer fires a shot at the top of the
 * map each time it ticks over its 0.85 seconds. changeState clears the flag, picks attackLoop and
 * stops the timer so no shots come during the start animation. setStateType advances the chain and
 * restarts the timer when the loop begins. canChangeTo holds the state until the end animation
 * completes.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.platform.PlatformService;

class CrabWallShake extends GiantCrabState {
    public Timer shakeTimer;
    public boolean shakeFinished;
    public Point targetPoint;
    public NumberPool offsetPool;
    public boolean isDisposingCrabWallShake = false;

    public CrabWallShake(EnemyGiantCrab crab) {
        super(707, crab);
        this.shakeTimer = new Timer(0.85f);
        targetPoint = new Point();
        // These are fractions of the camera width where a shot's range may begin, and each range
        // spans a further fifth of the width.
        offsetPool = new NumberPool<>(new Float[]{0.1f,0.3f,0.5f,0.7f});
    }

    @Override
    public void clearLock() {
        if(isDisposingCrabWallShake){
            return;
        }
        isDisposingCrabWallShake = true;
        if(shakeTimer != null) {shakeTimer.unlock();}
        shakeTimer = null;

        if(targetPoint != null) {targetPoint.unlock();}
        targetPoint = null;
        super.clearLock();
        isDisposingCrabWallShake = false;
    }

    @Override
    public void setStateType(int animID) {
        if (animID == Constants.GIANT_CRAB.wallShakeStart) {
            crab.setAnimationState(Constants.GIANT_CRAB.wallShakeLoop,false, crab.attackLoop * 3 );
            shakeTimer.restart();
        } else if (animID == Constants.GIANT_CRAB.wallShakeLoop) {
            crab.setAnimationState(Constants.GIANT_CRAB.wallShakeEnd, false,1);
        } else shakeFinished = true;
    }

    @Override
    public void onEvent(int id, float frame, String event) {

    }

    @Override
    public void changeState(State prevState) {
        shakeFinished = false;
        crab.setAnimationState(Constants.GIANT_CRAB.wallShakeStart,false, 1);
        crab.attackLoop = crab.getRandomAttackLoop();
        shakeTimer.stop();
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return shakeFinished;
    }

    @Override
    public void updateForObject(GameObject e) {

    }

    @Override
    public void onExit() {
        if(shakeTimer.tick()) {
            shootRandomPoint();
        }
    }

    public final float nextOffset() {
        return (Float) offsetPool.acquire();
    }

    /**
     * With a camera left of 0, a width of 1000 and a factor of 0.3, x is 300 and the target is a
     * random x from 300 to 500 on the map's top edge.
     */
    public final void shootRandomPoint() {
        float factor = nextOffset();

        int x = (int)(CameraController.getLeft() + CameraController.getWidth() * factor);

        float px = PlatformService.randomIntRange(x,(int)(x + CameraController.getWidth() * 0.2f));

        float py = PolygonMap.instance.getMapBounds().top;

        targetPoint.setXY(px,py);

        crab.shoot(targetPoint);
    }
}
