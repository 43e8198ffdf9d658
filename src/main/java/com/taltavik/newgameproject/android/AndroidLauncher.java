/*
 * Hosts the libGDX game in an Android activity and passes Android events on to the game and to the
 * extension layer. onCreate builds the GameGDX instance and its view and wraps them in a
 * RelativeLayout. It then starts the extension manager and the consent request, and sets the
 * surface frame rate. Lifecycle, intent, permission and activity-result callbacks are forwarded to
 * ExtensionManager. Gamepad keys and analog axes become Action keycodes sent to gameGdx, and
 * moveAction and verticalAction remember which axis action is engaged. The audio-focus callbacks
 * share the music flags with onPause and onResume, and the ANR watchdog callbacks dump thread
 * stacks, report them according to remote config and may kill the process.
 */
package com.taltavik.newgameproject.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDogListener;
import com.github.anrwatchdog.EventLogger;
import com.github.anrwatchdog.EventLoggerEvent;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taltavik.gamemanager.ChangeViewOnThread;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Selector;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewMenu;
import com.taltavik.platform.Action;
import com.taltavik.platform.AnalyticsClientImpl;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.IapListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.analytics.PerformanceObserver;
import com.taltavik.riextensions.analytics.analyticsri.RIAnalyticsHelper;
import com.taltavik.riextensions.interfaces.AudioFocusListener;
import com.taltavik.riextensions.privacy.ConsentListener;
import com.taltavik.riextensions.remoteConfig.AppInitializeConfig;
import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

/**
 * Receives the consent, ANR watchdog and both audio-focus callbacks itself, which is why onCreate,
 * onResume and initServices pass this same instance to ExtensionManager as the listener.
 */
public class AndroidLauncher extends AndroidApplication implements ConsentListener, ANRWatchDogListener, AudioManager.OnAudioFocusChangeListener, AudioFocusListener {

    /**
     * Created in onCreate; key, axis, home-key and lifecycle events from this activity are
     * forwarded to it.
     */
    public GameGDX gameGdx;
    public static ProgressBar progressBarPrimary;
    public static ProgressBar progressBarSecondary;
    /**
     * Root view holding the game view; initServices hands it to ProgressSpiner and
     * ExtensionManager, so it must already be set by onCreate when initServices runs.
     */
    public RelativeLayout layout;

    /**
     * Static and assigned only at the end of initServices, so it is null until that method has
     * run.
     */
    public static Interpolator interpolator;
    /**
     * Stays null until the background thread started by initServices creates it, which is why
     * onPause and onResume null-check it.
     */
    public HomeWatcher homeWatcher;
    /**
     * Holds the class name of the last created activity in the application, or this launcher's own
     * name after any activity stops; onWindowFocusChanged reports it.
     */
    public String activityName = "";
    /**
     * Music-enabled setting captured in onPause; onResume re-requests audio focus only when this
     * is true and focus is not currently granted.
     */
    public boolean wasAudioActiveOnPause;

    /**
     * Whether music was paused at the moment audio focus was lost; read after focus is regained so
     * the music can be paused again.
     */
    public boolean musicWasPaused;

    public Action pendingAction = Action.NO_ACTION;
    /**
     * Axis action currently held by the horizontal stick, or NO_ACTION when it is centered;
     * handleMoveAxis releases it when the axis returns to zero.
     */
    public Action moveAction = Action.NO_ACTION;
    /**
     * Same role as moveAction for the vertical axis, managed by handleVerticalAxis.
     */
    public Action verticalAction = Action.NO_ACTION;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowFlags();
        // Storage.initialized is static, so it outlives the activity within a process; it is
        // cleared on each creation.
        Storage.initialized = false;
        // Accelerometer and compass input are turned off, and immersive mode hides the system
        // bars.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useImmersiveMode = true;
        gameGdx = new GameGDX(new PlatformUtilitiesAndroid(this));

        // initializeForView creates the libGDX surface view that renders gameGdx; the platform
        // layer gets a reference to it, and it is cast to SurfaceView below.
        View view = initializeForView(gameGdx, config);
        layout = new RelativeLayout(this);
        gameGdx.platform.setView(view);
        layout.addView(view);
        // The layout, not the bare view, becomes the content, so initServices can pass this same
        // layout to ProgressSpiner and ExtensionManager.
        this.setContentView(layout);
        ExtensionManager.onCreate(this);
        RIAnalyticsHelper.setAnalyticsClient(new AnalyticsClientImpl());
        // Consent is requested only when unlock builds are off; the result comes back through the
        // ConsentListener callbacks such as onConsentGranted.
        if (!Game.unlockBuildEnabled) {
            ExtensionManager.requestConsent(this);
        }
        try {
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The refresh rate is read once here and captured by the callback, so every later
            // surface change reuses this value.
            final float refreshRate = display.getRefreshRate();
            SurfaceView surfaceView = (SurfaceView) view;
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    try {
                        // Surface.setFrameRate exists only from API 30. Both create and change set
                        // it because the surface can be replaced, in the default compatibility
                        // mode. Errors such as a missing method are printed instead
                        // of ending creation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            holder.getSurface().setFrameRate(frameRateFor(AndroidLauncher.this, refreshRate), Surface.FRAME_RATE_COMPATIBILITY_DEFAULT);
                        }
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            holder.getSurface().setFrameRate(frameRateFor(AndroidLauncher.this, refreshRate), Surface.FRAME_RATE_COMPATIBILITY_DEFAULT);
                        }
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
            });
        } catch (Error e) {
            e.printStackTrace();
        }
        // Registered on the Application, so it fires for every activity of the process, not only
        // this one.
        getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                setActivityName(AndroidLauncher.this, activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Uses this launcher's class name, not the stopped activity's, so after any stop
                // the name reverts to the launcher.
                setActivityName(AndroidLauncher.this, getLocalClassName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Static bridge used by the surface callbacks; the result comes from clampFrameRate.
     */
    public static float frameRateFor(AndroidLauncher launcher, float monitorRefreshRate) {
        return launcher.clampFrameRate(monitorRefreshRate);
    }

    /**
     * Assigns the name and returns it unchanged.
     */
    public static String setActivityName(AndroidLauncher launcher, String value) {
        launcher.activityName = value;
        return value;
    }

    public static HomeWatcher getHomeWatcher(AndroidLauncher launcher) {
        return launcher.homeWatcher;
    }

    /**
     * Used by the initServices thread to store the watcher it creates; returns the same watcher.
     */
    public static HomeWatcher setHomeWatcher(AndroidLauncher launcher, HomeWatcher watcher) {
        launcher.homeWatcher = watcher;
        return watcher;
    }

    /**
     * Read inside the runnable posted by onAudioFocusRequestResult.
     */
    public static boolean wasMusicPaused(AndroidLauncher launcher) {
        return launcher.musicWasPaused;
    }

    public void applyWindowFlags() {
        try {
            // Clearing FLAG_NOT_TOUCHABLE lets the window receive touch input; any failure is
            // ignored.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception ignore) {
        }
    }

    // Snaps the refresh rate down to a multiple of 60 Hz, never below 60.
    public final float clampFrameRate(float monitorRefreshRate) {
        // Examples: 144 Hz gives floor(2.4) * 60 = 120; 90 Hz gives 60; 50 Hz gives floor(0.83) =
        // 0, which is raised to 60; 240 Hz stays 240.
        return (float) Math.max(60.0, Math.floor(monitorRefreshRate / 60.0F) * 60.0);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The music setting is saved before the extensions pause; if reading it throws, the
            // previous value is kept.
            wasAudioActiveOnPause = PlayerProfile.isMusicEnabled();
        } catch (Exception ignore) {
        }
        ExtensionManager.onPause(null);
        // Home-key watching stops while paused and restarts in onResume.
        if (homeWatcher != null) homeWatcher.stopWatch();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Focus is requested again only when music was on at pause and focus is not currently
            // granted, with this instance passed as the listener.
            if (wasAudioActiveOnPause && !PlayerProfile.isAudioFocusGranted()) ExtensionManager.requestAudioFocus(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ExtensionManager.onResume(null);
        ViewMenu.resetPendingState();

        if (homeWatcher != null) {
            homeWatcher.startWatch();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ExtensionManager.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        ExtensionManager.onStop();
    }

    @Override
    public void finish() {
        String release = Build.VERSION.RELEASE;
        // When the version string starts with 8.1 or 6.0, the process exits outright instead of
        // finishing the activity, so no further lifecycle callbacks run.
        if (release.startsWith("8.1") || release.startsWith("6.0")) System.exit(0);
        else super.finish();
    }

    @Override
    public void onDestroy() {
        // These cleanup steps after super.onDestroy share one try, so if one throws the rest of
        // the block is skipped; ExtensionManager.onDestroy below still runs.
        try {
            super.onDestroy();
            AdManager.onDestroy(null);
            ChangeViewOnThread.clearPendingChange();
            DynamicConfigClient.destroyClients();
        } catch (Exception ignore) {
        }
        ExtensionManager.onDestroy(null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ExtensionManager.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never finishes the activity by
        // itself; only the game manager, when present, and the extensions react to it.
        if (gameGdx.gameManager != null) gameGdx.gameManager.onBackKey();
        ExtensionManager.onBackPressed(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ExtensionManager.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ExtensionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A null event is reported as handled and never reaches the default dispatch.
        if (event == null) return true;
        // Every key event refreshes GameManager.usingDpad. It is true only for a D-pad source
        // whose device has a non-alphabetic keyboard, and false otherwise, including when the
        // device is null.
        if ((event.getSource() & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD && event.getDevice() != null && event.getDevice().getKeyboardType() == InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC) {
            GameManager.usingDpad = true;
        } else {
            GameManager.usingDpad = false;
        }

        Action currentAction = Action.NO_ACTION;
        // Button A means SELECT while the Selector is active and JUMP otherwise. X and Y both
        // fire, L1 and R1 map to the two HUD missiles, and any other key leaves NO_ACTION.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BUTTON_A:
                if (!Selector.active) {
                    currentAction = Action.JUMP;
                } else {
                    currentAction = Action.SELECT;
                }
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                currentAction = Action.SWITCHGUN;
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
                currentAction = Action.FIRE;
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                currentAction = Action.FIRE;
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
                currentAction = Action.HUDMISSILE2;
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                currentAction = Action.HUDMISSILE1;
                break;
        }
        if (currentAction != Action.NO_ACTION) {
            // ACTION_DOWN is sent to gameGdx.keyUp and every other action to keyDown. The axis
            // handlers use the same pairing, keyUp when an axis engages and keyDown when it
            // releases, so the two must stay in step.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                gameGdx.keyUp(currentAction.keycode);
            } else {
                gameGdx.keyDown(currentAction.keycode);
            }
            // Mapped buttons are consumed; unmapped keys fall through to the default dispatch.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        int source = event.getSource();
        // Same D-pad detection as in dispatchKeyEvent, refreshed on every generic motion event.
        if ((source & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD && event.getDevice() != null && event.getDevice().getKeyboardType() == InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC) {
            GameManager.usingDpad = true;
        } else {
            GameManager.usingDpad = false;
        }

        // Only move events from a joystick or gamepad source are translated; all others go
        // straight to the default dispatch.
        if (((source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK ||
                (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) &&
                event.getAction() == MotionEvent.ACTION_MOVE) {
            // Each direction falls back through three axes until one is outside its dead zone: X,
            // then the hat, then Z horizontally; Y, then the hat, then RZ vertically. Example:
            // with the stick at rest and the hat pushed left, AXIS_X reads 0 and AXIS_HAT_X reads
            // -1, so axisX is -1.
            float axisX = readAxisWithDeadzone(event, MotionEvent.AXIS_X);
            if (axisX == 0.0F) axisX = readAxisWithDeadzone(event, MotionEvent.AXIS_HAT_X);
            if (axisX == 0.0F) axisX = readAxisWithDeadzone(event, MotionEvent.AXIS_Z);

            float axisY = readAxisWithDeadzone(event, MotionEvent.AXIS_Y);
            if (axisY == 0.0F) axisY = readAxisWithDeadzone(event, MotionEvent.AXIS_HAT_Y);
            if (axisY == 0.0F) axisY = readAxisWithDeadzone(event, MotionEvent.AXIS_RZ);

            // Because of short-circuit evaluation, the vertical handler runs only when the
            // horizontal one returns false, that is when X is zero and no move action was held. If
            // neither handler acted, the event goes to the default dispatch.
            if (!handleMoveAxis(axisX) && !handleVerticalAxis(axisY)) {
                return super.dispatchGenericMotionEvent(event);
            }
            return true;
        }
        return super.dispatchGenericMotionEvent(event);
    }

    public final float readAxisWithDeadzone(MotionEvent event, int axis) {
        InputDevice input = event.getDevice();
        // Without a device no range can be read, so the axis counts as centered.
        if (input == null) return 0.0F;
        try {
            // The dead zone is the device's flat value for this axis and source. Example: with
            // flat 0.1, a raw 0.05 returns 0 and a raw -0.4 returns -0.4. A missing motion range
            // throws here, is logged, and yields 0 like a centered stick.
            float deadZone = event.getDevice().getMotionRange(axis, event.getSource()).getFlat();
            float axisValue = event.getAxisValue(axis);
            return Math.abs(axisValue) > deadZone ? axisValue : 0.0F;
        } catch (Exception e) {
            PlatformService.logError("MotionEvent", e);
            return 0.0F;
        }
    }

    public final boolean handleMoveAxis(float value) {
        // Positive values pick MOVE_FORWARD and negative ones MOVE_BACKWARD; the pick is unused
        // when the value is zero.
        Action target = (value > 0.0F) ? Action.MOVE_FORWARD : Action.MOVE_BACKWARD;
        // At zero the held move action is released once and cleared; a second zero reading returns
        // false because nothing is held.
        if (value == 0.0F) {
            if (moveAction != Action.NO_ACTION) {
                gameGdx.keyDown(moveAction.keycode);
                moveAction = Action.NO_ACTION;
                return true;
            }
            return false;
        }
        // A nonzero value sends keyUp for the target on every event, even when it is already held,
        // and records it in moveAction.
        gameGdx.keyUp(target.keycode);
        moveAction = target;
        return true;
    }

    public final boolean handleVerticalAxis(float value) {
        // Negative Y, which is stick-up on Android joystick axes, picks LOOK_UPWARD; positive Y
        // picks DUCK. Release at zero follows the same rule as handleMoveAxis.
        Action target = (value < 0.0F) ? Action.LOOK_UPWARD : Action.DUCK;
        if (value == 0.0F) {
            if (verticalAction != Action.NO_ACTION) {
                gameGdx.keyDown(verticalAction.keycode);
                verticalAction = Action.NO_ACTION;
                return true;
            }
            return false;
        }
        gameGdx.keyUp(target.keycode);
        verticalAction = target;
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to PerformanceObserver before normal dispatch, and the return value
        // comes only from the default dispatch.
        PerformanceObserver.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConsentGranted() {
        try {
            // Crash collection is switched on only here, after consent; a failure is printed and
            // ignored.
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    // Dumps the stacks of the main, GL and configured threads and reports the ANR.
    @Override
    public void onAnrDetected(long freezeMs) {
        try {
            Looper mainLooper = Looper.getMainLooper();
            StringBuilder output = new StringBuilder();
            StringBuilder filterOutput = new StringBuilder();
            Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
            Set<Thread> threads = map.keySet();
            String filterText = AppInitializeConfig.getInstance().getAnrThreadFilter();
            String[] filterArray = filterText.split(",");
            boolean filterAll = filterText.equals("*");
            for (Thread key : threads) {
                // Each thread becomes a block: a header with name, id, state and group name (or
                // "null"), one line per stack frame, then a dashed separator.
                StringBuilder threadStack = new StringBuilder();
                Thread t = key;
                StackTraceElement[] elements = map.get(t);
                threadStack.append("tname:");
                threadStack.append(t.getName());
                threadStack.append(" tid:");
                threadStack.append(t.getId());
                threadStack.append(" state:");
                threadStack.append(t.getState());
                threadStack.append(" Group:");
                threadStack.append(t.getThreadGroup() != null ? t.getThreadGroup().getName() : "null");
                threadStack.append("\n");
                if (elements != null) {
                    for (int i = 0; i < elements.length; i++) {
                        threadStack.append(elements[i].toString());
                        threadStack.append("\n");
                    }
                }
                threadStack.append("--------------------------------------------------------\n");
                // Lowercasing the whole block, header included, makes the GLThread check and the
                // filter keys case-insensitive and lets them match thread names as well as frames.
                String stackTraceString = threadStack.toString().toLowerCase();

                // output, used only in the Crashlytics exception message, keeps the main thread
                // and any thread whose block mentions GLThread, whatever the filter says.
                if (stackTraceString.contains("GLThread".toLowerCase()) ||
                        mainLooper.getThread().getId() == t.getId()) {
                    output.append(threadStack);
                }

                // filterOutput, which is printed, compressed and logged, gets each matching thread
                // at most once because of the break.
                if (!filterAll) {
                    for (String filterKey : filterArray) {
                        if (stackTraceString.contains(filterKey.toLowerCase())) {
                            filterOutput.append(threadStack);
                            break;
                        }
                    }
                } else {
                    filterOutput.append(threadStack);
                }
            }
            System.out.println(filterOutput);
            // Report targets are also a remote-config string: "*" selects every target; otherwise
            // substrings such as "firebase" pick them.
            String reportTo = AppInitializeConfig.getInstance().getAnrReportTargets().toLowerCase();
            boolean reportToAll = reportTo.equals("*");
            String compressedString = "";
            try {
                // The filtered dump is GZIP-compressed and Base64-encoded. gzip.close must come
                // before toByteArray so the trailer is written. On failure the exception message,
                // or an empty string, is logged instead.
                ByteArrayOutputStream obj = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(obj);
                gzip.write(filterOutput.toString().getBytes(StandardCharsets.UTF_8));
                gzip.close();
                compressedString = Base64.encodeToString(obj.toByteArray(), Base64.DEFAULT);
            } catch (Exception e) {
                compressedString = e.getMessage() != null ? e.getMessage() : "";
                e.printStackTrace();
            }

            if (reportTo.contains("firebase") || reportToAll) {
                try {
                    java.util.List<EventLoggerEvent> logEvents = EventLogger.getEvents();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    int iCount = 0;
                    // Walks the event log from newest to oldest and stops after 64 entries,
                    // setting each as a Crashlytics custom key named by its tag.
                    for (int i = logEvents.size() - 1; i >= 0; i--) {
                        if (iCount >= 64) {
                            break;
                        }
                        iCount++;
                        EventLoggerEvent event = logEvents.get(i);
                        String tag = event.tag;
                        String message = event.toString();
                        crashlytics.setCustomKey("" + tag, "" + message);
                    }

                    crashlytics.log(compressedString);
                    // A crash time of -1 means report only, and the process keeps running. Any
                    // other value adds the planned kill delay to the report, and the kill itself
                    // happens in onAppNotResponding().
                    if (AppInitializeConfig.getInstance().getAnrCrashTime() == -1) {
                        // Analytics gets the report time, plus the crash time in the other branch;
                        // the Throwable is only recorded with Crashlytics, never thrown.
                        DictionaryKeyValue hashMap = new DictionaryKeyValue();
                        hashMap.put("report_time", AppInitializeConfig.getInstance().getAnrReportTime());
                        AnalyticsManager.logEvent("anrDetected", hashMap, false);
                        crashlytics.recordException(new Throwable("App Not Responding for " + freezeMs + " seconds @" + output));
                    } else {
                        DictionaryKeyValue hashMap = new DictionaryKeyValue();
                        hashMap.put("report_time", AppInitializeConfig.getInstance().getAnrReportTime());
                        hashMap.put("crash_time", AppInitializeConfig.getInstance().getAnrCrashTime());
                        AnalyticsManager.logEvent("anrDetectedForCrash", hashMap, false);
                        crashlytics.recordException(new Throwable("App Not Responding for " + freezeMs + " seconds Killing in " + AppInitializeConfig.getInstance().getAnrCrashTime() + "seconds @" + output));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (reportTo.contains("flurry") || reportToAll) {
            }
            if (reportTo.contains("ri") || reportToAll) {
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onInterrupted() {

    }

    @Override
    public void onAppNotResponding(ANRError error) {
        // The process is killed only when a crash time is configured, meaning any value other than
        // -1; with -1 this callback does nothing.
        if (AppInitializeConfig.getInstance().getAnrCrashTime() != -1) {
            // When saving is enabled, the crash time is stored under the preference key
            // "anrCrashed", followed by a 10 ms pause.
            if (AppInitializeConfig.getInstance().shouldSaveAnrCrash()) {
                Utility.setPreference("anrCrashed", "" + AppInitializeConfig.getInstance().getAnrCrashTime());
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // When reporting is enabled, anrCrashConfirmed is logged with both times, followed by
            // a 25 ms pause before the kill.
            if (AppInitializeConfig.getInstance().shouldReportAnrCrash()) {
                DictionaryKeyValue hashMap = new DictionaryKeyValue();
                hashMap.put("report_time", AppInitializeConfig.getInstance().getAnrReportTime());
                hashMap.put("crash_time", AppInitializeConfig.getInstance().getAnrCrashTime());
                AnalyticsManager.logEvent("anrCrashConfirmed", hashMap, false);
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // killProcess ends the app without further lifecycle callbacks on this activity.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public void initServices() {
        // The language code is taken from the default locale at the moment of the call and
        // lowercased.
        Game.languageCode = Locale.getDefault().getLanguage().toLowerCase();
        // Settings for the ad networks, analytics and in-app purchases, passed as one map to
        // ExtensionManager.initialize below.
        DictionaryKeyValue initValues = new DictionaryKeyValue();
        initValues.put("applovin_start", "YOUR_APPLOVIN_START_ID");
        initValues.put("applovin_middle", "YOUR_APPLOVIN_MIDDLE_ID");
        initValues.put("applovin_end", "YOUR_APPLOVIN_END_ID");
        initValues.put("applovin_video", "YOUR_APPLOVIN_VIDEO_ID");

        initValues.put("admob_start", "YOUR_ADMOB_START_UNIT_ID");
        initValues.put("admob_middle", "YOUR_ADMOB_MIDDLE_UNIT_ID");
        initValues.put("admob_end", "YOUR_ADMOB_END_UNIT_ID");
        initValues.put("admob_native", "YOUR_ADMOB_NATIVE_UNIT_ID");
        initValues.put("admobVideo_unitID", "YOUR_ADMOB_VIDEO_UNIT_ID");

        initValues.put("facebook_start", "YOUR_FACEBOOK_START_PLACEMENT_ID");
        initValues.put("facebook_middle", "YOUR_FACEBOOK_MIDDLE_PLACEMENT_ID");
        initValues.put("facebook_native", "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");

        initValues.put("flurry_key", "YOUR_FLURRY_KEY");

        initValues.put("unity_key", "YOUR_UNITY_GAME_ID");
        initValues.put("unity_start", "start");
        initValues.put("unity_middle", "middle");
        initValues.put("unity_end", "end");
        initValues.put("unityVideo_video", "rewardedVideo");
        initValues.put("buildType", "android");
        initValues.put("admob_mediation", "true");
        initValues.put("chartboost_app_id", "YOUR_CHARTBOOST_APP_ID");
        initValues.put("chartboost_signature", "YOUR_CHARTBOOST_SIGNATURE");
        initValues.put("chartboost_start", "Default");
        initValues.put("chartboost_middle", "Default");
        initValues.put("chartboost_end", "Default");

        initValues.put("iap_publickey", "YOUR_IAP_PUBLIC_KEY");
        // Both the spinner and ExtensionManager receive the layout built in onCreate. Debug mode
        // and the audio-focus listener are set before initialize.
        ProgressSpiner.initialize(layout, this);
        ExtensionManager.setDebugMode(false);
        ExtensionManager.setAudioFocusListener(this);

        ExtensionManager.initialize(this, initValues, layout);

        IapListener.register();

        // The remaining setup runs on a new background thread: initStep is incremented, dynamic
        // config and extension post-init run, and only then is the HomeWatcher created.
        // homeWatcher can therefore still be null during an early pause or resume.
        new Thread(new Runnable() {
            @Override
            public void run() {
                gameGdx.initStep++;
                Game.initDynamicConfig();
                ExtensionManager.postInit();
                setHomeWatcher(AndroidLauncher.this, new HomeWatcher(AndroidLauncher.this));
                // A home press calls gameGdx.onAppDestroy and a long press calls onAppStart.
                getHomeWatcher(AndroidLauncher.this).setOnHomePressedListener(new OnHomePressedListener() {
                    @Override
                    public void onHomePressed() {
                        gameGdx.onAppDestroy();
                    }

                    @Override
                    public void onHomeLongPressed() {
                        gameGdx.onAppStart();
                    }
                });
            }
        }).start();
        // Runs on the calling thread right after the background thread starts, without waiting for
        // it.
        interpolator = new LinearInterpolator();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        try {
            // Extensions get the focus state, the last activity name or "not_set", and the
            // home-key flag before the default handling. Game.hasWindowFocus is updated last, so
            // it keeps its old value if anything before it throws.
            ExtensionManager.onWindowFocusChanged(hasFocus, activityName == null ? "not_set" : activityName, HomeWatcher.homeKeyPressed);

            super.onWindowFocusChanged(hasFocus);
            Game.hasWindowFocus = hasFocus;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAudioFocusRequestResult(int userResponse) {
        try {
            if (MusicManager.isPlaying()) {
                // Already playing - no need to change
                return;
            }
            // Only AUDIOFOCUS_GAIN changes state; the profile and music updates are posted to the
            // libGDX render thread rather than run on the calling thread.
            if (userResponse == AudioManager.AUDIOFOCUS_GAIN) {
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        PlayerProfile.setAudioFocusGranted(true);
                        PlayerProfile.setMusicEnabledAndNotify(true, false, null);
                        // If music was paused when focus was lost, it is enabled and then paused
                        // again at once to restore that state.
                        if (wasMusicPaused(AndroidLauncher.this)) {
                            MusicManager.pause();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Method to implement the OnAudioFocusChangeListener interface
    @Override
    public void onAudioFocusChange(int focusChange) {
        try {
            System.out.println("<<AUDIO>> Focus " + focusChange);

            // Changes that arrive before Storage.prefs is set are ignored completely, so no paused
            // state is recorded for them.
            if (Storage.prefs == null) return;

            // Only a permanent AUDIOFOCUS_LOSS is handled; transient losses and gains change
            // nothing here, and regaining focus is handled in onAudioFocusRequestResult.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Remember the music state before disabling music
                musicWasPaused = MusicManager.isPaused();
                PlayerProfile.setAudioFocusGranted(false);
                PlayerProfile.setMusicEnabledAndNotify(false, false, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
