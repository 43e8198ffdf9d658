/*
 * A staff thrown by an enemy that travels horizontally to a target point, turns back once it gets
 * there, and is removed when it leaves the camera. initialize records the owning enemy and the
 * target from the bullet data, and updateBullet uses both each frame. Several base behaviours are
 * replaced by empty overrides: removal checks, terrain checks and dying on a player hit. As a
 * result, the camera test in updateBullet is the only place in this class where the staff kills
 * itself. Deallocation also releases the owner reference and unlocks the target point.
 */
package com.taltavik.newgameproject.bullets.enemyBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.SpineSkeleton;

public class WhiteMonkeyStaff extends Bullet {
    private Enemy enemy;
    /**
     * The target is the same Point object as bulletData.position, and _deallocateClass unlocks it,
     * so the bullet data must not free it separately.
     */
    private Point target;

    public WhiteMonkeyStaff() {
        super(1319, 2);
        animation = new SkeletonAnimation(this, BitmapCacher.enemyBulletSkeletonResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
    }

    public static WhiteMonkeyStaff generateBullet(BulletData bulletData) {
        WhiteMonkeyStaff bullet = (WhiteMonkeyStaff) pool.obtain(WhiteMonkeyStaff.class);
        if(bullet==null) {
            Debug.logMessage("STAFF POOL IS EMPTY",(short)2);
        }
        else {
            bullet.initialize(bulletData);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet, bullet.name);
        }
        return bullet;
    }

    public void initialize(BulletData bulletData) {
        animation.skeleton.skeleton.setToSetupPose();
        animation.play(Constants.BULLET_ANIM.monkeyStick, false, -1);
        animation.skeleton.skeleton.setFlipX(true);
        collision.setLayerName("boomerang");
        // Velocity is zeroed before readBulletData, so any speed comes from the bullet data rather
        // than from the previous pooled use.
        velocity.setZero();
        readBulletData(bulletData);
        updateObjectBounds();
        enemy = (Enemy) bulletData.owner;
        target = bulletData.position;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventData) { }

    @Override
    public void animationStateComplete(int trackIndex) { }

    @Override
    public void paintBullet(PolygonSpriteBatch spriteBatch, Point cameraPosition) {
        SpineSkeleton.draw(spriteBatch, animation.skeleton.skeleton, cameraPosition);
    }

    @Override
    public void updateBullet() {
        // turn back when the target is reached
        if(Math.abs(position.posX - target.posX) < 10) {
            // With the target at x 500, a staff at 495 moving at 6 per update turns to -6 and
            // moves to 489, now outside the 10-unit window.
            velocity.posX *= -1;
        }
        position.posX += velocity.posX;
        // While the owner's current state type is 92, the staff survives off-screen; otherwise it
        // is killed as soon as its bounds leave the camera rectangle.
        if(enemy.stateManager.currentState.stateType!=92 && !areObjectBoundsInsideRect(PolygonMap.cameraRect)) {
            killBullet(null);
        }
    }

    @Override
    public void checkForRemove() { }

    public void onCollisionFirstHit(GameObject g) { }

    @Override
    public void onCollisionBullet(GameObject gameObject) {
        switch (gameObject.ID){
        }

    }

    @Override
    public void onBulletDie() { }

    @Override
    public void checkForTerrain() {
    }

    @Override
    public void killBulletWhenPlayerHit(float x, float y, GameObject player) {

    }

    public void onGroundCollision(Collision collision) { }

    public void onObstacleCollision(GameObject g) { }

    @Override
    public void _deallocateClass() {
        // The flag stops re-entry, for example if deallocating the owner enemy leads back into
        // this method.
        if(blockDeallocation) return;
        blockDeallocation = true;

        // The owner enemy is deallocated together with the staff, and both references are cleared
        // so the pooled instance holds nothing from its previous use.
        if(enemy != null) enemy._deallocateClass();
        enemy = null;
        if(target != null) target.unlock();
        target = null;
        super._deallocateClass();

        blockDeallocation = false;
    }

    public static void _deallocateStatic() {

    }

    boolean blockDeallocation = false;

}
