/*
 * Pooled fire projectile that falls until it lands, then plays an impact animation and removes
 * itself. generate takes an instance from the pool, fills it from BulletData, starts the fire clip
 * at scale 0 and adds it to the PolygonMap. Each update snaps it to ground, grows its scale and
 * moves it down by velocity while airborne. On landing it switches to the impact clip, and that
 * clip's completion flags removal, after which onDestroy returns it to the pool.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.SpineSkeleton;

public class GroundFire extends GameObject {
    private static final float MAX_SCALE = 0.5f;
    private int fireAnim, impactAnim;

    /**
     * Animation and collision are built once here rather than in initialize, so a recycled
     * instance reuses them.
     */
    public GroundFire() {
        super(441);
        setAnimationAndCollision();
    }

    public static GroundFire generate(BulletData bulletData) {
        GroundFire fire = (GroundFire) pool.obtain(GroundFire.class);
        if (fire != null) {
            fire.initialize(bulletData);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), fire, fire.name);
        } else {
            // On an empty pool the null fire is returned to the caller.
            Debug.logWarning("GROUND_FIRE POOL EMPTY !!!!");
        }
        return fire;
    }

    public void initialize() {

    }

    private void readBulletData(BulletData bulletData) {
        position.posX = bulletData.value1;
        position.posY = bulletData.value2;
        damage = bulletData.value13;
        velocity.posY = bulletData.value5;
        drawOrder = bulletData.value3;
        rotation = bulletData.value8;
        impactAnim = bulletData.lastFrame; //using last frame to set the impact anim index
    }

    private void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.groundFireResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("enemyLayer");
    }

    private void setInitialAnimation() {
        fireAnim = AdditiveVFX.EAGLE_FIRE;
        animation.play(fireAnim, false, -1);
        animation.update();
        // Scale starts at 0 so update can grow it in 0.1 steps toward MAX_SCALE.
        setScale(0);
    }

    @Override
    public boolean onCollision(GameObject obj) {
        // Objects with ID 11 receive external event 600 with this fire as source; false is
        // returned for every object.
        if (obj.ID == 11) {
            obj.onExternalEvent(600, this);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        pool.recycle(this);
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point point) {
        SpineSkeleton.drawInternal(spriteBatch, animation.skeleton.skeleton, point, true);
        if (collision != null) {
            collision.paint(spriteBatch, point);
        }
    }

    /**
     * Probes the collision polygon at the object's x and the bottom of its shape (posY plus half
     * its height), then snaps posY so the shape's bottom sits on the ground y. For example, ground
     * 500 and shape height 40 give ceil(480) = 480.
     */
    public CollisionPoly setOnGround(GameObject gameObject){
        float cx = gameObject.position.posX;
        float cy = gameObject.position.posY+ gameObject.collision.getShapeHeight()/2;
        CollisionPoly collisionPoly = PolygonMap.getInstance().getCollisionPolyAt(cx,cy);
        if(collisionPoly!=null) {
            float groundYPos = Utility.closestValue(collisionPoly.getYRange(cx),cy);
            // A ground y less than the player's posY is ignored: null is returned and isOnGround
            // keeps its previous value.
            if(groundYPos<ViewGamePlay.player.position.posY)
                return null;
            gameObject.position.posY = (float) Math.ceil(groundYPos- gameObject.collision.getShapeHeight()/2);
            gameObject.isOnGround = true;
            return collisionPoly;
        }
        // With no polygon under the probe, isOnGround is cleared, so update keeps adding
        // velocity.posY.
        gameObject.isOnGround =false;
        return null;
    }

    @Override
    public void update() {
        setOnGround(this);
        //keep scale b/w 0 and max scale
        if(getScaleX()<MAX_SCALE) {
            setScale(getScaleX()+0.1f);
        }

        if(!isOnGround)
            position.posY+=velocity.posY;
        else if(animation.currentIndex!= impactAnim){
            setScale(1);
            animation.play(impactAnim,false,1);
            animation.update();
            rotation = 0;
        }

        animation.update();
        collision.update();
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void updateObjectBounds() {
        this.left = collision.getMinX();
        this.right = collision.getMaxX();
        this.top = collision.getMinY();
        this.bottom = collision.getMaxY();
    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        // True for any rect, so the fire keeps updating until it is removed.
        return true;
    }

    public void initialize(BulletData bulletData) {
        readBulletData(bulletData);
        setInitialAnimation();
        maxVelocityY = 30;
        setRemove(false);
    }


    @Override
    public void animationStateComplete(int repeats) {
        // The argument is compared with the impact index, so only completion of the impact clip
        // removes the fire; completion of the fire clip does not.
        if(repeats== impactAnim)
            setRemove(true);
    }

    @Override
    public void animationEvent(int repeats, float time, String event) {

    }



}
