/*
 * Drives a libGDX model animation one fixed 60 fps step per update call, fires the current
 * animation's timed events from eventsMap to the attached game object once per pass, and reports
 * when the animation ends. The controller calls onEnd and onLoop on this object because
 * setAnimation registers it as the listener.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Vector3;
import com.taltavik.gamemanager.GameObject;

public class Model3D implements AnimationController.AnimationListener {
    public AnimationController.AnimationDesc currentAnimation;
    /**
     * Maps animation id to an Event array; triggerEvents and resetEvents cast the value, so
     * entries must be Event[].
     */
    public DictionaryKeyValue eventsMap;
    public boolean animationFinished;
    public boolean isLooping;
    public AnimationController animationController;
    public Model model;
    public ModelInstance modelInstance;

    // marks the animation as finished
    @Override
    public void onEnd(AnimationController.AnimationDesc animation) {
        animationFinished = true;
    }

    // allows the animation's events to fire again
    @Override
    public void onLoop(AnimationController.AnimationDesc animation) {
        resetEvents();
    }

    public static Vector3 tempVector = new Vector3();

    public GameObject gameObject;

    public void triggerEvents() {
        Event[] events = (Event[]) eventsMap.get(currentAnimation.animation.id);

        if (events == null) {
            return;
        }

        Event event;
        for (int i = 0, n = events.length; i < n; i++) {
            event = events[i];
            // event frames are at 60 fps
            if (!event.fired && currentAnimation.time >= event.frame / 60.0f) {
                event.fired = true;
                if (gameObject != null)
                    gameObject.animationEvent(event.id, event.value, event.data);
            }
        }
    }

    public void resetEvents() {
        Event[] events = (Event[]) eventsMap.get(currentAnimation.animation.id);

        if (events == null) {
            return;
        }

        for (Event event : events) {
            event.fired = false;
        }
    }

    public void setAnimation(String animationId, int loopCount) {
        if (animationId == null) {
            throw new IllegalArgumentException("animation not found!!!: " + animationId);
        } else {
            // The returned desc is what triggerEvents reads for the animation id and current time.
            currentAnimation = animationController.setAnimation(animationId, loopCount, this);
        }
    }

    public boolean update() {
        // fixed step of one frame at 60 fps
        animationController.update(0.016666668F);
        // The controller update runs first and can call onEnd or onLoop, so an end and this
        // frame's events are both seen in one call.
        if (currentAnimation != null)
        {
            triggerEvents();
        }


        // The end flag is cleared as it is reported, so update returns true once per ended
        // animation.
        if (animationFinished) {
            animationFinished = false;
            return true;
        } else {
            return false;
        }
    }
}
