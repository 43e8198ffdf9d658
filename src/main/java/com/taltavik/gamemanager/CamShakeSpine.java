/*
 * Shakes the world camera by playing a Spine animation from "Images/cameraShake" and copying the
 * frame-to-frame change of its "cameraBone" into camera rotation, zoom and translation. Strength
 * levels come from the skeleton's events, which map animation name hashes to small, medium or big.
 * shake starts an animation and sets how many times it plays; each completion in
 * animationStateComplete replays it until the count runs out, which clears the static shaking
 * flag. update must run every frame while shaking, because it reads the bone's movement since the
 * last call.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.EventData;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

import java.util.Iterator;

public class CamShakeSpine implements AnimationEventListener {
    /**
     * Static, so one flag is shared by every instance and by other classes that read it.
     */
    public static boolean shaking;
    public SpineSkeleton skeleton;
    public DictionaryKeyValue shakeStrengths;
    public Bone shakeBone;
    /**
     * Level of the running shake; a new shake with a lower level is ignored while this one runs.
     */
    public int priority;
    public float lastRotation;
    public float shakeScale;
    public float lastX;
    public float lastY;
    /**
     * How many times the current animation plays in total; eventIndex counts the completed plays.
     */
    public int eventCount;
    public int eventIndex;

    public CamShakeSpine() {
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images/cameraShake", 1));
        shakeBone = skeleton.skeleton.findBone("cameraBone");

        // Passes integer halves of GameManager.screenWidth and screenHeight; for example, 800
        // gives 400.
        skeleton.skeleton.setX(GameManager.screenWidth / 2);
        skeleton.skeleton.setY(GameManager.screenHeight / 2);
        skeleton.skeleton.update(1);
        shakeStrengths = new DictionaryKeyValue();

        loadShakeEvents(shakeStrengths);
    }

    public final int parseLevel(String level) {
        switch (level) {
            case "big":
                return 3;
            case "medium":
                return 2;
            case "small":
                return 1;
        }
        return -1;
    }

    @Override
    public void animationEvent(int index, float time, String name) {

    }

    @Override
    public void animationStateComplete(int index) {
        // Each completed play counts once. With a count of 3, completions one and two replay the
        // animation without looping and the third clears shaking.
        eventIndex++;
        if (eventIndex >= eventCount) {
            shaking = false;
        } else {
            // Shows the plays still left, e.g. 3 - 1 = 2 after the first completion.
            ViewGamePlay.debugValue = eventCount - eventIndex;
            skeleton.setAnimationById(index, false);
        }
    }

    // Maps each animation hash listed in a "small"/"medium"/"big" event to that level.
    public final void loadShakeEvents(DictionaryKeyValue dict) {

        // eventData.getName() selects the level. eventData.getString() is split on commas, and each entry is
        // hashed as a key. Later duplicates overwrite earlier ones.
        Iterator<EventData> eventDataIterator = skeleton.skeleton.getData().getEvents().iterator();
        while (eventDataIterator.hasNext()) {
            EventData eventData = eventDataIterator.next();
            // Event names other than "big", "medium" and "small" give -1 and are skipped.
            int level = parseLevel(eventData.getName());
            if (level == -1) continue;
            String[] events = Utility.splitString(eventData.getString(), ",");
            for (int i = 0; i < events.length; i++) {
                dict.put(PlatformService.computeStringHash(events[i]), level);
            }
        }
    }

    public void setShakeScale(float scale) {
        shakeScale = scale;
    }

    public void shake(int name, int count, OrthographicCamera camera, float zoom, String strength) {
        // A count of zero does not stop the animation at once; eventIndex then equals eventCount,
        // so the next completion clears shaking.
        if (count == 0) {
            eventIndex = eventCount;
            return;
        }
        // Names missing from shakeStrengths count as level 1. While a medium (2) shake runs, a
        // small (1) one is ignored, but another medium or a big one restarts the animation.
        int level = (int) shakeStrengths.getOrDefault(name, 1);
        if (shaking && priority > level) return;
        shaking = true;

        // Records the bone's current state so the first update measures its change from here
        // rather than from an older shake.
        lastX = shakeBone.getWorldX();
        lastY = shakeBone.getWorldY();
        lastRotation = shakeBone.getWorldRotationX();

        skeleton.setAnimationById(name, false);

        priority = level;
        eventCount = count;
        eventIndex = 0;
        // The given zoom becomes the factor that update multiplies into the bone's scale.
        setShakeScale(zoom);
        ViewGamePlay.debugTimer.restart();
        ViewGamePlay.debugLabel = PlatformService.getStringForHash(name);
        ViewGamePlay.debugValue = eventCount;
        ViewGamePlay.debugText = strength;
    }

    public void update(OrthographicCamera camera) {
        if (shaking) {
            skeleton.update();
            if (!ViewGamePlay.playerDied) {
                float rotation = shakeBone.getWorldRotationX();
                // Rotates by the change since the last update, so the camera follows the bone's
                // rotation. While the player has died, neither the rotation nor lastRotation
                // changes.
                camera.rotate(lastRotation - rotation);
                lastRotation = rotation;
            }
            if (!ViewGamePlay.playerDied) {
                float scale = shakeBone.getWorldScaleX() * shakeScale;
                // Uses GameManager.camera, not the camera parameter; a bone scale of 1.1 with
                // shakeScale 2 gives 2.2.
                GameManager.camera.setCameraZoom(scale);
            }

            float x = shakeBone.getWorldX();
            float y = shakeBone.getWorldY();

            // The camera moves opposite to the bone: a bone step of +5 in x translates the camera
            // by -5.
            float dx = lastX - x;
            float dy = lastY - y;
            // large jumps (e.g. animation restart) are not applied
            if (!(Math.abs(dx) > 20) && !(Math.abs(dy) > 20)) {
                camera.translate(dx, dy);
            }
            // Stored even when a jump was skipped, so the next update measures from the new bone
            // position.
            lastX = x;
            lastY = y;
        }
    }
}
