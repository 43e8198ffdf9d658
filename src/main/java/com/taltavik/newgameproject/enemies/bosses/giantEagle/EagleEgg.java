/*
 * A pooled falling egg dropped by the eagle. generate takes an instance from GameObject.pool,
 * loads position, vertical speed, damage, draw order, rotation and owner from BulletData, and adds
 * it to the map. onDestroy returns it to the pool. update snaps it to the ground and moves it by
 * velocity.posY until it lands, then plays an impact effect and eggBreak. Animation event 69
 * spawns either a beetle or a fruit bomb, based on spawnEnemy. The egg removes itself when
 * eggBreak completes or when it leaves the paint rect.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.enemyBullets.FruitBomb;
import com.taltavik.newgameproject.enemies.aerialEnemies.beetle.EnemyBeetle;
import com.taltavik.platform.SpineSkeleton;

public class EagleEgg extends GameObject
{
    /**
     * Cast from BulletData.owner, so that owner must be an EnemyGiantEagle; spawnFruitBomb reads
     * its bomb damage and active time.
     */
    private EnemyGiantEagle owner;
    private boolean         spawnEnemy;
    /**
     * Allocated once per egg and refilled on each spawn.
     */
    private BulletData      fruitBombBulletData;
    private EntityMapInfo   beetleEntityMapInfo;

    public EagleEgg()
    {
        super(442);
        this.setAnimationAndCollision();
        this.fruitBombBulletData = new BulletData();
        this.beetleEntityMapInfo = new EntityMapInfo();
    }

    private void breakEgg()
    {
        this.animation.play(Constants.ROCKS.eggBreak, false, 1);
    }

    public static EagleEgg generate(BulletData data, boolean spawnEnemy)
    {
        // The pool can run empty; then a warning is logged and null is returned, so callers must
        // check the result.
        EagleEgg egg = (EagleEgg) GameObject.pool.obtain(EagleEgg.class);
        if (egg != null)
        {
            egg.initialize(data);
            // Set after initialize, so it comes from the argument and not from the bulletData.
            egg.spawnEnemy = spawnEnemy;
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), egg, egg.name);
        }
        else
        {
            Debug.logWarning("EAGLE_EGG POOL EMPTY !!!!");
        }

        return egg;
    }

    private void playImpact()
    {
        // The explosion sits at the collision box's max Y.
        VFX.createVFX(VFX.IMPACT_EXPLOSION, this.position.posX, this.collision.getMaxY(), 1, this);
    }

    private void readBulletData(BulletData bulletData)
    {
        this.position.posX = bulletData.value1;
        this.position.posY = bulletData.value2;
        this.damage = bulletData.value13;
        this.velocity.posY = bulletData.value5;
        this.drawOrder = bulletData.value3;
        this.rotation = bulletData.value8;
        this.owner = (EnemyGiantEagle)bulletData.owner;
    }

    private void setAnimationAndCollision()
    {
        BitmapCacher.loadEagleEggAssets();
        // Assets must be loaded before the skeleton is built from them.
        this.animation = new SkeletonAnimation(this, BitmapCacher.eagleEggSkeletonResources);
        this.collision = new CollisionAABB(this);
        this.collision.setLayerName("enemyLayer");
    }

    private void setInitialAnimation()
    {
        this.animation.play(Constants.ROCKS.egg, false, -1);
        this.animation.update();
    }

    private void spawnEnemyBeetle()
    {
        // The shared map info is reset before each beetle; a new EnemyBeetle is still created for
        // every spawn.
        this.beetleEntityMapInfo.initDefaults();
        this.beetleEntityMapInfo.position =  new float[]{this.position.posX, this.position.posY, this.drawOrder};
        this.beetleEntityMapInfo.attributes.put("speed", "3");

        Entity enemyBeetle = new EnemyBeetle(this.beetleEntityMapInfo);
        EntityCreatorJA3.addToList(PolygonMap.getInstance(), enemyBeetle, enemyBeetle.name);
        // The beetle is registered both in the entity list and in the map grid.
        PolygonMap.getInstance().grid.addEntityAndUpdateBounds(enemyBeetle);
    }

    private void spawnFruitBomb()
    {
        this.fruitBombBulletData.setBulletValues(this.position.posX, this.position.posY, 0, 0, 0.2f, 1.5f, 1.5f, 0, 1, this.drawOrder);
        this.fruitBombBulletData.lastFrame = VFX.EXPLOSIVE_EXPLOSION_BIG;
        this.fruitBombBulletData.configName = "eagleeggbomb";
        // rotationSpeed carries the owner's bombDamageToEnemy value, and lifeSpan carries its
        // fruitBombActiveTime.
        this.fruitBombBulletData.rotationSpeed = this.owner.bombDamageToEnemy;
        this.fruitBombBulletData.lifeSpan = this.owner.fruitBombActiveTime;
        FruitBomb.createFromData(this.fruitBombBulletData);
    }


    @Override
    public void animationEvent(int eventID, float pointId, String eventName)
    {
        // Event 69 spawns exactly one object, either a beetle or a fruit bomb; no other event id
        // is handled.
        if (eventID == 69)
        {
            if (this.spawnEnemy)
            {
                this.spawnEnemyBeetle();
            }
            else
            {
                this.spawnFruitBomb();
            }
        }
    }

    @Override
    public void animationStateComplete(int state)
    {
        // Finishing eggBreak is one of two removal paths; the other is leaving the paint rect in
        // update.
        if (state == Constants.ROCKS.eggBreak)
        {
            this.setRemove(true);
        }
    }

    public void initialize()
    {

    }

    @Override
    public void onDestroy()
    {
        // The instance is reused, which is why initialize(BulletData) resets the remove and ground
        // flags.
        GameObject.pool.recycle(this);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point)
    {
        SpineSkeleton.draw(polygonSpriteBatch, this.animation.skeleton.skeleton, point);

        if (this.collision != null)
        {
            this.collision.paint(polygonSpriteBatch, point);
        }
    }

    @Override
    public void update()
    {
        GameObjectUtils.snapToGround(this);

        // The currentIndex check makes the impact and break happen once; after eggBreak starts, a
        // grounded egg neither repeats them nor moves.
        if (this.isOnGround && this.animation.currentIndex != Constants.ROCKS.eggBreak)
        {
            this.playImpact();
            this.breakEgg();
        }
        else
        {
            // The fall uses velocity.posY as a constant step, with no gravity applied here.
            this.position.posY += this.velocity.posY;
        }

        // An egg outside the paint rect is removed even in mid-fall.
        if (!this.areObjectBoundsInsideRect(PolygonMap.paintRect))
        {
            this.setRemove(true);
        }

        this.animation.update();
        this.collision.update();
    }

    public void initialize(BulletData bulletData)
    {
        this.readBulletData(bulletData);
        this.setInitialAnimation();
        this.maxVelocityY = 30f;
        // Pooled instances keep their old flags, so remove and isOnGround are cleared on each
        // reuse.
        this.setRemove(false);
        this.isOnGround = false;
    }

    @Override
    public void delayedUpdate()
    {

    }

    @Override
    public boolean onCollision(GameObject gameObject)
    {
        return false;
    }

    @Override
    public void resetGameObject()
    {

    }

    /**
     * Always true, so the egg updates whatever rect is passed in.
     */
    @Override
    public boolean shouldUpdateObject(Rect rect)
    {
        return true;
    }
}
