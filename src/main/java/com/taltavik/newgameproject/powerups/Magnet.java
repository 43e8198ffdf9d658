/*
 * Magnet power-up that, on external event 603, attaches to the player, creates a VFX on the
 * player's root bone and starts looping music. On every delayedUpdate it rebuilds a 16-point
 * ellipse around the player, with radii range and rangeY, and sends event 610 to each camera
 * object whose position lies inside it. It follows the player until its life timer fires or the
 * player loses hasMagnet. Then it drifts away, shrinks its field, lowers the volume to a floor of
 * 0.1, stops the music once it leaves the camera and removes itself outside the removal rectangle.
 * Configuration is loaded once into a shared static.
 */
package com.taltavik.newgameproject.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

public class Magnet extends GameObject {

    public static ConfigurationAttributes configAttributes;
    public ArrayList collectedObjects;
    public VFX vfx;
    /**
     * Value that range returns to on activate; the VFX is flagged for removal once range drops
     * below half of it.
     */
    public float baseRange;
    public float removeTimer;
    public Timer lifeTimer;
    public boolean expired;
    public float volume;
    /**
     * Step passed to applyDeadZone when reducing the volume after expiry; set to 0.01 in
     * initialize.
     */
    public float fadeStep;
    public boolean isActive;
    public boolean isDeallocating = false;
    public float baseRangeY;
    public int pointCount;
    /**
     * World-space polygon for the field test; debugPoints holds the same points shifted by the
     * camera for debug drawing.
     */
    public Point[] circlePoints;
    public Point[] debugPoints;
    public float angleStep;

    public Magnet(EntityMapInfo eMapInfo) {
        super(367, eMapInfo);
        initialize();
    }

    private void followPlayer() {
        int direction = ViewGamePlay.player.facingDirection;
        // Target is 15 units ahead in the facing direction and 30 below the player's top. Lerping
        // by 0.2 closes a fifth of the gap each update.
        float x = ViewGamePlay.player.position.posX + direction * 15;
        float y = ViewGamePlay.player.top - 30;

        position.posX = Utility.lerp(position.posX, x, 0.2f);
        position.posY = Utility.lerp(position.posY, y, 0.2f);

    }

    private void startEffect() {
        isActive = true;
        volume = 1;
        // Sets isActive and full volume before starting the track, so updateMusicVolume knows the
        // magnet owns the volume.
        MusicManager.playImmediately(1, "audio/music/magnetMusic.ogg", -1);
        MusicManager.setVolume(volume);
    }

    private void createAnimation() {
        animation = new SkeletonAnimation(this, BitmapCacher.magnetResources);
    }

    private void stopEffectMusic() {
        // After the track change, volume goes back to 1, undoing the expiry fade.
        MusicManager.changeTrack(4);
        MusicManager.setVolume(1);
    }

    private void updateMusicVolume() {
        // The isActive check stops the faded volume from overriding the reset made in
        // stopEffectMusic.
        if (MusicManager.isPlaying() && isActive) {
            MusicManager.setVolume(volume);
        }
    }

    public static void _deallocateStatic() {
        if (configAttributes != null) configAttributes.dispose();
        configAttributes = null;
    }

    public static void _initStatic() {
        configAttributes = null;
    }

    @Override
    public void _deallocateClass() {

        // Re-entry guard; every entry in collectedObjects is deallocated before the list is
        // cleared and dropped.
        if (isDeallocating) return;
        isDeallocating = true;

        if (lifeTimer != null) lifeTimer.unlock();
        lifeTimer = null;

        if (collectedObjects != null) {
            for (int i = 0; i < collectedObjects.size(); i++) {
                if (collectedObjects.get(i) != null) {
                    ((GameObject) collectedObjects.get(i))._deallocateClass();
                }
            }
            collectedObjects.clear();
        }
        collectedObjects = null;

        if (vfx != null) vfx._deallocateClass();
        vfx = null;

        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public boolean onCollision(GameObject collider) {
        return false;
    }

    @Override
    public void delayedUpdate() {
        //notify the objects inside the magnet field
        updateCirclePoints();
        ArrayList cameraObjects = PolygonMap.getInstance().getCameraObjects();
        for (int i = 0; i < cameraObjects.size(); i++) {
            // Every camera object is tested, not just enemies, and each one whose position lies
            // inside gets event 610.
            if (isInsideField((GameObject) cameraObjects.get(i))) {
                ((GameObject) cameraObjects.get(i)).onExternalEvent(610, this);
            }
        }
    }

    public void initialize() {
        // Order matters: assets come before the animation, readAttributes plays an animation and
        // reads the config, and lifeTimer needs removeTimer.
        BitmapCacher.loadMagnetAssets();
        createAnimation();
        loadConfigurationAttributes();
        readAttributes();
        lifeTimer = new Timer(removeTimer);
        initCirclePoints();
        fadeStep = 0.01f;

    }

    @Override
    public void onDestroy() {
        removeVFX();
    }

    @Override
    public void onExternalEvent(int eventID, Entity sender) {
        // Event 603 activates the magnet; other ids go to the base handler.
        if(eventID == 603) {
            activate();
        }else
            super.onExternalEvent(eventID, sender);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {


        if (vfx != null)
            SpineSkeleton.draw(polygonSpriteBatch, vfx.animation.skeleton.skeleton, cameraPosition);
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPosition);

        if (Debug.collisionsAndPaths) {
            // Copies each circle point relative to the camera, then draws the outline with colour
            // values 0,255,0,255.
            for (int i = 0; i < debugPoints.length; i++) {
                Point point = circlePoints[i];
                debugPoints[i].setXY(point.posX - cameraPosition.posX, point.posY - cameraPosition.posY);

            }
            Bitmap.drawPointPolygon(polygonSpriteBatch, debugPoints, 3, pointCount, 0, 255, 0, 255);
        }


    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {

    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public void setRemove(boolean remove) {
        // Removal unlinks the magnet from the player and deactivates the "magnet" booster;
        // otherwise the magnet links itself to the player.
        if (remove) {
            ViewGamePlay.player.hasMagnet = false;
            ViewGamePlay.player.magnet = null;
            BoosterManager.deactivate("magnet");
        } else {
            ViewGamePlay.player.hasMagnet = true;
            ViewGamePlay.player.magnet = this;
        }
        super.setRemove(remove);
    }

    @Override
    public void update() {

        if (lifeTimer.tick()) {
            expired = true;
            lifeTimer.stop();
        }

        if (expired) {
            moveAndCheckBounds();
            // The field shrinks each update after expiry. With baseRange 300, the VFX is flagged
            // for removal once range falls below 150.
            range = Utility.applyDeadZone(range, 0.01f);
            rangeY = Utility.applyDeadZone(rangeY, 0.01f);
            if (vfx != null)
                vfx.setRemove(range < (baseRange / 2f));
            volume = Utility.applyDeadZone(volume, fadeStep);
            // The volume never drops below 0.1 while fading.
            if(volume < 0.1f)
                volume = 0.1f;

            updateMusicVolume();
        } else {
            followPlayer();
        }

        if (vfx != null)
            vfx.position.set(position);
        checkForRemove();
        animation.update();

    }

    private void loadConfigurationAttributes() {
        if (configAttributes == null)
            configAttributes = new ConfigurationAttributes("Configs/GameObjects/magnet.csv");
    }

    private void readAttributes() {

        // With the magnet booster active, the lifetime is set to 9999 and the booster animation
        // plays. Otherwise a nonzero bank value wins, with the map attribute and then the config
        // default as fallbacks.
        if(BoosterManager.isActive("magnet")) {
            removeTimer = 9999;
            animation.play(Constants.POWER_UPS.levitateBoosterMagnet,false,-1);
        }
        else {
            float magnetValueFromBank = Float.parseFloat(InformationCenter.getInformation("magnet").getCurrentValueText(0));

            removeTimer = magnetValueFromBank == 0 ? Float.parseFloat(entityMapInfo.attributes.getOrDefault("removeTimer", configAttributes.removeTimer + "")) : magnetValueFromBank;
            animation.play(Constants.POWER_UPS.levitateMagnet,false,-1);
        }

        // Base radii come from the map attributes, falling back to config; range and rangeY start
        // equal to them.
        baseRange = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", configAttributes.range + ""));
        range = baseRange;

        baseRangeY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeY", configAttributes.rangeY + ""));
        rangeY = baseRangeY;



    }


    private void removeVFX() {
        if (vfx != null)
            vfx.setRemove(true);
    }

    public final void initCirclePoints() {
        pointCount = 16;
        circlePoints = new Point[pointCount];
        debugPoints = new Point[pointCount];
        for (int i = 0; i < circlePoints.length; i++) {
            circlePoints[i] = new Point();
            debugPoints[i] = new Point();
        }

        // Precompute angle increment
        angleStep = (float) (2 * Math.PI / pointCount);
    }

    public final boolean isInsideField(GameObject gameObject) {
        Point p = gameObject.position;
        // Only the object's position point is tested, so a large object whose centre is outside
        // the field is not reached.
        boolean inside = Utility.isPointInPolygon(p.posX,p.posY,circlePoints,0,0);

        return inside;
    }

    public final void moveAndCheckBounds() {
        // Fixed drift per update of 5 down in y and 2 back in x, then removal once the bounds
        // leave objectRemoveRect.
        position.posY -= 5;
        position.posX -= 2;
        setRemove(!areObjectBoundsInsideRect(PolygonMap.objectRemoveRect));

        // Runs once: leaving the camera while active clears isActive and stops the music.
        if (!PolygonMap.cameraRect.contains(position) && isActive) {
            isActive = false;
            stopEffectMusic();
        }
    }

    public final void activate() {
        setRemove(false);
        expired = false;
        range = baseRange;
        rangeY = baseRangeY;
        lifeTimer.restart();
        // Places the magnet just behind the player, offset by "1." plus its UID.
        drawOrder = ViewGamePlay.player.drawOrder - Float.parseFloat("1." + getUID());
        // A new VFX is created on every activation, bound to the player's root bone and initially
        // hidden.
        vfx = VFX.createVFX(VFX.MAGNET, ViewGamePlay.player.getRootBone(), false, -1, this);

        if (vfx != null)
            vfx.hide = true;


        // Computed here so circlePoints are valid right after activation, before the next
        // delayedUpdate.
        updateCirclePoints();
        startEffect();
    }

    private void checkForRemove() {
        // Losing hasMagnet while the timer runs expires the magnet early.
        if (lifeTimer.isRunning() && !ViewGamePlay.player.hasMagnet) {
            expired = true;
        }
    }

    public void followOrRemove() {
        // When expired, removes the magnet and its VFX; otherwise snaps it to the player and
        // refreshes its map grid cell.
        if (expired) {
            setRemove(true);
            removeVFX();
        } else {
            position.set(ViewGamePlay.player.position);
            PolygonMap.getInstance().updateGridFor(this);
        }
    }

    public final void updateCirclePoints() {
        // The ellipse is centred on the player, not the magnet. With range 200, rangeY 100 and the
        // player at (1000,500), point 0 is (1200,500), point 4 is (1000,600) and point 8 is
        // (800,500).
        Point center = ViewGamePlay.player.position;
        float cx = center.posX;
        float cy = center.posY;

        float angle = 0;
        for (int i = 0; i < pointCount; i++) {
            Point p = circlePoints[i];
            p.setXY(
                    (float) Math.cos(angle) * range + cx,
                    (float) Math.sin(angle) * rangeY + cy
            );
            angle += angleStep;
        }
    }
}
