/*
 * Runs the game-over screen: a centred menu panel, the chosen character's death animation and an
 * optional "save me" popup, all driven by Spine skeletons. The constructor calls onUpdate, which
 * builds the skeletons and collisions, positions them and caches bones. onPause resets the state
 * and starts the opening animations, and onEnter steps each skeleton and its collision and pins
 * the character to the panel's "player" bone. onPointerUp only starts a press animation on a hit
 * box. animationStateComplete acts when an animation ends and chains the next one, ending in a
 * retry, the reset screen or a switch to another view.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

import java.io.IOException;

public class ScreenGameOver extends Screen {
    /**
     * Price in fruits of one revive: shown on the popup label and compared with the bag-pack value
     * before spending.
     */
    public final int saveMeCost = 20;
    public GameFont messageFont;
    public TipMessage tipMessage;
    public SpineSkeleton playerSkeleton, popupSkeleton, characterSkeleton;
    public CollisionSpine playerCollision, popupCollision, characterCollision;
    public Bitmap background;
    /**
     * inputEnabled gates onPointerUp and is cleared while a press animation runs; saveMeActive
     * gates drawing, stepping and hit-testing of the popup.
     */
    public boolean isReleasing = false, inputEnabled = true, saveMeActive;
    public GameFont gameFont;
    public int coinCount;
    /**
     * Looked up by findBones from the current skeletons, so they become invalid once release
     * disposes those skeletons.
     */
    public Bone playerBone, fruitCountBone, popupFruitCountBone, adFreeBone, secondFruitBone;
    /**
     * Set only on the restart path; when the disappear animation ends it selects a level retry
     * (true) or the reset screen (false).
     */
    public boolean animationFinished;


    public ScreenGameOver(int id, GameView gameView) {
        super(id, gameView, "ScreenGameOver");
        // Builds the skeletons here because onPause, onEnter and drawOverlay dereference them
        // without null checks.
        onUpdate();
        try {
            messageFont = new GameFont("fonts/tipsFont/font");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Anchors the tip at 5% of the width and 95% of the height, e.g. (64, 684) on a 1280x720
        // screen.
        tipMessage = TipMessage.createAdaptiveTip(messageFont, (int) (GameManager.screenWidth * 0.05f),(int) (GameManager.screenHeight * 0.95f));
        tipMessage.title = "Tip : ";

        background = new Bitmap("Images\\GUI\\GameOverScreen\\bg.png");
        SoundManager.loadTutorialSounds();
        // Shares the cached font; release checks for this instance and does not dispose it.
        gameFont = BitmapCacher.gameOverFont;
    }

    /**
     * Sends a "Level_Fail" event with lives, currency 1 as "currency", currency 0 as
     * "currencyPremium", the level id when a current level exists, the last unlocked level and the
     * attempt count. It then records the level's fruits as a currency source. Any exception is
     * caught and turned into a warning, so the game-over flow goes on.
     */
    private void logGameOverEvent() {
        try {

            DictionaryKeyValue params = new DictionaryKeyValue();

            params.put("lives", PlayerProfile.getCurrentLives() + "");
            params.put("currency", PlayerWallet.getCurrency(1) + "");
            params.put("currencyPremium", PlayerWallet.getCurrency(0) + "");

            if (LevelInfo.getCurrentLevel() != null) params.put("level", LevelInfo.getCurrentLevel().getLevelId() + "");

            params.put("unlockedLevel", LevelInfo.getLastLevelUnlocked());
            params.put("attempt", ViewGamePlay.attemptCount);

            AnalyticsManager.logEvent("Level_Fail", params, false);
            ViewGamePlay.logCurrencySource("levelFruitsOnGameOver", PlayerProfile.getFruitsForCurrentLevel(), LevelInfo.getCurrentLevel().getLevelId() + "");
        } catch (Exception e) {
            Debug.logWarning("Error while logging event");
        }


    }

    /**
     * Centres the text on (x, y) at the given scale by subtracting half the scaled width and line
     * height. For example, a 100-wide string at scale 1.2 starts 60 left of x.
     */
    private void drawText(PolygonSpriteBatch batch, String text, float x, float y, GameFont font, float scale) {

        font.drawColoredScaled(text, batch, (x - (font.getTextWidth(text) / 2 * scale)), (y - font.getLineHeight() / 2 * scale), 255, 255, 255, 255, scale);

    }

    /**
     * Each asset set is loaded through BitmapCacher before a SpineSkeleton is built from it. The
     * character skeleton follows PlayerProfile.selectedCharacter, and unlisted characters fall
     * back to the default player.
     */
    private void loadSkeletons() {

        BitmapCacher.loadGameOverScreen();
        playerSkeleton = new SpineSkeleton(this, BitmapCacher.gameOverScreenResources);
        playerCollision = new CollisionSpine(playerSkeleton.skeleton);


        popupSkeleton = new SpineSkeleton(this, BitmapCacher.saveMePopupResources);
        popupCollision = new CollisionSpine(popupSkeleton.skeleton);

        switch (PlayerProfile.selectedCharacter) {
            case warrior:
                BitmapCacher.loadWarrior();
                characterSkeleton = new SpineSkeleton(this, BitmapCacher.warriorResources);
                break;
            case sumi:
                BitmapCacher.loadSumi();
                characterSkeleton = new SpineSkeleton(this, BitmapCacher.sumiResources);
                break;
            case paddu:
                BitmapCacher.loadPaddu();
                characterSkeleton = new SpineSkeleton(this, BitmapCacher.padduResources);
                break;
            case crownPrincess:
                BitmapCacher.loadCrownPrincess();
                characterSkeleton = new SpineSkeleton(this, BitmapCacher.crownPrincessResources);
                break;
            case princess:
                BitmapCacher.loadPrincess();
                characterSkeleton = new SpineSkeleton(this, BitmapCacher.princessResources);
                break;
            case halloweenGirl: case femaleBunny: case femaleSanta: case indianGirl:
                // these characters share one skeleton and differ only by skin
                SkeletonResources skeletonResources = BitmapCacher.getSkinResources(BitmapCacher.skinnedPlayerResources, PlayerProfile.selectedCharacter.toString());
                characterSkeleton = new SpineSkeleton(this, skeletonResources);
                break;
            default:
                BitmapCacher.loadDefaultPlayer();
                characterSkeleton = new SpineSkeleton(this, BitmapCacher.defaultPlayerResources);
                break;

        }

        // Built after the switch so it wraps whichever character skeleton was chosen.
        characterCollision = new CollisionSpine(characterSkeleton.skeleton);

    }

    /**
     * Spine's findBone returns null for an unknown name, and onEnter and drawOverlay use these
     * bones unchecked, so the names must match the skeleton data.
     */
    private void findBones() {
        playerBone = playerSkeleton.skeleton.findBone("player");
        fruitCountBone = playerSkeleton.skeleton.findBone("fruitCount");
        secondFruitBone = playerSkeleton.skeleton.findBone("fruit2");
        popupFruitCountBone = popupSkeleton.skeleton.findBone("fruitCount");
        adFreeBone = popupSkeleton.skeleton.findBone("AdFree");
    }

    public void updateCoins() {
        coinCount = PlayerWallet.getFruits();
    }

    /**
     * Reset on each call: the panel is hidden, input is enabled and the flags and lives are
     * cleared. The failure is logged before lives are reset. Animations started with 1 are
     * one-shots whose end is handled in animationStateComplete, and animations started with -1 are
     * idle loops.
     */
    @Override
    public void onPause() {
        ViewGamePlay.dieAdImpressions = 0;
        logGameOverEvent();
        inputEnabled = true;
        saveMeActive = false;
        animationFinished = false;
        PlayerProfile.resetLives();
        SoundManager.stopAllSounds();
        MusicManager.fadeOutAndStop();
        // Played after stopAllSounds so the stop does not cut off the game-over sound.
        SoundManager.playSoundWithLoop(Constants.SOUND.GAME_OVER, false);
        playerSkeleton.setAnimation(Constants.gameOverAnimation.appear, 1);
        characterSkeleton.setAnimation(Constants.playerType.dieGameOverStart, 1);

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPointerDown(int pointerX, int pointerY) {

    }

    /**
     * Places the panel at the screen centre and the popup at one third of the height, e.g. (640,
     * 360) and (640, 240) on 1280x720. The bones are looked up only after the skeletons exist.
     */
    @Override
    public void onUpdate() {
        loadSkeletons();
        playerSkeleton.skeleton.setX(GameManager.screenWidth / 2);
        playerSkeleton.skeleton.setY(GameManager.screenHeight / 2);
        popupSkeleton.skeleton.setX(GameManager.screenWidth / 2);
        popupSkeleton.skeleton.setY(GameManager.screenHeight / 3);
        findBones();
    }

    @Override
    public void onKeyDown(int keyCode) {

    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    @Override
    public void onDraw() {

    }

    /**
     * Only paints the polygon map's debug layer; the visible screen is drawn in drawOverlay.
     */
    @Override
    public void drawBackground(PolygonSpriteBatch batch) {
        PolygonMap.getInstance().paintDebug(batch);

    }

    /**
     * Draws in back-to-front order: background, optional text title, character, panel, then the
     * popup and its labels. The counters and tip are held back while the panel is still playing
     * its appear animation.
     */
    @Override
    public void drawOverlay(PolygonSpriteBatch _spriteBatch) {
        Bitmap.drawBitmap(_spriteBatch, background, GameManager.screenWidth / 2 - background.getWidth() / 2, GameManager.screenHeight / 2 - background.getHeight() / 2);


        // The text title is used only when the skeleton title is off; onEnter hides the skeleton's
        // title bone in that case.
        if (!Game.useSkeletonGameOverTitle) GuiViewAssetCacher.dialogFont

                .drawColoredScaled(LocalizationManager.translate("GAME OVER"), _spriteBatch,
                        (GameManager.screenWidth / 2 - GuiViewAssetCacher.dialogFont.getTextWidth(LocalizationManager.translate("GAME OVER")) / 2 * 2),
                        GameManager.screenHeight * 0.1f,
                        255,
                        255,
                        255,
                        255,
                        2f);

        SpineSkeleton.draw(_spriteBatch, characterSkeleton.skeleton);
        SpineSkeleton.draw(_spriteBatch, playerSkeleton.skeleton);
        if (saveMeActive) {
            SpineSkeleton.draw(_spriteBatch, popupSkeleton.skeleton);
            // Labels sit on popup bones, so they move with the popup's animation; the cost shows
            // as "20".
            drawText(_spriteBatch, saveMeCost + "", popupFruitCountBone.getWorldX(), popupFruitCountBone.getWorldY(), BitmapCacher.fruitCountFont, 1.2f);
            drawText(_spriteBatch, "WatchAD", adFreeBone.getWorldX(), adFreeBone.getWorldY(), gameFont, 1.2f);
        }


        if (playerSkeleton.currentAnimation != Constants.gameOverAnimation.appear) {
            // Text size follows the bone's Y scale, so the counts grow and shrink with the
            // animated panel.
            drawText(_spriteBatch, Utility.formatCount(coinCount), fruitCountBone.getWorldX(), fruitCountBone.getWorldY(), gameFont, fruitCountBone.getScaleY());
            drawText(_spriteBatch, Utility.formatCount(PlayerWallet.getGoldenFruits()), secondFruitBone.getWorldX(), secondFruitBone.getWorldY(), BitmapCacher.fruitCountFont, fruitCountBone.getScaleY());
            if (tipMessage != null)
            tipMessage.drawCenter(_spriteBatch);
        }

    }


    @Override
    public void onPointerMove(int pointerID, int pointerX, int pointerY) {

    }

    /**
     * Panel boxes are tested before popup boxes, and only the first match acts. Quit, restart,
     * save-me, help and close turn input off until animationStateComplete ends their animation.
     * The ad, free-board and fruits boxes leave input on.
     */
    @Override
    public void onPointerUp(int pointerID, int pointerX, int pointerY) {

        if (!inputEnabled)
            return;


        String returnString = playerCollision.getBoxName(pointerX, pointerY);
        // The popup's boxes answer only while it is shown; a hidden popup is not updated, so an
        // animation started on it would never complete.
        String popResult = saveMeActive ? popupCollision.getBoxName(pointerX, pointerY) : "";

        if (returnString.equals("quitBox")) {

            inputEnabled = false;
            Game.playMenuSound();
            playerSkeleton.setAnimation(Constants.gameOverAnimation.quitPressed, 1);


        } else if (returnString.equals("restartBox")) {
            inputEnabled = false;
            Game.playMenuSound();
            playerSkeleton.setAnimation(Constants.gameOverAnimation.restartPressed, 1);


        } else if (returnString.equals("saveMeBox")) {
            inputEnabled = false;
            Game.playMenuSound();
            playerSkeleton.setAnimation(Constants.gameOverAnimation.saveMePressed, 1);

        } else if (returnString.equals("getHelpBox")) {
            inputEnabled = false;
            Game.playMenuSound();
            playerSkeleton.setAnimation(Constants.gameOverAnimation.getHelpPressed, 1);

        } else if (returnString.equals("adBox")) {
            // Requests a rewarded ad directly; no animation is started and input stays enabled.
            Game.showRewardedAd("goldenFruits", true, "GameOver_goldenFruits", null, null);
        } else if (popResult.equals("closeBox")) {
            inputEnabled = false;
            Game.playMenuSound();
            popupSkeleton.setAnimation(Constants.gameOverAnimation.closePressed, 1);
        } else if (popResult.equals("freeBoardBox")) {
            Game.playMenuSound();
            popupSkeleton.setAnimation(Constants.gameOverAnimation.video, 1);
        } else if (popResult.equals("fruitsBox")) {
            Game.playMenuSound();
            popupSkeleton.setAnimation(Constants.gameOverAnimation.fruits, 1);
        }
    }

    @Override
    public void onPointerCancel(int pointerID, int pointerX, int pointerY) {

    }

    /**
     * Each skeleton is stepped before its collision so the hit boxes follow the new pose. The
     * character is placed after the panel update so it reads the panel bone's current position, 50
     * units lower when call-to-action buttons are off.
     */
    @Override
    public void onEnter() {
        playerSkeleton.update();
        playerCollision.update();
        if (saveMeActive) {
            popupSkeleton.update();
            popupCollision.update();
        }
        if (!Game.useSkeletonGameOverTitle)
            playerSkeleton.skeleton.findBone("bone11").setPosition(-1000, -1000);
        characterSkeleton.skeleton.setX(playerBone.getWorldX());
        if (Game.callToActionButtons)
            characterSkeleton.skeleton.setY(playerBone.getWorldY());
        else
            characterSkeleton.skeleton.setY(playerBone.getWorldY()-50);
        characterSkeleton.update();
        characterCollision.update();
        updateCoins();

    }

    @Override
    public void onMessage(String className) {
    }

    @Override
    public void onCommand(int id, int nodeID, String[] elementNames) {

    }

    @Override
    public void deallocate() {
    }

    /**
     * Every completion first re-enables input, and branches that lead to a view change or retry
     * turn it off again. Restart goes restartPressed, then disappear with animationFinished, then
     * a level retry. A paid revive goes fruits, then dieGameOverSave, then disappear without
     * animationFinished, then the reset screen. Quit goes quitPressed, then dieGameOverQuit, then
     * a save and a view switch.
     */
    @Override
    public void animationStateComplete(int state) {
        inputEnabled = true;
        if (state == Constants.gameOverAnimation.restartPressed) {
            inputEnabled = false;
            animationFinished = true;
            playerSkeleton.setAnimation(Constants.gameOverAnimation.dissappear, 1);
        } else if (state == Constants.gameOverAnimation.quitPressed) {
            inputEnabled = false;
            if(saveMeActive){
            saveMeActive = false;
            }
            characterSkeleton.setAnimation(Constants.playerType.dieGameOverQuit, 1);
        } else if (state == Constants.gameOverAnimation.appear) {
            playerSkeleton.setAnimation(Constants.gameOverAnimation.idle, -1);
            if (saveMeActive) popupSkeleton.setAnimation(Constants.gameOverAnimation.idleAfterSave, -1);
        } else if (state == Constants.gameOverAnimation.getHelpPressed) {
            // Opens the help page in the platform browser once the press animation ends, then
            // returns the panel to idle.
            PlatformService.openURL("http://games.example/misc/showhelp.php?game=ja3");
            playerSkeleton.setAnimation(Constants.gameOverAnimation.idle, -1);
        } else if (state == Constants.gameOverAnimation.saveMePressed) {
            playerSkeleton.setAnimation(Constants.gameOverAnimation.idle, -1);
            popupSkeleton.setAnimation(Constants.gameOverAnimation.appear, 1);
            // Set after the appear animation starts, so onEnter begins stepping the popup and
            // onPointerUp begins testing its boxes.
            saveMeActive = true;
        } else if (state == Constants.gameOverAnimation.video) {
            popupSkeleton.setAnimation(Constants.gameOverAnimation.idleAfterSave, -1);
        } else if (state == Constants.gameOverAnimation.fruits) {
            // Requires at least saveMeCost, otherwise the popup stays open with no revive.
            if (PlayerBagPack.getStoredValue() >= saveMeCost) {
                // Takes saveMeCost from currency 1 and restores one life; the character's save
                // animation then leads to the disappear branch.
                PlayerWallet.spendCurrency(saveMeCost, 1, "saveMe");
                PlayerProfile.restoreLives(1);
                characterSkeleton.setAnimation(Constants.playerType.dieGameOverSave, 1);
                saveMeActive = false;
            }
        } else if (state == Constants.gameOverAnimation.closePressed) {
            saveMeActive = false;
        } else if (state == Constants.playerType.dieGameOverSave) {
            inputEnabled = false;
            playerSkeleton.setAnimation(Constants.gameOverAnimation.dissappear, 1);
        } else if (state == Constants.gameOverAnimation.dissappear) {
            if (animationFinished) {
                PlayerProfile.resetLives();
                ViewGamePlay.setScreen(null);
                // In special mode the level advances to the next boss before the retry.
                if(LevelInfo.isSpecialMode) LevelInfo.advanceToNextBoss();
                ViewGamePlay.retryLevel();
            }
            else {
                ViewGamePlay.getInstance().showResetScreen();
            }

        } else if (state == Constants.playerType.dieGameOverStart) {
            characterSkeleton.setAnimation(Constants.playerType.dieGameOverLoop, -1);
        } else if (state == Constants.playerType.dieGameOverQuit) {
            // Saves the bag pack before leaving; the target view depends on whether the prologue
            // has been played.
            PlayerBagPack.save();
            Game.switchViewDirectly(PlayerProfile.prologuePlayed ? 508 : 516);
        }
    }

    /**
     * isReleasing blocks re-entry while releasing and is cleared at the end, so a later release runs
     * again. Bones are dropped because they belong to the disposed skeletons.
     */
    @Override
    public void release() {
        if (isReleasing) return;
        isReleasing = true;

        if (playerSkeleton != null) {
            playerSkeleton.dispose();
        }
        playerSkeleton = null;
        if (popupSkeleton != null)
            popupSkeleton.dispose();
        popupSkeleton = null;
        if(characterSkeleton != null)
        characterSkeleton.dispose();
        characterSkeleton = null;
        if(playerCollision != null)
        playerCollision._deallocateClass();
        playerCollision = null;
        if(popupCollision != null)
            popupCollision._deallocateClass();
        popupCollision=null;
        if(characterCollision != null)
            characterCollision._deallocateClass();
        characterCollision = null;
        if(background!= null)
            background.dispose();
        background = null;
        // A font still identical to BitmapCacher.gameOverFont belongs to the cache and is left
        // undisposed.
        if(gameFont!= null && gameFont != BitmapCacher.gameOverFont)
            gameFont.dispose();
        gameFont=null;

        playerBone = null;
        fruitCountBone = null;
        popupFruitCountBone = null;
        adFreeBone = null;
        secondFruitBone = null;

        if (tipMessage != null) tipMessage.dispose();
        tipMessage = null;
        // Calls the base release only after this screen's own skeletons, collisions and bitmaps
        // are freed.
        super.release();

        isReleasing = false;
    }
}
