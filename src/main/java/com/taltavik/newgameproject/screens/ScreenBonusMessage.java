/*
 * Shows a timed bonus message over the HUD during gameplay, holding either one or two text boxes
 * or an image, and leaves when its time runs out. The constructor chosen decides the content: the
 * text versions load bonus assets and build TextBox objects, while the image version only stores
 * the bitmap and its scale. Each onEnter stops any secret-level timer, keeps map and GUI entities
 * updating, and lowers timeLeft by 16.666. Once timeLeft is zero or below, the screen may teleport
 * through a bonus area and then either clears the level or goes back to gameplay with
 * setScreen(null).
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.camera.SecretLevelTimer;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;

public class ScreenBonusMessage extends Screen {
    public TextBox textBox;
    public TextBox secondTextBox;
    public Bitmap image;
    public float imageScale;
    public float timeLeft;

    public ScreenBonusMessage(int instanceId, GameView gameView, String message, int timeLeft) {
        super(instanceId, gameView, "ScreenBonusMessage");
        BitmapCacher.loadBonusMessageAssets();
        textBox = new TextBox(BitmapCacher.bonusMessageFont, 400, message, 1, 4, 1.5f, 200);
        this.timeLeft = timeLeft;
    }

    public ScreenBonusMessage(int instanceId, GameView gameView, String message, String message2, int timeLeft) {
        super(instanceId, gameView, "ScreenBonusMessage");
        BitmapCacher.loadBonusMessageAssets();
        textBox = new TextBox(BitmapCacher.bonusMessageFont, 600, message, 1, 4, 1.8f, 200);
        secondTextBox = new TextBox(BitmapCacher.bonusMessageFont, 600, message2, 1, 4, 1.5f, 200);
        this.timeLeft = timeLeft;
    }

    public ScreenBonusMessage(int instanceId, GameView gameView, Bitmap image, float imageScale, int timeLeft) {
        super(instanceId, gameView, "ScreenBonusMessage");
        // textBox stays null in this constructor, which is why drawOverlay tests image before
        // using textBox.
        this.image = image;
        this.imageScale = imageScale;
        this.timeLeft = timeLeft;
    }

    @Override
    public void onPause() {

        // No camera lock is applied on the last level or while the player is in its die state;
        // otherwise the lock follows whether the current camera node is locked.
        if (LevelInfo.isCurrentLastLevel() || ViewGamePlay.player.isInDieState())
            return;
        ViewGamePlay.player.applyCameraLock(CameraController.isCurrentNodeLocked());

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPointerDown(int point, int pointerId) {

    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onKeyDown(int keycode) {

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
        // The HUD is drawn first, so the message appears over it.
        HUDManager.draw(polyBatch);
        float centreX = GameManager.screenWidth/2;
        // The image or title is centred at half of screenWidth and 35% of screenHeight; with 1280
        // by 720 that is (640, 252).
        float centreY = GameManager.screenHeight   * 0.35f;
        if(image != null){
           if(Game.showBonusImages){
               Bitmap.drawBitmapCentered(polyBatch,centreX,centreY,imageScale,imageScale, image);
           }else {
               // With bonus images turned off, a translated "Congratulations!" at scale 1.5 is
               // drawn instead, moved left by half its scaled width so it is centred. A text width
               // of 200 gives x = 640 - 150 = 490.
               BitmapCacher.bonusTitleFont.drawRotatedAbout(LocalizationManager.translate("Congratulations") + "!", polyBatch, centreX- BitmapCacher.bonusTitleFont.getTextWidth(LocalizationManager.translate("Congratulations") + "!") * 1.5f / 2f, centreY, 1.5f, 0, 0, 0);
           }
        }else {
            // The text goes 100 below the middle of screenHeight, less half the box height, and the
            // second box sits 50 lower. With 720 and a height of 60, y is 360 - 30 + 100 = 430.
            float y = GameManager.screenHeight/2 - textBox.height / 2 + 100;
            textBox.drawRgba(polyBatch,centreX,y,1,255,255,255,255);
            if (secondTextBox != null)
                secondTextBox.drawRgba(polyBatch,centreX,y+50,1,255,255,255,255);
        }
        // GUI entities are painted last, above the message.
        PolygonMap.getInstance().paintGUI(polyBatch);
    }

    @Override
    public void onPointerMove(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerUp(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerCancel(int pointerId, int x, int y) {

    }

    @Override
    public void onEnter() {
        // The current node's secret-level timer, if there is one, is stopped on every call while
        // this screen is shown.
        SecretLevelTimer timer = CameraController.getCurrentNode().currentConfig.timer;
        if(timer != null)
            timer.stop();

        // Map and GUI entities keep updating while the message is on screen.
        PolygonMap.getInstance().updateEntities();
        PolygonMap.getInstance().updateGuiEntities();
        // Starting from 1000, timeLeft is still 0.04 after 60 calls, so it takes 61 calls to reach
        // zero or below.
        timeLeft -= 16.666f;

        if (timeLeft <= 0){
            if(CameraController.getCurrentNode().currentConfig.isBonusArea)
                CameraController.teleportThroughBonusArea();

            // Only the last level with an unlocked current node goes to level clear; every other
            // case returns to gameplay.
            if(LevelInfo.isCurrentLastLevel() && !CameraController.isCurrentNodeLocked()) {
                ViewGamePlay.onLevelClear();
            } else {
                ViewGamePlay.setScreen(null);
            }
        }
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
    public void release(){
        // The flag blocks nested calls while releasing and is cleared afterwards.
        if(disposing)	return ;
        disposing = true;
        if (textBox != null) {
            textBox.dispose();
        }
        // The field is set to null even when it already was, so a repeated release skips the
        // dispose.
        textBox = null;
        super.release();
        disposing = false;
    }

    public boolean disposing = false;
    @Override
    public void animationEvent(int trackIndex, float normalizedComplete, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }
}
