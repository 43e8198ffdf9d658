/*
 * Fires SniperMarkerMissile shots from a marker placed on the map. Its attributes come from the
 * map entry, with a shared CSV configuration as fallback, and each animation event launches one
 * missile from the owner entity or from a point right of the camera centre. resetGameObject
 * replays the idle animation, repositions the marker (at a fixed spot, or randomly around the
 * player for autoTarget) and restarts the timer. update does nothing until the marker is
 * activated, then holds the animation still until the timer ticks. External event 602 either
 * resets the marker for another round or, once the shots are used up, removes it; with respawn
 * set, removal rereads the attributes instead.
 */
package com.taltavik.newgameproject.enemies.snipermarker;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.enemyBullets.SniperMarkerMissile;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;

public class SniperMarker extends GameObject {
    /**
     * Shared by all instances and loaded from the CSV only while null; _deallocateStatic disposes
     * it, so the next instance reloads it.
     */
    public static ConfigurationAttributes configAttributes;
    public String type;
    public Entity owner;
    public boolean activated, respawn;
    /**
     * shotsRemaining drops by one per shot and is compared exactly with 0 in onExternalEvent;
     * timeInterval sets the timer that holds the animation still.
     */
    public float shotsRemaining, timeInterval;
    /**
     * Offsets from the player's position used for autoTarget placement, truncated to int there.
     */
    public float leftRange, rightRange, topRange, bottomRange;
    public Timer timer;
    public boolean isDeallocating = false;

    public SniperMarker(EntityMapInfo mapInfo) {
        super(517, mapInfo);
        initialize();
        Bullet.initSniperMarkerMissilePool();
    }

    public static void _deallocateStatic() {
        if (configAttributes != null) configAttributes.dispose();
        configAttributes = null;
    }

    private void loadConfigurationAttributes() {
        if (configAttributes == null) configAttributes = new ConfigurationAttributes("Configs/GameObjects/enemies/SniperMarker.csv");
    }

    private void playIdleAnimation() {
        animation.play(Constants.BULLET_ANIM.sniperMarker, true, 1);
    }

    /**
     * True while the timer is still running, which is the phase in which update leaves the
     * animation still.
     */
    public final boolean isTimerReady() {
        return timer.isRunning();
    }

    private void readAttributes() {
        // Map attributes override the CSV defaults; each value is parsed from a string, so a
        // non-numeric entry throws NumberFormatException.
        maxHP = currentHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "" + configAttributes.hp));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "" + configAttributes.damage));
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "" + configAttributes.speed));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "" + configAttributes.gravity));
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", "" + configAttributes.range));
        rangeY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeY", "" + configAttributes.rangeY));
        shotsRemaining = Float.parseFloat(entityMapInfo.attributes.getOrDefault("count", "" + configAttributes.count));
        timeInterval = Float.parseFloat(entityMapInfo.attributes.getOrDefault("timeInterval", "" + configAttributes.timeInterval));

        //calc ranges
        type = entityMapInfo.attributes.getOrDefault("type", "autoTarget");
        // The bounds default to plus or minus range and rangeY; for example, range 50 gives
        // leftRange -50 and rightRange 50.
        leftRange = Float.parseFloat(entityMapInfo.attributes.getOrDefault("leftRange", "" + (-range)));
        rightRange = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rightRange", "" + (range)));
        topRange = Float.parseFloat(entityMapInfo.attributes.getOrDefault("topRange", "" + (-rangeY)));
        bottomRange = Float.parseFloat(entityMapInfo.attributes.getOrDefault("bottomRange", "" + (rangeY)));

        //activation settings
        activated = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("activate", "false"));

        //respawn settings
        respawn = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("respawn", "false"));

        // The objectAnim name, taken from the map or the CSV, is stored as a string hash in the
        // bullet data used by every missile fired later.
        objectData.bulletData.state = PlatformService.computeStringHash(entityMapInfo.attributes.getOrDefault("objectAnim", (String) configAttributes.configValues.get("objectAnim")));
    }

    private void shoot() {
        float x, y;
        // Without an owner the shot starts 20 percent of the camera width right of centre; for
        // example, centre 400 and width 1000 give x 600.
        if (owner != null) {
            x = owner.position.posX;
            y = owner.position.posY;
        } else {
            x = CameraController.getCenterX() + CameraController.getWidth() * .2f;
            y = CameraController.getCenterY();
        }
        // objectData is reused, so its values are overwritten before each missile is generated.
        objectData.bulletData.owner = this;
        objectData.setValues(x, y, drawOrder + 1, 0, 0, 1, 1, 0, movementSpeed, gravity, damage, maxHP);
        SniperMarkerMissile.generateMissile(objectData);
        shotsRemaining--;
    }

    public final void updatePosition() {

            // alwaysHurt also sets isAcidBody; any type other than the two named ones uses the
            // fixed map position.
            switch (type) {
                case "alwaysHurt":
                    position.posX = entityMapInfo.position[0];
                    position.posY = entityMapInfo.position[1];
                    isAcidBody = true;
                    break;
                case "autoTarget":
                    // The casts truncate the bounds toward zero (for example, -12.7 becomes -12)
                    // before the random offset is drawn.
                    position.posX = ViewGamePlay.player.position.posX + PlatformService.randomIntRange((int) leftRange, (int) rightRange);
                    position.posY = ViewGamePlay.player.position.posY + PlatformService.randomIntRange((int) topRange, (int) bottomRange);
                    break;
                default:
                    position.posX = entityMapInfo.position[0];
                    position.posY = entityMapInfo.position[1];
                    break;
            }
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocating) return;
        isDeallocating = true;
        if (timer != null) timer.unlock();
        timer = null;
        // Deallocation cascades into the owner entity before the reference is dropped; the
        // isDeallocating guard stops re-entry during the cascade.
        if (owner != null) owner._deallocateClass();
        owner = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String event) {
        // Every animation event fires exactly one missile and uses up one shot.
        shoot();
    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void deallocate() {
    }

    public void initialize() {
        objectData = new BulletData();
        animation = new SkeletonAnimation(this, BitmapCacher.sniperMarkerSkeleton);
        loadConfigurationAttributes();
        readAttributes();
        timer = new Timer(timeInterval);
    }

    @Override
    public void onAwake() {
        super.onAwake();
        if (respawn) PolygonMap.getInstance().resetAndAdd(this);
    }

    @Override
    public void onCreatedAllObjects() {
        resetGameObject();
        // The owner is resolved by its belongsTo name through PolygonMap.namedEntities, after all
        // objects have been created.
        if (entityMapInfo.attributes.containsKey("belongsTo"))
            owner = PolygonMap.namedEntities.get(entityMapInfo.attributes.get("belongsTo"));
    }

    @Override
    public void onDestroy() {
        // Rereading restores shotsRemaining, activated, respawn and the ranges from the map data,
        // so a respawning marker starts again with its full count; the timer keeps the interval it
        // was built with.
        readAttributes();
    }

    @Override
    public void onExternalEvent(int eventType, Entity sender) {
        if (eventType == 602) {
            // The marker is removed only once shotsRemaining is exactly 0. Otherwise it resets,
            // repositions and restarts its timer for the next round.
            if (shotsRemaining == 0) {
                setRemove(true);
            } else {
                resetGameObject();
            }
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 s, String eventType, float value) {

        if (eventType.equals("activate")) {
            // Any value other than 1 deactivates the marker without a reset, so update returns at
            // once until it is activated again.
            if (value == 1) {
                activated = true;
                resetGameObject();
            } else {
                activated = false;
            }
        }

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point offset) {

    }

    @Override
    public void resetGameObject() {
        playIdleAnimation();
        updatePosition();
        // Restarting the timer holds the idle animation still, so no shot can fire until the
        // interval has passed.
        timer.restart();
    }

    @Override
    public void setRemove(boolean remove) {
        // With respawn set, removal is replaced by onDestroy, which rereads the attributes and
        // leaves the marker in the map.
        if (remove && respawn) {
            onDestroy();
        } else {
            super.setRemove(remove);
        }
    }

    @Override
    public void update() {

        if (!activated) {
            return;
        }

        // Stopping the timer once it ticks makes isTimerReady false, so from then on the animation
        // advances and its events fire shots.
        if (timer.tick()) {
            timer.stop();
        }

        if (!isTimerReady()) {
            animation.update();
        }
    }
}
