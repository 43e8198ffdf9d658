/*
 * Turns a rectangular zone of the map into a camera region that, once entered, takes over the
 * shared camera state kept in CameraController and moves it every frame. The constructor reads the
 * zone's bounds and NodeConfiguration from map properties. tryActivate checks the previous node
 * and the activation limits, calls onLeave on the old node, then activate, which copies this
 * node's configuration into CameraController.debugConfig and may start a blended transition. Each
 * frame updateCamera binds the shared config, rect and target, runs the selected scroll function
 * to centre the rect, moves the size toward the zoom scale, and then holds, blends through
 * updateZoom, or lerps from the previous rect. Lock and anchor steps may then grow the rect or pin
 * its edges, and dispose hands the pooled objects back.
 */
package com.taltavik.gamemanager.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class CamNode {
    /**
     * Static, so it is shared by every node; setTransition resets it to 0 and updateZoom moves it
     * 3% of the remaining gap toward 1 on each call, e.g. 0, 0.03, 0.0591.
     */
    public static float transitionProgress;
    /**
     * Evaluated once, when the class is first loaded, so GameManager.screenWidth and
     * GameManager.screenHeight must already hold their final values by then; later changes to them
     * are not picked up.
     */
    public static final float screenAspectRatio = (float) GameManager.screenWidth / (float) GameManager.screenHeight;
    public static float sharedScratch;
    public String nodeName;
    /**
     * Incremented by every activate and compared with nodeConfig.maxActivation in tryActivate and
     * onLeave; resetActivationCount zeroes it only for keepAlive nodes.
     */
    public int activationCount = 0;
    public EntityMapInfo mapInfo;
    public boolean isDisposing = false;
    /**
     * Written only by updateLockState; -1 means no edge is pinned, and both updateCamera and
     * isAnchorActive read it.
     */
    public int anchorDirection = -1; //0 = top, 1 = right, 2 = bottom, 3 = left for anchor on failure
    /**
     * The coordinate of the cameraRect edge that stayed fixed when updateLockState set
     * anchorDirection.
     */
    public float anchorPosition;
    /**
     * The scale the camera last settled on; updateCamera compares it with currentConfig.scale to
     * decide whether to size the rect directly or blend it.
     */
    public float currentZoom;
    /**
     * Set by tryActivate before any of its checks and cleared by resetTouched.
     */
    public boolean isTouched;
    /**
     * The trigger area in world coordinates, tested by containsPoint and drawn by paintDebug.
     */
    public Rect bounds;
    /**
     * Recomputed each frame by scrollByFunction and the offset helpers; cameraRect is then centred
     * on it.
     */
    public Point targetCenter;
    public Point paintPoint = new Point();
    public NodeConfiguration nodeConfig;    //to fix configurations
    public NodeConfiguration currentConfig; //to adjust current configurations in real time
    public Point targetPosition;            //position of the entity followed by the camera
    /**
     * Refers to CameraController's shared rect after updateCamera rebinds it, so writes here move
     * the real camera.
     */
    public Rect cameraRect;
    /**
     * The constructor maps the activateBy setting to 0 to 6; an unrecognised string leaves the
     * field at its default 0, and containsPoint treats every value other than 0 as a point test.
     */
    public int activateBy; //0 collide with camRect, else collide with targetPosition
    public Rect previousCameraRect;
    public CollisionPoly ownerPolygon;
    public Rect lastRect;
    public int nodeTypeId = 9994;
    public DictionaryKeyValue properties;
    public boolean isTransitioning;//isTransitioning is set to true when moving from one node to another and false at the end of movement to another node
    public Point position;     //position at which cam node was created
    public Rect transitionStartRect;//when switching nodes this is the rect where camera was before (so that used for lerping at beginning)
    /**
     * offsetX and offsetY carry the lead applied in front of the target; lerpFactor is the
     * vertical smoothing; topLimit and bottomLimit are the dead-zone distances from
     * scrollOutSideLimits that paintDebug draws.
     */
    public float topOffset, offsetX, offsetY, lerpFactor, topLimit, bottomLimit;
    public float topDistance, bottomDistance;
    /**
     * Makes activate start a transition even when nodeConfig has no camPosition.
     */
    public boolean forceReposition;
    public DictionaryKeyValue settings;

    /**
     * The "bounds" property holds left, top, right and bottom relative to position and is stored
     * as x, y, width, height. For example "0,0,400,200" at (100,50) gives x=100, y=50,
     * w=500-100=400, h=250-50=200.
     */
    public CamNode(String nodeName, Point position, DictionaryKeyValue properties, DictionaryKeyValue settings, EntityMapInfo entityMapInfo) {
        this.mapInfo = entityMapInfo;
        this.properties = properties;
        // The "bounds" key must be present and must parse to at least four numbers, or the
        // indexing below fails.
        float[] f = Utility.parseFloatArray((String) properties.get("bounds"));

        // Each edge is truncated separately and the size is taken from the difference, so the
        // stored edges match the truncated edge coordinates.
        int x = (int) (f[0] + position.posX);
        int y = (int) (f[1] + position.posY);
        int w = (int) (f[2] + position.posX) - x;
        int h = (int) (f[3] + position.posY) - y;
        this.bounds = new Rect(x, y, w, h);
        this.settings = settings;

        nodeConfig = new NodeConfiguration(properties, settings, position);
        // camPosition is what activate tests to decide whether a transition starts, so clearing it
        // here means that decision rests on forceReposition or a later assignment.
        nodeConfig.camPosition = null;

        lerpFactor = nodeConfig.lerp;

        // A missing key falls back to "playerCollision", giving 1.
        String activateBy = (String) settings.getOrDefault("activateBy", "playerCollision");
        switch (activateBy) {
            case "cameraCollision":
                this.activateBy = 0;
                break;
            case "cameraLeftCollision":
                this.activateBy = 2;
                break;
            case "cameraRightCollision":
                this.activateBy = 3;
                break;
            case "cameraTopCollision":
                this.activateBy = 4;
                break;
            case "cameraBottomCollision":
                this.activateBy = 5;
                break;
            case "playerAction":
                this.activateBy = 6;
                break;
            case "playerCollision":
                this.activateBy = 1;
                break;
            default:
                break;
        }
        this.position = position;           //position at which cam node was created

        targetCenter = new Point();         //camRect is forced to fit this point
        this.nodeName = nodeName;
    }

    public static void clearStatics() {

    }

    /**
     * The order matches the cases in scrollByFunction, so index n names the function that
     * scrollFunction n runs.
     */
    public static final String[] scrollFunctionNames = new String[]{"scrollOnGround", "scrollAlways", "scrollOutSideLimits", "centerCamWithGround"};

    /**
     * Builds a 600 by 600 zone around p that copies the live config of the current node, so
     * CameraController must already have a current node with a currentConfig. Because the edges
     * are truncated first, p.posX 10.7 gives left -289 and right 310, a width of 599.
     */
    public CamNode(String nodeName, Point p) {
        this.bounds = new Rect((int) (p.posX - 300), (int) (p.posY - 300), (int) (p.posX + 300) - (int) (p.posX - 300), (int) (p.posY + 300) - (int) (p.posY - 300));
        nodeConfig = new NodeConfiguration(CameraController.getCurrentNode().currentConfig);

        // -999 marks an unset value; the offsets fall back to centring horizontally and placing
        // the target 70% down the view.
        if (nodeConfig.offsetX == -999) {
            nodeConfig.offsetX = 0.5f;
        }

        if (nodeConfig.offsetY == -999) {
            nodeConfig.offsetY = 0.7f;
        }
        nodeConfig.applyScreenLimits();
        // Starting camPosition at the camera's present top-left lets a transition on activation
        // start from where the view already is.
        nodeConfig.camPosition = new Point(CameraController.getLeft(), CameraController.getTopEdge(), p.posZ);
        lerpFactor = nodeConfig.lerp;
        activateBy = 1;
        position = p;                   //position at which cam node was created
        targetCenter = new Point();         //camRect is forced to fit this point
        this.nodeName = nodeName;
    }

    /**
     * Blends cameraRect from transitionStartRect toward a destination rect whose top-left is
     * camPosition, width screenWidth/scale and height set by the fixed aspect ratio. For example,
     * screenWidth 1280 and scale 2 give width 640, and a 16:9 ratio gives height 360.
     */
    public void updateZoom() {
        float w = GameManager.screenWidth / currentConfig.scale;
        float h = w / screenAspectRatio;
        Rect r = new Rect(currentConfig.camPosition.posX, currentConfig.camPosition.posY, w, h);

        // With alternate tracking the target is moved to the centre of the destination; otherwise
        // each unlocked axis takes the position scrollByFunction already gave cameraRect, so only
        // locked axes head to camPosition.
        if (CameraController.useAlternateTracking) {
            targetPosition.posX = r.getCenterX();
            targetPosition.posY = r.getCenterY();
        } else {
            if (currentConfig.lockX != 1) {
                r.setX(cameraRect.getDrawX());
            }
            if (currentConfig.lockY != 1) {
                r.setY(cameraRect.getDrawY());
            }
        }

        // Progress starts at 0 and keeps 97% of the remaining gap per call, so it comes within
        // 0.02 of 1 after about 129 calls; the check runs before this call's step.
        if (Math.abs(transitionProgress - 1) < 0.02f) {
            isTransitioning = false;
        }
        // The rect uses the progress from before this call's step, so the first frame after
        // setTransition shows transitionStartRect exactly.
        cameraRect.setX(Utility.lerp(transitionStartRect.getDrawX(), r.getDrawX(), transitionProgress));
        cameraRect.setY(Utility.lerp(transitionStartRect.getDrawY(), r.getDrawY(), transitionProgress));
        cameraRect.setWidth(Utility.lerp(transitionStartRect.getDrawWidth(), r.getDrawWidth(), transitionProgress));
        cameraRect.setHeight(Utility.lerp(transitionStartRect.getDrawHeight(), r.getDrawHeight(), transitionProgress));

        transitionProgress = Utility.lerp(transitionProgress, 1, 0.03f);

        // Saving the blended rect as the previous rect lets the next frame without a transition
        // lerp on from it.
        previousCameraRect.copyFrom(cameraRect);
        currentZoom = currentConfig.scale;
    }

    /**
     * updateCamera is responsible for calculating all coordinates depending for the camera view
     */
    public void updateCamera() {
        // While frozen nothing is rebound or moved, and the rect stays where it was.
        if (CameraController.isFrozen()) {
            return;
        }

        // The helpers below all read these instance fields, so they must be bound before
        // scrollByFunction runs.
        currentConfig = CameraController.debugConfig;
        cameraRect = CameraController.cameraRect;
        previousCameraRect = CameraController.previousRect;
        targetPosition = CameraController.target.position;

//----------------------- UPDATE BOUNDS -----------------------
        scrollByFunction();//to scroll the focus of camera to targetPosition(player)
        cameraRect.updateBounds();
        // Once the zoom has settled the size follows scale directly; otherwise it uses a value 30%
        // of the way from currentZoom to scale, e.g. currentZoom 1 and scale 2 give 1.3 and a
        // width of 1280/1.3 ≈ 985. Here currentZoom changes only when it is within 0.001; it is
        // recomputed from the width when the method runs to its end.
        if (currentZoom == currentConfig.scale) {
            cameraRect.setWidthRaw(GameManager.screenWidth / currentConfig.scale);
            cameraRect.setHeightRaw(GameManager.screenHeight / currentConfig.scale);
            cameraRect.updateBounds();
        } else {
            cameraRect.setWidthRaw(GameManager.screenWidth / Utility.lerp(currentZoom, currentConfig.scale, 0.3f));
            cameraRect.setHeightRaw(GameManager.screenHeight / Utility.lerp(currentZoom, currentConfig.scale, 0.3f));
            cameraRect.updateBounds();
            currentZoom = Math.abs(currentZoom - currentConfig.scale) < 0.001f ? currentConfig.scale : currentZoom;
        }
        // When the anchored view can no longer hold the target even at scaleMax, the size and
        // position stay those of the previous frame.
        if (isAnchorActive()) {
            cameraRect.setWidthRaw(previousCameraRect.getDrawWidth());
            cameraRect.setHeightRaw(previousCameraRect.getDrawHeight());
            cameraRect.updateBounds();
            cameraRect.copyFrom(previousCameraRect);
        } else {

//----------------------- CAM ON TRANSITION -----------------------
            if (isTransitioning) { //blend from the previous rect to the current one
                updateZoom();
                cameraRect.updateBounds();
                return;
            }

//----------------------- CAM MOVEMENT BASED ON ENTITY -----------------------
            lerpFactor = currentConfig.scrollFunction == 2 ? Utility.lerp(lerpFactor, 1, 0.005f) : currentConfig.lerp;
            cameraRect.setXRaw(Utility.lerp(previousCameraRect.getDrawX(), cameraRect.getDrawX(), currentConfig.lerp));
            cameraRect.setYRaw(Utility.lerp(previousCameraRect.getDrawY(), cameraRect.getDrawY(), lerpFactor));
            cameraRect.updateBounds();
            cameraRect.setWidthRaw(Utility.lerp(previousCameraRect.getDrawWidth(), cameraRect.getDrawWidth(), currentConfig.lerp));
            cameraRect.setHeightRaw(Utility.lerp(previousCameraRect.getDrawHeight(), cameraRect.getDrawHeight(), currentConfig.lerp));
            cameraRect.updateBounds();

        }

///----------------------- LOCKING X AND Y -----------------------
        if (!CameraController.targetOutOfView) {
            return;
        }

        if (currentConfig.lockX == 1 || currentConfig.lockY == 1) {
            updateLockCountdown();
            cameraRect.updateBounds();
        }


        // The anchored edge is copied from the previous rect: case 0 keeps its top, 1 its right, 2
        // its bottom, 3 its left, and the opposite edge follows from the new size.
        switch (anchorDirection) {
            case 0:
                cameraRect.setYRaw(previousCameraRect.getDrawY());
                break;
            case 1:
                cameraRect.setXRaw(previousCameraRect.getRight() - cameraRect.getDrawWidth());
                break;
            case 2:
                cameraRect.setYRaw(previousCameraRect.getBottom() - cameraRect.getDrawHeight());
                break;
            case 3:
                cameraRect.setXRaw(previousCameraRect.getDrawX());
        }

        updateLockState();
        cameraRect.updateBounds();

        previousCameraRect.copyFrom(cameraRect);
        // Zoom is recomputed from the final width and floored at scaleMax, e.g. width 1600 on a
        // 1280 screen gives 0.8, which becomes 1 if scaleMax is 1.
        currentZoom = (float) GameManager.screenWidth / cameraRect.getDrawWidth();
        currentZoom = currentZoom < currentConfig.scaleMax ? currentConfig.scaleMax : currentZoom;

    }

    /**
     * Takes the y on ownerPolygon at the target's x that is closest to the target's y, then
     * centres the view so that ground sits at the getOffsetYBottom fraction of the height. For
     * example, y 1000, fraction 0.8 and height 720 give a centre of 784, putting the top at 424
     * and the ground 80% down. loadCollisionPoly must have run first. Outside the map's vertical
     * bounds the centre stays where scrollByFunction put it.
     */
    public final void adjustForPolygon() {
        float y = Utility.closestValue(ownerPolygon.getYRange(targetPosition.posX), targetPosition.posY);
        if (y > PolygonMap.getInstance().mapBounds.top && y < PolygonMap.getInstance().mapBounds.bottom) {
            targetCenter.posY = (float) (y + (0.5 - currentConfig.getOffsetYBottom()) * CameraController.getHeight());
        }
    }

    /**
     * The isDisposing guard stops re-entry while the release calls run. Every object is passed to
     * its release, clearDirty or unlock call and then nulled, so the node cannot be updated
     * afterwards. After updateCamera has run, cameraRect and previousCameraRect are the
     * controller's shared rects, and they are released along with the rest.
     */
    public void dispose() {
        if (isDisposing) {
            return;
        }

        isDisposing = true;
        if (nodeConfig != null) {
            nodeConfig.release();
        }
        nodeConfig = null;
        if (currentConfig != null) {
            currentConfig.release();
        }
        currentConfig = null;
        if (bounds != null) {
            bounds.clearDirty();
        }
        bounds = null;
        if (position != null) {
            position.unlock();
        }
        position = null;
        if (ownerPolygon != null) {
            ownerPolygon._deallocateClass();
        }
        ownerPolygon = null;
        settings = null;
        if (previousCameraRect != null) {
            previousCameraRect.clearDirty();
        }
        previousCameraRect = null;
        if (cameraRect != null) {
            cameraRect.clearDirty();
        }
        cameraRect = null;
        if (lastRect != null) {
            lastRect.clearDirty();
        }
        lastRect = null;
        if (targetCenter != null) {
            targetCenter.unlock();
        }
        targetCenter = null;
        if (targetPosition != null) {
            targetPosition.unlock();
        }
        targetPosition = null;
        if (transitionStartRect != null) {
            transitionStartRect.clearDirty();
        }
        transitionStartRect = null;
        if (paintPoint != null) {
            paintPoint.unlock();
        }
        paintPoint = null;

        isDisposing = false;
    }

    /**
     * A null previous means this is the first node: it is validated, a new shared config is copied
     * from nodeConfig, and a new camera rect is built at camPosition and sized by scale. Otherwise
     * the existing shared config is overwritten, and zoom, previous rect and offsets are carried
     * over from the old node so motion continues. Only that second path calls setCurrentNode.
     */
    public void activate(CamNode previous) {
        if (previous == null) {
            if (!isValidPrimeNode()) {
                // Only shows an error; activation carries on with the incomplete configuration.
                GameError.showError(nodeName + " should be primeNode!!!");
            }
            CameraController.debugConfig = new NodeConfiguration(nodeConfig);
            CameraController.cameraRect = new Rect(CameraController.debugConfig.camPosition.posX, CameraController.debugConfig.camPosition.posY, (float) GameManager.screenWidth / CameraController.debugConfig.scale, (float) GameManager.screenHeight / CameraController.debugConfig.scale);
            isTransitioning = nodeConfig.camPosition != null;
        } else {
            CameraController.debugConfig.copyFrom(nodeConfig);
            currentZoom = previous.currentZoom;
            CameraController.setCurrentNode(this);                  //activate the CamNode
            isTransitioning = nodeConfig.camPosition != null;      //if the camposition is given then set to true
            previousCameraRect = previous.previousCameraRect;
            Debug.logWarning("Name "+this.nodeName);
            Debug.logWarning("prevCamera "+previous.previousCameraRect);
            Debug.logWarning("Camera Controller prevCamera "+CameraController.previousRect);
            offsetX = previous.offsetX;
            offsetY = previous.offsetY;
        }
        lerpFactor = nodeConfig.lerp;

        if (isTransitioning || forceReposition) {//if it is true then move from previous camera rect to current camera rect
            // A clone is used so that later writes to the shared cameraRect do not move the
            // blend's starting point.
            setTransition(CameraController.cameraRect.clone());
        }
        applyPlayerFlags();
        activationCount++;
    }

    /**
     * Copies the two trap flags onto the player as auto-scroll and camera clamp each time the node
     * activates; with no player it does nothing.
     */
    public final void applyPlayerFlags() {
        Player player = ViewGamePlay.player;
        if (player == null) {
            return;
        }

        if (nodeConfig.isTrapPlayerX) {
            player.setAutoScroll(true);
        } else {
            player.setAutoScroll(false);
        }
        if (nodeConfig.isTrapPlayerY) {
            ViewGamePlay.player.setCameraClamp(true);
        } else {
            ViewGamePlay.player.setCameraClamp(false);
        }
    }

    /**
     * Once a lock is on and its delay has run out, a target within 50 units of a locked edge makes
     * a rect that grows away from the fixed opposite edge to include the target plus 50, keeping
     * the screen aspect ratio. For example, top 0 and target y 760 give height 810 and, at 16:9,
     * width 1440, so t = 1280/1440 ≈ 0.889.
     */
    public final void updateLockState() {
        if (currentConfig.scaleMax == -999) { //check if anchoring is possible.
            return;
        }
        if (currentConfig.lockDelay > 0) {
            return;
        }

        Rect adjustedRect = cameraRect.clone();

        // A target near the top grows the rect upward, so the bottom is what stays fixed and the
        // direction is 2.
        if (currentConfig.lockY == 1) {
            if (targetPosition.posY < cameraRect.getDrawY() + 50) {
                adjustedRect.setHeightRaw((cameraRect.getBottom() - targetPosition.posY) + 50);
                adjustedRect.setWidthRaw(screenAspectRatio * adjustedRect.getDrawHeight());
                adjustedRect.setYRaw(targetPosition.posY - 50);
                anchorDirection = 2;
                anchorPosition = cameraRect.getBottom();
            } else if (targetPosition.posY > cameraRect.getBottom() - 50) {
                adjustedRect.setHeightRaw(targetPosition.posY + 50 - adjustedRect.getTop());
                adjustedRect.setWidthRaw(screenAspectRatio * adjustedRect.getDrawHeight());
                anchorDirection = 0;
                anchorPosition = cameraRect.getTop();
            }
        }
        // The X checks run after Y, so when both fire, the size and direction from X win.
        if (currentConfig.lockX == 1) {
            if (targetPosition.posX < cameraRect.getLeft() + 50) {
                adjustedRect.setWidthRaw((cameraRect.getRight() - targetPosition.posX) + 50);
                adjustedRect.setHeightRaw(adjustedRect.getDrawWidth() / screenAspectRatio);
                adjustedRect.setXRaw(targetPosition.posX - 50);
                anchorDirection = 1;
                anchorPosition = cameraRect.getRight();
            } else if (targetPosition.posX > cameraRect.getRight() - 50) {
                adjustedRect.setWidthRaw(targetPosition.posX + 50 - adjustedRect.getLeft());
                adjustedRect.setHeightRaw(adjustedRect.getDrawWidth() / screenAspectRatio);
                anchorDirection = 3;
                anchorPosition = cameraRect.getLeft();
            }
        }

        float t = (float) GameManager.screenWidth / adjustedRect.getDrawWidth();
        // The wider rect is used only while its zoom stays above scaleMax, e.g. 0.889 against a
        // scaleMax of 0.5.
        if (t > currentConfig.scaleMax) {
            cameraRect.copyFrom(adjustedRect);
        }
        // Once the required zoom is back at the configured scale, the anchor is released.
        if (Math.abs(t - currentConfig.scale) < 0.001f) {
            anchorDirection = -1;
        }
        if (currentConfig.lockX == -1 && currentConfig.lockY == -1 || currentConfig.scaleMax == -999) {
            anchorDirection = -1;
        }
    }

    /**
     * previous must not be null. Nothing happens if previous is this node, if previous refuses
     * through canActivate, or if this node has reached maxActivation (-999 means no limit).
     * onLeave runs before activate, so the old node can remove itself and reset its own state
     * before this node takes over.
     */
    public void tryActivate(CamNode previous) {
        isTouched = true;
        if (previous.equals(this) || !previous.canActivate()) {
            return;
        }
        if (nodeConfig.maxActivation != -999 && activationCount >= nodeConfig.maxActivation) {
            return;
        }
        previous.onLeave(this);
        activate(previous);
    }

    public void resetTouched() {
        isTouched = false;
    }

    public void onEvent() {
    }

    /**
     * Asked of the node being left, not of the one being entered; it returns true for every
     * CamNode.
     */
    public boolean canActivate() {
        return true;
    }

    /**
     * Once the limit is reached a node without keepAlive is removed from the controller; the
     * lerpFactor it zeroes is set again by activate when the node returns.
     */
    public void onLeave(CamNode nextNode) {
        if (nodeConfig.maxActivation != -999 && activationCount >= nodeConfig.maxActivation && !nodeConfig.keepAlive) {
            CameraController.removeNode(this);
        }
        lerpFactor = 0;

    }

    /**
     * Starts a smooth transition from the given rect
     */
    public void setTransition(Rect q) {
        // transitionProgress is static, so starting a transition restarts the blend for whichever
        // node is updating.
        isTransitioning = true;
        transitionProgress = 0;
        transitionStartRect = q;
    }

    /**
     * With activateBy 0 the box must strictly overlap bounds; every other mode tests the point
     * strictly inside bounds. Touching edges never count, e.g. a box whose right edge equals
     * bounds' left does not match.
     */
    public boolean containsPoint(Rect box, Point p) {
        if (activateBy == 0) {
            return (box.getLeft() < bounds.getRight() && (box.getRight() > bounds.getLeft() && box.getTop() < bounds.getBottom() && box.getBottom() > bounds.getTop()));
        }
        return p.posX > bounds.getLeft() && p.posX < bounds.getRight() && p.posY > bounds.getTop() && p.posY < bounds.getBottom();
    }

    /**
     * True when, at the scaleMax zoom, the distance from the anchored edge to the target plus the
     * 50-unit margin no longer fits. For example screenHeight 720 and scaleMax 0.5 allow 1440
     * vertically.
     */
    public final boolean isAnchorActive() { //checks whether the anchored camera can no longer keep the target in view at its zoom limit
        if (anchorDirection == -1) {
            return false;
        }
        // When scaleMax and scale are within 0.01 there is no room to zoom out, so anchoring is
        // never reported.
        if (Math.abs(currentConfig.scaleMax - currentConfig.scale) < 0.01f) {
            return false;
        }

        // Each case compares the span from the kept edge to the target, plus the 50-unit margin,
        // with the largest span visible at scaleMax on that axis.
        switch (anchorDirection) {
            case 0:
                if (targetPosition.posY - previousCameraRect.getTop() + 50 > (float) GameManager.screenHeight / currentConfig.scaleMax) {
                    return true;
                }
                break;
            case 1:
                if (previousCameraRect.getRight() - targetPosition.posX + 50 > (float) GameManager.screenWidth / currentConfig.scaleMax) {
                    return true;
                }
                break;
            case 2:
                if (previousCameraRect.getBottom() - targetPosition.posY + 50 > (float) GameManager.screenHeight / currentConfig.scaleMax) {
                    return true;
                }
                break;
            case 3:
                if (targetPosition.posX - previousCameraRect.getLeft() + 50 > (float) GameManager.screenWidth / currentConfig.scaleMax) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Collects one line for each required value still unset (null camPosition, -999 for numbers, 0
     * for the locks), logs them all together, and returns true only when none are missing;
     * activate calls it for the first node.
     */
    public boolean isValidPrimeNode() {
        String valid = "";
        if (nodeConfig.camPosition == null) {
            valid += "[*]Cam Rect is missing\n";
        }
        if (nodeConfig.offsetX == -999) {
            valid += "[*]offsetX is missing\n";
        }
        if (nodeConfig.offsetY == -999) {
            valid += "[*]offsetY is missing\n";
        }
        if (nodeConfig.lockX == 0) {
            valid += "[*]lockScrollX is missing\n";
        }
        if (nodeConfig.lockY == 0) {
            valid += "[*]lockScrollY is missing\n";
        }
        if (nodeConfig.scrollFunction == -999) {
            valid += "[*]scrollFunction is missing\n";
        }
        if (nodeConfig.lerp == -999) {
            valid += "[*]lerp is missing\n";
        }
        if (!nodeConfig.ignoreLimits) {

        }

        if (valid.equals("")) {
            return true;
        } else {
            Debug.logWarning("CamNode " + nodeName + " is not primeNode for following reasons" + "\n" + valid);
            return false;
        }
    }

    /**
     * lockDelay drops by one on each call, and nothing is pinned until it reaches 0. After that,
     * each locked axis is held at the previous rect's position. The count lives in currentConfig,
     * the shared copy, so nodeConfig keeps its starting value.
     */
    public final void updateLockCountdown() {

        if (currentConfig.lockDelay > 0) {
            currentConfig.lockDelay -= 1;
            return;
        }
        if (currentConfig.lockX == 1) {
            cameraRect.setX(previousCameraRect.getDrawX());
        }
        if (currentConfig.lockY == 1) {
            cameraRect.setY(previousCameraRect.getDrawY());
        }
    }

    /**
     * The "belongsTo" setting names the polygon entity; this must run before centerCamWithGround,
     * since adjustForPolygon reads ownerPolygon.
     */
    public void loadCollisionPoly() {
        String polyId = (String) settings.get("belongsTo");
        this.ownerPolygon = (CollisionPoly) (Entity) PolygonMap.namedEntities.get(polyId);
    }

    /**
     * For the current node it draws the dead-zone limits from scrollOutSideLimits around the view
     * centre, a line from the player up to topOffset, and the lock countdown; every node draws its
     * bounds, in a different colour when current, and its config at bounds' top-left through the
     * reused paintPoint. Exceptions are caught and logged so a failing debug draw does not end the
     * frame.
     */
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point camPos) {
        try {
            if (CameraController.currentNode.equals(this)) {
                Bitmap.drawRotatedLine(polygonSpriteBatch, CameraController.getLeft(), CameraController.getCenterY() - topLimit, 0, cameraRect.getDrawWidth(), camPos, 255, 100, 0);
                Bitmap.drawRotatedLine(polygonSpriteBatch, CameraController.getLeft(), CameraController.getCenterY() + bottomLimit, 0, cameraRect.getDrawWidth(), camPos, 0, 255, 100);
                Bitmap.drawLineDefault(polygonSpriteBatch, CameraController.getLeft(), CameraController.getCenterY(), 0, 2500, camPos);
                Bitmap.drawRotatedLine(polygonSpriteBatch, CameraController.getCenterX(), CameraController.getCenterY(), 90, topLimit, camPos, 255, 100, 0);
                Bitmap.drawRotatedLine(polygonSpriteBatch, CameraController.getCenterX(), CameraController.getCenterY(), 270, bottomLimit, camPos, 0, 255, 100);
                Bitmap.drawRotatedLine(polygonSpriteBatch, ViewGamePlay.player.position.posX, CameraController.getCenterY(), 90, CameraController.getCenterY() - topOffset, camPos, 0, 0, 255);
            }
            if (CameraController.currentNode.equals(this)) {
                Bitmap.drawPixelRect(polygonSpriteBatch, bounds.getDrawX() - camPos.posX, bounds.getDrawY() - camPos.posY, bounds.getDrawWidth(), bounds.getDrawHeight(), 0, 255, 0, 150);
            } else {
                Bitmap.drawPixelRect(polygonSpriteBatch, bounds.getDrawX() - camPos.posX, bounds.getDrawY() - camPos.posY, bounds.getDrawWidth(), bounds.getDrawHeight(), 128, 128, 128, 100);
            }
            paintPoint.posX = bounds.getLeft();
            paintPoint.posY = bounds.getTop();
            nodeConfig.paintDebug(polygonSpriteBatch, camPos, paintPoint);

            if (CameraController.currentNode.equals(this)) {
                if ((currentConfig.lockX == 1 || currentConfig.lockY == 1) && currentConfig.lockDelay > 0)
                    Bitmap.drawTextColor(polygonSpriteBatch, "Locking in " + (currentConfig.lockDelay / 60), bounds.getDrawX() - camPos.posX, (position.posY) - camPos.posY, 255, 255, 255, 255);
            }
        } catch (Exception e) {
            Debug.logWarning("Exception in CamNode paint :)");
        }
    }

    /**
     * Only in debug mode, it labels the anchored side at a fixed screen spot, with the left and
     * right labels rotated.
     */
    public void paintAnchorText(PolygonSpriteBatch polygonSpriteBatch) {
        if (!CameraController.debugMode) {
            return;
        }
        switch (anchorDirection) {
            case 0:
                Bitmap.drawTextRaw(polygonSpriteBatch, "ANCHORED", 350, 0, 255, 0, 0, 150);
                break;
            case 1:
                Bitmap.gameFont.drawColoredRotated("ANCHORED", polygonSpriteBatch, 800, 200, 255, 0, 0, 150, 1, 0, 0, 270);
                break;
            case 2:
                Bitmap.drawTextRaw(polygonSpriteBatch, "ANCHORED", 350, 450, 255, 0, 0, 150);
                break;
            case 3:
                Bitmap.gameFont.drawColoredRotated("ANCHORED", polygonSpriteBatch, 0, 200, 255, 0, 0, 150, 1, 0, 0, 90);
        }
    }
    /**
     * Only keepAlive nodes are reset, so the others stay at their activation limit.
     */
    public void resetActivationCount() {
        if (nodeConfig.keepAlive) {
            activationCount = 0;
        }
    }

    @Override
    public String toString() {
        return nodeName;
    }


    /**
     * Moves the centre ahead of the target by width*(0.5-offsetX) in the facing direction, easing
     * toward that goal. For example, width 1280, offsetX 0.3 and facing 1 give a goal of 256, and
     * factor 0.02 moves it from 0 to 5.12 in one frame. ID 11 changes only when horizontal speed
     * exceeds 2, IDs 3001 and 9991 use the opposite sign, and any other ID drops the offset at
     * once.
     */
    public final void updateHorizontalOffset() {
        Entity target = CameraController.target;
        switch (target.ID) {
            case 11:
                if (Math.abs(ViewGamePlay.player.velocity.posX) > 2) {
                    offsetX = Utility.lerp(offsetX, ViewGamePlay.player.facingDirection * cameraRect.getDrawWidth() * (0.5f - currentConfig.offsetX), 0.02f);
                }
                break;
            case 3001:
                offsetX = Utility.lerp(offsetX, -target.gameObject.facingDirection * cameraRect.getDrawWidth() * (0.5f - currentConfig.offsetX), 0.01f);
                break;
            case 9991:
                offsetX = Utility.lerp(offsetX, -ViewGamePlay.player.facingDirection * cameraRect.getDrawWidth() * (0.5f - currentConfig.offsetX), 0.01f);
                break;
            default:
                offsetX = 0;
                break;
        }

        targetCenter.posX = targetPosition.posX + offsetX;
    }

    public final void updateVerticalOffset() {
        // height*(0.5-offsetY) sets where the target sits vertically, e.g. height 720 and offsetY
        // 0.7 give -144, so the top is 504 above the target and the target sits 70% down.
        offsetY = cameraRect.getDrawHeight() * (0.5f - currentConfig.offsetY);
        switch (CameraController.target.ID) {
            case 11:
                targetCenter.posY = targetPosition.posY + offsetY;
                break;
            case 3001:
            case 9991:
                targetCenter.posY = targetPosition.posY + offsetY;
                break;
            default:
                targetCenter.posY = targetPosition.posY;


        }
    }

    /**
     * The centre starts at the rect's current centre, so an axis that a scroll function leaves
     * alone keeps its position. An unknown scrollFunction logs a warning every frame and leaves
     * the rect where it is.
     */
    public void scrollByFunction() {
        targetCenter.posX = Utility.average(cameraRect.getLeft(), (cameraRect.getRight()));
        targetCenter.posY = Utility.average(cameraRect.getTop(), (cameraRect.getBottom()));

        switch (currentConfig.scrollFunction) {
            case 0:
                scrollOnGround();
                break;
            case 1:
                scrollAlways();
                break;
            case 2:
                scrollOutSideLimits();
                break;
            case 3:
                centerCamWithGround();
                break;
            default:
                DebugScreenDisplay.addValue("CameraController", "Scroll function is absent for CamNode " + nodeName);
                Debug.logWarning("Scroll function is absent for CamNode " + nodeName);
        }

    }

    /**
     * Horizontal lead always applies, but vertical following happens only while the player is on
     * the ground, so the view holds its height during jumps.
     */
    public final void scrollOnGround() {
        updateHorizontalOffset();
        if (ViewGamePlay.player.isOnGround) {
            updateVerticalOffset();
        }

        clampToLimits();
        cameraRect.setX(targetCenter.posX - cameraRect.getDrawWidth() / 2);
        cameraRect.setY(targetCenter.posY - cameraRect.getDrawHeight() / 2);
    }

    /**
     * The lock flags come from nodeConfig and the limits from currentConfig. For example, width
     * 1280, hardLimitLeft 0 and centre 500 put the left edge at -140, so the centre moves to 640.
     * If the view is wider than the limits, the left limit wins, and vertically the bottom limit
     * wins because it is checked first.
     */
    public final void clampToLimits() {
        if (nodeConfig.lockX != 1) {
            if (targetCenter.posX - cameraRect.getDrawWidth() / 2 <= currentConfig.hardLimitLeft) {
                targetCenter.posX = currentConfig.hardLimitLeft + cameraRect.getDrawWidth() / 2;
            } else if (targetCenter.posX + cameraRect.getDrawWidth() / 2 >= currentConfig.hardLimitRight) {
                targetCenter.posX = currentConfig.hardLimitRight - cameraRect.getDrawWidth() / 2;

            }
        }

        if (nodeConfig.lockY != 1) {
            if (targetCenter.posY + cameraRect.getDrawHeight() / 2 >= currentConfig.hardLimitBottom) {
                targetCenter.posY = currentConfig.hardLimitBottom - cameraRect.getDrawHeight() / 2;
            } else if (targetCenter.posY - cameraRect.getDrawHeight() / 2 <= currentConfig.hardLimitTop) {
                targetCenter.posY = currentConfig.hardLimitTop + cameraRect.getDrawHeight() / 2;
            }
        }
    }

    /**
     * Same as scrollOnGround, except the vertical follow runs whenever Y is not locked, whether or
     * not the player is on the ground.
     */
    public void scrollAlways() {
        updateHorizontalOffset();
        if (currentConfig.lockY != 1) {
            updateVerticalOffset();
        }
        clampToLimits();
        cameraRect.setX(targetCenter.posX - cameraRect.getDrawWidth() / 2);
        cameraRect.setY(targetCenter.posY - cameraRect.getDrawHeight() / 2);
    }

    /**
     * Dead zone: the centre moves vertically only when the player's top rises more than topLimit
     * above it or the player's bottom falls more than bottomLimit below it, and then by just the
     * excess. For example, height 720 and bottom offset 0.8 give bottomLimit 216, so a bottom 250
     * below the centre moves it down 34. The bottom is checked first.
     */
    public void scrollOutSideLimits() {
        updateHorizontalOffset();
        topLimit = Math.abs(0.5f - currentConfig.getOffsetYTop()) * cameraRect.getDrawHeight();
        bottomLimit = Math.abs(0.5f - currentConfig.getOffsetYBottom()) * cameraRect.getDrawHeight();
        topDistance = targetCenter.posY - ViewGamePlay.player.top;
        bottomDistance = ViewGamePlay.player.bottom - targetCenter.posY;


        float t1 = topDistance - topLimit;
        float t2 = bottomDistance - bottomLimit;

        if (t2 >= 0) {
            targetCenter.posY = targetCenter.posY + t2;
        } else if (t1 >= 0) {
            targetCenter.posY = targetCenter.posY - t1;
        }

        clampToLimits();
        cameraRect.setX(targetCenter.posX - cameraRect.getDrawWidth() / 2);
        cameraRect.setY(targetCenter.posY - cameraRect.getDrawHeight() / 2);
    }

    /**
     * Vertical placement comes from the ground polygon, and unlike the other scroll functions no
     * hard limits are applied.
     */
    public final void centerCamWithGround() {
        updateHorizontalOffset();
        adjustForPolygon();

        cameraRect.setX(targetCenter.posX - cameraRect.getDrawWidth() / 2);
        cameraRect.setY(targetCenter.posY - cameraRect.getDrawHeight() / 2);
    }
}
