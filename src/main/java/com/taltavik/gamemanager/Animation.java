/*
 * Abstract base for an animation tied to one entity, backed by sprite frames, a Spine skeleton or
 * a 3D model. Subclasses supply playback, frame selection, update and the frame and loop counts;
 * setBitmaps, setFrames and setTransform do nothing unless overridden. release frees the entity,
 * frames and skeleton and clears all four references.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Model3D;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.SpriteFrame;

public abstract class Animation {

    public Entity entity;
    public SpriteFrame[][] frames;
    public int currentIndex;
    public int loopCount;
    public int totalFrames;
    public SpineSkeleton skeleton;
    public Model3D model;
    public boolean disposing = false;

    public abstract void play(int index, boolean loop, int loopCount);

    public abstract void setFrame(int frameIndex);

    public abstract void deallocate();

    public abstract int getTotalFrames();

    public abstract int getLoopCount();

    public abstract void update();

    public void setBitmaps(Bitmap[] bitmaps, int index) {
    }

    public void setFrames(SpriteFrame[] anim, int index) {
    }

    public void setTransform(float scale, float x, float y) {
    }

    public void release() {
        // The disposing flag makes a nested call to release on this object during the release
        // return at once, so nothing is freed twice. It is cleared at the end, so a later release
        // runs again but only meets null fields.
        if (disposing) return;
        disposing = true;

        if (entity != null) entity._deallocateClass();
        entity = null;
        if (frames != null) SpriteFrame.disposeAll(frames);
        frames = null;
        if (skeleton != null) skeleton.dispose();
        skeleton = null;
        model = null;

        disposing = false;
    }
}
