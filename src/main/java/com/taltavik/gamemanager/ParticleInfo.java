/*
 * Plain holder for one particle type's settings: the constructor stores each argument in the
 * public field of the same name and does nothing else. The image and every FrameInfo timeline
 * therefore stay the caller's objects, shared with any other ParticleInfo that is given them.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.Bitmap;

/**
 * What one particle type of a ParticleEffect looks like: its image and pivot, base values and the
 * keyframed timelines each spawned Particle follows.
 */
class ParticleInfo {
    public float pivotX, pivotY;
    public Bitmap image;
    public float lifetime, scale, speed, angularSpeed, gravity;
    public FrameInfo amountData, scaleData, sizeData, speedData, angleData, spinData, gravityData;
    public FrameInfo alphaData, redData, greenData, blueData;

    /**
     * No argument is checked or defaulted, so a null image or a null timeline is kept as null and
     * reaches whatever code reads these fields.
     */
    public ParticleInfo(float pivotX, float pivotY, Bitmap image, float lifetime, float scale, float speed, float angularSpeed,
                        float gravity, FrameInfo amountData, FrameInfo scaleData, FrameInfo sizeData, FrameInfo speedData,
                        FrameInfo angleData, FrameInfo spinData, FrameInfo gravityData, FrameInfo alphaData,
                        FrameInfo redData, FrameInfo greenData, FrameInfo blueData) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.image = image;
        this.lifetime = lifetime;
        this.scale = scale;
        this.speed = speed;
        this.angularSpeed = angularSpeed;
        this.gravity = gravity;
        this.amountData = amountData;
        this.scaleData = scaleData;
        this.sizeData = sizeData;
        this.speedData = speedData;
        this.angleData = angleData;
        this.spinData = spinData;
        this.gravityData = gravityData;
        this.alphaData = alphaData;
        this.redData = redData;
        this.greenData = greenData;
        this.blueData = blueData;
    }
}
