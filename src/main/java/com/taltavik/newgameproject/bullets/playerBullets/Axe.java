/*
 * Defines a pooled player projectile that is thrown from the player's position, spins, and falls
 * under gravity. generateBullet takes an instance from the shared bullet pool. It calls
 * initialize, which writes player-relative launch values into the given BulletData, then registers
 * the bullet with the runtime lights and the polygon map; onBulletDie removes the light again. The
 * constructor loads the config, parses attributes, builds the animation and collision, then sets
 * the animation state and layer, in that order, because each step reads what the one before it
 * set. Tuning values come from a single CSV that is loaded once and held in a static shared by
 * every instance until _deallocateStatic disposes it.
 */
package com.taltavik.newgameproject.bullets.playerBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.SpineSkeleton;

public class Axe extends Bullet {
    /**
     * Parsed axe.csv, shared by Axe and FireAxe instances. Null means it is not loaded yet, and
     * loadConstantsFromConfig then loads it on the next construction.
     */
    private static ConfigurationAttributes configurationAttributes;

    /**
     * Reentrancy guard. It is set while super._deallocateClass runs, so a nested call back into
     * _deallocateClass returns at once.
     */
    boolean blockDeallocation = false;
    /**
     * Per-instance copies of the config values, filled once by readAttributes at construction and
     * applied again on every initialize.
     */
    private float GRAVITY, MAX_VELOCITY_Y, VEL_X, VEL_Y;

    public Axe(int id) {
        super(id, 1);
        init();
    }

    public Axe() {
        // Default ID 905 makes readAttributes read the plain damage key. Subclasses pass 909 or
        // 908 to select the fire or ice damage key.
        this(905);
    }

    /**
     * Disposes the shared config and clears it, so the next axe constructed reloads the CSV.
     */
    public static void _deallocateStatic() {
        if (configurationAttributes != null)
            configurationAttributes.dispose();
        configurationAttributes = null;
    }

    public static void _initStatic() {
        configurationAttributes = null;
    }

    public static Axe generateBullet(BulletData data) {
        // The pool can return null when it has no free Axe. The method then only logs and returns
        // null, so callers must check the result.
        Axe axe = (Axe) pool.obtain(Axe.class);
        if (axe == null) {
            Debug.logMessage("AXE POOL IS EMPTY", (short) 2);
        } else {
            axe.initialize(data);
            Lights.addRunTimeLight(axe);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), axe, axe.name);
        }
        return axe;
    }

    private void init() {
        // Order matters: readAttributes dereferences configurationAttributes, and setStateAndLayer
        // uses the animation and collision created just before it.
        loadConstantsFromConfig();
        readAttributes();
        setAnimationAndCollision();
        setStateAndLayer();
    }

    private void loadConstantsFromConfig() {
        if (configurationAttributes == null)
            configurationAttributes = new ConfigurationAttributes("Configs\\GameObjects\\Bullets\\PlayerBullets\\axe.csv");
    }

    private void readAttributes() {
        // A missing key falls back to the default given here. A present but non-numeric value
        // makes parseFloat throw NumberFormatException during construction.
        GRAVITY = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("gravity", "0.2"));
        VEL_X = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("velocityX", "10"));
        VEL_Y = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("velocityY", "-5"));
        MAX_VELOCITY_Y = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("maxDownwardVelocity", "10"));
        // The ID selects the damage key: 909 reads fireDamage, 908 reads iceDamage, and any other
        // ID reads damage.
        if (ID == 909) {
            damage = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("fireDamage", "1"));
        } else if (ID == 908) {
            damage = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("iceDamage", "1"));
        } else {
            damage = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("damage", "1"));
        }
    }

    @Override
    public void _deallocateClass() {
        if (blockDeallocation)
            return;
        blockDeallocation = true;
        super._deallocateClass();
        blockDeallocation = false;
    }

    public void initialize(BulletData data) {
        maxVelocityY = MAX_VELOCITY_Y;
        animation.skeleton.skeleton.setFlipX((ViewGamePlay.player.facingDirection == 1));
        // Launch x velocity adds half the player's horizontal speed to VEL_X and then applies the
        // facing sign. With VEL_X 10, player velocity 4 and facing -1, it is (10 + 2) * -1 = -12.
        // The existing value3 of data is passed back unchanged.
        data.setBulletValues(ViewGamePlay.player.position.posX, ViewGamePlay.player.position.posY, (VEL_X + ViewGamePlay.player.velocity.posX / 2) * ViewGamePlay.player.facingDirection, VEL_Y, GRAVITY, 1, 1, 0, damage, data.value3);
        // Must come after setBulletValues so the bullet takes the player-relative values just
        // written into data.
        readBulletData(data);
        updateObjectBounds();
        // Pooled instances keep their flags from the previous throw, so these are reset on every
        // launch.
        isInWater = false;
        isImpactPlayed = false;
    }

    @Override
    public void onBulletDie() {
        Lights.removeRunTimeLight(this);
    }

    @Override
    public void onCollisionBullet(GameObject obj) {

    }

    public void onObstacleCollision(GameObject go) {

    }

    public void onCollisionFirstHit(GameObject go) {

    }

    public void onGroundCollision(Collision collision) {

    }

    @Override
    public void paintBullet(PolygonSpriteBatch ps, Point cameraPoint) {
        SpineSkeleton.draw(ps, animation.skeleton.skeleton, cameraPoint);
    }

    @Override
    public void playImpactVFX(Entity e) {
        // With no entity hit, the stone impact plays with 0.5f instead of 1f and no sound is
        // played.
        if (e == null) {
            VFX.createVFX(VFX.STONE_IMPACT, position, false, 1, 0, 0.5f, this);
        } else {
            VFX.createVFX(VFX.STONE_IMPACT, position, false, 1, 0, 1f, this);
            SoundManager.playSoundAtVolume(Constants.SOUND.stoneImpactSound, volume, false);
        }
    }

    public void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.playerBulletsSkeleton);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
    }

    public void setStateAndLayer() {
        // Runs once from the constructor, not per throw. FireAxe overrides it to play a different
        // animation.
        animation.play(Constants.BULLET_ANIM.axe, false, -1);
        collision.setLayerName("playerBullet");
    }

    @Override
    public void updateBullet() {
        // Lerping toward rotation + 360 at 0.02 moves the angle by a fixed 360 * 0.02 = 7.2 each
        // update, so it spins steadily instead of settling.
        rotation = Utility.lerp(rotation, rotation + 360, 0.02f);
        applyGravity();
        position.posX += velocity.posX;
        position.posY += velocity.posY;

    }

    @Override
    public void animationEvent(int trackIndex, float normalizedTrackTime, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

}
