/*
 * Dispatcher that takes platform callbacks (input, update, paint, pause, resume, back key, dialog
 * results) and routes them to the current GameView and its sub-views, giving ExtensionGDX, the
 * dynamic IAP client and the Debug tools chances to intercept or observe. Most callbacks read
 * their slot in guardFlags to decide whether the matching handler runs inside a try-catch, while
 * update, paint, paintGUI and pointerReleased always catch. State is shared through statics such
 * as instance, currentView, currentScreenId and the UUID fields. Pointer press and release offer
 * events to sub-views from last to first and stop at the first one that consumes, whereas
 * rendering walks sub-views from first to last. Taps and key presses also feed a text buffer that,
 * once long enough, is hashed into a stored UUID.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.OfflineLevelWallet;
import com.taltavik.newgameproject.ScreenSaveYourProgress;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.dynamicConfig.DynamicIAPClient;
import com.taltavik.newgameproject.liveEvents.DynamicEventClient;
import com.taltavik.newgameproject.screens.DebugConfigView;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.LimitedTimeOfferManager;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidDialogbox;

public class GameManager {
    /**
     * The single instance of this game.
     */
    public static GameManager instance = null;

    public static int pendingState;
    public static int screenHeight;
    public static int screenWidth;
    public static boolean platformReady;
    public static int clickSoundId;

    /**
     * Created anew by each constructor call, and reset() leaves it in place.
     */
    public static Camera2D camera = null;

    public static boolean usingDpad;

    /**
     * Defines the currenty view to be rendered
     */
    public static GameView currentView;
    /**
     * The id of the current screen of the game
     */
    public static int currentScreenId;
    // Unique ID from the game.
    public static boolean uuidReady;
    /**
     * Collects digits from taps and key codes until its length passes 13, when saveUuid hashes it;
     * once uuidReady is true nothing more is appended.
     */
    public static String inputBuffer;
    /**
     * Set only by saveUuid in this code; a UUID already in Storage at construction sets uuidReady
     * but does not fill this field.
     */
    public static String uuidValue;

    /**
     * Never assigned here, so it keeps the int default 0 and indexes guardFlags[0]; the other
     * flags are fixed indices, with none at 8 or 10.
     */
    public static int updateFlag;
    public static int paintFlag = 1;
    public static int paintGuiFlag = 2;
    public static int paint3DFlag = 3;
    public static int pauseFlag = 4;
    public static int resumeFlag = 5;
    public static int keyPressedFlag = 6;
    public static int keyReleasedFlag = 7;
    public static int pointerPressedFlag = 9;
    public static int pointerDraggedFlag = 11;
    public static int handleSwipeFlag = 12;
    public static int onBackKeyFlag = 13;
    public static int userInputFlag = 14;
    public static int userSelectionFlag = 15;
    public static int startGameFlag = 16;
    // An array of booleans. If guard flag is raised, corresponding methods which use the guard flag run within a try-catch block.
    public static boolean[] guardFlags = new boolean[startGameFlag + 1];

    /**
     * Times in microseconds; doUpdate and doPaint each overwrite updateStartNanos, so each one
     * measures from its own start.
     */
    public long updateTimeMicros, updateStartNanos, paintTimeMicros;

    /**
     * Decides which frames sample timings: doUpdate records after tick() returns true, and doPaint
     * records when getElapsedFrames() is 0.
     */
    public Timer frameTimer = new Timer(2.0F);


    /**
     * Created only when Game.showClearButton is set; while it is null, presses skip its hit test
     * and paintGUI skips drawing it.
     */
    public GUIObject clearButton;

    /**
     * constructor creates new instance of the Game.
     */
    public GameManager() {
        // A failure in any step is logged and skips the steps after it, but instance is already
        // set because that assignment comes first.
        try {
            // Initialize the single instance of the class.
            instance = this;
            camera = new Camera2D();
            // Load the click sound.
            clickSoundId = Sound.getPriority("/audio/click.wav");
            // Has the platform been loaded.
            platformReady = GameGDX.instance != null && GameGDX.instance.platform != null;
            // A stored UUID means it has already been generated.
            uuidReady = Storage.get("UUID", null) != null;
            frameTimer.restart();
        } catch (Exception e) {
            Debug.logException("GameManager->constructor", e);
            PlatformService.logWarning("GameManager->constructor", e);
        }
        // Runs outside the try, so the clear button is created even when initialization threw.
        if (Game.showClearButton) createClearButton();
    }

    /**
     * Hashes the collected input, caches the result in uuidValue and persists it under the "UUID"
     * key, which the constructor checks on later starts so the buffer is not collected again.
     */
    public static void saveUuid() {
        String uuid = uuidValue = PlatformService.getHashedKey(inputBuffer);
        uuidReady = true;
        Storage.save("UUID", uuid);
    }

    /**
     * Both sizes come from the scaled size of GameGDX and need GameGDX.instance to be set; the
     * screenWidth and screenHeight fields are not touched.
     */
    public static int getScreenWidth() {
        return GameGDX.instance.getScaledWidth();
    }

    public static int getScreenHeight() {
        return GameGDX.instance.getScaledHeight();
    }

    /**
     * camera, currentScreenId, usingDpad and guardFlags keep their values, and clickSoundId is set
     * to the fixed value 1.
     */
    public static void reset() {
        // Deallocate the static variables used in the app.
        instance = null;
        platformReady = false;
        clickSoundId = 1;
        currentView = null;
        uuidReady = false;
        inputBuffer = "";
        uuidValue = "";
    }

    /**
     * Called on pointer Pressed event.
     */
    public void pointerPressed(final int pointerId, final int x, final int y) {
        // With the guard flag set, any Throwable from the handler is logged and swallowed;
        // otherwise it propagates to the caller.
        if (guardFlags[pointerPressedFlag]) {
            try {
                handlePointerPressed(pointerId, x, y);
            } catch (Throwable t) {
                PlatformService.logWarning("GAME_MANAGER_POINTER_PRESS", t);

            }
        } else {
            handlePointerPressed(pointerId, x, y);
        }
    }

    public final void handlePointerPressed(final int pointerId, final int x, final int y) {
        // An active extension screen takes every press, so the clear button, the views, UUID
        // tracking and the Debug notify are all skipped.
        if (ExtensionGDX.activeScreen != null) {
            ExtensionGDX.pointerPressed(pointerId, x, y);
            return;
        }
        // The debug clear button is hit-tested before any view sees the press, and a hit ends
        // handling.
        if (clearButton != null && clearButton.isTouched(x, y)) {
            // Debug helper: consumes the known purchases and clears the stored data.
            new Thread(new Runnable() {
                public void run() {
                    try {

                        String[] ids = new String[]
                                {
                                        "girlpack_1",
                                        "girlpack_2",
                                        "paddupack_india",
                                        "expert_pack_dynamic",
                                        "dailygoldenfruitpack_india",
                                        "starterpack_india",
                                        "beginner_pack_ja3_gp",

                                };
                        // Each consume in this loop is caught on its own, so one failing product
                        // does not stop the rest; a null array or element from getProducts throws
                        // into the outer catch and skips every later step.
                        IAPProduct[] iapProducts = IAP.getProducts(ids);
                        for (int i = 0; i < iapProducts.length; i++) {
                            try {
                                IAP.consume(iapProducts[i].purchase);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A second pass over all known IAP ids skips null products and products
                        // without a purchase, but a throwing consume here ends the loop through
                        // the outer catch.
                        iapProducts = IAP.getProducts(IAPManager.getIapIds());
                        if (iapProducts != null)
                            for (int i = 0; i < iapProducts.length; i++) {
                                if (iapProducts[i] != null && iapProducts[i].purchase != null)
                                    IAP.consume(iapProducts[i].purchase);
                            }
                        try {
                            DynamicConfigClient.preloadPopupProducts();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Stored preferences are wiped only after the consume calls, then the
                        // platform and PlatformService are reset in that order.
                        Storage.prefs.clear();
                        Storage.flush();
                        GameGDX.instance.platform.reset();

                        PlatformService.reset();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            return;
        }

        // Outside unlock builds, a press taken by the dynamic IAP layer goes no further.
        if (!Game.unlockBuild && DynamicConfigClient.canShowDynamicIAP(x, y))
            return;
        // The view gets the press only when it exists, its isActive is false, and no debug config
        // view is open while Debug is enabled.
        if (currentView != null && !currentView.isActive && (!Debug.enabled || !DebugConfigView.open)) {

            if (currentView.subViews.size() > 0) {
                // Walks from the last sub-view to the first and stops at the first whose
                // onPointerDown returns true: with three sub-views where index 2 consumes, indices
                // 1 and 0 never see the press.
                for (int i = currentView.subViews.size() - 1; i >= 0; i--) {
                    if (currentView.subViews.get(i).onPointerDown(x, y, pointerId)) {
                        break;
                    }
                }
            } else {
                // With no sub-views ExtensionGDX gets the first chance, and a consumed press
                // returns before UUID tracking and the Debug notify.
                if (ExtensionGDX.pointerPressed(pointerId, x, y)) return;
                currentView.onTouchDragged(pointerId, x, y);
            }

        } else {
            // When the view cannot take the press, ExtensionGDX still may; if it declines, the
            // miss is logged and tracking below still runs.
            if (ExtensionGDX.pointerPressed(pointerId, x, y)) return;
            Debug.logMessage("Game.pointerPressed:->currentCanvas null", (short) 64);

        }
        // Reached only when no earlier branch returned, so presses consumed by extensions do not
        // feed the UUID buffer.
        trackInput(x, y);
        Debug.getInstance().notifyTouchDragged(pointerId, x, y);
    }

    /**
     * No guard flag is read here: the handler always runs inside the try-catch, and the
     * extension-screen check is done first, outside it.
     */
    public void pointerReleased(final int pointerId, final int x, final int y) {
        if (ExtensionGDX.activeScreen != null) {
            ExtensionGDX.pointerReleased(pointerId, x, y);
            return;
        }
        try {
            handlePointerReleased(pointerId, x, y);
        } catch (Throwable t) {
            PlatformService.logWarning("GAME_MANAGER_POINTER_RELEASE", t);
        }
    }

    /**
     * Handle pointer released, (mouse up) events.
     */
    public final void handlePointerReleased(final int pointerId, final int x, final int y) {

        if (ExtensionGDX.activeScreen != null)
            if (ExtensionGDX.pointerReleased(pointerId, x, y)) return;

        // Skipped while the save-your-progress screen is active, so that screen keeps its
        // releases.
        if (!Game.unlockBuild)
            if (!ScreenSaveYourProgress.active && DynamicConfigClient.isDynamicIAPAvailable(x, y)) return;


        if (currentView != null && !currentView.isActive && (!Debug.enabled || !DebugConfigView.open)) {

            // Same last-to-first order with an early stop as for presses, using onPointerUp.
            if (currentView.subViews.size() > 0) {
                for (int i = currentView.subViews.size() - 1; i >= 0; i--) {
                    if (currentView.subViews.get(i).onPointerUp(x, y, pointerId)) {
                        break;
                    }
                }
            } else {
                if (ExtensionGDX.pointerReleased(pointerId, x, y)) return;
                currentView.onTouchUp(pointerId, x, y);
            }


        } else {

            if (ExtensionGDX.pointerReleased(pointerId, x, y)) return;
            Debug.logMessage("Game.pointerReleased:->currentCanvas null", (short) 64);

        }
        // Debug is notified of each release that neither ExtensionGDX nor the dynamic IAP layer
        // took.
        Debug.getInstance().notifyTouchUp(pointerId, x, y);
    }

    /**
     * Appends x and then y as decimal text: a tap at (120, 45) adds "12045", so three such taps
     * make 15 characters, which passes the length test and calls saveUuid.
     */
    public void trackInput(int x, int y) {
        if (!uuidReady)
            inputBuffer = inputBuffer + x + y;
        // Checked after appending, so the input that crosses the length triggers the save within
        // the same call.
        if (!uuidReady && inputBuffer.length() > 13)
            saveUuid();
    }

    public void resume() {
        if (guardFlags[resumeFlag]) {
            try {
                doResume();
            } catch (Throwable t) {
                Debug.logException("GameManager->resume", t);
                PlatformService.logWarning("GameManager->resume", t);
            }
        } else {
            doResume();
        }
    }

    /**
     * Resuming reloads the current view through load(); with no view only a log entry is made.
     */
    public final void doResume() {
        if (currentView != null) {
            currentView.load();
        } else {
            Debug.logMessage("Game.resume:->currentCanvas null", (short) 64);
        }
    }


    /**
     * The event reload runs before Game.startGame, a failure in either is logged, and the
     * interstitial and banner calls run regardless.
     */
    public void startGame() {
        try {

            DynamicEventClient.reload();

            Game.startGame();
        } catch (Exception ex) {
            ex.printStackTrace();
            Debug.logException("GameManager->startGame", ex);
            PlatformService.logWarning("GameManager->startGame", ex);
        }
        GameGDX.instance.showInterstitial();
        GameGDX.instance.hideBanner();
    }

    public void update() {
        // Three gates skip the frame entirely: a shown Android dialog, updates disabled in Game,
        // or an ad state that is set and is not notshowing.
        if (AndroidDialogbox.isShowing) return;

        if (!Game.updateEnabled) return;
        if (AdManager.getAdState() != null && AdManager.getAdState() != AdManager.AdStates.notshowing) return;


        // Both branches catch Throwable, so update never propagates; the flag only decides whether
        // the stack trace is printed as well.
        if (guardFlags[updateFlag]) {
            try {
                doUpdate();
            } catch (Throwable t) {
                PlatformService.logWarning("GAME_MANAGER_UPDATE", t);
            }
        } else {
            try {
                doUpdate();
            } catch (Throwable t) {
                t.printStackTrace();
                PlatformService.logWarning("GAME_MANAGER_UPDATE", t);
            }
        }
    }

    /**
     * Sub-views update from last to first, then the main view through updateView unless ExtensionGDX
     * blocks it. DynamicConfigClient updates even with no view or a blocked screen.
     */
    public final void doUpdate() {
        updateStartNanos = System.nanoTime();
        if (currentView != null) {
            if (!isScreenBlocked()) {
                for (int i = currentView.subViews.size() - 1; i >= 0; i--) {
                    currentView.subViews.get(i).updateView();
                }
                if (!ExtensionGDX.isUpdateBlocked())
                    currentView.updateView();

            }
        } else {
            Debug.logMessage("Game.update:->currentCanvas null", (short) 64);

        }
        DynamicConfigClient.updateClients();

        // Update time covers everything from updateStartNanos through the client updates, and it
        // is stored only on frames where tick() is true.
        if (frameTimer.tick())
            updateTimeMicros = (System.nanoTime() - updateStartNanos) / 1000;


        Debug.updateViews();
    }

    public void userInputReceived(final int context, final String data) {
        if (guardFlags[userInputFlag]) {
            try {
                handleUserInput(context, data);
            } catch (Throwable t) {
                Debug.logException("GameManager->userInputReceived", t);
                PlatformService.logWarning("GameManager->userInputReceived", t);
            }
        } else {
            handleUserInput(context, data);
        }
    }

    /**
     * Input reaches the view only while its isActive is false, but Debug is notified even when
     * there is no view.
     */
    public final void handleUserInput(int context, String data) {
        if (currentView != null) {

            if (!currentView.isActive) {
                currentView.onUserInput(context, data);
            }
        } else {
            Debug.logMessage("Game.onBackKey:->currentCanvas null", (short) 64);
        }
        Debug.getInstance().notifyEvent(context, data);
    }

    public void userSelectionReceived(final int caller, final int selectedId, final String[] data) {
        if (guardFlags[userSelectionFlag]) {
            try {
                if (handleUserSelection(caller, selectedId, data)) return;
            } catch (Throwable t) {
                Debug.logException("GameManager->userSelectionReceived", t);
                PlatformService.logWarning("GameManager->userSelectionReceived", t);
            }
        } else {
            if (handleUserSelection(caller, selectedId, data)) return;
        }
    }

    /**
     * Handles the user selection; the wrapper decides whether it runs in a try-catch.
     */
    public final boolean handleUserSelection(int caller, int selectedId, final String[] data) {
        // Selection codes 2006, 2035 and 2034 are handled here; any other caller goes to the offer
        // manager and the current view.
        switch (caller) {

            case 2006:
                // Choice 1 for caller 2006 returns true at once, which skips the Debug notify at
                // the end.
                if (selectedId == 1) {
                    return true;
                }

                break;
            case 2035:
                // Choice 0 buys the item whose id is data[0], so data needs at least one element;
                // any other choice clears the pending shop state.
                if (selectedId == 0) {
                    InformationCenter.purchaseItem(data[0], 100, 2, 1);
                } else {
                    ShopManagerV2.clearPending();
                }
                break;
            // Handled the same way as 2035.
            case 2034:
                if (selectedId == 0) {
                    InformationCenter.purchaseItem(data[0], 100, 2, 1);
                } else {
                    ShopManagerV2.clearPending();
                }
                break;


            default:
                // LimitedTimeOfferManager sees the event before the view does, and with no view
                // set neither of them sees it.
                if (currentView != null) {
                    LimitedTimeOfferManager.handleDrag(caller, selectedId, data);
                    currentView.onDataEvent(caller, selectedId, data);
                } else {
                    Debug.logMessage("Game.onBackKey:->currentCanvas null", (short) 64);
                }
                break;
        }

        // Reached on every path except caller 2006 with choice 1.
        Debug.getInstance().notifyPointerDown(caller, selectedId);
        return false;
    }

    public void createClearButton() {
        clearButton = GUIObject.createText(66, "clear", 100, 200, 100, 100);
    }

    public void handleSwipe(final int x, final int y) {
        if (guardFlags[handleSwipeFlag]) {
            try {
                doHandleSwipe(x, y);
            } catch (Throwable t) {
                Debug.logException("GameManager->handleSwipe", t);
                PlatformService.logWarning("GameManager->handleSwipe", t);
            }
        } else {
            doHandleSwipe(x, y);
        }
    }

    /**
     * Process swipe event
     */
    public final void doHandleSwipe(int x, int y) {
        // Unlike presses, every sub-view receives the swipe, because this loop has no early stop.
        if (currentView != null && !currentView.isActive) {

            if (currentView.subViews.size() > 0) {
                for (int i = currentView.subViews.size() - 1; i >= 0; i--) {
                    currentView.subViews.get(i).onPointerMoved(x, y);

                }
            } else {
                currentView.onPointerMoved(x, y);
            }

        } else {
            Debug.logMessage("Game.handleSwipe:->currentCanvas null", (short) 64);

        }
        Debug.getInstance().notifyPointerUp(x, y);
    }

    /**
     * A swipe seen by MyGesture (118/119 horizontal, 120/121 vertical) reaches the views as a tap
     * of that key code.
     */
    public void onGesture(int gestureCode, int pointerId) {
        // Sends a press and then a release with the same code, so a gesture passes the same guards
        // and ExtensionGDX checks as a real key.
        keyPressed(gestureCode);
        keyReleased(gestureCode);
    }

    public void keyPressed(final int keyCode) {
        // Only the unguarded path offers the key to ExtensionGDX first; with the guard set the key
        // goes straight to handleKeyPressed.
        if (guardFlags[keyPressedFlag]) {
            try {
                handleKeyPressed(keyCode);
            } catch (Throwable t) {
                Debug.logException("GameManager->keyPressed", t);
                PlatformService.logWarning("GameManager->keyPressed", t);
            }
        } else {
            if (ExtensionGDX.keyPressed(keyCode)) return;
            handleKeyPressed(keyCode);
        }
    }

    /**
     * handles the on key pressed event
     */
    public final void handleKeyPressed(final int keyCode) {
        // Key 178 packs the default atlases only while Debug is enabled, and handling continues
        // afterwards.
        if (keyCode == 178 && Debug.enabled) Bitmap.packDefaultAtlases();
        // Don't allow any key input if the app is in paused state
        if (currentView != null) {
            if (!currentView.isActive) {
                currentView.onKeyPressed(keyCode);

            }
        } else {
            Debug.logMessage("Game.keyPressed:->currentCanvas null", (short) 64);
        }
        // Key codes feed the UUID buffer too: code 21 appends "2121".
        trackInput(keyCode, keyCode);

        Debug.getInstance().onKeyPressed(keyCode);

    }

    public void keyReleased(final int keyCode) {
        if (guardFlags[keyReleasedFlag]) {
            try {
                handleKeyReleased(keyCode);
            } catch (Throwable t) {
                Debug.logException("GameManager->keyReleased", t);
                PlatformService.logWarning("GameManager->keyReleased", t);
            }
        } else {
            // As with presses, ExtensionGDX is asked only when the guard flag is off.
            if (ExtensionGDX.keyReleased(keyCode)) return;
            handleKeyReleased(keyCode);
        }
    }

    /**
     * handles the on key released event
     */
    public final void handleKeyReleased(final int keyCode) {
        if (currentView != null) {

            if (!currentView.isActive) {
                currentView.onKeyReleased(keyCode);
            }
        } else {
            Debug.logMessage("Game.keyReleased:->currentCanvas null", (short) 64);

        }

        Debug.getInstance().onKeyReleased(keyCode);
    }

    public void onBackKey() {
        // Checks run in order: an extension screen, then an open dynamic IAP overlay, then any
        // open sub-view; each one takes the key before the current view can be destroyed.
        if (ExtensionGDX.activeScreen != null) {
            ExtensionGDX.onBackKey();
            return;
        }
        if (DynamicIAPClient.isOverlayActive) {
            DynamicConfigClient.canShowDynamicIAP(-999, -999);
            return;
        }
        // With any sub-view open, the back key does nothing.
        if (currentView != null && currentView.getSubViews().size() > 0)
            return;
        if (guardFlags[onBackKeyFlag]) {
            try {
                handleBackKey();
            } catch (Throwable t) {
                Debug.logException("GameManager->onBackKey", t);
                PlatformService.logWarning("GameManager->onBackKey", t);
            }
        } else {

            handleBackKey();

        }
    }

    public final void handleBackKey() {
        if (currentView != null) {


            if (DynamicIAPClient.isOverlayActive) {
                DynamicConfigClient.isDynamicIAPAvailable(-999, -999);
                return;
            }
            // Back destroys a view whose isActive is false; a view with isActive true ignores the
            // key.
            if (!currentView.isActive) {

                currentView.onDestroy();
            }

        } else {
            Debug.logMessage("Game.onBackKey:->currentCanvas null", (short) 64);

        }
    }

    /**
     * Any Throwable is swallowed without logging, so the home-press analytics never reach the
     * caller with an error.
     */
    public void onHomePressed() {
        try {
            if (currentView != null) {
                currentView.sendHomePressedAnalytics();
            } else {
                Debug.logMessage("Game.onHomePressed:->currentCanvas null", (short) 64);
            }
        } catch (Throwable t) {

        }
    }

    /**
     * Forwards to the onPause of the view and swallows errors silently in the same way as
     * onHomePressed.
     */
    public void onRecentAppsPressed() {
        try {
            if (currentView != null) {
                currentView.onPause();
            } else {
                Debug.logMessage("Game.onRecentAppsPressed:->currentCanvas null", (short) 64);
            }
        } catch (Throwable t) {

        }
    }

    public void paint(final PolygonSpriteBatch polygonSpriteBatch, final float alpha) {

        // Both branches catch and log, so the guard flag does not change how paint behaves.
        if (guardFlags[paintFlag]) {
            try {
                doPaint(polygonSpriteBatch, alpha);
            } catch (Throwable t) {
                PlatformService.logWarning("GameManager->paint", t);
            }
        } else {
            try {
                doPaint(polygonSpriteBatch, alpha);
            } catch (Throwable t) {
                PlatformService.logWarning("GameManager->paint", t);
            }
        }
    }

    public final void doPaint(PolygonSpriteBatch polygonSpriteBatch, float alpha) {
        // Overwrites updateStartNanos, so paint time is measured from here and not from the start
        // of the update.
        updateStartNanos = System.nanoTime();
        if (currentView != null) {
            if (!isScreenBlocked()) {
                // Clears to black, then draws the main view and its sub-views in ascending order,
                // so later sub-views appear above earlier ones.
                Bitmap.clearScreenBlack();
                currentView.renderGui(polygonSpriteBatch, alpha);
                for (int i = 0; i < currentView.subViews.size(); ++i)
                    currentView.subViews.get(i).renderGui(polygonSpriteBatch, alpha);
            }
        } else {
            // With no view both clear calls run and no view content is drawn.
            Debug.logMessage("Game.paint:->currentCanvas null", (short) 64);
            Bitmap.clearScreen(ColorRGBA.black);
            Bitmap.clearScreenBlack();
        }

        // Paint time is sampled on frames where the timer reports 0 elapsed frames.
        if (frameTimer.getElapsedFrames() == 0)
            paintTimeMicros = (System.nanoTime() - updateStartNanos) / 1000;

        if (DebugScreenDisplay.visible) {
            DebugScreenDisplay.addValue("rc", GameGDX.instance.spriteBatch.renderCalls);
            DebugScreenDisplay.addValue("UpdateTime us", updateTimeMicros);
            DebugScreenDisplay.addValue("PaintTime us", paintTimeMicros);
            // Left-to-right evaluation adds the two longs before concatenating, so 3000 and 4000
            // display as "7000 / 16666".
            DebugScreenDisplay.addValue("TotalFrameTime us", paintTimeMicros + updateTimeMicros + " / 16666");
        }

        if (Debug.enabled)
            Debug.renderDebugViews(polygonSpriteBatch);
    }

    public void paint3D(ModelBatch modelbBatch) {

        // Without the guard flag, exceptions from 3D rendering reach the caller.
        if (guardFlags[paint3DFlag]) {
            try {
                doPaint3D(modelbBatch);
            } catch (Throwable t) {
                PlatformService.logWarning("GameManager->paint3D", t);
            }
        } else {
            doPaint3D(modelbBatch);
        }
    }

    public final void doPaint3D(ModelBatch modelbBatch) {
        if (currentView != null) {
            currentView.render3D(modelbBatch);
        } else {
            Debug.logMessage("Game.paint3D:->currentCanvas null", (short) 64);

        }
    }

    public void paintGUI(final PolygonSpriteBatch polygonSpriteBatch) {

        if (guardFlags[paintGuiFlag]) {
            try {
                doPaintGUI(polygonSpriteBatch);
            } catch (Throwable t) {
                PlatformService.logWarning("GameManager->paintGUI", t);
            }
        } else {
            try {
                doPaintGUI(polygonSpriteBatch);
            } catch (Throwable t) {
                t.printStackTrace();

                PlatformService.logWarning("GameManager->paintGUI", t);
            }
        }

    }

    public final void doPaintGUI(PolygonSpriteBatch polygonSpriteBatch) {
        if (currentView != null) {
            // A blocked screen draws only the drawBatch of the view and skips the extension,
            // sub-view, dynamic client and overlay layers, but the clear button and debug text
            // below still draw.
            if (isScreenBlocked()) {
                currentView.drawBatch(polygonSpriteBatch);
            } else {
                // Layer order is the view, the extension GUI, the sub-views, the dynamic clients
                // (not in unlock builds, with their exceptions printed), and then the extension
                // overlay on top.
                currentView.render2D(polygonSpriteBatch);
                ExtensionGDX.paintGUI(polygonSpriteBatch);

                for (int i = 0; i < currentView.subViews.size(); ++i)
                    currentView.subViews.get(i).render2D(polygonSpriteBatch);
                try {
                    if (!Game.unlockBuild)
                        DynamicConfigClient.renderClients(polygonSpriteBatch);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ExtensionGDX.paintOverlay(polygonSpriteBatch);

                if (DebugScreenDisplay.visible) {
                    DebugScreenDisplay.addValue("rc_gui", GameGDX.instance.spriteBatch.renderCalls);
                }
            }
        } else {
            // With no view the extension layers still paint, and the rest of the method runs only
            // when Debug is enabled.
            ExtensionGDX.paintGUI(polygonSpriteBatch);
            ExtensionGDX.paintOverlay(polygonSpriteBatch);

            Debug.logMessage("Game.paintGUI:->currentCanvas null", (short) 64);
            if (!Debug.enabled) return;
        }
        if (clearButton != null)
            clearButton.paintOpaque(polygonSpriteBatch);


        Debug.getInstance().renderDebugViewsGui(polygonSpriteBatch);

        // The offline level wallet count is drawn at a fixed spot while debugging or when
        // Game.showWalletCount is set.
        if (Debug.enabled || Game.showWalletCount) {
            Bitmap.drawText(polygonSpriteBatch, OfflineLevelWallet.getLevelsInWallet() + "", 50.0F, 50.0F);
        }
        // Shows how many ads remain until the next popup: with adsPerPopup 3 and 7 ads shown, 7 %
        // 3 = 1 gives 2; adsPerPopup must be non-zero, or the modulo throws into the catch in
        // paintGUI.
        if (Game.unlockBuildEnabled)
            Bitmap.drawText(polygonSpriteBatch, "AdShown = " + AdManager.adShownCount + " for popup " + (RemoteConfigManager.adsPerPopup - AdManager.adShownCount % RemoteConfigManager.adsPerPopup), 10.0F, ExtensionGDX.getScreenHeight() * 0.12f);
    }

    public void pause() {

        if (guardFlags[pauseFlag]) {
            try {
                doPause();
            } catch (Throwable t) {
                PlatformService.logWarning("GameManager->pause", t);
            }
        } else {
            doPause();

        }
    }

    /**
     * Pausing calls the onBack of the view, and exceptions propagate unless the pause guard flag
     * is set.
     */
    public final void doPause() {
        if (currentView != null) {
            currentView.onBack();
        } else {
            Debug.logMessage("Game.pause:->currentCanvas null", (short) 64);

        }
    }

    /**
     * Returns true only when the screen id is 508 or 444, the view id is 523 or 507, and the view
     * isActive; any other combination gives false. It reads currentView without a null check, so
     * callers test it first.
     */
    public final boolean isScreenBlocked() {
        if (currentScreenId == 508 || currentScreenId == 444) {
            if (currentView.viewId == 523 || currentView.viewId == 507) {
                if (currentView.isActive) {
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    public void pointerDragged(final int pointerId, final int x, final int y) {
        if (guardFlags[pointerDraggedFlag]) {
            try {
                handlePointerDragged(pointerId, x, y);
            } catch (Throwable t) {
                PlatformService.logWarning("GameManager->pointerDragged", t);
            }
        } else {
            handlePointerDragged(pointerId, x, y);
        }
    }

    public final void handlePointerDragged(final int pointerId, final int x, final int y) {

        // An open dynamic IAP overlay drops drags completely, including the Debug notify.
        if (DynamicIAPClient.isOverlayActive)
            return;

        if (currentView != null && !currentView.isActive && (!Debug.enabled || !DebugConfigView.open)) {

            if (currentView.subViews.size() > 0) {
                // Every sub-view receives the drag, from last to first with no early stop, and
                // null entries are skipped.
                for (int i = currentView.subViews.size() - 1; i >= 0; i--) {
                    if (currentView.subViews != null && currentView.subViews.get(i) != null) {
                        currentView.subViews.get(i).onTouchDown(pointerId, x, y);
                    }
                }
            } else {
                currentView.onTouchDown(pointerId, x, y);

            }


        } else {
            Debug.logMessage("Game.pointerDragged:->currentCanvas null", (short) 64);

        }
        Debug.getInstance().notifyTouchDown(pointerId, x, y);
    }
}
