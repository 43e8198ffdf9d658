/*
 * A rotating hazard that can follow a path and damages what it touches. The constructor records
 * the spawn point and builds an animation from the blade image chosen by type. It loads the CSV
 * config into a static field shared by all instances, reads per-map attributes with config
 * fallbacks, and builds an AABB collider on the "environmentalDamage" layer. Each update spins the
 * blade, follows the path if one is set, updates animation and collider, and ticks a one-second
 * timer whose firing flags the hazard for removal. resetEnemy repeats the attribute and collider
 * setup and returns the hazard to its spawn point.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpriteFrame;

public class PlatformEnemySpikes extends Enemy {

    /**
     * Shared by every instance: loadConfig reads it from the CSV once, readAttributes takes
     * default values from it, and _deallocateStatic disposes it and sets it to null.
     */
    public static ConfigurationAttributes config;
    /**
     * Copy of the spawn position taken in initializeEnemy; resetEnemy moves the hazard back here.
     */
    public Point origin;

    public Bitmap[] bladeBitmaps;

    public boolean hitThisFrame;
    public boolean mirrored;

    /**
     * Used both as the collider's scale and as the uniform draw scale in paintEnemy.
     */
    public float scale;

    public PlatformEnemySpikes(EntityMapInfo mapInfo, int type) {
        // type is assigned before initializeEnemy because loadBladeBitmap picks the image from it.
        super(3005, mapInfo);
        this.type = type;
        initializeEnemy();
    }

    public static void _deallocateStatic() {
        if (config != null) config.dispose();
        config = null;
    }

    public static void _initStatic() {
        config = null;
    }


    public boolean deallocating = false;

    @Override
    public void _deallocateClass() {
        // The flag stops a re-entrant call from running the teardown twice while
        // super._deallocateClass() is in progress.
        if (deallocating) return;
        deallocating = true;
        bladeBitmaps = null;
        if (origin != null) origin.unlock();
        origin = null;

        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void deallocate() {
        // Clears only per-use state; bitmaps, origin and collider are released by
        // _deallocateClass.
        pathWay = null;
        hitThisFrame = false;
    }

    public final void loadConfig() {
        if (config == null) config = new ConfigurationAttributes("Configs/GameObjects/enemies/PlatformEnemySpikes.csv");
    }

    public final void spin() {
        rotation += angularVelocity;
    }

    public final void loadBladeBitmap() {
        // Types 0 to 3 each load one image split as a single frame; any other type leaves
        // bladeBitmaps as it was.
        switch (type) {
            case 0:
                bladeBitmaps = Bitmap.splitBitmap(new Bitmap("/Images/GameObjects/Platforms/SpikyPlatform/circular_spkies.png"), 0, 0, 1, 1);
                break;
            case 1:
                bladeBitmaps = Bitmap.splitBitmap(new Bitmap("/Images/GameObjects/Platforms/SpikyPlatform/saw_blade1.png"), 0, 0, 1, 1);
                break;
            case 2:
                bladeBitmaps = Bitmap.splitBitmap(new Bitmap("/Images/GameObjects/Platforms/SpikyPlatform/saw_blade2.png"), 0, 0, 1, 1);
                break;
            case 3:
                bladeBitmaps = Bitmap.splitBitmap(new Bitmap("/Images/GameObjects/Platforms/SpikyPlatform/saw_blade3.png"), 0, 0, 1, 1);
                break;
        }
    }

    public void initializeEnemy() {
        this.origin = new Point(this.position);
        this.animation = new FrameAnimation(this);
        loadBladeBitmap();
        animation.setBitmaps(bladeBitmaps, 600);
        // loadConfig must come before readAttributes, which takes its fallbacks from config, and
        // readAttributes must come before the collider setup, which uses scale.
        loadConfig();
        this.readAttributes();
        collision = new CollisionAABB(this, 0, 0);
        collision.aabb.setScale(this.scale);
        collision.setLayerName("environmentalDamage");
        // One-second timer ticked in updateEnemy; when it fires the hazard is flagged for removal.
        dieBlinkTimer = new Timer(1.0f);
    }

    @Override
    public void onCollisionEnemy(GameObject gameObject) {
        // An object with ID 11 gets event 600 at the unscaled damage; one that is also flagged
        // isEnemy receives a second, scaled event below.
        if (gameObject.ID == 11) {
            gameObject.onExternalEvent(600, this);
        }

        if (gameObject.isEnemy) {
            // Damage is rescaled only while each enemy contact is delivered. For example, 10 with a
            // multiplier of 1.5 is sent as 15 every time.
            float baseDamage = damage;
            damage = damage * damageTakenMultiplier;
            gameObject.onExternalEvent(600, this);
            damage = baseDamage;
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 entitySwitch, String event, float switchParam) {
        // Only a "speed" event, in any case, is handled: switchParam becomes the new movementSpeed
        // and other events are ignored.
        if (event.equalsIgnoreCase("speed")) {
            this.movementSpeed = switchParam;
        }
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (pathWay != null)
            Bitmap.drawTextBetween(polygonSpriteBatch, "v  " + pathWay.direction, this.position, point);
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // The frame is looked up as frames[currentIndex][loopCount]. Half of getTotalFrames() and
        // getLoopCount() is subtracted from the screen position and passed as the pivot, so the
        // bitmap rotates and scales about that point.
        SpriteFrame frame = this.animation.frames[this.animation.currentIndex][this.animation.loopCount];
        // Both branches use the same position, pivot, rotation and scale; the mirrored one draws
        // through drawRegion instead of drawBitmapScaled.
        if (mirrored) {
            Bitmap.drawRegion(polygonSpriteBatch, frame.bitmap, (int) (position.posX + frame.offsetX - animation.getTotalFrames() / 2 - point.posX), (int) (position.posY + frame.offsetY - animation.getLoopCount() / 2 - point.posY),
                    -1, -1, -1, -1, 255, 0, 0, 255, animation.getTotalFrames() / 2, animation.getLoopCount() / 2, rotation, scale, scale);
        } else
            Bitmap.drawBitmapScaled(polygonSpriteBatch, frame.bitmap, (int) (position.posX + frame.offsetX - animation.getTotalFrames() / 2 - point.posX), (int) (position.posY + frame.offsetY - animation.getLoopCount() / 2 - point.posY),
                    animation.getTotalFrames() / 2, animation.getLoopCount() / 2, rotation, scale, scale);

        if (collision != null) collision.paint(polygonSpriteBatch, point);
        if (pathWay != null) pathWay.drawDebug(polygonSpriteBatch, point);
    }

    @Override
    public void readAttributes() {
        // Each value comes from the map attribute when present, otherwise from config turned into
        // a string and parsed back; a malformed attribute throws NumberFormatException.
        movementSpeed = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("movementSpeed", "" + config.speed));
        angularVelocity = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("angularVelocity", "" + config.angularVelocity));
        damage = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("damage", "" + config.damage));
        scale = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("scale", "" + config.scale));
        // hp sets both current and maximum HP, so every read restores full health.
        currentHP = maxHP = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("hp", "" + config.hp));
        // The multiplier always comes from config and has no per-map override.
        damageTakenMultiplier = config.damageMultiplier;

    }

    @Override
    public void resetEnemy() {
        loadConfig();
        this.readAttributes();
        // Position returns to the spawn point and a new collider replaces the old one, built the
        // same way as in initializeEnemy.
        this.position.set(this.origin);
        collision = new CollisionAABB(this, 0, 0);
        collision.aabb.setScale(this.scale);
        collision.setLayerName("environmentalDamage");
        dieBlinkTimer.resetWithDuration(1.0f);
    }


    @Override
    public void updateEnemy() {
        // Old parameters are saved before spin and path movement so they hold this frame's
        // starting state.
        saveOldParameters();
        spin();
        if (pathWay != null) followPath();
        animation.update();
        // hitThisFrame is cleared on every update.
        hitThisFrame = false;
        if (collision != null) collision.update();
        if (dieBlinkTimer.tick()) {
            setRemove(true);
        }

        // Children are updated last, after this object's own movement for the frame.
        updateChildren();
    }

    @Override
    public State getState(String stateStr) {
        // No state-machine states or conditions are provided; both lookups return null.
        return null;
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {
        return null;
    }
}
