/*
 * Shows a progress screen while a level loads on a background thread, then hands control to
 * gameplay. onUpdate loads the screen's own images and font and takes over the downloader's
 * progress. onPause then lays out the bar and picks a tip; it relies on the images and points that
 * onUpdate created. onResume releases everything and falls back to a "Please Wait..." message.
 * onEnter runs the level load only when called off the main thread after its first call, raising
 * the static loadProgress in fixed steps that drawOverlay turns into the fill bar. At 100 it picks
 * the next gameplay screen.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.SnowGenerator;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.LevelWaves;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.collectibles.Fruit;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewDownloader;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.platform.DictionaryKeyValue;

public class ScreenLoading extends Screen {

    /**
     * Loading progress (0..100).
     */
    public static int loadProgress = 0;

    /**
     * True while we are currently showing the loading screen.
     */
    public static boolean loadingActive = false;

    /**
     * Download progress taken over when the screen is set up; the bar never shows less than this.
     */
    public static int downloadTotal = 0;

    /**
     * ID of the thread that ran the loading.
     */
    public long loadingThreadId;

    /**
     * When true, only the "Please Wait..." message is drawn.
     */
    public boolean showingPleaseWait;

    // --- State flags ---

    public int stageCount = 3;

    /**
     * Whether one-time initialization (resume hook, level start logging) was done.
     */
    public boolean initialized = false;

    /**
     * Guard to avoid double-release.
     */
    public boolean disposing = false;

    // --- Progress / layout ---

    /**
     * Width of the bar background image.
     */
    public int barWidth;

    // --- Position state ---

    public Point barFillPosition;
    public Point barCenter;

    // --- Resources ---

    /**
     * true when assets have been loaded and configuration prepared.
     */
    public boolean assetsLoaded = false;
    public Bitmap backgroundImage;

    public Bitmap barFillImage;
    public Bitmap barBgImage;
    public Bitmap barBaseImage;

    /**
     * Barwidth times 0.001, set in layoutScreen; each completed loader pass in onEnter multiplies
     * it by 1.1.
     */
    public float progressStep;
    public GameFont tipFont;
    /**
     * Chosen by layoutScreen from the game mode; drawOverlay draws it and any extra tip above the
     * bar.
     */
    public TipMessage tipMessage;

    public TipMessage extraTipMessage;

    public ScreenLoading(int a_id, GameView a_parent) {
        super(a_id, a_parent, "ScreenLoading");
    }

    /**
     * Subtracts half the scaled text width and half the scaled line height, so the string's center
     * lands on (rx, ry).
     */
    private void drawCenteredText(PolygonSpriteBatch spriteBatch, String str, float rx, float ry, GameFont font, float scale) {
        font.drawColoredScaled(str, spriteBatch, rx - font.getTextWidth(str) / 2 * scale, ry - font.getLineHeight() / 2 * scale, 0xFF, 0xFF, 0xFF, 0xFF, scale);
    }

    /**
     * Eased value that drawOverlay moves toward loadProgress / 1.8 each frame and passes to the
     * fill bitmap draw.
     */
    public float displayProgress = 0;

    public static void reset() {

    }

    /**
     * Clears the loading flag.
     */
    public static void clearLoading() {
        loadingActive = false;
    }

    /**
     * Lives and both currency values are sent as strings; unlockedLevel and attempt go in as they
     * are. Any exception is only logged, so analytics cannot stop the load.
     */
    private void logLevelStart() {
        try {
            DictionaryKeyValue eventData = new DictionaryKeyValue();
            eventData.put("lives", PlayerProfile.getCurrentLives() + "");
            eventData.put("currency", PlayerWallet.getCurrency(1) + "");
            eventData.put("currencyPremium", PlayerWallet.getCurrency(0) + "");
            if (LevelInfo.getCurrentLevel() != null) {
                eventData.put("level", LevelInfo.getCurrentLevel().getLevelId() + "");
            }

            eventData.put("unlockedLevel", LevelInfo.getLastLevelUnlocked());
            eventData.put("attempt", ViewGamePlay.attemptCount);

            AnalyticsManager.logEvent("Level_Start", eventData, false);

        } catch (Exception e) {
            Debug.logWarning("Error while logging event");
        }
    }

    /**
     * Resets the current lives to the level's startCount; onEnter calls it only when a current
     * level exists.
     */
    public static void saveLastLevel() {
        PlayerProfile.setCurrentLives(LevelInfo.getCurrentLevel().startCount);
    }

    /**
     * Called inside the loader pass, before any sounds or bitmaps load, so level configs are in
     * place for the steps that follow.
     */
    public final void prepareLevel() {

        LevelInfo.loadLevelConfigs();

    }

    // ----------------------------------------------------------------------
    // Layout / initialization
    // ----------------------------------------------------------------------
    public final void layoutScreen() {
        // The bar sits centered at half the screen width and 92% of its height. The fill starts at
        // the left edge of barbg; for example, a 1280 wide screen with a 600 px barbg gives 640 -
        // 300 = 340.
        barCenter.setXY(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.92f);
        barFillPosition.setXY(barCenter.posX - barBgImage.getWidth() / 2, GameManager.screenHeight * 0.92f);
        barWidth = barBgImage.getWidth();

        loadProgress = 0;
        // For a 600 px bar this gives 0.6.
        progressStep = (barWidth * 0.001f);

        // Mode 1002 gets the boss tip at 23% of the width. Special mode gets the boss rush tip at
        // 2%; anything else gets the level tip. All three sit at 20% of the height.
        if (LevelInfo.gameMode != null && LevelInfo.gameMode.modeId == 1002) {
            tipMessage = TipMessage.createBossTip(tipFont, (int) (GameManager.screenWidth * 0.23f), (int) (GameManager.screenHeight * 0.20f));
        } else if (LevelInfo.isSpecialMode) {
            tipMessage = TipMessage.createBossRushTip(tipFont, (int) (GameManager.screenWidth * 0.02f), (int) (GameManager.screenHeight * 0.20f));
        } else {
            tipMessage = TipMessage.createLevelTip(tipFont, (int) (GameManager.screenWidth * 0.02f), (int) (GameManager.screenHeight * 0.20f));
        }
        tipMessage.title = "Tip : ";

        // Clearing this makes the next off-main-thread onEnter run the full load again.
        assetsLoaded = false;
    }

    // ----------------------------------------------------------------------
    // Release & lifecycle
    // ----------------------------------------------------------------------
    @Override
    public void release() {
        // The flag stops a nested or repeated call from disposing the same objects twice while
        // release is still running.
        if (disposing) {
            return;
        }
        disposing = true;

        // Each resource is nulled after release, so a second release or a later null check finds
        // nothing left to free.
        if (barFillPosition != null)
            barFillPosition.unlock();
        barFillPosition = null;
        if (barCenter != null)
            barCenter.unlock();
        barCenter = null;

        if (backgroundImage != null)
            backgroundImage.dispose();
        backgroundImage = null;
        if (barFillImage != null)
            barFillImage.dispose();
        barFillImage = null;
        if (barBgImage != null)
            barBgImage.dispose();
        barBgImage = null;
        if (barBaseImage != null)
            barBaseImage.dispose();
        barBaseImage = null;

        if (tipFont != null) {
            tipFont.dispose();
            tipFont = null;
        }

        if (tipMessage != null) {
            tipMessage.dispose();
            tipMessage = null;
        }

        if (extraTipMessage != null) {
            extraTipMessage.dispose();
            extraTipMessage = null;
        }

        super.release();
        // Cleared after super.release so a later release can run again.
        disposing = false;
    }

    @Override
    public void onPause() {
        // Requires onUpdate to have run, since layoutScreen reads barCenter, barFillPosition and
        // barBgImage.
        layoutScreen();
        loadingActive = true;
    }

    @Override
    public void onResume() {
        GameGDX.instance.platform.setFullscreen(true);
        // Set before release so drawOverlay switches to the text message instead of drawing the
        // bitmaps it frees.
        showingPleaseWait = true;
        release();
        loadingActive = false;
    }

    @Override
    public void deallocate() {
        // Posted to run on the render thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The actual deallocation happens later on the render thread, not during this
                // call.
                Deallocator.deallocate(ScreenLoading.this, null, false);
            }
        });
    }

    @Override
    public void onPointerDown(int rx, int ry) {

    }

    @Override
    public void onUpdate() {
        // Packing is off for the loading screen's own images; the loader pass in onEnter turns it
        // on only for packed gameplay bitmaps and the map.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        try {

            showingPleaseWait = false;
            BitmapCacher.initLoadingResources();

            backgroundImage = new Bitmap("Images/GUI/LoadingScreen/background.png");
            barFillImage = new Bitmap("Images/GUI/LoadingScreen/loadingframefill.png");
            barBaseImage = new Bitmap("Images/GUI/LoadingScreen/barBase.png");
            barBgImage = new Bitmap("Images/GUI/LoadingScreen/barbg.png");

            tipFont = new GameFont("fonts/tipsFont/font");

        } catch (Exception e) {
            e.printStackTrace();
        }
        barCenter = new Point();
        barFillPosition = new Point();
        // The downloader's progress becomes the floor for the bar, and the downloader is reset to
        // 0 for its next use.
        downloadTotal = (int) ViewDownloader.getProgress();
        ViewDownloader.setProgress(0);
    }

    @Override
    public void onKeyDown(int ry) {

    }

    @Override
    public void onKeyUp(int ry) {

    }

    @Override
    public void onDraw() {

    }

    @Override
    public void drawBackground(PolygonSpriteBatch spriteBatch) {
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch spriteBatch) {
        // The text is drawn at scale 1.5 with BitmapCacher's default font, only if that font
        // exists.
        if (showingPleaseWait) {
            if (BitmapCacher.defaultFont != null) {
                BitmapCacher.defaultFont.drawColoredScaled("Please Wait...", spriteBatch, GameManager.screenWidth / 2 - BitmapCacher.defaultFont.getTextWidth("Please Wait..."), GameManager.screenHeight / 2, 0xFF, 0xFF, 0xFF, 0xFF, 1.5f);
            }
            return;
        }
        // Maps 0..100 to 0..about 55.6; for example, loadProgress 25 gives about 13.9.
        float targetProgress = loadProgress / 1.8f;

        // Smoothly interpolate towards the target progress
        float lerpSpeed = 0.2f; // Increase this for faster movement
        displayProgress = Utility.lerp(displayProgress, targetProgress, lerpSpeed);

        // Ensure progress doesn't show a smaller value than download progress
        if (loadProgress < downloadTotal) {
            targetProgress = downloadTotal / 1.8f;
            displayProgress = targetProgress;
        }
        Bitmap.drawBitmap(spriteBatch, backgroundImage, GameManager.screenWidth / 2 - backgroundImage.getWidth() / 2, GameManager.screenHeight / 2 - backgroundImage.getHeight() / 2);
        // Draw order is background, bar background, fill, then bar base, so the base frame covers
        // the fill's edges.
        Bitmap.drawBitmap(spriteBatch, barBgImage, barCenter.posX - barBgImage.getWidth() / 2, barCenter.posY - barBgImage.getHeight() / 2 - 4);
        Bitmap.drawBitmapScaled(spriteBatch, barFillImage, barFillPosition.posX, barCenter.posY - barFillImage.getHeight() / 2 - 11, 0f, 0f, 0f, displayProgress, 1f);
        Bitmap.drawBitmap(spriteBatch, barBaseImage, barCenter.posX - barBaseImage.getWidth() / 2 - 1, barCenter.posY - barBaseImage.getHeight() / 2 - 14);
        if (tipMessage != null) {
            tipMessage.drawTop(spriteBatch);
        }
        if (extraTipMessage != null) {
            extraTipMessage.drawTop(spriteBatch);
        }
        // Shows the translated "Loading" label and the level title at 5% of the screen height.
        drawCenteredText(spriteBatch, LocalizationManager.translate("Loading") + ": " + LevelInfo.getCurrentLevel().getDisplayTitle(), GameManager.screenWidth / 2, (GameManager.screenHeight) * 0.05f, tipFont, 1f);
    }

    @Override
    public void onPointerMove(int rx, int ry, int pointer) {
    }

    @Override
    public void onPointerUp(int rx, int ry, int p) {
    }

    @Override
    public void onPointerCancel(int rx, int ry, int p) {
    }

    @Override
    public void onEnter() {
        // Both stay 0 when the assets are already loaded, so the load time passed on later is then
        // 0.
        long start = 0;
        long end = 0;
        // The first call only does one-time setup and returns without loading. The flag is set
        // before the loader thread starts, so that thread's own call goes on to load.
        if (!initialized) {
            initialized = true;
            PlatformService.onResume();
            logLevelStart();
            return;
        } else if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
            if (!assetsLoaded) {
                displayProgress = 0;
                loadingThreadId = Thread.currentThread().getId();
                start = System.currentTimeMillis();
                try {

                    LevelWaves.reloadConfig();
                    DDA.onLevelStart();
                    Fruit.onLevelStart();
                    prepareLevel();

                    GameGDX.instance.rendering = true;
                    Bitmap.timingEnabled = false;
                    Cinematic.initJsonReader();
                    // Each new loadProgress value is also passed to the platform, so its own
                    // progress readout follows the same steps.
                    GameGDX.instance.platform.setLoadProgress(loadProgress);
                    SoundManager.loadLevelSounds();
                    SoundManager.loadUISounds();
                    SoundManager.loadCharacterSounds();
                    loadProgress = 10;
                    GameGDX.instance.platform.setLoadProgress(loadProgress);
                    SoundManager.loadResultSounds();
                    SoundManager.loadEndSounds();
                    SoundManager.loadLoopingSounds();
                    loadProgress = 15;
                    GameGDX.instance.platform.setLoadProgress(loadProgress);
                    ViewGamePlay.clearCaches();
                    BitmapCacher.initGameplayCache();
                    BitmapCacher.loadGameplayBitmaps();
                    loadProgress = 17;
                    GameGDX.instance.platform.setLoadProgress(loadProgress);

                    // Packed bitmaps and the level map load with DEFAULT packing; everything
                    // between them uses NONE.
                    Bitmap.setPacking(Bitmap.Packing.DEFAULT);
                    BitmapCacher.loadPackedBitmaps();
                    loadProgress = 20;
                    GameGDX.instance.platform.setLoadProgress(loadProgress);
                    Bitmap.setPacking(Bitmap.Packing.NONE);
                    ViewGamePlay.createScreens();
                    loadProgress = 22;
                    GameGDX.instance.platform.setLoadProgress(loadProgress);

                    Debug.logWarning("Init Controller");
                    ControllerManager.resetController();

                    Debug.logWarning("Init HUD");
                    HUDManager.init();
                    loadProgress = 25;
                    GameGDX.instance.platform.setLoadProgress(loadProgress);
                    Debug.logWarning("Loading initializePolygonMap");
                    CameraController.resetState();
                    CameraController.resetNodes();

                    Bitmap.setPacking(Bitmap.Packing.DEFAULT);
                    ViewGamePlay.loadLevelMap();
                    CameraController.reloadMap();

                    // The controller listener is set only after the map has loaded and the player
                    // exists.
                    ControllerManager.setListener(ViewGamePlay.player);
                    // Set before the remaining steps, so a later pass skips the load even if one
                    // of the steps below throws.
                    assetsLoaded = true;
                    ViewGamePlay.instance.loadingLevel = false;

                    Bitmap.timingEnabled = false;

                    // place festive items on map
                    if (Game.christmasLevels) {
                        if (LevelInfo.getCurrentLevel().world.equals("1") && LevelInfo.getCurrentLevel().mode != Level.MODE.MERCENARY) {
                            ViewGamePlay.snowGenerator = new SnowGenerator();
                            ViewGamePlay.snowGenerator.start();
                        }
                    }

                    PlatformService.logMemoryUsage();
                    Debug.logWarning("NATIVE HEAP:    " + Gdx.app.getNativeHeap());
                    Debug.logWarning("JAVA  HEAP:    " + Gdx.app.getJavaHeap());

                    Cinematic.releaseJsonReader();

                    // A lives count of 9000 or more is reset, unless either infinite-lives flag is
                    // set.
                    if (!PlayerProfile.infiniteLives && !DDA.isInfiniteLives()) {
                        if (PlayerProfile.getCurrentLives() >= 9000)
                            PlayerProfile.resetLives();
                    }
                    LevelWaves.updateWaveTimer();
                    loadProgress = 100;
                    GameGDX.instance.platform.setLoadProgress(loadProgress);
                    end = System.currentTimeMillis();
                    System.gc();
                } catch (Exception e) {
                    PlatformService.resetGameGdx();
                    e.printStackTrace();
                    return;
                }
            }
            // Runs on every completed off-main-thread pass, including ones where the assets were
            // already loaded.
            ScreenSaveMe.attemptCount = 0;
            progressStep = progressStep * 1.1f;
        } else {
            return;
        }
        // Once loading is completed
        if (loadProgress >= 100) {
            // Stores the elapsed milliseconds of this pass's load.
            ViewGamePlay.setLoadTime((end - start));

            GameGDX.instance.rendering = false;
            // On a first start, lives are reset and the free-save limit comes from the level
            // (999999 with no level). A set hasStarted flag is only cleared.
            if (!ViewGamePlay.hasStarted) {
                if (LevelInfo.levels != null && LevelInfo.getCurrentLevel() != null) {
                    saveLastLevel();
                }
                if (LevelInfo.getCurrentLevel() != null) {
                    ScreenSaveMe.freeSaveFlag = LevelInfo.getCurrentLevel().maxLimit;
                } else {
                    ScreenSaveMe.freeSaveFlag = 999999;
                }
            } else {
                ViewGamePlay.hasStarted = false;
            }

            // Mode 1 levels never show the booster screen; with no current level it shows.
            if (LevelInfo.getCurrentLevel() == null || LevelInfo.getCurrentLevel().mode != Level.MODE.MERCENARY) {
                if (ViewGamePlay.instance.skipBoosterScreen)
                    ViewGamePlay.setScreen(null);
                else {
                    ViewGamePlay.setScreen(ViewGamePlay.boosterScreen);
                }

            } else {
                ViewGamePlay.setScreen(null);
            }

        }
        // Reached by every off-main-thread pass that did not throw, whether or not loading
        // finished.
        PlatformService.resetGameGdx();
    }

    @Override
    public void onMessage(String msg) {
    }
    @Override
    public void onCommand(int cmd, int val, String info[]) {
    }

}
