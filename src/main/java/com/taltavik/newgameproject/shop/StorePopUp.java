/*
 * Base for shop pop-ups driven by a Spine skeleton: setState plays one of three animation ids, and
 * animationStateComplete chains them, moving from the first to the looping second and removing the
 * pop-up from ViewShop when the third finishes. Rendering, input and per-frame updates draw or
 * advance the skeleton and collision, then hand off to the subclass's abstract hooks.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.shop.shopscreens.ShopScreen;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.SpineSkeleton;

public abstract class StorePopUp implements AnimationEventListener {
    public CollisionSpine collision;
    public int[] animationIds;
    public boolean disposed;

    public ShopScreen shopScreen;

    public int state;
    public SpineSkeleton skeleton;

    private void playAnimation(int id, boolean loop) {
        skeleton.setAnimationById(id, loop);
    }

    public void dispose() {
        if (disposed)
            return;

        // disposed is set for the duration of the release and cleared at the end, so it blocks
        // only a reentrant call; a later call finds the fields null and skips them.
        disposed = true;
        if (shopScreen != null) shopScreen.unload();
        shopScreen = null;
        if (skeleton != null) skeleton.dispose();
        skeleton = null;
        if (collision != null) collision._deallocateClass();
        collision = null;

        disposed = false;
    }

    @Override
    public void animationEvent(int trackIndex, float loopCount, String eventName) {
        onAnimationEvent(trackIndex, loopCount, eventName);
    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // Completion of any track id not among the three is passed to onAnimationComplete; the
        // looping second animation's completion does nothing.
        if (trackIndex == animationIds[0]) {
            playAnimation(animationIds[1], true);
        } else if (trackIndex == animationIds[1]) {
        } else if (trackIndex == animationIds[2]) {
            ViewShop.setPopUp(null);
        } else {
            onAnimationComplete(trackIndex);
        }
    }

    public abstract void onAnimationEvent(int trackIndex, float loopCount, String eventName);

    public abstract void onAnimationComplete(int trackIndex);

    public abstract void renderContent(PolygonSpriteBatch spriteBatch);

    public abstract void handlePointerDown(int x, int y, int pointer);

    public abstract void handlePointerUp(int x, int y, int pointer);

    public abstract void updateContent();

    public void render(PolygonSpriteBatch spriteBatch) {
        SpineSkeleton.draw(spriteBatch, skeleton.skeleton);
        renderContent(spriteBatch);
    }

    public void pointerDown(int x, int y, int pointer) {
        handlePointerDown(x, y, pointer);
    }

    public void pointerUp(int x, int y, int pointer) {
        handlePointerUp(x, y, pointer);
    }

    public void setState(int state) {
        this.state = state;
        // States outside 0 to 2 are stored but play no animation; only state 1 loops.
        switch (state) {
            case 0:
                playAnimation(animationIds[state], false);
                break;
            case 1:
                playAnimation(animationIds[state], true);
                break;
            case 2:
                playAnimation(animationIds[state], false);
                break;
        }
    }

    /**
     * skeleton and collision must be non-null, so update and render must not run after dispose.
     */
    public void update() {
        skeleton.update();
        collision.update();
        updateContent();
    }
}
