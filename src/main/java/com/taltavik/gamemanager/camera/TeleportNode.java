package com.taltavik.gamemanager.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Interactables.Door;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.screenanimation.ScreenAnim;
import com.taltavik.newgameproject.screenanimation.ScreenAnimFruits;
import com.taltavik.newgameproject.screenanimation.ScreenAnimImageRotate;
import com.taltavik.newgameproject.screens.ScreenBonusMessage;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.newgameproject.views.ViewWorldSelect;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * TeleportNode - A special camera node used to teleport the player to a specific location.
 * 
 * <p>TeleportNode handles:
 * <ul>
 * <li>Teleporting the player to a specified spawn point</li>
 * <li>Displaying transition animations (fruits or image rotation)</li>
 * <li>Secret level timer handling and its end messages</li>
 * </ul>
 * 
 * @see CamNode
 */
public class TeleportNode extends CamNode {

    /** Flag to prevent recursive dispose calls */
    public boolean disposing = false;
    
    // ================== State Constants ==================
    /** State: Waiting for the animation to reach its fade-in state */
    private static final byte PHASE_IDLE = 0;
    /** State: Teleporting the player */
    private static final byte PHASE_TELEPORT_NOW = 1;
    /** State: Finishing transition */
    private static final byte PHASE_TELEPORT_FINISH = 2;
    /** State: Waiting for timed event to complete */
    private static final byte PHASE_WAIT_FOR_TIMED_EVENT_TO_COMPLETE = 3;
    
    // ================== Animation Assets ==================
    /** Fruits transition animation */
    public ScreenAnim fruitsAnim;
    /** Image rotation transition animation */
    public ScreenAnim imageRotateAnim;

    /** Spawn destination point */
    public Point spawnPoint;
    /** Saved camera target position before teleport */
    public Point savedPoint;
    /** Reusable point for bounds calculations */
    public Point boundsPoint = new Point();

    /** Current animation being displayed */
    public ScreenAnim currentAnim;
    /** Time value, not read by this class */
    public float timeLimit = 3 * 1000.0f;
    public float elapsedTime;

    /** Current phase of the transition */
    public byte phase;
    /** Whether the previous node's configuration points to this node */
    public boolean isDirectEntry;

    /** Configuration values passed to the constructor */
    public DictionaryKeyValue configValues;
    /** Map info passed to the constructor */
    public EntityMapInfo mapInfo2;
    
    // ================== UI Overlays ==================
    /** Message shown when secret level times out */
    public TextBox timedOutBox;
    /** Message shown when player fails the secret level */
    public final TextBox lostBox;
    /** Better luck next time message */
    public TextBox luckBox;
    /** Whether to show the time's up message */
    public boolean showMessage;
    /** Facing direction applied to the player after teleport (0 keeps the current one) */
    public final int facingDirection;

    /**
     * Creates a new TeleportNode with the specified configuration.
     * 
     * @param nodeName Unique identifier for this node
     * @param position World position
     * @param values Node configuration values
     * @param memory Properties holding the spawn point and facing direction
     * @param mapInfo Level map information
     */
    public TeleportNode(String nodeName, Point position, DictionaryKeyValue values, DictionaryKeyValue memory, EntityMapInfo mapInfo) {
        super(nodeName, position, values, memory, mapInfo);
        // The font must be loaded before the text boxes below read BitmapCacher.gameFont.
        BitmapCacher.loadGameFont();
        nodeTypeId = 9993;
        this.configValues = values;
        this.mapInfo2 = mapInfo;

        timedOutBox = new TextBox(BitmapCacher.gameFont, 400, "TIMED OUT!", 1, 4, 1.8f, 200);
        lostBox = new TextBox(BitmapCacher.gameFont, 400, "YOU LOST!", 1, 4, 1.8f, 200);
        luckBox = new TextBox(BitmapCacher.gameFont, 600, "Better Luck Next Time.", 1, 4, 1.5f, 200);


        // ========= DEFAULT TELEPORT ANIMATION ===========
        fruitsAnim = new ScreenAnimFruits();
        imageRotateAnim = new ScreenAnimImageRotate();
        // This is only the initial choice. activate picks the animation again on each entry.
        if (nodeConfig.isBonusArea) {
            currentAnim = fruitsAnim;
        } else {
            currentAnim = imageRotateAnim;
        }

        // --- EXTRACT NEW SPAWN POINT ---
        // The stored Y is inverted, so it is flipped (-1f)
        spawnPoint = new Point();
        spawnPoint.posX = Float.parseFloat((String) memory.get("spawnX"));
        // Both spawnX and spawnY must be present in memory. A missing key makes parseFloat throw
        // and the node is never built.
        spawnPoint.posY = Float.parseFloat((String) memory.get("spawnY")) * -1.0f;
        // A missing facingDirection falls back to "0". A non-numeric value throws
        // NumberFormatException.
        facingDirection = Integer.parseInt((String) memory.getOrDefault("facingDirection","0"));
    }

    @Override
    public void updateCamera() {
        // The animation advances before the phase is dispatched, so each phase checks the state
        // the animation reached this frame.
        currentAnim.update();
        switch (phase) {
            case PHASE_IDLE:
                beginTransition();
                break;
            case PHASE_TELEPORT_NOW:
                teleportPlayer();
                break;
            case PHASE_TELEPORT_FINISH:
                finishTransition();
                break;
            case PHASE_WAIT_FOR_TIMED_EVENT_TO_COMPLETE:
                updateTimeLimit();
                break;
        }
    }

    /**
     * On view 523, the four named nodes zoom to worlds 1 to 4 once the last unlocked level is
     * above 1, 8, 15 or 22. Any other case falls through to normal activation.
     */
    public void checkWorldUnlock(CamNode newNode) {
        GameView currentView = GameManager.currentView;
        if (currentView != null) {
            if (currentView.viewId == 523) {
                switch (nodeName) {
                    case "TeleportNode":
                        if (LevelInfo.getLastLevelUnlocked() > 1) {
                            ViewWorldSelect.getInstance().startTeleportZoom(1);
                            return;
                        }
                        break;
                    case "TeleportNode.001":
                        if (LevelInfo.getLastLevelUnlocked() > 8) {
                            ViewWorldSelect.getInstance().startTeleportZoom(2);
                            return;
                        }
                        break;
                    case "TeleportNode.002":
                        if (LevelInfo.getLastLevelUnlocked() > 15) {
                            ViewWorldSelect.getInstance().startTeleportZoom(3);
                            return;
                        }
                        break;
                    case "TeleportNode.003":
                        if (LevelInfo.getLastLevelUnlocked() > 22) {
                            ViewWorldSelect.getInstance().startTeleportZoom(4);
                            return;
                        }
                        break;
                }
            }
        }

        super.tryActivate(newNode);
    }

    /**
     *
     * @return ScreenAnim currentAnim
     */

    public ScreenAnim getCurrentAnim() {
        return currentAnim;
    }

    /**
     * Checks if player is dead
     * @return true if playerdead
     */

    public final boolean isPlayerDead() {
        return ViewGamePlay.player.currentHP <= 0;
    }
    /** 
     * Resets the player's state after teleporting
     */

    public final void resetPlayerState() {
        ViewGamePlay.player.hide = false;
        ViewGamePlay.player.resetStateManager();
        ViewGamePlay.player.restoreGravity();
        ViewGamePlay.player.isInWater = false;
        ViewGamePlay.player.pathWay = null;
        ViewGamePlay.player.breakFromParent();
        ViewGamePlay.player.setDying(false);
        if (ViewGamePlay.player.hasMagnet) ViewGamePlay.player.magnet.setRemove(true);
        if (ViewGamePlay.player.hasGenie) ViewGamePlay.player.genie.setRemove(true);
    }

    /**
     * Set the current animation
     * 
     * @param anim Animation to play
     */
    public void setAnim(ScreenAnim anim) {
        // This also replaces imageRotateAnim, so later non-direct activations reuse the new
        // animation.
        this.imageRotateAnim = anim;
        currentAnim = imageRotateAnim;
    }
    /**
     * Finish transition
     */

    public final void finishTransition() {
        // State 3 ends the transition. The camera follows the player again, and from then on
        // canActivate lets other nodes take over.
        if (currentAnim.getState() == 3) {
            // set timer visible
            if (nodeConfig.timer != null) {
                nodeConfig.timer.setVisible(true);
            }
            CameraController.setTarget(ViewGamePlay.player);
            phase = PHASE_WAIT_FOR_TIMED_EVENT_TO_COMPLETE;
            currentAnim.dispose();
            CameraController.notifyTeleportEnded();
            Door.refreshDoorsIfVisible();
        }
        // The timer appears while the animation is in state 2, before it finishes.
        if (currentAnim.getState() == 2) {
            if (nodeConfig.timer != null) {
                nodeConfig.timer.setVisible(true);
            }
        }

    }

    /**
     * Begin transition
     */

    public final void beginTransition() {
        // The teleport waits until the animation reaches state 1, so the player moves while the
        // screen is covered.
        if (currentAnim.getState() == 1) {
            phase = PHASE_TELEPORT_NOW;
        }
        // Input is re-locked every frame while waiting. teleportPlayer is what releases it.
        ViewGamePlay.player.setInputLocked(true);
    }
    /**
     * Update time limit
     */

    public final void updateTimeLimit() {
        super.updateCamera();
        Entity timer = nodeConfig.timer;
        if (timer != null) {
            timer.updateEntity();

            // A timer running below zero or the player's death ends the secret level. A death
            // takes precedence over a timeout when picking the message.
            if (nodeConfig.timer.getRemainingTime() < 0 || isPlayerDead()) {
                nodeConfig.timer.stop();
                nodeConfig.timer.setVisible(false);
                // nodeConfig.node must be a TeleportNode when set, or this cast throws. The paired
                // node is the one that paints the message.
                if (nodeConfig.node != null) ((TeleportNode) nodeConfig.node).showMessage = true;
                if (isPlayerDead()) {
                    if (MusicManager.isPlaying()) MusicManager.fadeOutAndStop();
                    SoundManager.playSoundWithLoop(Constants.SOUND.BONUS_FAIL, false);
                    ViewGamePlay.setScreen(new ScreenBonusMessage(407, ViewGamePlay.getInstance(), "YOU LOST!", "Better Luck Next Time.", 2000));

                } else {
                    CameraController.setZoomWithSound(80, 10.0f, 2, true, 80);
                    SoundManager.playSoundWithLoop(Constants.SOUND.BONUS_FAIL, false);
                    ViewGamePlay.setScreen(new ScreenBonusMessage(407, ViewGamePlay.getInstance(), "TIMED OUT!", "Better Luck Next Time.", 2000));
                }
            }
        }
    }

    public final void teleportPlayer() {
        if (ViewWorldSelect.getInstance() != null) ViewWorldSelect.getInstance().activePointer = -999;
        // The move happens while the animation is in state 1. Once the camera is repositioned, the
        // animation is set to state 2.
        currentAnim.setState(1);
        ViewGamePlay.player.position.posX = spawnPoint.posX;
        ViewGamePlay.player.position.posY = spawnPoint.posY;
        ViewGamePlay.player.isCameraFrozen = false;
        if(facingDirection != 0) ViewGamePlay.player.facingDirection = facingDirection;
          
        // Animation, collision, bounds and children are refreshed right after the move, so they
        // use the spawn point rather than the old position.
        ViewGamePlay.player.animation.update();
        ViewGamePlay.player.collision.update();
        ViewGamePlay.player.updateObjectBounds();
        ViewGamePlay.player.updateChildren();
        ViewGamePlay.player.setInputLocked(false);
        showMessage = false;
        PlayerState.updateCarriedObject();
        // The carried object has just been moved with the player, so its grid entry is updated to
        // the new spot.
        if (PlayerState.carriedObject != null) PolygonMap.getInstance().updateGridFor(PlayerState.carriedObject);

        resetPlayerState();
        // Camera bounds shrink as scale grows. For example, screenWidth 800 with scale 2 gives a
        // width of 400.
        CameraController.cameraRect.setBounds(nodeConfig.camPosition.posX, nodeConfig.camPosition.posY, GameManager.screenWidth / nodeConfig.scale, GameManager.screenHeight / nodeConfig.scale);
        CameraController.debugConfig.scale = nodeConfig.scale;
        currentZoom = nodeConfig.scale;
        currentAnim.setState(2);
        // Direct entry means returning from the paired node, so the saved music resumes. Otherwise
        // entering a bonus area pauses it.
        if (isDirectEntry) {
            MusicManager.playWithFadeIn(0.5f, MusicManager.currentPath, -1);
            ViewGamePlay.player.onBonusAreaExit();
        } else if (nodeConfig.isBonusArea) {
            MusicManager.fadeOutAndPause();
            ViewGamePlay.player.onBonusAreaEnter();
        } else if (nodeConfig.isBossArea) {
        }
        ControllerManager.onTimeout();
        // Phase advances only after every step above, so teleportPlayer runs once per activation.
        phase = PHASE_TELEPORT_FINISH;
    }
    /**
     * Dispose
     */

    @Override
    public void dispose() {
        // The flag stops super.dispose from re-entering this method. It is cleared afterwards, and
        // the null checks make a later call harmless.
        if (disposing) return;
        disposing = true;

        if (savedPoint != null) savedPoint.unlock();
        savedPoint = null;
        if (spawnPoint != null) spawnPoint.unlock();
        spawnPoint = null;
        if (currentAnim != null) currentAnim.release();
        currentAnim = null;
        if (boundsPoint != null) boundsPoint.unlock();
        boundsPoint = null;
        super.dispose();
        disposing = false;
    }

    @Override
    public void activate(CamNode fromNode) {
        CameraController.debugConfig.copyFrom(nodeConfig); // CamNodeConfig
        // savedPoint
        savedPoint = new Point();
        savedPoint.posX = CameraController.target.position.posX;
        savedPoint.posY = CameraController.target.position.posY;
        phase = PHASE_IDLE;

        // fromNode must not be null. Entry is direct when the previous node's config names this
        // node.
        isDirectEntry = this.equals(fromNode.nodeConfig.node);
        if (isDirectEntry) {
            currentAnim = fruitsAnim;
            // Only a direct entry starts with the fruits animation in a delayed state.
            currentAnim.setStateDelayed(0, 2);
        } else {
            currentAnim = imageRotateAnim;
            currentAnim.setState(0);
        }

        CameraController.setCurrentNode(this);

        // A bonus area always uses the fruits animation, activates at most once, and pins scaleMax
        // to the current scale.
        if (nodeConfig.isBonusArea) {
            currentAnim = fruitsAnim;
            nodeConfig.maxActivation = 1;
            CameraController.debugConfig.scaleMax = CameraController.debugConfig.scale;
        }
        // Unless the config keeps the music, it fades out at the start of the transition.
        if (!nodeConfig.continueMusic) {
            MusicManager.startFadeOut(0.01f);
        }

        new Rect(nodeConfig.camPosition.posX, nodeConfig.camPosition.posY, GameManager.screenWidth * nodeConfig.scale, GameManager.screenHeight * nodeConfig.scale).getDrawWidth();
        float transitionSpeed = nodeConfig.lerp;
        elapsedTime = 0.0f;

        // Counted on every activation. Bonus areas set maxActivation to 1 above.
        activationCount++;
    }

    /**
     * Skips activation when the node is activated by type 6.
     */ 
    @Override
    public void tryActivate(CamNode toNode) {
        if (this.activateBy != 6) {
            super.tryActivate(toNode);
        }
    }

    @Override
    public boolean canActivate() {
        // Other nodes can take over only after the transition finished and the timed phase began.
        return phase == PHASE_WAIT_FOR_TIMED_EVENT_TO_COMPLETE;
    }

   

    @Override
    public void paintDebug(PolygonSpriteBatch g, Point offset) {
        // The active node is filled green and the others grey.
        if (CameraController.currentNode.equals(this)) {
            Bitmap.drawPixelRect(g, bounds.getDrawX() - offset.posX, bounds.getDrawY() - offset.posY, bounds.getDrawWidth(), bounds.getDrawHeight(), 0, 255, 0, 150);
        } else {
            Bitmap.drawPixelRect(g, bounds.getDrawX() - offset.posX, bounds.getDrawY() - offset.posY, bounds.getDrawWidth(), bounds.getDrawHeight(), 128, 128, 128, 100);
        }

        // boundsPoint is reused every paint to avoid a new Point per frame.
        boundsPoint.posX = bounds.getLeft();
        boundsPoint.posY = bounds.getTop();
        nodeConfig.paintDebug(g, offset, boundsPoint);

    }

    @Override
    public void paintAnchorText(PolygonSpriteBatch g) {
        if (nodeConfig.timer != null) nodeConfig.timer.paintOnGUI(g);
        if (showMessage) {
            // The player's death chooses the lost text over the timeout text. The luck line sits
            // 50 units below it.
            TextBox finalBox2 = isPlayerDead() ? lostBox : timedOutBox;
            final float x = GameManager.screenWidth / 2;
            final float y = GameManager.screenHeight / 2 - finalBox2.height / 2 + 100;
            finalBox2.drawRgba(g, x, y, 1.0f, 255, 255, 255, 255);
            luckBox.drawRgba(g, x, y + 50.0f, 1.0f, 255, 255, 255, 255);
        }
        // The animation is drawn last so it covers the timer and the messages.
        currentAnim.render(g);
    }
}
