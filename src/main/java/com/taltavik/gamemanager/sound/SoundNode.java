/*
 * Places a sound-effect emitter on the map that loads one sound (picked at random from a
 * comma-separated list) at construction and plays it when its activator enters its bounds, or on
 * switch and cinematic events. Playback is asynchronous: SoundManager reports the new instance
 * through onSoundPlayed, and the stored instanceId is then used to test, re-volume and stop that
 * instance. A loopCount of -1 makes the sound loop, and each update keeps the volume of a looping
 * instance in step with the entity volume. It also restarts the sound after it was stopped for
 * sleep or for zero volume.
 */
package com.taltavik.gamemanager.sound;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.SoundCallBack;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;

public class SoundNode extends Entity implements SoundCallBack {
    /**
     * Id from SoundManager.toSoundId for the chosen path; it is loaded at construction and used
     * for every later SoundManager call.
     */
    public int soundId;
    public Rect bounds;

    public Entity activator;
    public boolean activatedByPlayer, activatedByEntity;

    public String filePath;
    public float nodeVolume;
    /**
     * Set when the sound is stopped by sleep or by a volume of zero or less, so updateLoopSound
     * can restart it later; explicit stop events clear it so the sound stays silent.
     */
    public boolean pausedByMap;
    public int loopCount;
    public float pitch;

    /**
     * Set only in update, from tryStartSound's result; once true, the activator check is skipped.
     */
    public boolean playing;
    /**
     * Stays -1 until the onSoundPlayed callback arrives; updateLoopSound and printDecoPolySounds
     * do nothing before then.
     */
    public long instanceId = -1;
    public int loopTimer;

    public boolean disposing = false;

    public SoundNode(EntityMapInfo eInfo) {
        super(eInfo);
        readAttributes(eInfo.attributes);
    }

    private void updateLoopSound() {
        if (instanceId == -1) {
            return;
        }

        // The counter reaches 31 before the volume is adjusted, so adjustVolume runs on every 31st
        // update.
        loopTimer++;
        if (loopTimer > 30) {
            adjustVolume();
            loopTimer = 0;
        }

        // A restart needs all three: a pause by sleep or zero volume, an endless loop (loopCount
        // -1), and a positive combined volume, e.g. volume 0.5 times nodeVolume 0.8 gives 0.4.
        if (pausedByMap && loopCount == -1 && volume*this.nodeVolume > 0 ) {
            startSound();
            pausedByMap = false;
        }
    }

    private boolean isActivatorInside() {
        Entity activatorObject = activator;
        if (activatedByPlayer) {
            activatorObject = ViewGamePlay.player;
        }
        if (activatorObject == null) {
            return false;
        }

        return bounds.contains(activatorObject.position);
    }

    private void startSound() {
        // Sounds whose path contains "bonus" are not started while the camera's current node is a
        // bonus area.
        if (CameraController.isReady() && CameraController.getCurrentNode().currentConfig.isBonusArea && filePath.contains("bonus")) {
            return;
        }

        Sound s = SoundManager.getSound(soundId);
        // Starting only when the stored instance is not playing keeps repeated events from
        // stacking several copies; looping is requested only for loopCount -1, so any other count
        // plays without looping.
        if (!s.isInstancePlaying(this.instanceId)) {
            String msg = "SOUND from " + this + ", path: " + filePath;
            SoundManager.playSoundByPathWithCallback(soundId,  volume*this.nodeVolume, loopCount == -1, msg, this);
        }
    }

    private void computeBoundsFromMap() {
        //map bounds are offsets from the position, scaled by the entity's scale
        float coordinateX = position.posX;
        float coordinateY = position.posY;

        left = coordinateX + entityMapInfo.bounds[0] * getScaleX();
        right = coordinateX + entityMapInfo.bounds[2] * getScaleX();
        top = coordinateY + entityMapInfo.bounds[1] * getScaleY();
        bottom = coordinateY + entityMapInfo.bounds[3] * getScaleY();
    }

    @Override
    public void printDecoPolySounds() {
        if (instanceId == -1) {
            return;
        }

        Sound s = SoundManager.getSound(soundId);
        // Logs only an instance that is still playing, with message tag 32.
        if (s != null && s.isInstancePlaying(this.instanceId)) {
            String msg = "LOOP SOUND from " + this + ", path: " + s.path;
            Debug.logMessage(msg, (short) 32);
        }
    }

    @Override
    public void stopSoundsOnSleep() {
        super.stopSoundsOnSleep();

        // Only a sound that is playing at sleep time is marked, so updateLoopSound restarts just
        // the sounds that sleep stopped.
        if(SoundManager.isSoundPlaying(soundId, instanceId)) {
            stopSound();
            pausedByMap = true;
        }
    }

    private void stopSound() {
        SoundManager.seekSound(soundId, instanceId);
    }

    private void adjustVolume() {
        Sound s = SoundManager.getSound(soundId);
        if (s.isInstancePlaying(this.instanceId)) {
            // The instance volume is the entity volume times the node volume; a product of zero or
            // less stops the instance and marks it paused, so it can resume when the product turns
            // positive again.
            s.setInstanceVolume(this.instanceId,  volume*this.nodeVolume);
            if ( volume*this.nodeVolume <= 0) {
                stopSound();
                pausedByMap = true;
            }
        }
    }

    private void readAttributes(DictionaryKeyValue attr) {
        computeBoundsFromMap();
        bounds = new Rect(left, top, right-left, bottom-top);

        filePath = (String) attr.getOrDefault("filePath", "");

        //USE PLATFORM SERVICE TO SET A RANDOM SONG
        String sounds = filePath;
        if(filePath.contains(",")) {
            String[] soundList = Utility.splitString(filePath,",");
            int randIndex = PlatformService.randomIntBelow(soundList.length);
            sounds = soundList[randIndex];
        }
        filePath = sounds;
        // Like MusicNode, the random pick happens once at construction; loading right away means
        // the sound is ready before the first trigger.
        this.soundId = SoundManager.toSoundId(filePath);
        SoundManager.loadSound(soundId);
        nodeVolume = Float.parseFloat((String) attr.getOrDefault("volume", "1"));
        loopCount = Integer.parseInt((String) attr.getOrDefault("loopCount", "-1"));
        pitch = Float.parseFloat((String) attr.getOrDefault("pitch", "0"));

        String activateBy = (String) attr.getOrDefault("activateBy", "");

        activator = null;
        activatedByPlayer = false;
        if (activateBy.equals("player")) {
            activatedByPlayer = true;
        } else if(!activateBy.equals("")){
            activatedByEntity = true;
        }
    }

    public final boolean tryStartSound() {
        // Returning false when skipped leaves playing false, so update calls this again on the
        // next frame while the activator is inside; an instance that is already playing still
        // returns true.
        if (ViewGamePlay.player.bonusActive && filePath.contains("bonus")) {
            return false;
        }

        Sound s = SoundManager.getSound(soundId);
        if (!s.isInstancePlaying(this.instanceId)) {
            String msg = "SOUND from " + this + ", path: " + filePath;
            SoundManager.playSoundByPathWithCallback(soundId, volume*this.nodeVolume, loopCount == -1, msg, this);
        }

        return true;
    }

    @Override
    public void _deallocateClass() {
        if (disposing) {
            return;
        }
        disposing = true;
        if (bounds != null) {
            bounds.clearDirty();
        }
        bounds = null;
        if (activator != null) {
            activator._deallocateClass();
        }
        activator = null;

        super._deallocateClass();
        disposing = false;
    }

    @Override
    public void resetEntity() {

    }

    @Override
    public boolean shouldUpdateGridCell() {
        return false;
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        // Strict overlap test: sharing only an edge does not count.
        return (left < rect.right) && (right > rect.left) && (top < rect.bottom) && (bottom > rect.top);
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void onCinematicEvent(String eventName, String[] eventArgs, Cinematic caller) {
        super.onCinematicEvent(eventName, eventArgs, caller);

        if (eventName.equals("playSound")) {
            startSound();
        } else if (eventName.equals("stopSound")) {
            // Clearing pausedByMap after the stop keeps updateLoopSound from restarting the loop
            // on its own.
            stopSound();
            this.pausedByMap = false;
        }
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        if (activatedByEntity) {
            // Resolved after all objects are created so the named entity is registered; an unknown
            // name leaves the activator null and the area never fires.
            activator = (Entity) PolygonMap.namedEntities.get((String) entityMapInfo.attributes.get("activateBy"));
        }
    }

    @Override
    public void onSoundPlayed(int soundExtensionID, long soundInstanceID) {
        // Called back by SoundManager once playback starts; this is the only place instanceId is
        // set.
        instanceId = soundInstanceID;
    }

    @Override
    public void onSwitchEvent(Switch_v2 switch_v2, String eventName, float param) {
        // Matched without regard to case; param 0 stops the sound and blocks an automatic restart,
        // and any other value starts it.
        if (eventName.equalsIgnoreCase("playSound")) {
            if (param == 0) {
                stopSound();
                pausedByMap = false;
            } else {
                startSound();
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Debug overlay only: a translucent fill whose colour depends on playing, labelled with
        // the file path.
        if (Debug.topLevelDebug && Debug.collisionsAndPaths) {
            int r, g, b;
            if (playing) {
                r = 72;
                g = 61;
                b = 139;
            } else {
                r = 128;
                g = 128;
                b = 128;
            }
            Bitmap.drawPixelRect(polygonSpriteBatch,bounds.getDrawX() - point.posX, bounds.getDrawY() - point.posY, bounds.getDrawWidth(), bounds.getDrawHeight(), r, g, b, 100);

            String title = "path: ";
            Bitmap.drawTextColorScaled(polygonSpriteBatch, title + " " + filePath, bounds.getDrawX() - point.posX, bounds.getDrawY() - point.posY, 255, 255, 255, 100, 0.5f);
        }
    }

    @Override
    public void update() {
        // The Rect is refreshed every frame before the containment test, and updateObjectBounds
        // copies the same edges back into the entity fields.
        bounds.updateBounds();
        if (!playing) {
            if (isActivatorInside()) {
                playing = tryStartSound();
            }
        }
        // Runs every frame even when nothing has started, and returns at once until an instance id
        // has arrived.
        updateLoopSound();
    }

    @Override
    public void updateObjectBounds() {
        left = bounds.left;
        right = bounds.right;
        top = bounds.top;
        bottom = bounds.bottom;
    }

    @Override
    public void delayedUpdate() {

    }
}
