/*
 * Defines a pooled player projectile that moves by its launch velocity while growing toward a
 * fixed scale, and ends when its animation completes. generateBullet takes it from the pool and
 * calls initialize, which starts the animation and reads the launch data. The wave is then
 * registered with the polygon map, without a runtime light. Because checkForTerrain and
 * checkForRemove are overridden to do nothing, terrain contact does not stop it;
 * animationStateComplete ends it instead.
 */
package com.taltavik.newgameproject.bullets.playerBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.platform.SpineSkeleton;

public class DolphinWave extends Bullet {
    /**
     * Fraction of the remaining gap to MAX_SCALE that is closed on each update.
     */
    private static final float LERP_SPEED = 0.01f;
    private static final int MAX_SCALE = 15;

    public DolphinWave() {
        super(910, 1);
        animation = new SkeletonAnimation(this, BitmapCacher.playerBulletsSkeleton);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
    }

    public static DolphinWave generateBullet(BulletData bulletData) {
        DolphinWave wave = (DolphinWave) pool.obtain(DolphinWave.class);
        // A null result means the pool has no free wave. It is logged and returned as null, so
        // callers must check it.
        if (wave == null) {
            Debug.logMessage("DOLPHIN WAVE POOL IS EMPTY", (short) 2);
        } else {
            wave.initialize(bulletData);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), wave, wave.name);
        }
        return wave;
    }

    @Override
    public void animationEvent(int trackIndex, float normalizedTrackTime, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // The end of the animation is what removes the wave. Null marks that no entity was hit.
        killBullet(null);
    }

    @Override
    public void checkForTerrain() {

    }

    @Override
    public void checkForRemove() {

    }

    @Override
    public void onBulletDie() {

    }

    @Override
    public void onCollisionBullet(GameObject obj) {

    }

    public void onObstacleCollision(GameObject go){

    }
    public void onCollisionFirstHit(GameObject other) {

    }

    public void initialize(BulletData data) {
        animation.play(Constants.BULLET_ANIM.dolphinWave, true, 1);
        collision.setLayerName("playerBullet");
        readBulletData(data);
        // The flip reads the velocity that readBulletData just loaded, so it must come after that
        // call.
        animation.skeleton.skeleton.setFlipX((velocity.posX < 0));
        movementSpeed = 25;
        updateObjectBounds();
    }

    public void onGroundCollision(Collision collision) {

    }

    @Override
    public void paintBullet(PolygonSpriteBatch ps, Point cameraPoint) {
        SpineSkeleton.draw(ps, animation.skeleton.skeleton, cameraPoint);
    }

    @Override
    public void updateBullet() {
        BulletUtils.moveByVelocity(this);
        // Each update moves scale 1% of the way toward 15. From scale 1, the first step gives 1 +
        // 14 * 0.01 = 1.14, and growth slows as the scale nears 15.
        setScale(Utility.lerp(getScaleX(), MAX_SCALE, LERP_SPEED));
    }
}
