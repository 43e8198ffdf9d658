/*
 * Genie power-up that, on external event 603, attaches itself to the player, grants immunity,
 * plays looping music and trails the player until its life timer runs out. After that it fades the
 * music volume, drifts diagonally and removes itself once its bounds leave the removal rectangle.
 * Removal clears the player's genie link, changes the music track and deactivates the booster
 * matching its type. While active, a type other than 1 also sends event 615 to visible enemies
 * within range during delayedUpdate. Configuration is loaded once into a shared static, and each
 * instance then reads its own values from it.
 */
package com.taltavik.newgameproject.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class Genie extends GameObject {

    /**
     * Shared across all genies: the first initialize loads it and _deallocateStatic disposes it,
     * so it must not be used after that until a new instance reloads it.
     */
    public static ConfigurationAttributes configAttributes;

    /**
     * Built with removeTimer in initialize but only restarted in activate; when it fires, update
     * sets expired.
     */
    public Timer lifeTimer;
    public float musicVolume;
    public float removeTimer;
    /**
     * Per-second fade rate; update multiplies it by 0.016 to get the lerp factor for each update.
     */
    public float soundFadeSpeed;
    public float speed;
    /**
     * Set only by activate for a type other than 1 and cleared by restorePlayerState; gates the
     * enemy notification in delayedUpdate.
     */
    public boolean affectsEnemies;
    public Bone vfxBone;
    public VFX vfx;
    public boolean expired = false;
    /**
     * Re-entry guard so that a nested _deallocateClass call on this object returns at once.
     */
    public boolean isDeallocating = false;
    public Timer runParticleTimer;
    /**
     * Makes restorePlayerState run at most once per instance on screen exit; only the constructor
     * resets it.
     */
    public boolean screenExitHandled;

    /**
     * 1 = bobo, any other value = eva
     */
    public Genie(EntityMapInfo entityMapInfo, int type) {
        super(12, entityMapInfo);
        // type must be set before initialize, because readAttributes and setAnimationAndCollision
        // both branch on it.
        this.type = type;
        initialize();
        screenExitHandled = false;
    }

    private void spawnRunParticle() {
        if (runParticleTimer.tick()) {
            // Every 0.1 timer period, spawns a randomly numbered run particle at the genie's x and
            // the bottom of its collision box, flipped when the player is to its left.
            VFX.createVFX(PlatformService.computeStringHash("jenieRunParticle" + PlatformService.randomIntRange(1, 6)), position.posX, collision.getMaxY(), false, 1, 0,1,
                    ViewGamePlay.player.position.posX < this.position.posX
            ,this);
        }
    }

    private void updateMusicVolume() {
        // The volume is only pushed while music is playing.
        if (MusicManager.isPlaying())
            MusicManager.setVolume(musicVolume);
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
        if (isDeallocating) return;
        isDeallocating = true;

        // Timers are unlocked before being dropped, then the VFX is deallocated, and the base
        // class is released last.
        if (lifeTimer != null) lifeTimer.unlock();
        lifeTimer = null;

        if (runParticleTimer != null) runParticleTimer.unlock();
        runParticleTimer = null;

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
        // When the gettingBig intro finishes, switches to the fly animation; setMixing blends the
        // two over 0.2.
        if (trackIndex == Constants.GENIE.gettingBig) {
            animation.play(Constants.GENIE.fly, false, -1);
        }
    }

    @Override
    public boolean onCollision(GameObject collider) {
        // Collisions never affect the genie and always report false.
        return false;
    }

    @Override
    public void delayedUpdate() {
        //notify the enemies within range
        if (affectsEnemies) {
            // Only objects visible to the camera are checked, so off-screen enemies get no event
            // even inside range.
            ArrayList<GameObject> objectsInCamera = PolygonMap.getInstance().getVisibleObjects();
            for (int i = 0; i < objectsInCamera.size(); i++) {
                if (objectsInCamera.get(i).isEnemy) {
                    GameObject enemy = objectsInCamera.get(i);
                    // The threshold is range scaled by GameManager.screenWidth, and the
                    // comparison is strict, so an enemy exactly at the threshold is skipped.
                    if (Utility.pointDistance(position, enemy.position) < range * GameManager.screenWidth) {
                        // Sent on every delayedUpdate while the enemy stays within range, not just
                        // once.
                        enemy.enemy.onExternalEvent(615, this);
                    }
                }
            }
        }
    }


    public void initialize() {
        // Order matters: readAttributes needs configAttributes, and the lifeTimer needs the
        // removeTimer that readAttributes sets.
        loadConfigurationAttributes();
        readAttributes();
        setAnimationAndCollision();
        lifeTimer = new Timer(removeTimer);
        runParticleTimer = new Timer(0.1f);
        // The particle timer starts right away, but lifeTimer waits for activate.
        runParticleTimer.restart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeVFX();
    }

    @Override
    public void onEntityScreenExit() {
        // The first screen exit releases the player's immunity and lights; later exits do nothing.
        if (!screenExitHandled) {
            restorePlayerState();
            screenExitHandled = true;
        }
    }

    @Override
    public void onExternalEvent(int eventId, Entity sender) {
        // Event 603 is the only one handled; every other id is ignored.
        if(eventId == 603){
            activate();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        // The VFX skeleton is drawn before the genie, so it appears underneath it.
        if (vfx != null)
            SpineSkeleton.draw(polygonSpriteBatch, vfx.animation.skeleton.skeleton, cameraPosition);
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPosition);
        collision.paint(polygonSpriteBatch, cameraPosition);

    }

    @Override
    public void resetGameObject() {
        lifeTimer.stop();
    }

    @Override
    public void setRemove(boolean remove) {
        if (remove) {
            // Removal unlinks the genie from the player, changes the music track and deactivates
            // "genieBobo" for type 1 or "genieEva" otherwise.
            ViewGamePlay.player.hasGenie = false;
            ViewGamePlay.player.genie = null;
            stopMusic();
            if(type != 1 ) { //is not bobo
                BoosterManager.deactivate("genieEva");
            }else{
                BoosterManager.deactivate("genieBobo");
            }
        } else {
            // Any setRemove(false), including the repeated calls from floatAway, re-links this
            // genie to the player.
            ViewGamePlay.player.hasGenie = true;
            ViewGamePlay.player.genie = this;


        }
        super.setRemove(remove);
    }

    @Override
    public void update() {

        // Once the life timer fires, it is stopped and the expired state holds until the next
        // activate.
        if (lifeTimer.tick()) {
            expired = true;
            lifeTimer.stop();
        }

        if (expired) {

            // Lerps musicVolume toward zero at soundFadeSpeed per second, one 16 ms update at a
            // time; updateMusicVolume below applies it.
            musicVolume = Utility.lerp(musicVolume, 0, soundFadeSpeed * 0.016f);
            floatAway();
        } else {
            followPlayer();
            facePlayer();
        }

        // Keeps the VFX pinned to vfxBone; vfx is only non-null when vfxBone was looked up in the
        // same branch.
        if (vfx != null) {
            vfx.position.posX = vfxBone.getWorldX();
            vfx.position.posY = vfxBone.getWorldY();
        }

        // Runs after movement so a lost player link can expire the genie before particles, music
        // and skeleton update.
        checkForRemove();
        spawnRunParticle();
        updateMusicVolume();
        animation.update();
        collision.update();
    }
    private void facePlayer() {
        // The genie faces the player by flipping when the player is on its left.
        animation.skeleton.skeleton.setFlipX(ViewGamePlay.player.position.posX < position.posX);
    }

    private void loadConfigurationAttributes() {
        if (configAttributes == null)
            configAttributes = new ConfigurationAttributes("Configs/GameObjects/genie.csv");
    }

    private void readAttributes() {

        if(type != 1 ) {
            // A nonzero bank value wins; zero falls back to the map's removeTimer attribute, then
            // to the config default. For example, a bank value of "0" with no map attribute uses
            // configAttributes.removeTimer. A non-numeric text makes parseFloat throw.
            float evaValue = Float.parseFloat(InformationCenter.getInformation("eva").getCurrentValueText(0));

            removeTimer = evaValue == 0 ? Float.parseFloat(entityMapInfo.attributes.getOrDefault("removeTimer", configAttributes.removeTimer + "")) : evaValue;

        }else{
            float boboValue = Float.parseFloat(InformationCenter.getInformation("bobo").getCurrentValueText(0));

            removeTimer = boboValue == 0 ? Float.parseFloat(entityMapInfo.attributes.getOrDefault("removeTimer", configAttributes.removeTimer + "")) : boboValue;
        }

        // range is a fraction of screen width: 0.5 on a 1280-wide screen gives a reach of 640 in
        // delayedUpdate.
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", configAttributes.range + ""));

        speed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", configAttributes.speed + ""));

        // Lookup order: the map attribute, then the config's soundLerpToZeroSpeed, then "10". With
        // 10, each update lerps by 0.16, so the volume goes 1 → 0.84 → about 0.71.
        soundFadeSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("soundLerpToZeroSpeed", configAttributes.configValues.getOrDefault("soundLerpToZeroSpeed", "10") + ""));

    }

    private void removeVFX() {
        if (vfx != null)
            vfx.setRemove(true);
    }

    private void setAnimationAndCollision() {

        if(type != 1 ) {
            BitmapCacher.loadGenieEvaAssets();
            animation = new SkeletonAnimation(this, BitmapCacher.genieEvaResources);

            if (Game.vfxEnabled) {
                vfxBone = ((SkeletonAnimation) animation).skeleton.skeleton.findBone("vfxBone");

                // The VFX follows vfxBone and starts hidden; the draw-order offset applies only if
                // creation succeeded.
                vfx = VFX.createVFX(VFX.GENIE_EVA, vfxBone, false, -1, this);

                if (vfx != null) {
                    vfx.drawOrder = this.drawOrder + 1;
                    vfx.hide = true;
                }
            }

        }else{
            BitmapCacher.loadGenieBoboAssets();
            animation = new SkeletonAnimation(this, BitmapCacher.genieBoboResources);

            if (Game.vfxEnabled) {
                vfxBone = ((SkeletonAnimation) animation).skeleton.skeleton.findBone("vfxBone");

                vfx = VFX.createVFX(VFX.GENIE_BOBO, vfxBone, false, -1, this);

                if (vfx != null){
                    vfx.drawOrder = this.drawOrder+1;
                    vfx.hide = true;
                }
            }
        }

        // The gettingBig animation plays first; animationStateComplete moves it on to fly.
        animation.play(Constants.GENIE.gettingBig, false, 1);

        // The collision box is built from the skeleton and placed on the power-up layer.
        collision = new CollisionSpineAABB(((SkeletonAnimation) animation).skeleton.skeleton, this);

        collision.setLayerName("layerPowerUp");

        setMixing();

        // Full volume, so the fade in update starts from 1.
        musicVolume = 1;
    }

    private void setMixing() {
        animation.skeleton.setMixIndexed(Constants.GENIE.gettingBig,Constants.GENIE.fly,0.2f);
    }

    public final void floatAway() {
        // Each update clears the flip, adds speed to x and subtracts it from y, then asks for
        // removal only when the bounds are no longer inside objectRemoveRect.
        animation.skeleton.skeleton.setFlipX(false);
        position.posX += speed;
        position.posY -= speed;
        setRemove(!areObjectBoundsInsideRect(PolygonMap.objectRemoveRect));
    }

    public final void followPlayer() {
        int  direction = ViewGamePlay.player.facingDirection;
        // Target is 60 units behind the player's facing direction and 60 lower in y. Each update
        // covers 0.2 of the gap: with the player at x 500 facing 1, the target is 440, and a genie
        // at 400 moves to 408.
        float x = ViewGamePlay.player.position.posX - direction * 60;
        float y = ViewGamePlay.player.position.posY - 60;

        position.posX = Utility.lerp(position.posX, x, 0.2f);
        position.posY = Utility.lerp(position.posY, y, 0.2f);
    }

    public final void playLoopMusic() {
        MusicManager.playImmediately(1, "audio/music/genieFemale.ogg", -1);
    }

    public final void restorePlayerState() {
        // Undoes what activate and the genie music changed: resumes the music, clears immunity and
        // the invincibility flag, stops enemy notification and restores the light colours.
        MusicManager.fadeOutAndResume();
        ViewGamePlay.player.isImmune = false;
        ViewGamePlay.player.isInvincibleCheat = false;
        affectsEnemies = false;
        Lights.restoreSavedColors();
    }

    public final void activate() {
        setRemove(false);
        expired = false;
        // Both types make the player immune; only a type other than 1 affects enemies, and only
        // type 1 sets the invincibility flag.
        if(type != 1 ) {
            ViewGamePlay.player.isImmune = true;
            affectsEnemies = true;
        }else{
            ViewGamePlay.player.isImmune = true;
            ViewGamePlay.player.isInvincibleCheat = true;
        }
        lifeTimer.restart();
        // Places the genie just above the player, offset by "1." plus its UID; for example, UID 42
        // gives player drawOrder + 1.42.
        drawOrder = ViewGamePlay.player.drawOrder + Float.parseFloat("1." + getUID());
        playLoopMusic();
    }


    public final void stopMusic() {
        MusicManager.changeTrack(4);
    }

    private void checkForRemove() {
        // If the player drops hasGenie while the timer runs, the genie expires and floats away.
        if (lifeTimer.isRunning() && !ViewGamePlay.player.hasGenie) {
            expired = true;
        }
    }

    public void followOrRemove() {
        // When expired, restores the player and removes the genie; otherwise snaps it to the
        // player's position and refreshes its map grid cell.
        if (expired) {
            restorePlayerState();
            setRemove(true);
        } else {
            position.set(ViewGamePlay.player.position);
            PolygonMap.getInstance().updateGridFor(this);
        }
    }
}
