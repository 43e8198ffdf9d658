/*
 * Full-screen shop overlay that shows dynamic IAP offers as pallets attached to bones of a Spine
 * skeleton. One shared instance is reused. Until pallets exist, onEnter waits for config clients
 * and, for downloaded assets, a finished IAP setup; it then builds the skeleton and one
 * DynamicShopPallete per client whose pallet bone exists. Later calls update the skeleton and
 * pallets. Skeleton loading can run off the main thread, so texture work is posted there while the
 * caller sleeps until a result appears. While loading, drawOverlay shows animated dots and, once
 * timeoutTimer stops, a connection message. Touches go to the close button and then to the
 * pallets.
 */
package com.taltavik.newgameproject.dynamicShop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.dynamicConfig.DynamicIAPClient;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicShop.BackgroundSpineAssets;
import com.taltavik.platform.DictionaryKeyValue;

public class DynamicPackScreen extends Screen {
    /**
     * Shared screen, created by getInstance and reused across visits, so its pallets and skeleton
     * persist between openings.
     */
    public static DynamicPackScreen instance = null;
    /**
     * Advances on each onPause and selects the animation, cycling through the configured list;
     * index 5 with 3 animations plays animations[2]. The constructor resets it to 0.
     */
    public static int coinPackIndex = 0;
    /**
     * Hash of "idle", played when the coinPacks config lists no animations.
     */
    public static int idleAnimationId = PlatformService.computeStringHash("idle");
    /**
     * Set when buildShopPallets throws; it switches drawing to the error text and stops updates.
     */
    public boolean loadFailed;
    /**
     * Ensures buildShopPallets is attempted only once, even if it fails.
     */
    public boolean shopLoadStarted;
    /**
     * Makes the analytics event fire once per visit; onPause clears it.
     */
    public boolean insufficientImpressionSent;
    public final int buttonId = 1001;
    public SpineSkeleton skeleton;
    /**
     * Found by the names "top", "bottom" and "scroll" in the coinPacks skeleton; the scroll bone
     * is put back at scrollOffset on pause.
     */
    public Bone topBone, bottomBone, scrollBone;

    public float topOffset;
    public float scrollOffset;
    public float scrollVelocity;
    public float scrollFriction = 0.1f;

    public ArrayList shopPallets;

    /**
     * Scroll gesture state. dragPointer is -999 while no pointer is tracked, and dragDistance sums
     * movement to tell a scroll from a tap.
     */
    public int dragDistance;
    public int lastTouchY;
    public int dragPointer;

    public GUIObject closeButton;
    public String loadingDots;
    public int dotCount = 1;
    /**
     * Each tick advances the loading dots.
     */
    public Timer dotsTimer = new Timer(1f);
    /**
     * Once it stops during loading, the message switches from "Setting up shop" to the connection
     * hint. onPause restarts it.
     */
    public Timer timeoutTimer;
    /**
     * Location sent with the analytics event; "NA" unless setPlace is called.
     */
    public String place = "NA";
    public boolean initialized;

    /**
     * ListsToDisposeLists is turned off while the close button and timers are created and turned
     * back on afterwards. The close button sits at 90% of screen width and 10% of height, scaled
     * by 0.8, with normal and pressed frames.
     */
    public DynamicPackScreen(GameView view) {
        super(437, view, "DynamicPackScreen");
        ListsToDisposeLists.enabled = false;
        coinPackIndex = 0;
        shopPallets = null;
        dotsTimer.restart();
        timeoutTimer = new Timer(10f);
        this.closeButton = GUIObject.createFramesScaled(1001, (int) (GameManager.screenWidth * 0.9f), (int) (GameManager.screenHeight * 0.1), new Bitmap[]{new Bitmap("dynamicShop/donotdelete/close"), new Bitmap("dynamicShop/donotdelete/closePressed")}, 0.8f);
        initialized = true;
        ListsToDisposeLists.enabled = true;
    }

    /**
     * Creates the screen on the first call only. Every call rebinds gameView to the caller's view,
     * so a reused instance reports screen changes to the latest view.
     */
    public static DynamicPackScreen getInstance(GameView view) {
        if (instance == null) {
            instance = new DynamicPackScreen(view);
        }
        instance.gameView = view;


        return instance;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    /**
     * Plays a looping animation, picked by coinPackIndex from the coinPacks config, or the idle
     * animation when none are listed. It does nothing before a skeleton is loaded, and it updates
     * the skeleton twice after setting the animation.
     */
    public final void playIdleAnimation() {
        if (skeleton == null) return;


        BackgroundSpineAssets spineConfig = (BackgroundSpineAssets) DynamicIAPManager.backgroundSpineAssets.get("coinPacks");
        if (spineConfig.animations != null) {
            String[] animations = spineConfig.animations;
            String animationName = animations[coinPackIndex % animations.length];
            int animationId = PlatformService.computeStringHash(animationName);
            skeleton.setAnimationById(animationId, true);
        } else {
            skeleton.setAnimationById(idleAnimationId, true);
        }

        skeleton.update();
        skeleton.update();
    }

    @Override
    public void onPause() {
        // Prepares the next visit: a different animation, a fresh impression event, stopped
        // scrolling with the scroll bone back at its stored offset, and a restarted timeout.
        coinPackIndex++;
        insufficientImpressionSent = false;
        playIdleAnimation();
        scrollVelocity = 0;
        dragDistance = 0;
        if (scrollBone != null) {
            scrollBone.setY(scrollOffset);
        }
        timeoutTimer.restart();
    }

    @Override
    public void onResume() {
        // Lets every pallet record an impression again on return. Failures are only printed, so a
        // bad pallet does not stop the screen resuming.
        try {
            if (this.shopPallets != null) {
                for (int iter = 0; iter < this.shopPallets.size(); iter++) {
                    ((DynamicShopPallete) shopPallets.get(iter)).resetImpression();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deallocate() {
        // Releases the close button, pallets and skeleton and nulls them. Any failure is reduced
        // to a logged warning so teardown never throws.
        try {
            if (closeButton != null) closeButton.deallocate();
            closeButton = null;
            if (this.shopPallets != null) {
                for (int iter = 0; iter < this.shopPallets.size(); iter++) {
                    ((DynamicShopPallete) shopPallets.get(iter)).deallocate();
                }
                this.shopPallets.clear();
            }
            this.shopPallets = null;
            if (this.skeleton != null) this.skeleton.dispose();
            this.skeleton = null;
        } catch (Exception e) {
            Debug.logWarning(
                    "==========================================================Error during shop deallocation=================================================================");
        }

    }

    @Override
    public void onPointerDown(int x, int y) {

    }

    @Override
    public void onPointerUp(int pointerId, int x, int y) {
        // Starts tracking only when no pointer is tracked, recording this y as the baseline for
        // onPointerMove.
        if (dragPointer == -999) {
            dragPointer = pointerId;
            lastTouchY = y;
            dragDistance = 0;
        }

        // A touch on the close button plays the menu sound and shows its pressed frame; the screen
        // is left in onPointerCancel.
        if (closeButton.isTouched(x, y)) {
            Game.playMenuSound();
            closeButton.nextFrame();
        }
    }

    @Override
    public void onPointerMove(int pointerId, int x, int y) {
        // Only the tracked pointer scrolls; other pointers are ignored.
        if (dragPointer != pointerId) return;
        // Velocity is blended halfway toward the y change since the last move, which smooths
        // jitter.
        scrollVelocity = Utility.lerp(scrollVelocity, y - lastTouchY, 0.5f);
        lastTouchY = y;
        // Only values above 100 skip the distance sum, so large moves in the negative direction
        // still count toward dragDistance.
        if (scrollVelocity > 100) return;
        dragDistance += Math.abs(scrollVelocity);
    }

    @Override
    public void onPointerCancel(int pointerId, int x, int y) {
        // Resets the close button to its normal frame on every release.
        closeButton.frame = 0;
        if (dragPointer == pointerId) {
            dragPointer = -999;
            // A tracked drag longer than 10 counts as a scroll and is not treated as a tap.
            if (dragDistance > 10) return;
        }
        if (this.closeButton.isTouched(x, y)) {
            // A tap on the close button reports the current screen to the view to leave the shop.
            gameView.onScreenChanged(GameView.currentScreen);
        }

        if (this.shopPallets != null) {
            for (int i = 0; i < this.shopPallets.size(); i++) {
                // Pallets are offered the tap in list order, and the first one that handles it
                // stops the search.
                if (((DynamicShopPallete) this.shopPallets.get(i)).handleTap(x, y)) {
                    break;
                }
            }
        }
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onDraw() {
        gameView.onScreenChanged(GameView.currentScreen);
    }

    @Override
    public void drawBackground(PolygonSpriteBatch spriteBatch) {
        if (PolygonMap.getInstance() != null) {
            PolygonMap.getInstance().paintDebug(spriteBatch);
        }
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch batch) {
        // Dims the screen with nearly opaque black, extended 20% past each edge, before drawing
        // the close button on top.
        Bitmap.drawPixelRect(batch, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f, GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, 240);
        this.closeButton.paintOpaque(batch);


        if (shopPallets == null && !loadFailed) {
            if (dotsTimer.tick()) {
                // The dot count cycles 1, 2, 3, 4 and then back to 1 on each timer tick.
                if (++dotCount >= 5)
                    dotCount = 1;
            }

            loadingDots = "";
            for (int i = 0; i < dotCount; i++) {
                loadingDots += ".";
            }

            // Stopping the timer on its first tick keeps the connection message up until onPause
            // restarts it.
            if (timeoutTimer.tick()) timeoutTimer.stop();
            if (!timeoutTimer.isRunning()) {
                GuiViewAssetCacher.dialogFont.drawScaled(batch, "Please check your", GameManager.screenWidth / 2f - (GuiViewAssetCacher.dialogFont.getTextWidth("Please check your") * 1.3f) / 2, GameManager.screenHeight / 2, 1.3f);
                GuiViewAssetCacher.dialogFont.drawScaled(batch, "internet connection !", GameManager.screenWidth / 2f - (GuiViewAssetCacher.dialogFont.getTextWidth("internet connection !") * 1.3f) / 2, GameManager.screenHeight / 2 + 50, 1.3f);
            } else {
                // Centred on the width of "Setting up shop  " with two trailing spaces rather than
                // the live text, so the line does not shift as dots are added.
                GuiViewAssetCacher.dialogFont.drawScaled(batch, "Setting up shop" + loadingDots, GameManager.screenWidth / 2f - (GuiViewAssetCacher.dialogFont.getTextWidth("Setting up shop  ") * 1.3f) / 2, GameManager.screenHeight / 2, 1.3f);
            }
            return;
        }


        if (loadFailed || DynamicIAPManager.setupFailed) {
            GuiViewAssetCacher.dialogFont.drawScaled(batch, "Error setting up shop...", GameManager.screenWidth / 2f - (GuiViewAssetCacher.dialogFont.getTextWidth("Error setting up shop...") * 1.3f) / 2, GameManager.screenHeight / 2, 1.3f);
        }


        // After a failure only the error text and close button are drawn, because the skeleton or
        // pallets may be missing.
        if (DynamicIAPManager.setupFailed || loadFailed) return;

        // Skeleton first, so the pallets paint over it.
        SpineSkeleton.draw(batch, this.skeleton.skeleton);

        for (int iter = 0; iter < this.shopPallets.size(); iter++) {
            ((DynamicShopPallete) this.shopPallets.get(iter)).paint(batch);
        }
    }

    @Override
    public void onKeyDown(int keyCode) {
    }

    @Override
    public void onKeyUp(int keyCode) {
    }

    @Override
    public void onEnter() {
        // Until pallets exist, this only tries the build once isShopReady allows it, and records
        // any exception in loadFailed.
        if (shopPallets == null) {
            if (!shopLoadStarted && isShopReady()) {
                shopLoadStarted = true;

                try {
                    buildShopPallets();
                } catch (Exception e) {
                    this.loadFailed = true;
                    e.printStackTrace();
                }
            }
            return;
        }

        if (DynamicIAPManager.setupFailed || loadFailed) return;

        // Once built, each call logs the impression, at most once per visit, keeps the skeleton
        // centred, and updates every pallet.
        trackInsufficientImpression();
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f);
        skeleton.update();
        for (int iter = 0; iter < this.shopPallets.size(); iter++) {
            ((DynamicShopPallete) this.shopPallets.get(iter)).update();
        }
        onPostUpdate();
    }

    public final void onPostUpdate() {

    }

    /**
     * Needs at least one config client. With downloaded assets it also needs IAP setup to have
     * succeeded and assets to be ready; with local assets those checks are skipped.
     */
    public final boolean isShopReady() {
        if (DynamicConfigClient.clientsById == null) return false;
        if ((DynamicConfigClient.clientsById.size() == 0)) return false;
        else if (!DynamicIAPProduct.useLocalAssets) {
            if (DynamicIAPManager.setupFailed) return false;
            if (!DynamicIAPManager.assetsReady) return false;
        }
        return true;
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onCommand(int first, int second, String[] args) {

    }

    /**
     * Loads the coinPacks skeleton, which may block, then records the scroll bone's local y and
     * the top bone's world y after two updates. It adds a pallet for each config client that has a
     * pallet config whose bone exists in the skeleton. Every entry in clientsById is cast to
     * DynamicIAPClient.
     */
    public void buildShopPallets() {
        loadSpineAsset("coinPacks");

        this.shopPallets = new ArrayList();

        topBone = skeleton.skeleton.findBone("top");
        bottomBone = skeleton.skeleton.findBone("bottom");
        scrollBone = skeleton.skeleton.findBone("scroll");
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f);
        skeleton.update();
        skeleton.update();
        scrollOffset = scrollBone.getY();
        topOffset = topBone.getWorldY();
        playIdleAnimation();
        if (DynamicConfigClient.clientsById != null) {
            //Load from Server
            if (DynamicConfigClient.clientsById.size() > 0) {

                Object[] clientKeys = DynamicConfigClient.clientsById.keys();

                for (int iter = 0; iter < clientKeys.length; iter++) {
                    DynamicIAPClient dynamicIAPClient = (DynamicIAPClient) DynamicConfigClient.clientsById.get(clientKeys[iter]);
                    com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicShop.DynamicShopPallete dynamicShopPallete = dynamicIAPClient.product.shopPallete;

                    if (dynamicShopPallete != null) {
                        Bone bone = skeleton.skeleton.findBone(dynamicShopPallete.boneName);
                        if (dynamicIAPClient.product.shopPallete != null && bone != null) {
                            DynamicShopPallete pallet = new DynamicShopPallete(this, dynamicIAPClient, bone);
                            this.shopPallets.add(pallet);
                        }
                    }
                }
            }
        }
        // -999 marks that no pointer is being dragged yet.
        dragPointer = -999;
    }

    public final void loadSkeletonResources(String key) {
        BackgroundSpineAssets spineConfig = (BackgroundSpineAssets) DynamicIAPManager.backgroundSpineAssets.get(key);

        // Turns the downloaded atlas path into a bundled asset folder by stripping a fixed device
        // directory prefix and the trailing "/skeleton.atlas". For example, a folder "coinPacks"
        // becomes "dynamicShop/coinPacks".
        String path = spineConfig.atlasFile.getPath().replace("/data/user/0/com.taltavik.streetfight/app_dynamiciap/backgroundSpine/", "").replace("/skeleton.atlas", "");
        path = "dynamicShop/" + path;

        SkeletonResources resources = new SkeletonResources(path, spineConfig.scale);

        skeleton = new SpineSkeleton(DynamicPackScreen.this, resources.atlas, resources.skeletonData);
    }

    public final void loadSpineAsset(String key) {
        // Local assets load from bundled resources; otherwise the downloaded atlas and skeleton
        // files are read.
        if (DynamicIAPProduct.useLocalAssets) {
            loadSpineSkeleton(key);
        } else {
            loadSkeletonData(key);
        }
    }

    /**
     * A TextureAtlas loads textures and so must be created on the main thread. From another thread
     * the load is posted there while this thread sleeps in 2 ms steps until a result or failure
     * appears. On the main thread it loads directly, since waiting there would block the posted
     * runnable.
     */
    public final void loadSkeletonData(String dynamicSpineKey) {
        // One-element arrays let the anonymous runnable write its result back, because captured
        // locals must be effectively final.
        TextureAtlas[] atlas = new TextureAtlas[]{null};
        boolean[] atlasFailed = new boolean[]{false};

        if (GameGDX.mainThreadId != Thread.currentThread().getId()) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadAtlasOnMainThread(DynamicPackScreen.this, dynamicSpineKey, atlas);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        atlasFailed[0] = true;
                    }
                }
            });
        } else {
            loadAtlas(dynamicSpineKey, atlas);
        }

        // Wait until the atlas has been loaded on the main thread
        while (atlas[0] == null && !atlasFailed[0]) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The exception reaches onEnter through buildShopPallets and sets loadFailed.
        if (atlas[0] == null) {
            throw new RuntimeException("Could not load atlas for " + dynamicSpineKey);
        }

        BackgroundSpineAssets spineConfig = (BackgroundSpineAssets) DynamicIAPManager.backgroundSpineAssets.get(dynamicSpineKey);
        SkeletonData skeletonData = null;

        // Determine which file to load: Binary or JSON
        boolean isBinaryFile = (spineConfig.jsonFile == null || !spineConfig.jsonFile.exists());

        if (!isBinaryFile) {
            // Load from JSON if the file exists and we have a valid .json path
            SkeletonJson json = new SkeletonJson(atlas[0]);
            json.setScale(spineConfig.scale);
            skeletonData = json.readSkeletonData(new FileHandle(spineConfig.jsonFile));
        } else {
            try {
                // Load from Binary if JSON doesn't exists
                SkeletonBinary skeletonBinary = new SkeletonBinary(atlas[0]);
                skeletonBinary.setScale(spineConfig.scale);
                skeletonData = skeletonBinary.readSkeletonData(new FileHandle(spineConfig.skeletonFile));
            } catch (Exception e) {
                // A failed binary read is only printed, leaving skeletonData null for the
                // SpineSkeleton below.
                e.printStackTrace();
            }
        }

        skeleton = new SpineSkeleton(DynamicPackScreen.this, atlas[0], skeletonData);
    }

    // Helpers called from the runnables posted to the main thread
    public static void loadAtlasOnMainThread(DynamicPackScreen instance, String backgroundSpine, TextureAtlas[] atlas) {
        instance.loadAtlas(backgroundSpine, atlas);
    }

    public static void loadSkeletonOnMainThread(DynamicPackScreen instance, String backgroundSpine) {
        instance.loadSkeletonResources(backgroundSpine);
    }

    public final void loadAtlas(String key, TextureAtlas[] atlas) {
        // Retrieve BackgroundSpineAssets object using the key
        BackgroundSpineAssets spineConfig = (BackgroundSpineAssets) DynamicIAPManager.backgroundSpineAssets.get(key);

        // Load the atlas file and store it in the provided array
        atlas[0] = new TextureAtlas(new FileHandle(spineConfig.atlasFile));
    }

    /**
     * Same post-and-wait pattern as loadSkeletonData, but the wait ends when the skeleton field
     * becomes non-null.
     */
    public final void loadSpineSkeleton(String dynamicSpineKey) {
        if (GameGDX.mainThreadId != Thread.currentThread().getId()) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    loadSkeletonOnMainThread(DynamicPackScreen.this, dynamicSpineKey);
                }
            });
        } else {
            loadSkeletonResources(dynamicSpineKey);
        }
        // Wait until the skeleton has been created on the main thread
        while (skeleton == null) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs "insufficientImpression" with the place once per visit. The flag is set before logging,
     * so a failed log is not retried until onPause clears it.
     */
    public final void trackInsufficientImpression() {
        if (insufficientImpressionSent) return;
        insufficientImpressionSent = true;

        try {
            DictionaryKeyValue data = new DictionaryKeyValue();
            data.put("place", place);
            AnalyticsManager.logEvent("insufficientImpression", data, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
