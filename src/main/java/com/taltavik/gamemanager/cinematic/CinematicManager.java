/*
 * A static registry that tracks cinematics by UID and drives the ones that are playing. register
 * fills activeCinematics, and keepAliveCinematics when keepAlive is set. Cinematic.activate adds
 * to playingCinematics, and onFinished removes from it. Each frame, updatePlaying and the paint
 * methods walk these collections, while selectAt and onKeyEvent let a touch pick a cinematic and
 * keys toggle or reverse it. The collections must exist, through init or the first register,
 * before the add, remove or loop methods run.
 */
package com.taltavik.gamemanager.cinematic;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class CinematicManager {
    /**
     * Cinematics currently playing, in activation order, as updated and painted each frame.
     */
    public static ArrayList playingCinematics;
    public static Cinematic selectedCinematic;
    /**
     * Every registered cinematic, keyed by UID.
     */
    public static DictionaryKeyValue activeCinematics;
    /**
     * Registered cinematics whose keepAlive flag was set at registration.
     */
    public static DictionaryKeyValue keepAliveCinematics;

    /**
     * Unlike deallocate, this also tears each cinematic down. A cinematic held in several
     * collections receives _deallocateClass once per collection.
     */
    public static void releaseAll() {
        if (activeCinematics != null) {
            Iterator iterator = activeCinematics.iterator();
            while (iterator.moveNext()) {
                if (activeCinematics.get((Integer) iterator.getCurrent()) != null)
                    ((Cinematic) activeCinematics.get((Integer) iterator.getCurrent()))._deallocateClass();
            }
            activeCinematics.clear();
        }
        activeCinematics = null;

        if (keepAliveCinematics != null) {
            Iterator iterator = keepAliveCinematics.iterator();
            while (iterator.moveNext()) {
                if (keepAliveCinematics.get((Integer) iterator.getCurrent()) != null)
                    ((Cinematic) keepAliveCinematics.get((Integer) iterator.getCurrent()))._deallocateClass();
            }
            keepAliveCinematics.clear();
        }
        keepAliveCinematics = null;

        if (selectedCinematic != null) selectedCinematic._deallocateClass();
        selectedCinematic = null;

        if (playingCinematics != null) {
            for (int i = 0; i < playingCinematics.size(); i++) {
                if (playingCinematics.get(i) != null) ((Cinematic) playingCinematics.get(i))._deallocateClass();
            }
            playingCinematics.clear();
        }
        playingCinematics = null;

    }

    public static void addPlaying(Cinematic cinematic) {
        // There is no duplicate check here; Cinematic.activate's isActive guard is what stops a
        // cinematic from being added twice.
        CinematicManager.playingCinematics.add(cinematic);
    }

    /**
     * The first call creates activeCinematics, playingCinematics and keepAliveCinematics.
     */
    public static void register(Cinematic cinematic) {
        // Registering another cinematic with the same UID replaces the earlier entry.
        if (activeCinematics == null) {
            activeCinematics = new DictionaryKeyValue();
            playingCinematics = new ArrayList();
            keepAliveCinematics = new DictionaryKeyValue();
        }
        activeCinematics.put(cinematic.getUID(), cinematic);
        if (cinematic.keepAlive) {
            keepAliveCinematics.put(cinematic.getUID(), cinematic);
        }
    }

    public static void removePlaying(Cinematic cinematic) {
        playingCinematics.remove(cinematic);
    }

    /**
     * Drops the collections without calling _deallocateClass on the cinematics they hold.
     */
    public static void deallocate() {
        if (activeCinematics != null) activeCinematics.clear();
        activeCinematics = null;
        if (keepAliveCinematics != null) keepAliveCinematics.clear();
        keepAliveCinematics = null;
        if (playingCinematics != null) playingCinematics.clear();
        playingCinematics = null;
    }

    /**
     * Any existing collections are replaced without being cleared or deallocated.
     */
    public static void init() {
        CinematicManager.activeCinematics = new DictionaryKeyValue();
        CinematicManager.playingCinematics = new ArrayList();
        CinematicManager.keepAliveCinematics = new DictionaryKeyValue();
    }

    public static void onKeyEvent(int keyCode) {
        if (selectedCinematic == null) return;
        // Key 154 toggles the selected cinematic between finished and active, and key 167 reverses
        // it.
        if (keyCode == 154) {
            if (selectedCinematic.isActive) {
                selectedCinematic.onFinished();
            } else {
                selectedCinematic.activate();
            }
        }
        if (keyCode == 167) {
            selectedCinematic.reverse();
        }
    }

    public static void createAllObjects() {
        Object[] temp = activeCinematics.keys();
        for (int i = 0; i < temp.length; i++) ((Cinematic) activeCinematics.get((Integer) temp[i])).createdAllObjects();
    }

    public static void paintPlaying(PolygonSpriteBatch spriteBatch, Point cameraPoint) {
        for (int i = 0; i < playingCinematics.size(); i++) {
            ((Cinematic) playingCinematics.get(i)).paint(spriteBatch, cameraPoint);
        }
    }

    public static void paintActive(PolygonSpriteBatch spriteBatch, Point cameraPoint) {
        Object[] temp = activeCinematics.keys();
        for (int i = 0; i < temp.length; i++) {
            ((Cinematic) activeCinematics.get((Integer) temp[i])).paint(spriteBatch, cameraPoint);
        }
    }

    public static void selectAt(int touchIndex, float x, float y) {
        Object[] temp = activeCinematics.values();
        // screen position converted to world position
        float xW = CameraController.getLeft() + x * 1.0F / GameManager.camera.getZoom();
        // Example: left edge 1000, touch x 200 and zoom 2 give world x 1100; y maps the same way
        // from the top edge.
        float xY = CameraController.getTopEdge() + y * 1.0F / GameManager.camera.getZoom();
        for (int i = 0; i < temp.length; i++) {
            Cinematic cinematic = (Cinematic) temp[i];
            // The test is strict and inside-only. When boxes overlap, the last match in iteration
            // order becomes selected; a touch that hits nothing leaves the current selection
            // unchanged.
            if (cinematic.left < xW && cinematic.right > xW && cinematic.top < xY && cinematic.bottom > xY) {
                if (selectedCinematic != null) {
                    selectedCinematic.isSelected = false;
                }
                selectedCinematic = cinematic;
                cinematic.isSelected = true;
            }
        }
    }

    public static void updatePlaying() {
        for (int i = 0; i < playingCinematics.size(); i++) {
            Cinematic cinematic = (Cinematic) playingCinematics.get(i);
            // Auto-start cinematics outside the update rectangle are put to sleep once and then
            // skipped. All others are woken if they slept and updated every frame.
            if (cinematic.activateOnStart && !cinematic.shouldUpdateObject(PolygonMap.updateRect)) {
                if (cinematic.wasUpdatedLastFrame()) {
                    cinematic.sleep();
                }
            } else {
                if (!cinematic.wasUpdatedLastFrame()) {
                    cinematic.wakeUp();
                }
                ((Cinematic) playingCinematics.get(i)).update();
            }
        }
    }
}
