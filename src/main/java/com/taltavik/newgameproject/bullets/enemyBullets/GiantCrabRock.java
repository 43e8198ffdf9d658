/*
 * Drives a falling rock projectile that drops from above, breaks on terrain and bursts into
 * smaller rocks. generateBullet takes an instance from the shared pool. initialize picks one of
 * three falling sprites, stores the fired vertical speed and zeroes the velocity, so updateBullet
 * lets gravity pull the rock down each frame while checkForTerrain probes just below its bottom
 * edge. On a hit the break animation plays; any animation event hides the sprite and launches up
 * to three of the rocks built once in the constructor, and any completed animation kills the
 * bullet. The rock list and rockData belong to this instance and are released in _deallocateClass.
 */
package com.taltavik.newgameproject.bullets.enemyBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Interactables.Rocks;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class GiantCrabRock extends Bullet {

    /**
     * Parameter block refilled for each spawned rock; only lifeSpan comes from the bullet's own
     * data, and spawnRocks overwrites the rest on every burst.
     */
    private BulletData rockData;
    public static final int MAX_ROCKS = 5;
    /**
     * Built once in the constructor and reused on every burst, so no rocks are allocated while the
     * bullet is in play.
     */
    private ArrayList<Rocks> rocksList;
    private Slot bulletSlot;
    /**
     * Attachments of the Bullets slot, looked up once so that choosing a sprite per shot needs no
     * name lookups.
     */
    private Attachment fallAttachment4, fallAttachment5, fallAttachment6;


    public GiantCrabRock() {
        super(1317, 2);

        // Crab resources must be loaded before crabRockSkeletonData is read on the next line.
        BitmapCacher.loadCrabResources();
        animation = new SkeletonAnimation(this, BitmapCacher.crabRockSkeletonData);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        rockData = new BulletData();

        createRocks();
        // Runs after the skeleton exists, because it looks up the slot and attachments on it.
        setSlotAndAttachments();
    }

    private void createRocks() {
        rocksList = new ArrayList<>();

        for (int i = 0; i < MAX_ROCKS; i++) {
            EntityMapInfo entityMapInfo = new EntityMapInfo();
            entityMapInfo.initDefaults();

            // Each rock gets a distinct name, Rocks.0 through Rocks.4, and the same attribute set.
            entityMapInfo.name = "Rocks." + i;
            entityMapInfo.attributes.put("playVFX", "false");
            entityMapInfo.attributes.put("type", String.valueOf(1));

            Rocks rock = new Rocks(entityMapInfo);
            rocksList.add(rock);
        }
    }

    public static GiantCrabRock generateBullet(BulletData bulletData) {
        // Returns null when the pool has no free instance; that case is only logged, so callers
        // must check the result.
        GiantCrabRock bullet = (GiantCrabRock) GameObject.pool.obtain(GiantCrabRock.class);
        if (bullet == null) {
            Debug.logMessage("GIANT CRAB ROCK POOL IS EMPTY", (short) 2);
        } else {
            // Initialized before it is added to the map, so it is never listed with state left
            // over from a previous use.
            bullet.initialize(bulletData);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet, bullet.name);
        }
        return bullet;
    }

    private Attachment getRandomAttachment() {
        Attachment attachment;

        // Values 5 and 6 map to their own attachments; 4 and any other value fall through to
        // fallAttachment4.
        int random = PlatformService.randomIntRange(4,7);
        switch (random) {
            case 5:
                attachment = fallAttachment5;
                break;
            case 6:
                attachment = fallAttachment6;
                break;
            case 4:
            default:
                attachment = fallAttachment4;
        }
        return attachment;
    }

    private float getRockScale() {
        // A random factor in [1, 1.9] scaled by 0.25 gives rocks between 0.25 and about 0.475 of
        // full size.
        return .25f * PlatformService.randomFloatRange(1,1.9f);
    }

    private float getRockVelX(int i) {
        // Odd indices get a rightward speed and even indices a leftward or zero one, so the burst
        // spreads to both sides; rocks 0, 1 and 2 go left, right and left.
        return (i % 2 == 1) ? PlatformService.randomIntRange(1,5) : PlatformService.randomIntRange(-5,0);
    }

    private float getRockVelY() {
        // Always negative, which is opposite to the fall direction that checkForTerrain probes, so
        // each rock is first thrown back up.
        return PlatformService.randomIntRange(-7,-3);
    }

    private void setSlotAndAttachments() {
        // The skeleton must contain a slot named Bullets; a null result would fail on the getData
        // calls that follow.
        bulletSlot = animation.skeleton.skeleton.findSlot("Bullets");
        fallAttachment4 = animation.skeleton.skeleton.getAttachment(bulletSlot.getData().getIndex(), "fallingRock4");
        fallAttachment5 = animation.skeleton.skeleton.getAttachment(bulletSlot.getData().getIndex(), "fallingRock5");
        fallAttachment6 = animation.skeleton.skeleton.getAttachment(bulletSlot.getData().getIndex(), "fallingRock6");
    }

    private void spawnRocks() {
        // The rock count is the X scale capped at 3 and the loop runs while i is below it, so a
        // scale of 2.5 launches three rocks and 0.5 launches one; at most the first three of the
        // five cached rocks are used.
        float rockCount = Math.min(getScaleX(), 3);

        for (int i = 0; i < rockCount; i++) {
            Rocks rock = rocksList.get(i);

            float rockScale = getRockScale();
            // Fractional offset from the rock's UID keeps each rock's draw order distinct
            float drawOrder = Float.parseFloat("1." + rock.getUID());
            // The same rock objects are reused on every burst, so each is reset in the map before
            // it is re-initialized.
            PolygonMap.getInstance().resetAndAdd(rock);

            // Rocks start at the bullet's position and sit just in front of it in draw order: with
            // this.drawOrder 10 and a rock UID of 42, the rock's order is 10 + 1.42 = 11.42.
            rockData.setValues(position.posX, position.posY, this.drawOrder + drawOrder, getRockVelX(i), getRockVelY(), rockScale, rockScale, 0, 8, 0.5f, 5);
            rock.initialize(rockData);
        }
    }

    @Override
    public void animationEvent(int trackId, float elapsed, String eventName) {
        // The event name is not checked, so any event triggers the burst; the falling sprite is
        // cleared first so only the spawned rocks remain visible.
        bulletSlot.setAttachment(null);
        spawnRocks();
    }

    @Override
    public void animationStateComplete(int trackId) {
        // Completion of any animation ends the bullet.
        killBullet(null);
    }

    @Override
    public void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, point);
    }

    @Override
    public void onCollisionBullet(GameObject gameObject) {

    }

    public void onGroundCollision(Collision direction) {

    }

    public void onObstacleCollision(GameObject gameObject) {

    }

    @Override
    public void onBulletDie() {

    }

    public void onCollisionFirstHit(GameObject gameObject) {

    }

    @Override
    public void killBulletWhenPlayerHit(float damage, float direction, GameObject shotByPlayer) {

    }

    public void initialize(BulletData bulletData) {
        animation.skeleton.skeleton.setToSetupPose();
        animation.play(Constants.BULLET_ANIM.fallingRockCrab, true, -1);
        bulletSlot.setAttachment(getRandomAttachment());

        collision.setLayerName("enemyBulletNonDestroyable");
        readBulletData(bulletData);
        // The fired vertical speed is kept in maxVelocityY and the bullet starts at rest, so only
        // gravity moves it; maxVelocityY also serves as the first-impact flag in checkForTerrain.
        maxVelocityY = velocity.posY;
        velocity.setZero();
        updateObjectBounds();

        // The water effect appears at the camera's top edge, directly above the rock's X position.
        VFX.createVFX(VFX.FALLING_ROCK_WATER, position.posX, CameraController.getTopEdge(), false, 1, 0, 1.5f, this);
    }

    @Override
    public void checkForTerrain() {
        float nextX = position.posX + velocity.posX;
        // Probes one step ahead from the bottom edge rather than the centre, so a hit is found as
        // the rock's base reaches terrain.
        float nextY = bottom + velocity.posY;

        int COLLISION_MASK = CollisionPoly.FLAG_DEATH | CollisionPoly.FLAG_VINES;

        // Type 1 adds FLAG_IGNORE_BULLETS and type 2 adds FLAG_IGNORE_ENEMY_BULLETS; any other
        // type keeps only the death and vines flags.
        switch (this.type) {
            case 1:
                COLLISION_MASK |= CollisionPoly.FLAG_IGNORE_BULLETS;
                break;
            case 2:
                COLLISION_MASK |= CollisionPoly.FLAG_IGNORE_ENEMY_BULLETS;
                break;
        }

        if (PolygonMap.getInstance().getCollisionPolyAtMask(nextX, nextY, COLLISION_MASK) != null) {
            animation.play(Constants.BULLET_ANIM.fallingRockBreakCrab, false, 1);
            // maxVelocityY is zeroed after the first hit, so the impact effect and sound play once
            // even if this branch runs on later frames; a rock fired with zero vertical speed
            // never plays them.
            if (maxVelocityY != 0 ) {
                VFX.createVFX(VFX.FALLING_ROCK_WATER_IMPACT, position.posX, collision.getMaxY(), false, 1, this);
                SoundManager.playSoundWithLoop(Constants.SOUND.stoneImpactSound, false);
            }
            maxVelocityY = 0;
        }
    }

    @Override
    public void updateBullet() {
        applyGravity();
        // Only Y changes, so any horizontal velocity is ignored and the rock falls straight down.
        position.posY += velocity.posY;
    }

    @Override
    public void readBulletData(BulletData BD) {
        super.readBulletData(BD);
        // Rocks inherit the bullet's lifeSpan; the rest of rockData is set per rock in spawnRocks.
        rockData.lifeSpan = BD.lifeSpan;
    }

    boolean blockDeallocation = false;
    @Override
    public void _deallocateClass() {
        // Guards against re-entry while this teardown runs, and is cleared at the end so the guard
        // does not outlive the call.
        if (blockDeallocation) return;
        blockDeallocation = true;

        if (rockData != null) rockData.releaseBulletData();
        rockData = null;

        if (rocksList != null) {
            for (int i = 0; i < rocksList.size(); i++) {
                // The cached rocks are owned by this bullet, so each one is torn down with it.
                if (rocksList.get(i) != null) rocksList.get(i)._deallocateClass();
            }
            rocksList.clear();
        }
        rocksList = null;

        super._deallocateClass();
        blockDeallocation = false;
    }

    public static void _deallocateStatic() {

    }
}
