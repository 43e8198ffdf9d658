/*
 * Plays one Spine story scene as a standalone view. The constructor loads the scene's skeleton at
 * 0.2 scale, centers it, starts the "scene1" animation and looks up a dialogue attachment. From
 * then on, onStart advances the skeleton each frame and renderGui draws it. Every other callback
 * is empty, so input and back presses have no effect.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.attachments.Attachment;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.SpineSkeleton;

public class ViewTest extends GameView implements AnimationEventListener {

    public SpineSkeleton skeleton;
    public Attachment dialogueAttachment;


    public ViewTest() {
        super("ViewTest");

        // Loaded at 0.2 scale and placed at half of GameManager.screenWidth and
        // GameManager.screenHeight.
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images/GUI/story/Scene_1-1/", 0.2f));
        skeleton.skeleton.setPosition(GameManager.screenWidth/2, GameManager.screenHeight/2);
        // The -1 argument is passed unchanged to SpineSkeleton.setAnimationByName.
        skeleton.setAnimationByName("scene1", -1);
        // Spine's getAttachment takes a slot name, then an attachment name, so this fetches
        // "panal1/dialogues/d2" from the slot "panal1/dialogues/d1".
        dialogueAttachment = skeleton.skeleton.getAttachment("panal1/dialogues/d1", "panal1/dialogues/d2");
    }

    @Override
    public void renderGui(PolygonSpriteBatch polygonSpriteBatch, float v) {
        // Drawing happens here, in the GUI pass; render2D draws nothing.
        SpineSkeleton.draw(polygonSpriteBatch, skeleton.skeleton);
    }

    @Override
    public void render2D(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void onTouchDown(int i, int i1, int i2) {

    }

    @Override
    public void onTouchDragged(int i, int i1, int i2) {

    }

    @Override
    public void onTouchUp(int i, int i1, int i2) {

    }

    @Override
    public void load() {

    }

    @Override
    public void onStart() {
        // Advances the scene animation once per frame.
        skeleton.update();
    }

    @Override
    public void onUserInput(int event, String param) {

    }

    @Override
    public void onDataEvent(int message, int success, String[] args) {

    }

    @Override
    public void onPointerMoved(int i, int i1) {

    }

    @Override
    public void onKeyPressed(int i) {

    }

    @Override
    public void onKeyReleased(int i) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void deallocate() {

    }
}
