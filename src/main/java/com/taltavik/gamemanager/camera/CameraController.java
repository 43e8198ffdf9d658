/*
 * Holds all camera state in static fields. Map loading registers camera nodes, teleport nodes,
 * level-select nodes and named camera rects. initializeMap then attaches each rect to its parent
 * nodes, activates the first node and fills unset limits from the map bounds. Each frame,
 * updateCamera picks the node that contains the player or target, and it sets the map's cameraMin
 * and the zoom from cameraRect. Rects and nodes must be added before initializeMap, and currentMap
 * must be set before updateCamera runs. The remaining methods handle debug keys and drawing, shake
 * and vibration, and release of the state.
 */
package com.taltavik.gamemanager.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugEntityEditor;
import com.taltavik.debug.DebugFreeScroller;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.CameraEventListerner;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;

public class CameraController {

    /**
     * -1 means no zoom key is held. releaseZoomKey clears it only for the key that set it.
     */
    public static int zoomKeyCode = -1;
    /**
     * The list keeps its order. initializeMap activates index 0, and findNodeAt returns the first
     * match in this order.
     */
    public static ArrayList nodes;
    public static ArrayList listeners;
    public static DictionaryKeyValue cameraRects;

    public static DictionaryKeyValue nodesByName;
    /**
     * Holds only nodes whose attributes contain "belongsTo", keyed by the node's own name.
     */
    public static DictionaryKeyValue nodesByParent;

    public static CamNode currentNode;
    /**
     * previousRect takes a copy of cameraRect each frame before the current node updates.
     */
    public static Rect cameraRect, previousRect;
    /**
     * Snapshot taken by setFrozen(true), which scaleToScreen compares against.
     */
    public static Rect savedRect;

    public static NodeConfiguration debugConfig;
    public static NodeConfiguration defaultConfig;

    public static PolygonMap currentMap;
    public static Entity target;

    public static boolean initialized;
    public static boolean targetOutOfView;
    public static boolean followTarget;
    public static boolean debugMode;
    public static boolean useAlternateTracking;
    public static boolean frozen;
    public static boolean suspended;

    /**
     * Recomputed in updateZoomInput as 2 divided by the zoom, truncated, so a zoom of 0.5 gives 4.
     */
    public static float borderWidth;

    public static boolean isCurrentNodeLocked() {
        if (currentNode == null) return false;
        // The current node counts as locked when its config marks a bonus area.
        return currentNode.nodeConfig.isBonusArea;
    }

    public static boolean isReady() {
        // initialized becomes true only when initializeMap activates the first node without an
        // exception.
        return initialized && cameraRect != null;

    }

    public static boolean isFrozen() {
        return frozen;

    }

    public static void handleDebugKey(int key) {
        // 105 forces debug mode on and toggles following. 104 toggles debug mode. Any other key is
        // stored as the held zoom key, though updateZoomInput only reacts to 107 and 108.
        switch (key) {
            case 105:
                debugMode = true;
                followTarget = !followTarget;
                break;
            case 104:
                debugMode = !debugMode;
                break;
            //zoom keys
            default:
                zoomKeyCode = key;
                break;
        }
    }

    public static void releaseZoomKey(int key) {
        if (key == zoomKeyCode) {
            zoomKeyCode = -1;
        }
    }

    public static int getCurrentNodeType() {
        // -999 stands for "no node or no current config".
        if (currentNode == null) return -999;
        if (currentNode.currentConfig == null) return -999;
        return currentNode.currentConfig.killPlayerWhenOutOfScreen;
    }

    public static void attachCameraRects() {
        // nodesByName must already hold every parent a rect names, or attachRectToNodes reports an
        // error for it.
        Iterator<String> iterator = cameraRects.iterator();
        while (iterator.moveNext()) {
            String key = iterator.getCurrent();
            CameraRect rect = (CameraRect) cameraRects.get(key);
            attachRectToNodes(rect);
        }
    }

    public static void attachRectToNodes(CameraRect rect) {
        String parentNames[] = rect.parentNames;
        String rectName = rect.name;

        // A rect can serve several nodes. A parent name that is not found is reported and skipped,
        // and the loop goes on.
        for (String parentName : parentNames) {
            CamNode parentNode = (CamNode) nodesByName.get(parentName);
            if (parentNode == null) {
                GameError.showError("Unable to find parentNode for " + rectName);
                continue;
            }

            float x1 = rect.left;
            float y1 = rect.top;
            float x2 = rect.right;

            // If screenWidth is 800 and the rect is 1600 wide, the scale is 0.5. A rect whose
            // left equals its right divides by zero and gives Infinity.
            float scale = GameManager.screenWidth / (x2 - x1);
            parentNode.nodeConfig.scale = scale;

            //attach camera rect to node
            if (parentNode.nodeConfig.camPosition != null) {
                // After reporting the error, the code still replaces the existing position on the
                // next line.
                GameError.showError(parentNode.nodeName + " already has it's Rect assigned. Cannot assign " + rectName);
            }
            // Only the top-left corner and the origin's z are kept; the rect's width reaches the
            // node only through scale.
            parentNode.nodeConfig.camPosition = new Point(x1, y1, rect.origin.posZ);
            Debug.logWarning(rectName + "Assigned to " + parentNode.nodeName);
        }
    }

    public static void copyCameraRectTo(Rect rect) {
        rect.copyFrom(cameraRect);
    }

    public static void scaleToScreen(Rect rect) {
        // Acts only while frozen. With a saved width of 800 and a rect width of 1600, the rect is
        // scaled by 0.5.
        if (!isFrozen()) return;
        float scale = savedRect.getDrawWidth() / rect.getDrawWidth();
        rect.setScale(scale);
    }

    public static void reloadMap() {
        initializeMap(PolygonMap.getInstance());
        // The name index is dropped after initializeMap has used it to attach rects. Name lookups
        // such as linkExitNode need an add method to recreate it first.
        if (nodesByName != null) {
            nodesByName.clear();
            nodesByName = null;
        }
    }

    public static void reactivateCurrentNode(CamNode node) {
        // The camera is updated before the current node is re-activated with no previous node.
        updateCamera();
        if (currentNode != null) {
            currentNode.activate(null);
            // activate(null) makes a new debugConfig, whose unset limits take the map bounds as
            // on the first activation (initializeMap).
            initDefaultBounds();
        }
        if (cameraRect != null) {
            // A clone, so later changes to cameraRect do not change previousRect.
            previousRect = cameraRect.clone();
        }
    }

    public static void addListener(CameraEventListerner listerner) {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(listerner);
    }

    public static void notifyTeleportEnded() {
        if (listeners == null) return;
        // Listeners are called in the order they were added, with no way to remove them.
        for (int i = 0; i < listeners.size(); i++) {
            CameraEventListerner listerner = (CameraEventListerner) listeners.get(i);
            listerner.onTeleportEnded();
        }
    }


    //---------------------------------------------------------------------------------------------//
    //	draw debug commands																		   //
    //---------------------------------------------------------------------------------------------//

    public static void drawDebug(PolygonSpriteBatch pSB, Point wp) {

        // Before initialization, only the camera-rect outline is drawn, and only while following
        // is on.
        if (!initialized) {
            if (followTarget)
                Bitmap.drawRectFloat(pSB, cameraRect.getDrawX() - wp.posX, cameraRect.getDrawY() - wp.posY, cameraRect.getDrawWidth(), cameraRect.getDrawHeight(), 0, 0, 255, 255, (int)borderWidth);
            return;
        }

        if (debugMode) {
            if (nodes != null) {
                for (int i = 0; i < nodes.size(); i++) {
                    ((CamNode) nodes.get(i)).paintDebug(pSB, wp);
                }
            }
        }
        if (CameraController.followTarget)
            Bitmap.drawRectFloat(pSB, cameraRect.getDrawX() - wp.posX, cameraRect.getDrawY() - wp.posY, cameraRect.getDrawWidth(), cameraRect.getDrawHeight(), 0, 0, 255, 255, (int)borderWidth);
    }

    public static void drawDebugOverlay(PolygonSpriteBatch pSB) {
        if (currentNode != null) {
            currentNode.paintAnchorText(pSB);
        }
        if (!debugMode) return;

        float scale = GameManager.camera.getZoom();
        // The zoom is shown inverted, so a zoom of 0.5 displays as 2.0.
        scale = 1.f / scale;
        Bitmap.drawTextRaw(pSB, "Current Scale:" + scale, 0, 450, 66, 133, 244, 255);

        if (debugConfig != null) {
            Bitmap.drawPixelRectColor(pSB, 0, 0, 200, 150, 195, 195, 195, 200);
            debugConfig.paintDebugWithColor(pSB, new Point(0, 0), new Point(0, 0), 211, 0, 234, 200);
        }
    }

    //---------------------------------------------------------------------------------------------//
    //	update commands																			   //
    //---------------------------------------------------------------------------------------------//


    public static void updateShake() {
        GameManager.camera.updateShake();
    }

    public static void removeNode(CamNode node) {
        Debug.logWarning("Removing CamNode : " + node.nodeName);
        // Only the list loses the node; nodesByName and nodesByParent keep it.
        nodes.remove(node);
    }

    public static void resetState() {
        // nodesByParent, listeners and the rects are left as they are; only the list, the name
        // index and the rect map are replaced.
        nodes = new ArrayList();
        nodesByName = new DictionaryKeyValue();
        cameraRects = new DictionaryKeyValue();

        useAlternateTracking = false;
        currentNode = null;
    }

    public static void resetNodes() {
        for (int i = 0; i < nodes.size(); i++) {
            ((CamNode) nodes.get(i)).resetActivationCount();
        }
    }

    public static void resumeScrolling() {
        suspended = false;
    }

    public static Rect getRect() {
        return cameraRect;
    }

    public static void setZoom(int speed, float magnitude, int duration) {
        // Starts a vertical shake on the game camera; the zoom is not changed.
        GameManager.camera.startVerticalShake(speed, magnitude, duration);
    }

    public static void zoomIn() {
        GameManager.camera.restoreShake();
    }

    public static void stopShake() {
        GameManager.camera.stopShake();
    }

    public static void setCameraBounds(Rect rect) {
        // Ignored while the entity editor is active.
        if (DebugEntityEditor.getInstance().active)
            return;
        cameraRect.copyFrom(rect);
        // Both rects take the same bounds, so the next frame starts with no difference between
        // them.
        previousRect.copyFrom(rect);

        // The zoom fits the rect's width to the screen: 800 / 1600 = 0.5, stored both in the debug
        // config and on the current node.
        float scale = GameManager.screenWidth / rect.getDrawWidth();
        debugConfig.scale = scale;
        currentNode.currentZoom = scale;

        // cameraMin is the top-left of a view screenWidth wide, centred on the rect. For rect x
        // 100 and width 1600 with screenWidth 800: 100 + 800 - 400 = 500.
        currentMap.cameraMin.posX = (int) ((rect.getDrawX() + rect.getDrawWidth() / 2.f - GameManager.screenWidth / 2));
        // Same centring as for x, on the heights. The int cast drops the fraction.
        currentMap.cameraMin.posY = (int) ((rect.getDrawY() + rect.getDrawHeight() / 2.f - GameManager.screenHeight / 2));

        scale = GameManager.screenWidth / rect.getDrawWidth();
        GameManager.camera.setZoom(scale);
    }

    public static void setCurrentNode(CamNode node) {
        currentNode = node;
    }

    public static Entity getTarget() {
        return target;
    }

    public static void setTarget(Entity target) {
        CameraController.target = target;
    }

    /**
     * Disposes each node through every collection that holds it, so a node that is in both the
     * list and the name index gets dispose called more than once. It then releases the configs,
     * map and target and sets every field to null.
     */
    public static void releaseResources() {

        if (nodesByName != null) {
            Iterator<String> it = nodesByName.iterator();
            while (it.moveNext()) {
                if (nodesByName.get(it.getCurrent()) != null) {
                    ((CamNode) nodesByName.get(it.getCurrent())).dispose();
                }
            }
            nodesByName.clear();
        }
        nodesByName = null;

        if (nodesByParent != null) {
            Iterator<String> it2 = nodesByParent.iterator();
            while (it2.moveNext()) {
                if (nodesByParent.get(it2.getCurrent()) != null) {
                    ((CamNode) nodesByParent.get(it2.getCurrent())).dispose();
                }
            }
            nodesByParent.clear();
        }
        nodesByParent = null;


        if (currentMap != null) {
            currentMap.dispose();
        }
        currentMap = null;

        if (defaultConfig != null) {
            defaultConfig.release();
        }
        defaultConfig = null;

        if (debugConfig != null) {
            debugConfig.release();
        }
        debugConfig = null;

        if (currentNode != null) {
            currentNode.dispose();
        }
        currentNode = null;

        if (cameraRect != null) {
            // clearDirty runs before the reference is dropped, for both rects.
            cameraRect.clearDirty();
        }
        cameraRect = null;

        if (previousRect != null) {
            previousRect.clearDirty();
        }
        previousRect = null;

        if (target != null) {
            target._deallocateClass();
        }
        target = null;

        if (nodes != null) {
            for (int i = 0; i < nodes.size(); i++) {
                if (nodes.get(i) != null) {
                    ((CamNode) nodes.get(i)).dispose();
                }
            }
            nodes.clear();
        }
        nodes = null;

        cameraRects = null;


    }

    /**
     * Only drops references. Nothing is disposed except the target's entity, and nodesByParent,
     * cameraRect, previousRect and savedRect stay set.
     */
    public static void deallocate() {
        listeners = null;
        nodesByName = null;
        currentMap = null;
        defaultConfig = null;
        debugConfig = null;
        currentNode = null;
        if (target != null) {
            target.deallocateEntity();
        }
        target = null;
        nodes = null;
        cameraRects = null;
    }

    public static void setFrozen(boolean freeze) {
        frozen = freeze;
        if (freeze) {
            //save current camerarect
            savedRect.copyFrom(cameraRect);
        }
    }

    public static void initializeMap(PolygonMap map) {
        // Rects are attached before activation, so the first node already has its camPosition when
        // it is activated.
        attachCameraRects();
        currentMap = map;
        useAlternateTracking = false;
        followTarget = false;

        savedRect = new Rect();
        // Any exception from activating node 0, filling bounds or cloning cameraRect leaves the
        // controller uninitialized. It then falls back to a fixed 800x480 rect at the map's
        // cameraMin.
        try {
            //activate first node
            currentNode = (CamNode) nodes.get(0);
            currentNode.activate(null);

            initDefaultBounds();
            previousRect = cameraRect.clone();

            target = ViewGamePlay.player;
        } catch (Exception e) {
            Debug.logWarning("CAUGHT EXCEPTION");
            e.printStackTrace();
            initialized = false;

            cameraRect = new Rect(map.cameraMin.posX, map.cameraMin.posY, 800, 480);
            return;
        }
        suspended = false;
        initialized = true;


        //set default spawn origin
        if (PolygonMap.spawnOrigin == null) {
            PolygonMap.spawnOrigin = new Point(getLeft(), getTopEdge());
        }
    }


    public static CamNode addCamNode(float[] pos, DictionaryKeyValue left, EntityMapInfo eme) {
        CamNode camNode;
        if (nodes == null) {
            nodes = new ArrayList();
        }
        String nodeName = (String) left.get("name");
        // The attribute string is split on ';' and then on '=', so "belongsTo=A;x=1" yields the
        // keys belongsTo and x.
        DictionaryKeyValue attributes = Utility.parseKeyValues(Utility.splitString((String) left.get("attributes"), ";"), "=");

        camNode = new CamNode(nodeName, new Point(pos[0], pos[1], pos[2]), left, attributes, eme);
        nodes.add(camNode);

        //save references for quick access when configs change
        if (nodesByName == null) {
            nodesByName = new DictionaryKeyValue();
        }
        if (nodesByParent == null) {
            nodesByParent = new DictionaryKeyValue();
        }

        nodesByName.put(nodeName, camNode);
        if (attributes.containsKey("belongsTo")) {
            // Nodes that name a parent are also indexed here, under their own name.
            nodesByParent.put(nodeName, camNode);
        }
        return camNode;
    }


    public static void setZoomWithSound(int speed, float magnitude, int duration, boolean shouldVibrate, int millis) {
        GameManager.camera.startVerticalShake(speed, magnitude, duration);
        if (shouldVibrate) {
            // Vertical shake, plus vibration for millis milliseconds only when requested.
            PlatformService.vibrate(millis);
        }
    }


    public static CamNode insertCamNodeFirst(float[] pos, DictionaryKeyValue left, EntityMapInfo eme) {
        CamNode camNode;
        if (nodes == null) {
            nodes = new ArrayList();
        }
        String nodeName = (String) left.get("name");
        DictionaryKeyValue attributes = Utility.parseKeyValues(Utility.splitString((String) left.get("attributes"), ";"), "=");

        camNode = new CamNode(nodeName, new Point(pos[0], pos[1], pos[2]), left, attributes, eme);
        // Inserted at the front, so initializeMap activates this node first.
        nodes.insert(0, camNode);

        //save references for quick access when configs change
        if (nodesByName == null) {
            nodesByName = new DictionaryKeyValue();
        }
        if (nodesByParent == null) {
            nodesByParent = new DictionaryKeyValue();
        }

        nodesByName.put(nodeName, camNode);
        if (attributes.containsKey("belongsTo")) {
            nodesByParent.put(nodeName, camNode);
        }
        return camNode;
    }


    public static void setZoomWithSoundSmooth(int speed, float magnitude, int duration, boolean shouldVibrate, int millis) {
        // Same as setZoomWithSound, but with a horizontal shake.
        GameManager.camera.startHorizontalShake(speed, magnitude, duration);
        if (shouldVibrate) {
            PlatformService.vibrate(millis);
        }
    }

    public static void addPlayerNode(int id) {
        // Built at the player's position. Unlike the other add methods, the node goes only into
        // the list and not into either index.
        CamNode node = new CamNode("CamNode." + id, ViewGamePlay.player.position);
        nodes.add(node);
    }

    public static void setZoomLabel(int duration, int length, String speed) {
        GameManager.camera.playSpineShake(duration, length, speed);
    }

    public static void setZoomText(int duration, String speed) {
        // Plays the spine shake with a length of 1.
        setZoomLabel(duration, 1, speed);
    }

    public static class CameraRect {
        public Point origin;
        public float left, top, right, bottom, scale;
        public String[] parentNames;
        public DictionaryKeyValue config;
        public EntityMapInfo mapInfo;
        public String name;

        public CameraRect(float[] pos, DictionaryKeyValue left, EntityMapInfo eme) {

            config = left;
            mapInfo = eme;

            //camera rects can be attached to multiple nodes
            String parentName = (String) eme.attributes.get("belongsTo");
            // The "belongsTo" value is comma separated, so "A,B" attaches the rect to two nodes.
            parentNames = parentName.split(",");

            name = (String) left.get("name");
            float[] bounds = Utility.parseFloatArray((String) left.get("bounds"));

            // Bounds are offsets from pos, truncated to ints. Bounds 0,0,1600,960 at pos (100,50)
            // give left 100, top 50, right 1700 and bottom 1010.
            this.left = (int) (bounds[0] + pos[0]);
            this.top = (int) (bounds[1] + pos[1]);
            this.right = (int) (bounds[2] + pos[0]);
            this.bottom = (int) (bounds[3] + pos[1]);

            // With screenWidth 800 and width 1600, the scale is 0.5.
            scale = GameManager.screenWidth / (right - this.left);

            origin = new Point(pos[0], pos[1], pos[2]);
        }
    }

    public static void linkExitNode(String name, TeleportNode exitNode) {
        CamNode camNode = (CamNode) nodesByName.get(name);
        CamNode currentExit = camNode.nodeConfig.node;
        // An existing exit is reported, then overwritten.
        if (currentExit != null) {
            GameError.showError(camNode.nodeName + " already has exit node (" + currentExit.nodeName + ") assigned. Cannot assign " + exitNode.nodeName);
        }
        camNode.nodeConfig.node = exitNode;
        Debug.logWarning(exitNode.nodeName + " assigned to " + camNode.nodeName + " as exit node");
    }

    public static void initDefaultBounds(){
        Rect rect = PolygonMap.getInstance().getMapBounds();
        NodeConfiguration nc = debugConfig;
        // -999 marks a limit as unset, and only unset limits take the map bound. debugConfig must
        // be non-null here.
        if (nc.hardLimitLeft == -999) nc.hardLimitLeft = rect.getLeft();
        if (nc.hardLimitRight == -999) nc.hardLimitRight = rect.getRight();
        if (nc.hardLimitTop == -999) nc.hardLimitTop = rect.getTop();
        if (nc.hardLimitBottom == -999) nc.hardLimitBottom = rect.getBottom();
    }

    public static void suspendScrolling() {
        suspended = true;
    }

    public static CamNode addLevelSelectNode(float[] pos, DictionaryKeyValue left, EntityMapInfo eme) {
        CamNode camNode;
        if (nodes == null) {
            nodes = new ArrayList();
        }
        String nodeName = (String) left.get("name");
        DictionaryKeyValue attributes = Utility.parseKeyValues(Utility.splitString((String) left.get("attributes"), ";"), "=");

        camNode = new LevelSelectNode(nodeName, new Point(pos[0], pos[1], pos[2]), left, attributes, eme);
        nodes.add(camNode);

        if (nodesByName == null) {
            nodesByName = new DictionaryKeyValue();
        }
        // Level-select nodes go only into the name index, never into nodesByParent.
        nodesByName.put(nodeName, camNode);

        return camNode;
    }

    public static TeleportNode addTeleportNode(float[] pos, DictionaryKeyValue left, EntityMapInfo eme) {
        TeleportNode node;
        if (nodes == null) {
            nodes = new ArrayList();
        }
        String nodeName = (String) left.get("name");
        DictionaryKeyValue attributes = Utility.parseKeyValues(Utility.splitString((String) left.get("attributes"), ";"), "=");

        node = new TeleportNode(nodeName, new Point(pos[0], pos[1], pos[2]), left, attributes, eme);
        nodes.add(node);

        //save references for quick access when configs change
        if (nodesByName == null) {
            nodesByName = new DictionaryKeyValue();
        }
        nodesByName.put(nodeName, node);
        // belongsTo names the camera node that gets this teleport node as its exit. That node must
        // already be in nodesByName, so it has to be added first.
        if (attributes.containsKey("belongsTo")) {
            String teleportParent = (String) attributes.get("belongsTo");
            linkExitNode(teleportParent, node);
        }
        return node;
    }

    public static void updateCamera() {

        // cameraMax is set to the previous frame's cameraMin before the suspended check, so this
        // happens even while scrolling is suspended.
        currentMap.cameraMax.posX = currentMap.cameraMin.posX;
        currentMap.cameraMax.posY = currentMap.cameraMin.posY;

        DebugScreenDisplay.addValue("cam scale", GameManager.camera.getZoom());

        if (suspended) return;
        updateZoomInput();

        if (!useAlternateTracking) {
            targetOutOfView = ViewGamePlay.player.position.equalsXY(target.position);
        } else {
            targetOutOfView = false;
        }


        // Node-driven tracking runs only when initialization succeeded and the free scroller is
        // off. Otherwise the target-centred fallback below runs.
        if (initialized && !DebugFreeScroller.active) {
            if (!useAlternateTracking) {
                updateNodeTracking();
            } else {
                updateFreeTracking();
            }

            // Keeps the rect from before this frame's node update.
            previousRect.copyFrom(cameraRect);
            currentNode.updateCamera();

            // normal mode: center the map camera on the camera rect
            if (!followTarget) {
                if (!DebugEntityEditor.getInstance().active) {
                    // Centres a screen-sized view on the camera rect: a rect at x 100 and 1600
                    // wide, with screenWidth 800, gives 100 + 800 - 400 = 500.
                    currentMap.cameraMin.posX = cameraRect.getDrawX() + cameraRect.getDrawWidth() / 2.f - GameManager.screenWidth / 2;
                    currentMap.cameraMin.posY = cameraRect.getDrawY() + cameraRect.getDrawHeight() / 2.f - GameManager.screenHeight / 2;
                    // Zoom fits the rect width to screenWidth: a rect 1600 wide with
                    // screenWidth 800 gives 0.5.
                    float scale = GameManager.screenWidth / cameraRect.getDrawWidth();
                    GameManager.camera.setZoom(scale);
                }

            } else {
                // Follow mode centres the target and leaves the zoom as it is.
                currentMap.cameraMin.posX = target.position.posX - GameManager.screenWidth / 2;
                currentMap.cameraMin.posY = target.position.posY - GameManager.screenHeight / 2;
            }


        } else {
            //make sure target is defined
            if (target == null) target = ViewGamePlay.player;
            PolygonMap.getInstance().cameraMin.posX = target.position.posX - GameManager.screenWidth * 0.5f;
            // Puts the target 85% of the view height below the top: with screenHeight 480, it sits
            // 408 below cameraMin.
            PolygonMap.getInstance().cameraMin.posY = target.position.posY - GameManager.screenHeight * 0.85f;

            // In this mode a new screen-sized rect replaces cameraRect on every call.
            cameraRect = new Rect(PolygonMap.getInstance().cameraMin.posX, PolygonMap.getInstance().cameraMin.posY, GameManager.screenWidth, GameManager.screenHeight);
        }
    }

    public static void updateZoomInput() {
        // Following stays on only in debug mode.
        CameraController.followTarget = debugMode ? CameraController.followTarget : false;
        borderWidth = (int)(2.f / GameManager.camera.getZoom());

        if (zoomKeyCode != -1) {
            float scale = GameManager.camera.getZoom();
            switch (zoomKeyCode) {
                case 107:
                    // Each frame the key is held scales the zoom by 1 percent. Ten frames of 107
                    // from 1.0 give about 0.904, and either key turns following on.
                    scale *= 0.99f;
                    GameManager.camera.setZoom(scale);
                    CameraController.followTarget = true;

                    break;
                case 108:
                    scale *= 1.01f;
                    GameManager.camera.setZoom(scale);
                    CameraController.followTarget = true;
                    break;
            }

        }
    }

    public static void addCameraRect(float[] pos, DictionaryKeyValue left, EntityMapInfo eme) {
        if (cameraRects == null) {
            cameraRects = new DictionaryKeyValue();
        }
        CameraRect rect = new CameraRect(pos, left, eme);
        // Rects are keyed by their name from the map data.
        cameraRects.put(rect.name, rect);
    }

    public static void playSoundEffect(int millis) {
        // Only vibrates for millis milliseconds.
        PlatformService.vibrate(millis);
    }


    public static void updateNodeTracking() {
        if (nodes == null) return;
        // While the current node still contains the target, only its event runs. Otherwise, each
        // node that contains the player tries to activate, with the current node passed as the
        // previous one.
        if (currentNode.containsPoint(cameraRect, target.position)) {
            currentNode.onEvent();
            return;
        }

        if (currentNode.isTouched) {
            currentNode.resetTouched();
        }
        for (int i = 0; i < nodes.size(); i++) {
            CamNode node = (CamNode) nodes.get(i);

            if (node.containsPoint(cameraRect, ViewGamePlay.player.position)) {
                node.tryActivate(currentNode);
            }
        }
    }

    public static void updateFreeTracking() {
        if (nodes == null) return;
        // Unlike updateNodeTracking, this does not return after the event. Every node is tested
        // against the target, not the player.
        if (currentNode.containsPoint(cameraRect, target.position)) {
            currentNode.onEvent();
        }

        if (currentNode.isTouched) {
            currentNode.resetTouched();
        }

        for (int i = 0; i < nodes.size(); i++) {
            CamNode node = (CamNode) nodes.get(i);
            if (node.containsPoint(cameraRect, target.position)) {
                node.tryActivate(currentNode);
            }
        }

    }

    public static void teleportThroughBonusArea() {
        CamNode bonusAreaNode = currentNode;
        // A bonus area without an exit node reports an error and does nothing. Otherwise the exit
        // activates with the bonus node as the previous one.
        if (bonusAreaNode.nodeConfig.node == null) {
            GameError.showError("Bonus area teleportNode " + bonusAreaNode.nodeName + " has no exit node assigned");
            return;
        }
        bonusAreaNode.nodeConfig.node.activate(bonusAreaNode);
    }

    //---------------------------------------------------------------------------------------------//
    //	node management																			   //
    //---------------------------------------------------------------------------------------------//

    public static CamNode findNodeByName(String name) {
        for (int i = 0; i < nodes.size(); i++) {
            // Case-insensitive; returns the first match in list order, or null.
            if (name.equalsIgnoreCase(((CamNode) nodes.get(i)).nodeName)) {
                return (CamNode) nodes.get(i);
            }
        }
        return null;
    }

    public static CamNode findNodeAt(float x, float y) {
        Point worldPosition = new Point(x, y);
        for (int i = 0; i < nodes.size(); i++) {
            CamNode node = (CamNode) nodes.get(i);
            // Returns the first node in list order whose area contains the point, or null.
            if (node.containsPoint(cameraRect, worldPosition)) {
                return node;
            }
        }
        return null;
    }

    //---------------------------------------------------------------------------------------------//
    //	rect methods 																			   //
    //---------------------------------------------------------------------------------------------//

    public static CamNode getCurrentNode() {
        return currentNode;
    }

    public static float getLeft() {
        return cameraRect.left;
    }

    public static float getTop() {
        return cameraRect.top;
    }

    public static float getRight() {
        // Computed as left plus draw width, not read from a right field.
        return getLeft() + getWidth();
    }

    public static float getBottom() {
        return cameraRect.bottom;
    }

    public static float getWidth() {
        return cameraRect.getDrawWidth();
    }

    public static float getHeight() {
        return cameraRect.getDrawHeight();
    }

    public static float getCenterX() {
        // Uses the left and right fields directly, while getRight uses the draw width.
        return (cameraRect.left + cameraRect.right) / 2.f;
    }

    public static float getCenterY() {
        return (getTop() + getBottom()) / 2.f;
    }

    public static float getTopEdge() {
        // Returns the same value as getTop.
        return cameraRect.top;
    }


}
