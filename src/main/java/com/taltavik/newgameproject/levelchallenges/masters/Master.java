/*
 * Base class for a timed challenge placed on the map. It links the objects named in its belongsTo
 * attribute. It starts on first touch, on event 612, or on a switch or cinematic event. It then
 * lowers remainingCount for each linked object that LevelChallengeManager reports with event 614.
 * While active, each update advances a SecretLevelTimer and resizes it as the player approaches or
 * retreats. The run ends when time runs out or the count reaches 0; the master then deactivates
 * and marks itself for removal. Subclasses prepare their linked objects in onActivate and restore
 * them in onReset, and deactivate always calls onReset.
 */
package com.taltavik.newgameproject.levelchallenges.masters;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.SecretLevelTimer;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionBlender;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.levelchallenges.LevelChallengeManager;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;

// Master is a manager for a challenge
public abstract class Master extends GameObject {
    public boolean active;
    /**
     * Only the value handed to the timer is clamped, so this field itself can drift above 1 or
     * below 0.
     */
    public float scale;
    public float lastDistance;
    public int remainingCount;
    public ArrayList linkedObjects;
    public SecretLevelTimer timer;
    public Switch_v2 switchV2;
    public Point vfxPosition;
    public boolean isDeallocating = false;

    public Master(int id, EntityMapInfo em) {
        super(id, em);
        initialize();
    }

    public abstract void onActivate();

    private void deactivate() {
        active = false;
        timer.stop();
        timer.setVisible(false);
        onReset();
    }

    /**
     * A repeated call, from event 612, a switch or a cinematic, calls timer.start again and
     * refills the count; only onCollision checks isActive first. Registering here makes this
     * master the one that LevelChallengeManager notifies. onActivate runs last, so a subclass can
     * override remainingCount.
     */
    private void activate() {
        active = true;
        timer.start();
        timer.setVisible(true);
        remainingCount = linkedObjects.size();
        LevelChallengeManager.registerMaster(this);
        SoundManager.playSoundWithLoop(Constants.SOUND.iceCubeBreakSound, false);

        onActivate();
    }

    // called when the master is destroyed
    public void onDeactivate() {

    }

    public abstract void onReset();

    public boolean isActive() {
        return active;
    }

    // grows the timer while the player moves closer and shrinks it while the player moves away
    public final void updateScale() {
        // Standing inside the master's area snaps the scale back to 1. A player whose position
        // equals its old position leaves the scale unchanged.
        if (Utility.entityContainsPoint(this, ViewGamePlay.player.position.posX, ViewGamePlay.player.position.posY)) {
            scale = 1;
        } else if (ViewGamePlay.player.oldX == ViewGamePlay.player.position.posX && ViewGamePlay.player.oldY == ViewGamePlay.player.position.posY) {
            // do nothing
        } else {
            float distance = Utility.pointDistance(position, ViewGamePlay.player.position);
            // lastDistance minus distance is positive when the player has come closer. From scale
            // 0.5, ten steps of approach give 0.51, and ten steps of retreat give 0.49.
            // lastDistance starts at 0, so the first measured move counts as moving away.
            int signOf = Utility.signOf(lastDistance - distance);
            switch (signOf) {
                case 1:
                    scale += 0.001f;
                    break;
                case -1:
                    scale -= 0.001f;
                    break;
            }

            lastDistance = distance;
        }

        timer.setScale(Utility.clamp(0.0f, 1.0f, scale));
    }

    /**
     * The switch, the effect at vfxPosition and the sound happen only when switchV2 is set; the
     * message is shown either way.
     */
    public final void onChallengeCompleted() {
        if (switchV2 != null) {
            switchV2.activate();
            VFX.createVFX(VFX.IN_AIR_EXPLOSION, vfxPosition, false, 1, this);
            SoundManager.playSoundWithLoop(Constants.SOUND.getAlternatingTreasureSound(), false);
        }
        DebugScreenDisplay.showMessage("Challenge Completed. Congrats..!!", 3000);
    }

    public final void onChallengeIncomplete() {
        DebugScreenDisplay.showMessage("Challenge Incomplete", 3000);
    }

    @Override
    public void _deallocateClass() {
        // Re-entry guard: a nested call made during teardown returns at once instead of freeing
        // the timer and linked objects a second time.
        if (isDeallocating) return;
        isDeallocating = true;
        if (timer != null) timer._deallocateClass();
        timer = null;

        if (linkedObjects != null) {
            for (int i = 0; i < linkedObjects.size(); i++) {
                if (linkedObjects.get(i) != null) {
                    ((GameObject) linkedObjects.get(i))._deallocateClass();
                }
            }
            linkedObjects.clear();
        }
        linkedObjects = null;

        if (switchV2 != null) switchV2._deallocateClass();
        switchV2 = null;

        if (vfxPosition != null) vfxPosition.unlock();
        vfxPosition = null;

        super._deallocateClass();
        isDeallocating = false;
    }

    /**
     * Always true, so the master counts as inside any rect it is tested against.
     * shouldUpdateObject below likewise always asks to be updated.
     */
    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        return true;
    }

    /**
     * linkedObjects must exist before readAttributes and registration run. It stays empty until
     * onCreatedAllObjects fills it.
     */
    public final void initialize() {
        collision = new CollisionBlender(this);
        collision.setLayerName("layerInteractable");
        collision.update();
        linkedObjects = new ArrayList();
        vfxPosition = new Point();

        readAttributes();

        LevelChallengeManager.registerMaster(this);
    }

    public void readAttributes() {
        // The cast applies before the multiplication: challengeTime 2.5 gives (int) 2.5 * 1000 =
        // 2000, and the default 20 gives 20000.
        float time = Float.parseFloat(entityMapInfo.attributes.getOrDefault("challengeTime", "20"));
        timer = new SecretLevelTimer((int) time * 1000);
        scale = 1;
    }

    /**
     * Builds a fresh timer from the attributes and re-registers the master. It then deactivates,
     * which stops that timer and calls the subclass onReset.
     */
    @Override
    public final void resetGameObject() {
        readAttributes();
        LevelChallengeManager.registerMaster(this);
        deactivate();
    }

    @Override
    public final void delayedUpdate() {

    }

    @Override
    public void onCreatedAllObjects() {
        // Each comma-separated name is trimmed and looked up in PolygonMap.namedEntities, so "a,
        // b" links the game objects of entities a and b in that order.
        String[] names = entityMapInfo.attributes.getOrDefault("belongsTo", "").split(",");
        for (String s : names) {
            Entity tempEntity = PolygonMap.namedEntities.get(s.trim());
            GameObject gameObject = tempEntity.gameObject;
            linkedObjects.add(gameObject);
        }

    }

    @Override
    public final boolean onCollision(GameObject otherGameObject) {
        if (!isActive()) {
            activate();
        }
        return false;
    }

    @Override
    public final void onDestroy() {
        onDeactivate();
        linkedObjects.clear();
    }

    @Override
    public void onExternalEvent(int eventIndex, Entity whoCalled) {
        switch (eventIndex) {
            case 612:
                activate();
                break;

            case 613:
                deactivate();
                break;

            case 614:
                // Only linked objects count, so a report from an unrelated object of the same type
                // leaves remainingCount unchanged.
                if (linkedObjects.contains(whoCalled.gameObject)) {
                    remainingCount--;
                }
                break;
        }
    }

    @Override
    public final void onSwitchEvent(Switch_v2 switch_, String arg1, float state) {
        // A master already marked for removal, such as a finished challenge, ignores switch and
        // cinematic triggers.
        if (shouldRemove()) return;

        if (arg1.equals("activate")) {
            if (state == 1) {
                activate();
            } else {
                deactivate();
            }
        }
    }

    @Override
    public final void onCinematicEvent(String event, String[] arguments, Cinematic cinematic) {
        if (shouldRemove()) return;
        switch (event) {
            case "activate":
                activate();
                break;

            case "deactivate":
                deactivate();
                break;
        }
    }

    @Override
    public final void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        collision.paint(polygonSpriteBatch, cameraOffset);
    }

    @Override
    public void paintOnGUI(PolygonSpriteBatch polygonSpriteBatch) {
        timer.paintOnGUI(polygonSpriteBatch);
    }

    @Override
    public final void update() {
        if (isActive()) {
            updateScale();
            timer.update();
            // When the count reaches 0, the challenge completes even if time has also run out. A
            // timeout shows the incomplete message only if the player is inside the master's area.
            if (timer.getRemainingTime() < 0 || remainingCount <= 0) {
                deactivate();
                setRemove(true);
                if (remainingCount <= 0) {
                    onChallengeCompleted();
                } else if (Utility.entityContainsPoint(this, ViewGamePlay.player.position.posX, ViewGamePlay.player.position.posY)) {
                    onChallengeIncomplete();
                }
            }
        } else {
            collision.update();
        }
    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        return true;
    }

    @Override
    public final void animationEvent(int trackIndex, float time, String eventName) {
    }

    @Override
    public final void animationStateComplete(int trackIndex) {
    }
}
