/*
 * Runs the in-game pause overlay. It builds four Spine skeletons (main panel, settings, merit and
 * watch-ad), each with collision boxes, draws them over a full-screen background, and labels them
 * with wallet, item, artifact and level text anchored to bones. onPointerUp maps each tap to a
 * named box; most buttons disable input and start a one-shot animation. animationStateComplete
 * receives the finished animation, re-enables input and chains to the next step, such as a
 * confirmation dialog or another animation. Dialog answers arrive in onCommand, which uses the
 * isQuitting and restartPending flags to choose between quitting, restarting and the shop, and
 * pauseExit's completion ends the sequence.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.AssetDownloadTracker;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.collectibles.Fruit;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

import java.io.IOException;

public class ScreenPause extends Screen {
    /**
     * Bones of mainSkeleton whose world positions are used to center the counter texts and to
     * place the settings, merit and watch-ad skeletons; bindBones fills them again whenever
     * loadSkeletons rebuilds the skeletons.
     */
    public Bone fruitCountBone;
    public Bone stoneCountBone;

    /**
     * Belongs to settingsSkeleton, not mainSkeleton; onEnter moves it off screen when
     * Game.unlockBuild is set.
     */
    public Bone feedBackBone;

    public Bone artifactCountBone;
    public Bone levelBone;
    public Bone settingBone;
    public Bone fruitCount2Bone;
    public Bone meritBone;
    public SpineSkeleton mainSkeleton;
    public CollisionSpine mainCollision;
    public SpineSkeleton settingsSkeleton;
    public CollisionSpine settingsCollision;
    public GameFont mainFont;
    public GameFont whiteFont;
    /**
     * Evaluated once when the class is initialised, so the prefix keeps the translation active at
     * that moment, followed by one space before the level title.
     */
    public static final String levelPrefix = LocalizationManager.translate("LEVEL") + " ";
    /**
     * Set false by onPause and by each button branch of the else-if chain in onPointerUp, and set
     * true again at the start of animationStateComplete, so only one tap is handled per animation;
     * onPointerUp ignores every tap while it is false.
     */
    public boolean inputEnabled;
    // Guards release() against re-entry while it is running
    public boolean releasing = false;

    /**
     * Slots are keyed by slot name but attachments by attachment name alone, so setSlotAttachment
     * can pair any registered slot with any registered attachment, and two attachments with the
     * same name would overwrite each other.
     */
    public DictionaryKeyValue slotsByName = new DictionaryKeyValue();
    public DictionaryKeyValue attachmentsByName = new DictionaryKeyValue();

    /**
     * Set by the quit button and read by onCommand and by the pauseExit completion to choose the
     * quit path; onPause, a declined dialog and the pauseExit completion clear it.
     */
    public boolean isQuitting;
    /**
     * Set when pauseExit completes; while true, onEnter still positions the skeletons but stops
     * advancing their animations and collision boxes, until onPause clears it.
     */
    public boolean exitComplete;
    /**
     * Set only after the restart animation completes and its dialog is requested; a declined
     * dialog or the pauseExit completion clears it.
     */
    public boolean restartPending;
    public SpineSkeleton meritSkeleton;
    public CollisionSpine meritCollision;

    public SpineSkeleton watchAdSkeleton;
    public CollisionSpine watchAdCollision;
    public Bone watchAdBone;

    /**
     * Builds every skeleton through onUpdate before loading the two fonts; an IOException only
     * prints its stack trace, leaving the font that failed, and any after it, null.
     */
    public ScreenPause(int viewID, GameView v) {
        super(viewID, v, "ScreenPause");
        inputEnabled = true;

        onUpdate();
        try {

            if (mainFont == null) mainFont = new GameFont("fonts/pauseScreen/main/mainFont");
            if (whiteFont == null) whiteFont = new GameFont("fonts/pauseScreen/white/whiteFont");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the pause, settings and merit assets through BitmapCacher, wraps each Spine data
     * object in a SpineSkeleton owned by this screen, and gives each one a CollisionSpine over the
     * same skeleton so taps can be mapped to box names. Bones and slot lookups are rebuilt
     * afterwards because they belong to the new skeleton instances.
     */
    private void loadSkeletons() {
        BitmapCacher.loadPauseScreenAssets();
        BitmapCacher.loadPauseSettingsAssets();
        BitmapCacher.loadPauseMeritAssets();

        mainSkeleton = new SpineSkeleton(this ,BitmapCacher.pauseMainSpine);
        mainCollision = new CollisionSpine(mainSkeleton.skeleton);

        settingsSkeleton = new SpineSkeleton(this ,BitmapCacher.pauseSettingsSpine);
        settingsCollision = new CollisionSpine(settingsSkeleton.skeleton);

        meritSkeleton = new SpineSkeleton(this ,BitmapCacher.pauseMeritSpine);
        meritCollision = new CollisionSpine(meritSkeleton.skeleton);


        watchAdSkeleton = new SpineSkeleton(this ,BitmapCacher.watchAdSpine);
        watchAdCollision = new CollisionSpine(watchAdSkeleton.skeleton);

        // Must follow the skeleton construction above, since it reads bones from mainSkeleton and
        // settingsSkeleton.
        bindBones();

        // Registers every item attachment the stone slot can show; updateStoneAttachment looks
        // them up by the active item name, so a new item needs a line here.
        registerSlotAndAttachment(mainSkeleton, "stone", "bolas");
        registerSlotAndAttachment(mainSkeleton, "stone", "stone");
        registerSlotAndAttachment(mainSkeleton, "stone", "iceStone");
        registerSlotAndAttachment(mainSkeleton, "stone", "fireStone");
        registerSlotAndAttachment(mainSkeleton, "stone", "axe");
        registerSlotAndAttachment(mainSkeleton, "stone", "iceAxe");
        registerSlotAndAttachment(mainSkeleton, "stone", "fireAxe");
        registerSlotAndAttachment(mainSkeleton, "stone", "boomerang");
        registerSlotAndAttachment(mainSkeleton, "stone", "magnet");
        registerSlotAndAttachment(mainSkeleton, "stone", "eva");
        registerSlotAndAttachment(mainSkeleton, "stone", "bobo");
        // These slots are registered without an attachment; onPause later calls setSlotAttachment
        // on them with a null attachment key when the prologue has not been played.
        registerSlotAndAttachment(mainSkeleton, "shop", null);
        registerSlotAndAttachment(mainSkeleton, "shopBox", null);

        // Each toggle slot gets both its on and off attachment so onPause can show the state read
        // from PlayerProfile.
        registerSlotAndAttachment(settingsSkeleton, "musicOff", "musicOn");
        registerSlotAndAttachment(settingsSkeleton, "musicOff", "musicOff");
        registerSlotAndAttachment(settingsSkeleton, "soundOff", "soundOn");
        registerSlotAndAttachment(settingsSkeleton, "soundOff", "soundOff");
        registerSlotAndAttachment(settingsSkeleton, "vibrationOff", "vibration");
        registerSlotAndAttachment(settingsSkeleton, "vibrationOff", "vibrationOff");
    }

    private void bindBones() {
        fruitCountBone = mainSkeleton.skeleton.findBone("fruitCount");
        artifactCountBone = mainSkeleton.skeleton.findBone("artifactCount");
        stoneCountBone = mainSkeleton.skeleton.findBone("stoneCount");
        levelBone = mainSkeleton.skeleton.findBone("level");
        settingBone = mainSkeleton.skeleton.findBone("setting");
        meritBone = mainSkeleton.skeleton.findBone("merrit");
        fruitCount2Bone = mainSkeleton.skeleton.findBone("fruitCount2");
        watchAdBone = mainSkeleton.skeleton.findBone("watchAd");
        feedBackBone  = settingsSkeleton.skeleton.findBone("feedBack");
    }

    @Override
    public void onPause() {
        // Marks the game paused and saves the fruit count before anything else, then blocks input
        // until the enter animation completes.
        Game.gamePaused = true;
        Fruit.saveCountInStorage();
        inputEnabled = false;

        MusicManager.pause();
        CameraController.updateShake();
        ControllerManager.onTimeout();

        // Cleared so onEnter resumes advancing the skeletons, which it stops doing once a previous
        // exit has completed.
        exitComplete = false;
        // Every idle state in this class is started with -1 and every transition handled in
        // animationStateComplete with 1; the completion of pauseEnter pauses all sounds and starts
        // the idle loops.
        mainSkeleton.setAnimation(Constants.pauseAnimConstants.pauseEnter, 1);
        if (!Game.unlockBuild){
            watchAdSkeleton.setAnimation(Constants.levelClearScreenConstants.watchAdIdlePauseScreen, -1);
        }
        settingsSkeleton.setAnimation(Constants.pauseAnimConstants.pauseEnter, 1);
        meritSkeleton.setAnimation(Constants.pauseAnimConstants.pauseEnter, 1);

        // Shows the on or off icon in each toggle slot from the current profile setting; for
        // example, music disabled puts the musicOff attachment into the musicOff slot.
        setSlotAttachment("musicOff", PlayerProfile.isMusicEnabled() ? "musicOn" : "musicOff");
        setSlotAttachment("soundOff", PlayerProfile.isSfxEnabled() ? "soundOn" : "soundOff");
        setSlotAttachment("vibrationOff", PlayerProfile.vibrationEnabled ? "vibration" : "vibrationOff");

        if (!PlayerProfile.prologuePlayed) {
            setSlotAttachment("shop", null);
            setSlotAttachment("shopBox", null);
        }
        // The stone slot follows whichever item is active in PlayerBagPack each time the screen
        // opens.
        updateStoneAttachment();
        isQuitting = false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void onPointerDown(int x, int y) {
    }

    @Override
    public void onUpdate() {
        // Rebuilds all skeletons, collision boxes, bones and slot maps from scratch; the
        // constructor uses it for the first build.
        loadSkeletons();

    }

    @Override
    public void onKeyDown(int keyCode) {

    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    /**
     * Starts the resume sequence rather than drawing, which happens in drawOverlay; it is called
     * from the resume button in onPointerUp.
     */
    @Override
    public void onDraw() {
        // postRunnable runs the block on the libGDX render thread at the start of the next frame,
        // after the current input event has been handled.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                getMainSkeleton(ScreenPause.this).setAnimation(Constants.pauseAnimConstants.resume, 1);

                // An open settings panel (settingsOnIdle) closes with pauseOnExit and a closed one
                // with pauseExit; the merit panel below follows the same rule with meritOnIdle.
                // The main panel's resume completion then starts pauseExit on it.
                if (getSettingsSkeleton(ScreenPause.this).currentAnimation == Constants.pauseAnimConstants.settingsOnIdle) {
                    getSettingsSkeleton(ScreenPause.this).setAnimation(Constants.pauseAnimConstants.pauseOnExit, 1);
                } else {
                    getSettingsSkeleton(ScreenPause.this).setAnimation(Constants.pauseAnimConstants.pauseExit, 1);
                }

                if (getMeritSkeleton(ScreenPause.this).currentAnimation == Constants.pauseAnimConstants.meritOnIdle) {
                    getMeritSkeleton(ScreenPause.this).setAnimation(Constants.pauseAnimConstants.pauseOnExit, 1);
                } else {
                    getMeritSkeleton(ScreenPause.this).setAnimation(Constants.pauseAnimConstants.pauseExit, 1);
                }
            }
        });
    }

    @Override
    public void drawBackground(PolygonSpriteBatch pbg) {
        PolygonMap.getInstance().paintDebug(pbg);
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch pbg) {
        // The background is stretched to GameManager.screenWidth by screenHeight so it covers the
        // gameplay view underneath.
        Bitmap.drawBitmapTransformed(pbg, BitmapCacher.pauseBackground, 0, 0, 0, 0, 0, GameManager.screenWidth, GameManager.screenHeight);
        // Draw the Spine skeletons
        if (Game.callToActionButtons) {
            // The three-argument draw may change the batch blend function, so the previous source
            // and destination factors are saved and restored for the draws that follow.
            int ss = pbg.getBlendSrcFunc();
            int ds = pbg.getBlendDstFunc();
            SpineSkeleton.draw(pbg, mainSkeleton.skeleton, true);
            pbg.setBlendFunction(ss, ds);

        } else {
            SpineSkeleton.draw(pbg, mainSkeleton.skeleton);
        }
        // The watch-ad panel is drawn, and updated in onEnter, only when neither Game.unlockBuild
        // nor Game.adsForcedOff is set; the same condition gates its tap in onPointerUp.
        if (!Game.unlockBuild && !Game.adsForcedOff){
            SpineSkeleton.draw(pbg, watchAdSkeleton.skeleton);
        }
        SpineSkeleton.draw(pbg, settingsSkeleton.skeleton);
        SpineSkeleton.draw(pbg, meritSkeleton.skeleton);

        // Draw additional text

        drawCenteredText(pbg, Utility.formatCount(PlayerWallet.getFruits()), fruitCountBone.getWorldX(), fruitCountBone.getWorldY(), whiteFont, 1.0f);
        // Golden fruits use their own font at 1.35 times size, while the other counters use
        // whiteFont at 1.0; each counter is centered on its bone's world position, so the panel
        // animation moves the text.
        drawCenteredText(pbg, Utility.formatCount(PlayerWallet.getGoldenFruits()), fruitCount2Bone.getWorldX(), fruitCount2Bone.getWorldY(), BitmapCacher.goldenFruitFont, 1.35f);
        drawCenteredText(pbg, getCurrentStoneText(), stoneCountBone.getWorldX(), stoneCountBone.getWorldY(), whiteFont, 1.0f);
        // The artifact count is printed with String.valueOf, unlike the fruit counts, which go
        // through Utility.formatCount.
        drawCenteredText(pbg, String.valueOf(PlayerProfile.getArtifacts()), artifactCountBone.getWorldX(), artifactCountBone.getWorldY(), whiteFont, 1.0f);
        String levelName = LevelInfo.getCurrentLevel().getDisplayTitle();
        // Tutorial (prologue) and bonus levels show their name without the "LEVEL" prefix; bonus
        // levels are the ones marked isCompleted.
        if (!LevelInfo.getCurrentLevel().getMissionName().contains("prologue") && !LevelInfo.getCurrentLevel().isCompleted) {
            levelName = levelPrefix + levelName;
        }
        // The level label uses levelBone's scale, so a scale animation on that bone grows or
        // shrinks the text.
        drawCenteredTextScaled(pbg, levelName, levelBone.getWorldX(), levelBone.getWorldY(), mainFont, levelBone.getScaleX(), levelBone.getScaleY());
    }

    @Override
    public void onPointerMove(int id, int x, int y) {
    }


    @Override
    public void onEnter() {
        // The main panel is placed at half of GameManager.screenWidth and
        // GameManager.screenHeight, the same values passed to the background draw in drawOverlay.
        mainSkeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        // getWorldX and getWorldY return the last world transform computed for mainSkeleton, so
        // the settings, merit and watch-ad panels follow the setting, merrit and watchAd bones as
        // the main animation moves them.
        settingsSkeleton.skeleton.setPosition(settingBone.getWorldX(), settingBone.getWorldY());
        meritSkeleton.skeleton.setPosition(meritBone.getWorldX(), meritBone.getWorldY());
        if (!Game.unlockBuild){
            watchAdSkeleton.skeleton.setPosition(watchAdBone.getWorldX(), watchAdBone.getWorldY());
        }
        if (Game.unlockBuild){
            // Moving this settings bone to (-9999, -9999) puts whatever hangs from it far outside
            // the screen in unlocked builds; this is done on every call.
            feedBackBone.setPosition(-9999,-9999);
        }

        // After pauseExit has completed, the panels stop animating and their collision boxes stop
        // moving, while the positioning above still runs.
        if (exitComplete) {
            return;
        }

        // Each collision object is updated right after its skeleton so its boxes match the pose
        // just computed.
        mainSkeleton.update();
        mainCollision.update();

        settingsSkeleton.update();
        settingsCollision.update();
        meritSkeleton.update();
        meritCollision.update();

        if (!Game.unlockBuild && !Game.adsForcedOff){
            watchAdSkeleton.update();
            watchAdCollision.update();
        }



    }


    @Override
    public void onPointerUp(int id, int x0, int y0) {

        // Taps are dropped while an animation started by a previous tap, or the enter animation,
        // is still running.
        if (!inputEnabled) {
            return;
        }

        // All three panels are hit-tested up front; the else-if chain tries main-panel boxes
        // first, then settings, then merit, so where boxes overlap only the first match in that
        // order acts.
        String btnName = mainCollision.getBoxName(x0, y0);
        String settingBtnName = settingsCollision.getBoxName(x0, y0);
        String meritBtnName = meritCollision.getBoxName(x0, y0);

        if (btnName.equals("resumeBox")) {
            inputEnabled = false;
            Game.playMenuSound();
            // Input stays off through the resume animation and the pauseExit animation that its
            // completion starts.
            onDraw();

        } else if (btnName.equals("restartBox")) {
            inputEnabled = false;
            SoundManager.stopAllSounds();
            // attemptCount is reset before the restart confirmation, so it stays zero even if the
            // player declines.
            ViewGamePlay.attemptCount = 0;
            MusicManager.stop();
            Game.playMenuSound();
            mainSkeleton.setAnimation(Constants.pauseAnimConstants.restart, 1);
        } else if (btnName.equals("quitBox")) {

            inputEnabled = false;
            SoundManager.stopAllSounds();
            MusicManager.stop();
            ViewGamePlay.attemptCount = 0;
            Game.playMenuSound();
            // isQuitting is set now, but the quit itself waits for the quit animation, the dialog
            // and a value of 0 in onCommand.
            isQuitting = true;
            mainSkeleton.setAnimation(Constants.pauseAnimConstants.quit, 1);
        } else if (btnName.equals("shopBox")) {
            inputEnabled = false;
            SoundManager.stopAllSounds();
            MusicManager.stop();
            Game.playMenuSound();
            // The shop path sets neither isQuitting nor restartPending, which is how onCommand
            // tells it apart and switches straight to view 515.
            mainSkeleton.setAnimation(Constants.pauseAnimConstants.shopPressed, 1);
        } else if (settingBtnName.equals("settingsBox")) {
            inputEnabled = false;
            Game.playMenuSound();
            // An open panel plays settingsOff and a closed one settingsOn; their completions
            // switch to the matching idle loop.
            if (settingsSkeleton.currentAnimation == Constants.pauseAnimConstants.settingsOnIdle) {
                settingsSkeleton.setAnimation(Constants.pauseAnimConstants.settingsOff, 1);

            } else {
                settingsSkeleton.setAnimation(Constants.pauseAnimConstants.settingsOn, 1);
            }

        } else if (settingBtnName.equals("musicBox")) {
            inputEnabled = false;
            Game.playMenuSound();
            // The animation shows the new state (music currently on plays musicOff); the setting
            // itself flips only when that animation completes in animationStateComplete.
            if (PlayerProfile.isMusicEnabled()) {
                settingsSkeleton.setAnimation(Constants.pauseAnimConstants.musicOff, 1);
            } else {
                settingsSkeleton.setAnimation(Constants.pauseAnimConstants.musicOn, 1);
            }

        } else if (settingBtnName.equals("soundBox")) {
            inputEnabled = false;
            Game.playMenuSound();
            if (PlayerProfile.isSfxEnabled()) {
                settingsSkeleton.setAnimation(Constants.pauseAnimConstants.soundOff, 1);
            } else {
                settingsSkeleton.setAnimation(Constants.pauseAnimConstants.soundOn, 1);
            }

        } else if (settingBtnName.equals("vibrationBox")) {
            inputEnabled = false;
            Game.playMenuSound();
            if (PlayerProfile.vibrationEnabled) {
                settingsSkeleton.setAnimation(Constants.pauseAnimConstants.vibrationOff, 1);
            } else {
                settingsSkeleton.setAnimation(Constants.pauseAnimConstants.vibrationOn, 1);

            }


        } else if (settingBtnName.equals("controlsBox")) {
            inputEnabled = false;

            Game.playMenuSound();
            settingsSkeleton.setAnimation(Constants.pauseAnimConstants.controlsPressed, 1);

        } else if (settingBtnName.equals("feedbackBox")) {
            inputEnabled = false;
            Game.playMenuSound();
            settingsSkeleton.setAnimation(Constants.pauseAnimConstants.feedBackPressed, 1);
        } else if (meritBtnName.equals("meritBox")) {
            inputEnabled = false;
            Game.playMenuSound();
            // Same open-or-closed toggle as settings, using meritOnIdle to detect the open state.
            if (meritSkeleton.currentAnimation == Constants.pauseAnimConstants.meritOnIdle) {
                meritSkeleton.setAnimation(Constants.pauseAnimConstants.meritOff, 1);
            } else {
                meritSkeleton.setAnimation(Constants.pauseAnimConstants.meritOn, 1);
            }

        } else if (meritBtnName.equals("leaderboardBox")) {
            inputEnabled = false;
            Game.playMenuSound();
            meritSkeleton.setAnimation(Constants.pauseAnimConstants.leaderBoardPressed, 1);
        } else if (meritBtnName.equals("achievementsBox")) {
            inputEnabled = false;
            Game.playMenuSound();
            meritSkeleton.setAnimation(Constants.pauseAnimConstants.achievementsPressed, 1);
        }
        // Checked after and independently of the chain above, so it runs for every accepted tap.
        // Unlike the other buttons it leaves input enabled, because it starts no animation whose
        // completion would re-enable it.
        String watchAdBtnName = watchAdCollision.getBoxName(x0, y0);
        switch (watchAdBtnName) {
            case "watchAdBox":
                if (!Game.unlockBuild && !Game.adsForcedOff){
                    inputEnabled = true;
                    Game.playMenuSound();
                    Game.showRewardedAd("goldenFruits", true, "Pause_goldenFruits", null, null);
                }

                break;
        }

    }

    @Override
    public void onPointerCancel(int id, int x, int y) {
    }

    /**
     * Centers text on a point by subtracting half the scaled width and half the scaled line
     * height. For example, a text 40 wide at scale 1.35 around x = 100 starts at 100 - 20 * 1.35 =
     * 73, and a line height of 30 lowers y by 20.25. The colour arguments are 255 in all four
     * channels.
     */
    private void drawCenteredText(PolygonSpriteBatch pbg, String text, float centerX, float centerY, GameFont gameFont, float scale) {
        float offsetX = centerX - ((gameFont.getTextWidth(text) / 2) * scale);
        float offsetY = centerY - ((gameFont.getLineHeight() / 2 * scale));
        gameFont.drawColoredScaled(text, pbg, offsetX, offsetY, 255, 255, 255, 255, scale);
    }

    /**
     * Same centering, with separate horizontal and vertical scales passed to drawColoredScaledXY.
     */
    public final void drawCenteredTextScaled(PolygonSpriteBatch pbg, String text, float centerX, float centerY, GameFont gameFont, float scaleX, float scaleY) {
        float offsetX = centerX - ((gameFont.getTextWidth(text) / 2) * scaleX);
        float offsetY = centerY - ((gameFont.getLineHeight() / 2 * scaleX));
        gameFont.drawColoredScaledXY(text, pbg, offsetX, offsetY, 255, 255, 255, 255, scaleX, scaleY);
    }

    @Override
    public void release() {
        // Disposes each skeleton, collision object and font that is still present, then nulls it,
        // clears both lookup maps and releases the base screen. No drawing or input method may run
        // afterwards, since they dereference these fields.
        if (releasing) {
            return;
        }
        releasing = true;
        if (mainSkeleton != null) {
            mainSkeleton.dispose();
        }
        mainSkeleton = null;

        if (settingsSkeleton != null) {
            settingsSkeleton.dispose();

        }
        settingsSkeleton = null;

        if (meritSkeleton != null) {
            meritSkeleton.dispose();
        }
        meritSkeleton = null;

        if (mainCollision != null) {
            mainCollision._deallocateClass();
        }
        mainCollision = null;

        if (settingsCollision != null) {
            settingsCollision._deallocateClass();
        }
        settingsCollision = null;

        if (meritCollision != null) {
            meritCollision._deallocateClass();
        }
        meritCollision = null;

        if (mainFont != null) {
            mainFont.dispose();
        }
        mainFont = null;

        if (whiteFont != null) {
            whiteFont.dispose();
        }
        whiteFont = null;

        if (watchAdSkeleton != null) {
            watchAdSkeleton.dispose();
        }
        watchAdSkeleton = null;

        if (watchAdCollision != null) {
            watchAdCollision._deallocateClass();
        }
        watchAdCollision = null;

        settingBone = null;
        meritBone = null;
        fruitCountBone = null;
        stoneCountBone = null;
        artifactCountBone = null;
        levelBone = null;
        fruitCount2Bone = null;
        watchAdBone = null;

        if (slotsByName != null)
            slotsByName.clear();
        slotsByName = null;
        if (attachmentsByName != null)
            attachmentsByName.clear();
        attachmentsByName = null;

        // The flag is cleared only after super.release returns, so a call back into release from
        // the base class returns at once.
        super.release();
        releasing = false;
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onCommand(int commandID, int value, String[] params) {

        // Command id 1 is the id given to every dialog this screen shows (restart, quit and shop).
        // A value of 0 carries out the pending action; any other value returns the main panel to
        // idle and clears both flags.
        if (commandID == 1) {
            if (value == 0) {
                // The bag is saved on every path taken for a value of 0, before quitting,
                // restarting or leaving for the shop.
                PlayerBagPack.save();
                if (isQuitting) {
                    ViewGamePlay.playerDied = false;
                    CameraController.stopShake();
                    mainSkeleton.setAnimation(Constants.pauseAnimConstants.pauseExit, 1);
                    LevelInfo.isSpecialMode = false;
                    // The level switch starts here while pauseExit is still playing; the view
                    // change happens when pauseExit completes.
                    AssetDownloadTracker.switchLevel("asset");
                } else if (restartPending) {
                    CameraController.stopShake();
                    mainSkeleton.setAnimation(Constants.pauseAnimConstants.pauseExit, 1);
                } else {
                    // Shop path: input is restored and the view switches at once, without the exit
                    // animation or its pauseExit handling.
                    inputEnabled = true;
                    CameraController.stopShake();
                    Game.switchViewDirectly(515);
                }
            } else {
                resetMainAnimation();
                isQuitting = false;
                restartPending = false;
                inputEnabled = true;
            }
        }
    }

    @Override
    public void animationStateComplete(int event) {
        // Receives the id of each finished animation; input is re-enabled first, and the branches
        // that request a dialog or start the exit disable it again.
        inputEnabled = true;
        // Enter finished: game sounds are paused and every panel moves to its idle loop, with
        // settings and merit closed.
        if (event == Constants.pauseAnimConstants.pauseEnter) {
            SoundManager.pauseAll();
            resetMainAnimation();
            settingsSkeleton.setAnimation(Constants.pauseAnimConstants.settingsOffIdle, -1);
            meritSkeleton.setAnimation(Constants.pauseAnimConstants.meritOffIdle, -1);
        } else if (event == Constants.pauseAnimConstants.pauseExit) {
            // Exit finished: the overlay is removed from ViewGamePlay and music restarts.
            // restartPending is checked before isQuitting, and with neither set the game resumes
            // with sounds and a camera zoom-in.
            exitComplete = true;
            ViewGamePlay.setScreen(null);
            MusicManager.restart();
            if (restartPending) {
                restartPending = false;
                ViewGamePlay.retryLevel();
            } else if (isQuitting) {
                isQuitting = false;
                if (LevelInfo.getCurrentLevel().isAlternate) {
                    LevelInfo.useAlternateLevels();
                }
                Game.switchViewDirectly(PlayerProfile.prologuePlayed ? 508 : 516);
            } else {
                SoundManager.resumeAll();
                CameraController.zoomIn();
            }
        } else if (event == Constants.pauseAnimConstants.restart) {
            inputEnabled = false;
            PlatformService.showDialogWithButtons(1, LocalizationManager.translate("Restart") + "?",
                    "All your unsaved progress will be lost. Do you wish to continue?",
                    new String[]{"Yes", "No"});
            // restartPending is set after the dialog is requested; onCommand reads it when the
            // answer arrives.
            restartPending = true;
        } else if (event == Constants.pauseAnimConstants.resume) {
            inputEnabled = false;
            mainSkeleton.setAnimation(Constants.pauseAnimConstants.pauseExit, 1);
        } else if (event == Constants.pauseAnimConstants.shopPressed) {
            // The shop confirmation reuses the Quit title; its answer reaches onCommand with both
            // flags clear.
            PlatformService.showDialogWithButtons(1, LocalizationManager.translate("Quit") + "?",
                    "All your unsaved progress will be lost. Do you wish to continue?",
                    new String[]{"Yes", "No"});
        } else if (event == Constants.pauseAnimConstants.settingsOn) {
            settingsSkeleton.setAnimation(Constants.pauseAnimConstants.settingsOnIdle, -1);
        } else if (event == Constants.pauseAnimConstants.settingsOff) {
            settingsSkeleton.setAnimation(Constants.pauseAnimConstants.settingsOffIdle, -1);
        } else if (event == Constants.pauseAnimConstants.soundOn || event == Constants.pauseAnimConstants.soundOff) {
            // The settings are flipped rather than set, so either the on or the off animation
            // toggles the current value exactly once.
            PlayerProfile.setSfxEnabled(!PlayerProfile.isSfxEnabled());
            SoundManager.stopAllSounds();
            settingsSkeleton.setAnimation(Constants.pauseAnimConstants.settingsOnIdle, -1);
        } else if (event == Constants.pauseAnimConstants.vibrationOn || event == Constants.pauseAnimConstants.vibrationOff) {
            PlayerProfile.setVibrationEnabled(!PlayerProfile.isVibrationEnabled());
            settingsSkeleton.setAnimation(Constants.pauseAnimConstants.settingsOnIdle, -1);
        } else if (event == Constants.pauseAnimConstants.musicOn || event == Constants.pauseAnimConstants.musicOff) {
            // The music setting flips through setMusicEnabledAndNotify, which is given a callback
            // that stops the music; the panel then returns to its open idle loop.
            PlayerProfile.setMusicEnabledAndNotify(!PlayerProfile.isMusicEnabled(), true, new Runnable() {
                @Override
                public void run() {
                    MusicManager.stop();
                }
            });
            settingsSkeleton.setAnimation(Constants.pauseAnimConstants.settingsOnIdle, -1);
        } else if (event == Constants.pauseAnimConstants.controlsPressed) {
            // The controls screen replaces this one in ViewGamePlay without the exit animation.
            ViewGamePlay.setScreen(ViewGamePlay.adjustControlsScreen);

        } else if (event == Constants.pauseAnimConstants.feedBackPressed) {

            // Feedback calls PlatformService.hideOverlay and leaves the settings panel open.
            PlatformService.hideOverlay();
            settingsSkeleton.setAnimation(Constants.pauseAnimConstants.settingsOnIdle, -1);
        } else if (event == Constants.pauseAnimConstants.meritOn) {
            meritSkeleton.setAnimation(Constants.pauseAnimConstants.meritOnIdle, -1);
        } else if (event == Constants.pauseAnimConstants.meritOff) {
            meritSkeleton.setAnimation(Constants.pauseAnimConstants.meritOffIdle, -1);
        } else if (event == Constants.pauseAnimConstants.leaderBoardPressed) {
            // Leaderboard and achievements presses only return the merit panel to its open idle
            // loop here.
            meritSkeleton.setAnimation(Constants.pauseAnimConstants.meritOnIdle, -1);

        } else if (event == Constants.pauseAnimConstants.achievementsPressed) {
            meritSkeleton.setAnimation(Constants.pauseAnimConstants.meritOnIdle, -1);
        } else if (event == Constants.pauseAnimConstants.quit) {
            // Quit confirmation; isQuitting was already set by the tap, so an answer of 0 takes
            // the quit path in onCommand.
            inputEnabled = false;
            PlatformService.showDialogWithButtons(1, LocalizationManager.translate("Quit") + "?",
                    LocalizationManager.translate("All your unsaved progress will be lost.")
                            + LocalizationManager.translate("Do you wish to quit?"),
                    new String[]{"Yes", "No"});
        }
    }

    /**
     * Formats the count of the active bag item; a count of exactly 9999 is shown as the single
     * character ` instead of a number.
     */
    public final String getCurrentStoneText() {
        int quantity = PlayerBagPack.getCount(PlayerBagPack.getActive());
        return quantity != 9999 ? Utility.formatCount(quantity) : "`";
    }

    /**
     * Main panel idle loop, used after the enter animation and after a declined dialog.
     */
    public final void resetMainAnimation() {

        mainSkeleton.setAnimation(Constants.pauseAnimConstants.mainIdle, -1);
    }

    /**
     * A null skeleton registers nothing, and a null attachment name registers only the slot;
     * registering the same slot again overwrites it with the same Slot.
     */
    public final void registerSlotAndAttachment(SpineSkeleton spine, String slotName, String name) {
        if (spine != null) {
            Slot slot = spine.skeleton.findSlot(slotName);
            slotsByName.put(slotName, slot);
            if (name != null) {
                Attachment attachment = spine.skeleton.getAttachment(slotName, name);
                attachmentsByName.put(name, attachment);
            }
        }
    }


    /**
     * Looks up the slot by slot name and the attachment by attachment name, so both must have been
     * registered by loadSkeletons; for example, ("stone", "axe") puts the axe attachment into the
     * stone slot.
     */
    public final void setSlotAttachment(String slotKey, String attachmentKey) {
        ((Slot) (slotsByName.get(slotKey))).setAttachment((Attachment) (attachmentsByName.get(attachmentKey)));
    }

    /**
     * The string "null" from PlayerBagPack.getActive leaves the stone slot unchanged; any other
     * value must be an attachment name registered for that slot.
     */
    public final void updateStoneAttachment() {
        String currentStone = PlayerBagPack.getActive();
        switch (currentStone) {

            case "null":
                break;
            default:
                setSlotAttachment("stone", currentStone);
                break;
        }
    }

    /**
     * These static getters read the field when called, which is how the Runnable posted in onDraw
     * reaches the skeletons as they are when it runs.
     */
    public static SpineSkeleton getMeritSkeleton(ScreenPause p) {
        return p.meritSkeleton;
    }

    public static SpineSkeleton getMainSkeleton(ScreenPause p) {
        return p.mainSkeleton;
    }

    public static SpineSkeleton getSettingsSkeleton(ScreenPause p) {
        return p.settingsSkeleton;
    }

}
