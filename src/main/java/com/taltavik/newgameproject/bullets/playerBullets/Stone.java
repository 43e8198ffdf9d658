/*
 * Player-thrown stone bullet that launches from the player's position, falls under gravity and
 * bounces off terrain, dying on the third contact. Tuning comes from one stone.csv table that
 * Stone and all its subclasses share. The table is loaded on first construction and read into
 * per-instance fields. The constructor then builds the Spine animation and AABB collision and sets
 * the animation and layer. Instances are pooled, so generateBullet calls initialize on each reuse
 * to reset launch state, and onBulletDie removes the light that generateBullet added.
 */
package com.taltavik.newgameproject.bullets.playerBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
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
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.SpineSkeleton;

public class Stone extends Bullet {

    private float VEL_X;         //Velocity of a bullet on x axis.
    /**
     * VEL_Y is the launch vertical speed, and MAX_VELOCITY_Y is copied into maxVelocityY at each
     * launch. On a bounce, FRICTION scales horizontal velocity and RESTITUTION scales the
     * reflected vertical velocity.
     */
    private float VEL_Y;
    private float MAX_VELOCITY_Y;
    private float GRAVITY;
    private float FRICTION;
    private float RESTITUTION;

    /**
     * Shared by every Stone and subclass instance; created lazily in loadConstantsFromConfig and
     * disposed in _deallocateStatic.
     */
    private static ConfigurationAttributes configurationAttributes;
    private int bounceCount;
    boolean blockDeallocation=false;



    public Stone(int id) {
        super(id, 1);
        // Runs during construction, so a subclass override of setStateAndLayer already takes
        // effect here.
        init();
    }

    public static void _deallocateStatic() {
        if (configurationAttributes != null) {
            configurationAttributes.dispose();
        }
        configurationAttributes = null;
    }

    public static void _initStatic() {
        configurationAttributes = null;
    }

    public Stone() {
        this(904);
    }

    public static Stone generateBullet(BulletData data) {
        Stone stone = (Stone) pool.obtain(Stone.class);
        if (stone == null) {
            Debug.logMessage("STONE POOL IS EMPTY", (short) 2);
        } else {
            stone.initialize(data);
            Lights.addRunTimeLight(stone);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), stone, stone.name);
        }
        return stone;
    }

    /**
     * Order matters: readAttributes dereferences configurationAttributes, and setStateAndLayer
     * uses the animation and collision that setAnimationAndCollision creates.
     */
    private void init() {
        loadConstantsFromConfig();
        readAttributes();
        setAnimationAndCollision();
        setStateAndLayer();
    }

    private void loadConstantsFromConfig() {
        if (configurationAttributes == null)
            configurationAttributes = new ConfigurationAttributes("Configs\\GameObjects\\Bullets\\PlayerBullets\\stone.csv");
    }


    @Override
    public void _deallocateClass() {
        // Returns early while a deallocation of this object is in progress, so a nested call from
        // inside super._deallocateClass does not run it twice.
        if (blockDeallocation)
            return;
        blockDeallocation = true;
        super._deallocateClass();

        blockDeallocation = false;
    }


    @Override
    public void checkForTerrain() {
        // Looks one velocity step ahead instead of testing the current position.
        float promisedPointX = position.posX + velocity.posX;     //New expected bullet position on XAxis.
        float promisedPointY = position.posY + velocity.posY;
        boolean isBulletTouchesPolyMap = PolygonMap.getInstance().getCollisionPolyAtMask(promisedPointX, promisedPointY,
                CollisionPoly.FLAG_DEATH | CollisionPoly.FLAG_IGNORE_BULLETS) != null;

        if (isBulletTouchesPolyMap) {
            // The first two contacts bounce and the third kills the stone with no target. With the
            // default values, velocity (10, 6) becomes (7, -4.8).
            bounceCount++;
            if (bounceCount < 3) {
                velocity.posY = velocity.posY * -1 * RESTITUTION;
                velocity.posX = velocity.posX * FRICTION;
            } else {
                killBullet(null);
            }
        }
    }

    public void initialize(BulletData data) {
        // Pooled objects keep their old state, so every launch resets the velocity cap, bounce
        // counter and flags here.
        maxVelocityY = MAX_VELOCITY_Y;

        // Requires ViewGamePlay.player to be set whenever a stone is launched.
        Player player = ViewGamePlay.player;
        float playerX = player.position.posX;
        float playerY = player.position.posY;

        float PLAYER_VEL_X = player.velocity.posX;
        // Half the player's horizontal speed is added before the facing sign is applied. For
        // example, VEL_X 10, player speed 4 and facing -1 give (10 + 2) * -1 = -12.
        float finalV_x = (VEL_X + PLAYER_VEL_X / 2) * player.facingDirection; //Facing

        // Starts at the player's position with the computed speeds and the configured gravity,
        // then hands the data to readBulletData.
        data.setBulletValues(playerX, playerY, finalV_x, VEL_Y, GRAVITY, 1.0f, 1.0f, 0, damage, data.value3);
        readBulletData(data);

        bounceCount = 0;
        updateObjectBounds();

        isInWater = false;
        isImpactPlayed = false;
    }

    @Override
    public void onCollisionBullet(GameObject gameObject) {

    }

    public void onObstacleCollision(GameObject gameObject) {

    }

    public void onGroundCollision(Collision collision) {

    }

    public void onCollisionFirstHit(GameObject gameObject) {

    }

    @Override
    public void onBulletDie() {
        // Removes the light that generateBullet added.
        Lights.removeRunTimeLight(this);
    }

    @Override
    public void paintBullet(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPosition);
    }

    public void readAttributes() {
        // Each value falls back to the shown default when stone.csv lacks the key. A value that is
        // present but not numeric throws NumberFormatException.
        GRAVITY = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("gravity", "0.2"));
        VEL_X = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("velocityX", "10"));
        VEL_Y = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("velocityY", "-5"));
        MAX_VELOCITY_Y = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("maxDownwardVelocity", "10"));
        FRICTION = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("groundFriction", "0.7"));
        RESTITUTION = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("restitution", "0.8"));
        // The damage key depends on ID: 907 reads fireDamage, 902 reads iceDamage, and any other
        // ID, such as the default 904, reads damage.
        if(ID == 907)
            damage = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("fireDamage", "1"));
        else if(ID == 902)
            damage = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("iceDamage", "1"));
        else
            damage = Float.parseFloat((String) configurationAttributes.configValues.getOrDefault("damage", "1"));
    }

    public void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.stoneBulletSkeleton);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
    }

    public void setStateAndLayer() {
        animation.play(Constants.BULLET_ANIM.stone, false, -1);
        collision.setLayerName("playerBullet");
    }

    /**
     * applyGravity changes the velocity before the position advances, so each frame's move already
     * includes that frame's gravity.
     */
    @Override
    public void updateBullet() {
        //Apply Gravity...
        applyGravity();

        //Move the bullet...
        position.posY += velocity.posY;
        position.posX += velocity.posX;
    }


    @Override
    public void animationEvent(int trackID, float skeletonX, String eventName) {

    }

    @Override
    public void animationStateComplete(int state) {

    }

    @Override
    public void playImpactVFX(Entity entity){
        // A miss gets a half-scale effect with no sound; hitting an entity gives full scale and
        // the impact sound at this bullet's volume.
        if(entity == null)
            VFX.createVFX(VFX.STONE_IMPACT, position, false, 1, 0, .5f, this);
        else {
            VFX.createVFX(VFX.STONE_IMPACT, position, false, 1, 0, 1f, this);
            SoundManager.playSoundAtVolume(Constants.SOUND.stoneImpactSound,this.volume,false);
        }

    }

}
