/*
 * Drives a 3D model as an entity's animation. play switches the model to a named animation. update
 * places and scales the model instance from the entity each frame, and reports completion when the
 * model says its animation finished. The bounds box also supplies the counts: height is the loop
 * count and width the total frames, so bounds must be set before those getters run; release nulls
 * it.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.math.collision.BoundingBox;
import com.taltavik.platform.PlatformService;

public class Model3DAnimation extends Animation {
    public BoundingBox bounds;

    public boolean disposingModel3D;

    @Override
    public void release() {

        // Guards against re-entry while super.release is running.
        if (disposingModel3D) {
            return;
        }
        disposingModel3D = true;
        bounds = null;
        super.release();
        disposingModel3D = false;
    }

    @Override
    public int getLoopCount() {
        return (int) bounds.getHeight();
    }

    @Override
    public void deallocate() {
        model = null;
    }

    @Override
    public int getTotalFrames() {
        return (int) bounds.getWidth();
    }

    @Override
    public void play(int animationIndex, boolean overwriteLoopCount, int frames) {
        // The model is restarted only when the index changes or the caller forces it; the int
        // index is turned back into an animation name through the platform hash lookup.
        if (currentIndex != animationIndex || overwriteLoopCount) {
            model.setAnimation(PlatformService.getStringForHash(animationIndex), frames);
            totalFrames = frames;
        }
        currentIndex = animationIndex;
    }

    @Override
    public void setFrame(int totalFrames) {
        this.totalFrames = totalFrames;
    }


    @Override
    public void update() {
        model.modelInstance.transform.setToTranslation(entity.position.posX, entity.position.posY, entity.position.posZ);
        model.modelInstance.transform.rotate(0, 0, 1, 0);
        model.modelInstance.transform.scale(entity.getScaleX(), entity.getScaleY(), entity.getScaleZ());
        // A negative totalFrames suppresses the completion callback even when the model reports it
        // finished.
        if (model.update() && totalFrames > -1) {
            entity.animationStateComplete(currentIndex);
        }
    }
}
