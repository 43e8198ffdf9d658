/*
 * Simulates a screen-high field of confetti particles that fall, sway, spin and fade inside a
 * horizontal strip centred on centerX, with y growing downward. Particle state lives in parallel
 * arrays indexed 0..particleCount-1, all built together in initParticles. Each active update
 * recomputes the vertical bounds from the camera, advances every particle and sends those that
 * pass the bottom back above the top. paint then draws them with alpha scaled by activityLevel.
 * Nothing moves or draws until activate() or an "activate" switch event sets active, and
 * deactivate() fades the field out before flagging it for removal.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.player.WaveClearObject;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class FallingConfettiGenerator extends GameObject {
    public WaveClearObject waveClearObject;
    /**
     * Upper limit for floorRatios: a particle starts fading once it is within this fraction of the
     * bounds height from the bottom edge.
     */
    public float maxFloorRatio = 0.2f;
    /**
     * Read by initParticles to size the arrays and by update and paint as the loop limit, so it
     * has to match the array length.
     */
    public int particleCount = 50;
    public float centerX;
    public float width;

    public Point[] points;
    public float[] fallSpeeds;
    public float[] scales;
    /**
     * Working copy of [left, top, right, bottom], kept ordered by setBounds; updateObjectBounds
     * copies it into the int edge fields.
     */
    public float[] bounds;
    public final float minFallSpeed;              // of particles when falling
    public final float maxFallSpeed;
    public float[] swayPhases;                 // Phase angles for side-to-side movement
    public final float minSway;                   // for side-to-side movement when falling
    public final float maxSway;
    public float minSpinSpeed;
    public float maxSpinSpeed;
    public final float minDepth;                  // of particles when they are spawned
    public final float maxDepth;
    public float[] depthFactors;
    /**
     * Multiplier on every drawn alpha, eased toward targetActivityLevel each update: 1 draws
     * particles at their own alpha, and values near 0 fade the whole field.
     */
    public float activityLevel;
    public float targetActivityLevel;
    /**
     * Per-particle alpha on a 0..255 scale, set to 255 on spawn and eased toward 0 once the
     * particle passes its floor line.
     */
    public float[] alphas;
    public float[] spinSpeeds;
    public float[] rotations;
    public float[] floorRatios;
    public FrameAnimation[] animations;


    public boolean emitting;

    public boolean active = false;


    /**
     * Bounds are set and copied into the int edge fields before initParticles, because randomX and
     * randomBottomY read left, right, top and bottom.
     */
    public FallingConfettiGenerator(float centerX,float bottom, float width) {
        super(508);
        this.centerX = centerX;
        this.width =  width;

        minFallSpeed = 3f;
        maxFallSpeed = 6f;

        minSpinSpeed = 1f;
        maxSpinSpeed = 2f;
        minDepth = 1f;
        maxDepth = 1.5f;

        activityLevel = 1;
        targetActivityLevel = 1;


        minSway = 0f;
        maxSway = 90f;

        float[] bounds = {centerX - width / 2, CameraController.getTop() - 200, centerX + width / 2, CameraController.getBottom() + 200};
        setBounds(bounds);

        if (LevelWaves.isEnabled()) {
            BitmapCacher.loadConfettiFrames();
        }

        updateObjectBounds();
        initParticles();

        // The generator starts dormant: particles are placed but neither move nor draw until
        // activated.
        active = false;


    }

    private float randomScale() {
        return PlatformService.randomFloatRange(0.65F, 1.25F);
    }

    public void deactivate(){
        targetActivityLevel = 0;
    }

    /**
     * Fraction of the bounds height, between 0.01 and maxFloorRatio, measured up from the bottom,
     * where this particle begins fading.
     */
    public final float randomFloorRatio() {
        return PlatformService.randomFloatRange(0.01F, maxFloorRatio);
    }

    public final float randomX() {
        return PlatformService.randomFloatRange(left, right);
    }

    public final float randomSpinSpeed() {
        return PlatformService.randomFloatRange(minSpinSpeed, maxSpinSpeed);
    }

    public final float randomFallSpeed() {
        return PlatformService.randomFloatRange(minFallSpeed, maxFallSpeed);
    }

    /**
     * Spawn height for recycled particles, in the band one full bounds height above the top, so
     * they enter from outside the field. With top -200 and bottom 1000 the range is -1400 to -200.
     */
    public final float randomTopY() {
        return PlatformService.randomFloatRange(top - (bottom - top),top);
    }


    /**
     * Anywhere between top and bottom; used to scatter particles over the whole field at start and
     * on activation.
     */
    public final float randomBottomY() {
        return PlatformService.randomFloatRange(top,bottom);
    }

    public final void initParticles() {

        points = new Point[particleCount];
        scales = new float[particleCount];
        fallSpeeds = new float[particleCount];
        floorRatios = new float[particleCount];
        swayPhases = new float[particleCount];
        alphas = new float[particleCount];
        spinSpeeds = new float[particleCount];
        rotations = new float[particleCount];
        delayTimers = new float[particleCount];
        depthFactors = new float[particleCount];
        rotationOverrides = new float[particleCount];
        animations = new FrameAnimation[particleCount];

        for (int i = 0; i < particleCount; i++) {

            points[i] = new Point();

            points[i].posX =  randomX();
            points[i].posY = randomBottomY();
            fallSpeeds[i] = randomFallSpeed();
            swayPhases[i] = PlatformService.randomFloatRange(minSway,maxSway);
            depthFactors[i] = PlatformService.randomFloatRange(minDepth,maxDepth);
            scales[i] = randomScale();
            alphas[i] = 255;
            rotations[i] = 0;
            // -999 is the "no override" marker that update checks.
            rotationOverrides[i] = -999;
            spinSpeeds[i] = randomSpinSpeed();

            floorRatios[i] = randomFloorRatio();
            animations[i] = new FrameAnimation(this);
            // Runs after the FrameAnimation is stored, because assignAnimation reads
            // animations[i].
            assignAnimation(i);

        }

    }

    /**
     * Turning emitting on rescatters every particle vertically across the field, so an activated
     * generator is full at once instead of waiting for particles to fall in from above.
     */
    public void setEmitting(boolean emitting) {
        this.emitting = emitting;

        if(emitting) {
            for (int i = 0; i < particleCount; i++) {
                points[i].posY =randomBottomY();
            }
        }
    }

    /**
     * Moves the object's position and its horizontal strip; the vertical range still comes from
     * the camera.
     */
    public void setPositionAndBounds(float centerX, float bottom) {
        this.centerX = centerX;
        this.position.setXY(centerX,bottom);

        float[] bounds = {centerX - width / 2, CameraController.getTop() - 200, centerX + width / 2, CameraController.getBottom() + 200};
        setBounds(bounds);

        updateObjectBounds();
    }


    /**
     * Copies the given array, then swaps entries so that bounds[0] <= bounds[2] and bounds[1] <=
     * bounds[3]; for example {300, 50, 100, 900} becomes {100, 50, 300, 900}. Index 3 is read as
     * the bottom, so at least four entries are expected.
     */
    public final void setBounds(float[] bounds) {
        this.bounds = new float[bounds.length];
        for (int a = 0; a < this.bounds.length; a++) {
            this.bounds[a] = bounds[a];
        }

        if (this.bounds[2] < this.bounds[0]) {
            float temp = this.bounds[0];
            this.bounds[0] = this.bounds[2];
            this.bounds[2] = temp;
        }

        if (this.bounds[1] > this.bounds[3]) {
            float temp = this.bounds[1];
            this.bounds[1] = this.bounds[3];
            this.bounds[3] = temp;
        }

    }

    @Override
    public void update() {
        if (!active) return;


        // Recomputed every active frame so the field follows the camera vertically. With a camera
        // top of 0 and a bottom of 800, the band runs from -200 to 1000, while x stays at centerX
        // ± width/2.
        float[] bounds = {centerX - width / 2, CameraController.getTop() - 200, centerX + width / 2, CameraController.getBottom() + 200};
        setBounds(bounds);
        updateObjectBounds();


        // Eases with factor 0.1 per update. After deactivate() this fades the whole field until
        // activityLevel is within 0.01 of zero, and then the object flags itself for removal.
        activityLevel = Utility.lerp(activityLevel,targetActivityLevel, 0.1f);

        if(targetActivityLevel == 0 && Math.abs(activityLevel - targetActivityLevel) <= 0.01f) {
            setRemove(true);
        }


        // Update position based on fall speed and sway
        for (int i = 0; i < particleCount; i++) {

            float sway = 0;
            // Only slow particles, with speeds under 4 out of the 3..6 range, drift sideways. At
            // speed 3 the sideways step is sin(phase) * 1.5, so it never exceeds 1.5 units per
            // update.
            if (fallSpeeds[i] < 4f) {
                sway = (float) (Math.sin(swayPhases[i]) * 1 * fallSpeeds[i] / 2);
            }

            points[i].posX +=sway;
            points[i].posY +=(fallSpeeds[i]);

            rotations[i] = rotations[i] + spinSpeeds[i]   ;
            // -999 means no override. Any other value replaces the spun rotation, and
            // initParticles fills every entry with -999.
            if(rotationOverrides[i] != -999) {
                rotations[i] = rotationOverrides[i] ;
            }

            // If particle falls below bottom, reset to top
            if (points[i].posY  > bounds[3]) {
                // The fall speed and animation are kept; position, depth, scale, alpha, rotation,
                // spin, floor ratio and sway phase are all re-rolled.
                points[i].posX = randomX();
                points[i].posY = randomTopY();
                depthFactors[i] = PlatformService.randomFloatRange(minDepth,maxDepth);
                scales[i] = randomScale();
                alphas[i] = 255;
                rotations[i] = 0;
                spinSpeeds[i] = randomSpinSpeed();
                floorRatios[i] = randomFloorRatio();
                swayPhases[i] = PlatformService.randomFloatRange(minSway,maxSway);
            }

            // The fade line is measured up from the bottom by floorRatio of the height. With
            // bounds -200..1000 and a ratio of 0.1, it is 1000 - 1200 * 0.1 = 880.
            float floorY = (bounds[3] - (bounds[3] - bounds[1]) * floorRatios[i]);
            if(points[i].posY > floorY) {
                // The result is cast back to a whole number each step, so the fade moves in
                // integer steps.
                alphas[i] = (int)Utility.lerp(alphas[i], 0, 0.1f);
            }


            // Gradually increase sway phase for natural movement
            swayPhases[i] += fallSpeeds[i] * 0.01f;

            animations[i].update();
        }

    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point cameraOffsetPosition){
        if (!active) return;
        for(int a = 0; a < particleCount; a++) {

            // Skips a particle whose y plus getLoopCount()/2 times its scale is still above top.
            if(points[a].posY + animations[a].getLoopCount() / 2 * scales[a] < top) continue;

            // Drawn in screen space by subtracting the camera offset. Half of getTotalFrames() and
            // half of getLoopCount() are used as the position offset and are passed again as the
            // next two arguments. The alpha is multiplied by activityLevel.
            Bitmap.drawFrameAlpha(polyBatch, animations[a].frames[animations[a].currentIndex][animations[a].loopCount],
                    (points[a].posX - (animations[a].getTotalFrames() / 2) - cameraOffsetPosition.posX),
                    (points[a].posY  - (animations[a].getLoopCount() / 2) - cameraOffsetPosition.posY),
                    animations[a].getTotalFrames() / 2, animations[a].getLoopCount() / 2, scales[a], scales[a],  rotations[a], (int) (alphas[a] * activityLevel));
        }

        // In debug mode, outlines the current bounds.
        if(Debug.enabled){
            Bitmap.drawPolyline(polyBatch, new float[]{left, top, right, top,
                    right, bottom, left, bottom}, (int) CameraController.borderWidth, 4, 255, 0, 255, 255, -cameraOffsetPosition.posX, -cameraOffsetPosition.posY);
        }
    }

    public float[] delayTimers;
    public float[] rotationOverrides;

    /**
     * Chooses a confetti frame set at random for each particle. The frames come from BitmapCacher,
     * which the constructor loads only when LevelWaves.isEnabled().
     */
    public final void assignAnimation(int a) {
        int rand = PlatformService.randomIntBelow(4);
        switch (rand) {

            case 3:
                animations[a].setFrames(BitmapCacher.confettiFlutterFrames, 300);
                break;
            case 2:
                animations[a].setFrames(BitmapCacher.confettiTwirlFrames, 1200);
                animations[a].setFrames(BitmapCacher.confettiFlutterFrames, 300);
                break;
            case 1:
                animations[a].setFrames(BitmapCacher.confettiFlipFrames, 1200);
                break;

            case 0:
                animations[a].setFrames(BitmapCacher.confettiSpinFrames, 1200);
                break;
        }
    }

    @Override
    public void delayedUpdate() {

    }


    @Override
    public void updateObjectBounds() {
        this.right = (int)bounds[2];
        this.left = (int)bounds[0];
        this.bottom = (int)bounds[3];
        this.top = (int)bounds[1];
    }

    @Override
    public boolean shouldUpdateObject(Rect updateRect) {
        return true;
    }

    @Override
    public boolean stopUpdateDuringWaveAnimation() {
        return false;
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void resetGameObject() {

    }

    /**
     * Detaches each FrameAnimation from this entity before deallocating it, then drops the arrays.
     */
    @Override
    public void _deallocateClass() {
        if (points != null) {
            for (int i = 0; i < points.length; i++) {
                points[i] = null;
            }
        }
        points = null;

        if (fallSpeeds != null) {
            fallSpeeds = null;
        }

        if (scales != null) {
            scales = null;
        }


        if (swayPhases != null) {
            swayPhases = null;
        }

        if (animations != null) {
            for(int a = 0; a < animations.length; a++) {
                if(animations[a] != null) {
                    animations[a].entity = null;
                    animations[a].deallocate();
                }
                animations[a] = null;
            }
        }

        animations = null;
        emitting = false;


    }

    /**
     * Activation rescatters the particles through setEmitting(true).
     */
    public void activate() {
        active = true;
        setEmitting(true);
    }

    /**
     * A value of exactly 1.0 activates. Any other value stops updating and drawing at once,
     * without the activityLevel fade that deactivate() gives.
     */
    @Override
    public void onSwitchEvent(Switch_v2 aSwitch, String action, float value) {
        if (action.equals("activate")) {
            if (value == 1.0f) {
                activate();
            } else {
                this.active = false;
                setEmitting(false);
            }
        }
    }

    /**
     * Boolean.parseBoolean accepts "true" in any letter case; every other string, including null,
     * turns the generator off immediately.
     */
    @Override
    public void onSwitchEvent(Switch_v2 aSwitch, String action, String value) {
        if (action.equals("activate")) {
            if (Boolean.parseBoolean(value)) {
                activate();
            } else {
                this.active = false;
                setEmitting(false);
            }
        }
    }
}
