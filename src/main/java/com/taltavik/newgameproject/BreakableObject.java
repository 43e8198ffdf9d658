/*
 * A map object that loses HP from qualifying hits, switches to a heavier damage animation as its
 * HP falls, and removes itself once its break animation finishes. When built, it loads the shared
 * CSV defaults once, reads this object's map attributes over them, then fetches Spine resources
 * from a static per-type cache and picks animation ids by platformType. Only takeDamage calls from
 * attacker IDs 11 or 3001, and collisions with enemies that are in their shell or frozen, reach
 * damageAnimation. Enemies that touch the object while it still has HP are pushed back. The static
 * config and cache are shared by all instances and cleared by _deallocateStatic or
 * disposeAllResources.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.levelchallenges.LevelChallengeManager;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.SpineSkeleton;

public class BreakableObject extends GameObject {
    /**
     * Stays null until the first instance's loadConstantsFromConfig runs, and is set back to null
     * by _deallocateStatic.
     */
    public static ConfigurationAttributes configAttributes = null;//Constants common for all BreakableObjects.
    /**
     * Maps a breakable type (skeleton folder name) to its SkeletonResources, so all instances of
     * one type share one loaded skeleton.
     */
    public static DictionaryKeyValue resourceCache = new DictionaryKeyValue();

    public String breakableType;
    public String platformType;


    /**
     * Set by applyTypeConstants from platformType; damageAnimation plays the light, medium and
     * heavy ones at 75%, 50% and 25% of maxHP.
     */
    public int idleAnimation;
    public int lightDamageAnimation;
    public int mediumDamageAnimation;
    public int heavyDamageAnimation;
    public int breakAnimation;

    /**
     * Holds the attacker ID from the latest takeDamage call, or -999 for a null attacker; read
     * when the break animation completes.
     */
    public int attackerId;

    public boolean deallocating = false;

    /**
     * Disposes every cached skeleton and sets the map to null; getResources recreates an empty map
     * on its next call.
     */
    public static void disposeAllResources() {
        if (resourceCache == null)
            return;
        Iterator i = resourceCache.iterator();
        while (i.moveNext()) {
            ((SkeletonResources) resourceCache.get((String) i.getCurrent())).dispose();
        }
        resourceCache.clear();
        resourceCache = null;
    }

    /**
     * Loads a type's resources on the first request, scaled by BitmapCacher.breakableObjectScale;
     * later requests for the same folder name return the same instance.
     */
    public static SkeletonResources getResources(String folderName) {
        if (resourceCache == null)
            resourceCache = new DictionaryKeyValue();

        SkeletonResources spine = (SkeletonResources) resourceCache.get(folderName);
        if (spine == null) {
            String baseFilePath = "Images/GameObjects/BreakableObject/" + folderName;
            spine = new SkeletonResources(baseFilePath, BitmapCacher.breakableObjectScale);
            resourceCache.put(folderName, spine);
        }
        return spine;
    }

    private void setupAnimation() {
        // Also stores the resources in BitmapCacher.breakableObjectResources; the collision is
        // built from the skeleton and both must exist before applyTypeConstants uses them.
        SkeletonResources skeletonResource = BitmapCacher.breakableObjectResources = getResources(breakableType);
        animation = new SkeletonAnimation(this, skeletonResource);

        collision = new CollisionSpine(animation.skeleton.skeleton);

        applyTypeConstants();
    }

    public static void _deallocateStatic() {
        if (configAttributes != null)
            configAttributes.dispose();
        configAttributes = null;
        if (resourceCache != null) {
            disposeAllResources();
        }
    }

    public static void _initStatic() {
        configAttributes = null;
        resourceCache = new DictionaryKeyValue();
    }


    private void loadConstantsFromConfig() {
        // Returns at once after the first load, so the CSV is read once until _deallocateStatic
        // clears it.
        if (configAttributes != null)
            return;
        configAttributes = new ConfigurationAttributes("Configs/GameObjects/breakableObject.csv");
    }

    private void readAttributes() {
        // Each CSV default is turned into a string so the map value and the default both go
        // through Float.parseFloat; a non-numeric attribute throws NumberFormatException.
        // currentHP is set to maxHP, so each reset restores full health.
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "" + configAttributes.hp));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "" + configAttributes.damage));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + configAttributes.maxDownwardVelocity));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "" + configAttributes.gravity));

        // The type picks the skeleton folder; the "---" default matches no platform case, so the
        // default animation set is used.
        breakableType = entityMapInfo.attributes.getOrDefault("type", "Barrel2");
        platformType = entityMapInfo.attributes.getOrDefault("platformType", "---");

    }

    public final void applyTypeConstants() {

        // The root bone takes the object's scale and rotation, so the drawn skeleton and the
        // skeleton-based collision follow the map transform.
        animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.skeleton.skeleton.getRootBone().setRotation(rotation);
        collision.setLayerName("breakableObject");
        // Lower-cased first, so "Lab" and "lab" both match.
        switch (platformType.toLowerCase()) {
            case "city":
                this.idleAnimation = Constants.BREAKABLE_OBJECT.cState;
                this.lightDamageAnimation = Constants.BREAKABLE_OBJECT.cRespawn1;
                this.mediumDamageAnimation = Constants.BREAKABLE_OBJECT.cRespawn2;
                this.heavyDamageAnimation = Constants.BREAKABLE_OBJECT.cRespawn3;
                this.breakAnimation = Constants.BREAKABLE_OBJECT.cBreak;
                break;

            case "glass":
                this.idleAnimation = Constants.BREAKABLE_OBJECT.bState;
                this.lightDamageAnimation = Constants.BREAKABLE_OBJECT.bRespawn1;
                this.mediumDamageAnimation = Constants.BREAKABLE_OBJECT.bRespawn2;
                this.heavyDamageAnimation = Constants.BREAKABLE_OBJECT.bRespawn3;
                this.breakAnimation = Constants.BREAKABLE_OBJECT.bBreak;
                break;

            case "lab":
                this.idleAnimation = Constants.BREAKABLE_OBJECT.aState;
                this.lightDamageAnimation = Constants.BREAKABLE_OBJECT.aRespawn1;
                this.mediumDamageAnimation = Constants.BREAKABLE_OBJECT.aRespawn2;
                this.heavyDamageAnimation = Constants.BREAKABLE_OBJECT.aRespawn3;
                this.breakAnimation = Constants.BREAKABLE_OBJECT.aBreak;
                break;

            case "control_room":
                this.idleAnimation = Constants.BREAKABLE_OBJECT.dState;
                this.lightDamageAnimation = Constants.BREAKABLE_OBJECT.dRespawn1;
                this.mediumDamageAnimation = Constants.BREAKABLE_OBJECT.dRespawn2;
                this.heavyDamageAnimation = Constants.BREAKABLE_OBJECT.dRespawn3;
                this.breakAnimation = Constants.BREAKABLE_OBJECT.dBreak;
                break;

            case "rocky":
                this.idleAnimation = Constants.BREAKABLE_OBJECT.fState;
                this.lightDamageAnimation = Constants.BREAKABLE_OBJECT.fRespawn1;
                this.mediumDamageAnimation = Constants.BREAKABLE_OBJECT.fRespawn2;
                this.heavyDamageAnimation = Constants.BREAKABLE_OBJECT.fRespawn3;
                this.breakAnimation = Constants.BREAKABLE_OBJECT.fBreak;
                break;
            // Any unlisted platformType, including the "---" default, uses the blast and
            // breakableIdle animations.
            default:
                this.breakAnimation = Constants.BREAKABLE_OBJECT.blast;
                this.idleAnimation = Constants.BREAKABLE_OBJECT.breakableIdle1;
                this.lightDamageAnimation = Constants.BREAKABLE_OBJECT.breakableIdle2;
                this.mediumDamageAnimation = Constants.BREAKABLE_OBJECT.breakableIdle3;
                this.heavyDamageAnimation = Constants.BREAKABLE_OBJECT.breakableIdle4;
        }
        animation.play(idleAnimation,false,-1);
    }
    
    public final void bounceOff(GameObject gameObject) {
        // Puts the other object just beyond both half-widths plus its own velocity.posX. For
        // example, widths 40 and 20, velocity 3, other on the left: posX becomes this posX minus
        // (10 + 20 + 3) = 33. Its directions are then reversed.
        float directionForceX = (gameObject.position.posX < position.posX) ? -1 : 1;
        gameObject.position.posX = position.posX + directionForceX * (gameObject.collision.getWidth() / 2.0f + collision.getWidth() / 2.0f + gameObject.velocity.posX);

        gameObject.canMoveForward = false;
        gameObject.facingDirection = -gameObject.facingDirection;
        gameObject.movingDirection = -gameObject.movingDirection;
    }

    @Override
    public void _deallocateClass() {
        // The flag makes a nested call return at once while the superclass deallocation is
        // running.
        if (deallocating)
            return;
        deallocating = true;

        super._deallocateClass();

        deallocating = false;
    }

    public BreakableObject(EntityMapInfo entityMapInfo) {
        super(421, entityMapInfo);
        initialize();
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {

        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, point);

        // Collision is drawn after the skeleton, so it appears over it.
        collision.paint(polygonSpriteBatch, point);

    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
    }

    @Override
    public void animationStateComplete(int stateId) {
        // Only the break animation ends the object's life; the level challenge is told only when
        // the last takeDamage attacker had ID 11.
        if (stateId == breakAnimation) {
            if(attackerId == 11){
                LevelChallengeManager.notifyBreakableBroken(this);
            }

            super.setRemove(true);
        }
    }

    @Override
    public void resetGameObject() {

        // Re-reads attributes (restoring HP), re-applies animation ids and the idle animation,
        // then re-registers the object in the map and its grid.
        readAttributes();
        applyTypeConstants();
        EntityCreatorJA3.addToList(PolygonMap.getInstance(), this, name);
        PolygonMap.getInstance().updateGridFor(this);

    }

    @Override
    public void setKeepAlive() {
        // keepAlive defaults to true, and a kept-alive object is removed from PolygonMap's named
        // entries.
        keepAlive = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("keepAlive", "true"));
        if (keepAlive) {
            PolygonMap.getInstance().removeNamed(this);
        }
    }

    @Override
    public void takeDamage(Entity attacker, float damage) {
        // Hits from any other attacker are recorded in attackerId but deal no damage.
        attackerId = attacker != null ? attacker.ID : -999;
        if (attackerId == 11 || attackerId == 3001) {
            damageAnimation(attacker, damage);
        }

    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        if (gameObject.isEnemy) {

            // Enemy contact uses this object's own damage value, scaled by the enemy's
            // damageTakenMultiplier.
            if (gameObject.enemy.isInShell || gameObject.enemy.isFrozen) {
                damageAnimation(gameObject, damage);
            }

            // Once HP reaches zero, enemies are no longer pushed back; ID 804 is never pushed.
            if (currentHP > 0 && gameObject.ID != 804) {
                bounceOff(gameObject);
            }
        }
        return false;
    }

    @Override
    public void update() {
        GameObjectUtils.applyGravityAndSnapToGround(this);

        animation.update();

        collision.update();

    }

    @Override
    public void delayedUpdate(){}

    @Override
    public void onSwitchEvent(Switch_v2 specialSwitchObject, String eventName, String values) {
        switch (eventName) {
            case "breakOnSmash":
                // Passes the player as attacker, so the hit counts only if the player's ID is 11
                // or 3001.
                this.takeDamage(ViewGamePlay.player, 9999);
                break;
        }
    }

    @Override
    public void onCinematicEvent(String eventName, String[] values, Cinematic cinematic) {
        switch (eventName) {
            case "breakOnSmash":
                this.takeDamage(ViewGamePlay.player, 9999);
                break;
        }

    }

    @Override
    public void deallocateGameObject() {
        super.deallocateGameObject();

        disposeAllResources();
    }


    public final void damageAnimation(Entity attacker, float amount) {
        // With maxHP 100 and multiplier 1: a hit of 30 leaves 70 (light), another 30 leaves 40
        // (medium), then 20 leaves 20 (heavy). Above 75%, no animation changes.
        currentHP -= amount * attacker.damageTakenMultiplier;
        if (canBreak()) {
            // Play the break animation; the object is removed once it completes.
            animation.play(breakAnimation, false, 1);
            // Moving to the ignoreCollisions layer stops further contact while the break animation
            // plays.
            this.collision.setLayerName("ignoreCollisions");
            VFX.createVFX(VFX.WOOD_BLAST_3, position, false, 1, this);
        } else {
            if (currentHP <= (maxHP * 0.25)) {
                animation.play(heavyDamageAnimation, false, -1);
            } else if (currentHP <= (maxHP * 0.50)) {
                animation.play(mediumDamageAnimation, false, -1);
            } else if (currentHP <= (maxHP * 0.75)) {
                animation.play(lightDamageAnimation, false, -1);
            }
        }
    }

    public final boolean canBreak() {
        // Zero HP counts as broken, as does any overkill below zero.
        return this.currentHP <= 0;
    }

    public void initialize() {
        // Order matters: the config supplies readAttributes' defaults, and readAttributes sets the
        // type and platform that setupAnimation needs.
        loadConstantsFromConfig();
        readAttributes();
        setupAnimation();
    }
}
