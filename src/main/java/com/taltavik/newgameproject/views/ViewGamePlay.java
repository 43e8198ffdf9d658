/*
 * Runs a level of gameplay. The level's shared state lives in static fields: the player, the
 * health bars, the pet manager, the quick shop and the set of modal screens. activeScreen sets the
 * mode. While it is null, onStart advances the world through updateGameplay, render2D draws the
 * HUD and touches reach the controller. While it is set, that screen receives the update, draw and
 * most of the input. Screens change through setScreen, except for the loading screen, which
 * showLoadingScreen installs directly from the constructor. Death leads either to respawnPlayer
 * and resetLevelState or through showSaveMe to an ad or the game-over screen, and a win goes
 * through onLevelClear.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugFreeScroller;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.CamShakeSpine;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.EntityLifecycleListener;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.SnowGenerator;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.cinematic.CinematicManager;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.decorations.DecorationAnimation;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.newgameproject.AboveGUIEntitiy;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.CameraObject;
import com.taltavik.newgameproject.ConfettiGenerator;
import com.taltavik.newgameproject.EmptyObject;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.HealthBar;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelClearDoor;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelWaves;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.OfflineLevelWallet;
import com.taltavik.newgameproject.ScreenSaveYourProgress;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.Stream;
import com.taltavik.newgameproject.TutorialPanel;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.bullets.BulletPool;
import com.taltavik.newgameproject.collectibles.Fruit;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.dynamicShop.DynamicPackScreen;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.hud.HUDContainerBagPack;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.hud.QuickShop;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.newgameproject.levelchallenges.LevelChallengeManager;
import com.taltavik.newgameproject.misccharacters.CheckPointCharacter;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerPetManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.player.WaveClearObject;
import com.taltavik.newgameproject.screens.ScreenAdjustControls;
import com.taltavik.newgameproject.screens.ScreenBooster;
import com.taltavik.newgameproject.screens.ScreenGameOver;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.screens.ScreenNoInternet;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.screens.ScreenReset;
import com.taltavik.newgameproject.screens.ScreenSaveMe;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Iterator;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.platform.DictionaryKeyValue;

public class ViewGamePlay extends GameView implements EntityLifecycleListener {
    /**
     * Read without a null check by respawnPlayer and resetLevelState, so those need it set.
     * onLivesExhausted catches the failure, and drawDebugInfo returns early when it is null.
     */
    public static Player player;
    public static HealthBar healthBar;
    public static HealthBar secondaryHealthBar;
    public static PlayerPetManager petManager;
    /**
     * Only ever cleared in this class: by showLoadingScreen, retryLevel, resetLevelState,
     * resetStatics and deallocate.
     */
    public static boolean playerDied;
    public static QuickShop quickShop;
    public static boolean hasStarted;
    /**
     * render2D puts this back to 100 at the start of every frame.
     */
    public static int screenAlpha = 100;
    public static Screen lastScreen, secondaryScreen;
    /**
     * Set by the constructor before showLoadingScreen runs. createScreens, setScreen and
     * showLoadingScreen all pass it on or call through it.
     */
    public static ViewGamePlay instance;
    /**
     * Holds the value given to setLoadTime divided by 1000. Only the debug build draws it, as LOAD
     * TIME.
     */
    public static long loadTime;
    /**
     * Raised by one on each retryLevel and reported as "attempt" in the PlayerDie event.
     */
    public static int attemptCount;

    /**
     * Restarted in the constructor and ticked once per updateGameplay call.
     */
    public static Timer globalTimer = new Timer(1.0F);
    public static CameraObject cameraObject;
    public static SnowGenerator snowGenerator;
    /**
     * Counts updateGameplay calls made while no screen is open. drawDebugInfo divides it by 60 to
     * show the time spent.
     */
    public static long elapsedTicks;
    /**
     * drawDebugText draws only while debugLabel is non-null, and clears the label once debugTimer
     * ticks.
     */
    public static String debugLabel, debugText;
    public static float debugValue;
    /**
     * The one modal screen that takes over update, draw and input. Null means live gameplay.
     */
    public static Screen activeScreen;
    public static Screen overlayScreen;
    public static Screen dialogScreen;
    public static Screen shopScreen;
    public static Screen pauseScreen;
    public static Screen gameOverScreen;
    public static Screen levelClearScreen;
    public static Screen adjustControlsScreen;
    public static ScreenSaveMe saveMeScreen;
    public static ScreenReset resetScreen;
    public static ScreenBooster boosterScreen;
    public static int dieAdImpressions = 0;
    public static int checkpointIndex = 0;
    /**
     * Decides when drawDebugText drops debugLabel. It is ticked only while the label is being
     * drawn.
     */
    public static Timer debugTimer = new Timer(1.0F);
    public static ScreenNoInternet noInternetScreen;
    public TutorialPanel tutorialPanel;
    /**
     * Re-entry guard for {@link #releaseSubViews()}
     */
    public boolean isClosing = false;
    /**
     * onStart runs its offline and no-internet checks only on frames where this timer's tick
     * returns true.
     */
    public final Timer offlineCheckTimer = new Timer(2f);
    public GUIObject nextButton;
    /**
     * Lets onStart take a level from the offline wallet at most once per view, the first time a
     * timed check finds no network.
     */
    public boolean offlineCheckPending;
    /**
     * Number of levels in the offline wallet, read once at construction. onStart shows the
     * no-internet screen only when it is zero or less.
     */
    public int offlineWalletValue;
    /**
     * True until ScreenLoading has the map and camera ready.
     */
    public boolean loadingLevel = true;
    /**
     * When set, the level starts straight after loading without the booster screen.
     */
    public boolean skipBoosterScreen;

    /**
     * The order matters here. Static counters and level state are reset, instance is set, and only
     * then is the loading screen shown, because showLoadingScreen passes instance to ScreenLoading
     * and sends analytics through it.
     */
    public ViewGamePlay() {
        super("ViewGamePlay");

        elapsedTicks = 0;
        checkpointIndex = 0;
        // Turns on tracking of disposable lists. deallocate later frees them through
        // ListsToDisposeLists.disposeAll.
        ListsToDisposeLists.enabled = true;

        Game.screenOpen = false;
        LevelWaves.reset();
        WaveClearObject.initInstances();
        cameraObject = null;

        // retryLevel switches to view 500, the same id, so a retry comes back to this kind of
        // view.
        viewId = 500;
        instance = this;
        PlayerProfile.resetLevelCounters();
        Enemy.deallocateCSV();

        petManager = new PlayerPetManager();
        quickShop = new QuickShop();
        // The loading screen becomes activeScreen, so onStart updates that screen rather than the
        // world until it is replaced.
        showLoadingScreen();
        globalTimer.restart();
        GameGDX.instance.showInterstitial();
        PlayerProfile.unusedCounter = 0;

        if (Game.showNextButton) {
            int width = GameManager.screenWidth;
            // Both numeric placement values are a fifth of the screen width. A width of 1280 gives
            // 256 for each.
            nextButton = GUIObject.createText(666, "NEXT", (int) (width * 0.2f), (int) (width * 0.2f), 100, 25);
        }

        // A failure loading the remote config is printed and construction goes on. The wallet
        // values read below then come from whatever the wallet already holds.
        try {
            OfflineLevelWallet.loadRemoteConfig(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restarting the timer delays the first offline check until the timer ticks.
        // offlineCheckPending allows one wallet use.
        offlineCheckTimer.restart();
        offlineCheckPending = true;
        offlineWalletValue = OfflineLevelWallet.getLevelsInWallet();

    }

    /**
     * Nulls the screen, player, HUD and instance references without calling release or dispose on
     * them, unlike releaseStatic. noInternetScreen is left as it is.
     */
    public static void resetStatics() {
        activeScreen = null;
        overlayScreen = null;
        dialogScreen = null;
        shopScreen = null;
        pauseScreen = null;
        gameOverScreen = null;
        levelClearScreen = null;
        adjustControlsScreen = null;
        saveMeScreen = null;
        resetScreen = null;
        boosterScreen = null;
        player = null;
        healthBar = null;
        secondaryHealthBar = null;
        petManager = null;
        playerDied = false;
        lastScreen = null;
        secondaryScreen = null;
        instance = null;
        quickShop = null;
    }

    /**
     * Builds the PlayerDie analytics payload. Any exception, including one from a null player or a
     * missing level, is caught and only logged as a warning, so the event is dropped.
     */
    public static void onLivesExhausted() {
        try {
            DictionaryKeyValue pard = new DictionaryKeyValue();
            pard.put("lives", PlayerProfile.getCurrentLives() + "");
            // Currency slot 1 is sent as "currency" and slot 0 as "currencyPremium".
            // logHomePressed uses the same mapping.
            pard.put("currency", PlayerWallet.getCurrency(1) + "");
            pard.put("currencyPremium", PlayerWallet.getCurrency(0) + "");
            // The level key is added only when there is a current level. Without one, the event
            // still goes out without it.
            if (LevelInfo.getCurrentLevel() != null) {
                pard.put("level", LevelInfo.getCurrentLevel().getCompactTitle() + "");
            }
            pard.put("unlockedLevel", LevelInfo.getLastLevelUnlocked());
            pard.put("playerPosition", player.position);
            pard.put("attempt", attemptCount);
            AnalyticsManager.logEvent("PlayerDie", pard, false);
        } catch (Exception e) {
            Debug.logWarning("Error while logging event");
        }
    }

    /**
     * Logs a currency-source event. count is sent as a string, and currencyName is always the
     * literal "currency". Failures are printed and swallowed.
     */
    public static void logCurrencySource(String place, int count, String levelID) {
        try {
            DictionaryKeyValue pard = new DictionaryKeyValue();
            pard.put("place", place);
            pard.put("count", count + "");
            pard.put("currencyName", "currency");
            pard.put("level", levelID);
            AnalyticsManager.logEvent("currencySource", pard, false);
        } catch (Exception e) {e.printStackTrace(); }
    }

    public static ViewGamePlay getInstance() {
        return instance;
    }

    /**
     * Creates a fresh map instance, clears its names, and loads the current level's map file with
     * EntityCreatorJA3 as the entity creator.
     */
    public static void loadLevelMap() {
        PolygonMap m = PolygonMap.createInstance();
        PolygonMap.getInstance().clearNames();
        m.loadMap(101, new String[]{LevelInfo.getMapFilePath(LevelInfo.getCurrentLevel())}, null, ".tex", "gameData", new EntityCreatorJA3());
    }

    /**
     * Despite its name, this loads gameplay bitmaps and bullet pool sizes rather than clearing
     * anything.
     */
    public static void clearCaches() {
        BitmapCacher.loadGameplayBitmaps();
        BulletPool.loadPoolSizes();
    }

    /**
     * Each screen receives instance, so a view must already exist. Calling this again replaces the
     * references without releasing the older screens.
     */
    public static void createScreens() {
        pauseScreen = new ScreenPause(401, instance);
        gameOverScreen = new ScreenGameOver(405, instance);
        levelClearScreen = new ScreenLevelClear(404, instance);
        adjustControlsScreen = new ScreenAdjustControls(403, instance);
        resetScreen = new ScreenReset(406, instance);
        boosterScreen = new ScreenBooster(418, instance);
        saveMeScreen = new ScreenSaveMe(419, instance);
        noInternetScreen = new ScreenNoInternet(420, instance);
    }

    public static Player getPlayer() {
        return player;
    }

    /**
     * Puts the level back into a playable state after a death, using the checkpoint's saved bag
     * data and rewinding cinematics, camera, sounds and challenges.
     */
    public static void resetLevelState() {
        player.setInputLocked(false);
        player.windOffset.posX = 0;
        player.windOffset.posY = 0;
        playerDied = false;
        Stream.resetForce();
        PlayerBagPack.restoreCounts(CheckPointCharacter.savedBagItems);
        PlayerBagPack.restoreSelection(CheckPointCharacter.savedBagData, CheckPointCharacter.savedBagCount);
        // The string "null" from getActive marks no active bag item. In that case the buttons are
        // hidden and the bag HUD hides after a delay. Any other value restores the default button
        // state.
        switch (PlayerBagPack.getActive()) {
            case "null":
                ControllerManager.setButtonStateHidden();
                HUDContainerBagPack.getInstance().hideAfterDelay();
                break;

            default:
                ControllerManager.setButtonStateDefault();
                break;
        }
        LevelChallengeManager.resetAll();
        BoosterManager.deactivateAll();
        CameraController.stopShake();

        // Every active cinematic is sought back to time 0, so scripted sequences replay from their
        // start.
        for (Object key : CinematicManager.activeCinematics.keys()) {
            ((Cinematic) CinematicManager.activeCinematics.get((Integer) key)).seekTo(0);
        }
        // Map entities are reset only for levels without a custom map. Custom-map levels keep
        // their entity state.
        if (!LevelInfo.hasCustomMap(LevelInfo.getCurrentLevel().getLevelId())) {
            PolygonMap.getInstance().resetEntities();
        }

        SoundManager.stopAllSounds();
        CameraController.resumeScrolling();
        // Camera scrolling resumes on the player before the current camera node is reactivated, so
        // the node applies to the restored target.
        CameraController.setTarget(player);
        CameraController.reactivateCurrentNode(CameraController.getCurrentNode());
        PlayerProfile.incrementBonusCount();
        ViewGamePlay.player.isDisabled = false;
        // Within this loop, only EmptyObjects with moveWithPlayer are moved to the player's
        // position and put back in the grid with updateGridFor.
        Iterator<Entity> it = new Iterator(PolygonMap.getInstance().entityList.list.iterator());
        while (it.moveNext()) {
            Entity entity = it.getCurrent();
            if (entity instanceof EmptyObject) {
                if (((GameObject) entity).moveWithPlayer) {
                    ((GameObject) entity).position.posX = ViewGamePlay.player.position.posX;
                    ((GameObject) entity).position.posY = ViewGamePlay.player.position.posY;
                    PolygonMap.getInstance().updateGridFor((GameObject) entity);
                    ((GameObject) entity).updateChildren();
                }
            }
        }
    }

    /**
     * With DDA quick respawn, only the player's animation states are reset, and the method returns
     * before resetLevelState. Otherwise the player is rebuilt at the checkpoint and the level
     * state is reset.
     */
    public static void respawnPlayer() {
        if (DDA.isQuickRespawn()) {
            ViewGamePlay.player.resetAnimationStates();
            return;
        }
        else {
            player.resetGameObject();
            // Both maximum and current HP go back to Player.baseHealth, so any health change from
            // this attempt is discarded.
            player.maxHP = Player.baseHealth;
            player.currentHP = Player.baseHealth;
            player.position.posX = CheckPointCharacter.cachedX;
            player.position.posY = CheckPointCharacter.cachedY;
            player.facingDirection = CheckPointCharacter.cachedLevel;
            ViewGamePlay.player.movingDirection = ViewGamePlay.player.facingDirection;
            // The grid is updated right after the position changes and before the animation and
            // collision updates, so lookups see the checkpoint position.
            PolygonMap.getInstance().updateGridFor(player);
            player.animation.update();
            player.collision.update();
            // Starts invulnerability on the respawned player before its children are updated.
            player.startInvulnerability();
            player.updateChildren();
        }
        resetLevelState();
    }

    /**
     * The bag is saved and the level counters restored before the view switch, so the rebuilt view
     * starts from them. The resets after the switch clear death, lighting and camera shake.
     */
    public static void retryLevel() {
        attemptCount++;
        PolygonMap.getInstance().clearNames();
        PlayerBagPack.save();
        PlayerProfile.restoreLevelCounters();
        SoundManager.stopAllSounds();
        Game.switchViewDirectly(500);
        playerDied = false;
        Lights.reset();
        CameraController.stopShake();
    }

    /**
     * If lastScreen is null, setScreen takes this as a return to live gameplay.
     */
    public static void resumeLastScreen() {
        setScreen(lastScreen);
    }

    public static void showAdBeforeGameOver() {
        // afterAdAction 52 is set before an ad is shown. The game-over screen is set here only
        // when neither the start ad nor the middle ad is available.
        if (Game.isAdEnabled() && !Game.startAdis && AdManager.isAdAvailable("start")) {
            Game.afterAdAction = 52;
            AdManager.showAd("start");
            // Only after the start ad are the middle and end ads cached. Showing the middle ad
            // caches nothing.
            AdManager.cacheAd("middle");
            AdManager.cacheAd("end");
        } else if (Game.isAdEnabled() && !Game.startAdis && AdManager.isAdAvailable("middle")) {
            Game.afterAdAction = 52;
            AdManager.showAd("middle");
        } else {
            showGameOverScreen();
        }
    }

    /**
     * Releases every static screen, the player, the sub-views, the health bars and the pet
     * manager, then nulls each. noInternetScreen is freed with deallocate instead of release, and
     * health bars with dispose.
     */
    public static void releaseStatic() {
        if (activeScreen != null) {
            activeScreen.release();
        }
        activeScreen = null;
        if (dialogScreen != null) {
            dialogScreen.release();
        }
        dialogScreen = null;
        if (shopScreen != null) {
            shopScreen.release();
        }
        shopScreen = null;
        if (pauseScreen != null) {
            pauseScreen.release();
        }
        pauseScreen = null;
        if (gameOverScreen != null) {
            gameOverScreen.release();
        }
        gameOverScreen = null;
        if (levelClearScreen != null) {
            levelClearScreen.release();
        }
        levelClearScreen = null;
        if (adjustControlsScreen != null) {
            adjustControlsScreen.release();
        }
        adjustControlsScreen = null;
        if (resetScreen != null) {
            resetScreen.release();
        }
        resetScreen = null;
        if (overlayScreen != null) {
            overlayScreen.release();
        }
        overlayScreen = null;
        if (saveMeScreen != null) {
            saveMeScreen.release();
        }
        saveMeScreen = null;
        if (boosterScreen != null) {
            boosterScreen.release();
        }
        boosterScreen = null;

        if (noInternetScreen != null) {
            noInternetScreen.deallocate();
        }
        noInternetScreen = null;

        if (lastScreen != null) {
            lastScreen.release();
        }
        lastScreen = null;
        if (secondaryScreen != null) {
            secondaryScreen.release();
        }
        secondaryScreen = null;
        if (player != null) {
            player._deallocateClass();
        }
        player = null;

        // releaseSubViews runs before instance is nulled, because it is reached through instance.
        if (instance != null) {
            instance.releaseSubViews();
        }
        instance = null;

        if (healthBar != null) {
            healthBar.dispose();
        }
        healthBar = null;
        if (secondaryHealthBar != null) {
            secondaryHealthBar.dispose();
        }
        secondaryHealthBar = null;

        if (petManager != null) {
            petManager.release();
        }
        petManager = null;
    }

    public static void showGameOverScreen() {
        setScreen(gameOverScreen);
    }

    /**
     * Integer division truncates: 2500 becomes 2 and 999 becomes 0.
     */
    public static void setLoadTime(long time) {
        loadTime = time / 1000;
    }

    /**
     * Fruit and level progress are saved first in every mode. The completion, wallet and unlock
     * steps run only outside special mode. The ad or clear-screen choice comes last.
     */
    public static void onLevelClear() {
        Fruit.saveCountInStorage();
        PlayerProfile.saveLevelProgress();
        Level level = LevelInfo.getCurrentLevel();

        if (!LevelInfo.isSpecialMode) {
            ScreenLevelClear.logLevelClear();
            PlayerProfile.setProloguePlayed(true);
            LevelInfo.completeCurrentLevel();
            // Levels are added to the offline wallet only while a network connection is present.
            if (Utility.isNetworkConnected()) {
                OfflineLevelWallet.addLevelsToWallet();
            }
            // isCompleted is read after completeCurrentLevel. A completed level unlocks the next
            // bonus level unless it is the last bonus one.
            if (level.isCompleted) {
                if (!LevelInfo.isLastBonusLevel(level)) {
                    LevelInfo.unlockNextBonusLevel();
                }
            } else {
                // Outside that branch, the next level unlocks only below lastLevelIndex. With
                // lastLevelIndex 10, level 9 unlocks the next one and level 10 unlocks nothing.
                if (level.getLevelId() < LevelInfo.lastLevelIndex) {
                    LevelInfo.unlockNextLevel();
                }
            }
        }
        // The level-clear ad uses afterAdAction 53 and also needs endAdis false. The clear
        // screen is set here only when neither ad is available.
        if (Game.isAdEnabled() && !Game.startAdis && !Game.endAdis && AdManager.isAdAvailable("start")) {
            Game.afterAdAction = 53;
            AdManager.showAd("start");
            AdManager.cacheAd("middle");
            AdManager.cacheAd("end");
        } else if (Game.isAdEnabled() && !Game.startAdis && !Game.endAdis && AdManager.isAdAvailable("middle")) {
            Game.afterAdAction = 53;
            AdManager.showAd("middle");
        } else {
            setScreen(levelClearScreen);
        }
    }

    /**
     * The flag is only ever set to true here. Passing false leaves whatever value the reset screen
     * already had.
     */
    public static void showResetScreenWithFlag(boolean checkPointPending) {
        if (checkPointPending) {
            resetScreen.checkPointPending = true;
        }
        setScreen(resetScreen);
    }

    /**
     * With a current level and attemptCount at or above freeSaveFlag, the player goes to the ad or
     * game-over path. With freeSaveFlag 2, attempts 2 and 3 take that path and attempt 1 gets the
     * save-me screen. With no current level, the save-me screen is always shown.
     */
    public static void showSaveMe() {
        if (LevelInfo.getCurrentLevel() != null && ScreenSaveMe.attemptCount >= ScreenSaveMe.freeSaveFlag) {
            showAdBeforeGameOver();
        } else {
            setScreen(saveMeScreen);
        }
    }

    /**
     * Switching screens calls onResume on the screen being left and onPause on the one arriving. A
     * null screen clears Game.screenOpen and returns to live gameplay, which analytics reports as
     * "gameplayScreen". An analytics failure, such as a null instance, is caught after
     * activeScreen has already changed.
     */
    public static void setScreen(Screen screen) {
        if (activeScreen != null) {
            activeScreen.onResume();
        }
        if (screen != null) {
            screen.onPause();
        } else {
            Game.screenOpen = false;
        }
        activeScreen = screen;

        try {
            String title = (screen == null) ? "gameplayScreen"
                    : screen.name;
            instance.sendViewAnalytics(instance.place, title);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * One gameplay step. Entities and GUI entities update first, then the camera follows, then
     * collisions are checked, and the HUD and global timer come last. LaserBeam statics are reset
     * before entity updates and the laser sound is updated after collisions.
     */
    public static void updateGameplay() {
        // elapsedTicks and the wave system advance only while no screen is open. The rest of the
        // step runs either way.
        if (activeScreen == null) {
            elapsedTicks++;
            LevelWaves.update();
        }
        DDA.updateHurtTimer();
        if (snowGenerator != null) {
            // Errors from the snow generator are swallowed, so a snow failure costs only that
            // frame's snow.
            try {
                snowGenerator.update();
            } catch (Exception e) {

            }
        }
        LaserBeam.resetStatics();
        // petManager is dereferenced without a check, so this step needs it set.
        petManager.applyTransfer();
        ControllerManager.updateTapToHolds();
        PolygonMap.getInstance().updateEntities();
        PolygonMap.getInstance().updateGuiEntities();
        CameraController.updateCamera();
        CollisionManager.checkCollisions();
        LaserBeam.updateLaserSound();
        HUDManager.update();
        globalTimer.tick();
    }

    /**
     * With a screen open, only that screen's background is drawn. Otherwise the map's debug paint
     * and the snow are drawn, and snow errors are ignored.
     */
    @Override
    public void renderGui(PolygonSpriteBatch polygonSpriteBatch, float deltaTime) {
        // For debug
        if (player != null) {
            DebugScreenDisplay.addValue("drawOrder", player.drawOrder);
        }

        if (activeScreen != null) {
            activeScreen.drawBackground(polygonSpriteBatch);
        } else {
            PolygonMap.getInstance().paintDebug(polygonSpriteBatch);
            if (snowGenerator != null) {
                try {
                    snowGenerator.draw(polygonSpriteBatch);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    /**
     * Standard alpha blending is set each frame before any GUI drawing.
     */
    @Override
    public void render2D(PolygonSpriteBatch polygonSpriteBatch) {

        screenAlpha = 100;
        polygonSpriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        if (activeScreen == null) {
            // A camera object, when present, paints the GUI instead of the health bar, controls,
            // challenges, HUD, top bar, quick shop and debug text.
            if (cameraObject != null) {
                cameraObject.paintOnGUI(polygonSpriteBatch);
            } else {
                // Only one health bar is drawn. The secondary bar appears only when the primary
                // one is null.
                if (healthBar != null) {
                    healthBar.render(polygonSpriteBatch);
                } else if (secondaryHealthBar != null) {
                    secondaryHealthBar.render(polygonSpriteBatch);
                }
                ControllerManager.paint(polygonSpriteBatch);
                LevelChallengeManager.paintChallengeGUI(polygonSpriteBatch);

                HUDManager.draw(polygonSpriteBatch);
                // The top bar is centred horizontally 5 units from the edge: with width 1280 and a
                // 400-wide bitmap, x is 640 minus 200, so 440.
                Bitmap.drawBitmap(polygonSpriteBatch, BitmapCacher.topBarBitmap, GameManager.screenWidth / 2 - BitmapCacher.topBarBitmap.getWidth() / 2, 5.0F);
                quickShop.drawAll(polygonSpriteBatch);
                PolygonMap.getInstance().paintGUI(polygonSpriteBatch);
                CameraController.drawDebugOverlay(polygonSpriteBatch);
                drawDebugText(polygonSpriteBatch);

                if (Debug.topLevelDebug) {
                    Bitmap.drawText(polygonSpriteBatch, "LOAD TIME " + loadTime, GameManager.screenWidth / 2, GameManager.screenHeight / 2);
                }

            }

            // The NEXT button is drawn whenever it exists and no screen is open, even when a
            // camera object is painting the GUI.
            if (nextButton != null) {
                nextButton.paintOpaque(polygonSpriteBatch);
            }

        } else {
            CameraController.drawDebugOverlay(polygonSpriteBatch);
            activeScreen.drawOverlay(polygonSpriteBatch);
        }

        // Confetti and the debug overlays are drawn after either branch, so they sit above screens
        // as well as gameplay.
        ConfettiGenerator.getInstance().paint(polygonSpriteBatch);
        DDA.drawDebugInfo(polygonSpriteBatch);
        LevelWaves.drawDebug(polygonSpriteBatch);
        drawDebugInfo(polygonSpriteBatch);

    }

    @Override
    public void onBack() {

    }

    /**
     * An open screen receives the press as onPointerMove. The controller also gets it when no
     * screen is open or when the open screen's id is 403, the id createScreens gives
     * ScreenAdjustControls.
     */
    @Override
    public void onTouchDown(int pointerId, int x, int y) {
        if (activeScreen != null) {
            activeScreen.onPointerMove(pointerId, x, y);
        }

        if (activeScreen == null || activeScreen.screenId == 403) {
            ControllerManager.onTouchDown(pointerId, x, y);
        }


    }

    /**
     * Touching the NEXT button clears the level at once and stops here. Otherwise an open screen
     * takes the event as onPointerUp and consumes it. With no screen, the HUD, quick shop,
     * controller, tutorial panel and handleTapAt all see it in that order.
     */
    @Override
    public void onTouchDragged(int pointerId, int x, int y) {
        if (nextButton != null && nextButton.isTouched(x, y)) {
            onLevelClear();
            return;
        }
        if (Debug.topLevelDebug && activeScreen == null) {
            CinematicManager.selectAt(pointerId, x, y);
        }

        if (activeScreen != null) {
            activeScreen.onPointerUp(pointerId, x, y);
            return;
        }

        HUDManager.handleTouch(x, y);
        quickShop.handleTouch(x, y);
        if (activeScreen == null || activeScreen.screenId == 403) {
            ControllerManager.onTouchDragged(pointerId, x, y);
        }
        checkTutorialTap(x, y);
        handleTapAt(x, y);


    }

    /**
     * An open screen gets the release as onPointerCancel and consumes it. Otherwise the HUD
     * handles it, and the controller does too unless the debug free scroller is active.
     */
    @Override
    public void onTouchUp(int pointerId, int x, int y) {
        if (activeScreen != null) {
            activeScreen.onPointerCancel(pointerId, x, y);
            return;
        }
        HUDManager.handleTouchRelease(x, y);

        if (!DebugFreeScroller.active) {
            ControllerManager.onTouchUp(pointerId, x, y);
        }

    }

    @Override
    public void onPointerMoved(int x, int y) {
    }

    @Override
    public void load() {

    }

    /**
     * The outgoing activeScreen is recorded in GameView.currentScreen before the switch.
     */
    @Override
    public void onScreenChanged(Screen screen) {
        GameView.currentScreen = activeScreen;
        setScreen(screen);
    }

    @Override
    public void onStart() {
        // In builds with an object pool, the number of free VFX and AdditiveVFX objects is posted
        // to the debug display each frame.
        if (GameObject.pool != null) {
            DebugScreenDisplay.addValue("VFXPool", GameObject.pool.getAvailableCount(VFX.class));
        }
        if (GameObject.pool != null) {
            DebugScreenDisplay.addValue("AdditiveVFXPool", GameObject.pool.getAvailableCount(AdditiveVFX.class));
        }


        // An open screen's resetScreen call replaces the gameplay step, so the world is frozen
        // while a screen is shown.
        if (activeScreen != null) {
            activeScreen.resetScreen();
        } else {
            updateGameplay();
        }

        ConfettiGenerator.getInstance().update();
        OfflineLevelWallet.recheckAdBlocker();
        // The offline checks run only on timer ticks with no screen open.
        if (offlineCheckTimer.tick() && activeScreen == null) {
            // The no-internet screen needs the wallet enabled, an empty wallet snapshot and no ad
            // state showing. Then the level id must be above showAfterLevel: with showAfterLevel
            // 3, level 4 shows it and level 3 does not. An exception such as a missing current
            // level is printed.
            if (OfflineLevelWallet.enabled && offlineWalletValue <= 0 && !Game.startAdis && !AdManager.isAdShowing() && !Game.adShowing) {
                try {
                    if (LevelInfo.getCurrentLevel().getLevelId() > OfflineLevelWallet.showAfterLevel) {
                        setScreen(noInternetScreen);
                    }
                }

                catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // The first check that finds no network spends one level from the wallet and clears
            // the pending flag, so later offline ticks spend nothing.
            if (!Utility.isNetworkConnected() && offlineCheckPending) {
                offlineCheckPending = false;
                OfflineLevelWallet.useLevelFromWallet();
            }
        }

    }

    /**
     * The camera moves to the named entity when it exists, and an error is shown when it does not.
     * An open screen receives the name through onMessage either way.
     */
    @Override
    public void onUserInput(int targetId, String targetName) {
        Entity target = PolygonMap.namedEntities.get(targetName);
        if (target == null) {
            GameError.showError("Entity Not Found: " + targetName);
        } else {
            CameraController.setTarget(target);
        }
        if (activeScreen != null) {
            activeScreen.onMessage(targetName);
        }
    }

    /**
     * Data events reach only an open screen. During live gameplay they are dropped.
     */
    @Override
    public void onDataEvent(int id, int sender, String[] args) {
        if (activeScreen != null) {
            activeScreen.onCommand(id, sender, args);
        }
    }

    /**
     * Logs a HomePressed event with the place, the current screen name ("Game" when none is open)
     * and both currency balances. Failures are printed, or logged as a warning if printing fails.
     */
    public void logHomePressed()
    {
        try {
            DictionaryKeyValue pard = new DictionaryKeyValue();
            pard.put("place", place);
            if (activeScreen == null)
            {
                pard.put("ScreenName", "Game");
            }
            else
            {
                pard.put("ScreenName", activeScreen.name);
            }

            pard.put("currency", PlayerWallet.getCurrency(1) + "");
            pard.put("currencyPremium", PlayerWallet.getCurrency(0) + "");
            AnalyticsManager.logEvent("HomePressed", pard, false);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            }
            catch (Exception e2) {
                Debug.logWarning("Error while logging event");
            }
        }
    }

    /**
     * Drawn only in the top-level debug build while debugLabel is set. Null text prints as "null"
     * through string concatenation. The label is cleared on a debugTimer tick, except during a
     * Spine camera shake.
     */
    public final void drawDebugText(PolygonSpriteBatch polygonSpriteBatch) {
        if (debugLabel != null && Debug.topLevelDebug) {
            Bitmap.drawText(polygonSpriteBatch, debugText + "", GameManager.screenWidth * 0.1f, GameManager.screenHeight * 0.05f);
            Bitmap.drawText(polygonSpriteBatch, debugLabel + ": " + debugValue, GameManager.screenWidth * 0.1f, GameManager.screenHeight * 0.1f);
            if (debugTimer.tick() && !CamShakeSpine.shaking) {
                debugLabel = null;
            }
        }
    }

    @Override
    public void onEntityEvent(int eventId, Entity source, Object[] params) {
        Debug.logWarning("Event " + eventId + " from " + source.getUID());
    }

    @Override
    public void onEntityDestroyed(Entity entity) {
        Debug.logWarning("Entity Destroy Event " + entity.getUID());
    }

    @Override
    public void onEntityCreated(Entity entity) {
        Debug.logWarning("Entity Create Event " + entity.getUID());
    }

    /**
     * Called by onTouchDragged after the tutorial check. It has no body.
     */
    public final void handleTapAt(int x, int y) {
    }

    /**
     * Tears down the view's resources. Statics and flags are reset, bitmap packages and atlases
     * are disposed, sub-views and registered statics are released, then sounds are disposed.
     * BoosterManager runs in a try so that MusicManager.deallocate still runs if it fails.
     */
    @Override
    public void deallocate() {
        DDA.resetDefaults();
        DecorationAnimation.tutorialDecorations = null;
        Player.hasPendingHeal = false;
        LevelClearDoor.instance = null;
        AboveGUIEntitiy._deallocateStatic();
        SpriteVFX.deallocateVFXPool();
        Entity.stopEntityUpdateDuringWaveAnim = false;
        Entity.stopDuringPlayerDie = false;
        snowGenerator = null;
        Bitmap.disposeAllPackages();
        playerDied = false;
        Lights.reset();
        ListsToDisposeLists.disposeAll();
        Bitmap.disposeDefaultAtlases();
        Bitmap.clearPixmapAtlases();
        this.releaseSubViews();
        DeallocateStatic.deallocateAllStatics();
        SoundManager.disposeSounds();
        try {
            BoosterManager.deactivateAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        MusicManager.deallocate();

    }

    /**
     * Debug overlay with the level title and either the camera position or the
     * time spent and the player position.
     */
    public final void drawDebugInfo(PolygonSpriteBatch batch) {
        // Skipped while the debug screen display is visible, outside unlock builds, and with no
        // player. Any exception while drawing, such as a missing current level, is ignored.
        if (DebugScreenDisplay.visible) return;
        if (!Game.unlockBuildEnabled) return;


        if (player == null) return;
        try {
            Bitmap.drawPixelRectColor(batch, 0, GameManager.screenHeight - 50, 450, 50, 0, 0, 0, 100);
            String levelString = LevelInfo.getCurrentLevel().getDisplayTitle();

            Bitmap.drawTextScaled(batch, "Level: " + levelString, 0.0F, GameManager.screenHeight - 30, 1.0F);

            // In free-scroller mode the scroll object's position replaces the time and
            // player-position lines.
            if (DebugFreeScroller.active) {
                Bitmap.drawTextScaled(batch, "Camera pos: : " + DebugFreeScroller.scrollObject.position, 0.0F, GameManager.screenHeight - 50, 1.0F);
            }
            else {
                // elapsedTicks over 60 is truncated to an int before formatting: 5430 ticks gives
                // 90.
                Bitmap.drawTextScaled(batch, "Time spent: " + Time.formatMinutesSeconds((int) (elapsedTicks / 60f)), 0.0F, GameManager.screenHeight - 100, 1.0F);
                Bitmap.drawTextScaled(batch, "Player pos: " + player.position, 0.0F, GameManager.screenHeight - 50, 1.0F);
            }

        } catch (Exception ignored) {
        }
    }




    /**
     * isClosing makes a nested call during tutorial teardown return at once. The flag is cleared
     * afterwards, so later calls work again.
     */
    @Override
    public void releaseSubViews() {
        if (isClosing) return;
        isClosing = true;
        if (tutorialPanel != null) {
            tutorialPanel._deallocateClass();
        }
        tutorialPanel = null;
        isClosing = false;
    }

    /**
     * This sets activeScreen directly instead of going through setScreen. The loading screen
     * gets one onUpdate before onPause, and Game.screenOpen is left untouched.
     */
    public final void showLoadingScreen() {
        if (activeScreen != null) {
            activeScreen.onResume();
        }
        // Loading flags and lighting are reset before the new ScreenLoading is built with
        // instance, which must already be set.
        ScreenLoading.loadingActive = true;
        playerDied = false;
        Lights.reset();
        activeScreen = new ScreenLoading(400, instance);
        activeScreen.onUpdate();
        activeScreen.onPause();

        try {
            instance.sendViewAnalytics(instance.place, activeScreen.name);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Maps the open screen to an event code: DynamicPackScreen gives -1, then ids 400, 401, 404
     * and 405 give 3, 4, 5 and 6. These are the ids used for the loading, pause, level-clear and
     * game-over screens. No screen, or any other id, gives -1.
     */
    @Override
    public int getPendingEvent() {

        if (activeScreen instanceof DynamicPackScreen)
            return -1;


        if (activeScreen == null) {
            return -1;
        }
        switch (activeScreen.screenId) {

            case 400:
                return 3;


            case 401:
                return 4;
            case 404:
                return 5;
            case 405:
                return 6;




        }


        return -1;

    }

    public void showResetScreen() {
        setScreen(resetScreen);
    }

    /**
     * The rewarded "life" ad has paid out: the save-me screen continues the game with it.
     */
    public void onLifeRewardGranted() {
        // The pending reward flag is cleared even when there is no save-me screen to continue.
        PlayerProfile.pendingLifeReward = false;
        if (saveMeScreen != null) {
            saveMeScreen.continueGame();
        }
    }

    /**
     * Uses the same id-to-code mapping as getPendingEvent, but without the DynamicPackScreen
     * check. It returns -1 while ScreenSaveYourProgress is active.
     */
    @Override
    public int getState() {


        if (activeScreen == null) {
            return -1;
        }

        if (ScreenSaveYourProgress.active) {
            return -1;
        }

        switch (activeScreen.screenId) {

            case 400:
                return 3;

            case 401:
                return 4;
            case 404:
                return 5;
            case 405:
                return 6;
        }


        return -1;
    }

    @Override
    public void onKeyPressed(int keyCode) {
        // In the top-level debug build, every key press also reaches the cinematic manager first.
        if (Debug.topLevelDebug) {
            CinematicManager.onKeyEvent(keyCode);
        }

        // Key code 166 makes the HUD kill the player and consumes the key.
        if (keyCode == 166) {
                HUDManager.killPlayer();
                return;
        }

            // Other keys go to the open screen, or with no screen to the controller unless the
            // debug free scroller is active.
            if (activeScreen != null) {
                activeScreen.onKeyDown(keyCode);
            } else if (!DebugFreeScroller.active) {
                ControllerManager.onKeyDown(keyCode);
            }
    }

    /**
     * The touch is converted to world coordinates before the hit test, because the linked
     * decoration is tested in world space. Only a hit on that decoration activates the tutorial
     * panel.
     */
    public final void checkTutorialTap(int x, int y) {
        if (tutorialPanel != null) {
            float sx = com.taltavik.gamemanager.Utility.toWorldX(x);
            float sy = com.taltavik.gamemanager.Utility.toWorldY(y);
            DecorationImage img = tutorialPanel.linkedDecoration;
            if (img != null && img.containsPoint(sx, sy)) {
                tutorialPanel.tryActivate();
            }
        }
    }

    /**
     * Unlike key presses, releases reach both the open screen and the controller. The controller
     * is skipped only while the free scroller is active.
     */
    @Override
    public void onKeyReleased(int keyCode) {

            if (activeScreen != null) {
                activeScreen.onKeyUp(keyCode);
            }

            if (!DebugFreeScroller.active) {
                ControllerManager.onKeyUp(keyCode);

        }

    }

    /**
     * With a screen open, that screen's onDraw is called. With none, the pause screen is opened.
     */
    @Override
    public void onDestroy() {
        if (activeScreen != null) {
            activeScreen.onDraw();
        } else {
            setScreen(pauseScreen);
        }
    }

    /**
     * Sends the HomePressed analytics event through logHomePressed.
     */
    @Override
    public void sendHomePressedAnalytics() {
        logHomePressed();
    }


}
