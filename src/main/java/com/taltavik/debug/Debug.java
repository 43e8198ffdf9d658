/*
 * Keeps debug state in static fields and in a name-keyed dictionary of DebugView objects, and
 * routes input, updates and drawing to whichever views are active. setupDebug has to run first: it
 * sets enabled, registers the views, restores each debugOptions entry from Storage through
 * setDebugOption, and then forces top-level debug and collision drawing on. Almost every entry
 * point returns at once unless enabled is true, and most also require topLevelDebug. They then
 * walk viewKeys and call the matching hook on each active view. Option names are plain strings
 * shared by setDebugOption, isDebugOptionOn and debugOptions, so a name has to match exactly in
 * each place.
 */
package com.taltavik.debug;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Decoratror.DebugDecorator;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.camera.CamNode;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.screens.DebugConfigView;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Debug {

    /**
     * Stores the flag under the key "debug_" plus id as the text "true" or "false", which
     * loadSetting reads back using the same prefix.
     */
    public static void saveSetting(String id, boolean b) {
        Storage.save("debug_" + id, "" + b);
    }

    /**
     * Created by getInstance on first use; the non-static notify and key methods, and logLines,
     * belong to this object.
     */
    public static Debug instance;
    /**
     * Snapshot of the debugViews keys, rebuilt by each addView and null until the first view is
     * added; the dispatch loops read its length directly, so they need setupDebug to have run.
     */
    public static Object[] viewKeys;
    /**
     * Set true by setupDebug; while false, registration, view text changes, option-driven view
     * toggles and all dispatch return immediately.
     */
    public static boolean enabled;
    /**
     * Second gate: when false, key and pointer dispatch, updates and world drawing stop, and the
     * GUI pass draws only the "Display All Attributes" view.
     */
    public static boolean topLevelDebug;
    public static boolean collisionsAndPaths = false;

    public static void setTopLevelDebug(boolean b) {
        topLevelDebug = b;
    }

    public static void setCollisionsAndPaths(boolean b) {
        collisionsAndPaths = b;

    }

    public static void toggleCollisionsAndPaths() {
        collisionsAndPaths = !collisionsAndPaths;
    }

    /**
     * Applies one named option. For view options, show=false goes to setViewValue, which
     * deactivates the view, and show=true goes to setViewText, which activates it, both with empty
     * text. Other options set a static flag or call into another class. A name with no branch,
     * such as "Display All Attributes" from debugOptions, has no effect.
     */
    public static void setDebugOption(String action, boolean show) {

        if (action.equals("Collisions And Paths (C)"))
            setCollisionsAndPaths(show);
        else if (action.equals("Free Real Money IAP")) {
        } else if(action.equals("Load on main Thread")) {

        } else if (action.equals("Show Grid (G)"))
            showGrid = show;
        else if (action.equals("Relation Viewer (P)")) {
            // setupDebug only adds the relation viewer without activating it, so a stored true
            // value is what switches it on here.
            if (!show) {
                setViewValue("Relation Viewer (P)", "");
            } else {
                setViewText("Relation Viewer (P)", "");
            }
        } else if (action.equals("Free Scroller")) {
            if (!show) {
                setViewValue("Free Scroller", "");
            } else {
                setViewText("Free Scroller", "");
            }
        } else if (action.equals("Logger")) {
            if (!show) {
                setViewValue("Logger", "");
            } else {
                setViewText("Logger", "");
            }
        } else if (action.equals("Entity Selector")) {
            if (!show) {
                setViewValue("Entity Selector", "");
            } else {
                setViewText("Entity Selector", "");
            }
        } else if (action.equals("Gestures")) {
            // Gestures is also only added, not registered, by setupDebug, so this branch decides
            // its state when options are restored.
            if (!show) {
                setViewValue("Gestures", "");
            } else {
                setViewText("Gestures", "");
            }
        } else if (action.equals("Ruler")) {
            if (!show) {
                setViewValue("Ruler", "");
            } else {
                setViewText("Ruler", "");
            }
        } else if (action.equals("Screen Recorder")) {
            if (!show) {
                setViewValue("Screen Recorder", "");
            } else {
                setViewText("Screen Recorder", "");
            }
        } else if (action.equals("Speed Controller")) {
            if (!show) {
                setViewValue("Speed Controller", "");
            } else {
                setViewText("Speed Controller", "");
            }
        } else if (action.equals("Display Performance Attributes")) {
            DebugScreenDisplay.displayPerformanceAttributes = show;
        } else if (action.equals("Display Gameplay Attributes")) {
            DebugScreenDisplay.displayGameplayAttributes = show;
        } else if (action.equals("Top Level Debug (9)")) {
            topLevelDebug = show;
        } else if (action.equals("Decoration Transparent")) {
            decorationTransparent = show;
        } else if (action.equals("Infinite HP")) {
            infiniteHp = show;
        } else if (action.equals("Infinite Lives")) {
            infiniteLives = show;
        } else if (action.equals("Infinite Ammo")) {
            infiniteAmmo = show;
        } else if (action.equals("Bitmap debug")) {
            Bitmap.setDebugDrawing(show);
        } else if (action.equals("Entity names")) {
            entityNames = show;
        } else if (action.equals("FPS")) {
            DebugScreenDisplay.showFps = show;
        } else if (action.equals("Infinite Jumps")) {
            infiniteJumps = show;
        } else if (action.equals("Sound Events")) {
            soundEvents = show;
        } else if (action.equals("Spawn Points")) {
            spawnPoints = show;
        } else if (action.equals("High Damage")) {
            // The damage multiplier goes to 3 when on and back to 1 when off; highDamage keeps the
            // flag so isDebugOptionOn can report it.
            if (show) {
                PlayerProfile.damageMultiplier = 3f;
            } else {
                PlayerProfile.damageMultiplier = 1;
            }
            highDamage = show;
        } else if (action.equals("Keyboard")) {
            // Besides the flag, this shows or hides the on-screen keyboard through libGDX input.
            keyboard = show;
            Gdx.input.setOnscreenKeyboardVisible(show);
        } else if (action.equals("Enable Mount")) {
            enableMount = show;
        } else if (action.equals("Enable Jump Trail")) {
            enableJumpTrail = show;
        }  else if (action.equals("Enable Key Logger")) {
            enableKeyLogger = show;
        } else if (action.equals("Enable Area Lights")) {
            // Stores the result of Lights.canEnable in ViewGamePlay.playerDied, and
            // isDebugOptionOn reads that same field back for this name.
            ViewGamePlay.playerDied = Lights.canEnable(show);
        } else if (action.equals("Enable Protector")) {
            enableProtector = Debug.enableProtector = show;
        } else if(action.equals("State Machine Simulation")) {
            stateMachineSimulation = show;
        } else if(action.equals("Texture fill warnings")) {
            textureFillWarnings = show;
        } else if(action.equals("Record Player Position")) {
            recordPlayerPosition = show;
            // Only turning recording off with at least one point writes a file; turning it on just
            // sets the flag, and updateViews then appends one point per call.
            if(!show && playerPositions.size() > 0) {
                // Absolute path prefix; the time stamp and ".csv" are appended to form the file
                // name.
                String playerPosListPath = "C:/Users/DevUser/Desktop/debug/playerPosition_";
                Calendar calendar = Calendar.getInstance();
                // 12-hour time with AM/PM plus day and month, separated by hyphens; the pattern
                // contains no colon, which a Windows file name cannot hold.
                DateFormat dateFormat = new SimpleDateFormat("hh-mm-ss a (dd-MMM)");
                FileHandle playerPosFileHandle = Gdx.files.absolute(playerPosListPath + dateFormat.format(calendar.getTime()) + ".csv");
                // CSV with a header row and one row per point: an empty Event field and a Params
                // field of the form {:(x, y)}, quoted so the comma inside stays in one column.
                String string = "Event,Params\n";
                for(int i = 0; i < playerPositions.size(); i++) {
                    // playerPositions is an untyped list, so each element is cast back to Point.
                    Point p = (Point) playerPositions.get(i);
                    string += "\"\",\"{:(" + p.posX + ", " + p.posY + ")}\"\n";
                }

                // false means overwrite, so two saves within the same second produce one file
                // holding only the later recording.
                playerPosFileHandle.writeString(string, false);

                // Clearing after the write starts the next recording empty; if the write throws,
                // the list keeps its points.
                playerPositions.clear();
            }
        }
    }

    public static void toggleShowGrid() {
        showGrid = !showGrid;
    }

    /**
     * Runs update on each active view in viewKeys order, then, while recording, appends a new
     * Point built from the player position unless the debug config view is open.
     */
    public static void updateViews() {

        if(!enabled) return;

        if (!topLevelDebug)
            return;

        for (int i = 0; i < viewKeys.length; i++) {
            // Keys come back as Objects, so "" + turns each into a String before the lookup.
            DebugView view = (DebugView) debugViews.get("" + viewKeys[i]);
            if (view.active){
                view.update();
            }
        }

        if (recordPlayerPosition && ViewGamePlay.player != null && !DebugConfigView.open) {
            playerPositions.add(new Point(ViewGamePlay.player.position));
        }
    }

    /**
     * Same as setViewText with empty text, which activates the view.
     */
    public static void resetViewText(final String viewName) {
        if(!enabled) return;
        Debug.setViewText(viewName, "");

    }

    /**
     * Activates the named view with the given text; an unknown name is ignored.
     */
    public static void setViewText(final String viewName, final String text) {
        if(!enabled) return;

        final DebugView view = (DebugView) debugViews.get(viewName);
        if (view != null)
            view.activate(text);
    }

    /**
     * Views by display name; getInstance swaps this for a new empty dictionary on its first call.
     */
    public static DictionaryKeyValue debugViews = new DictionaryKeyValue();
    public static boolean showGrid;
    public static boolean infiniteHp;
    public static boolean infiniteLives;
    public static boolean infiniteAmmo;
    public static boolean entityNames;
    /**
     * Set to 255 by initAlpha.
     */
    public static short debugAlpha;
    public static boolean keyToggle;
    public static boolean infiniteJumps;
    public static boolean soundEvents;
    public static boolean spawnPoints;
    public static boolean highDamage;
    public static boolean keyboard;
    public static boolean decorationTransparent;
    public static boolean enableMount = false;
    public static boolean enableJumpTrail = false;
    public static boolean enableKeyLogger = false;
    public static boolean enableProtector = false;
    public static boolean recordPlayerPosition = false;
    public static boolean stateMachineSimulation = false;
    public static boolean textureFillWarnings = false;
    public static boolean freeRealMoneyIap = false;
    /**
     * Filled by updateViews while recordPlayerPosition is on; emptied once setDebugOption has
     * written the points to a file.
     */
    public static ArrayList playerPositions = new ArrayList();

    /**
     * Adds the view and activates it at once with empty text, whereas addView leaves its active
     * state unchanged.
     */
    public static void registerView(String debugViewName, DebugView debugView) {
        if (!enabled) return;

        addView(debugViewName, debugView);
        debugView.activate("");

    }

    /**
     * A duplicate name logs a warning but still replaces the earlier view. viewKeys is rebuilt
     * after every put so the dispatch loops see the new key.
     */
    public static void addView(String debugViewName, DebugView debugView) {
        if(!enabled) return;

        if (debugViews.containsKey(debugViewName))
            Debug.logWarning("Debug With Name " + debugViewName + " already exists");

        debugViews.put(debugViewName, debugView);

        viewKeys = debugViews.keys();

    }

    public static boolean isDebugAvailable() {
        return true;
    }

    /**
     * Deactivates the named view with the given text; the looked-up view is used directly, so the
     * name must already be registered.
     */
    public static void setViewValue(final String viewName, final String text) {
        if(!enabled) return;
        final DebugView view = (DebugView) debugViews.get(viewName);
        view.deactivate(text);
    }

    /**
     * The first call also replaces debugViews with an empty dictionary and leaves viewKeys as it
     * was, so it has to happen before setupDebug registers views, or those views are lost from the
     * dictionary.
     */
    public static Debug getInstance() {
        if (instance == null) {
            instance = new Debug();
            debugViews = new DictionaryKeyValue();
        }
        return instance;
    }

    /**
     * Passes an event id and text to each active view; the notify methods below share the same
     * enabled, topLevelDebug and viewKeys gating.
     */
    public void notifyEvent(final int event, final String s) {

        if(!enabled) return;

        if (!topLevelDebug) return;
        for (int i = 0; i < viewKeys.length; i++) {
            DebugView view = (DebugView) debugViews.get("" + viewKeys[i]);

            if (view.active){
                view.onEvent(event, s);
            }
        }
    }


    /**
     * Views receive the pointer-down with null as the third argument.
     */
    public void notifyPointerDown(int x, int y) {

        if(!enabled) return;

        if (!topLevelDebug)
            return;

        for (int i = 0; i < viewKeys.length; i++) {
            DebugView view = (DebugView) debugViews.get("" + viewKeys[i]);

            if (view.active){
                view.onPointerDown(x, y, null);
            }
        }
    }

    public void notifyPointerUp(int x, int y) {


        if(!enabled) return;

        if (!topLevelDebug)
            return;
        for (int i = 0; i < viewKeys.length; i++) {
            DebugView view = (DebugView) debugViews.get("" + viewKeys[i]);

            if (view.active){
                view.onPointerUp(x, y);
            }

        }
    }

    /**
     * The toggle key is checked before the topLevelDebug gate, so it can turn debug back on while
     * hidden; other keys act only when it is on. After the switch, the camera controller and then
     * each active view also receive the key.
     */
    public void onKeyPressed(int key) {


        if(!enabled) return;

        // toggles the top-level debug overlay
        if (key == 112)
            topLevelDebug = !topLevelDebug;


        if (!topLevelDebug)
            return;

        // Some cases push a text label onto logLines for the key logger; onKeyReleased removes
        // that label again when the same key comes up.
        switch (key) {
            case 153:
                logLines.add("D");
                break;
            case 150:
                logLines.add("A");
                break;
            case 168:
                logLines.add("S");
                break;
            case 176:
                logLines.add("SPACEBAR");
                break;
            case 114:
                logLines.add("UP");
                break;
            case 115:
                logLines.add("DOWN");
                break;
            case 116:
                logLines.add("LEFT");
                break;
            case 117:
                logLines.add("RIGHT");
                break;
            case 152:
                toggleCollisionsAndPaths();
                break;
            case 156:
                toggleShowGrid();
                break;
            case 165:
                // Relies on setupDebug having added the relation viewer under this exact name.
                final DebugView drv = (DebugView) debugViews.get("Relation Viewer (P)");
                drv.toggle("");
                break;
            case 161:
                keyToggle = !keyToggle;
                break;
            case 172:
                // restart the level while in gameplay, unless the entity editor is active
                if (GameManager.currentView.viewId == 500) {
                    if (!DebugEntityEditor.editing) {
                        ViewGamePlay.retryLevel();
                        DebugEntityEditor.editorState.reset();
                    }
                }
                break;
            case 173:
                Bitmap.setDebugDrawing(!Bitmap.drawDebugBounds);
                break;
            case 170:
                ViewGamePlay.resumeLastScreen();
                break;
            case 169:
                // Negating flips the lock value in both the live and the stored node config so
                // they stay equal; 0 stays 0, and the byte cast keeps -128 as -128 because 128
                // does not fit in a byte.
                CamNode node = CameraController.getCurrentNode();
                node.currentConfig.lockX = (byte) -node.currentConfig.lockX;
                node.nodeConfig.lockX = (byte) -node.nodeConfig.lockX;
                break;
            case 174:
                node = CameraController.getCurrentNode();
                node.currentConfig.lockY = (byte) -node.currentConfig.lockY;
                node.nodeConfig.lockY = (byte) -node.nodeConfig.lockY;
                break;
        }
        // Every key that passes the gate reaches the camera controller, whether or not a case
        // above matched.
        CameraController.handleDebugKey(key);

        for (int i = 0; i < viewKeys.length; i++) {
            DebugView view = (DebugView) debugViews.get("" + viewKeys[i]);

            if (view.active){
                view.onKeyPressed(key);
            }
        }
    }

    /**
     * Release goes to the camera and the views first and removes the key label last, whereas press
     * handles labels before the camera and views.
     */
    public void onKeyReleased(int key) {

        if(!enabled) return;

        if (!topLevelDebug)
            return;

        CameraController.releaseZoomKey(key);

        for (int i = 0; i < viewKeys.length; i++) {
            DebugView view = (DebugView) debugViews.get("" + viewKeys[i]);

            if (view.active) {
                view.onKeyReleased(key);
            }
        }

        switch (key) {
            case 153:
                logLines.remove("D");
                break;
            case 150:
                logLines.remove("A");
                break;
            case 168:
                logLines.remove("S");
                break;
            case 176:
                logLines.remove("SPACEBAR");
                break;
            case 114:
                logLines.remove("UP");
                break;
            case 115:
                logLines.remove("DOWN");
                break;
            case 116:
                logLines.remove("LEFT");
                break;
            case 117:
                logLines.remove("RIGHT");
                break;
        }
    }

    /**
     * Labels of keys currently held down, added by onKeyPressed and removed by onKeyReleased;
     * drawn only when enableKeyLogger is on.
     */
    public ArrayList logLines = new ArrayList();

    /**
     * GUI pass. With topLevelDebug off only the "Display All Attributes" view may draw. Otherwise
     * key labels are drawn first, then every active view except Screen Recorder, which is painted
     * after the loop so it comes last.
     */
    public void renderDebugViewsGui(final PolygonSpriteBatch gsb) {

        if(!enabled) return;

        if (!topLevelDebug) {
            final DebugView ds = (DebugView) debugViews.get("Display All Attributes");
            if (ds != null && ds.active) {
                ds.paintGui(gsb);
            }
            return;
        }

        if (enableKeyLogger) {
            for (int i = 0; i < logLines.size(); i++) {
                // Labels stack down from y 20 in steps of 20, at 100 less than the screen width:
                // the third label (i = 2) is drawn at y 60, at half scale.
                Bitmap.drawTextColorScaled(gsb, "" + (String) logLines.get(i), GameManager.screenWidth - 100, (i * 20) + 20, 255, 0, 0, 255, 0.5f);
            }
        }

        for (int i = 0; i < viewKeys.length; i++) {

            // Compares against the key object itself; the recorder is painted separately after the
            // loop.
            if ("Screen Recorder".equals(viewKeys[i]))
                continue;

            DebugView view = (DebugView) debugViews.get("" + viewKeys[i]);
            if (view.active){
                view.paintGui(gsb);
            }
        }
        // Looked up and read directly, so Screen Recorder has to be registered; setupDebug does
        // so.
        DebugView view = (DebugView) debugViews.get("Screen Recorder");
        if (view.active){
            view.paintGui(gsb);
        }
    }

    /**
     * Screen x to world x: camera left edge plus x divided by zoom. With left 100, zoom 2 and x 50
     * the result is 100 + 25 = 125.
     */
    public static float toWorldX(float x) {
        return CameraController.getLeft() + x * 1 / GameManager.camera.getZoom();
    }

    /**
     * Same mapping from the camera top: with top 0, zoom 0.5 and y 30 the result is 60.
     */
    public static float toWorldY(float y) {
        return CameraController.getTop() + y * 1 / GameManager.camera.getZoom();
    }

    /**
     * Creating the instance first also resets debugViews, so this belongs before setupDebug.
     */
    public static void initAlpha() {
        Debug.getInstance();
        debugAlpha = 255;
    }

    public void notifyTouchDown(int x, int y, int pointer) {

        if(!enabled) return;

        if (!topLevelDebug)
            return;

        for (int i = 0; i < viewKeys.length; i++) {
            DebugView view = (DebugView) debugViews.get("" + viewKeys[i]);

            if (view.active){
                view.onTouchDown(x, y, pointer);
            }
        }
    }

    public void notifyTouchDragged(int x, int y, int pointer) {

        if(!enabled) return;

        if (!topLevelDebug)
            return;
        for (int i = 0; i < viewKeys.length; i++) {
            DebugView view = (DebugView) debugViews.get("" + viewKeys[i]);

            if (view.active) {
                view.onTouchDragged(x, y, pointer);
            }
        }
    }

    public void notifyTouchUp(int x, int y, int pointer) {
        if(!enabled) return;

        if (!topLevelDebug)
            return;
        for (int i = 0; i < viewKeys.length; i++) {
            DebugView view = (DebugView) debugViews.get("" + viewKeys[i]);

            if (view.active) {
                view.onTouchUp(x, y, pointer);
            }
        }
    }

    /**
     * enabled is set before any registration because registerView and addView do nothing while it
     * is false. Views are added in a fixed order that becomes the viewKeys order, stored options
     * are applied, and finally top-level debug and collisions are forced on, overriding whatever
     * was stored for them.
     */
    public static void setupDebug() {
        enabled = true;

        registerView("Speed Controller", DebugSpeedController.getInstance());
        registerView("Display All Attributes", DebugScreenDisplay.getInstance());
        addView("Gestures", DebugGesturesDetector.getInstance());
        registerView("Logger", DebugLogger.getInstance());
        registerView("Ruler", DebugRuler.getInstance());
        addView("Relation Viewer (P)", DebugEntityRelation.getInstance());
        registerView("Free Scroller", DebugFreeScroller.getInstance());
        registerView("Screen Recorder", DebugScreenRecorder.getInstance());
        registerView("Entity Selector", DebugEntitySelector.getInstance());

        // The editor and decorator views exist only on desktop; isDebugOptionOn makes the same
        // check for the editor.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            addView("Entity Editor", DebugEntityEditor.getInstance());
            addView("Decorator", DebugDecorator.getInstance());
        }

        DebugLogger.setLoggingEnabled(true);

        // Each listed option is read from Storage, false when never saved, and applied; this can
        // activate or deactivate the views registered above.
        for (int i = 0; i < debugOptions.length; i++) {
            boolean showAction = loadSetting(debugOptions[i]);
            setDebugOption(debugOptions[i], showAction);
        }

        setTopLevelDebug(true);
        DebugConfigView debugConfigView = new DebugConfigView();
        // Registered after the option loop, so restored options cannot switch it off here.
        registerView("DebugConfigView", debugConfigView);
        
        setCollisionsAndPaths(true);

        // Activates the logger with empty text even if its stored option turned it off in the
        // loop.
        Debug.resetViewText("Logger");

    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case; a missing key falls back
     * to "false".
     */
    public static boolean loadSetting(String id) {
        boolean result = Boolean.parseBoolean(Storage.get("debug_" + id, "false"));
        return result;
    }

    /**
     * Mirror of setDebugOption: view names report the view's active flag, other names report their
     * field. "Load on main Thread" is always true, "Entity Editor" is false off desktop, and an
     * unknown name is logged at level 2 and gives false.
     */
    public static boolean isDebugOptionOn(String action) {
        if (action.equals("Collisions And Paths (C)"))
            return collisionsAndPaths;
        else if (action.equals("Free Real Money IAP"))
            return freeRealMoneyIap;
        else if (action.equals("Load on main Thread"))
            return true;
        else if (action.equals("Show Grid (G)"))
            return showGrid;
        else if (action.equals("Relation Viewer (P)"))
            return DebugEntityRelation.getInstance().active;
        else if (action.equals("Free Scroller"))
            return DebugFreeScroller.getInstance().active;
        else if (action.equals("Logger"))
            return DebugLogger.getInstance().active;
        else if (action.equals("Entity Selector")) {
            return DebugEntitySelector.getInstance().active;
        } else if (action.equals("Entity Editor")) {
            if (Gdx.app.getType() == Application.ApplicationType.Desktop){
                return DebugEntityEditor.getInstance().active;
            }
        } else if (action.equals("Gestures"))
            return DebugGesturesDetector.getInstance().active;
        else if (action.equals("Ruler"))
            return DebugRuler.getInstance().active;
        else if (action.equals("Screen Recorder"))
            return DebugScreenRecorder.getInstance().active;
        else if (action.equals("Speed Controller"))
            return DebugSpeedController.getInstance().active;
        else if (action.equals("Display Performance Attributes"))
            return DebugScreenDisplay.displayPerformanceAttributes;
        else if (action.equals("Display Gameplay Attributes"))
            return DebugScreenDisplay.displayGameplayAttributes;
        else if (action.equals("Top Level Debug (9)"))
            return topLevelDebug;
        else if (action.equals("Decoration Transparent"))
            return decorationTransparent;
        else if (action.equals("Infinite HP"))
            return infiniteHp;
        else if (action.equals("Infinite Lives"))
            return infiniteLives;
        else if (action.equals("Infinite Ammo"))
            return infiniteAmmo;
        else if (action.equals("Bitmap debug"))
            return Bitmap.drawDebugBounds;
        else if (action.equals("Entity names"))
            return entityNames;
        else if (action.equals("Infinite Jumps"))
            return infiniteJumps;
        else if (action.equals("FPS"))
            return DebugScreenDisplay.showFps;
        else if (action.equals("Sound Events"))
            return soundEvents;
        else if (action.equals("Spawn Points"))
            return spawnPoints;
        else if (action.equals("High Damage"))
            return highDamage;
        else if (action.equals("Keyboard"))
            return keyboard;
        else if (action.equals("Enable Mount"))
            return enableMount;
        else if (action.equals("Enable Jump Trail"))
            return enableJumpTrail;
        else if (action.equals("Enable Key Logger"))
            return enableKeyLogger;
        else if (action.equals("Enable Area Lights"))
            return ViewGamePlay.playerDied;
        else if (action.equals("Enable Protector"))
            return enableProtector;
        else if (action.equals("Record Player Position"))
            return recordPlayerPosition;
        else if(action.equals("State Machine Simulation"))
            return stateMachineSimulation;
        else if(action.equals("Texture fill warnings"))
            return textureFillWarnings;
        else {
            Debug.logMessage("Debug.isDebugActivated - str not found: " + action, (short) 2);
        }

        return false;
    }


    /** Text lines a debug view sets for drawing; null when there are none. */
    public static String[] debugStrings;

    /**
     * Options restored by setupDebug in this order; an entry only has an effect if setDebugOption
     * has a branch with the same text.
     */
    public static final String[] debugOptions = {
            "Free Scroller",
            "Gestures",
            "Logger",
            "Relation Viewer (P)",
            "Ruler",

            "Display All Attributes",
            "Display Performance Attributes",
            "Display Gameplay Attributes",
            "Screen Recorder",

            "Collisions And Paths (C)",
            "Show Grid (G)",
            "Speed Controller",
            "Top Level Debug (9)",
            "Decoration Transparent",

            "Infinite HP",
            "Infinite Lives",
            "Bitmap debug",
            "Entity names",
            "Infinite Jumps",
            "FPS",
            "Infinite Ammo",
            "Sound Events",
            "Spawn Points",
            "High Damage",
            "Keyboard",
            "Enable Mount",
            "Enable Jump Trail",
            "Enable Area Lights",
            "Entity Selector",

            "Free Real Money IAP",
            "Load on main Thread"

    };

    public static boolean debugOverlayEnabled = false;

    /**
     * World pass: each active view paints with a factor of 1, then camera debug drawing when a
     * polygon map exists, then the protector image unless the ruler is active.
     */
    public static void renderDebugViews(PolygonSpriteBatch spriteBatch) {

        if(!enabled) return;

        if (!topLevelDebug)
            return;
        for (int i = 0; i < viewKeys.length; i++) {
            DebugView view = (DebugView) debugViews.get("" + viewKeys[i]);
            if (view.active) {
                view.paint(spriteBatch, 1F);
            }
        }

        if (topLevelDebug && PolygonMap.getInstance() != null) {
            CameraController.drawDebug(spriteBatch, PolygonMap.getInstance().cameraMin);
        }

        if(enableProtector && !DebugRuler.getInstance().active) {
            // Drawn at half scale and rotated -90 about the point at half its width and height,
            // placed half its width and height back from the screen width and height.
            Bitmap.drawBitmapScaled(spriteBatch, Bitmap.protectorBitmap, GameManager.getScreenWidth() - Bitmap.protectorBitmap.getWidth()/2, GameManager.getScreenHeight() - Bitmap.protectorBitmap.getHeight()/2, Bitmap.protectorBitmap.getWidth() / 2, Bitmap.protectorBitmap.getHeight() / 2, -90, 0.5f, 0.5f);
        }
    }

    public static void logTag(String string) {
    }

    /**
     * Prints a framed exception report at level 4: banner, tag, exception text, then one line per
     * stack frame, each passed to printLog with ANSI colour codes.
     */
    public static void logException(String tag, Throwable exception) {
        printLog("=========================Exception==============================", (short) 4, "\u001B[32m", "\u001B[41m");
        printLog("TAG:\t" + tag, (short) 4, "\u001B[32m", "\u001B[0m");
        printLog("EXCEPTION:\t" + exception, (short) 4, "\u001B[32m", "\u001B[0m");
        printLog("STACK_TRACE:\t", (short) 4, "\u001B[32m", "\u001B[0m");
        StackTraceElement[] stackTrace = exception.getStackTrace();

        for (int i = 0; i < stackTrace.length; i++) {
            printLog("" + stackTrace[i], (short) 4, "\u001B[32m", "\u001B[0m");
        }
        printLog("====================================================================", (short) 4, "\u001B[32m", "\u001B[41m");
    }

    /**
     * Plain messages use log level 0.
     */
    public static void log(Object message) {
        logMessage(message, (short) 0);
    }

    public static void logWarning(String string) {
        logMessage(string, (short) 1);
    }

    /**
     * Log a message at the given log level
     */
    public static void logMessage(final Object message, final short logLevel) {
        // String concatenation turns a null message into "null"; no colour codes are passed.
        printLog("" + message, logLevel, "", "");
    }

    public static void printLog(String string, final short importance, final String fg, final String bg) {
    }
}
