/*
 * Places a rectangular music trigger on the map that starts a background track when its activator
 * (the player or a named entity) is inside its bounds, or when a switch or cinematic event asks
 * for it. Attributes are read once at construction: bounds come from the map offsets, and one
 * track is picked at random from a comma-separated list. update polls the activator each frame
 * until the node is activated. playMusicTrack hands the resolved path to the static MusicManager,
 * whose currentPath is shared by every node, so a node whose track is already current does
 * nothing.
 */
package com.taltavik.gamemanager.sound;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class MusicNode extends Entity
{
    /**
     * World-space trigger area built from left/top/right/bottom in readAttributes;
     * isActivatorInside tests positions against it, and it is null after _deallocateClass.
     */
    public Rect bounds;

    public Entity activator;
    /**
     * activated latches after a successful activate so update stops polling; activatedByPlayer and
     * activatedByEntity are set from the activateBy attribute.
     */
    public boolean activated, activatedByPlayer, activatedByEntity;

    public String filePath;
    public float nodeVolume;
    public boolean playSuddenly;
    public boolean readFromGameData;

    /**
     * Passed straight to MusicManager; the default when the attribute is missing is -1.
     */
    public int loopCount;

    public boolean disposing = false;

    public MusicNode(EntityMapInfo eInfo) {
        super(eInfo);
        readAttributes(eInfo.attributes);
    }

    public static void resetMusicManager() {
        MusicManager.currentPath = null;
        MusicManager.fadeOutAndStop();
    }

    /**
     * When the cinematic-screen check is true, activated stays false, so update tries again on the
     * next frame while the activator is still inside.
     */
    private void activate() {
        if (isInCinematicScreen()) {
            return;
        }

        playMusicTrack();
        activated = true;
    }

    private void readAttributes(DictionaryKeyValue attr) {
        // Must run before the Rect is built, because the Rect is made from the
        // left/top/right/bottom it writes; width and height are right-left and bottom-top.
        computeBoundsFromMap();
        bounds = new Rect(left, top, right-left, bottom-top);

        filePath = (String) attr.getOrDefault("filePath", "");
        Debug.logWarning("MUSIC NODE: FILE PATH: "+filePath);

        //USE PLATFORM SERVICE TO SET A RANDOM SONG
        String sounds = filePath;
        // The random pick happens once per node at construction, so each load of the level can
        // choose a different track; a path with no comma is used as it is.
        if(filePath.contains(",")) {
            String[] soundList = Utility.splitString(filePath,",");
            for (int i = 0; i < soundList.length; i++) {
                Debug.logWarning("MUSIC NODE: SOUND NAME: "+soundList[i]);
            }
            int randIndex = PlatformService.randomIntBelow(soundList.length);
            sounds = soundList[randIndex];
        }
        filePath = sounds;

        // Non-numeric attribute text makes parseFloat or parseInt throw NumberFormatException
        // while the node is being built.
        nodeVolume = Float.parseFloat((String) attr.getOrDefault("volume", "1"));
        loopCount = Integer.parseInt((String) attr.getOrDefault("loopCount", "-1"));

        readFromGameData = Boolean.parseBoolean((String) attr.getOrDefault("readFromGameData", "false"));

        String activateBy = (String) attr.getOrDefault("activateBy", "");

        activator = null;
        activatedByPlayer = false;
        if (activateBy.equals("player")) {
            activatedByPlayer = true;
        } else if(!activateBy.equals("")){
            activatedByEntity = true;
        }

        // Any value for playSuddenly turns it on, even "false", because only the key's presence is
        // checked; the bossFight test runs on the path after the random pick.
        if (attr.containsKey("playSuddenly") || this.filePath.contains("bossFight")) {
            playSuddenly = true;
        }
    }

    public final String resolveFilePath(String filePath) {
        // Builds a path beside the current level's info file, e.g. info text
        // "levels/forest/info.txt" and "a.ogg" give "levels/forest/gameData/a.ogg"; the info text
        // must contain a "/".
        if (readFromGameData) {
            String temp = LevelInfo.getCurrentLevel().getInfoText();
            String levelFolder = temp.substring(0, temp.lastIndexOf("/"));
            return levelFolder + "/" + "gameData" + "/" + filePath;
        }
        return filePath;
    }

    public final boolean isActivatorInside() {
        Entity activatorObject = activator;
        // For player activation the current player always replaces any stored activator.
        if (activatedByPlayer) {
            activatorObject = ViewGamePlay.player;
        }
        if (activatorObject == null) {
            return false;
        }
        return bounds.contains(activatorObject.position);
    }

    public final boolean isInCinematicScreen() {
        return ViewGamePlay.activeScreen != null && ViewGamePlay.activeScreen.screenId == 415;
    }

    public void playMusicTrack() {
        String resolvedPath = resolveFilePath(filePath);
        // Comparing against the shared currentPath keeps a repeated trigger, from this node or
        // another node with the same track, from restarting music that is already current.
        if (MusicManager.currentPath != null && MusicManager.currentPath.equals(resolvedPath)) {
            return;
        }

        MusicManager.currentPath = resolvedPath;

        if (playSuddenly) {
            // Every mode passes half the node volume, so a node volume of 1 plays at 0.5; a
            // playing track is cross-faded through the queue, and silence uses a fade-in.
            MusicManager.playImmediately(nodeVolume*0.5f, MusicManager.currentPath, loopCount);

        } else if (MusicManager.isPlaying()) {
            MusicManager.queueTrackAfterFade(nodeVolume*0.5f, MusicManager.currentPath, loopCount);
        } else {
            MusicManager.playWithFadeIn(nodeVolume*0.5f, MusicManager.currentPath, loopCount);
        }
    }

    public final void computeBoundsFromMap(){
        //map bounds are offsets from the position, scaled by the entity's scale
        float coordinateX = position.posX;
        float coordinateY = position.posY;

        // Map bounds are indexed left, top, right, bottom; e.g. posX 100, bounds[0] -10 and scaleX
        // 2 give left 80.
        left =  coordinateX + entityMapInfo.bounds[0] * getScaleX();
        right = coordinateX + entityMapInfo.bounds[2] * getScaleX();
        top = coordinateY + entityMapInfo.bounds[1] * getScaleY();
        bottom = coordinateY + entityMapInfo.bounds[3] * getScaleY();
    }

    @Override
    public void _deallocateClass() {
        // The flag turns away a second call that arrives while disposal is still running, for
        // example back through the activator's own deallocation; clearing it at the end lets a
        // later call run again.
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
        // This is an overlap test, not a containment test: any shared area counts.
        return shouldUpdateObject(rect);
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

        // A cinematic playMusic goes straight to playMusicTrack and does not set activated, so the
        // trigger area can still fire later.
        if (eventName.equals("playMusic")) {
            playMusicTrack();
        } else if (eventName.equals("stopMusic")) {
            MusicManager.stop();
        }
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        if (activatedByEntity) {
            // The lookup waits until all objects exist, so the named entity is already registered;
            // if no entity has that name the activator is null and isActivatorInside returns
            // false.
            activator = (Entity) PolygonMap.namedEntities.get((String) entityMapInfo.attributes.get("activateBy"));
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 switch_v2, String eventName, float param) {
        if (eventName.equals("playMusic")) {
            // A param of 1 starts the track once; any other value clears currentPath and fades
            // out, so the same track can start again later.
            if (param == 1) {
                if (!activated) {
                    activate();
                }

            } else {
                activated = false;
                resetMusicManager();
            }

        } else if (eventName.contains("deactivate")) {
            // This only clears the latch and leaves the music playing, so update may activate the
            // node again on the next frame if the activator is still inside.
            activated = false;
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Debug overlay only: a translucent fill in one of two colours depending on activated,
        // labelled with the file path, drawn relative to the point passed in.
        if (Debug.topLevelDebug && Debug.collisionsAndPaths) {
            int r, g, b;
            if (activated) {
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
    public boolean shouldUpdateObject(Rect rect) {
        // Strict comparisons mean rectangles that only touch at an edge do not overlap.
        return (left < rect.right) && (right > rect.left) && (top < rect.bottom) && (bottom > rect.top);
    }

    @Override
    public void update() {
        if (!activated) {
            if (isActivatorInside()) {
                activate();
            }
        }
    }

    @Override
    public void updateObjectBounds() {
        bounds.updateBounds();
        // Copies the refreshed Rect edges back into the entity's own bounds fields, which
        // shouldUpdateObject reads.
        left = bounds.left;
        right = bounds.right;
        top = bounds.top;
        bottom = bounds.bottom;
    }

    @Override
    public void delayedUpdate() {

    }
}
