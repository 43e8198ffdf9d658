/*
 * Runs the game's main menu: it loads its assets, builds several Spine skeletons with hit-test
 * collision boxes, draws them with currency counters, a rotating character carousel, daily-pack
 * buttons and a boss-rush button, and turns taps into "pressed" animations. The constructor either
 * builds the skeletons inline or hands setupMenuContent to Game.executor, and isActive stays true
 * until that finishes so render2D shows only an "Opening Menu" placeholder. A tap starts an
 * animation, and animationStateComplete does the real work (switching views, opening links,
 * flipping settings) once that animation ends. The static activeScreen, when set, takes touch
 * input and draws its overlay on top of the menu, and getState/getPendingEvent report -1 while it
 * is set.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.AnimationWord;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.SnowGeneratorMenu;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.FireVFX;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScreenSaveYourProgress;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dailyReward.DailyRewards;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.screens.ScreenDailyReward;
import com.taltavik.newgameproject.screens.ScreenLimitedTimeOffer;
import com.taltavik.newgameproject.shop.DailyPackInformation;
import com.taltavik.newgameproject.shop.Information;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.LimitedTimeOfferManager;
import com.taltavik.newgameproject.shop.PendingItemListener;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;

/**
 * Every skeleton created here passes this as its listener, so animation events and completions
 * from all of them come back to animationEvent and animationStateComplete. Pending-item callbacks
 * are passed on to the carousel characters.
 */
public class ViewMenu extends GameView implements AnimationEventListener, PendingItemListener, AndroidProgressDialogBox.AndroidProgessListener {
    /**
     * While non-null, this screen receives all touch input ahead of the menu's own handlers, its
     * overlay is drawn over the menu, and onStart stops updating the menu unless the limited-time
     * offer is visible.
     */
    public static Screen activeScreen;
    /**
     * Built once per setupMenuContent, shown through setActiveScreen when dailyRewardBox is
     * tapped, and released by releaseStatic.
     */
    public static Screen dailyRewardScreen;
    /**
     * When true, the constructor skips setupMenuContent entirely, so no skeletons exist; onStart
     * must then redirect to view 523 before anything reads them, and it clears the flag as it does
     * so.
     */
    public static boolean pendingShopOpen = false;
    public static ViewMenu instance;
    /**
     * Animation id made by hashing "fbPressed". It is played instead of moreGamesPressed when ads
     * are forced off, and animationStateComplete handles both ids in the same branch.
     */
    public static final int facebookPressedAnim = PlatformService.computeStringHash("fbPressed");
    /**
     * Dialog id checked in onDataEvent; a result of 1 for this id buys the "santa" item.
     */
    public static int santaUnlockDialogId = 50001;
    public static boolean isMenuActive;
    /**
     * Reset to zero by each constructor and incremented once per renderGui call, but only after
     * isLoaded is true.
     */
    public static int frameCounter;
    /**
     * Ten carousel slots, refilled by setupMenuContent; slot i sits at 0.2 * screenWidth * i + 117
     * on x and 0.35 * screenHeight on y.
     */
    public static Point[] characterPositions;
    public final String goldenFruitLogEvent = "goldenFruitButton_onLog";
    public final String cashLogEvent = "cash_onLog";
    public final String goldBoxName = "goldBox";
    public PLAYER player;
    /**
     * These six bones belong to mainSkeleton and are looked up in bindBones. Their world positions
     * place the effects, daily-reward, watch-ad, shop and player skeletons and centre the two
     * fruit counters, so they are valid only after mainSkeleton.update has run.
     */
    public Bone fireBone;
    public Bone fruitBone;
    public Bone fruit2Bone;
    public Bone dailyRewardBone;
    public Bone watchAdBone;
    public Bone mainShopBone;
    /**
     * The three daily-pack arrays are parallel and indexed by pack position. A button entry stays
     * null when its pack tier is neither 15 nor 16, and each button's text holds the pack id, not
     * a label.
     */
    public GUIObject[] dailyPackButtons;
    public String[] dailyPackLabels;
    public String[] dailyPackIds;
    public Bone[] extraBones;
    public Bone[] extraBones2;
    /**
     * Only released here, in releaseSubViews; they are disposed one by one and then the array is
     * set to null.
     */
    public SpineSkeleton[] extraSkeletons;
    /**
     * Controls whether the daily-reward skeleton is positioned, drawn and hit-tested. It is set
     * only through setDailyRewardShown.
     */
    public boolean showDailyReward = false;
    /**
     * Set by onDataEvent when the quit dialog (request 2011) returns 0. After that, render2D draws
     * nothing and the next onStart exits the app.
     */
    public boolean quitRequested = false;
    public SkeletonResources sumiResources;
    public ArrayList menuCharacters;
    /**
     * Becomes true once a move passes dragThreshold and goes back to false on touch up. While it
     * is true, onTouchDragged does not pass taps to the carousel characters.
     */
    public boolean isDragging = false;
    /**
     * Set only as the last step of setupMenuContent. This matters because that method may run on
     * the executor, so carousel scrolling and updates must wait until menuCharacters is fully
     * filled.
     */
    public boolean charactersReady = false;
    /**
     * Position of the selected character in the comma-separated sequence; the carousel starts from
     * this key.
     */
    public int selectedCharacterIndex;
    /**
     * Previous x of the pointer. Each onTouchDown measures its delta against this value and then
     * overwrites it.
     */
    public int lastTouchX;
    public SpineSkeleton mainSkeleton;
    public SpineSkeleton buttonSkeleton;
    public SpineSkeleton effectsSkeleton;
    public SpineSkeleton dailyRewardSkeleton;
    public SpineSkeleton shopSkeleton;
    /**
     * Each CollisionSpine wraps one skeleton and maps a touch point to the name of the box
     * attachment under it. Each one must be updated after its skeleton moves, otherwise the hit
     * boxes lag behind the drawing.
     */
    public CollisionSpine mainCollision;
    public CollisionSpine buttonCollision;
    public CollisionSpine dailyRewardCollision;
    public CollisionSpine shopCollision;
    public SpineSkeleton watchAdSkeleton;
    public CollisionSpine watchAdCollision;
    public boolean disposed = false;
    /**
     * Minimum absolute value of the scaled horizontal delta computed in onTouchDown before a move
     * counts as a drag; smaller moves are ignored.
     */
    public float dragThreshold = 5.0f;
    /**
     * Set to 2 when Game.menuPlayerIap is true, and to 0 otherwise.
     */
    public int menuVariant;
    public final Bitmap trophyBitmap;
    public SnowGeneratorMenu snowGenerator;
    /**
     * A 0.5 s timer; each time it ticks while the menu is loading, dotAnimFrame moves forward and
     * wraps from 3 back to 0.
     */
    public Timer openingTimer;
    public int dotAnimFrame;
    public Bitmap backgroundBitmap;
    public GUIObject bossRushButton;
    public GameFont menuFont;
    /**
     * A 3 s timer. While it runs, the social buttons (facebookBox, googleplusBox, twitterBox)
     * swallow taps, and onStart stops it once it ticks.
     */
    public Timer clickCooldown;
    /**
     * A 2 s timer, restarted only when a notification reward is waiting at construction; onStart
     * pays the reward on its first tick.
     */
    public Timer notificationTimer;
    /**
     * Loops "idle" and is drawn and moved next to the shop bone only when both
     * showShopNotification and playerSkeletonEnabled are on.
     */
    public SpineSkeleton playerSkeleton;

    public ViewMenu() {
        super("ViewMenu");
        // Stores a flag so that later code can tell the menu has been opened at least once after
        // the prologue.
        if (PlayerProfile.prologuePlayed) {
            Storage.save("menuOpenedAfterPrologue", "true");
        }
        ListsToDisposeLists.enabled = true;
        if (Game.menuPlayerIap) {
            this.menuVariant = 2;
        } else {
            this.menuVariant = 0;
        }
        trophyBitmap = new Bitmap("/Images/trophy.png");
        if (Game.christmasLevels) {
            snowGenerator = new SnowGeneratorMenu();
        }
        // Restarted at once so the loading dots begin animating on the very first placeholder
        // frame.
        openingTimer = new Timer(0.5f);
        openingTimer.restart();
        dotAnimFrame = 0;
        frameCounter = 0;
        PlatformService.resetGameGdx();
        viewId = 508;
        Game.fetchIapPrices();
        BitmapCacher.loadMenuAssets();
        BitmapCacher.loadCommonGuiAssets();
        sumiResources = new SkeletonResources("Images/GUI/GameOverScreen/sumi/", 0.2f);
        instance = this;

        // The Santa background and the snow generator depend on the same christmasLevels switch;
        // snowGenerator is null otherwise, which is why render2D and onStart check it.
        if (Game.christmasLevels) {
            backgroundBitmap = new Bitmap("Images\\GUI\\Menu\\BG_Santa.png");
        } else {
            backgroundBitmap = new Bitmap("Images\\GUI\\Menu\\BG.png");
        }

        // Deferred setup is only possible when the previous screen id is one of these four and
        // Game.menuOnThread is also on.
        boolean deferSetup = GameManager.currentScreenId == 523
                || GameManager.currentScreenId == 507
                || GameManager.currentScreenId == 515
                || GameManager.currentScreenId == 333;

        // If a shop open is pending, the skeletons and carousel are never built, because onStart
        // redirects away before anything uses them.
        if (!pendingShopOpen) {
            boolean canDefer = false;
            if (deferSetup && Game.menuOnThread) {
                // Load the menu content in the background while the opening screen is shown
                canDefer = true;
            } else {
                canDefer = false;
            }
            if (canDefer) {
                // Set before the task is submitted, so the render thread shows the placeholder
                // from the first frame. The finally block clears it whether or not setup throws,
                // and any exception is logged under "MenuError".
                this.isActive = true;
                Game.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ViewMenu.this.setupMenuContent();
                        } catch (Exception e) {
                            PlatformService.logError("MenuError", e);
                        } finally {
                            ViewMenu.this.isActive = false;
                        }
                    }
                });
            } else {
                setupMenuContent();
            }
        }
        // Bitmaps created between NONE and DEFAULT, including the boss-rush image and the pack
        // buttons built by initDailyPacks, are loaded without packing. The DEFAULT mode is put
        // back only after finishUnpackedMenuAssets.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        BitmapCacher.loadUnpackedMenuAssets();

        // English locales use the plain boss-rush image; every other locale uses the localized
        // one.
        Bitmap binfo = (LocalizationManager.getCurrentLocale() == LocalizationManager.locale.english)
                ? new Bitmap("Images\\GUI\\Menu\\bossRush.png")
                : new Bitmap("Images\\GUI\\Menu\\bossRushLocalized.png");
        // Object id 121, centred at 27% of the screen width and 9% of the screen height, sized to
        // the bitmap's full dimensions, then drawn at 0.7 scale.
        bossRushButton = GUIObject.createBitmapObject(
                121,
                GameManager.screenWidth * 0.27f,
                GameManager.screenHeight * 0.09f,
                binfo,
                binfo.getWidth(),
                binfo.getHeight());
        bossRushButton.setScale(0.7f);

        // Holds the shared main font; releaseSubViews checks this identity and does not dispose
        // it.
        menuFont = BitmapCacher.mainFont;
        initDailyPacks();
        BitmapCacher.finishUnpackedMenuAssets();
        Bitmap.setPacking(Bitmap.Packing.DEFAULT);

        SoundManager.loadGameplaySounds();
        clickCooldown = new Timer(3.0f);
        notificationTimer = new Timer(2.0f);
        if (Game.pendingNotificationReward != 0) {
            notificationTimer.restart();
        }

        initBossRushFlag();
        // Starts music track 1 only when no view is current yet and nothing is already playing, so
        // returning to the menu keeps the current track.
        if (GameManager.currentView == null && !MusicManager.isPlaying()) {
            MusicManager.changeTrack(1);
        }
        BitmapCacher.loadPlayerSkeletonAssets();

        // Must come after loadPlayerSkeletonAssets, because the skeleton reads
        // BitmapCacher.playerSkeletonResources, which that call fills.
        playerSkeleton = new SpineSkeleton(this, BitmapCacher.playerSkeletonResources);
        playerSkeleton.setAnimationById(PlatformService.computeStringHash("idle"), true);
        GameGDX.instance.showInterstitial();
        IAP.refreshPurchases();
    }

    /**
     * Static entry point for the background thread that setupMenuContent starts after screen 516.
     */
    public static void runSumiUnlockCheck(ViewMenu menu) {
        menu.checkSumiUnlock();
    }

    public static void runDeferredSetup(ViewMenu menu) {
        menu.setupMenuContent();
    }

    /**
     * Only drops the static references; unlike releaseStatic, it does not release the instance's
     * sub-views or either screen.
     */
    public static void resetStatics() {
        isMenuActive = false;
        instance = null;
        activeScreen = null;
        dailyRewardScreen = null;
    }

    public static ViewMenu getInstance() {
        return instance;
    }

    /**
     * The order here matters: assets before skeletons, since createSkeletons reads BitmapCacher
     * resources; shopSkeleton before addShopEgg; mainSkeleton before bindBones; and
     * dailyRewardSkeleton before initAnimations, which calls setDailyRewardShown.
     */
    private void setupMenuContent() {
        preloadAssets();
        createSkeletons();
        if (!Game.simplifiedMenu) {
            addShopEgg();
        }
        bindBones();
        initAnimations();

        mainSkeleton.skeleton.setX(GameManager.screenWidth / 2);
        mainSkeleton.skeleton.setY(GameManager.screenHeight / 2);
        buttonSkeleton.skeleton.setX(GameManager.screenWidth / 2);
        buttonSkeleton.skeleton.setY(GameManager.screenHeight / 2);

        // updateSkeletonPositions returns at once while isActive is true, so on the deferred
        // executor path both calls do nothing, and positions are first computed by onStart after
        // isActive is cleared.
        updateSkeletonPositions();
        updateSkeletonPositions();

        // In unlock builds, or when game services are missing, the sign-in art and its hit box are
        // removed together, so the invisible button cannot be tapped.
        boolean hideSignIn = Game.unlockBuild || !ExtensionManager.isGameServicesAvailable();
        if (hideSignIn) {
            mainSkeleton.skeleton.setAttachment("signIn", null);
            mainSkeleton.skeleton.setAttachment("signInBox", null);
        }

        // After screen 516, the purchase check runs on its own thread, so any unlock dialog comes
        // from that thread and not from the menu setup.
        if (GameManager.currentScreenId == 516) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runSumiUnlockCheck(ViewMenu.this);
                }
            }).start();
        }
        try {
            // Uses the static instance, which the constructor set before calling setupMenuContent.
            // If construction throws, the error is printed and dailyRewardScreen keeps its
            // previous value.
            dailyRewardScreen = new ScreenDailyReward(-1, ViewMenu.instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        characterPositions = new Point[10];
        for (int i = 0; i < characterPositions.length; i++) {
            // Example with screenWidth 1280: slots 0, 1 and 2 sit at x = 117, 373 and 629.
            characterPositions[i] = new Point(GameManager.screenWidth * 0.2f * i + 117.0f, GameManager.screenHeight * 0.35f);
        }

        menuCharacters = new ArrayList();
        // Only the whole sequence string is trimmed, not each key, so every key must exactly match
        // a PlayerProfile.Characters constant; otherwise valueOf throws IllegalArgumentException.
        // There can be at most ten keys, the size of characterPositions.
        String[] charKeys = Game.menuCharacterSequence.trim().split(",");
        findSelectedIndex(charKeys);

        // Builds a rotated list that starts at the selected key, and i modulo the key count wraps
        // around. Example: with four keys and selected index 2, the keys taken are 2, 3, 0, 1,
        // placed in slots 0 to 3 and given order values 2 to 5.
        for (int i = this.selectedCharacterIndex, count = 0; i < this.selectedCharacterIndex + charKeys.length; i++, count++) {
            menuCharacters.add(new MenuCharacters(PlayerProfile.Characters.valueOf(charKeys[i % charKeys.length]), characterPositions[count], i));
        }
        charactersReady = true;
    }

    public static void resetPendingState() {
    }

    /**
     * Releases the current instance's sub-views first, then both static screens, and nulls each
     * reference even when it was already null.
     */
    public static void releaseStatic() {
        if (instance != null) {
            instance.releaseSubViews();
        }
        instance = null;
        if (activeScreen != null) {
            activeScreen.release();
        }
        activeScreen = null;
        if (dailyRewardScreen != null) {
            dailyRewardScreen.release();
        }
        dailyRewardScreen = null;
    }

    /**
     * Spine's findBone returns null for a name the skeleton lacks, so the skeleton data must
     * contain all six bones for the position code to work.
     */
    private void bindBones() {
        fireBone = mainSkeleton.skeleton.findBone("fire");
        fruitBone = mainSkeleton.skeleton.findBone("fruit");
        fruit2Bone = mainSkeleton.skeleton.findBone("fruit2");
        dailyRewardBone = mainSkeleton.skeleton.findBone("dailyReward");
        watchAdBone = mainSkeleton.skeleton.findBone("watchAd");
        mainShopBone = mainSkeleton.skeleton.findBone("mainShop");
    }

    /**
     * The outgoing screen is resumed and the incoming one paused before activeScreen is
     * replaced. GameView.currentScreen receives the outgoing screen, not s. Passing null only
     * resumes and clears the current one.
     */
    public static void setActiveScreen(Screen s) {
        GameView.currentScreen = activeScreen;
        if (activeScreen != null) {
            activeScreen.onResume();
        }
        if (s != null) {
            s.onPause();
        }
        activeScreen = s;
    }

    @Override
    public void renderGui(PolygonSpriteBatch realGUIBatch, float frameTime) {
        if (isLoaded) {
            frameCounter++;
        }
    }

    @Override
    public void render3D(ModelBatch modelBatch) {
    }

    /**
     * Draws only the background and the placeholder text while loading, and nothing once
     * quitRequested is set. Otherwise it layers, back to front: the background, the main skeleton,
     * the characters, the shop, the player, watch-ad and daily-reward skeletons, the counters, the
     * offers, the buttons, the effects, boss rush, the packs, the active screen overlay and snow.
     */
    @Override
    public void render2D(PolygonSpriteBatch polygonSpriteBatch) {
        if (this.isActive) {
            // Animated dots while opening
            String openingText = "Opening Menu";
            if (openingTimer.tick()) {
                dotAnimFrame++;
                if (dotAnimFrame > 3)
                    dotAnimFrame = 0;
            }

            // Dots are appended only in the simplified menu. The x position is always based on the
            // width of the bare "Opening Menu", so the dots grow rightward without moving the
            // words; with a base width of 100 at scale 2, the text starts at screenWidth / 2 -
            // 100.
            if (Game.simplifiedMenu) {
                for (int i = 0; i < dotAnimFrame; i++) {
                    openingText += " .";
                }
            }

            Bitmap.drawBitmap(polygonSpriteBatch, backgroundBitmap, GameManager.screenWidth / 2 - backgroundBitmap.getWidth() / 2, GameManager.screenHeight / 2 - backgroundBitmap.getHeight() / 2);
            float textScale = 2.0f;
            menuFont.drawRotatedAbout(openingText, polygonSpriteBatch, GameManager.screenWidth / 2 - menuFont.getTextWidth("Opening Menu") * textScale / 2, GameManager.screenHeight / 2, textScale, 0, 0, 0);


            return;
        } else if (quitRequested) {
            return;
        }
        Bitmap.drawBitmap(polygonSpriteBatch, backgroundBitmap, GameManager.screenWidth / 2 - backgroundBitmap.getWidth() / 2, GameManager.screenHeight / 2 - backgroundBitmap.getHeight() / 2);

        // The extra true argument draws with a different blend. The batch's source and destination
        // factors are saved first and restored afterwards, so later draws in this frame keep the
        // earlier blending.
        if (Game.callToActionButtons) {
            int previousSrcFactor = polygonSpriteBatch.getBlendSrcFunc();
            int previousDstFactor = polygonSpriteBatch.getBlendDstFunc();
            SpineSkeleton.draw(polygonSpriteBatch, mainSkeleton.skeleton, true);
            polygonSpriteBatch.setBlendFunction(previousSrcFactor, previousDstFactor);
        } else {
            SpineSkeleton.draw(polygonSpriteBatch, mainSkeleton.skeleton);
        }
        for (int i2 = 0; i2 < menuCharacters.size(); i2++) {
            ((MenuCharacters) menuCharacters.get(i2)).render(polygonSpriteBatch);
        }
        SpineSkeleton.draw(polygonSpriteBatch, shopSkeleton.skeleton);
        if (Game.showShopNotification && Game.playerSkeletonEnabled && playerSkeleton != null) {
            SpineSkeleton.draw(polygonSpriteBatch, playerSkeleton.skeleton);
        }
        // Uses the same condition as handleWatchAdClick, which also does nothing for the watch-ad
        // action in unlock builds or when ads are forced off.
        if (!Game.unlockBuild && !Game.adsForcedOff) {
            SpineSkeleton.draw(polygonSpriteBatch, watchAdSkeleton.skeleton);
        }
        if (showDailyReward) {
            SpineSkeleton.draw(polygonSpriteBatch, this.dailyRewardSkeleton.skeleton);
        }

        // Each counter is centred on its bone at 1.2 scale: fruits with menuFont and golden fruits
        // with the secondary font.
        drawCenteredText(polygonSpriteBatch, Utility.formatCount(PlayerWallet.getFruits()), fruitBone.getWorldX(), fruitBone.getWorldY(), menuFont, 1.2f);

        drawCenteredText(polygonSpriteBatch, Utility.formatCount(PlayerWallet.getGoldenFruits()), fruit2Bone.getWorldX(), fruit2Bone.getWorldY(), BitmapCacher.secondaryFont, 1.2f);

        // Offers and the player ID are drawn only when no screen covers the menu.
        if (activeScreen == null) {
            LimitedTimeOfferManager.drawOffers(polygonSpriteBatch);
            if (Game.showPlayerId && com.taltavik.riextensions.utilities.Utility.getPlayerId() != null) {
                String playerIdText = "Player ID: " + com.taltavik.riextensions.utilities.Utility.getPlayerId() + " ";
                // Right-aligned with a margin of six trailing spaces, at 0.4 scale and alpha 150,
                // one scaled line height below the top edge.
                GuiViewAssetCacher.dialogFont.drawColoredScaled(playerIdText, polygonSpriteBatch, GameManager.screenWidth - GuiViewAssetCacher.dialogFont.getTextWidth(playerIdText + "      ") * 0.4f, ((int) (GameManager.screenHeight - (GuiViewAssetCacher.dialogFont.getLineHeight() * 1.2f * 0.4f))), 255, 255, 255, 150, 0.4f);
            }
        }
        SpineSkeleton.draw(polygonSpriteBatch, buttonSkeleton.skeleton);
        // Same save-and-restore of blend factors as above, around the effects skeleton, which is
        // drawn with the extra blend flag.
        int prevSrcBlend = polygonSpriteBatch.getBlendSrcFunc();
        int prevDstBlend = polygonSpriteBatch.getBlendDstFunc();
        SpineSkeleton.draw(polygonSpriteBatch, effectsSkeleton.skeleton, true);
        polygonSpriteBatch.setBlendFunction(prevSrcBlend, prevDstBlend);

        drawBossRush(polygonSpriteBatch);
        drawDailyPacks(polygonSpriteBatch);

        if (activeScreen != null) {
            activeScreen.drawOverlay(polygonSpriteBatch);
        }

        if (snowGenerator != null) {
            snowGenerator.draw(polygonSpriteBatch);
        }

        // Any pending event strings from GameGDX are drawn at the origin on top of everything
        // else.
        for (int i4 = 0; i4 < GameGDX.pendingEvents.size(); i4++) {
            Bitmap.drawText(polygonSpriteBatch, (String) GameGDX.pendingEvents.get(i4), 0.0f, 0.0f);
        }
    }

    @Override
    public void onBack() {
    }

    /**
     * Acts as the drag handler. Only moves inside the middle half of the screen height count; with
     * a height of 720, that is y from 180 to 540.
     */
    @Override
    public void onTouchDown(int pointerId, int x, int y) {
        if (y < GameManager.screenHeight * 0.25f || y > GameManager.screenHeight * 0.75f) {
            return;
        }
        // A move from x 300 to x 290 gives (300 - 290) * 1.2 = 12, which is above the threshold of
        // 5, so the carousel scrolls by +12. Moving left gives a positive delta.
        float dx = (this.lastTouchX - x) * 1.2f;
        // Updated even when the move is too small, so each event measures only its own step and
        // not the distance from the press point.
        this.lastTouchX = x;
        if (Math.abs(dx) <= this.dragThreshold) {
            return;
        }
        this.isDragging = true;
        if (!this.charactersReady) {
            return;
        }
        for (int i = 0; i < this.menuCharacters.size(); i++) {
            ((MenuCharacters) this.menuCharacters.get(i)).scrollBy(dx);
        }
    }

    /**
     * Tap routing: the handlers run in priority order and the first one that claims the tap
     * returns. Any exception is logged under a tag that includes the disposed flag.
     */
    @Override
    public void onTouchUp(int pointerId, int x, int y) {
        this.isDragging = false;
        this.lastTouchX = x;
        try {
            // Offers react to release only while the settings panel is in its closed idle
            // animation.
            if (this.buttonSkeleton != null && this.buttonSkeleton.currentAnimation == Constants.MenuView.settingsOffIdle) {
                LimitedTimeOfferManager.handleRelease(x, y);
            }

            if (activeScreen != null) {
                activeScreen.onPointerUp(pointerId, x, y);
                return;
            }

            if (handleMainClick(x, y)) return;
            if (showDailyReward && handleDailyRewardClick(x, y)) return;
            if (handleButtonClick(x, y)) return;
            if (handleWatchAdClick(x, y)) return;
            if (handleShopClick(x, y)) return;
            // Here the boss-rush tap only plays a sound; starting or buying boss rush happens in
            // onTouchDragged.
            if (bossRushButton.isTouched(x, y)) {
                Game.playMenuSound();
                return;
            }
            handleDailyPackClick(x, y);
        } catch (Exception e) {
            PlatformService.logError("MenuPress_" + this.disposed, e);
        }
    }

    /**
     * Switching on a String throws NullPointerException if getBoxName returns null; such an error
     * would be caught and logged by onTouchUp. Each pressed animation plays once, and its
     * completion in animationStateComplete does the navigation.
     */
    private boolean handleMainClick(int x, int y) {
        switch (mainCollision.getBoxName(x, y)) {
            case "playButtonBox":
                Game.playMenuSound();
                mainSkeleton.setAnimation(Constants.MenuView.playPressed, 1);
                return true;

            case "helpBox":
                Game.playMenuSound();
                mainSkeleton.setAnimation(Constants.MenuView.helpPressed, 1);
                return true;

            case "dailyQuestBox":
                Game.playMenuSound();
                return true;

            // This case claims the tap even in unlock builds, so the buttons below the main
            // skeleton never receive it.
            case "signInBox":
                if (!Game.unlockBuild) {
                    Game.playMenuSound();
                    onResumeHook();
                }
                return true;

            case "moreGamesBox":
                Game.playMenuSound();
                if (Game.adsForcedOff) {
                    mainSkeleton.setAnimation(facebookPressedAnim, 1);
                } else {
                    mainSkeleton.setAnimation(Constants.MenuView.moreGamesPressed, 1);
                }
                return true;
        }
        return false;
    }

    /**
     * Called only while showDailyReward is true, so the daily-reward boxes cannot be hit while the
     * reward is hidden.
     */
    private boolean handleDailyRewardClick(int x, int y) {
        String box = dailyRewardCollision.getBoxName(x, y);
        
        if (box.equals("dailyRewardBox")) {
            Game.playMenuSound();
            setActiveScreen(dailyRewardScreen);
            return true;
        }
        return false;
    }

    /**
     * Most cases only start an animation; the real toggle or link happens in
     * animationStateComplete. Settings opens if the panel is in its closed idle animation and
     * closes otherwise.
     */
    private boolean handleButtonClick(int x, int y) {
        switch (buttonCollision.getBoxName(x, y)) {
            case "settingsBox":
                Game.playMenuSound();
                if (buttonSkeleton.currentAnimation == Constants.MenuView.settingsOffIdle)
                    buttonSkeleton.setAnimation(Constants.MenuView.settingsOn, 1);
                else
                    buttonSkeleton.setAnimation(Constants.MenuView.settingsOff, 1);
                
                return true;

            case "feedbackBox":
                Game.playMenuSound();
                buttonSkeleton.setAnimation(Constants.MenuView.feedbackPressed, 1);
                
                return true;

            case "facebookBox":
                // A second tap within the 3 s cooldown is swallowed silently but still returns
                // true, so no lower handler sees it.
                if (!clickCooldown.isRunning()) {
                    clickCooldown.restart();
                    Game.playMenuSound();
                    buttonSkeleton.setAnimation(Constants.MenuView.facebookPressed, 1);
                }
                return true;

            case "googleplusBox":
                if (!clickCooldown.isRunning()) {
                    clickCooldown.restart();
                    Game.playMenuSound();
                    buttonSkeleton.setAnimation(Constants.MenuView.googleplusPressed, 1);
                }
                return true;

            case "twitterBox":
                if (!clickCooldown.isRunning()) {
                    clickCooldown.restart();
                    Game.playMenuSound();
                    buttonSkeleton.setAnimation(Constants.MenuView.twitterPressed, 1);
                }
                return true;

            case "moreGamesBox":
                Game.playMenuSound();
                buttonSkeleton.setAnimation(Constants.MenuView.moreGamesPressed, 1);
                return true;

            case "cloudsaveBox":
                Game.playMenuSound();
                buttonSkeleton.setAnimation(Constants.MenuView.cloudsavePressed, 1);
                return true;

            case "achievementsBox":
                Game.playMenuSound();
                buttonSkeleton.setAnimation(Constants.MenuView.achievementsPressed, 1);
                return true;

            case "leaderboardBox":
                Game.playMenuSound();
                buttonSkeleton.setAnimation(Constants.MenuView.leaderBoardPressed, 1);
                return true;

            case "soundBox":
                Game.playMenuSound();
                // The animation is chosen from the current setting (on leads to the "off"
                // animation); the setting itself flips only when that animation completes.
                if (PlayerProfile.isSfxEnabled())
                    buttonSkeleton.setAnimation(Constants.MenuView.soundOff, 1);
                else
                    buttonSkeleton.setAnimation(Constants.MenuView.soundOn, 1);
                
                return true;

            case "musicBox":
                Game.playMenuSound();
                if (PlayerProfile.isMusicEnabled())
                    buttonSkeleton.setAnimation(Constants.MenuView.musicOff, 1);
                else
                    buttonSkeleton.setAnimation(Constants.MenuView.musicOn, 1);
                
                return true;

            case "vibrationBox":
                Game.playMenuSound();
                if (PlayerProfile.isVibrationEnabled())
                    buttonSkeleton.setAnimation(Constants.MenuView.vibrationOff, 1);
                else
                    buttonSkeleton.setAnimation(Constants.MenuView.vibrationOn, 1);
                
                return true;

            case "creditsBox":
                Game.playMenuSound();
                buttonSkeleton.setAnimation(Constants.MenuView.creditsPressed, 1);
                return true;
        }
        return false;
    }

    /**
     * Requests a rewarded ad for "goldenFruits" with the placement tag "Menu_goldenFruits". The
     * tap is claimed even when ads are unavailable.
     */
    private boolean handleWatchAdClick(int x, int y) {
        String box = watchAdCollision.getBoxName(x, y);
        if (box.equals("watchAdBox")) {
            if (!Game.unlockBuild && !Game.adsForcedOff) {
                Game.playMenuSound();
                String currency = "goldenFruits";
                Game.showRewardedAd(currency, true, "Menu_" + currency, null, null);
                
            }
            return true;
        }
        return false;
    }

    /**
     * Only plays a sound; the switch to the shop view happens in onTouchDragged.
     */
    private boolean handleShopClick(int x, int y) {
        String box = shopCollision.getBoxName(x, y);
        if (box.equals("shopBox")) {
            Game.playMenuSound();
            return true;
        }
        return false;
    }

    /**
     * Looks up the tapped pack by the id stored in the button's text. A ready pack plays the claim
     * sound plus a voice line for addu, paddu or sumi, resets the pack and rebuilds all the
     * buttons; a pack that isn't ready plays the denied sound.
     */
    private boolean handleDailyPackClick(int x, int y) {
        for (GUIObject button : dailyPackButtons) {
            if (button.isTouched(x, y)) {
                DailyPackInformation packInfo = (DailyPackInformation) InformationCenter.getInformation(button.text);
                
                if (packInfo.readyToClaim) {
                    SoundManager.playSoundWithLoop(Constants.SOUND.CLAIM, false);
                    switch (PlayerProfile.selectedCharacter) {
                        case addu:
                            SoundManager.playSoundWithLoop(Constants.SOUND.ADDU_CLAIM, false);
                            break;
                        case paddu:
                            SoundManager.playSoundWithLoop(Constants.SOUND.PADDU_CLAIM, false);
                            break;
                        case sumi:
                            SoundManager.playSoundWithLoop(Constants.SOUND.SUMI_CLAIM, false);
                            break;
                        default:
                            break;
                    }
                    InformationCenter.resetDailyPack(button.text);
                    rebuildDailyPacks();
                } else {
                    SoundManager.playSoundWithLoop(Constants.SOUND.DENIED, false);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Acts on release-style input: it opens the shop, starts or buys boss rush, and passes taps to
     * the characters. An active screen gets this event as onPointerUp and blocks everything else.
     */
    @Override
    public void onTouchDragged(int pointerId, int x, int y) {
        try {
            int settingsClosed = Constants.MenuView.settingsOffIdle;
            if (buttonSkeleton.currentAnimation == settingsClosed) {
                LimitedTimeOfferManager.handleTouch(x, y);
            }
            if (activeScreen != null) {
                activeScreen.onPointerUp(pointerId, x, y);
                return;
            }
            if (shopCollision == null) {
                return;
            }
            // The shop case does not return, so the boss-rush check below still runs on the same
            // point.
            String box = shopCollision.getBoxName(x, y);
            if (box.equals("shopBox")) {
                Game.switchViewDirectly(515);
            }

            if (bossRushButton.isTouched(x, y)) {
                // Boss rush starts when it is already enabled or its item is marked; otherwise a
                // purchase of "bossrush" is started instead.
                if (PlayerProfile.bossRushEnabled || ((Information) InformationCenter.items.get("bossrush")).isMarked())
                    startBossRush();
                else InformationCenter.purchaseItem("bossrush", 100, 2, 1);
            }

            // Characters get the tap only when this gesture was not a drag and the settings panel
            // is closed.
            if (!isDragging && buttonSkeleton.currentAnimation == settingsClosed) {
                for (int i = 0; i < this.menuCharacters.size(); i++) {
                    ((MenuCharacters) this.menuCharacters.get(i)).onTouch(x, y);
                }
            }
        } catch (Exception e) {
            PlatformService.logError("MenuRelease_" + this.disposed, e);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Passing null resumes whatever screen was active and clears it, so the menu starts
        // uncovered.
        setActiveScreen(null);
    }

    /**
     * For each character whose item is active, it re-sends onPendingItemAdded with that
     * character's price.
     */
    @Override
    public void onHide() {
        super.onHide();
        if (menuCharacters != null) {
            for (int i = 0; i < menuCharacters.size(); i++) {
                if (InformationCenter.isItemActive(((MenuCharacters) menuCharacters.get(i)).character.toString())) {
                    ((MenuCharacters) menuCharacters.get(i)).onPendingItemAdded(((MenuCharacters) menuCharacters.get(i)).price);
                }
            }
        }
    }

    @Override
    public void onKeyPressed(int i) {
    }

    @Override
    public void onKeyReleased(int i) {
    }

    @Override
    public void onPointerMoved(int x, int y) {
    }

    @Override
    public void load() {
    }

    @Override
    public void onLimitedOfferShown(ScreenLimitedTimeOffer screen) {
        super.onLimitedOfferShown(screen);
        // The offer becomes the active screen only when offers are enabled and ads are not forced
        // off.
        if (Game.limitedTimeOffersEnabled && !Game.adsForcedOff) {
            setActiveScreen(screen);
        }
    }

    @Override
    public void onScreenChanged(Screen screen) {
        setActiveScreen(screen);
    }

    /**
     * The pending-shop redirect must run first, since in that case no skeleton exists. After that
     * come quit handling, the timers, and then per-call updates of skeletons, labels and
     * characters.
     */
    @Override
    public void onStart() {
        if (pendingShopOpen) {
            Game.switchViewDirectly(523);
            pendingShopOpen = false;
            return;
        }

        if (quitRequested) {
            exitApp();
            return;
        }

        // When the cooldown ticks, it is stopped so isRunning turns false and the social buttons
        // accept taps again.
        if (clickCooldown.tick()) {
            clickCooldown.stop();
        }
        // The notification reward fires once, 2 seconds after construction, and only when
        // Game.pendingNotificationReward was non-zero then. The count is zeroed after it is credited, so
        // it cannot be paid twice.
        if (notificationTimer.tick()) {
            PlatformService.showOkDialog("Congrats!", "You have received " + Game.pendingNotificationReward + " |");
            PlayerWallet.addCurrency(Game.pendingNotificationReward, 1, "notificationReward");
            Game.pendingNotificationReward = 0;
            Storage.save("notifReward", "---");
            // Increments a stored claim count, defaulting to "0": "3" becomes "4".
            // Integer.parseInt throws if the stored value is not numeric.
            Storage.save("notifRewardClaimed", "" + (Integer.parseInt(Storage.get("notifRewardClaimed", "0")) + 1));
            notificationTimer.stop();
        }
        // While any screen is active, menu updates stop after resetScreen, unless the limited-time
        // offer is visible.
        if (activeScreen != null) {
            activeScreen.resetScreen();
            if (!ScreenLimitedTimeOffer.getInstance().isVisible()) {
                return;
            }
        }
        updateSkeletonPositions();
        updatePackLabels();
        // The !isActive check keeps these attachment changes from running while the executor may
        // still be building the skeletons.
        if (Game.unlockBuild && !this.isActive) {
            buttonSkeleton.skeleton.setAttachment("twitter", null);
            buttonSkeleton.skeleton.setAttachment("twitterBox", null);
        }

        // Swaps the moreGames art to facebook, but not while the facebook-pressed animation plays.
        if (Game.adsForcedOff && !this.isActive && mainSkeleton.currentAnimation != facebookPressedAnim) {
            mainSkeleton.skeleton.setAttachment("moreGames", "facebook");
        }
        // Any snow update error is swallowed, so snow never stops the menu update.
        try {
            if (snowGenerator != null) {
                snowGenerator.update();
            }
        } catch (Exception e) {
        }
        if (charactersReady) {
            for (int i = 0; i < menuCharacters.size(); i++) {
                ((MenuCharacters) menuCharacters.get(i)).update();
            }
        }
    }

    @Override
    public void onUserInput(int i, String s) {
    }

    /**
     * Request 2011 is the quit dialog from onDestroy; a result of 0 releases the music track and
     * sets quitRequested, and onStart then exits.
     */
    @Override
    public void onDataEvent(int requestId, int result, String[] values) {
        if (requestId == 2011) {
            if (result == 0) {
                MusicManager.releaseTrack();
                quitRequested = true;
            }
        } else if (requestId == 100) {
            // Request 100 needs no handling here
        } else {
            if (requestId == santaUnlockDialogId && result == 1) {
                InformationCenter.purchaseItem("santa", 100, 2, 1);
            }
        }
    }

    /**
     * Scans every key, so the last match wins. With no match, selectedCharacterIndex keeps its
     * previous value, which is 0 in a new instance.
     */
    public final void findSelectedIndex(String[] charKeys) {
        for (int i = 0; i < charKeys.length; i++) {
            if (charKeys[i].equals(PlayerProfile.selectedCharacter.toString())) {
                this.selectedCharacterIndex = i;
            }
        }
    }

    /**
     * Once enabled, boss rush stays enabled. Otherwise it is enabled when all levels are
     * completed, or failing that when the "bossrush" item is marked.
     */
    public final void initBossRushFlag() {
        if (!PlayerProfile.bossRushEnabled) {
            PlayerProfile.bossRushEnabled = LevelInfo.areAllLevelsCompleted();
            if (!PlayerProfile.bossRushEnabled) {
                PlayerProfile.bossRushEnabled = ((Information) InformationCenter.items.get("bossrush")).isMarked();
            }
        }
    }

    /**
     * Splits the purchases string on "&&"; if the first entry is non-empty and sumi is not yet
     * active, sumi is marked purchased and a dialog is shown. Errors are printed and ignored.
     */
    public final void checkSumiUnlock() {
        try {
            String purchases = ExtensionManager.getPurchases("", Boolean.TRUE);
            if (purchases != null && !purchases.equals("")) {
                String[] itemIds = purchases.split("&&");
                if (itemIds.length > 0) {
                    if (!itemIds[0].equals("")) {
                        if (!InformationCenter.isItemActive(PlayerProfile.Characters.sumi.toString())) {
                            InformationCenter.getInformation(PlayerProfile.Characters.sumi.toString()).markPurchased(false);
                            PlatformService.showOkDialog("Congratulations", "Congratulations You have Unlocked Sumi.");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Centres both axes at the given scale: text 40 wide at scale 1.2 starts 24 left of centreX.
     */
    public final void drawCenteredText(PolygonSpriteBatch polygonSpriteBatch, String text, float centerX, float centerY, GameFont font, float scale) {
        font.drawColoredScaled(text, polygonSpriteBatch, centerX - ((font.getTextWidth(text) / 2) * scale), centerY - ((font.getLineHeight() / 2) * scale), 255, 255, 255, 255, scale);
    }

    /**
     * For an event whose name contains "jump", the track index itself is passed as the sound id.
     */
    @Override
    public void animationEvent(int track, float loop, String event) {
        if (event.contains("jump")) {
            SoundManager.playSoundWithLoop(track, false);
        }
    }

    /**
     * Runs when an animation ends; trackIndex is compared against animation ids. Most button
     * completions perform their action and then return the panel to the open settings idle
     * animation.
     */
    @Override
    public void animationStateComplete(int trackIndex) {
        if (trackIndex == Constants.MenuView.playTourchOpen) {
            mainSkeleton.setAnimation(Constants.MenuView.mainIdle, -1);
        } else if (trackIndex == Constants.MenuView.playPressed) {
            // Play leads to view 507 when showLevelSelectIsland is on, and to view 523 otherwise.
            if (Game.showLevelSelectIsland) {
                Game.switchViewDirectly(507);
            } else {
                Game.switchViewDirectly(523);
            }
        } else if (trackIndex == Constants.MenuView.helpPressed) {
            Game.switchViewDirectly(504);
        } else if (trackIndex == Constants.MenuView.settingsOn) {
            buttonSkeleton.setAnimation(Constants.MenuView.settingsOnIdle, -1);
        } else if (trackIndex == Constants.MenuView.settingsOff) {
            buttonSkeleton.setAnimation(Constants.MenuView.settingsOffIdle, -1);
        } else if (trackIndex == Constants.MenuView.achievementsPressed) {
            buttonSkeleton.setAnimation(Constants.MenuView.settingsOnIdle, -1);

            // Cloud save
        } else if (trackIndex == Constants.MenuView.cloudsavePressed && !Game.unlockBuild && ExtensionManager.isGameServicesAvailable()) {
            buttonSkeleton.setAnimation(Constants.MenuView.settingsOnIdle, -1);

            // Credits screen
        } else if (trackIndex == Constants.MenuView.creditsPressed) {
            Game.switchViewDirectly(502);
            buttonSkeleton.setAnimation(Constants.MenuView.settingsOnIdle, -1);

            // facebook
        } else if (trackIndex == Constants.MenuView.facebookPressed && !Game.unlockBuild) {
            PlatformService.openURL("https://facebook.com/ExampleStudio");
            buttonSkeleton.setAnimation(Constants.MenuView.settingsOnIdle, -1);

            // Feedback
        } else if (trackIndex == Constants.MenuView.feedbackPressed && !Game.unlockBuild) {
            PlatformService.hideOverlay();
            buttonSkeleton.setAnimation(Constants.MenuView.settingsOnIdle, -1);

            // Google Plus
        } else if (trackIndex == Constants.MenuView.googleplusPressed && !Game.unlockBuild) {
            PlatformService.openURL("https://plus.google.com/+ExampleStudio");
            buttonSkeleton.setAnimation(Constants.MenuView.settingsOnIdle, -1);

            // twitter
        } else if (trackIndex == Constants.MenuView.twitterPressed && !Game.unlockBuild) {
            PlatformService.openURL("https://twitter.com/ExampleStudio");
            buttonSkeleton.setAnimation(Constants.MenuView.settingsOnIdle, -1);

            // more Games
        } else if (trackIndex == Constants.MenuView.moreGamesPressed || trackIndex == facebookPressedAnim) {
            // In unlock builds this branch switches to view 502 and then still runs the code
            // below.
            if (Game.unlockBuild) {
                Game.switchViewDirectly(502);
            }
            if (Game.adsForcedOff) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PlatformService.openURL("https://facebook.com/ExampleStudio");
                    }
                }).start();
                mainSkeleton.setAnimation(Constants.MenuView.mainIdle, -1);
            } else {
                mainSkeleton.setAnimation(Constants.MenuView.mainIdle, -1);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String reqParams = com.taltavik.riextensions.utilities.Utility.encodeParameters(com.taltavik.riextensions.utilities.Utility.getDeviceParameters());
                            // Device parameters are encoded and a leading '&' is stripped before
                            // the server request, so "&a=1&b=2" is sent as "a=1&b=2". A null link
                            // opens nothing.
                            String link = PlatformService.fetchFromServer("https://www.studio.example/moreAppsNew.php", reqParams.startsWith("&") ? reqParams.substring(1) : reqParams);
                            if (link != null) {
                                PlatformService.openURL(link);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            // Leaderboard
        } else if (trackIndex == Constants.MenuView.leaderBoardPressed) {
            buttonSkeleton.setAnimation(Constants.MenuView.settingsOnIdle, -1);
            // Sound toggle
        } else if (trackIndex == Constants.pauseAnimConstants.soundOn || trackIndex == Constants.pauseAnimConstants.soundOff) {
            // Flips the sound-effect setting and stops every playing sound.
            PlayerProfile.setSfxEnabled(!PlayerProfile.isSfxEnabled());
            SoundManager.stopAllSounds();
            buttonSkeleton.setAnimation(Constants.MenuView.settingsOnIdle, -1);

            // Music toggle
        } else if (trackIndex == Constants.pauseAnimConstants.musicOn || trackIndex == Constants.pauseAnimConstants.musicOff) {
            // The callback given with the new music setting either resumes or stops the music,
            // depending on which toggle animation finished.
            Runnable onComplete = null;
            if (trackIndex == Constants.pauseAnimConstants.musicOn) {
                onComplete = new Runnable() {
                    @Override
                    public void run() {
                        MusicManager.resume();
                    }
                };
            } else {
                onComplete = new Runnable() {
                    @Override
                    public void run() {
                        MusicManager.stop();
                    }
                };
            }
            PlayerProfile.setMusicEnabledAndNotify(!PlayerProfile.isMusicEnabled(), true, onComplete);
            buttonSkeleton.setAnimation(Constants.MenuView.settingsOnIdle, -1);

            // vibration ON / OFF
        } else if (trackIndex == Constants.MenuView.vibrationOn || trackIndex == Constants.MenuView.vibrationOff) {
            PlayerProfile.setVibrationEnabled(!PlayerProfile.isVibrationEnabled());
            buttonSkeleton.setAnimation(Constants.MenuView.settingsOnIdle, -1);
        }

    }

    /**
     * Disposes the lists both before and after clearing currentView. Errors are printed, and the
     * app exits either way.
     */
    public final void exitApp() {
        try {
            ListsToDisposeLists.disposeAll();
            GameManager.currentView = null;
            ListsToDisposeLists.disposeAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PlatformService.exitApp();
    }

    /**
     * Drops the cached menu resources and pending shop items, releases the skeletons, and then
     * frees all statics.
     */
    @Override
    public void deallocate() {
        BitmapCacher.menuCachedResources = null;
        ShopManagerV2.clearPending();
        releaseSubViews();
        DeallocateStatic.deallocateAllStatics();
    }

    /**
     * A character matches either on its price string or on its character name; if both match, it
     * receives the call twice.
     */
    @Override
    public void onPendingItemAdded(String pendingItem) {
        if (menuCharacters != null) {
            for (int i = 0; i < menuCharacters.size(); i++) {
                if (((MenuCharacters) menuCharacters.get(i)).price != null && ((MenuCharacters) menuCharacters.get(i)).price.equals(pendingItem)) {
                    ((MenuCharacters) menuCharacters.get(i)).onPendingItemAdded(pendingItem);
                }
                if (((MenuCharacters) menuCharacters.get(i)).character.toString().equals(pendingItem)) {
                    ((MenuCharacters) menuCharacters.get(i)).onPendingItemAdded(pendingItem);
                }
            }
        }
    }

    /**
     * The extra-character assets load only when showPrincessWarrior is on; the menu skeleton
     * resources load last.
     */
    public final void preloadAssets() {
        BitmapCacher.loadMenuBackgroundAssets();
        BitmapCacher.loadMenuButtonAssets();
        BitmapCacher.loadMenuCharacterAssets();
        BitmapCacher.loadMenuCharacterSkeletons();
        BitmapCacher.loadMenuCharacterEffects();
        BitmapCacher.loadMenuCharacterExtras();
        if (Game.showPrincessWarrior) {
            BitmapCacher.loadExtraCharacterAssets();
            BitmapCacher.loadExtraCharacterSkeletons();
        }
        BitmapCacher.loadMenuSkeletons();
    }

    @Override
    public void onPendingItemRemoved(String pendingItem) {
    }

    public void resetCharacters() {
        for (int i = 0; i < menuCharacters.size(); i++) {
            ((MenuCharacters) menuCharacters.get(i)).playUnlockAnimation();
        }
    }

    public final void onResumeHook() {
    }

    /**
     * Uses the same price-or-name matching as onPendingItemAdded, but triggers the unlock
     * animation instead.
     */
    public void dispatchCharacterEvent(String character) {
        for (int i = 0; i < menuCharacters.size(); i++) {
            if (((MenuCharacters) menuCharacters.get(i)).price != null && ((MenuCharacters) menuCharacters.get(i)).price.equals(character)) {
                ((MenuCharacters) menuCharacters.get(i)).onUnlockAnimation(character);
            }
            if (((MenuCharacters) menuCharacters.get(i)).character.toString().equals(character)) {
                ((MenuCharacters) menuCharacters.get(i)).onUnlockAnimation(character);
            }
        }
    }

    public final void drawBossRush(PolygonSpriteBatch polygonSpriteBatch) {
        bossRushButton.paintOpaque(polygonSpriteBatch);
        if (!PlayerProfile.bossRushEnabled) {
            // The lock image is drawn centred on the button, with its origin at its own centre, at
            // 0.7 scale, while boss rush is not enabled.
            Bitmap.drawBitmapScaled(polygonSpriteBatch, BitmapCacher.lockBitmap, bossRushButton.getPosX() - (BitmapCacher.lockBitmap.getWidth() / 2), bossRushButton.getPosY() - (BitmapCacher.lockBitmap.getHeight() / 2), BitmapCacher.lockBitmap.getWidth() / 2, BitmapCacher.lockBitmap.getHeight() / 2, 0.0f, 0.7f, 0.7f);
        }
        if (!Game.simplifiedMenu) {
            // The label is centred horizontally at 0.9 scale and offset by 0.9 line heights from
            // the button's centre.
            float textX = bossRushButton.getPosX() - ((this.menuFont.getTextWidth("Boss Rush") / 2) * 0.9f);
            float textY = bossRushButton.getPosY() + (this.menuFont.getLineHeight() * 0.9f);
            this.menuFont.drawColoredScaled("Boss Rush", polygonSpriteBatch, textX, textY, ColorRGBA.textColor.red, ColorRGBA.textColor.green, ColorRGBA.textColor.blue, ColorRGBA.textColor.alpha, 0.9f);
        }
    }

    @Override
    public void releaseSubViews() {
        // disposed is true only while this body runs, because the last step sets it back to false.
        // Each skeleton is disposed and each collision deallocated before its field is set to
        // null.
        if (!this.disposed) {
            this.disposed = true;
            if (this.mainSkeleton != null) {
                this.mainSkeleton.dispose();
            }
            this.mainSkeleton = null;
            if (this.buttonSkeleton != null) {
                this.buttonSkeleton.dispose();
            }
            this.buttonSkeleton = null;
            if (this.extraSkeletons != null) {
                for (int i = 0; i < this.extraSkeletons.length; i++) {
                    if (this.extraSkeletons[i] != null) {
                        this.extraSkeletons[i].dispose();
                        this.extraSkeletons[i] = null;
                    }
                }
            }
            this.extraSkeletons = null;
            if (this.effectsSkeleton != null) {
                this.effectsSkeleton.dispose();
            }
            this.effectsSkeleton = null;
            if (this.dailyRewardSkeleton != null) {
                this.dailyRewardSkeleton.dispose();
            }
            this.dailyRewardSkeleton = null;
            if (this.mainCollision != null) {
                this.mainCollision._deallocateClass();
            }
            this.mainCollision = null;
            if (this.buttonCollision != null) {
                this.buttonCollision._deallocateClass();
            }
            this.buttonCollision = null;
            if (this.watchAdSkeleton != null) {
                this.watchAdSkeleton.dispose();
            }
            this.watchAdSkeleton = null;
            if (this.watchAdCollision != null) {
                this.watchAdCollision._deallocateClass();
            }
            this.watchAdCollision = null;
            if (this.dailyRewardCollision != null) {
                this.dailyRewardCollision._deallocateClass();
            }
            this.dailyRewardCollision = null;
            if (this.shopSkeleton != null) {
                this.shopSkeleton.dispose();
            }
            this.shopSkeleton = null;
            if (this.shopCollision != null) {
                this.shopCollision._deallocateClass();
            }
            this.shopCollision = null;
            if (this.backgroundBitmap != null) {
                this.backgroundBitmap.dispose();
            }
            this.backgroundBitmap = null;
            this.player = null;
            this.fireBone = null;
            this.fruitBone = null;
            this.fruit2Bone = null;
            this.dailyRewardBone = null;
            this.watchAdBone = null;
            this.mainShopBone = null;
            this.extraBones = null;
            this.extraBones2 = null;
            // The font is disposed only when it is not the shared main font; the constructor
            // assigns that shared font, so in that case it is only dereferenced.
            if (this.menuFont != null && this.menuFont != BitmapCacher.mainFont) {
                this.menuFont.dispose();
            }
            this.menuFont = null;
            this.disposed = false;
        }
    }

    public final void drawDailyPacks(PolygonSpriteBatch polygonSpriteBatch) {
        int i = 0;
        while (true) {
            if (i >= this.dailyPackButtons.length) {
                return;
            }
            this.dailyPackButtons[i].paintOpaque(polygonSpriteBatch);
            // Each label is centred on its button and drawn 36.8 units from the button's centre on
            // y.
            this.menuFont.drawAtIntPosition(this.dailyPackLabels[i], polygonSpriteBatch, this.dailyPackButtons[i].getPosX() - (this.menuFont.getTextWidth(this.dailyPackLabels[i]) / 2), this.dailyPackButtons[i].getPosY() + 36.8f);
            i++;
        }
    }

    /**
     * Fetches the ids again and rebuilds the buttons with packing off; dailyPackLabels keeps its
     * existing array.
     */
    public final void rebuildDailyPacks() {
        this.dailyPackIds = InformationCenter.getDailyPackIds();
        this.dailyPackButtons = new GUIObject[this.dailyPackIds.length];
        Bitmap.setPacking(Bitmap.Packing.NONE);
        refreshPackButtons();
        Bitmap.setPacking(Bitmap.Packing.DEFAULT);
    }

    /**
     * With showShopNotification, the skeleton loops the dailyReward animation; without it, it
     * loops idle. Hiding only clears the flag.
     */
    public void setDailyRewardShown(boolean shown) {
        if (shown) {
            showDailyReward = true;
            if (Game.showShopNotification) {
                dailyRewardSkeleton.setAnimation(Constants.MenuView.dailyReward, -1);
            } else {
                dailyRewardSkeleton.setAnimation(Constants.MenuView.idle, -1);
            }
        } else {
            showDailyReward = false;
        }
    }

    /**
     * A ready pack shows "Claim: " with its label; any other pack gets a placeholder that
     * updatePackLabels later replaces with the server time.
     */
    public final void updatePackLabel(int i) {
        if (((DailyPackInformation) InformationCenter.getInformation(dailyPackIds[i])).readyToClaim) {
            dailyPackLabels[i] = "Claim: " + InformationCenter.getDailyPackLabel(dailyPackIds[i]);
            return;
        }
        dailyPackLabels[i] = "Time Remaining: ";
    }

    /**
     * Links the shop egg attachment to a "Shop" word by storing it in AnimationWord.WORDS with
     * that attachment as the key. Failures are printed and the shop still works.
     */
    public void addShopEgg() {

        try {
            AnimationWord word = new AnimationWord("Shop", BitmapCacher.secondaryFont, shopSkeleton.skeleton.getAttachment("shop/shopEgg", "shop/shopEgg"));
            AnimationWord.WORDS.put(shopSkeleton.skeleton.getAttachment("shop/shopEgg", "shop/shopEgg"), word);
            word.setOffset(-10.0f, -100.0f, 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 while loading or while a screen is active, and 0 otherwise.
     */
    @Override
    public int getPendingEvent() {
        if (this.isActive || activeScreen != null) {
            return -1;
        }
        return 0;
    }

    /**
     * Each collision wraps the skeleton created just before it. The effects skeleton has no
     * collision, and its root bone is scaled to 0.4.
     */
    public final void createSkeletons() {
        mainSkeleton = new SpineSkeleton(this, BitmapCacher.menuSkeletonResources);
        mainCollision = new CollisionSpine(mainSkeleton.skeleton);
        dailyRewardSkeleton = new SpineSkeleton(this, BitmapCacher.dailyRewardSkeletonResources);
        dailyRewardCollision = new CollisionSpine(dailyRewardSkeleton.skeleton);
        buttonSkeleton = new SpineSkeleton(this, BitmapCacher.menuButtonsSkeletonResources);
        buttonCollision = new CollisionSpine(buttonSkeleton.skeleton);
        effectsSkeleton = new SpineSkeleton(this, BitmapCacher.fireSkeletonResources);
        effectsSkeleton.skeleton.findBone("root").setScale(0.4f);
        watchAdSkeleton = new SpineSkeleton(this, BitmapCacher.watchAdSkeletonResources);
        watchAdCollision = new CollisionSpine(watchAdSkeleton.skeleton);
        shopSkeleton = new SpineSkeleton(this, BitmapCacher.shopSkeletonResources);
        shopCollision = new CollisionSpine(shopSkeleton.skeleton);
    }

    @Override
    public int getState() {
        // Also reports -1 while the save-progress screen is up.
        if (ScreenSaveYourProgress.active || activeScreen != null || isActive) {
            return -1;
        }
        return 0;
    }

    public final void startBossRush() {
        LevelInfo.startNewGame();
        Game.switchViewDirectly(500);
    }

    /**
     * Labels are filled here only for ready packs, but refreshPackButtons then rewrites every
     * label through updatePackLabel.
     */
    public final void initDailyPacks() {
        dailyPackIds = InformationCenter.getDailyPackIds();
        dailyPackLabels = new String[dailyPackIds.length];
        for (int i = 0; i < dailyPackIds.length; i++) {
            if (((DailyPackInformation) InformationCenter.getInformation(dailyPackIds[i])).readyToClaim) {
                dailyPackLabels[i] = "Claim: " + InformationCenter.getDailyPackLabel(dailyPackIds[i]);
            }
        }
        dailyPackButtons = new GUIObject[dailyPackIds.length];
        refreshPackButtons();
    }

    public final void createPackButton(int i) {
        String path;
        // Tier 16 takes its image from the fruit folder and tier 15 from the goldenFruit folder,
        // named by the item description. Any other tier leaves the button slot null.
        if (InformationCenter.getItemTier(dailyPackIds[i]) == 16) {
            path = "Images/GUI/Menu/fruit/" + InformationCenter.getItemDescription(dailyPackIds[i]) + ".png";
        } else if (InformationCenter.getItemTier(dailyPackIds[i]) == 15) {
            path = "Images/GUI/Menu/goldenFruit/" + InformationCenter.getItemDescription(dailyPackIds[i]) + ".png";
        } else {
            path = "";
        }
        if (!path.equals("")) {
            // Buttons sit 200 apart from 60% of the screen width at y 50 and 0.6 scale: with a
            // width of 1280, pack 0 is at x 768 and pack 1 at x 968.
            dailyPackButtons[i] = GUIObject.createWithText(10000, dailyPackIds[i], (int) ((((float) GameManager.screenWidth) * 0.6f) + ((float) (i * 200))), 50, new Bitmap(path), 0.6f);
        }
    }

    public final void refreshPackButtons() {
        for (int i = 0; i < dailyPackIds.length; i++) {
            updatePackLabel(i);
            createPackButton(i);
        }
    }

    /**
     * Instead of closing, it shows a Yes/No dialog with id 2011, whose answer arrives at
     * onDataEvent.
     */
    @Override
    public void onDestroy() {
        try {
            PlatformService.showDialogWithButtons(2011, LocalizationManager.translate("Quit") + "?", "Do you wish to quit?", new String[]{"Yes", "No"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the music, sound and vibration art from the stored settings. Unlock builds remove the
     * feedback, facebook, cloud-save and twitter buttons along with their hit boxes, and cloud
     * save is also removed when game services are unavailable.
     */
    public final void updateToggleLabels() {
        if (PlayerProfile.isMusicEnabled()) {
            buttonSkeleton.skeleton.setAttachment("music", "musicOn");
        } else {
            buttonSkeleton.skeleton.setAttachment("music", "musicOff");
        }
        if (PlayerProfile.isSfxEnabled()) {
            buttonSkeleton.skeleton.setAttachment("sound", "soundOn");
        } else {
            buttonSkeleton.skeleton.setAttachment("sound", "soundOff");
        }
        if (PlayerProfile.isVibrationEnabled()) {
            buttonSkeleton.skeleton.setAttachment("vibration", "vibrationPressed");
        } else {
            buttonSkeleton.skeleton.setAttachment("vibration", "vibration");
        }
        if (Game.unlockBuild) {
            buttonSkeleton.skeleton.setAttachment("feedback", null);
            buttonSkeleton.skeleton.setAttachment("feedbackBox", null);
            buttonSkeleton.skeleton.setAttachment("facebook", null);
            buttonSkeleton.skeleton.setAttachment("facebookBox", null);
            buttonSkeleton.skeleton.setAttachment("cloudSave", null);
            buttonSkeleton.skeleton.setAttachment("cloudsaveBox", null);
            buttonSkeleton.skeleton.setAttachment("twitter", null);
            buttonSkeleton.skeleton.setAttachment("twitterBox", null);
        }
        if (!ExtensionManager.isGameServicesAvailable()) {
            buttonSkeleton.skeleton.setAttachment("cloudSave", null);
            buttonSkeleton.skeleton.setAttachment("cloudsaveBox", null);
        }
    }

    public final void initAnimations() {
        // The opening animation plays once, and its completion switches the main skeleton to a
        // looping mainIdle. The settings panel starts closed.
        mainSkeleton.setAnimation(Constants.MenuView.playTourchOpen, 1);
        shopSkeleton.setAnimation(Constants.MenuView.tresureSmallIdle, -1);
        watchAdSkeleton.setAnimation(Constants.levelClearScreenConstants.watchAdIdleMainScreen, -1);
        setDailyRewardShown(DailyRewards.rewardScheduled);
        buttonSkeleton.setAnimation(Constants.MenuView.settingsOffIdle, -1);
        effectsSkeleton.setAnimation(FireVFX.FIRE_BIG_LOOP, -1);
        updateToggleLabels();
    }

    /**
     * Overwrites the label of each pack that is not ready with its server time; ready packs keep
     * their "Claim:" labels.
     */
    public final void updatePackLabels() {
        for (int i = 0; i < dailyPackIds.length; i++) {
            if (!((DailyPackInformation) InformationCenter.getInformation(dailyPackIds[i])).readyToClaim) {
                dailyPackLabels[i] = "" + InformationCenter.getServerTime(dailyPackIds[i]);
            }
        }
    }

    /**
     * Does nothing while loading. mainSkeleton is updated first so the bone world positions are
     * current before the dependent skeletons are placed on them. The watch-ad skeleton sits 80
     * below its bone, and the player skeleton sits 25 right of and 45 below the shop bone.
     */
    public final void updateSkeletonPositions() {
        if (!this.isActive) {
            if (!Game.unlockBuild) {
                ExtensionManager.isGameServicesAvailable();
            }
            mainSkeleton.update();
            mainCollision.update();
            if (showDailyReward) {
                dailyRewardSkeleton.skeleton.setPosition(dailyRewardBone.getWorldX(), dailyRewardBone.getWorldY());
                dailyRewardSkeleton.update();
                dailyRewardCollision.update();
            }
            buttonSkeleton.update();
            buttonCollision.update();
            effectsSkeleton.skeleton.setPosition(fireBone.getWorldX(), fireBone.getWorldY());
            effectsSkeleton.update();
            watchAdSkeleton.skeleton.setPosition(watchAdBone.getWorldX(), watchAdBone.getWorldY() - 80.0f);
            watchAdSkeleton.update();
            watchAdCollision.update();
            shopSkeleton.skeleton.setPosition(mainShopBone.getWorldX(), mainShopBone.getWorldY());
            shopSkeleton.update();
            shopCollision.update();
            if (Game.showShopNotification && Game.playerSkeletonEnabled) {
                if (playerSkeleton != null) {
                    playerSkeleton.skeleton.setPosition(mainShopBone.getWorldX() + 25.0f, mainShopBone.getWorldY() - 45.0f);
                    playerSkeleton.update();
                }
            }
        }
    }

    public enum PLAYER {
        ADDU,
        PADDU,
        SUMI,
        WARRIOR,
        PRINCESS,
        SANTA;

        /**
         * Returns a new array on every call, so a caller can change it without affecting anyone
         * else.
         */
        public static PLAYER[] allPlayers() {
            return new PLAYER[]{ADDU, PADDU, SUMI, WARRIOR, PRINCESS, SANTA};
        }
    }
}
