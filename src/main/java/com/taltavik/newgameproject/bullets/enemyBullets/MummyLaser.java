/*
 * Pooled enemy laser that a mummy fires in one of two modes, chosen by the type set before
 * initialization. The eye ray tracks the player during an anticipation phase and deals no damage
 * until a timer fires. The crystal ray copies the rotation of the owner enemy's shoot bone. Each
 * update pins the laser to shootBone, runs the aiming for its mode, and, once stopLaser is set,
 * shrinks the laser until it flags itself for removal. Terrain probing spawns one ground-impact
 * effect per contact, slides it along the ground and removes it when the probe leaves the ground.
 */
package com.taltavik.newgameproject.bullets.enemyBullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.SpineSkeleton;

public class MummyLaser extends Bullet {

    public static final int EYE_LASER = 1;
    public static final int CRYSTAL_LASER = 2;
    private boolean isImpactVFXPlayed;
    public int laserType;

    public Bone shootBone;
    public float distanceToBottom; //Eye Laser
    private AdditiveVFX groundImpact;
    private Timer shootTimer;
    /**
     * Length of the eye ray's harmless anticipation phase; the constructor builds the timer from
     * this value once, so changing the field afterwards does not change that timer.
     */
    private float anticipationDuration = 2;
    /**
     * Damage read from BulletData, kept so the eye ray can restore it when anticipation ends.
     */
    public float initialDamage;
    /**
     * Set from outside to end the laser; updateBullet then shrinks it and clears this flag once it
     * has flagged itself for removal.
     */
    public boolean stopLaser;
    /**
     * Guards _deallocateClass against re-entry while teardown is in progress.
     */
    boolean blockDeallocation  = false;
    public MummyLaser() {
        super(1309, 2);
        animation = new SkeletonAnimation(this, BitmapCacher.additiveVFXResources);
        collision = new CollisionSpine(animation.skeleton.skeleton);
        isAdditiveAnim = true;
        shootTimer = new Timer(anticipationDuration);
    }

    public static MummyLaser generateBullet(BulletData data, int type) {
        MummyLaser bullet;
        bullet = (MummyLaser) GameObject.pool.obtain(MummyLaser.class);
        if (bullet != null) {
            // The type must be set before initialize, because initialize picks the opening
            // animation and zeroes eye-ray damage according to it.
            bullet.laserType = type;
            bullet.initialize(data);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), bullet, bullet.name);
        } else {
            // The caller gets null back in this case.
            Debug.logMessage("MummyLaser POOL IS EMPTY", (short) 2);
        }
        return bullet;
    }

    @Override
    public void checkForTerrain() {
        // Probes a point 60 units beyond the bottom edge, at the left edge unless the normalized
        // rotation is 270 or more; for example, 300 probes the right edge while 200 probes the
        // left.
        float checkYPos = getBottomWithParallax() + 60f;
        float checkXPos = getLeftWithParallax();
        if (Utility.normalizeAngle(rotation) >= 270) {
            checkXPos = getRightWithParallax();
        }
        CollisionPoly groundPoly = PolygonMap.getInstance().getCollisionPolyAt(checkXPos, checkYPos);
        if (groundPoly != null) {
            // Only one impact effect is spawned per contact; onAdditiveVFXComplete clears the
            // flag, so a later contact can spawn a new one.
            if (!isImpactVFXPlayed) {
                playImpactVFX(groundPoly.queryX, groundPoly.getMinY());
            }
        } else {
            // Off the ground, the running impact is flagged for removal, and the played flag stays
            // set until the effect reports completion.
            if (isImpactVFXPlayed && groundImpact != null)
                groundImpact.setRemove(true);
        }
        if (groundPoly != null && groundImpact != null) {
            // Keeps the impact effect on the polygon's queryX every frame while on
            // ground.
            groundImpact.position.posX = groundPoly.queryX;
        }
    }

    public void initialize(BulletData data) {
        // The base reset runs first, then readBulletData fills damage, which must happen before
        // initialDamage copies it below.
        initialize();
        readBulletData(data);
        owner = data.owner;
        animation.skeleton.skeleton.setToSetupPose();
        animation.play(laserType == CRYSTAL_LASER ? AdditiveVFX.MUMMY_SKY_ATTACK : AdditiveVFX.MUMMY_RAY_ANTICIPATION, false, -1);
        animation.skeleton.skeleton.setFlipX(false);
        collision.setLayerName("enemyBulletNonDestroyable");
        bulletImpactVFX = AdditiveVFX.MUMMY_RAY_IMPACT;
        animation.update();
        collision.update();
        updateObjectBounds();
        // A pooled instance may still carry the remove flag from its previous use.
        setRemove(false);
        // Starts the anticipation countdown that updateEyeLaser polls.
        shootTimer.restart();
        // the eye ray deals no damage until the anticipation time has passed
        initialDamage = damage;
        if (laserType == EYE_LASER) damage = 0;
        isImpactVFXPlayed = false;
        stopLaser = false;
    }

    @Override
    public void animationEvent(int trackIndex, float normalizedTime, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {
    }

    @Override
    public void checkForRemove() {

    }

    @Override
    public void onAdditiveVFXComplete(AdditiveVFX vfx, int id) {
        isImpactVFXPlayed = false;
    }

    @Override
    public void onBulletDie() {
        // Dying only hides the laser here; nothing is released.
        hide = true;
    }

    @Override
    public void onCollisionBullet(GameObject hitObject) { }

    @Override
    public void killBullet(Entity enemyHit) { }

    public void onCollisionFirstHit(GameObject hitObject) {

    }

    public void onGroundCollision(Collision poly) { }

    public void onObstacleCollision(GameObject obObject) {

    }

    @Override
    public void paintBullet(PolygonSpriteBatch polySpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(polySpriteBatch, animation.skeleton.skeleton, cameraPoint);
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polySpriteBatch, Point cameraPoint) {
        drawString(polySpriteBatch, ""+ currentHP, 0, cameraPoint);
    }

    @Override
    public void updateBullet() {
        // shootBone must be assigned by the caller before the first update, since it is read every
        // frame to pin the laser to the firing bone.
        position.setXY(shootBone.getWorldX(), shootBone.getWorldY());
        if (laserType == EYE_LASER) {
            updateEyeLaser();
        }else {
            updateCrystalLaser();
        }

        if (stopLaser) {
            // Shrinks by 0.1 per update, so from a scale of 1 it takes about ten updates to fall
            // under 0.01 and be removed.
            setScale(getScaleX() - 0.1f);
            if (getScaleX() < 0.01f) {
                setRemove(true);
                stopLaser = false;
            }
        }
    }

    private void updateCrystalLaser() {
        // Reads the owner enemy's own shoot bone, not this laser's shootBone.
        rotation = owner.enemy.shootBone.getRotation();
    }

    private void updateEyeLaser() {
        // When the anticipation timer fires, switch to the full ray and restore the damage zeroed
        // in initialize.
        if (shootTimer.tick()) {
            animation.play(AdditiveVFX.MUMMY_RAY, false, -1);
            damage = initialDamage;
        }

        // Aim and length change only while the anticipation animation is current and the laser is
        // not stopping.
        if (!stopLaser && animation.currentIndex == AdditiveVFX.MUMMY_RAY_ANTICIPATION) {
            float toAngle = (float) Utility.angleDegreesPoints(position, ViewGamePlay.player.position);
            // Turns 5% of the remaining angle toward the player on each update.
            rotation = Utility.lerpAngle(rotation, toAngle, 0.05f);

            // stretch the ray along its angle, capped at a scale of 2
            float scal = Math.abs(distanceToBottom / Utility.cosDeg(90 - rotation)) / 910;
            setScale(scal < 2 ? scal : 2, getScaleY());
        }
    }

    @Override
    public void updateObjectBounds() {
        left = collision.getMinX();
        right = collision.getMaxX();
        top = collision.getMinY();
        bottom = collision.getMaxY();
    }

    private void playImpactVFX(float x, float minY) {
        isImpactVFXPlayed = true;
        // Keeps the handle so checkForTerrain can move the effect and later remove it.
        groundImpact = AdditiveVFX.createAdditiveVFX(bulletImpactVFX, x, minY, -1, this);
    }
    public static void _deallocateStatic(){

    }
    @Override
    public void _deallocateClass() {
        // Nested calls during teardown return at once; the flag is cleared at the end so the
        // instance can be torn down again in a later pool cycle.
        if(blockDeallocation)
            return;
        blockDeallocation = true;
        if(groundImpact != null)
            groundImpact._deallocateClass();
        groundImpact = null;
        shootBone = null;
        if(shootTimer !=null) {
            // Releases the timer before the reference is dropped.
            shootTimer.unlock();
        }
        shootTimer=null;
        super._deallocateClass();
        blockDeallocation = false;
    }
}
