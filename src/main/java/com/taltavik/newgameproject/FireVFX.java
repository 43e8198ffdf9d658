/*
 * Pooled Spine skeleton effect that plays one animation, optionally placed at a bone, and reports
 * back to the entity that created it. Every createFireVFX overload fills in defaults and funnels
 * into the full form. That form takes an instance from GameObject.pool, configures it in
 * initialize and adds it to the map's entity list. Each update re-applies flip and scale and
 * advances the skeleton, while paint only registers the effect with AdditiveObjectManager under
 * VFXManagerIndex. Animation events go to the caller; when a track completes, the effect flags
 * itself for removal, and onDestroy returns it to the pool.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.platform.PlatformService;

public class FireVFX extends GameObject {

    private Entity caller;

    /**
     * Hashes of animation names; one is passed as the path argument, which initialize hands to
     * animation.play.
     */
    public final static int FIRE_SMOKE_BIG = PlatformService.computeStringHash("fireSmoke_big");
    public final static int FIRE_SMOKE_SMALL = PlatformService.computeStringHash("fireSmoke_small");
    public final static int FIRE_BIG = PlatformService.computeStringHash("fire_big");
    public final static int FIRE_SMALL = PlatformService.computeStringHash("fire_small");
    public final static int FIRE_BIG_END = PlatformService.computeStringHash("fire_big_end");
    public final static int FIRE_BIG_LOOP = PlatformService.computeStringHash("fire_big_loop");
    public final static int FIRE_BIG_START = PlatformService.computeStringHash("fire_big_start");

    private Bone bone;
    private boolean moveWithBone;
    private boolean flipX;
    private int VFXManagerIndex;
    /**
     * Re-entry guard for _deallocateClass, which calls into the caller, and the caller may in turn
     * deallocate this effect.
     */
    boolean blockDeallocation = false;

    public FireVFX() {
        super(424);
        animation = new SkeletonAnimation(this, BitmapCacher.fireVFXResources);
    }


    public static void _initStatic() {
        pool = null;
    }

    public static void _deallocateStatic() {
    }

    /**
     * Reports an error and returns null when the pool gives no instance, so callers must handle
     * null. caller must not be null, since initialize reads its drawOrder.
     */
    public static FireVFX createFireVFX(int path, float x, float y, boolean moveWithBone, int track, float rotation, float scale, boolean flipX, float tintRed, float tintGreen, float tintBlue, float tintAlpha, int VFXManagerIndex, Bone bone, Entity caller) {
        FireVFX fireVFX = (FireVFX) GameObject.pool.obtain(FireVFX.class
        );
        if (fireVFX == null) {
            GameError.showError("Fire VFX Pool is Empty");
            return null;
        }
        fireVFX.initialize(path, x, y, moveWithBone, track, rotation, scale, flipX, tintRed, tintGreen, tintBlue, tintAlpha, VFXManagerIndex, bone, caller);
        PolygonMap.getInstance().entityList.add( fireVFX);

        return fireVFX;
    }

    /**
     * The short forms default to rotation 0, scale 1, no flip, an opaque white tint (1,1,1,1),
     * VFXManagerIndex 1 and no bone.
     */
    public static FireVFX createFireVFX(int path, float x, float y, int track, Entity caller) {
        return createFireVFX(path, x, y, false, track, 0, 1, false, 1, 1, 1, 1, 1, null, caller);
    }

    public static FireVFX createFireVFX(int path, float x, float y, int track, int VFXManagerIndex, Entity caller) {
        return createFireVFX(path, x, y, false, track, 0, 1, false, 1, 1, 1, 1, VFXManagerIndex, null, caller);
    }

    public static FireVFX createFireVFX(int path, float x, float y, boolean moveWithBone, int track, Entity caller) {
        return createFireVFX(path, x, y, moveWithBone, track, 0, 1, false, 1, 1, 1, 1, 1, null, caller);
    }

    public static FireVFX createFireVFX(int path, Point p, boolean moveWithBone, int track, float rotation, float scale, boolean flipX, Entity caller) {
        return createFireVFX(path, p.posX, p.posY, moveWithBone, track, rotation, scale, flipX, 1, 1, 1, 1, 1, null, caller);
    }

    public static FireVFX createFireVFX(int path, Point p, boolean moveWithBone, int track, Entity caller) {
        return createFireVFX(path, p.posX, p.posY, moveWithBone, track, 0, 1, false, 1, 1, 1, 1, 1, null, caller);
    }

    public static FireVFX createFireVFX(int path, Point p, boolean moveWithBone, int track, float rotation, float scale, Entity caller) {
        return createFireVFX(path, p.posX, p.posY, moveWithBone, track, rotation, scale, false, 1, 1, 1, 1, 1, null, caller);
    }

    /**
     * Position comes from the bone's world coordinates; the 0,0 passed here is ignored whenever
     * bone is non-null.
     */
    public static FireVFX createFireVFX(int path, Bone bone, boolean moveWithBone, int track, Entity caller) {
        return createFireVFX(path, 0, 0, moveWithBone, track, 0, 1, false, 1, 1, 1, 1, 1, bone, caller);
    }

    public static FireVFX createFireVFX(int path, float x, float y, boolean moveWithBone, int track, float rotation, float scale, Entity caller) {
        return createFireVFX(path, x, y, moveWithBone, track, rotation, scale, false, 1, 1, 1, 1, 1, null, caller);
    }

    /**
     * Takes 0..255 colour channels and scales them to 0..1; for example, 128 becomes 128/255 ≈
     * 0.502.
     */
    public static FireVFX createFireVFX(int path, float x, float y, int track, boolean moveWithBone, float rotation, float scale, int r, int g, int b, int a, Entity caller) {
        return createFireVFX(path, x, y, moveWithBone, track, rotation, scale, false, r/255f, g/255f, b/255f, a/255f, 1, null, caller);
    }


    public static FireVFX createFireVFX(int path, float x, float y, boolean moveWithBone, int track, float rotation, float scale, Color tint, Entity caller) {
        return createFireVFX(path, x, y, moveWithBone, track, rotation, scale, false, tint.r, tint.g, tint.b, tint.a, 1, null, caller);
    }

    /**
     * Releases the pooled FireVFX instances through Bullet's pool helper, then clears the pool
     * reference.
     */
    public static void deallocatePool() {
        Bullet.deallocatePool(GameObject.pool, FireVFX.class);

        pool = null;
    }

    public static void initFireVFXPool() {
        GameObject.initPool(FireVFX.class, 10);
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void _deallocateClass() {
        // The flag makes a nested call return at once, so a caller that deallocates back into this
        // effect does not recurse. It is cleared at the end so a pooled instance can be
        // deallocated again on a later use.
        if(blockDeallocation) return;
        blockDeallocation = true;
        if(caller != null)
            caller._deallocateClass();
        caller = null;
        bone = null;
        super._deallocateClass();
        blockDeallocation = false;
    }

    public void initialize() {
    }


    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
        if (caller != null) {
            caller.onFireVFXEvent(this, trackIndex, time, eventName);
        }
    }

    /**
     * Any completed track ends the effect: the caller is notified first, then removal is flagged.
     */
    @Override
    public void animationStateComplete(int trackIndex) {
        if (caller != null) {
            caller.onFireVFXComplete(this, trackIndex);
        }
        removeFireVFX();
    }

    @Override
    public boolean areObjectBoundsInsideRect_forSound(Rect screenRect) {
        // Sound culling uses only the effect's position, while areObjectBoundsInsideRect reports
        // true for any rectangle.
        return super.isPositionInsideRect(screenRect);
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        return true;
    }

    @Override
    public void deallocate() {
        if (animation != null) {
            animation.deallocate();
        }
        if (collision != null)
            collision.deallocate();

        caller = null;
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void onDestroy() {
        // Returns the instance to the pool for reuse by createFireVFX, and the next initialize
        // overwrites its fields.
        pool.recycle(this );
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point cPos) {
        // Nothing is drawn here; each paint hands the effect to the additive manager slot at
        // VFXManagerIndex.
        AdditiveObjectManager.addEntity(VFXManagerIndex,this );
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public boolean shouldUpdateObject(Rect updateRect) {
        return true;
    }

    public void removeFireVFX() {
        setRemove(true);
    }

    @Override
    public void update() {
        // moveWithBone has no effect without a bone. Most overloads pass null for bone.
        if (moveWithBone && bone != null) {
            this.position.posX = bone.getWorldX();
            this.position.posY = bone.getWorldY();
        }
        // Flip and root-bone scale are re-applied every frame before the skeleton advances.
        animation.skeleton.skeleton.setFlipX(flipX);
        animation.skeleton.skeleton.getRootBone().setScale(this.getScaleX(), getScaleY());
        animation.update();
    }

    private void initialize(int path, float x, float y, boolean moveWithBone, int track, float rotation, float scale, boolean flipX, float tintRed, float tintGreen, float tintBlue, float tintAlpha, int VFXManagerIndex, Bone bone, Entity caller) {

        // A bone overrides x and y, using its world position at creation time.
        if (bone != null) {
            this.position.posX = bone.getWorldX();
            this.position.posY = bone.getWorldY();
        } else {
            this.position.posX = x;
            this.position.posY = y;
        }

        this.moveWithBone = moveWithBone;
        animation.play(path, true, track);
        this.rotation = rotation;
        setScale(scale);
        this.flipX = flipX;
        tintColor.set(tintRed, tintGreen, tintBlue, tintAlpha);
        animation.skeleton.skeleton.setColor(tintColor);
        this.bone = bone;

        this.caller = caller;
        // Draws one layer above the caller.
        drawOrder = caller.drawOrder + 1;
        this.VFXManagerIndex = VFXManagerIndex;
        animation.update();
        animation.update();
        // Clears any remove flag left over from the instance's previous use in the pool.
        setRemove(false);

    }
}
