/*
 * Rising oxygen pickup drawn from a pool of 20 pre-built instances. generateOxygenBubble takes one
 * from the pool, places it at the given point, binds it to the generator that spawned it, and
 * registers it with the map and its grid. Each update moves it 1 unit toward smaller y. It bursts
 * when it touches a hurting terrain polygon, leaves the map's update rectangle, or passes the top
 * of its generator's water, and touching it gives its stored oxygen to the player. A burst only
 * flags the bubble for removal; onDestroy returns bubbles with no map entry to the pool.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

public class OxygenBubble extends GameObject {


    private Bitmap bubble;


    /**
     * Re-entry guard: a nested call made while this teardown is running returns at once, and the
     * flag is cleared at the end so a later call tears down again.
     */
    boolean blockDeallocation = false;
    private OxygenBubbleGenerator generator;
    private float oxygenToGive;

    /**
     * Position, oxygen amount and generator are left unset here; generateOxygenBubble fills them
     * in for each spawn.
     */
    public OxygenBubble() {
        super(500);
        animation = new SkeletonAnimation(this, BitmapCacher.oxygenBubbleSkeleton);
        animation.play(Constants.Bullet.bubble, false, -1);
        collision = new CollisionAABB(this, 0,0);
        collision.setLayerName("layerInteractable");
    }

    @Override
    public void _deallocateClass() {
        if (blockDeallocation) return;
        blockDeallocation = true;
        // IMAGES
        if (bubble != null) bubble.dispose();
        bubble = null;
        if(generator!=null)
            generator._deallocateClass();
        generator=null;

        super._deallocateClass();
        blockDeallocation = false;
    }

    public static void _deallocateStatic() {
    }


    /**
     * Must run after the position is set, because the bounds are computed from it. Clearing the
     * remove flag re-arms a bubble that was burst earlier.
     */
    public void initialize() {
        updateObjectBounds();
        setRemove(false);
    }

    @Override
    public void resetGameObject() {
    }

    @Override
    public boolean onCollision(GameObject entity) {

        // The colliding object is not inspected: any contact plays the sound, flags the bubble for
        // removal and adds oxygenToGive to the player's oxygen.
        Game.playMenuSound();
        burstBubble();
        ViewGamePlay.player.regenOxygen(oxygenToGive);
        return false;
    }

    @Override
    public void onDestroy() {

        // Only bubbles with no map entry are returned to the pool.
        if (entityMapInfo == null) {
            GameObject.pool.recycle(this);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch gl, Point cameraPosition) {
        SpineSkeleton.draw(gl, animation.skeleton.skeleton, cameraPosition);
        collision.paint(gl, cameraPosition);
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void update() {

        animation.update();
        collision.update();
        // Rises by a fixed 1 unit per update, regardless of elapsed time. For example, starting at
        // y=400 it passes a water top at y=300 on the 101st update, the first time posY drops
        // below 300.
        position.posY -= 1;
        checkForTerrain();
        checkForRemove();
    }

    private void burstBubble() {
        setRemove(true);
    }

    private void checkForRemove() {
        // generator is dereferenced here, so every live bubble needs one, which
        // generateOxygenBubble supplies. Leaving the update rectangle bursts the bubble whatever
        // the water level.
        if (Utility.entityOverlapsRect(this, PolygonMap.updateRect)) {
            Entity water = (generator.currentWater);
            // Burst once the bubble has risen above the water surface
            if (water != null && position.posY < water.top)
                burstBubble();
        } else {
            burstBubble();
        }
    }

    private void checkForTerrain() {
        float x = position.posX;
        float y = position.posY;
        // Only polygons carrying a hurt flag burst the bubble; ordinary solid terrain lets it
        // pass.
        CollisionPoly poly = PolygonMap.getInstance().getCollisionPolyAtMask(x, y, CollisionPoly.FLAG_HURT |
                CollisionPoly.FLAG_HURT_NO_COLLISION);

        if (poly != null) {
            burstBubble();
        }
    }

    public static void generateOxygenBubble(OxygenBubbleGenerator generator, float x, float y, float oxygenToGive) {
        // When the pool is exhausted the request is dropped with a debug message; no bubble is
        // created and nothing is retried.
        OxygenBubble bubble = (OxygenBubble) GameObject.pool.obtain(OxygenBubble.class);
        if (bubble == null) {
            Debug.logMessage("OXYGEN BUBBLE POOL IS EMPTY , RIP ", (short) 2);
            return;
        }
        bubble.position.posX = x;
        bubble.position.posY = y;
        bubble.oxygenToGive = oxygenToGive;
        bubble.generator = generator;
        bubble.initialize();
        // Registered after initialize so the grid places the bubble using its current bounds.
        EntityCreatorJA3.addToList(PolygonMap.getInstance(), bubble, bubble.name);
        PolygonMap.getInstance().updateGridFor(bubble);
    }


    public static void initOxygenBubblePool() {
        // generateOxygenBubble only draws from this pool and gives up when the pool is empty.
        GameObject.initPool(OxygenBubble.class, 20);

    }

    @Override
    public void animationEvent(int trackIndex, float time, String event) {
    }

    @Override
    public void animationStateComplete(int trackIndex) {
    }
}
