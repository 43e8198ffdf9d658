/*
 * Shows the daily reward screen, with a background panel, chests drawn and handled by a
 * DailyRewardManager, and a close button, inside either the gameplay or the menu view. The
 * constructor loads the assets, the shared static font and the close bitmap. onEnter refreshes the
 * chests, onPause logs an EnterDailyReward analytics event with player and progress values, and
 * each pointer up is checked against the close button before being passed to the reward manager.
 * Closing clears the active screen of whichever view this screen belongs to. release unloads the
 * manager, frees the bitmaps and the button, and disposes and clears the static font.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.dailyReward.DailyRewardManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.newgameproject.views.ViewMenu;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

import java.io.IOException;

public class ScreenDailyReward extends Screen implements AnimationEventListener {


    /**
     * The font is static, so all instances share it: each constructor replaces it, release
     * disposes it, and releaseFont only drops the reference.
     */
    public static GameFont dailyRewardFont;

    public DailyRewardManager rewardManager;
    public Bitmap background;
    public Bitmap closeImage;
    public GUIObject closeButton;


    public ScreenDailyReward(int instanceId, GameView gameView) {
        super(instanceId, gameView, "ScreenDailyReward");
        BitmapCacher.loadDailyRewardAssets();
        // If loading fails, the stack trace is printed and dailyRewardFont keeps whatever value it
        // had before, which may be null.
        try {
            dailyRewardFont = new GameFont("fonts/dailyReward/dailyReward");
        } catch (IOException e) {
            e.printStackTrace();
        }
        rewardManager = new DailyRewardManager();
        background = BitmapCacher.dailyRewardBackground;
        closeImage = new Bitmap("Images/GUI/DailyRewardScreen/close");
        // The close button is placed at 97% of screenWidth and 5% of screenHeight and is sized to
        // its bitmap.
        closeButton = GUIObject.createBitmapObject(-1, GameManager.screenWidth * 0.97f, GameManager.screenHeight * 0.05f, closeImage, closeImage.getWidth(), closeImage.getHeight());
    }

    @Override
    public void onPause() {
        try {
            // The day index starts at zero, while the logged day starts at one: index 0 is logged
            // as "1".
            String dayText = "" + (DailyRewardManager.currentDayIndex + 1);
            DictionaryKeyValue extraInfo = new DictionaryKeyValue();
            extraInfo.put("CurrentLevel ", LevelInfo.getCurrentLevel());
            extraInfo.put("Lives ", PlayerProfile.getCurrentLives() + "");
            extraInfo.put("LaunchCount ", ExtensionManager.launchCount);
            // When LatestUnlocked is not stored, the fallback text is logged in its place.
            extraInfo.put("UnlockedLevels", Storage.get("LatestUnlocked", "Unable To read LatestUnlocked"));
            extraInfo.put("Current Fruits", PlayerWallet.getFruits() + "");
            extraInfo.put("Current GOLD", PlayerWallet.getGoldenFruits() + "");
            extraInfo.put("dailyRewardDay", dayText);

            // An exception while gathering the values or logging them is printed and swallowed, so
            // analytics never stops the screen.
            AnalyticsManager.logEvent("EnterDailyReward", extraInfo, false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void deallocate() {
        // Unlike release, this frees the resources but leaves the fields pointing at them.
        closeImage.dispose();
        background.dispose();
        closeButton.deallocate();
        rewardManager.deallocate();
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

    }

    @Override
    public void drawOverlay(PolygonSpriteBatch polyBatch) {
        // The background is centred horizontally with its centre at 55% of screenHeight. With 720
        // and a height of 400, its top is at 396 - 200 = 196.
        Bitmap.drawBitmapScaled(polyBatch, background, ((GameManager.screenWidth / 2) - background.getWidth() / 2), ((GameManager.screenHeight * 0.55f) - background.getHeight() / 2), background.getWidth() / 2, background.getHeight() / 2, 0, 1.0f, 1.0f);
        // The chests are drawn first, then the close button, then the chest overlays, so the
        // overlays sit above the button.
        rewardManager.renderChests(polyBatch);
        closeButton.paintOpaque(polyBatch);
        rewardManager.renderChestOverlays(polyBatch);
    }

    @Override
    public void onPointerMove(int pointerId, int x, int y) {
    }

    @Override
    public void onPointerUp(int pointerId, int x, int y) {
        // The owning view's id decides which screen slot is cleared; for any other view id, a
        // touch on close only plays the sound.
        if (closeButton.isTouched(x, y)) {
            Game.playMenuSound();
            // 500: gameplay view, 508: menu view
            if (gameView.viewId == 500)
                ViewGamePlay.setScreen(null);
            else if (gameView.viewId == 508) {
                ViewMenu.setActiveScreen(null);
            }

        }
        // handleTouch runs on every pointer up, including one that hits the close button.
        rewardManager.handleTouch(x, y);

    }

    @Override
    public void onPointerCancel(int pointerId, int x, int y) {

    }

    @Override
    public void onEnter() {
        // The chests are refreshed on every onEnter call.
        rewardManager.refreshChests();
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onCommand(int commandId, int objectId, String[] args) {

    }


    public static void releaseFont() {
        dailyRewardFont = null;
    }

    @Override
    public void release() {
        // The flag blocks nested calls while releasing and is cleared at the end.
        if (disposing) return;
        disposing = true;

        // The manager is unloaded here, whereas deallocate calls rewardManager.deallocate.
        if (rewardManager != null) rewardManager.unload();
        rewardManager = null;

        if (background != null) background.dispose();
        background = null;

        if (closeImage != null) closeImage.dispose();
        closeImage = null;

        if (closeButton != null) closeButton.dispose();
        closeButton = null;

        super.release();

        // The shared font is disposed after super.release and set to null, so the next constructor
        // loads it again.
        if (dailyRewardFont != null) dailyRewardFont.dispose();
        dailyRewardFont = null;
        disposing = false;
    }

    public boolean disposing = false;

}
