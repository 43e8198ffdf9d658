/*
 * Game object that shows a line of text once a switch activates it, and removes itself when its
 * timer fires. Switch events set the text, turn it on or off, and set the display time; turning it
 * on also moves gameplay to the shop screen. Its bounds come from map info offsets around its
 * position.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;

public class HelpText extends GameObject {
    public boolean active;
    public String text;
    public Timer timer;
    public boolean deallocating = false;

    public HelpText(EntityMapInfo eInfo) {
        super(343, eInfo);
        timer = new Timer(0);
        // Offsets are read in the order left [0], top [1], right [2], bottom [3]: posX 100 with
        // bounds[0] -20 gives left 80.
        initBounds(eInfo);
    }

    public final void initBounds(EntityMapInfo eInfo) {
        left = position.posX + eInfo.bounds[0];
        right = position.posX + eInfo.bounds[2];
        top = position.posY + eInfo.bounds[1];
        bottom = position.posY + eInfo.bounds[3];
    }

    @Override
    public void update() {
        // While inactive the timer is not ticked, so the object never removes itself.
        if (!active)
            return;

        if (timer.tick()) {
            setRemove(true);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch g, Point cPoint) {
        if (!active)
            return;

        // Drawn at scale 3, 20 units below its position, in screen coordinates.
        Bitmap.drawTextScaled(g, text, position.posX-cPoint.posX, position.posY +20 -cPoint.posY, 3);
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public boolean onCollision(GameObject collider) {
        return false;
    }

    @Override
    public void delayedUpdate() {

    }


    @Override
    public void animationEvent(int animIndex, float time, String eventId) {

    }

    @Override
    public void animationStateComplete(int animIndex) {

    }

    @Override
    public void onSwitchEvent(Switch_v2 switchObj, String eventName, String value) {
        if (eventName.equalsIgnoreCase("setText")) {
            this.text = value;
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 switchObj, String eventName, float value) {
        if (eventName.equalsIgnoreCase("activate")) {
            // Only a value of exactly 1 activates; any other value deactivates without changing
            // the screen.
            active = value == 1;
            if(active){
                ViewGamePlay.setScreen(ViewGamePlay.shopScreen);
            }
        }
        if(eventName.equalsIgnoreCase("textTime")){
            // Sets the duration and restarts the countdown without changing whether the text is
            // active.
            this.timer.resetWithDuration(value);
            this.timer.restart();
        }
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void _deallocateClass() {
        if(deallocating)
            return;

        deallocating = true;

        // The timer is released and dropped before the superclass teardown.
        if(timer != null)
            timer.unlock();

        timer = null;
        super._deallocateClass();

        deallocating = false;
    }
}
