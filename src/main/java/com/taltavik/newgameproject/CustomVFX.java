/*
 * Places a Spine-animated effect on the map that stays inert until something activates it. While
 * inactive it is not drawn, not updated and deals no damage. Once active it damages objects with
 * ID 11 that it touches, and its position can follow a parent bone, an attached bone or a path.
 * Numeric defaults come from a CSV config shared by every instance, and map attributes override
 * them. Construction must run loadConstantsFromConfig before readAttributes, then build the
 * animation before the collision, because each step reads what the previous one set.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PathWay;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class CustomVFX extends GameObject {
    public int animationId;
    public int animationLoopCount;
    public float lightScale;
    public boolean spawnedByEnemy;
    /**
     * Shared by all instances and created lazily. readAttributes dereferences it for its defaults,
     * so it must be loaded first; _deallocateStatic disposes it and the next instance reloads the
     * CSV.
     */
    public static ConfigurationAttributes configAttributes;
    /**
     * Enemy-spawned effects grow in from scale 0. Each active update applies the current value and
     * then adds 0.1 while it is below 1, giving 0, 0.1, 0.2 … over roughly ten frames.
     */
    public float scaleProgress = 0;
    /**
     * activated gates paint, update, damage and grid-cell updates. activatedOnStart keeps the
     * starting value so resetGameObject can restore it.
     */
    public boolean activated, activatedOnStart;
    public boolean useCollisionSpine;

    /**
     * Set only by the two-argument constructor. update copies its world position after the
     * parentBone step, so it wins when both are set, but rotation still comes from parentBone.
     */
    public Bone attachedBone;

    public CustomVFX(EntityMapInfo entityMapInfo) {
        super(342, entityMapInfo);
        initialize();
    }

    public static void _deallocateStatic() {
        if (configAttributes != null) configAttributes.dispose();
        configAttributes = null;
    }

    public static void _initStatic() {
        configAttributes = null;
    }

    private void followPath() {
        // pathWay returns the new velocity, and the position advances by that velocity times
        // movementSpeed.
        velocity = pathWay.moveAlongPath(position, velocity, movementSpeed, pathType);
        position.posX += velocity.posX * movementSpeed;
        position.posY += velocity.posY * movementSpeed;
    }

    private void readAttributes(DictionaryKeyValue<String, String> attributes) {

        // The animation name is stored only as its hash, which is the id later passed to
        // animation.play.
        animationId = PlatformService.computeStringHash(attributes.getOrDefault("animationName", "energyBall1"));
        animationLoopCount = Integer.parseInt(attributes.getOrDefault("animationLoopCount", "-1"));
        spawnedByEnemy = Boolean.parseBoolean(attributes.getOrDefault("isSpawnedByEnemy", "false"));

        // A map value overrides the CSV default. The default is turned into a string with + ""
        // only so both cases go through the same parse; a malformed map value throws
        // NumberFormatException.
        currentHP = maxHP = Float.parseFloat(attributes.getOrDefault("HP", configAttributes.hp + ""));
        damage = Float.parseFloat(attributes.getOrDefault("damage", configAttributes.damage + ""));
        movementSpeed = Float.parseFloat(attributes.getOrDefault("speed", configAttributes.speed + ""));
        isAdditiveAnim = Boolean.parseBoolean(attributes.getOrDefault("isAdditiveAnim", "true"));
        // Stored raw here. initialize converts it to a bitmap-relative scale, and resetGameObject
        // keeps the converted value instead of this raw one.
        lightScale = Float.parseFloat(entityMapInfo.attributes.getOrDefault("lightScale", "2"));

        // "activate" may be given as 0/1 or as false/true
        try {
            // For example, "1" activates and "2" or "0" does not. "true" fails the integer parse
            // and falls through to an exact, case-sensitive string match, so "TRUE" leaves the
            // effect inactive.
            int ac = Integer.parseInt(entityMapInfo.attributes.getOrDefault("activate", "0"));
            activated = ac == 1;
            activatedOnStart = ac == 1;

        } catch (Exception e) {
            try {
                String ac = entityMapInfo.attributes.getOrDefault("activate", "false");
                activated = ac.equals("true");
                activatedOnStart = ac.equals("true");
            } catch (Exception ignored) {

            }
        }


        useCollisionSpine = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("useCollisionSpine", "false"));
    }

    private void setAnimationAndCollision() {
        // isAdditiveAnim must already be read, since it picks which resource set the skeleton is
        // built from.
        if (isAdditiveAnim) animation = new SkeletonAnimation(this, BitmapCacher.additiveVFXResources);
        else animation = new SkeletonAnimation(this, BitmapCacher.vfxResources);
        // The collision wraps animation.skeleton, so the animation has to exist first.
        setupCollision();

        // The skeleton is advanced before collision.update reads it.
        animation.update();
        animation.update();
        collision.update();
    }

    private void setInitialAnimation() {
        animation.play(animationId, true, animationLoopCount);
        volume = 0f;
        animation.update();
        animation.update();
    }

    /**
     * Picks the layer in order: enemy-spawned gives enemyExplosion, otherwise spine collision
     * gives environmentalDamage, otherwise ignoreCollisions. An effect that is already active in a
     * hidden level then overrides any of these with enemyBulletNonDestroyable.
     */
    public final void setupCollision() {
        if (useCollisionSpine) {
            collision = new CollisionSpine(animation.skeleton.skeleton);
        } else {
            collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        }
        if (spawnedByEnemy) {
            collision.setLayerName("enemyExplosion");
        } else if (useCollisionSpine) {
            collision.setLayerName("environmentalDamage");
        } else {
            collision.setLayerName("ignoreCollisions");
        }

        if (activated && LevelInfo.isHiddenLevel(LevelInfo.getCurrentLevel().getLevelId())) {
            collision.setLayerName("enemyBulletNonDestroyable");
        }
    }

    public boolean deallocating = false;

    @Override
    public void _deallocateClass() {
        // Re-entry guard: a nested call during super._deallocateClass returns at once. The flag is
        // cleared afterwards so a later call can run again.
        if (deallocating) return;
        deallocating = true;
        attachedBone = null;
        super._deallocateClass();
        deallocating = false;
    }

    public void initialize() {
        loadConstantsFromConfig();
        readAttributes(entityMapInfo.attributes);
        setAnimationAndCollision();
        setInitialAnimation();
        updateObjectBounds();
        doesShockDamage = true;
        targetable = false;

        // Converts the map value into a scale for the light bitmap. For example, 2 × 100 total
        // frames / a 50-wide bitmap = 4.
        lightScale = lightScale * animation.getTotalFrames() / Lights.bitmap.getWidth();
    }

    public void loadConstantsFromConfig() {
        if (configAttributes == null)
            configAttributes = new ConfigurationAttributes("Configs/GameObjects/CustomVFX.csv");
    }

    @Override
    public boolean onCollision(GameObject other) {

        // Damage applies only to ID 11 and only while active. The method always returns false.
        if (other.ID == 11 && activated) {
            other.takeDamage(this);
        }
        return false;
    }

    @Override
    public void onCinematicEvent(String event, String[] args, Cinematic cinematic) {
        // Cinematic activation always moves the collision to enemyBulletNonDestroyable, whatever
        // layer setupCollision chose, and restarts the animation. Deactivation only moves it to
        // ignoreCollisions; update and paint then stop through the activated check.
        if (event.equalsIgnoreCase("activate")) {
            activated = true;
            collision.setLayerName("enemyBulletNonDestroyable");
            animation.play(animationId, true, animationLoopCount);
        } else if (event.equalsIgnoreCase("deactivate")) {
            activated = false;
            collision.setLayerName("ignoreCollisions");
        }
    }

    @Override
    public void animationEvent(int trackID, float trackTime, String event) {

    }

    @Override
    public void animationStateComplete(int trackID) {

    }

    @Override
    public void onSwitchEvent(Switch_v2 aSwitch, String event, float value) {
        if (event.equalsIgnoreCase("remove")) {
            // A value of 1 removes the effect, and any other value passes false.
            setRemove(value == 1);
        } else if (event.equalsIgnoreCase("activate")) {
            // Unlike the cinematic event, this leaves the collision layer unchanged and replays
            // the animation even when value turns the effect off.
            activated = value == 1;
            animation.play(animationId, true, animationLoopCount);
        }

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        if (!activated) return;

        SpineSkeleton.drawInternal(polygonSpriteBatch, animation.skeleton.skeleton, cameraPosition, isAdditiveAnim);
        // Collision shapes and the path, if any, are painted along with the skeleton.
        collision.paint(polygonSpriteBatch, cameraPosition);
        if (pathWay != null) pathWay.drawDebug(polygonSpriteBatch, cameraPosition);
    }

    @Override
    public void paintLights(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        Bitmap bitmap = Lights.bitmap;
        // Centres the light bitmap on the object's position in screen space, scaled by lightScale
        // about its centre. Nothing here checks activated.
        float x = position.posX - bitmap.getWidth() / 2 - cameraPosition.posX;
        float y = position.posY - Lights.bitmap.getHeight() / 2 - cameraPosition.posY;
        float originX = Lights.bitmap.getWidth() / 2;
        float originY = Lights.bitmap.getHeight() / 2;
        Bitmap.drawBitmapRotated(polygonSpriteBatch, bitmap, x, y, originX, originY, 0, lightScale, lightScale, 255);
    }

    @Override
    public void resetGameObject() {
        // readAttributes overwrites both fields, so they are saved first. lightScale would
        // otherwise return to its raw, unconverted map value.
        boolean startActive = activatedOnStart;
        float startLightScale = lightScale;
        readAttributes(entityMapInfo.attributes);
        activatedOnStart = startActive;
        lightScale = startLightScale;
        setInitialAnimation();
        // readAttributes has already reset activated; this restores the state the object started
        // with.
        activated = activatedOnStart;
    }

    @Override
    public void setKeepAlive() {
        // Defaults to true. When the object is kept alive, PolygonMap.removeNamed is called for
        // it.
        this.keepAlive = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("keepAlive", "true"));
        if (keepAlive)
            PolygonMap.getInstance().removeNamed(this);
    }

    @Override
    public boolean shouldUpdateGridCell() {
        return activated;
    }

    @Override
    public void update() {
        if (!activated) return;

        // A parent bone sets both position and rotation; rotation is the negated world X rotation
        // of the bone.
        if (parentBone != null) {
            position.posX = parentBone.getWorldX();
            position.posY = parentBone.getWorldY();
            rotation = -parentBone.getWorldRotationX();
        }

        if (attachedBone != null) {
            position.posX = attachedBone.getWorldX();
            position.posY = attachedBone.getWorldY();
        }

        // After bone placement, the path can still move the position further.
        if (pathWay != null) followPath();
        if (spawnedByEnemy) {
            setScale(scaleProgress, scaleProgress);
            if (scaleProgress < 1) scaleProgress += 0.1f;
        }
        animation.update();
        collision.update();

    }

    @Override
    public void updateAfterCinematicTimeLineUpdate() {
        // Repeats the bone placement from update, but without the activated check, so a cinematic
        // can move an inactive effect.
        if (parentBone != null) {
            position.posX = parentBone.getWorldX();
            position.posY = parentBone.getWorldY();
            rotation = -parentBone.getWorldRotationX();
        }
    }

    @Override
    public void updateFromParent(float dx, float dy, float dRotation, float sinOfRotationChange, float cosOfRotationChange) {
        super.updateFromParent(dx, dy, dRotation, sinOfRotationChange, cosOfRotationChange);
        // The parent's rotation change is accumulated and then normalized.
        rotation = Utility.normalizeAngle(rotation + dRotation);
    }

    @Override
    public void updateObjectBounds() {
        // Bounds come from the collision's extents, so collision must be built before this is
        // called.
        left = collision.getMinX();
        right = collision.getMaxX();
        top = collision.getMinY();
        bottom = collision.getMaxY();
    }

    public CustomVFX(EntityMapInfo entityMapInfo, Bone attachedBone) {
        this(entityMapInfo);
        // Set only after this(entityMapInfo) has run initialize. setupCollision therefore saw the
        // map's activate value, and the hidden-level layer override depends on that value, not on
        // this constructor.
        activated = true;
        activatedOnStart = true;
        this.attachedBone = attachedBone;
    }

    @Override
    public void delayedUpdate() {

    }
}
