package com.taltavik;

/**
 * One step of an entity's velocity sequence: the target velocity, how fast it is approached
 * (lerp factor per update) and how long the step lasts.
 */
public class VelocitySet {
    public float velX;
    public float velY;
    public float velZ;
    public float lerpFactor;
    public float duration;

    public VelocitySet(float velX, float velY, float velZ, float lerpFactor, float duration) {
        this.velX = velX;
        this.velY = velY;
        this.velZ = velZ;
        this.lerpFactor = lerpFactor;
        this.duration = duration;
    }
}
