/*
 * Shows a two-digit seconds countdown on a skeleton. The constructor loads the skeleton, plays
 * "center" and writes the starting digits. When the "centerToRight" animation completes, the timer
 * switches to "right" and starts counting. Each update while running subtracts one 60 fps frame
 * and rewrites the digit attachments, with a "_red" suffix and a one-time zoom warning under 11
 * seconds. It keeps its own visible, running and time fields, and it uses the base no-argument
 * constructor, so none of the base watch setup runs.
 */
package com.taltavik.gamemanager.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.AnimationWord;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class SecretLevelDigitalTimer extends SecretLevelTimer {
    public boolean visible2;
    public boolean deallocatingDigitalTimer = false;
    public Point skeletonPosition2 = new Point();
    public float totalTime2;
    public float remainingTime2;
    public boolean running2;
    public boolean warningShown;

    public SecretLevelDigitalTimer(int duration) {
        position = new Point(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        BitmapCacher.loadDigitalTimerResources();

        animation = new SkeletonAnimation(this, BitmapCacher.digitalTimerSkeletonResources);
        animation.play(PlatformService.computeStringHash("center"), false, -1);
        animation.update();

        totalTime2 = duration;
        remainingTime2 = duration;
        running2 = false;
        warningShown = false;

        // Milliseconds become whole seconds. 30000 puts "3" in slot "0" and "0" in slot "1", while
        // 5000 puts "5" in slot "1" and clears slot "0". Only the first two characters are used.
        String text = "" + (int) (duration / 1000f);
        // Unless Game.hideTimerLabel is set, a label is attached to the "CollectAllFruits" slot.
        if(!Game.hideTimerLabel) {
            AnimationWord label = createLabel("Collect all fruits", "CollectAllFruits", "CollectAllFruits", BitmapCacher.timerLabelFont);
            label.setOffset(0, 0, 1.5f);
        }
        if (text.length() > 1){
            animation.skeleton.skeleton.setAttachment("0", text.charAt(0) + "");
            animation.skeleton.skeleton.setAttachment("1", text.charAt(1) + "");
        }
        else
        {
            animation.skeleton.skeleton.setAttachment("1", text.charAt(0) + "");
            animation.skeleton.skeleton.setAttachment("0", null);
        }
    }

    /**
     * Hash of "centerToRight", compared against completed animation states.
     */
    public static final int centerToRightEvent = PlatformService.computeStringHash("centerToRight");
    @Override
    public float getRemainingTime() {
        return remainingTime2;
    }

    @Override
    public void setVisible(boolean isVisible) {
        visible2 = isVisible;
    }

    @Override
    public void start() {
        running2 = true;
    }

    @Override
    public void stop() {
        running2 = false;
    }

    @Override
    public void deallocate() {

    }

    public final void triggerWarning() {
        // warningShown limits the zoom warning to once per timer, even though update calls this
        // every frame under 11 seconds.
        if (!warningShown) {
            warningShown = true;
            CameraController.setZoomWithSound(0,0,0,true,50);
        }
    }

    @Override
    public void resetGameObject() {

    }

    @Override
    public boolean shouldUpdateObject(Rect cameraRect) {
        return true;
    }

    public final AnimationWord createLabel(String localizeText, String slotName, String attName, GameFont font) {
        // The label is registered in AnimationWord.WORDS, keyed by the slot attachment.
        AnimationWord label = new AnimationWord(localizeText, font, animation.skeleton.skeleton.getAttachment(slotName, attName));
        label.enabled = true;
        AnimationWord.WORDS.put(animation.skeleton.skeleton.getAttachment(slotName, attName), label);
        return label;
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry. It unlocks this class's own position point before the base
        // cleanup.
        if (deallocatingDigitalTimer)
            return;

        deallocatingDigitalTimer = true;

        if (skeletonPosition2 != null)
            skeletonPosition2.unlock();
        skeletonPosition2 = null;

        super._deallocateClass();

        deallocatingDigitalTimer = false;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {

    }

    @Override
    public void animationStateComplete(int i) {
        // Finishing "centerToRight" is what starts the countdown; start() is not needed from
        // outside for this path.
        if (i == centerToRightEvent) {
            animation.play(PlatformService.computeStringHash("right"), false, -1);
            start();
        }
    }
    @Override
    public void animationEvent(int id, float time, String eventName) {

    }

    @Override
    public void paintOnGUI(PolygonSpriteBatch polygonSpriteBatch) {
        // The skeleton is advanced only here, while visible, and drawing is skipped while the
        // active screen's id is 401.
        if (visible2) {
            Screen current = ViewGamePlay.activeScreen;
            if (current == null || current.screenId != 401) {
                animation.update();
                SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, skeletonPosition2);
            }
        }
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    @Override
    public void onExternalEvent(int key, Entity e) {

    }

    @Override
    public void update() {
        if (!running2) return;
        // fixed step of one 60 fps frame, in milliseconds
        remainingTime2 = (float) (remainingTime2 - 16.666);
        // With 10500 ms left, text is "10" and 10.5 < 11, so both digits get the "_red"
        // attachments.
        String text = "" + (int) (remainingTime2 / 1000f);
        String orange ="";
        if((remainingTime2 / 1000f) < 11f){
            triggerWarning();
            orange = "_red";
        }

        if (text.length() > 1){
            animation.skeleton.skeleton.setAttachment("0", text.charAt(0) + orange);
            animation.skeleton.skeleton.setAttachment("1", text.charAt(1) + orange);
        }
        else
        {
            // With one digit, the left slot shows "0" instead of being cleared as in the
            // constructor, so 7.4 s shows as "07_red".
            animation.skeleton.skeleton.setAttachment("1", text.charAt(0) + orange);
            animation.skeleton.skeleton.setAttachment("0", "0" + orange);
        }
    }
}
