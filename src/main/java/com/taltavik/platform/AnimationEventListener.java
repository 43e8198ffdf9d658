package com.taltavik.platform;

/**
 * Receives the callbacks of a SpineSkeleton: an animation that completed (its name hash) and
 * the events keyed in the animation.
 */
public interface AnimationEventListener {

    void animationStateComplete(int animationId);

    void animationEvent(int trackIndex, float value, String eventName);
}
