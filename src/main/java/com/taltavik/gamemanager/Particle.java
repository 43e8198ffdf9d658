/*
 * One particle of a particle effect. initialize copies base values from ParticleInfo and applies
 * random variations, scaled by mScale. It turns per-second rates into per-frame rates at 60 fps
 * and restarts each Frame curve at curTime. updateAndDraw advances the curves, moves, rotates and
 * draws the particle, and returns true once its lifetime has passed. The Frame fields are used but
 * never created here, so they must be assigned before initialize.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

class Particle {
    public Bitmap image;

    public float pivotX;
    public float pivotY;

    public float scale;
    public float speed;
    public float angularSpeed;
    public float gravity;

    public float lifetime;
    public Frame scaleFrame;
    public Frame sizeFrame;
    public Frame speedFrame;
    public Frame angleFrame;
    public Frame spinFrame;
    public Frame gravityFrame;
    public Frame alphaFrame;
    public Frame redFrame;
    public Frame greenFrame;
    public Frame blueFrame;

    public float rotation; // rotation of the image
    public float verticalOffset; // current vertical offset
    public float angle; // angle of travel
    public long startTime;

    public float drawScale;

    public Point position;

    public void initialize(long curTime, ParticleInfo info, float posX, float posY, float angle,
                           float lifetimeVariation,
                           float scaleVariation, float speedVariation, float spinVariation, float gravityVariation,
                           float mScale, float rotVariation) {
        pivotX = info.pivotX;
        pivotY = info.pivotY;
        image = info.image;
        lifetime = info.lifetime + PlatformService.randomFloatRange(-lifetimeVariation, lifetimeVariation);
        // The clamp applies before mScale, so a negative draw such as 0.1 plus -0.3 gives 0 rather
        // than a flipped image.
        scale = Math.max(0f, info.scale + PlatformService.randomFloatRange(-scaleVariation, scaleVariation)) * mScale;
        // Dividing by 60 gives distance per frame: speed 120 with mScale 1 moves 2 units each
        // frame.
        speed = (info.speed + PlatformService.randomFloatRange(-speedVariation, speedVariation)) * mScale / (float) 60;
        angularSpeed = (info.angularSpeed + PlatformService.randomFloatRange(-spinVariation, spinVariation)) / (float) 60;
        gravity = mScale * (info.gravity + PlatformService.randomFloatRange(-gravityVariation, gravityVariation)) / (float) 60;
        scaleFrame.set(info.scaleData, curTime);
        sizeFrame.set(info.sizeData, curTime);
        speedFrame.set(info.speedData, curTime);
        angleFrame.set(info.angleData, curTime);
        spinFrame.set(info.spinData, curTime);
        gravityFrame.set(info.gravityData, curTime);
        alphaFrame.set(info.alphaData, curTime);
        redFrame.set(info.redData, curTime);
        greenFrame.set(info.greenData, curTime);
        blueFrame.set(info.blueData, curTime);
        position = new Point(posX, posY);
        rotation = PlatformService.randomFloatRange(0, rotVariation);
        verticalOffset = 0;
        this.angle = angle;
        startTime = curTime;
        // Converts the target size into a bitmap scale factor: scale 64 on an image 32 wide gives
        // 2.
        drawScale = scale / info.image.getWidth();
    }

    /**
     * Expiry is reported through the return value of updateAndDraw instead.
     */
    public boolean isExpired() {
        return false;
    }

    public boolean updateAndDraw(PolygonSpriteBatch spriteBatch, long curTime, float offsetX, float offsetY) {
        float curParticleTime = curTime - startTime;
        //set De-Activation
        if (curParticleTime > lifetime) {
            return true;
        }
        scaleFrame.update(lifetime, curTime);
        speedFrame.update(lifetime, curTime);
        angleFrame.update(lifetime, curTime);
        spinFrame.update(lifetime, curTime);
        gravityFrame.update(lifetime, curTime);
        alphaFrame.update(lifetime, curTime);

        // Keeps the alpha passed to drawing at zero or above.
        if(alphaFrame.value < 0)
        {
            alphaFrame.value = 0;
        }

        redFrame.update(lifetime, curTime);
        greenFrame.update(lifetime, curTime);
        blueFrame.update(lifetime, curTime);

        // verticalOffset builds up and is added to posY each frame, so the fall accelerates: with
        // gravity 1 and a curve value of 1 it grows by 1/60 per frame.
        verticalOffset += gravity * gravityFrame.value / 60.0f;


        position.posY += verticalOffset;
        // Angle 0 moves straight up, since sin 0 is 0 and -cos 0 is -1; angle 90 moves along +x.
        position.posX += speed * speedFrame.value * Utility.sinDeg(angleFrame.value + angle);
        position.posY += -speed * speedFrame.value * Utility.cosDeg(angleFrame.value + angle);

        rotation += angularSpeed * spinFrame.value;


        float scale = scaleFrame.value * drawScale;

        // The pivot and the caller's offset are subtracted for screen placement. The -1 values are
        // passed for the region arguments, rotation is negated, and an alpha of 1 maps to 255.
        Bitmap.drawRegion(spriteBatch, image, (int) (position.posX - pivotX - offsetX), (int) (position.posY - pivotY - offsetY), -1,-1, -1, -1, (int) redFrame.value, (int) greenFrame.value, (int) blueFrame.value, (int) (alphaFrame.value * 255), pivotX, pivotY, -rotation, scale, scale);
        return false;
    }
}
