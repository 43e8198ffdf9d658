/*
 * Runs the world-select map as a GameView: the constructor starts loading, and loadWorldSelect
 * loads the map, doors, camera nodes, HUD layout and optional cloud-save button, then sets ready.
 * It loads either on the calling thread or on Game.executor through loadWorldAsync, and "Please
 * Wait..." is drawn until then. The static fields (activeScreen, zoomInScreen, doorList,
 * teleportActive, instance) are shared by the static helpers, the screens created here and the
 * instance. While activeScreen is set, it takes input and drawing ahead of the map. Each frame,
 * onStart applies drag inertia to the camera and player and fires the timers that reveal a player
 * placed at a door. A tap that lands on a door runs handleDoorTouch, which puts the player into
 * the world-jump state.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.net.NetJavaImpl;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugFreeScroller;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.ScreenPoint;
import com.taltavik.gamemanager.SnowGeneratorMenu;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CamNode;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.camera.TeleportNode;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.controller.DpadController;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Interactables.Door;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScreenSaveYourProgress;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.collectibles.Fruit;
import com.taltavik.newgameproject.dynamicShop.DynamicPackScreen;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.player.states.PlayerStateWorldJump;
import com.taltavik.newgameproject.screenanimation.ScreenAnimImageRotate;
import com.taltavik.newgameproject.screens.ScreenLimitedTimeOffer;
import com.taltavik.newgameproject.screens.ScreenZoomIn;
import com.taltavik.newgameproject.screens.ScreenZoomInForTeleport;
import com.taltavik.newgameproject.screens.ScreenZoomOut;
import com.taltavik.newgameproject.shop.LimitedTimeOfferManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.promoanims.PromoAnimationManager;
import com.taltavik.riextensions.admanager.promoanims.PromoSpot;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;

public class ViewWorldSelect extends GameView implements AnimationEventListener, AndroidProgressDialogBox.AndroidProgessListener, GUIObjectEventListener {

    /**
     * Set true at the end of loadWorldSelect and false when moveToSavedDoor or moveToDoorByMap
     * places the player. While false, selectLevel starts a teleport node and sets it back to true;
     * while true, selectLevel shows zoomInScreen instead.
     */
    public static boolean teleportActive = false;
    /**
     * Reset to 0 by selectLevel and resetStatics; handleDoorTouch uses it as the world part of the
     * mission passed to LevelInfo.
     */
    public static int selectedWorld = 0;
    public static String selectedLevel = "0";
    public static Screen zoomInScreen;
    /**
     * While non-null, it gets pointer input before the map, and render2D and renderGui draw it in
     * place of the world. setCurrentScreen, startZoomOut and startTeleportZoom replace it.
     */
    public static Screen activeScreen;
    /**
     * Every loop in this class casts its elements to Door; loadWorldSelect replaces it with an
     * empty list before the map loads.
     */
    public static ArrayList doorList;
    /**
     * When true, activeScreen receives pointer events first. It also lets loadWorldSelect place
     * the player at a door; resetStatics restores it to true.
     */
    public static boolean screenInputEnabled;
    /**
     * Boxed flag read each onStart; when true, the level offers are checked once and the flag is
     * cleared.
     */
    public static Boolean limitedOfferPending;
    /**
     * Checked once in the constructor, where true sends loading through loadWorldAsync; it is
     * cleared right after.
     */
    public static boolean reloadPending = false;
    public static ViewWorldSelect instance = null;
    /**
     * When set, the next onStart shows the buy dialog with id 323 and clears it; onDataEvent
     * answers that id.
     */
    public static boolean showBuyPrompt = false;
    public static String[] world2Assets = {"maps_World2_Level1", "maps_World2_Level2", "maps_World2_Level3", "Images_GameObjects_enemies_bosses", "Images_GameObjects_enemies_semiBoss", "maps_World2_scorpionBoss", "maps_World2_Level4", "maps_World2_Level5", "Images_GUI_story_Scene_2-mummyBoss", "maps_World2_mummyBoss"};
    public static String[] world3Assets = {"maps_World3_Level1", "maps_World3_Level2", "maps_World3_Level3", "maps_World3_Level4", "Images_GameObjects_enemies_bosses", "Images_GameObjects_enemies_semiBoss", "maps_World3_anglerFishBoss", "maps_World3_Level5", "Images_GUI_story_Scene_3-5", "maps_World3_crabBoss"};
    public static String[] world4Assets = {"maps_World4_Level1", "maps_World4_Level2", "maps_World4_Level3", "Images_GameObjects_enemies_bosses", "Images_GameObjects_enemies_semiBoss", "maps_World4_giantEagleBoss", "maps_World4_Level4", "maps_World4_Level5", "Images_GUI_story_Scene_4-rhinoBoss", "maps_World4_rhinoBoss", "maps_World4_rhinoBossChase"};
    /**
     * Reused by onStart for each unproject of scrollVelocity, so no vector is allocated per frame.
     */
    public Vector3 scratchVector = new Vector3();
    /**
     * Each callback is empty and onCollision returns false, so the object paints nothing, updates
     * nothing and never reacts to collisions.
     */
    public GameObject placeholderObject = new GameObject(2) {
        @Override
        public void animationEvent(int trackIndex, float time, String eventName) {
        }

        @Override
        public void animationStateComplete(int state) {
        }

        @Override
        public void delayedUpdate() {
        }

        @Override
        public boolean onCollision(GameObject gameObject) {
            return false;
        }

        @Override
        public void paint(PolygonSpriteBatch polygonSpriteBatch, Point offset) {
        }

        @Override
        public void resetGameObject() {
        }

        @Override
        public void update() {
        }
    };

    public Vector3 tempVector = new Vector3();
    /**
     * Set for the whole of loadWorldSelect and checked at its start, so a nested call returns at
     * once.
     */
    public boolean loadingInProgress = false;
    public Bitmap background;
    /**
     * Restarted by moveToSavedDoor and moveToDoorByMap. When it fires in onStart, it jumps the
     * player into pendingDoor, which must still be set at that point.
     */
    public Timer teleportTimer;
    /**
     * Restarted by moveToUnlockedDoor. When it fires in onStart, it shows the player again and
     * unlocks input.
     */
    public Timer doorTimer;
    public ScreenSaveYourProgress saveProgressScreen;
    public GUIObjectAnimated saveButton;
    /**
     * False until loadWorldSelect finishes. The render methods, touch handlers and onDestroy
     * return early while it is false; a failed async load leaves it false.
     */
    public boolean ready;
    /**
     * Written by onTouchDragged; onTouchDown ignores positions closer than 20 to it.
     */
    public int lastDragX = 0;
    /**
     * -999 means no pointer owns the scroll drag; onTouchDragged claims one and onTouchUp releases
     * it.
     */
    public int activePointer = -999;
    /**
     * Held true only while releaseSubViews runs, so a nested call returns without disposing
     * anything twice.
     */
    public boolean disposed = false;
    public Door pendingDoor;
    public PolygonMap worldMap;
    public GUIObject backButton;
    public TeleportNode teleportNode1;
    public TeleportNode teleportNode2;
    public TeleportNode teleportNode3;
    public TeleportNode teleportNode4;
    /**
     * Records the screenID of each selectLevel call, even a call that then returns because of the
     * camera node.
     */
    public int pendingAction;
    /**
     * Counts onStart frames and stops at 100, so the check on it matches on exactly one frame.
     */
    public int idleCounter;
    public SpineSkeleton bonusSkeleton;
    public CollisionSpine bonusCollision;
    public Point bonusPosition;
    public Bitmap panelBitmap;
    public int panelX;
    public int topRowY;
    public int bottomRowY;
    public Bitmap topIconBitmap;
    public Bitmap bottomIconBitmap;
    public int iconOffsetX;
    public int iconOffsetY;
    public int textOffsetX;
    public int textOffsetY;
    public SpineSkeleton handSkeleton;
    /**
     * Read from the "worldTutorialPlayed" storage key. When it is false, the hand skeleton and
     * enter hint are created and drawn.
     */
    public boolean tutorialShown;
    /**
     * Button state from the previous onStart, used to restart the hand animation only on the frame
     * the state becomes 3.
     */
    public int lastControllerState;
    public Bitmap enterHintBitmap;
    /**
     * Sum of the truncated per-move scroll velocities during a drag; onTouchUp treats a magnitude
     * over 8 as a scroll rather than a tap.
     */
    public int dragOffsetX;
    public float lastTouchX;
    /**
     * Camera scroll per frame. onStart eases it 10% toward zero each frame, so a release leaves
     * inertia: 50, then 45, then 40.5.
     */
    public float scrollVelocity;
    public SnowGeneratorMenu snowGenerator;
    /**
     * Armed by onTouchDragged when the camera is ready, then consumed by onTouchUp, which runs
     * handleDoorTouch once.
     */
    public boolean pendingTap;

    /**
     * Resets gameplay flags, starts the ad cache and snow, starts the map load and puts the
     * zoom-out screen in front. It builds the bonus-level button only when bonus levels exist.
     */
    public ViewWorldSelect() {
        super("ViewWorldSelect");
        ListsToDisposeLists.enabled = true;
        BitmapCacher.loadWorldSelectBitmaps();
        viewId = 523;
        // Leaves an empty array instead of null when no promo spots were set.
        if (PromoAnimationManager.promoSpots == null)
            PromoAnimationManager.promoSpots = new PromoSpot[0];
        ViewGamePlay.hasStarted = false;
        LevelInfo.isSpecialMode = false;
        Fruit.saveCountInStorage();
        Bitmap.timingEnabled = true;
        instance = this;
        teleportTimer = new Timer(0.05f);
        doorTimer = new Timer(0.01f);
        ready = false;

        if (Game.adChangesEnabled) AdManager.cacheAd("start");
        if (Game.christmasLevels) {
            snowGenerator = new SnowGeneratorMenu();
        }
        BitmapCacher.loadLoadingScreenBitmaps();
        // With worldSelectOnThread off and no reload pending, the map loads here and the progress
        // dialog is dismissed right after. Otherwise loading runs on the executor, the constructor
        // returns at once, and loadWorldAsync dismisses the dialog when the load ends.
        if (!Game.worldSelectOnThread) {
            if (!reloadPending) {
                loadWorldSelect();
                GameGDX.instance.platform.dismissProgress();
            } else {
                loadWorldAsync();
            }
        } else {
            loadWorldAsync();
        }

        background = new Bitmap("Images\\GUI\\Menu\\BG.png");
        reloadPending = false;
        // ScreenZoomOut becomes activeScreen, so the first input and drawing go to that screen.
        startZoomOut();
        limitedOfferPending = false;
        IAP.refreshPurchases();

        // With no bonus levels, bonusSkeleton and bonusCollision stay null; isBonusTouched then
        // returns false, and drawWorld and onStart skip the bonus button.
        if (LevelInfo.bonusLevels != null && LevelInfo.bonusLevels.size() > 0) {
            bonusSkeleton = new SpineSkeleton(new AnimationEventListener() {
                // Runs when an animation on the bonus skeleton completes, as after the clicked or
                // locked_clicked animation started in onTouchUp. A locked bonus returns to
                // "locked" with a sound and a dialog, unless unlockBuildFlag is set. Otherwise
                // selectLevel(444) shows zoomInScreen.
                @Override
                public void animationStateComplete(int state) {
                    if (!Game.unlockBuildFlag && !isBonusUnlocked()) {
                        bonusSkeleton.setAnimationByName("locked", -1);
                        SoundManager.playSoundWithLoop(Constants.SOUND.insufficientSound, false);
                        PlatformService.showOkDialog("Locked", "Bonus levels are locked.\n They will open after clearing World 3");
                    } else {
                        selectLevel(444);
                    }
                }

                @Override
                public void animationEvent(int trackIndex, float time, String eventName) {
                }
            }, new SkeletonResources("Images/GUI/bonusLevel/bonusLevel", 0.4f));

            bonusCollision = new CollisionSpine(bonusSkeleton.skeleton);
            // 0.9 of screenWidth and 0.1 of screenHeight, the same values drawBatch halves to
            // centre the background. For example, 1280 gives x = 1152.
            bonusPosition = new Point(GameManager.screenWidth * 0.9f, GameManager.screenHeight * 0.1f);
            bonusSkeleton.skeleton.setPosition(bonusPosition.posX, bonusPosition.posY);
            if (isBonusUnlocked())
                bonusSkeleton.setAnimationByName("idle", -1);
            else
                bonusSkeleton.setAnimationByName("locked", -1);
        }
    }

    /**
     * Restores every static to its default. doorList becomes an empty list rather than null, and
     * screenInputEnabled becomes true.
     */
    public static void resetStatics() {
        reloadPending = false;
        teleportActive = false;
        selectedWorld = 0;
        selectedLevel = "0";
        zoomInScreen = null;
        activeScreen = null;
        doorList = new ArrayList();
        instance = null;
        screenInputEnabled = true;
    }

    /**
     * Centres on (x, y) using the scaled width and line height. For example, a text 80 wide at
     * scale 1 with a line height of 30, drawn at (500, 300), starts at (460, 285).
     */
    private void drawTextCentered(PolygonSpriteBatch batch, String text, float x, float y, GameFont font, float scale) {
        float centerX = x - font.getTextWidth(text) / 2 * scale;
        float centerY = y - (font.getLineHeight() * scale) / 2;
        font.drawColoredScaled(text, batch, centerX, centerY, 255, 255, 255, 255, scale);
    }

    public static ViewWorldSelect getInstance() {
        return instance;
    }

    public static void onIndexChanged(int pageIndex) {
    }

    /**
     * Releases the instance's sub-views before clearing instance, then releases and clears both
     * static screens.
     */
    public static void releaseStatic() {
        if (instance != null) {
            instance.releaseSubViews();
        }
        instance = null;
        if (zoomInScreen != null)
            zoomInScreen.release();
        zoomInScreen = null;

        if (activeScreen != null) {
            activeScreen.release();
        }
        activeScreen = null;
    }

    /**
     * The outgoing screen gets onResume and the incoming one gets onPause, the same pairing that
     * startZoomOut and startTeleportZoom use. Passing null resumes the old screen and leaves no
     * screen active.
     */
    public static void setCurrentScreen(Screen currentScreenT) {
        if (activeScreen != null)
            activeScreen.onResume();

        if (currentScreenT != null)
            currentScreenT.onPause();

        activeScreen = currentScreenT;
    }

    /**
     * One world step, in order: map entities, GUI entities, camera, tap-to-hold input and
     * collisions. onStart calls it only when ready and no screen is active.
     */
    public static void resetWorldState() {
        PolygonMap.getInstance().updateEntities();
        PolygonMap.getInstance().updateGuiEntities();
        CameraController.updateCamera();
        ControllerManager.updateTapToHolds();
        CollisionManager.checkCollisions();
    }

    /**
     * When a screen with screenId 417 is active, the map's debug layer is painted behind it too,
     * matching render2D, which also draws the world for that id.
     */
    @Override
    public void renderGui(PolygonSpriteBatch spriteBatch, float alpha) {
        if (!ready) return;
        if (activeScreen != null) {
            activeScreen.drawBackground(spriteBatch);
            if (activeScreen.screenId == 417) {
                PolygonMap.getInstance().paintDebug(spriteBatch);
            }
        } else {
            PolygonMap.getInstance().paintDebug(spriteBatch);
        }
    }

    @Override
    public void render3D(ModelBatch batch) {
    }

    /**
     * While loading, the wait text starts at screenWidth/2 minus its unscaled width, drawn at
     * scale 1.5. For example, 1280 with a 200-wide text gives x = 440.
     */
    @Override
    public void render2D(PolygonSpriteBatch batch) {
        if (!ready) {
            if (BitmapCacher.fontMain != null) {
                BitmapCacher.fontMain.drawColoredScaled("Please Wait...", batch, GameManager.screenWidth / 2 - BitmapCacher.fontMain.getTextWidth("Please Wait..."), GameManager.screenHeight / 2, 255, 255, 255, 255, 1.5f);
            }
            return;
        }
        // With a screen active, the camera debug overlay and the screen overlay are drawn first,
        // and the world is drawn over them only for screenId 417.
        if (activeScreen != null) {
            CameraController.drawDebugOverlay(batch);
            activeScreen.drawOverlay(batch);
            if (activeScreen.screenId == 417) {
                drawWorld(batch);
            }
        } else {
            drawWorld(batch);
        }

        // Here "hide" being true means the hand is drawn. It is false only when the current switch
        // is a Door with mapName "1-1" and teleportActive is false.
        if (!tutorialShown && ControllerManager.getButtonState() == 3) {
            Switch_v2 currentSwitch = ViewGamePlay.player.currentSwitch;
            boolean hide = true;
            if (currentSwitch != null) {
                if (currentSwitch instanceof Door && !teleportActive)
                    hide = !((Door) currentSwitch).mapName.equals("1-1");
            }

            if (hide) {
                SpineSkeleton.draw(batch, handSkeleton.skeleton);
                // The enter hint is centred on the cursor and raised by pressedOffsetY, for
                // inputType 2 with back nodes shown.
                if (ControllerManager.currentController.inputType == 2 && Game.showBackNodes) {
                    Bitmap.drawBitmap(batch, enterHintBitmap, ControllerManager.getCursorPosition().posX - enterHintBitmap.getWidth() / 2, ControllerManager.getCursorPosition().posY - enterHintBitmap.getHeight() / 2 - DpadController.pressedOffsetY);
                }
            }
        }
        // Exceptions from the snow and the save-button drawing are swallowed, so the frame still
        // completes.
        try {
            if (snowGenerator != null) {
                snowGenerator.draw(batch);
            }
            if (activeScreen == null) {
                if (saveButton != null) {
                    saveButton.paintOpaque(batch);
                }
                if (saveProgressScreen != null)
                    saveProgressScreen.drawOverlay(batch);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void drawBatch(PolygonSpriteBatch polygonSpriteBatch) {
        Bitmap.drawBitmap(polygonSpriteBatch, background, GameManager.screenWidth / 2 - background.getWidth() / 2, GameManager.screenHeight / 2 - background.getHeight() / 2);
        BitmapCacher.fontMain.drawRotatedAbout("Loading", polygonSpriteBatch, GameManager.screenWidth / 2 - (BitmapCacher.fontMain.getTextWidth("Loading") * 2f) / 2, GameManager.screenHeight / 2, 2f, 0.0f, 0.0f, 0.0f);
    }

    @Override
    public void onBack() {
    }

    /**
     * While this pointer owns the drag (activePointer), each move sets scrollVelocity to 1.5 times
     * the projected x change, clamped to ±50. For example, a 40 unit move gives 60, clamped to 50.
     * It is 0 while the current camera node locks x. Moves within 20 px of lastDragX are ignored.
     */
    @Override
    public void onTouchDown(int pointer, int x, int y) {
        if (!ready) return;
        if (Math.abs(lastDragX - x) < 20) return;
        // Ignored while a screen is active or the player is in the world-jump state.
        if (activeScreen == null && !ViewGamePlay.player.isInWorldJumpState()) {
            if (activePointer == pointer) {
                scrollVelocity = 1.5f * (Utility.projectX(x) - lastTouchX);
                lastTouchX = Utility.projectX(x);
                if (scrollVelocity > 50 || scrollVelocity < -50) {
                    scrollVelocity = Utility.signOf(scrollVelocity) * 50;
                }
                if (CameraController.getCurrentNode() != null) {
                    if (CameraController.getCurrentNode().currentConfig != null)
                        if (CameraController.getCurrentNode().currentConfig.lockX == 1) scrollVelocity = 0;
                }

                // The cast truncates toward zero, so a velocity of 0.9 adds nothing to
                // dragOffsetX.
                dragOffsetX += (int) scrollVelocity;
                System.out.println("DX = " + scrollVelocity);
            } else if (activePointer == -999) {
                ControllerManager.onTouchDown(pointer, x, y);
            }
        }
    }

    /**
     * Claims the scroll pointer and arms pendingTap, handling the save screen, save button, bonus
     * button, active screen and controller in that order. Any branch that returns early skips
     * resetting dragOffsetX and scrollVelocity at the end.
     */
    @Override
    public void onTouchDragged(int pointer, int x, int y) {
        if (!ready) return;
        lastDragX = x;
        if (activeScreen == null) {
            if (saveProgressScreen != null && ScreenSaveYourProgress.active) {
                saveProgressScreen.onPointerUp(pointer, x, y);
                return;
            }

            if (saveButton != null && saveButton.isTouched(x, y)) return;
        }

        // Armed before the bonus and screen checks, so a touch they consume can still arm a door
        // tap.
        if (isCameraReady())
            pendingTap = true;

        if (isBonusTouched(x, y))
            return;

        if (screenInputEnabled && activeScreen != null) {
            activeScreen.onPointerUp(pointer, x, y);
            return;
        }

        // Requires a current camera node. Nodes with nodeTypeId 9993, and a hidden player, block
        // the offers and controller input.
        if (CameraController.getCurrentNode().nodeTypeId != 9993 && !((Entity) ViewGamePlay.player).hide) {
            LimitedTimeOfferManager.handleRelease(x, y);

            // Reached with a non-null screen only when screenInputEnabled is false.
            if (activeScreen != null) {
                activeScreen.onPointerUp(pointer, x, y);
                return;
            } else {
                if (activePointer == -999) {
                    ControllerManager.onTouchDragged(pointer, x, y);
                }
            }
        }

        // A pointer can own the scroll only if none owns it yet, no move, dash or action button is
        // held, and the camera is ready. Owning it freezes the player's camera until onStart sees
        // left or right pressed.
        if (activePointer == -999 && !ViewGamePlay.player.isPressingLeft && !ViewGamePlay.player.isPressingRight && !ViewGamePlay.player.isPressingDash && !ViewGamePlay.player.isPressingAction && isCameraReady()) {
            ViewGamePlay.player.isCameraFrozen = true;
            activePointer = pointer;
            // With skipTouchReset set, the first move measures from the previous drag's
            // lastTouchX.
            if (!Game.skipTouchReset)
                lastTouchX = Utility.projectX(x);
        }
        dragOffsetX = 0;
        scrollVelocity = 0.0f;
    }

    /**
     * Finishes a touch. A release that scrolled more than 8 units stops here; otherwise the touch
     * is routed to the active screen, the save screen, the back button, the bonus button or the
     * controller. A tap that reaches the end may then enter a door.
     */
    @Override
    public void onTouchUp(int pointer, int x, int y) {
        if (!ready) return;

        if (activePointer == pointer) {
            activePointer = -999;
            // For example, a dragOffsetX of 12 ends the release here as a scroll, while 5
            // continues as a tap.
            if (Math.abs(dragOffsetX) > 8) {
                return;
            }
        }
        // Requires backButton, created by loadWorldSelect; the menu sound plays here even when a
        // screen then consumes the release.
        if (backButton.isTouched(x, y)) {
            Game.playMenuSound();
        }

        if (screenInputEnabled && activeScreen != null) {
            activeScreen.onPointerCancel(pointer, x, y);
            return;
        }

        if (activeScreen == null) {
            if (saveProgressScreen != null && ScreenSaveYourProgress.active) {
                saveProgressScreen.onPointerCancel(pointer, x, y);
                return;
            }
        }

        if (CameraController.getCurrentNode().nodeTypeId != 9993 && !((Entity) ViewGamePlay.player).hide) {
            LimitedTimeOfferManager.handleTouch(x, y);

            if (activeScreen != null) {
                activeScreen.onPointerCancel(pointer, x, y);
                return;
            }

            if (backButton.isTouched(x, y)) {
                // onDestroy then calls selectLevel(508).
                onDestroy();
            } else if (isBonusTouched(x, y)) {
                if (isBonusUnlocked()) {
                    // The bonus skeleton's completion listener, set in the constructor, acts once
                    // this animation ends.
                    bonusSkeleton.setAnimationByName("clicked", 1);
                } else {
                    bonusSkeleton.setAnimationByName("locked_clicked", 1);
                }
            } else if (!DebugFreeScroller.active) {
                ControllerManager.onTouchUp(pointer, x, y);
            }
        }

        // The door tap is skipped while a move or action button is held, and pendingTap stays
        // armed.
        if (!ViewGamePlay.player.isPressingRight && !ViewGamePlay.player.isPressingLeft && !ViewGamePlay.player.isPressingAction) {
            if (pendingTap) {
                handleDoorTouch(x, y);
                pendingTap = false;
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Resumes whatever screen was active and leaves none active.
        ViewWorldSelect.setCurrentScreen(null);
    }

    @Override
    public void load() {

    }

    @Override
    public void onLimitedOfferShown(ScreenLimitedTimeOffer offer) {
        super.onLimitedOfferShown(offer);
        // The offer becomes activeScreen only if limited offers are on and ads are not forced off;
        // otherwise only the superclass handles it.
        if (Game.limitedTimeOffersEnabled && !Game.adsForcedOff)
            ViewWorldSelect.setCurrentScreen(offer);
    }

    @Override
    public void onScreenChanged(Screen cs) {
        setCurrentScreen(cs);
    }

    /**
     * Per-frame update. Drag inertia moves the camera and sometimes the player, then the active
     * screen or the world steps. With no screen active, the timers, the player's trailing position
     * and the hand, save-button and offer state are also updated.
     */
    @Override
    public void onStart() {
        scrollVelocity = Utility.lerp(scrollVelocity, 0.0f, 0.1f);
        if (CameraController.getCurrentNode() != null) {
            if (CameraController.getCurrentNode().currentConfig != null) {
                // The camera moves left by the world-space size of scrollVelocity unless the
                // current node's config locks x.
                if (CameraController.getCurrentNode().currentConfig.lockX != 1)
                    CameraController.cameraRect.setX(CameraController.cameraRect.getDrawX() - GameManager.camera.worldCamera.unproject(scratchVector.set(scrollVelocity, 0, 0)).x);
            }
        }
        // The player is dragged along with the scroll only when scrolling negative with its screen
        // x below 0.65 of screenWidth, or positive with it above 0.22. It must also be on the
        // ground and getBoundingBoxBone must be false.
        boolean edgeInteraction = (scrollVelocity < 0 && Utility.worldToScreenX(ViewGamePlay.player.position.posX) < GameManager.screenWidth * 0.65f) || (scrollVelocity > 0 && Utility.worldToScreenX(ViewGamePlay.player.position.posX) > GameManager.screenWidth * 0.22f);

        if (edgeInteraction && !ViewGamePlay.player.isInWorldJumpState()) {
            if (ViewGamePlay.player.isOnGround) {
                if (!ViewGamePlay.player.getBoundingBoxBone())
                    ViewGamePlay.player.position.posX -= GameManager.camera.worldCamera.unproject(scratchVector.set(scrollVelocity, 0, 0)).x;
            }
        }

        if (idleCounter < 100 && ++idleCounter == 100) {
            NetJavaImpl net = Game.netImpl;
        }

        if (showBuyPrompt) {
            PlatformService.showDialogWithButtons(323, "Buy Full Game", "Please purchase Full Game To Continue Playing !", new String[]{"Buy", "Cancel"});
            showBuyPrompt = false;
        }
        // While a screen is active, only that screen updates: the world step, the door timers and
        // the player smoothing all wait.
        if (activeScreen != null) {
            activeScreen.resetScreen();
        } else if (ready) {
            resetWorldState();

            // Fires after moveToSavedDoor or moveToDoorByMap. pendingDoor receives external event
            // 800 with the player and is then cleared, and "animComplete" is stored as "false".
            if (teleportTimer.tick()) {
                ViewGamePlay.player.resetPlayer();
                ViewGamePlay.player.setInputLocked(false);
                ViewGamePlay.player.stateManager.changeState(PlayerStateWorldJump.getInstance());
                pendingDoor.onExternalEvent(800, ViewGamePlay.player);
                teleportTimer.stop();
                Storage.save("animComplete", "false");
                pendingDoor = null;
            }
            // Fires after moveToUnlockedDoor. The player is shown again and the teleport effect
            // spawns at the vertical middle of the collision box: bottom minus half of getShapeHeight.
            if (doorTimer.tick()) {
                ViewGamePlay.player.resetPlayer();
                ((Entity) ViewGamePlay.player).hide = false;
                doorTimer.stop();
                AdditiveVFX.createAdditiveVFX(AdditiveVFX.TELEPORT_IN, ViewGamePlay.player.position.posX, ViewGamePlay.player.collision.getMaxY() - ViewGamePlay.player.collision.getShapeHeight() / 2.0f, false, 1, 0.0f, 6.0f, ViewGamePlay.player);
                ViewGamePlay.player.setInputLocked(false);
                CamNode.transitionProgress = CamNode.sharedScratch;
            }

            // While left or right is held, the position snaps back to lastPosition, so the player
            // does not move here, and the camera is unfrozen.
            if (ViewGamePlay.player.isPressingLeft || ViewGamePlay.player.isPressingRight) {
                ViewGamePlay.player.animation.skeleton.setTimeScale(0.5f);
                ViewGamePlay.player.position.posX = ViewGamePlay.player.lastPosition.posX;
                ViewGamePlay.player.animation.setTransform(ViewGamePlay.player.lastPosition.posX, ViewGamePlay.player.position.posY, 0.0f);
                ViewGamePlay.player.isCameraFrozen = false;

            } else {
                ViewGamePlay.player.animation.skeleton.setTimeScale(0.5f);
                ViewGamePlay.player.animation.setTransform(ViewGamePlay.player.lastPosition.posX, ViewGamePlay.player.position.posY, 0.0f);
                // lastPosition moves at most 8 toward position per frame, and the skeleton is
                // drawn at lastPosition, so the visible player trails the real one. For example,
                // from 80 toward 100: 88, 96, 100.
                ViewGamePlay.player.lastPosition.posX = Utility.moveTowards(ViewGamePlay.player.lastPosition.posX, ViewGamePlay.player.position.posX, 8.0f);

                if (ViewGamePlay.player.isInStandState() || ViewGamePlay.player.isInRunState() || ViewGamePlay.player.isInIdleState()) {

                    // A gap over 5 plays the run animation; otherwise the idle animation plays
                    // once x velocity is zero.
                    if (Math.abs(ViewGamePlay.player.position.posX - ViewGamePlay.player.lastPosition.posX) > 5) {
                        ViewGamePlay.player.playRunAnimation();
                    } else if (ViewGamePlay.player.velocity.posX == 0) {
                        ViewGamePlay.player.playIdleAnimation();

                    }
                }

                if (isPlayerFacingReversed()) {
                    Debug.logWarning("FLIP");
                    ViewGamePlay.player.facingDirection *= -1;
                }
            }

        }
        if (bonusSkeleton != null) {
            bonusSkeleton.update();
            bonusCollision.update();
        }

        // handSkeleton exists here because loadWorldSelect calls initHand whenever tutorialShown
        // is false.
        if (!tutorialShown) {
            if (ControllerManager.getButtonState() == 3) {
                if (lastControllerState != 3) {
                    playHandAnimation();
                }
                handSkeleton.update();
            }
        }
        lastControllerState = ControllerManager.getButtonState();

        if (saveProgressScreen != null)
            saveProgressScreen.resetScreen();
        if (saveButton != null) {
            // saveButton and saveProgressScreen are created together in loadWorldSelect, so the
            // save screen is set whenever the button is.
            saveButton.skeleton.skeleton.setAttachment("botton", saveProgressScreen.cloudProvider);
            saveButton.update();
        }

        if (limitedOfferPending) {
            LimitedTimeOfferManager.checkLevelOffers();
            limitedOfferPending = false;
        }

        try {
            if (snowGenerator != null) {
                snowGenerator.update();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Text input goes only to the save screen, if one exists.
     */
    @Override
    public void onUserInput(int id, String text) {
        if (saveProgressScreen != null)
            saveProgressScreen.onMessage(text);
    }

    /**
     * For event 323, the buy dialog raised in onStart, an eventArgs of 0 verifies a purchase of
     * fullGameKey as "subs"; either way the prompt stays cleared. Every event, 323 included, is
     * also passed to the save screen.
     */
    @Override
    public void onDataEvent(int eventID, int eventArgs, String[] args) {
        if (eventID == 323) {
            if (eventArgs == 0) {
                String key = IAPManager.fullGameKey;
                IAPManager.verifyPurchase(key, "", "subs");
                showBuyPrompt = false;
            }
            showBuyPrompt = false;
        }
        if (saveProgressScreen != null)
            saveProgressScreen.onCommand(eventID, eventArgs, args);
    }

    /**
     * A non-empty box name under the point means the bonus skeleton was hit; with no bonus, it is
     * false.
     */
    public final boolean isBonusTouched(int x, int y) {
        return bonusCollision != null && !bonusCollision.getBoxName(x, y).equals("");
    }

    /**
     * Converts the tap to world coordinates and tests every door without stopping at the first, so
     * overlapping doors are all processed. An available door with no unlock board stuns the
     * player, becomes its switch and target, and starts the world jump. A door showing its unlock
     * board gets the tap instead.
     */
    public final void handleDoorTouch(int x, int y) {
        for (int i = 0; i < doorList.size(); i++) {
            Door door = (Door) doorList.get(i);
            if (door.collision.containsPoint(Utility.toWorldX(x), Utility.toWorldY(y))) {
                if (!door.showUnlockBoard) {
                    if (door.checkLevelAvailable()) {
                        ViewGamePlay.player.isHitStunned = true;
                        if (door.isWorldDoor()) {
                            ViewGamePlay.player.currentSwitch = door;
                            PlayerStateWorldJump.getInstance().targetDoor = door;
                            ViewGamePlay.player.stateManager.changeState(PlayerStateWorldJump.getInstance());
                        } else {
                            // If building the mission throws NumberFormatException, the part of
                            // mapName after the first '-' is used, so "2-3" gives "3"; a mapName
                            // with no '-' fails there.
                            try {
                                selectedLevel = "" + door.getWorldNumber();
                                LevelInfo.selectLevelByMission("" + selectedWorld, "" + selectedLevel);
                            } catch (NumberFormatException nfe) {
                                String[] parts = door.mapName.split("-");
                                LevelInfo.selectLevelByMission("" + selectedWorld, parts[1]);
                            }
                            ViewGamePlay.player.currentSwitch = door;
                            PlayerStateWorldJump.getInstance().targetDoor = door;
                            ViewGamePlay.player.stateManager.changeState(PlayerStateWorldJump.getInstance());

                        }
                    }
                }

            }
            if (door.showUnlockBoard)
                door.handleTouch(Utility.toWorldX(x), Utility.toWorldY(y));
        }
    }

    /**
     * Placed at 5% of the screen size with normal and pressed frames; for 1280x720 that is (64,
     * 36).
     */
    public final GUIObject createBackButton() {
        return GUIObject.createFrames(1, (int) (GameManager.screenWidth * 0.05f), (int) (GameManager.screenHeight * 0.05f), new Bitmap[]{BitmapCacher.backButton, BitmapCacher.backButtonPressed});
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
        if (saveProgressScreen != null && ScreenSaveYourProgress.active)
            saveProgressScreen.animationEvent(trackIndex, time, eventName);
    }

    /**
     * Once the hand's entry animation completes, the hand switches to the press state; other
     * states are ignored.
     */
    @Override
    public void animationStateComplete(int state) {
        if (state == Constants.HAND.inState) {
            handSkeleton.setAnimation(Constants.HAND.pressState, -1);
        }
    }

    /**
     * For example, screenWidth 1280 with a golden icon 100 wide gives panelX 1170. Icon height
     * 60 with screenHeight 720 gives bottomRowY 660, and a panel 50 high puts topRowY at 715.
     */
    public final void initLayout() {
        BitmapCacher.loadHudBitmaps();
        panelBitmap = BitmapCacher.hudPanel;
        topIconBitmap = BitmapCacher.fruitIcon;
        bottomIconBitmap = BitmapCacher.goldenFruitIcon;

        panelX = (int) (GameManager.screenWidth - bottomIconBitmap.getWidth() * 1.1f);
        bottomRowY = (int) (GameManager.screenHeight - (bottomIconBitmap.getHeight() / 2) * 2.0f);
        topRowY = bottomRowY + panelBitmap.getHeight() + 5;

        iconOffsetX = 4;
        iconOffsetY = 5;
        // A panel 200 wide and 40 high gives text offsets of 124 and 18.
        textOffsetX = (int) (panelBitmap.getWidth() * 0.62f);
        textOffsetY = (int) (panelBitmap.getHeight() * 0.45f);
    }

    /**
     * Builds the whole world-select scene. Pools, sounds and camera state are reset before the map
     * loads; the camera target, controller and teleport nodes are set after all map objects exist.
     * The player is then placed by the current screen id, and ready is set last so drawing and
     * input wait for every step.
     */
    synchronized public void loadWorldSelect() {
        if (loadingInProgress) return;
        loadingInProgress = true;
        doorList = new ArrayList();
        BitmapCacher.loadGameplayBitmaps();
        BitmapCacher.loadDoorBitmaps();
        BitmapCacher.loadCommonBitmaps();

        VFX.initVFXPool();
        AdditiveVFX.initAdditiveVFXPool();
        SoundManager.initSoundMap();
        SoundManager.loadGameplaySounds();
        BitmapCacher.loadEffectBitmaps();
        CameraController.resetState();
        CameraController.resetNodes();

        LevelInfo.applyCompletedLevels();

        worldMap = PolygonMap.createInstance();
        worldMap.loadMap(100, new String[]{"maps/WorldSelect/worldSelect.map"}, null, ".tex", "gameData", new EntityCreatorJA3());

        worldMap.onAllObjectsCreated();
        if (!Game.showBackNodes) {
            hideBackNodes();
        }
        CameraController.setTarget(ViewGamePlay.player);
        CameraController.reloadMap();
        ControllerManager.resetController();
        ControllerManager.setListener(ViewGamePlay.player);
        ControllerManager.setButtonStateHidden();
        ControllerManager.setJoystickStateHidden();
        ControllerManager.setPressStateHidden();
        zoomInScreen = new ScreenZoomIn(instance);
        backButton = createBackButton();
        backButton.setScale(0.5f);

        // The nodes are found by name and cast to TeleportNode; selectLevel uses them without null
        // checks.
        teleportNode1 = (TeleportNode) CameraController.findNodeByName("TeleportNode.Reverse");
        teleportNode2 = (TeleportNode) CameraController.findNodeByName("TeleportNode.Reverse.001");
        teleportNode3 = (TeleportNode) CameraController.findNodeByName("TeleportNode.Reverse.002");
        teleportNode4 = (TeleportNode) CameraController.findNodeByName("TeleportNode.Reverse.003");
        teleportActive = true;

        initLayout();

        pendingDoor = null;
        if (screenInputEnabled) {
            // Screen ids 444 and 508 place the player at an unlocked world door, and 500 places it
            // at the door of the current level.
            if (GameManager.currentScreenId == 444) {
                moveToUnlockedDoor();
            } else if (GameManager.currentScreenId == 500) {
                moveToSavedDoor();
            } else if (GameManager.currentScreenId == 508) {
                moveToUnlockedDoor();
            }
        }

        // The tutorial is marked as played as soon as it is first set up, so the hand appears on
        // one load only.
        tutorialShown = Boolean.valueOf(Storage.get("worldTutorialPlayed", "false"));
        if (!tutorialShown) {
            initHand();
            Storage.save("worldTutorialPlayed", "true");
            enterHintBitmap = new Bitmap("Images/GUI/HUD/enter.png");
        }
        if (!MusicManager.isPlaying()) {
            MusicManager.changeTrack(1);
        }

        if (Game.isCloudSyncActive()) {
            if (Game.cloudSyncButtonPosMenu == null)
                Game.cloudSyncButtonPosMenu = new ScreenPoint("1120+offset,40");
            saveProgressScreen = new ScreenSaveYourProgress(425, this, "saveYourProgress", null);
            SkeletonResources skeletonResources = new SkeletonResources("Images/GUI/buttons_skeleton/", 0.9f);
            String animNames[] = {"saveYourProgress", "saveYourProgress", "saveYourProgressPreassed", "saveYourProgressPreassed"};
            saveButton = GUIObjectAnimated.create(1, skeletonResources, Game.cloudSyncButtonPosMenu.getX(), Game.cloudSyncButtonPosMenu.getY(), animNames, this);
            ScreenSaveYourProgress.logSaveProgressImpression();
        }

        Bitmap.timingEnabled = false;

        loadingInProgress = false;
        ready = true;
    }

    /**
     * Releases the save screen, the map level, the sub-views and all registered statics, then
     * clears the static screens and teleportActive.
     */
    @Override
    public void deallocate() {
        if (saveProgressScreen != null) saveProgressScreen.deallocate();
        ControllerManager.setButtonStateDefault();
        PolygonMap.getInstance().disposeLevel(true);
        releaseSubViews();
        DeallocateStatic.deallocateAllStatics();
        zoomInScreen = null;
        activeScreen = null;
        teleportActive = false;
    }

    /**
     * isActive stays true for the whole load, so getPendingEvent returns -1. An exception is
     * logged and leaves ready false, and the progress dialog is dismissed either way.
     */
    public final void loadWorldAsync() {
        isActive = true;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    loadWorldSelect();
                } catch (Exception e) {
                    e.printStackTrace();
                    PlatformService.logError("WorldSelectError", e);

                } finally {
                    isActive = false;
                    GameGDX.instance.platform.dismissProgress();

                }
            }
        };
        Game.executor.execute(r);
    }

    /**
     * True when movement and facing disagree; equal positions count as moving right. For example,
     * last 100, current 100 and facing -1 gives true; last 120, current 100 and facing 1 also
     * gives true.
     */
    public boolean isPlayerFacingReversed() {
        float lastPlayerPos = ViewGamePlay.player.lastPosition.posX;
        float currentPlayerPos = ViewGamePlay.player.position.posX;

        if ((lastPlayerPos <= currentPlayerPos && ViewGamePlay.player.facingDirection != 1) || (lastPlayerPos > currentPlayerPos && ViewGamePlay.player.facingDirection != -1)) {
            return true;
        }
        return false;
    }

    /**
     * True when a current node exists and is either not a TeleportNode or a TeleportNode whose
     * animation is in state 1; false when there is no node.
     */
    public boolean isCameraReady() {
        if ((CameraController.getCurrentNode() != null && CameraController.getCurrentNode() instanceof TeleportNode && ((TeleportNode) CameraController.getCurrentNode()).getCurrentAnim().getState() == 1) ||
                (CameraController.getCurrentNode() != null && !(CameraController.getCurrentNode() instanceof TeleportNode))) {
            return true;
        } else
            return false;
    }

    @Override
    public boolean onPressed(GUIObject guiObject) {
        return false;
    }

    public void onSwitchActivated(Switch_v2 switchEntity, String targetInfo, float state) {
        // A state of 0 is ignored, and any target other than "reverseNode" does nothing.
        if (state == 0) return;
        switch (targetInfo) {
            case "reverseNode":
                selectLevel(508);
                break;
        }
    }

    /**
     * A release on the save button opens the save screen and is consumed; any other object returns
     * false.
     */
    @Override
    public boolean onReleased(GUIObject guiObject) {
        if (saveButton != null) {
            if (guiObject.getObjectId() == saveButton.getObjectId()) {
                saveProgressScreen.onPause();
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the fruit count in the top row and the golden fruit count in the bottom row. The top
     * icon is scaled 0.9 and shifted 2 right, with its text 3 right; the bottom icon is scaled
     * 0.35.
     */
    public final void drawHud(PolygonSpriteBatch batch) {
        String fruitText = Utility.formatCount((PlayerWallet.getFruits()));
        String goldenText = Utility.formatCount((PlayerWallet.getGoldenFruits()));
        Bitmap.drawBitmapSimple(batch, panelBitmap, panelX, topRowY, 255, 255, 255, 255);
        Bitmap.drawBitmapScaled(batch, topIconBitmap, panelX + iconOffsetX + 2, topRowY + iconOffsetY, 0, 0, 0, 0.9f, 0.9f);
        drawTextCentered(batch, fruitText, panelX + textOffsetX + 3, topRowY + textOffsetY, BitmapCacher.fontMain, 1f);
        Bitmap.drawBitmapSimple(batch, panelBitmap, panelX, bottomRowY, 255, 255, 255, 255);
        Bitmap.drawBitmapScaled(batch, bottomIconBitmap, panelX + iconOffsetX, bottomRowY + iconOffsetY, 0, 0, 0, 0.35f, 0.35f);
        drawTextCentered(batch, goldenText, panelX + textOffsetX, bottomRowY + textOffsetY, BitmapCacher.fontGolden, 1f);
    }

    /**
     * Disposes the map, back button, teleport nodes, background and each door, and nulls the
     * static doorList.
     */
    @Override
    public void releaseSubViews() {
        if (disposed) {
            return;
        }
        disposed = true;
        if (worldMap != null) worldMap.dispose();
        worldMap = null;
        if (backButton != null) backButton.dispose();
        backButton = null;
        if (teleportNode1 != null) teleportNode1.dispose();
        teleportNode1 = null;
        if (teleportNode2 != null) teleportNode2.dispose();
        teleportNode2 = null;
        if (teleportNode3 != null) teleportNode3.dispose();
        teleportNode3 = null;
        if (teleportNode4 != null) teleportNode4.dispose();
        teleportNode4 = null;
        if (background != null) background.dispose();
        if (doorList != null) {
            for (int i = 0; i < doorList.size(); i++) {
                ((Door) doorList.get(i))._deallocateClass();
            }
            doorList.clear();
        }
        doorList = null;
        disposed = false;
    }

    /**
     * Draws in order: bonus button, back button, controller, HUD, offers (only with no screen
     * active), map GUI and camera debug. backButton must exist.
     */
    public final void drawWorld(PolygonSpriteBatch spriteBatch) {
        if (bonusSkeleton != null)
            SpineSkeleton.draw(spriteBatch, bonusSkeleton.skeleton);

        backButton.paintOpaque(spriteBatch);
        ControllerManager.paint(spriteBatch);
        drawHud(spriteBatch);
        if (activeScreen == null)
            LimitedTimeOfferManager.drawOffers(spriteBatch);

        PolygonMap.getInstance().paintGUI(spriteBatch);
        CameraController.drawDebugOverlay(spriteBatch);
    }

    /**
     * Each of the eight names must be in namedEntities, since the lookup result is used without a
     * check.
     */
    public final void hideBackNodes() {
        String[] hideNames = {"back.001", "back.002", "back.003", "back.004", "back.006", "back.007", "back.008", "back"};
        for (int i = 0; i < hideNames.length; i++) {
            PolygonMap.namedEntities.get(hideNames[i]).hide = true;
        }
    }

    /**
     * Returns on a camera node of type 9993 after recording pendingAction. Id 444, or
     * teleportActive being true, shows zoomInScreen. Otherwise the teleport node matching the last
     * unlocked level's world starts: world "2" uses teleportNode2 and sets teleportActive, so the
     * next call shows zoomInScreen. World numbers outside 1 to 4 do nothing.
     */
    public final void selectLevel(int screenID) {
        pendingAction = screenID;
        if (CameraController.getCurrentNode().nodeTypeId == 9993) {
            return;
        }
        selectedWorld = 0;

        // The world field must parse as an int, or NumberFormatException propagates.
        int lastCompletedWorld = Integer.parseInt(LevelInfo.getLevelById(LevelInfo.getLastLevelUnlocked()).world);
        if (screenID == 444) {
            setCurrentScreen(zoomInScreen);

        } else if (!teleportActive) {
            switch (lastCompletedWorld) {
                case 1:

                    // A disposed animation is replaced with a new rotate animation before the
                    // unlock check.
                    if (teleportNode1.getCurrentAnim().isDisposed())
                        teleportNode1.setAnim(new ScreenAnimImageRotate());
                    teleportNode1.checkWorldUnlock(CameraController.getCurrentNode());
                    teleportActive = true;

                    break;
                case 2:

                    if (teleportNode2.getCurrentAnim().isDisposed())
                        teleportNode2.setAnim(new ScreenAnimImageRotate());
                    teleportNode2.checkWorldUnlock(CameraController.getCurrentNode());
                    teleportActive = true;
                    break;
                case 3:

                    if (teleportNode3.getCurrentAnim().isDisposed())
                        teleportNode3.setAnim(new ScreenAnimImageRotate());
                    teleportNode3.checkWorldUnlock(CameraController.getCurrentNode());
                    teleportActive = true;
                    break;
                case 4:

                    if (teleportNode4.getCurrentAnim().isDisposed())
                        teleportNode4.setAnim(new ScreenAnimImageRotate());
                    teleportNode4.checkWorldUnlock(CameraController.getCurrentNode());
                    teleportActive = true;
                    break;
            }

        } else {
            setCurrentScreen(zoomInScreen);
        }

    }

    /**
     * Puts the hand at the cursor, raised by pressedOffsetY and turned 30 degrees, then plays its
     * entry animation; animationStateComplete on this view picks up its end.
     */
    public final void initHand() {
        BitmapCacher.loadHandTutorial();
        handSkeleton = new SpineSkeleton(this, BitmapCacher.handTutorialResources);
        handSkeleton.skeleton.setPosition(ControllerManager.getCursorPosition().posX, ControllerManager.getCursorPosition().posY + DpadController.pressedOffsetY);
        handSkeleton.skeleton.getRootBone().setRotation(30);
        playHandAnimation();
    }

    /**
     * For example, if unlockBonusLevel were 22, the last unlocked level 21 gives false and 22
     * gives true.
     */
    public final boolean isBonusUnlocked() {
        return LevelInfo.getLastLevelUnlocked() >= Game.unlockBonusLevel;
    }

    /**
     * Every door whose "map" attribute is contained in the current level's mission name matches, and
     * the loop does not break, so the last match wins. The player is hidden and input locked until
     * teleportTimer fires in onStart.
     */
    public final void moveToSavedDoor() {
        for (int i = 0; i < doorList.size(); i++) {
            Door door = (Door) doorList.get(i);
            if (door.entityMapInfo.attributes.containsKey("map")) {
                if (LevelInfo.getCurrentLevel().getMissionName().contains((CharSequence) door.entityMapInfo.attributes.get("map"))) {
                    ((Entity) ViewGamePlay.player).hide = true;
                    ViewGamePlay.player.position.setXY(door.position.posX, door.position.posY);
                    ViewGamePlay.player.animation.update();
                    ViewGamePlay.player.collision.update();
                    ViewGamePlay.player.updateObjectBounds();
                    ViewGamePlay.player.setInputLocked(true);
                    teleportTimer.restart();
                    teleportActive = false;
                    pendingDoor = door;
                }
            }
        }
    }

    /**
     * Returns -1 while the async load runs, a DynamicPackScreen is active or the current view has
     * sub-views, and 1 otherwise.
     */
    @Override
    public int getPendingEvent() {
        if (isActive) return -1;

        if (activeScreen instanceof DynamicPackScreen) {
            return -1;
        }

        if (GameManager.currentView.getSubViews().size() > 0) return -1;

        return 1;
    }

    /**
     * Matches doors whose "map" attribute is contained in the given string; the last match wins.
     * Unlike moveToSavedDoor, it also sets lastPosition to the door, so the trailing in onStart
     * does not slide the skeleton from the old spot.
     */
    public void moveToDoorByMap(String map) {
        for (int i = 0; i < doorList.size(); i++) {
            Door door = (Door) doorList.get(i);
            if (door.entityMapInfo.attributes.containsKey("map")) {
                if (map.contains((CharSequence) door.entityMapInfo.attributes.get("map"))) {
                    ((Entity) ViewGamePlay.player).hide = true;
                    ViewGamePlay.player.position.setXY(door.position.posX, door.position.posY);
                    ViewGamePlay.player.lastPosition.posX = door.position.posX;
                    ViewGamePlay.player.lastPosition.posY = door.position.posY;
                    ViewGamePlay.player.animation.update();
                    ViewGamePlay.player.collision.update();
                    ViewGamePlay.player.updateObjectBounds();
                    ViewGamePlay.player.setInputLocked(true);
                    teleportTimer.restart();
                    teleportActive = false;
                    pendingDoor = door;

                }
            }
        }
    }

    /**
     * Scans available world doors and places the hidden, input-locked player 20 left of and 20
     * along y from each one, restarting doorTimer each time; the last door reached wins. A WORLD2,
     * WORLD3 or WORLD4 door below 8, 15 or 22 unlocked levels ends the whole scan at once.
     */
    public void moveToUnlockedDoor() {
        for (int i = 0; i < doorList.size(); i++) {
            Door door = (Door) doorList.get(i);
            if (door.isWorldDoor()) {
                if (door.checkLevelAvailable()) {

                    if (door.doorType == Door.GAME_DOORS.WORLD2) {
                        if (LevelInfo.getLastLevelUnlocked() < 8)
                            return;
                    } else if (door.doorType == Door.GAME_DOORS.WORLD3) {
                        if (LevelInfo.getLastLevelUnlocked() < 15)
                            return;
                    } else if (door.doorType == Door.GAME_DOORS.WORLD4) {
                        if (LevelInfo.getLastLevelUnlocked() < 22)
                            return;
                    }

                    ((Entity) ViewGamePlay.player).hide = true;
                    ViewGamePlay.player.position.setXY(door.position.posX - 20, door.position.posY + 20);
                    ViewGamePlay.player.animation.update();
                    ViewGamePlay.player.collision.update();
                    ViewGamePlay.player.updateObjectBounds();
                    ViewGamePlay.player.setInputLocked(true);
                    doorTimer.restart();
                }

            }
        }
    }

    /**
     * Returns -1 while the save screen is open and 1 otherwise.
     */
    @Override
    public int getState() {
        if (ScreenSaveYourProgress.active) {
            return -1;
        }
        return 1;
    }

    @Override
    public void onPointerMoved(int x, int y) {
    }

    /**
     * Replaces activeScreen directly, with the same resume and pause pairing as setCurrentScreen.
     * bossStage is set before the screen's first onUpdate.
     */
    public void startTeleportZoom(int bossStage) {
        if (activeScreen != null) {
            activeScreen.onResume();
        }
        activeScreen = new ScreenZoomInForTeleport(instance);
        ((ScreenZoomInForTeleport) activeScreen).bossStage = bossStage;
        activeScreen.onUpdate();
        activeScreen.onPause();
    }

    @Override
    public void onKeyPressed(int keyCode) {
        // Only these three key codes reach the controller; the same set is used on release.
        if (keyCode == 116 || keyCode == 117 || keyCode == 150) {
            ControllerManager.onKeyDown(keyCode);
        }
    }

    /**
     * Resumes any current screen, then makes a new ScreenZoomOut active after one onUpdate.
     */
    public final void startZoomOut() {
        if (activeScreen != null) {
            activeScreen.onResume();
        }
        activeScreen = new ScreenZoomOut(instance);
        activeScreen.onUpdate();
        activeScreen.onPause();
    }

    @Override
    public void onKeyReleased(int keyCode) {
        if (keyCode == 116 || keyCode == 117 || keyCode == 150) {
            ControllerManager.onKeyUp(keyCode);
        }
    }

    public final void playHandAnimation() {
        // Plays the entry state once without looping; its completion switches to the press state.
        handSkeleton.setAnimationById(Constants.HAND.inState, false);
    }

    /**
     * Back handling: ignored before ready and while a limited offer is on screen. Otherwise it
     * calls selectLevel(508) and, if the save screen is open, calls its onDraw.
     */
    @Override
    public void onDestroy() {

        if (!ready)
            return;
        if (activeScreen != null) {
            if (activeScreen instanceof ScreenLimitedTimeOffer) return;
        }
        selectLevel(508);

        if (saveProgressScreen != null) {
            if (ScreenSaveYourProgress.active)
                saveProgressScreen.onDraw();
        }
    }

    public void resetZoom() {
        startZoomOut();
    }
}
