/*
 * Runs a dialogue overlay during gameplay, with next and skip buttons drawn as bitmaps near the
 * bottom of the screen. onPause times out and pauses the controller and starts DialogueSystem;
 * onResume resumes the controller and clears the dialogue; onEnter keeps gameplay updating
 * underneath. Next, by touch or key code 171, moves to the next line only while the panel's time
 * is not up, and skip, by touch or key code 151, ends the dialogue. The images are loaded once,
 * while their positions are worked out again from the current screen size on each onUpdate.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.DialogueSystem.DialogueSystem;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;

public class ScreenDialogue extends Screen {
    public Point nextPosition, skipPosition;
    public Bitmap nextImage,skipImage;
    public ScreenDialogue(int instanceId, GameView gameView) {
        super(instanceId, gameView, "ScreenDialogue");
        // The images and positions are built here so drawOverlay and onPointerUp never see them
        // null.
        onUpdate();
    }

    @Override
    public void onPause() {
        ControllerManager.onTimeout();
        ControllerManager.pause();
        DialogueSystem.start();

    }

    @Override
    public void onResume() {
        ControllerManager.resume();
        DialogueSystem.clearDialogue();

    }

    @Override
    public void onPointerDown(int x, int y) {

    }

    @Override
    public void onUpdate() {
        // The null checks keep each image loaded only once, even though every onUpdate rebuilds
        // both positions.
        if (nextImage == null) nextImage = new Bitmap("/Images/GUI/DialogueScreen/next.png");
        if (skipImage == null) skipImage = new Bitmap("/Images/GUI/DialogueScreen/skip.png");
        // Each image is centred at 80% of screenHeight, next at 20% of screenWidth and skip at
        // 80%. With 1280 and a 100-wide image, next starts at x 256 - 50 = 206.
        nextPosition = new Point(GameManager.screenWidth * 0.2f - nextImage.getWidth() / 2, GameManager.screenHeight * 0.8f - nextImage.getHeight() / 2);
        skipPosition = new Point((GameManager.screenWidth * 0.8f) - skipImage.getWidth() / 2, GameManager.screenHeight * 0.8f - skipImage.getHeight() / 2);
    }

    @Override
    public void onKeyDown(int keycode) {
        switch (keycode)
        {
            case 171:
                if (!DialogueSystem.panel.isTimeUp())
                    DialogueSystem.nextLine();
                break;
            case 151:
               DialogueSystem.endDialogue();
                break;
        }
    }

    @Override
    public void onKeyUp(int keycode) {

    }

    @Override
    public void onDraw() {

    }

    @Override
    public void drawBackground(PolygonSpriteBatch polyBatch) {
        PolygonMap.getInstance().paintDebug(polyBatch);
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch polyBatch) {
        // Each image is drawn with its top-left corner at the stored point, the same point the
        // touch test in onPointerUp uses.
        Bitmap.drawBitmap(polyBatch, nextImage, nextPosition.posX, nextPosition.posY);
        Bitmap.drawBitmap(polyBatch, skipImage, skipPosition.posX, skipPosition.posY);
    }

    @Override
    public void onPointerMove(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerUp(int pointerId, int x, int y) {
        // Next is tested before skip, at scale 1.0, matching the unscaled drawing.
        if (Utility.bitmapContainsPointScaled(nextImage, nextPosition, x, y, 1.0f)) {
            if (!DialogueSystem.panel.isTimeUp())
                DialogueSystem.nextLine();
        }
        else if (Utility.bitmapContainsPointScaled(skipImage, skipPosition, x, y, 1.0f))
        {
            DialogueSystem.endDialogue();
        }
    }

    @Override
    public void onPointerCancel(int pointerId, int x, int y) {

    }

    @Override
    public void onEnter() {
        // Gameplay keeps updating underneath the dialogue on every onEnter call.
        ViewGamePlay.updateGameplay();

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onCommand(int commandId, int objectId, String[] args) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void release() {
        // The flag blocks nested calls while releasing and is cleared at the end.
        if(disposing)	return ;
        disposing = true;
        if (nextImage != null) nextImage.dispose();
        nextImage = null;
        if (skipImage != null) skipImage.dispose();
        skipImage = null;
        // Each position is unlocked before being dropped; the images are disposed instead.
        if (nextPosition != null) nextPosition.unlock();
        nextPosition = null;
        if (skipPosition != null) skipPosition.unlock();
        skipPosition = null;

        super.release();

        disposing = false;
    }

    public boolean disposing = false;
}
