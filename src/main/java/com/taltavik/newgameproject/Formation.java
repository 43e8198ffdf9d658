/*
 * Map-placed formation that plays a skeleton animation and spawns a CustomVFX on each bone whose
 * toString contains "energyBall". It drifts by a constant velocity, grows toward maxScale and
 * removes itself when its timer fires. Map attributes set the speed, skeleton name, spawned
 * animation, playback speed, lifetime and growth. Skeleton resources are shared between formations
 * through a static cache keyed by skeleton name. When the map info carries a parentWave attribute,
 * spawning waits for external event 604, and events 606 and 607 are relayed to the wave; otherwise
 * the effects spawn during construction.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;

public class Formation extends GameObject {

    public final static int ANIMATION_HASH = PlatformService.computeStringHash("animation");
    /**
     * Shared by all formations; emptied only through releaseResources, which _deallocateStatic
     * calls.
     */
    public static DictionaryKeyValue<String, SkeletonResources> resourceCache;
    public String formationName;
    public Array<Bone> bones;
    public String objectAnim;
    public float animationSpeed;
    public float removeTime;
    public Timer removeTimer;
    public float maxScale;
    public float scalingFactor;
    public Array<Entity> customVfxs;
    public boolean deallocating = false;

    /**
     * Attributes are read before initialize, because it builds the timer and picks the skeleton
     * from them.
     */
    public Formation(EntityMapInfo entityMapInfo) {
        super(428, entityMapInfo);
        readAttributes(entityMapInfo.attributes);
        initialize();
        updateObjectBounds();
        isBullet = true;
    }

    /**
     * Disposes every cached SkeletonResources, then empties and drops the map so the next
     * loadResources starts a fresh one.
     */
    public static void releaseResources() {
        Iterator iterator = resourceCache.iterator();
        while (iterator.hasNext()) {
            resourceCache.get((String) iterator.next()).dispose();
        }
        if (resourceCache != null) {
            resourceCache.clear();
        }
        resourceCache = null;
    }

    /**
     * Lazily creates the cache. The first request for a name loads from
     * Images/GameObjects/FormationAttack/<name>, and later requests return that same object.
     */
    private SkeletonResources loadResources(String skeletonName) {
        if (resourceCache == null) {
            resourceCache = new DictionaryKeyValue<>();
        }

        if (!resourceCache.containsKey(skeletonName)) {
            SkeletonResources skeletonResources = new SkeletonResources("Images/GameObjects/FormationAttack/" + skeletonName, BitmapCacher.formationSkeletonScale);
            resourceCache.put(skeletonName, skeletonResources);
        }
        return resourceCache.get(skeletonName);
    }

    public static void _deallocateStatic() {
        if (resourceCache != null) {
            releaseResources();
        }
    }


    @Override
    public void update() {
        // Stopped after firing so that removal is requested only once.
        if(removeTimer.tick()) {
            setRemove(true);
            removeTimer.stop();
        }
        position.posX += velocity.posX;
        position.posY += velocity.posY;
        // Scale grows by scalingFactor per update while it is below maxScale. The check comes
        // before the addition, so the scale can pass the limit by up to one step: from 0.995 with
        // a factor of 0.01, it ends at 1.005.
        if (getScaleX() < maxScale) setScale(getScaleX() + scalingFactor);
        animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.update();
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public boolean shouldUpdateObject(Rect updateRect) {
        return areObjectBoundsInsideRect(updateRect);
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point cPos) {
    }

    @Override
    public void paintDebug(PolygonSpriteBatch debugLayerForPolyBatch, Point point) {
        if (Debug.enabled) {
            for (int a = 0; a < bones.size; a++) {
                Bitmap.drawPixelRect(debugLayerForPolyBatch, (int) bones.get(a).getWorldX() - point.posX - 10, (int) bones.get(a).getWorldY() - point.posY - 10, 20, 20, 255, 255, 0, 255);
            }
        }
        drawBounds(debugLayerForPolyBatch, point);
    }

    @Override
    public void deallocate() {




    }

    /**
     * Missing keys fall back to the defaults shown; a malformed number makes Float.parseFloat
     * throw NumberFormatException.
     */
    private void readAttributes(DictionaryKeyValue<String, String> attributes) {
        this.velocity.posX = Float.parseFloat(attributes.getOrDefault("speedX", "0"));
        this.velocity.posY = Float.parseFloat(attributes.getOrDefault("speedY", "0"));
        this.formationName = attributes.getOrDefault("formationName", "star");
        objectAnim = attributes.getOrDefault("objectAnim", "energyBall9");
        animationSpeed = Float.parseFloat(attributes.getOrDefault("animationSpeed", "1"));
        removeTime = Float.parseFloat(attributes.getOrDefault("removeTime", "300"));
        maxScale = Float.parseFloat(attributes.getOrDefault("maxScale","1"));
        scalingFactor = Float.parseFloat(attributes.getOrDefault("scalingFactor", "0.01"));
    }


    /**
     * Each call re-collects the bones and builds a fresh list. Before each CustomVFX is built,
     * animationName in the shared attribute map is set to objectAnim. Names are "CustomVFX.00"
     * plus the index, so index 10 gives "CustomVFX.0010".
     */
    public final void spawnCustomVfxs() {
        collectEnergyBones();
        customVfxs = new Array<>();

        for(int a = 0; a < bones.size; a++) {
            entityMapInfo.attributes.put("animationName", objectAnim);

            Entity customVFx = new CustomVFX(entityMapInfo, bones.get(a));
            customVFx.name = "CustomVFX.00" +a;

            EntityCreatorJA3.addElementEntityList(PolygonMap.getInstance(), customVFx, customVFx.name);
            customVfxs.add(customVFx);
            this.addChild(customVFx);
        }
        // The lifetime counts from the spawn, not from construction.
        removeTimer.restart();
    }

    @Override
    public void onExternalEvent(int eventType, Entity entity){

        switch (eventType){
            // 604 spawns the effects and 611 removes the formation; 606 and 607 are relayed to
            // parentWave.
            case 604:
                // spawn the VFXs
                spawnCustomVfxs();
                break;
            case 611:
                setRemove(true);
                break;
            case 606:
                parentWave.onExternalEvent(606, parentWave);
                break;

            case 607:
                parentWave.onExternalEvent(607, parentWave);
                break;
        }

    }

    public Array getCustomVfxs(){
        return customVfxs;
    }

    public final void collectEnergyBones() {
        Array<Bone> bones = animation.skeleton.skeleton.getBones();
        this.bones = new Array<>();
        for (int a = 0; a < bones.size; a++) {
            // The match is on the bone's toString text, so any bone with "energyBall" anywhere in
            // it qualifies.
            if (bones.get(a).toString().contains("energyBall")) {
                this.bones.add(bones.get(a));
            }
        }
    }

    @Override
    public void resetGameObject() {
        // Re-reading the attributes does not rebuild the timer or the skeleton, which initialize
        // created from the earlier values.
        readAttributes(entityMapInfo.attributes);
    }

    @Override
    public void _deallocateClass() {
        // Re-entry guard: a nested call returns at once, and the flag is reset after the
        // superclass teardown so a later call runs in full.
        if(deallocating) return;
        deallocating = true;
        bones = null;
        customVfxs = null;
        if(removeTimer != null)
            removeTimer.unlock();
        removeTimer = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void onDestroy(){
        // Tells the wave about its own end through event 607, the same path used when 607 arrives
        // from outside.
        if(parentWave != null){
            onExternalEvent(607, this);
        }
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }
    public void initialize(){
        // The timer exists before spawnCustomVfxs, which restarts it, and the skeleton exists
        // before collectEnergyBones reads its bones.
        removeTimer = new Timer(removeTime);
        animation = new SkeletonAnimation(this, loadResources(formationName));
        if(!entityMapInfo.attributes.containsKey("parentWave")) {
            spawnCustomVfxs();
        }
        // Plays the animation whose name hashes to ANIMATION_HASH, with playback scaled by
        // animationSpeed; the root bone is scaled to the current scale before the first advance.
        animation.play(ANIMATION_HASH, false, -1);
        animation.skeleton.setTimeScale(animationSpeed);
        animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.update();
    }
}
