/*
 * Pooled poison cloud that runs a three-stage animation chain: start, then the gas body, then the
 * end, after which it kills itself. While it lives, each object reported to onCollision gets an
 * external event from it. It also carries a runtime light, scaled to its collision width and
 * centred on its "boundingbox" bone. The light is registered in initialize and unregistered in
 * onBulletDie, so those two calls must stay paired. If forceDieOnOwnerDeath reports true, the
 * cloud stops colliding and skips straight to its end stage.
 */
package com.taltavik.newgameproject.bullets.enemyBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

public class PoisonGas extends Bullet {

    /**
     * Found once in the constructor and reused by every paintLights call.
     */
    private Bone lightBone;
    boolean blockDeallocation = false;
    public PoisonGas() {
        super(1314, 2);
        animation = new SkeletonAnimation(this, BitmapCacher.vfxResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        lightBone = animation.skeleton.skeleton.findBone("boundingbox");
    }

    public static PoisonGas generateBullet(BulletData data) {
        PoisonGas bullet;
        bullet = (PoisonGas) GameObject.pool.obtain(PoisonGas.class);
        if (bullet != null) {
            bullet.initialize(data);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet, bullet.name);
        } else {
            Debug.logMessage("POISON GAS POOL IS EMPTY", (short) 2);
        }
        return bullet;
    }

    public void initialize(BulletData data) {
        animation.skeleton.skeleton.setToSetupPose();
        animation.play(VFX.GAS_EFFECT_START, false, 1);
        collision.setLayerName("enemyBulletNonDestroyable");
        owner = data.owner;
        readBulletData(data);
        updateObjectBounds();
        // Paired with removeRunTimeLight in onBulletDie; a bullet that never dies would leave its
        // light registered.
        Lights.addRunTimeLight(this);
    }

    @Override
    public boolean onCollision(GameObject object) {
        // event 600 tells the touched object it has been poisoned
        object.onExternalEvent(600, this);
        return false;
    }

    @Override
    public void onBulletDie() {
        Lights.removeRunTimeLight(this);
    }

    @Override
    public void animationEvent(int trackIndex, float normalizedTime, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // Stage chain keyed by track index: the start stage leads to the gas body, the body leads
        // to the end, and any other completion, the end included, kills the bullet.
        if (trackIndex == VFX.GAS_EFFECT_START) {
            animation.play(VFX.GAS_EFFECT, false, 1);
        } else if (trackIndex == VFX.GAS_EFFECT) {
            animation.play(VFX.GAS_EFFECT_END, false, 1);
        } else
            killBullet(null);
    }

    @Override
    public void checkForRemove() {
        if (forceDieOnOwnerDeath()) {
            // Moving to the ignore layer stops further poisoning at once, while completion of the
            // end animation kills the bullet through animationStateComplete.
            collision.setLayerName("ignoreCollisions");
            animation.play(VFX.GAS_EFFECT_END, false, 1);
        }
    }

    @Override
    public void checkForTerrain() {

    }

    @Override
    public void onCollisionBullet(GameObject hitObject) {

    }

    public void onCollisionFirstHit(GameObject hitObject) {

    }

    public void onGroundCollision(Collision poly) {

    }

    public void onObstacleCollision(GameObject obObject) {

    }

    @Override
    public void paintBullet(PolygonSpriteBatch polySpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(polySpriteBatch, animation.skeleton.skeleton, cameraPoint);
    }

    @Override
    public void paintLights(PolygonSpriteBatch ex, Point cameraPoint) {
        // The scale makes the light as wide as the collision shape; for example, a 300-wide shape
        // with a 150-wide bitmap gives 2.
        float vfxScale = collision.getShapeWidth() / Lights.bitmap.getWidth();
        // Subtracting half the bitmap size centres it on the bone, with the pivot at the bitmap
        // centre, no rotation and full alpha, shifted into screen space by the camera point.
        Bitmap.drawBitmapRotated(ex, Lights.bitmap, lightBone.getWorldX() - (Lights.bitmap.getWidth() / 2) - cameraPoint.posX, lightBone.getWorldY() - (Lights.bitmap.getHeight() / 2) - cameraPoint.posY, (Lights.bitmap.getWidth() / 2), (Lights.bitmap.getHeight() / 2), 0, vfxScale, vfxScale, 255);
    }

    @Override
    public void updateBullet() {

    }
    public static void _deallocateStatic(){

    }
    @Override
    public void _deallocateClass() {
        if(blockDeallocation)
            return;
        // Nested calls during teardown return at once; the flag is cleared afterwards so a later
        // pool cycle can deallocate again.
        blockDeallocation = true;
        lightBone = null;
        super._deallocateClass();
        blockDeallocation = false;
    }
}
