/*
 * Shows a scrollable level-select map drawn from a Spine skeleton, with one button skeleton per
 * level anchored to a map bone, a two-row currency wallet, a back button and floating messages.
 * The constructor runs loadLevels either directly or on Game.executor through loadAsync, and until
 * loadLevels sets ready the view only draws a wait message and ignores input and updates. While
 * the static activeScreen is set through setScreen, input goes to that screen and the map stops
 * updating. Touches drive drag scrolling through pressedId, pressedY and dragDistance, and onStart
 * applies and decays scrollVelocity each frame. Tapping a button opens its level or buys the next
 * level, after which every button refreshes its animation.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.MessageQueue;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.Interactables.Door;
import com.taltavik.newgameproject.collectibles.Fruit;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.screens.ScreenLimitedTimeOffer;
import com.taltavik.newgameproject.shop.LimitedTimeOfferManager;
import com.taltavik.newgameproject.shop.PendingItemListener;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.admanager.AdManager;

public class ViewLevelSelectIsland extends GameView implements AnimationEventListener, GUIObjectEventListener {

    public static Screen activeScreen;
    public static boolean forceSyncLoad = false;

    /**
     * Animation ids are hashed once from the Spine animation names, so updateAnimation can pass
     * ints to setAnimationById.
     */
    public static final int completedAnimation = PlatformService.computeStringHash("completed");
    public static final int completedWithRescueAnimation = PlatformService.computeStringHash("completed_withrescueCharacter");
    public static final int currentLevelAnimation = PlatformService.computeStringHash("currentLevel");
    public static final int lockAnimation = PlatformService.computeStringHash("lock");
    public static final int lockAppleAnimation = PlatformService.computeStringHash("lock_apple");
    public static final int lockFruitAppleAnimation = PlatformService.computeStringHash("lock_fruitApple");
    public static final int unlockAnimation = PlatformService.computeStringHash("unLock");



    /**
     * walletX is shared by both wallet rows. initLayout computes walletUpperY from walletLowerY,
     * so walletUpperY ends up the greater value, one panel height plus 5 past walletLowerY.
     */
    public int walletX, walletLowerY, walletUpperY;

    public Bitmap walletPanel;
    public Bitmap fruitIcon;
    public Bitmap goldenAppleIcon;
    /**
     * Icon and text offsets are relative to walletX and to the Y of the row being drawn.
     */
    public int iconOffsetX, iconOffsetY;
    public int textOffsetX, textOffsetY;
    public GUIObject backButton;
    public SpineSkeleton skeleton;
    /**
     * Changing this bone's local Y scrolls the whole map, including the level bones that
     * LevelButtons use as anchors.
     */
    public Bone mapBone;

    /**
     * These two bones bound scrolling in updateScroll.
     */
    public Bone comingSoonBone;
    public Bone level1Bone;
    // -999 means no pointer is currently pressed
    public int pressedId = -999;
    /**
     * dragDistance adds up the absolute movement of the tracked pointer, so onTouchUp can tell a
     * scroll (more than 10) from a tap.
     */
    public int pressedY;
    public int dragDistance;
    /**
     * Lets loadLevels return early if it is entered again before it finishes.
     */
    public boolean loading = false;
    // true while loadAsync runs loadLevels on Game.executor
    public boolean isLoading = false;
    /**
     * scrollVelocity is subtracted from mapBone's Y on each update; scrollStep is the fraction
     * used to lerp it toward zero.
     */
    public float scrollVelocity = 0f;
    public float scrollStep = 0.1f;

    public Point centerPoint;
    public LevelButtons[] levelButtons;

    public GameFont font;
    public MessageQueue messageQueue;
    public final ViewLevelSelectIsland self;
    /**
     * ready is set only at the end of loadLevels and gates rendering, input, onStart and
     * onDestroy.
     */
    public boolean ready;
    /**
     * Makes onStart run the level-offer check once, on the first update after loading.
     */
    public boolean pendingStart;
    public Bitmap backgroundImage;


    public ViewLevelSelectIsland() {
        super("ViewLevelSelectIsland");

        viewId = 507;
        BitmapCacher.loadViewAssets();
        LevelInfo.isSpecialMode = false;
        Fruit.saveCountInStorage();
        Bitmap.timingEnabled = true;
        // Floating text starts at half of GameManager.screenWidth and 90% of
        // GameManager.screenHeight; with 800 and 480 that is (400, 432).
        centerPoint = new Point(GameManager.screenWidth / 2, GameManager.screenHeight * 0.9f);
        self = this;
        ready = false;
        if (Game.adChangesEnabled) {
            AdManager.cacheAd("start");
        }
        BitmapCacher.loadMenuAssets();
        // loadLevels runs on the calling thread only when Game.worldSelectOnThread and
        // forceSyncLoad are both false; in every other case loadAsync is used.
        if (!Game.worldSelectOnThread) {
            if (!forceSyncLoad) {
                loadLevels();
                GameGDX.instance.platform.getLocalTimeMillis();
            } else {
                loadAsync();
            }
        } else {
            loadAsync();
        }
        // Resetting the static flag means it affects only a single construction.
        forceSyncLoad = false;
        pendingStart = true;
        backgroundImage = new Bitmap("Images\\GUI\\Menu\\BG.png");

    }

    /**
     * These static accessors are what LevelButtons uses to reach the outer view's center point,
     * font and refresh.
     */
    public static Point getCenterPoint(ViewLevelSelectIsland viewLevelSelect) {
        return viewLevelSelect.centerPoint;
    }

    public static GameFont getFont(ViewLevelSelectIsland viewLevelSelect) {
        return viewLevelSelect.font;
    }

    public static void refreshButtons(ViewLevelSelectIsland viewLevelSelect) {
        viewLevelSelect.refreshAllButtons();
    }

    public static void doNothing() {

    }


    private GUIObject createBackButton() {
        // The back button sits at 5% of GameManager.screenWidth and GameManager.screenHeight; for
        // 800 and 480 that is (40, 24).
        int btnX = (int) (GameManager.screenWidth * 0.05f);
        int btnY = (int) (GameManager.screenHeight * 0.05f);
        // The two frames are the normal and pressed images; nextFrame flips between them when the
        // button is touched.
        return GUIObject.createFrames(1, btnX, btnY, new Bitmap[]{BitmapCacher.backButtonNormal, BitmapCacher.backButtonPressed});
    }

    /**
     * Reads bitmaps from BitmapCacher, so it must run after the assets load; loadLevels calls it.
     */
    private void initLayout() {
        BitmapCacher.loadGuiAssets();
        backButton = createBackButton();
        backButton.setScale(0.5f);

        walletPanel = BitmapCacher.walletPanel;
        goldenAppleIcon = BitmapCacher.goldenAppleIcon;
        fruitIcon = BitmapCacher.fruitIcon;

        // Aligns the wallet with the left edge of the scaled back button: posX minus half the
        // width times the scale. A 100 px wide button at scale 0.5 gives posX - 25.
        walletX = (int) (backButton.getPosX() - backButton.width / 2 * backButton.getScaleX());
        walletUpperY = (int) (backButton.getPosY() - backButton.height / 2 * backButton.getScaleY());

        // The rows stack below the button's top edge. With that edge at 10 and a 40 px panel,
        // walletLowerY = 55 and walletUpperY = 100.
        walletLowerY = walletUpperY + walletPanel.getHeight() + 5;

        walletUpperY = walletLowerY + walletPanel.getHeight() + 5;

        iconOffsetX = 4;
        iconOffsetY = 5;

        // Text is centered at 62% of the panel width and 45% of its height; a 200x40 panel gives
        // offsets (124, 18).
        textOffsetX = (int) (walletPanel.getWidth() * 0.62f);
        textOffsetY = (int) (walletPanel.getHeight() * 0.45f);

    }

    /**
     * If loadLevels throws, the error is printed and logged and ready is never set, so the view
     * keeps drawing the wait message. The finally block clears isLoading in both outcomes.
     */
    private void loadAsync() {
        isLoading = true;
        Game.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadLevels();

                } catch (Exception e) {
                    e.printStackTrace();
                    PlatformService.logError("ViewLevelSelectIslandError", e);
                } finally {
                    isLoading = false;
                    GameGDX.instance.platform.getLocalTimeMillis();
                }
            }
        });
    }

    /**
     * The fruit count goes on the walletUpperY row, with its icon at scale 0.9. The golden-fruit
     * count goes on the walletLowerY row, with its icon at scale 0.35 and its own font.
     */
    private void drawWallet(PolygonSpriteBatch g) {
        String fruits = Utility.formatCount(PlayerWallet.getFruits());
        String goldenFruits = Utility.formatCount(PlayerWallet.getGoldenFruits());

        Bitmap.drawBitmapSimple(g, walletPanel, walletX, walletUpperY, 255, 255, 255, 255);
        Bitmap.drawBitmapScaled(g, fruitIcon, walletX + iconOffsetX + 2, walletUpperY + iconOffsetY, 0, 0, 0, 0.9f, 0.9f);
        drawCenteredText(g, fruits, walletX + textOffsetX + 3, walletUpperY + (textOffsetY), BitmapCacher.gameFont, 1.0f);

        Bitmap.drawBitmapSimple(g, walletPanel, walletX, walletLowerY, 255, 255, 255, 255);
        Bitmap.drawBitmapScaled(g, goldenAppleIcon, walletX + iconOffsetX, walletLowerY + iconOffsetY, 0, 0, 0, 0.35f, 0.35f);
        drawCenteredText(g, goldenFruits, walletX + textOffsetX, walletLowerY + textOffsetY, BitmapCacher.goldenFruitFont, 1.0f);
    }

    /**
     * Centers by subtracting half the scaled text width and half the scaled line height. A 60 px
     * wide word with a 20 px line height, at (124, 18) and scale 1, is drawn from (94, 8).
     */
    private void drawCenteredText(PolygonSpriteBatch g, String text, float x, float y, GameFont font, float scale) {
        float centeredX = x - (font.getTextWidth(text)) / 2 * scale;
        float centeredY = y - (font.getLineHeight()) * scale / 2.0f;
        font.drawColoredScaled(text, g, centeredX, centeredY, 255, 255, 255, 255, scale);
    }

    // Stops scrolling once the first level or the "coming soon" marker reaches its screen limit
    private void updateScroll() {
        // Negative velocity is refused once level1Bone's world Y falls below 60% of the screen
        // height. Positive velocity is refused once comingSoonBone rises above 30%. For a 480 px
        // screen these limits are 288 and 144. A refused velocity is not decayed, so it stays
        // until a drag changes it.
        if (scrollVelocity < 0f && level1Bone.getWorldY() < GameManager.screenHeight * 0.6f) {
            return;
        } else if (scrollVelocity > 0f && comingSoonBone.getWorldY() > GameManager.screenHeight * 0.3f) {
            return;
        }
        mapBone.setY(mapBone.getY() - scrollVelocity);
        // Pulls the velocity a scrollStep fraction of the way toward zero on each update, so
        // scrolling coasts to a stop.
        scrollVelocity = Utility.lerp(scrollVelocity, 0, scrollStep);
    }

    /**
     * The outgoing screen gets onResume and the incoming one onPause before it becomes active.
     * Passing null only resumes the old screen and clears the slot. The field is static, so it is
     * shared by every instance of this view.
     */
    public static void setScreen(Screen screen) {
        if (activeScreen != null) {
            activeScreen.onResume();

        }
        if (screen != null) screen.onPause();
        activeScreen = screen;
    }

    @Override
    public void renderGui(PolygonSpriteBatch polygonSpriteBatch, float v) {

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void render2D(PolygonSpriteBatch g) {

        // Before loading finishes, only "Please Wait..." is drawn at scale 1.5, and only once the
        // font exists. Its x is the screen center minus the full unscaled text width.
        if (!ready) {
            if (BitmapCacher.gameFont != null) {
                BitmapCacher.gameFont.drawColoredScaled("Please Wait...", g, GameManager.screenWidth / 2 - BitmapCacher.gameFont.getTextWidth("Please Wait..."),
                        (GameManager.screenHeight / 2), 255, 255, 255, 255, 1.5f);
            }

            return;
        }
        // With an active screen, the map is drawn under its overlay only when its screenId is 417.
        // Limited-time offers are drawn only when no screen is active.
        if (ViewLevelSelectIsland.activeScreen != null) {
            if (ViewLevelSelectIsland.activeScreen.screenId == 417) {
                drawLevels(g);
            }
            ViewLevelSelectIsland.activeScreen.drawOverlay(g);
        } else {
            drawLevels(g);
        }
        if (ViewLevelSelectIsland.activeScreen == null) {
            LimitedTimeOfferManager.drawOffers(g);
        }
    }

    @Override
    public void drawBatch(PolygonSpriteBatch g) {

        // Draws the background centered, then "Loading" at scale 2. The x offset halves the
        // doubled width, so the text is centered horizontally.
        Bitmap.drawBitmap(g, backgroundImage, GameManager.screenWidth / 2 - backgroundImage.getWidth() / 2, GameManager.screenHeight / 2 - backgroundImage.getHeight() / 2);

        BitmapCacher.gameFont.drawColoredScaled("Loading", g, GameManager.screenWidth / 2 - (BitmapCacher.gameFont.getTextWidth("Loading") * 2.0f) / 2.0f,
                (GameManager.screenHeight / 2), 0, 0, 0, 255, 2.0f);
    }

    @Override
    public void onBack() {
        // The back key is ignored; leaving goes through the on-screen back button only.
        return;
    }

    /**
     * This callback acts as pointer movement: it forwards to the active screen's onPointerMove,
     * and otherwise scrolls only for the pointer that claimed pressedId.
     */
    @Override
    public void onTouchDown(int pointerId, int x, int y) {
        if (!ready) return;
        if (activeScreen != null) {
            activeScreen.onPointerMove(pointerId, x, y);
            return;
        }
        if (pressedId == pointerId) {
            onDrag(x, y);
        }
    }

    /**
     * This callback acts as the press. Offers see handleRelease first, even when a screen is
     * active. The first free pointer claims pressedId and starts a fresh drag.
     */
    @Override
    public void onTouchDragged(int pointerId, int x, int y) {
        if (!ready) return;
        LimitedTimeOfferManager.handleRelease(x, y);

        if (activeScreen != null) {
            activeScreen.onPointerUp(pointerId, x, y);
            return;
        }
        if (pressedId == -999) {
            pressedId = pointerId;
            pressedY = y;
            dragDistance = 0;
        }
        if (backButton.isTouched(x, y)) {
            backButton.nextFrame();
        }
    }

    /**
     * This callback acts as the release. Offers get handleTap first, then the active screen, if
     * any, receives onPointerCancel and nothing else runs.
     */
    @Override
    public void onTouchUp(int pointerId, int x, int y) {
        if (!ready) return;
        LimitedTimeOfferManager.handleTouch(x, y);

        if (ViewLevelSelectIsland.activeScreen != null) {
            ViewLevelSelectIsland.activeScreen.onPointerCancel(pointerId, x, y);
            return;
        }
        // Releasing the tracked pointer frees pressedId. If it moved more than 10 in total, the
        // release only ends the scroll, and no level or back-button tap is processed.
        if (pressedId == pointerId) {
            pressedId = -999;
            if (dragDistance > 10) return;
        }

        // A button whose level reports isLocked() true and whose bounding box is hit selects that
        // level. The view switches to 500 for level 1 when Game.delayedStory is set, and to 506
        // otherwise. Any other button is offered the tap only if it is the next level, for its
        // purchase boxes. The loop goes on after a switch.
        for (int i = 0; i < levelButtons.length; i++) {
            LevelButtons button = levelButtons[i];
            if (LevelButtons.getLevel(button).isLocked() && button.hitsBoundingBox(x, y)) {
                LevelInfo.selectLevel(LevelButtons.getLevel(button));
                if (Game.delayedStory && LevelButtons.getLevel(button).getLevelId() == 1) {
                    Game.switchViewDirectly(500);
                } else {
                    Game.switchViewDirectly(506);
                }
            } else if (button.isSelectable()) {
                button.handleTap(x, y);
            }
        }

        if (backButton.isTouched(x, y)) {
            backButton.nextFrame();
            // onDestroy does the actual leave, switching to view 508 unless a limited-time offer
            // is active.
            onDestroy();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Showing the view clears any active screen, which resumes the previous one.
        setScreen(null);
    }

    @Override
    public void load() {

    }

    @Override
    public void onLimitedOfferShown(ScreenLimitedTimeOffer offer) {
        super.onLimitedOfferShown(offer);
        // The offer becomes the active screen only when offers are enabled and ads are not forced
        // off; otherwise only the superclass sees it.
        if (Game.limitedTimeOffersEnabled && !Game.adsForcedOff) {
            ViewLevelSelectIsland.setScreen(offer);
        }
    }

    /**
     * Serves as the per-frame update. Without an active screen, the map scrolls and animates, each
     * button follows its anchor bone and messages age. With an active screen, only resetScreen is
     * called. skeleton.update runs before updatePosition so the anchor bones hold current world
     * positions.
     */
    @Override
    public void onStart() {
        if (!ready) return;

        if (ViewLevelSelectIsland.activeScreen == null) {
            updateScroll();
            skeleton.update();
            for (int i = 0; i < levelButtons.length; i++)
                levelButtons[i].updatePosition();
            messageQueue.update();
        } else {
            ViewLevelSelectIsland.activeScreen.resetScreen();
        }

        // Runs only after ready is true, because the early return above skips it until then.
        if (pendingStart) {
            LimitedTimeOfferManager.checkLevelOffers();
            pendingStart = false;
        }
    }

    @Override
    public void onUserInput(int event, String param) {

    }

    @Override
    public void onDataEvent(int code, int status, String[] params) {

    }


    /**
     * Messages are queued at scale 1.0; messageQueue exists only after loadLevels has run.
     */
    public void showFloatingText(String text, int duration, Point pos, Point dir, int r, int g, int b) {
        messageQueue.addMessage(text, duration, pos, dir, r, g, b, 1.0f);
    }

    /**
     * Synchronized so the executor thread and the UI thread never build the skeleton and buttons
     * at once.
     */
    public synchronized void loadLevels() {
        if (loading) return;
        loading = true;
        BitmapCacher.loadCommonAssets();
        BitmapCacher.loadFonts();
        SkeletonResources sk = new SkeletonResources("Images/GUI/LevelSelectIsland/", 1.0f);
        SkeletonResources sk2 = new SkeletonResources("Images/GUI/LevelSelectIsland/Palette/", 1.0f);
        if (font == null) font = BitmapCacher.gameFont;
        messageQueue = new MessageQueue();
        skeleton = new SpineSkeleton(this, sk);
        skeleton.setAnimationByNameLooped("idle", true);
        mapBone = skeleton.skeleton.findBone("map");
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        // The first update computes world transforms, which the bone lookups and getWorldY below
        // depend on.
        skeleton.update();
        comingSoonBone = skeleton.skeleton.findBone("commingSoon");
        level1Bone = skeleton.skeleton.findBone("level1");
        initLayout();
        if (!MusicManager.isPlaying()) {
            MusicManager.changeTrack(1);
        }
        // Past level 2, the map is shifted so the last unlocked level's bone sits at mid-screen.
        // On a 480 px screen, a bone at world Y 900 gives diff = -660, and mapBone's Y grows by
        // 660.
        Bone lastUnlockedBone = skeleton.skeleton.findBone("level" + LevelInfo.getLastLevelUnlocked());
        if (LevelInfo.getLastLevelUnlocked() > 2) {
            float diff = GameManager.screenHeight / 2f - lastUnlockedBone.getWorldY();
            mapBone.setY(mapBone.getY() - diff);
        }
        // Holds one button per level id from 1 to levels.size() - 1. Each button is built from the
        // palette resources and anchored to the map bone named "level" plus its id.
        levelButtons = new LevelButtons[LevelInfo.levels.size() - 1];

        for (int i = 0; i < levelButtons.length; i++) {
            Level level = LevelInfo.getLevelById(i + 1);
            String boneName = "level" + level.getLevelId();
            Bone anchorBone = skeleton.skeleton.findBone(boneName);
            levelButtons[i] = new LevelButtons(sk2, level, anchorBone);
        }

        loading = false;
        // Set last, so rendering and input never see a partly built view.
        ready = true;
    }



    /**
     * Leaves for view 508, except before loading finishes or while a limited-time offer is the
     * active screen.
     */
    @Override
    public void onDestroy() {
        if (!ready) return;

        if (activeScreen != null && activeScreen instanceof ScreenLimitedTimeOffer)
            return;
        Game.switchViewDirectly(508);
    }


    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

    @Override
    public void deallocate() {
        // Clears every static through DeallocateStatic, including activeScreen and forceSyncLoad
        // if they are registered there.
        DeallocateStatic.deallocateAllStatics();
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

    /**
     * Draw order puts the buttons over the map, then the back button and wallet, with floating
     * messages last.
     */
    public final void drawLevels(PolygonSpriteBatch g) {
        SpineSkeleton.draw(g, skeleton.skeleton);
        for (int i = 0; i < levelButtons.length; i++) {
            levelButtons[i].drawButton(g);
        }
        backButton.paintOpaque(g);
        drawWallet(g);
        messageQueue.draw(g);
    }

    /**
     * Called after a purchase, so isNextLevel and the animations move on to the new next level.
     */
    public final void refreshAllButtons() {
        for (int i = 0; i < levelButtons.length; i++) {
            levelButtons[i].refresh();
        }
    }

    @Override
    public boolean onPressed(GUIObject guiObject) {
        return false;
    }

    /**
     * Blends the velocity halfway toward the latest y delta, so a 30 px move from rest gives about
     * 15. A velocity above 100 leaves dragDistance unchanged, while negative values of any size
     * still add their absolute value.
     */
    public void onDrag(int x, int y) {
        scrollVelocity = Utility.lerp(scrollVelocity, y - pressedY, 0.5f);
        pressedY = y;
        if (scrollVelocity > 100) return;
        dragDistance += (int) Math.abs(scrollVelocity);
    }

    @Override
    public boolean onReleased(GUIObject guiObject) {
        return false;
    }

    @Override
    public void releaseSubViews() {
        // Disposes the background bitmap created in the constructor.
        if(backgroundImage != null) backgroundImage.dispose();
    }

    @Override
    public int getPendingEvent() {
        // Reports -1 while the current view has subviews, and 1 otherwise.
        if (GameManager.currentView.getSubViews().size() > 0) {
            return -1;
        }
        return 1;
    }

    @Override
    public int getState() {
        return 1;
    }

    /**
     * One button per level, with its own skeleton positioned on the map's anchor bone on each
     * update. Its CollisionSpine provides the named hit boxes used for taps.
     */
    public class LevelButtons implements AnimationEventListener, PendingItemListener {

        public Level level;
        public SpineSkeleton skeleton;
        public Bone anchorBone;
        public CollisionSpine collision;
        public Bone levelNumberBone;
        public Bone goldenFruitsBone;
        public Bone fruitsBone;
        public Bone artifactsBone;
        public Bone fruitsCountBone;
        public Bone rescueCountBone;
        public float textScale = 0.9f;
        public boolean isNextLevel;

        public LevelButtons(SkeletonResources sk, Level level, Bone anchorBone) {

            skeleton = new SpineSkeleton(this, sk);
            this.level = level;
            this.anchorBone = anchorBone;
            updateAnimation(level);
            collision = new CollisionSpine(skeleton.skeleton);
            levelNumberBone = skeleton.skeleton.findBone("levelNumber");
            goldenFruitsBone = skeleton.skeleton.findBone("goldenFruits");
            fruitsBone = skeleton.skeleton.findBone("fruits");
            artifactsBone = skeleton.skeleton.findBone("artifactsCount");
            // Looks up the same "fruits" bone as fruitsBone.
            fruitsCountBone = skeleton.skeleton.findBone("fruits");
            rescueCountBone = skeleton.skeleton.findBone("rescueCharacterCount");

            // The next level is last unlocked + 1, clamped to lastLevelIndex. With 5 unlocked and
            // 30 levels, level 6 is next; with 30 unlocked, it stays 30.
            int lastUnlocked = LevelInfo.getLastLevelUnlocked() + 1;
            int totalLevels = LevelInfo.lastLevelIndex;
            Level nextLevel = LevelInfo.getLevelById(lastUnlocked < totalLevels ? lastUnlocked : totalLevels);
            isNextLevel = (this.level.getLevelId() == nextLevel.getLevelId());
        }

        public static Level getLevel(LevelButtons obj) {
            return obj.level;
        }

        public void drawButton(PolygonSpriteBatch g) {
            SpineSkeleton.draw(g, skeleton.skeleton);
            // Only the next level shows its price. From id 22 onward it shows just the golden
            // cost, cost[0]; below 22 it shows the fruit cost, cost[1], as well.
            if (isNextLevel) {
                if (level.getLevelId() >= 22) {
                    drawLabel(g, String.valueOf((int) level.getCost().get(0)), goldenFruitsBone.getWorldX(), goldenFruitsBone.getWorldY());
                } else {
                    drawLabel(g, String.valueOf((int) level.getCost().get(1)), fruitsBone.getWorldX(), fruitsBone.getWorldY());
                    drawLabel(g, String.valueOf((int) level.getCost().get(0)), goldenFruitsBone.getWorldX(), goldenFruitsBone.getWorldY());
                }
            }
            // Bonus levels show collected fruits and an artifacts count such as "2/3". The rescue
            // count is added only when the level has rescues and is not a boss.
            if (level.isBonus()) {
                drawCountText(g, String.valueOf(PlayerProfile.getFruitsForLevel(level)), fruitsCountBone.getWorldX(), fruitsCountBone.getWorldY(), fruitsCountBone.getWorldRotationX(), fruitsCountBone.getScaleX(), fruitsCountBone.getScaleY(), Point.ZERO);
                drawCountText(g, PlayerProfile.getArtifactsForLevel(level) + "/" + getFruitTotal(), artifactsBone.getWorldX(), artifactsBone.getWorldY(), artifactsBone.getWorldRotationX(), artifactsBone.getScaleX(), artifactsBone.getScaleY(), Point.ZERO);
                if (getRescueCount() != 0 && !isBoss())
                    drawCountText(g, PlayerProfile.getCharactersForLevel(level) + "/" + getRescueCount(), rescueCountBone.getWorldX(), rescueCountBone.getWorldY(), Math.abs(rescueCountBone.getWorldRotationX()), rescueCountBone.getScaleX(), rescueCountBone.getScaleY(), Point.ZERO);
            }

            // A title without "-" is labelled with the translated "BOSS". Other titles show
            // "chapter - stage". Both are centered on levelNumberBone at textScale, with a 5 px y
            // offset.
            if (!level.getDisplayTitle().toLowerCase().contains("-")) {
                String world = LocalizationManager.translate("BOSS");
                getFont(ViewLevelSelectIsland.this).drawColoredScaled(world + " ", g, levelNumberBone.getWorldX() - getFont(ViewLevelSelectIsland.this).getTextWidth(world) * textScale / 2, levelNumberBone.getWorldY() - (getFont(ViewLevelSelectIsland.this).getLineHeight() * textScale / 2) + 5, 255, 255, 255, 255, textScale);
            } else {
                String levelStage = level.getChapter() + " - " + level.getStage();
                getFont(ViewLevelSelectIsland.this).drawColoredScaled(levelStage, g, levelNumberBone.getWorldX() - getFont(ViewLevelSelectIsland.this).getTextWidth(levelStage) * textScale / 2, levelNumberBone.getWorldY() - (getFont(ViewLevelSelectIsland.this).getLineHeight() * textScale / 2) + 5, 255, 255, 255, 255, textScale);
            }
            collision.paint(g, Point.ZERO);
        }

        /**
         * Centers the text by the bone's scale and rotates it by the bone's world rotation. The
         * pivot is a quarter of the scaled width and height. Callers pass Point.ZERO, so
         * textLocation does not move the text.
         */
        private void drawCountText(PolygonSpriteBatch g, String count, float bitmapX, float bitmapY, float boneRot, float boneScaleX, float boneScaleY, Point textLocation) {
            GameFont font = BitmapCacher.gameFont;
            float scaleX = boneScaleX;
            float scaleY = boneScaleY;
            float centeredX = bitmapX - (font.getTextWidth(count)) / 2 * scaleX;
            float centeredY = bitmapY - (font.getLineHeight()) / 2 * scaleY;
            font.drawRotatedColoredXY(count, g, centeredX - textLocation.posX, centeredY - textLocation.posY, 255, 255, 255, 255, scaleX, scaleY, (font.getTextWidth(count) / 2 * scaleX) / 2.0f, (font.getLineHeight() / 2 * scaleY) / 2.0f, boneRot);
        }

        /**
         * Boss levels always count 1; other levels count their own artifacts.
         */
        public final int getFruitTotal() {
            if (isBoss()) {
                return 1;
            } else {
                int total = level.getArtifacts();
                int levelId = level.getLevelId();
                // level 27 also counts levels 28 and 29
                if (levelId == 27) {
                    for (int i = 28; i <= 29; i++) {
                        total += LevelInfo.getLevelById(i).getArtifacts();
                    }
                }

                return total;
            }
        }

        private int getRescueCount() {
            int total = level.getRescueCharacters();
            int levelId = level.getLevelId();
            // level 27 also counts levels 28 and 29
            if (levelId == 27) {
                for (int i = 28; i <= 29; i++) {
                    total += LevelInfo.getLevelById(i).getRescueCharacters();
                }
            }

            return total;
        }

        /**
         * Draws unrotated text centered on (x, y) at scale 1.
         */
        public final void drawLabel(PolygonSpriteBatch g, String text, float x, float y) {
            GameFont font = BitmapCacher.gameFont;
            float scale = 1;
            float centeredX = x - (font.getTextWidth(text)) / 2 * scale;
            float centeredY = y - (font.getLineHeight()) / 2 * scale;
            font.drawScaled(g, text, centeredX, centeredY, scale);
        }

        /**
         * Matches "boss" anywhere in the title, ignoring case.
         */
        public boolean isBoss() {
            return level.getDisplayTitle().toLowerCase().contains("boss");
        }

        @Override
        public void animationEvent(int trackIndex, float time, String eventName) {
        }

        @Override
        public void animationStateComplete(int trackIndex) {

        }

        /**
         * From level 22 onward, only the artifactBox buys, with golden apples. Below 22, the
         * fruitbox buys with fruits and the artifactBox buys with golden apples.
         */
        public void handleTap(float x, float y) {
            String name = collision.getBoxName(x, y);
            if (level.getLevelId() >= 22) {
                if (name.equalsIgnoreCase("artifactBox")) {
                    purchaseWithGoldenApples();
                }
            } else {
                if (name.equalsIgnoreCase("fruitbox")) {
                    purchaseWithFruits();
                } else if (name.equalsIgnoreCase("artifactBox")) {
                    purchaseWithGoldenApples();
                }
            }
        }

        /**
         * Uses cost[0] and currency index 0. If the player can pay, it charges them, floats a red
         * message upward from the center point for 2000, and unlocks the level. If not, it plays
         * the insufficient sound, registers this button as the pending listener and opens the
         * insufficient-currency prompt.
         */
        private void purchaseWithGoldenApples() {
            int requiredAmount = (int) level.getCost().get(0);
            float canAfford = requiredAmount;
            if (PlayerWallet.canAfford(canAfford, 0)) {
                PlayerWallet.spendCurrency(requiredAmount, 0, "levelPurchase_" + level.getMissionName());
                showFloatingText("-" + requiredAmount + " GoldenApples", 2000,
                    ViewLevelSelectIsland.getCenterPoint(ViewLevelSelectIsland.this), new Point(0, -1.0f), 255, 0, 0);
                unlockLevel();
            } else {
                SoundManager.playSoundWithLoop(Constants.SOUND.insufficientSound, false);
                ShopManagerV2.setPending(Door.class.getSimpleName(), requiredAmount, this);
                ShopManagerV2.showInsufficientCurrency(0, canAfford, "ViewLevelSelectIslan");
            }
        }

        @Override
        public void onPendingItemAdded(String itemName) {

        }

        @Override
        public void onPendingItemRemoved(String itemName) {
            // When the pending shop item is removed, the level is unlocked without any further
            // charge here.
            unlockLevel();
        }

        /**
         * The same flow as the golden-apple purchase, but with cost[1] and currency index 1.
         */
        private void purchaseWithFruits() {
            int requiredAmount = (int) level.getCost().get(1);
            float canAfford = requiredAmount;
            if (PlayerWallet.canAfford(canAfford, 1)) {
                PlayerWallet.spendCurrency(requiredAmount, 1, "levelPurchase_" + level.getMissionName());
                showFloatingText("-" + requiredAmount + " Fruits", 2000,
                    ViewLevelSelectIsland.getCenterPoint(ViewLevelSelectIsland.this), new Point(0, -1.0f), 255, 0, 0);
                unlockLevel();
            } else {
                SoundManager.playSoundWithLoop(Constants.SOUND.insufficientSound, false);
                ShopManagerV2.setPending(Door.class.getSimpleName(), requiredAmount, this);
                ShopManagerV2.showInsufficientCurrency(1, canAfford, "");
            }
        }

        /**
         * Records this level as the last one unlocked, marks it with setLocked(true), and
         * refreshes every button. Unlocking level 6 makes level 7 the next level.
         */
        private void unlockLevel() {
            LevelInfo.setLastLevelUnlocked(level.getLevelId());
            level.setLocked(true);
            ViewLevelSelectIsland.refreshButtons(ViewLevelSelectIsland.this);
        }

        /**
         * Matches only a box named exactly "boundingbox", with case counted.
         */
        public boolean hitsBoundingBox(float x, float y) {
            String id = collision.getBoxName(x, y);
            return id.equals("boundingbox");
        }

        /**
         * Recomputes isNextLevel the same way as the constructor, then reselects the animation.
         */
        public void refresh() {
            int lastUnlocked = LevelInfo.getLastLevelUnlocked() + 1;
            int totalLevels = LevelInfo.lastLevelIndex;
            Level nextLevel = LevelInfo.getLevelById(lastUnlocked < totalLevels ? lastUnlocked : totalLevels);
            isNextLevel = (this.level.getLevelId() == nextLevel.getLevelId());
            updateAnimation(level);
        }

        /**
         * The first matching case wins. The last unlocked level plays currentLevel. The next level
         * plays lock_apple from id 22 onward and lock_fruitApple below. The remaining cases depend
         * on isLocked(), isBonus() and the rescue count. With 5 unlocked, level 5 shows
         * currentLevel and level 6 shows lock_fruitApple.
         */
        public void updateAnimation(Level aLevel) {
            if (LevelInfo.getLastLevelUnlocked() == aLevel.getLevelId()) {
                skeleton.setAnimationById(currentLevelAnimation, true);
            } else if ((LevelInfo.getLastLevelUnlocked() + 1) == aLevel.getLevelId()) {
                if (aLevel.getLevelId() >= 22) {
                    skeleton.setAnimationById(lockAppleAnimation, true);
                } else {
                    skeleton.setAnimationById(lockFruitAppleAnimation, true);
                }
            } else if (aLevel.isLocked() && !aLevel.isBonus()) {
                skeleton.setAnimationById(unlockAnimation, true);
            } else if (!aLevel.isLocked()) {
                skeleton.setAnimationById(lockAnimation, true);
            } else if (aLevel.isLocked() && getRescueCount() != 0) {
                skeleton.setAnimationById(completedWithRescueAnimation, true);
            } else {
                skeleton.setAnimationById(completedAnimation, true);
            }
        }

        public boolean isSelectable() {
            return isNextLevel;
        }

        /**
         * Order matters: move to the anchor, update the pose, then update the collision boxes, so
         * the hit areas match what is drawn.
         */
        public void updatePosition() {
            skeleton.skeleton.setPosition(anchorBone.getWorldX(), anchorBone.getWorldY());
            skeleton.update();
            collision.update();
        }
    }

}
