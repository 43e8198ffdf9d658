/*
 * Drives the game from libGDX's render callback: the first frames step through a staged start-up,
 * and later frames run fixed 16 ms game updates and then draw the configured render passes. Work
 * posted from any thread is handed to a single background executor, and storage flushes go to
 * another. Keyboard and touch input are translated into game key codes and a fixed 1280x720
 * virtual coordinate space before reaching the GameManager. Platform calls for ads, rating, native
 * messages and activity results are forwarded in both directions. Much of the state is public and
 * static, so other classes read and change it directly.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Matrix4;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugEntityEditor;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.DebugScreenRecorder;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.CamShakeSpine;
import com.taltavik.gamemanager.CamTranslateShake;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.StaticInitializer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.views.ViewGamePlay;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameGDX extends ApplicationAdapter implements InputProcessor, ControllerListener, RIWindowListener {
    /**
     * Set by the constructor, so it holds the most recently constructed instance.
     */
    public static GameGDX instance;

    /**
     * pixelFill and textureFill are reset to zero at the start of every renderFrame and shown in
     * the debug display as a fraction of the 1280x720 virtual area.
     */
    public static double pixelFill;
    public static double textureFill;

    public MyGesture gesture;

    public PlatformUtilities platform;
    public static boolean initialized;
    /**
     * Set only by resize and used as divisors when touch coordinates are scaled to virtual space.
     */
    public int windowWidth, windowHeight;
    public int drawCalls;
    /**
     * Wall-clock milliseconds at the start of the previous frame. It starts at 0, so the first
     * real frame sees a huge delta, which the 80 ms clamp in render turns into a single 16 ms
     * step.
     */
    public long lastFrameTime;
    /**
     * Milliseconds received but not yet consumed by 16 ms update steps.
     */
    public long accumulatedTime;
    /**
     * Length in ms of one fixed game update step.
     */
    public final int desiredUpdateInterval = 16;
    /**
     * The accumulator value after this frame's delta was added and before any steps consumed it.
     * It is exposed through getUpdateTime.
     */
    public long updateTime;

    /**
     * These hold the cameras' own combined matrices, taken in initGame, so they follow every later
     * camera update without being fetched again.
     */
    public Matrix4 worldMatrix, screenMatrix;
    public boolean rendering;

    public SkeletonRenderer spineRenderer;

    public PolygonSpriteBatch spriteBatch;
    public ModelBatch modelBatch;

    public GameManager gameManager;

    /**
     * Fixed integer values assigned in the constructor, each equal to the number in its name.
     */
    public final int key16, key2, key10;
    public final int key101;
    public final int key102;
    public final int key103;
    public final int key104;
    public final int key105;
    public final int key106;
    public final int key107;
    public final int key108;
    public final int key109;
    public final int key110;
    public final int key111;
    public final int key112;
    public final int key113;
    public final int key114;
    public final int key115;
    public final int key116;
    public final int key117;

    public boolean disposed = false;
    /**
     * The id of the thread that ran initGame, which is libGDX's render thread. It is handed to
     * ExtensionGDX on every frame.
     */
    public static long mainThreadId;

    /**
     * Any thread may post here. Tasks are taken off only inside render(), and only while
     * Game.queueFlush is set.
     */
    public static final java.util.ArrayList mainThreadQueue = new java.util.ArrayList();

    /**
     * Locks on the same list that render locks when it takes a batch. Despite the name, tasks
     * later run on queueExecutor's single worker thread, in posting order, and not on the render
     * thread.
     */
    public static void postToMainThread(Runnable runnable) {
        synchronized (mainThreadQueue) {
            mainThreadQueue.add(runnable);
        }
    }


    public Random random = new Random();
    /**
     * Volatile because the loading thread started by startLoadingGame reads it. While it is true,
     * render skips game updates but still draws.
     */
    public volatile boolean gameLoopPaused = false;
    public Thread loadingThread;
    /**
     * renderFrame walks this array in order, so by default the 2D world (1) is drawn first, then
     * 3D (3), then the GUI (2). Any value other than 1, 2 or 3 draws nothing.
     */
    public int[] renderPasses = {1, 3, 2};
    public boolean loading = false;
    public boolean paused = false;
    public long frameCounter = 1;
    public int lastError = 0;
    public float[] clearColor = new float[3];

    /**
     * Does no graphics work; everything that needs a GL context is done later by initGame from
     * inside render.
     */
    public GameGDX(PlatformUtilities platform) {
        key101 = 101;
        key102 = 102;
        key103 = 103;
        key104 = 104;
        key105 = 105;
        key106 = 106;
        key107 = 107;
        key108 = 108;
        key109 = 109;
        key110 = 110;
        key111 = 111;
        key112 = 112;
        key113 = 113;
        key114 = 114;
        key115 = 115;
        key116 = 116;
        key117 = 117;
        key16 = 16;
        key2 = 2;
        key10 = 10;
        instance = this;
        this.platform = platform;
    }

    /**
     * Runs from advanceInitStep on the render thread, which creating a PolygonSpriteBatch
     * requires. The virtual screen size is stored before statics are initialised and the
     * GameManager is built, and the camera matrices are read only after the GameManager exists.
     * initialized is set last, so it becomes true only after startGame has returned.
     */
    public void initGame() {
        mainThreadId = Thread.currentThread().getId();
        Gdx.input.setInputProcessor(this);
        spriteBatch = new PolygonSpriteBatch();
        spineRenderer = new SkeletonRenderer();
        spineRenderer.setPremultipliedAlpha(false);

        GameManager.screenWidth = getVirtualWidth();
        GameManager.screenHeight = getVirtualHeight();

        StaticInitializer.initializeStatics();

        gameManager = new GameManager();
        worldMatrix = GameManager.camera.worldCamera.combined;
        screenMatrix = GameManager.camera.uiCamera.combined;

        gameManager.startGame();
        initialized = true;
    }

    /**
     * While this is true, every frame submits another Storage.flush to storageExecutor.
     */
    public static boolean storageFlushPending;

    public static ArrayList pendingEvents = new ArrayList();

    /**
     * Each single-thread executor runs its tasks one at a time, in submission order, off the
     * render thread.
     */
    public ExecutorService queueExecutor = Executors.newSingleThreadExecutor();
    public ExecutorService storageExecutor = Executors.newSingleThreadExecutor();
    public static boolean renderEnabled = true;

    /**
     * Start-up progress counter: 6 means start-up is done.
     */
    public int initStep = 0;

    /**
     * Left empty because all start-up work is spread over the first render calls by
     * advanceInitStep.
     */
    @Override
    public void create() {

    }

    @Override
    public void dispose() {
        Gdx.app.exit();
    }

    /**
     * Returns true while start-up has taken this frame. Trace: frame 1 at step 0 calls onStartup
     * and moves to 1; frame 2 moves to 2 and then calls platform.initialize; at 2 nothing changes
     * and true comes back every frame until other code sets initStep to 3. Step 3 runs initGame
     * and ends at 5, and step 5 moves to 6 and calls resize. From 6 on, false is returned and
     * render runs normally.
     */
    public final boolean advanceInitStep() {
        if (initStep < 6) {
            if (initStep == 0) {
                GameGDX.instance.platform.onStartup(false);
                initStep = initStep + 1;
            } else if (initStep == 1) {
                initStep = initStep + 1;
                platform.initialize();
            } else if (initStep == 3) {
                initStep = initStep + 1;
                initGame();
                initStep = initStep + 1;
            } else if (initStep == 5) {
                initStep = initStep + 1;
                resize(Gdx.app.getGraphics().getWidth(), Gdx.app.getGraphics().getHeight());
            } else if (initStep != 2 && initStep != 4) {
                return false;
            }
            // Steps 2 and 4 do not advance on their own
            return true;
        }
        return false;
    }

    @Override
    public void render() {
        boolean shouldBreak = advanceInitStep();

        // Initialization runs over the first frames
        if (shouldBreak) return;

        // Called before the frame limiter, so the platform sees every frame that gets past
        // start-up.
        platform.onRender();

        // Busy-waits without sleeping until at least 16 ms have passed since the previous frame.
        // For example, with a previous frame at 1000 and the time now 1010, it spins until 1016.
        long currentTimex = System.currentTimeMillis();
        long deltaTime = currentTimex - lastFrameTime;
        // Don't allow more than 60 FPS
        while (deltaTime < 16) {
            currentTimex = System.currentTimeMillis();
            deltaTime = currentTimex - lastFrameTime;
        }
        lastFrameTime = currentTimex;

        // Don't allow less than 12 FPS
        if (deltaTime > 80) deltaTime = 16;

        // Run an update if the game isn't paused
        if (!gameLoopPaused) {
            // Run as many 60 FPS game updates as you must
            updateTime = accumulatedTime += deltaTime;
            // Because of the clamp above, a 500 ms stall yields only one 16 ms step rather than a
            // burst of catch-up updates. Example: accumulator 5 plus delta 30 gives 35; one step
            // leaves 19, a second leaves 3, and since 3 is at most 4 it is dropped to 0.
            // Remainders of 4 ms or less are discarded rather than carried into the next frame.
            while (accumulatedTime >= 16) {
                updateGame();
                if ((accumulatedTime -= 16) <= 4) accumulatedTime = 0;
            }
        }

        // Render the game
        renderFrame();

        // When Game.queueFlush is false, posted tasks stay queued and are not run.
        if (Game.queueFlush) {
            if (mainThreadQueue.size() > 0) {
                final java.util.ArrayList tasks;
                // The batch is copied and the list cleared under the lock, so posters can keep
                // adding while the batch runs on the executor. Batches run one after another, in
                // the order they were taken.
                synchronized (mainThreadQueue) {
                    tasks = new java.util.ArrayList(mainThreadQueue);
                    mainThreadQueue.clear();
                }

                queueExecutor.submit(new Runnable() {
                    public void run() {
                        if (tasks.size() > 0) {
                            for (int i = 0; i < tasks.size(); i++) ((Runnable) tasks.get(i)).run();
                            tasks.clear();

                        }
                    }
                });
            }
        }

        if (storageFlushPending) {
            storageExecutor.submit(new Runnable() {
                public void run() {
                    Storage.flush();
                }
            });
        }
    }

    // Game's Methods
    public void updateGame() {
        // Debug is enabled on every update while topLevelDebug is set, and the game update runs
        // before gestures are checked.
        if (Debug.topLevelDebug) com.taltavik.riextensions.utilities.Debug.setDebugEnabled(true);
        gameManager.update();
        if (gesture != null) {
            gesture.checkGestures();
        }
    }

    /**
     * Returns true for passes 1, 2 and 3, even when pass 3 has no ModelBatch, and false for any
     * other number. renderFrame ignores the return value.
     */
    private boolean renderPass(int passIndex) {
        switch (passIndex) {
            case 1: {
                // the world
                if (CamShakeSpine.shaking || CamTranslateShake.shaking) {
                    GameManager.camera.updateCamera();
                }
                spriteBatch.begin();
                spriteBatch.setProjectionMatrix(worldMatrix);
                gameManager.paint(spriteBatch, 0f);
                // light it up!
                if (ViewGamePlay.playerDied && CameraController.isReady()) {
                    Lights.renderLights(spriteBatch);
                }
                spriteBatch.end();
                return true;
            }

            case 2: {
                spriteBatch.begin();
                spriteBatch.setProjectionMatrix(screenMatrix);
                // the GUI
                gameManager.paintGUI(spriteBatch);
                spriteBatch.end();
                return true;
            }

            case 3: {
                // The 3D pass draws only once a ModelBatch has been assigned; until then it is
                // skipped.
                if (modelBatch != null) {

                    modelBatch.begin(GameManager.camera.worldCamera);
                    Gdx.gl.glClear(256);
                    //3D has its own batch
                    gameManager.paint3D(modelBatch);
                    modelBatch.end();
                    // Reports drawCalls, which renderFrame has already reset to 0 for this frame.
                    if (DebugScreenDisplay.visible) DebugScreenDisplay.addValue("rc_3D", drawCalls);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Resets the per-frame counters and runs the passes in renderPasses order. The lighting
     * composite comes after all passes, and debug output is written last.
     */
    public void renderFrame() {
        pixelFill = 0;
        textureFill = 0;
        drawCalls = 0;

        // render in order of configured passes
        Bitmap.debugLabelCount = 0;
        int len = renderPasses.length;
        ExtensionGDX.setMainThreadId(mainThreadId);
        for (int i = 0; i < len; i++) {
            renderPass(renderPasses[i]);
        }
        // Lights.updateColors() runs on every frame, even when the lights are not drawn.
        Lights.updateColors();
        // done, lights off:
        if (ViewGamePlay.playerDied && CameraController.isReady()) {
            Lights.applyAmbient();
            Lights.render(spriteBatch);
            Lights.unbindFrameBuffer();
        }

        if (DebugScreenDisplay.visible) {
            // The fill totals are divided by the 1280x720 area. For example, a pixelFill of 921600
            // is shown as 1.000 screens.
            DebugScreenDisplay.addValue("pixel_fill (screens)", String.format("%.3f", pixelFill / (getVirtualWidth() * getVirtualHeight())));
            DebugScreenDisplay.addValue("texture_fill (screens)", String.format("%.3f", textureFill / (getVirtualWidth() * getVirtualHeight())));

            if (DebugScreenRecorder.isRecording()) {
                DebugScreenRecorder.getInstance().captureFrame(spriteBatch);
            }
            spriteBatch.begin();
            spriteBatch.setProjectionMatrix(screenMatrix);
            spriteBatch.end();
        }
    }

    public static void noOp() {
    }

    /**
     * Acts only while the gameplay view is current. It zeroes the accumulator and stops
     * render-side updates, then calls gameManager.update on a new thread in a tight loop until the
     * view is neither gameplay nor null, and finally calls resetGameGdx. If gameLoopPaused is
     * cleared first, the thread returns early without the reset. These updates run alongside
     * rendering on the render thread.
     */
    public void startLoadingGame() {
        if (GameManager.currentView instanceof ViewGamePlay) {
            accumulatedTime = 0;
            gameLoopPaused = true;

            Thread oThread = new Thread() {
                public void run() {
                    GameView view;
                    do {
                        if (!gameLoopPaused) {
                            return;
                        }
                        gameManager.update();
                        view = GameManager.currentView;
                    } while (view instanceof ViewGamePlay || view == null);

                    PlatformService.resetGameGdx();
                }
            };
            loadingThread = oThread;
            oThread.start();
        }
    }

    public String getVersionCode() {
        return platform.getVersionCode();
    }

    public String getAppName() {
        return platform.getAppName();
    }

    public String getAppVersion() {
        return platform.getAppVersion();
    }

    public void onAppStart() {
        if (gameManager != null) {
            gameManager.onRecentAppsPressed();
        }
    }

    public void onAppDestroy() {
        if (gameManager != null) {
            gameManager.onHomePressed();
        }
    }

    public boolean shouldShowRateApp(String occurance) {
        // The launch count is read from Storage with a default of "0"; Integer.parseInt throws
        // NumberFormatException if the stored value is not an integer.
        int launchCount = Integer.parseInt(Storage.get("launchCount", "0"));
        boolean show = false;
        if (occurance.equals("even")) {
            if (launchCount % 2 == 0) {
                show = true;
            }
        } else if (occurance.equals("odd")) {
            if (launchCount % 2 != 0) {
                show = true;
            }
        } else if (occurance.equals("any")) {
            show = true;
        }
        // An occurrence other than "even", "odd" or "any" never shows the prompt. Example: with a
        // launch count of 3 and "odd", the prompt is shown only while "rateApp" is still "NA".
        return show && Storage.get("rateApp", "NA").equals("NA");
    }

    public void showRatePrompt() {
        platform.rateApp();
    }

    /**
     * Uses the same keycode table as keyDown. Unmapped keys reach only the debug editor, and true
     * is always returned, so every key-up event counts as handled.
     */
    @Override
    public boolean keyUp(int keycode) {
        if (keycode == 21) {
            // Left Arrow
            gameManager.keyReleased(116);
        } else if (keycode == 22) {
            // Right Arrow
            gameManager.keyReleased(117);
        } else if (keycode == 19) {
            // Up Arrow
            gameManager.keyReleased(114);
        } else if (keycode == 20) {
            // Down Arrow
            gameManager.keyReleased(115);
        } else if (keycode == 29) {
            gameManager.keyReleased(150);
        } else if (keycode == 47) {
            gameManager.keyReleased(168);
        } else if (keycode == 32) {
            gameManager.keyReleased(153);
        } else if (keycode == 51) {
            gameManager.keyReleased(172);
        } else if (keycode == 38) {
            gameManager.keyReleased(159);
        } else if (keycode == 39) {
            gameManager.keyReleased(160);
        } else if (keycode == 41) {
            gameManager.keyReleased(162);
        } else if (keycode == 42) {
            gameManager.keyReleased(163);
        } else if (keycode == 44) {
            gameManager.keyReleased(165);
        } else if (keycode == 7) {
            gameManager.keyReleased(113);
        } else if (keycode == 8) {
            gameManager.keyReleased(104);
        } else if (keycode == 9) {
            gameManager.keyReleased(105);
        } else if (keycode == 10) {
            gameManager.keyReleased(106);
        } else if (keycode == 11) {
            gameManager.keyReleased(107);
        } else if (keycode == 12) {
            gameManager.keyReleased(108);
        } else if (keycode == 13) {
            gameManager.keyReleased(109);
        } else if (keycode == 14) {
            gameManager.keyReleased(110);
        } else if (keycode == 15) {
            gameManager.keyReleased(111);
        } else if (keycode == 16) {
            gameManager.keyReleased(112);
        } else if (keycode == 35) {
            gameManager.keyReleased(156);
        } else if (keycode == 40) {
            gameManager.keyReleased(161);
        } else if (keycode == 30) {
            gameManager.keyReleased(151);
        } else if (keycode == 36) {
            gameManager.keyReleased(157);
        } else if (keycode == 48) {
            gameManager.keyReleased(169);
        } else if (keycode == 53) {
            gameManager.keyReleased(174);
        } else if (keycode == 49) {
            gameManager.keyReleased(170);
        } else if (keycode == 37) {
            gameManager.keyReleased(158);
        } else if (keycode == 46) {
            gameManager.keyReleased(167);
        } else if (keycode == 62) {
            gameManager.keyReleased(176);
        } else if (keycode == 61) {
            gameManager.keyReleased(178);
        } else if (keycode == 33) {
            gameManager.keyReleased(154);
        } else if (keycode == 45) {
            gameManager.keyReleased(166);
        } else if (keycode == 112) {
            gameManager.keyReleased(177);
        } else if (keycode == 34) {
            gameManager.keyReleased(155);
        } else if (keycode == 59) {
            gameManager.keyReleased(179);
        } else if (keycode == 129) {
            gameManager.keyReleased(180);
        } else if (keycode == 31) {
            gameManager.keyReleased(152);
        } else if (keycode == 50) {
            gameManager.keyReleased(171);
        } else if (keycode == 52) {
            gameManager.keyReleased(173);
        }

        // The entity editor sees the raw libGDX keycode, not the mapped game code.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            if (Debug.topLevelDebug) {
                DebugEntityEditor.getInstance().onKeyReleased(keycode);
            }
        }
        return true;
    }


    @Override
    public boolean keyDown(int keycode) {
        // 141 toggles fullscreen
        if (keycode == 141) {
            if (Gdx.graphics.supportsDisplayModeChange()) {
                if (!Gdx.graphics.isFullscreen()) {
                    Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode(Gdx.graphics.getMonitor()));
                } else {
                    Gdx.graphics.setWindowedMode(getVirtualWidth(), getVirtualHeight());
                }
            }
        }

        if (keycode == 59) {
            gameManager.keyPressed(179);
        } else if (keycode == 112) {
            gameManager.keyPressed(177);
        } else if (keycode == 129) {
            gameManager.keyPressed(180);
        } else if (keycode == 61) {
            gameManager.keyPressed(178);
        } else if (keycode == 62) {
            gameManager.keyPressed(176);
        } else if (keycode == 7) {
            gameManager.keyPressed(113);
        } else if (keycode == 8) {
            gameManager.keyPressed(104);
        } else if (keycode == 9) {
            gameManager.keyPressed(105);
        } else if (keycode == 10) {
            gameManager.keyPressed(106);
        } else if (keycode == 11) {
            gameManager.keyPressed(107);
        } else if (keycode == 12) {
            gameManager.keyPressed(108);
        } else if (keycode == 13) {
            gameManager.keyPressed(109);
        } else if (keycode == 14) {
            gameManager.keyPressed(110);
        } else if (keycode == 15) {
            gameManager.keyPressed(111);
        } else if (keycode == 16) {
            gameManager.keyPressed(112);
        } else if (keycode == 19) {
            gameManager.keyPressed(114);
        } else if (keycode == 20) {
            gameManager.keyPressed(115);
        } else if (keycode == 21) {
            gameManager.keyPressed(116);
        } else if (keycode == 22) {
            gameManager.keyPressed(117);
        } else if (keycode == 29) {
            gameManager.keyPressed(150);
        } else if (keycode == 30) {
            gameManager.keyPressed(151);
        } else if (keycode == 31) {
            gameManager.keyPressed(152);
        } else if (keycode == 32) {
            gameManager.keyPressed(153);
        } else if (keycode == 33) {
            gameManager.keyPressed(154);
        } else if (keycode == 34) {
            gameManager.keyPressed(155);
        } else if (keycode == 35) {
            gameManager.keyPressed(156);
        } else if (keycode == 36) {
            gameManager.keyPressed(157);
        } else if (keycode == 37) {
            gameManager.keyPressed(158);
        } else if (keycode == 38) {
            gameManager.keyPressed(159);
        } else if (keycode == 39) {
            gameManager.keyPressed(160);
        } else if (keycode == 40) {
            gameManager.keyPressed(161);
        } else if (keycode == 41) {
            gameManager.keyPressed(162);
        } else if (keycode == 42) {
            gameManager.keyPressed(163);
        } else if (keycode == 44) {
            gameManager.keyPressed(165);
        } else if (keycode == 45) {
            gameManager.keyPressed(166);
        } else if (keycode == 46) {
            gameManager.keyPressed(167);
        } else if (keycode == 47) {
            gameManager.keyPressed(168);
        } else if (keycode == 48) {
            gameManager.keyPressed(169);
        } else if (keycode == 49) {
            gameManager.keyPressed(170);
        } else if (keycode == 50) {
            gameManager.keyPressed(171);
        } else if (keycode == 51) {
            gameManager.keyPressed(172);
        } else if (keycode == 52) {
            gameManager.keyPressed(173);
        } else if (keycode == 53) {
            gameManager.keyPressed(174);
        }

        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            if (Debug.topLevelDebug) DebugEntityEditor.getInstance().onKeyPressed(keycode);
        }
        return true;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        // Maps window pixels to virtual pixels. Example: in a 1920-wide window, x = 960 becomes
        // 960 * 1280 / 1920 = 640.
        x = (int) ((x * getVirtualWidth()) / (float) windowWidth);
        y = (int) ((y * getVirtualHeight()) / (float) windowHeight);
        gameManager.pointerReleased(pointer, x, y);
        if (gesture != null) {
            // The sample is added before the pointer is released, so the gesture tracker records
            // the final position.
            gesture.addSample(pointer, x, y);
            gesture.releasePointer(pointer);
        }
        return true;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        x = (int) ((x * getVirtualWidth()) / (float) windowWidth);
        y = (int) ((y * getVirtualHeight()) / (float) windowHeight);
        gameManager.pointerPressed(pointer, x, y);
        if (gesture != null) {
            // Fired state is reset before the first sample, so each new press starts fresh for
            // this pointer.
            gesture.resetFired(pointer);
            gesture.addSample(pointer, x, y);
        }

        return true;
    }

    @Override
    public void resize(int width, int height) {
        // Viewports are updated only once the GameManager exists, and true centres each camera.
        // The window size and light framebuffer are updated on every call.
        if (gameManager != null) {
            GameManager.camera.worldViewport.update(width, height, true);
            GameManager.camera.uiViewport.update(width, height, true);
        }
        windowWidth = width;
        windowHeight = height;

        Lights.recreateFrameBuffer();
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        x = (int) ((x * getVirtualWidth()) / (float) windowWidth);
        y = (int) ((y * getVirtualHeight()) / (float) windowHeight);
        gameManager.pointerDragged(pointer, x, y);
        if (gesture != null) {
            gesture.addSample(pointer, x, y);
        }
        return true;
    }

    @Override
    public boolean mouseMoved(int x, int y) {
        return false;
    }

    @Override
    public boolean scrolled(float x, float y) {
        // Scroll is consumed only while the debug entity editor is active; otherwise it is
        // reported as unhandled.
        if (Debug.topLevelDebug && DebugEntityEditor.getInstance().active) {
            DebugEntityEditor.scroll(y);
            return true;
        }
        return false;
    }

    public void exitApp() {
        // Waits 100 ms and lets the platform run its exit handling before libGDX is asked to exit.
        PlatformService.sleepThread(100);
        platform.onExit();
        Gdx.app.exit();
    }

    @Override
    public void pause() {
        paused = true;

        // gameManager is null until initGame runs, so a pause or resume before then only changes
        // the flag.
        if (gameManager != null) {
            gameManager.pause();
        }
    }

    @Override
    public void resume() {
        paused = false;

        if (gameManager != null) {
            gameManager.resume();
        }
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean buttonDown(Controller controller, int buttonCode) {
        return false;
    }

    @Override
    public boolean buttonUp(Controller controller, int buttonCode) {
        return false;
    }

    @Override
    public boolean axisMoved(Controller controller, int axisCode, float value) {
        return false;
    }

    @Override
    public void connected(Controller controller) {

    }

    @Override
    public void disconnected(Controller controller) {

    }

    public void showInterstitial() {
        platform.showInterstitialAd();
    }

    public void hideBanner() {
        platform.removeBanner();
    }

    /**
     * The virtual size is fixed at 1280x720 whatever the window size; all input scaling and fill
     * ratios are based on it.
     */
    public int getVirtualWidth() {
        return 1280;
    }

    public int getVirtualHeight() {
        return 720;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getScaledWidth() {
        // Returns the current pointer X position scaled to virtual space, using float maths before
        // truncation.
        return (int) ((float) Gdx.input.getX() * getVirtualWidth() / windowWidth);
    }

    public int getScaledHeight() {
        return (int) ((float) Gdx.input.getY() * getVirtualHeight() / windowHeight);
    }

    public void sendMessage(final int nativeIndex, final String message) {
        platform.sendNativeMessage(nativeIndex, message);
    }

    public void onActivityResult(int requestCode, int resultCode, String[] data) {
        // While a result is awaited, exactly one result is consumed here: the flag is cleared,
        // resultCode 0 triggers onResultCancelled, and the GameManager never sees it.
        if (awaitingActivityResult) {
            awaitingActivityResult = false;

            if (resultCode == 0) {
                platform.onResultCancelled();
            }

            return;
        }

        gameManager.userSelectionReceived(requestCode, resultCode, data);
    }

    public void onNativeCallback(int callbackId, String appData) {
        gameManager.userInputReceived(callbackId, appData);
    }

    /**
     * Read and cleared by onActivityResult.
     */
    public boolean awaitingActivityResult = false;
    public int pendingTouchId = -1;

    public Runnable[] pendingTasks = null;

}
