/*
 * Moves the camera along a path as a map entity. The constructor reads speed, zoom scale and a
 * delay from the map attributes, then records the start position, makes this object the camera
 * target and creates a Timer from the delay. It starts moving either when a switch sends
 * "activate" with a nonzero value or when the timer first elapses in update. From then on,
 * followPath advances the position each update. When the path ends, the camera target goes back to
 * the player, and resetGameObject returns everything to the recorded start.
 */
package com.taltavik.gamemanager.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class CameraAutoScroll extends GameObject {

    public float timeInterval;
    public boolean activated;
    public Timer timer;
    public float startX, startY;

    public CameraAutoScroll(EntityMapInfo eme) {
        super(9996, eme);
        // readConfig must run before initialize, because initialize builds the Timer from the
        // timeInterval read here.
        readConfig(eme.attributes);
        initialize();
    }

    private void followPath() {
        // The path supplies the new velocity. The position then moves by velocity times
        // movementSpeed, so velocity (1, 0) at the default speed 6 moves 6 units along x per
        // update.
        velocity = pathWay.moveAlongPath(position, velocity, movementSpeed, pathType);
        position.posX += velocity.posX * movementSpeed;
        position.posY += velocity.posY * movementSpeed;
    }


    public final void readConfig(DictionaryKeyValue eme) {
        movementSpeed = Float.parseFloat((String) eme.getOrDefault("speed", "6"));

        // The default is the current zoom, so a missing "scale" attribute sets the zoom to the
        // value it already has.
        float scale = Float.parseFloat((String) eme.getOrDefault("scale", GameManager.camera.getZoom()+""));
        GameManager.camera.setZoom(scale);
        timeInterval = Float.parseFloat((String) entityMapInfo.attributes.getOrDefault("timeInterval", "3"));
    }


    public final void startScroll(){
        // Only while the timer is not running does the object jump to the camera centre, so
        // scrolling begins from what is on screen.
        if (!timer.isRunning()){
            position.posX = CameraController.getCenterX();
            position.posY = CameraController.getCenterY();
        }
        pathWay.initialize(this);
        CameraController.setTarget(this);
    }

    public boolean deallocating = false;
    @Override
    public void _deallocateClass() {
        // The flag blocks re-entry if super._deallocateClass leads back into this method.
        if (deallocating) return;
        deallocating = true;
        if (timer != null) {
            timer.unlock();
        }
        timer = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void deallocate() {

    }

    public void initialize() {
        startX = position.posX;
        startY = position.posY;
        velocity = new Point(1, 1);
        // pathType is passed to pathWay.moveAlongPath on every step.
        pathType = 2;
        CameraController.setTarget(this);
        timer = new Timer(timeInterval);
    }

    @Override
    public void onPathEndReached() {
        CameraController.setTarget(ViewGamePlay.player);
    }

    @Override
    public void onSwitchEvent(Switch_v2 sender, String eventName, float extraParameter) {
        if (eventName.equalsIgnoreCase("activate")) {
            // A zero extraParameter, or a second "activate", is ignored, so startScroll runs at
            // most once per activation.
            if (extraParameter != 0 && !activated){
                startScroll();
                activated = true;
            }
        } else if (eventName.equalsIgnoreCase("posX")) {
            startX = extraParameter;
        } else if (eventName.equalsIgnoreCase("posY")) {
            // The sign of the incoming Y value is flipped before it is stored as the start Y.
            startY = - extraParameter;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (Debug.topLevelDebug) {
            // Debug only: a 5x5 blue square and the activated flag are drawn at the position,
            // offset by the view point.
            Bitmap.drawPixelRect(polygonSpriteBatch, position.posX - point.posX, position.posY - point.posY, 5, 5, 0, 0, 255, 255);
            Bitmap.drawTextColor(polygonSpriteBatch, activated + "", position.posX - point.posX, position.posY - point.posY, 255, 0, 0, 255);
            if (pathWay != null) {
                pathWay.drawDebug(polygonSpriteBatch, point);
            }
        }
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect screenRect) {
        // Always reports the object as inside the screen rect.
        boolean result = true;

        return result;
    }

    @Override
    public void resetGameObject() {
        // activated is cleared here, so a switch "activate" or a timer tick is needed again before
        // the object moves.
        activated = false;
        position.posX = startX;
        position.posY = startY;
        pathWay.initialize(this);
        timer.restart();
        startScroll();
    }

    @Override
    public void update() {
        // tick is only checked while the timer runs, and stop follows the first true tick, so the
        // delay fires once.
        if (timer.isRunning() && timer.tick()) {
            activated = true;
            timer.stop();
        }
        if (activated) {
            followPath();
        }
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }


    @Override
    public void delayedUpdate() {

    }

    @Override
    public void animationStateComplete(int state) {

    }

    @Override
    public void animationEvent(int trackID, float duration, String eventName) {

    }
}
