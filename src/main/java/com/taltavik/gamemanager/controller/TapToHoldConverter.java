/*
 * Sends a press on every tap. From the fourth tap before the timer fires, it withholds releases so
 * the button stays down, and update releases it once the timer fires.
 */
package com.taltavik.gamemanager.controller;

import com.taltavik.gamemanager.Timer;

/**
 * Turns rapid repeated taps of a button into a hold that lasts until the hold timer runs out.
 */
class TapToHoldConverter {
    public Controller controller;
    public int buttonId;
    public Timer holdTimer;
    public boolean isHeld;
    public int tapCount;

    public TapToHoldConverter(Controller controller, int buttonId) {
        this.controller = controller;
        this.buttonId = buttonId;

        // One timer covers a whole run of taps: each tap restarts it, and the count and hold are
        // cleared only when it fires.
        holdTimer = new Timer(0.5f);
        
    }
    public boolean isReleasing = false;
    /**
     * Calls the owning controller's releaseResources, which calls this method again; isReleasing
     * ends that loop.
     */
    public void release()
    {
        if (isReleasing) return;
        isReleasing = true;
        if (controller!=null)
        {
            controller.releaseResources(); 
        }
        controller = null;
        if (holdTimer!=null)
        {
            holdTimer.unlock();
        }
        holdTimer = null;
      
        isReleasing = false;
    }
    /**
     * Needs controller.listener to be set. Example: taps 1 to 3 each press and then release
     * normally; tap 4 sets isHeld, so its release is withheld until update sees the timer fire.
     */
    public void onTap() {
        controller.listener.onButtonPressed(buttonId);
        tapCount++;
        holdTimer.restart();
        if (tapCount > 3) {
            isHeld = true;
        }
    }

    public void onRelease() {
        if (!isHeld) {
            controller.listener.onButtonReleased(buttonId);
        }
    }

    public final void reset() {
        holdTimer.stop();
        tapCount = 0;
        isHeld = false;
    }

    /**
     * tick() returning true ends the run: a held button gets its one withheld release, then reset
     * clears the count and the hold.
     */
    public void update() {
        if (holdTimer.tick()) {
            if (isHeld) {
                controller.listener.onButtonReleased(buttonId);
            }
            reset();
        }
    }
}
