/*
 * A respawn checkpoint: when something collides with it, activate records the respawn position in
 * static fields, snapshots the player's bag, plays the opening animation and restores some health.
 * A visible checkpoint also spawns effects and passes a configured time to player.hurt. The static
 * cached and saved fields are shared by every checkpoint and outlive a single instance;
 * _initStatic resets them and _deallocateStatic drops the collections. The visibility attribute
 * decides whether the skeleton is drawn, animated and given volume. A visible checkpoint may also
 * open the reset screen and register itself as its listener.
 */
package com.taltavik.newgameproject.misccharacters;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionBlender;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.screens.ScreenResetListener;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class CheckPointCharacter extends GameObject implements ScreenResetListener {
    public boolean deallocating = false;

    public enum CHECKPOINT {
        INVISIBLE,
        VISIBLE;
        public static CHECKPOINT[] allModes() {
            return new CHECKPOINT[]{INVISIBLE, VISIBLE};
        }
    }
    public enum CHECKPOINT_TYPE {
        JUNGLE,
        PYRAMID,
        DESERT,
        BEACH,
        JUNGLECAVE;
        public static CHECKPOINT_TYPE[] allTypes() {
            return new CHECKPOINT_TYPE[]{JUNGLE, PYRAMID, DESERT, BEACH, JUNGLECAVE};
        }
    }

    /**
     * Filled by activate from the colliding object's position; cachedLevel holds the player's
     * facingDirection, not a level number.
     */
    public static float cachedX;
    public static float cachedY;
    public static int cachedLevel;
    public static boolean isSpecialLevel;
    public static boolean checkpointReached;

    /**
     * Of these, activate fills savedBagItems, savedBagData and savedBagCount; savedItems is only
     * created by _initStatic and cleared by _deallocateStatic.
     */
    public static ArrayList savedItems;
    public static DictionaryKeyValue savedBagItems;
    public static int savedBagCount;
    public static String savedBagData;

    public CHECKPOINT visibility;
    public CHECKPOINT_TYPE checkpointType;
    public Bone vfxBone;
    public int initialAnimation;
    public int activateAnimation;
    public int activatedAnimation;
    public Point startPoint;
    public Point endPoint;


    public CheckPointCharacter(EntityMapInfo entityMapInfo) {
        super(358, entityMapInfo);
        initialize();
        // This runs after initialize and replaces the shared static dictionary, so the most
        // recently constructed checkpoint supplies the dictionary that activate copies into;
        // _initStatic leaves it null until then.
        savedBagItems = new DictionaryKeyValue<>();
        checkpointReached = false;
        setScale(1F);

        startPoint = new Point();
        // Fixed end point for the CheckPoint effect; startPoint is overwritten on each activation.
        endPoint = new Point(0f, -2f);
    }

    public static void _deallocateStatic() {
        if (savedItems != null)
            savedItems.clear();
        savedItems = null;
        savedBagItems = null;
    }

    /**
     * Resets the shared state to no checkpoint reached: zero position, no bag data and an empty
     * savedItems list.
     */
    public static void _initStatic() {
        cachedX = 0;
        cachedY = 0;
        cachedLevel = 0;
        isSpecialLevel = false;
        checkpointReached = false;
        savedItems = new ArrayList();
        savedBagItems = null;
        savedBagCount = 0;
        savedBagData = null;
    }

    private void initAnimationIds() {
        initialAnimation = Constants.CheckPointCharacter.inIdle;
        activatedAnimation = Constants.CheckPointCharacter.outIdle;
        activateAnimation = Constants.CheckPointCharacter.out;

    }

    @Override
    public void animationEvent(int i, float f2, String str) {
    }

    /**
     * Chains the one-shot activation animation into the activated idle; other completions are
     * ignored.
     */
    @Override
    public void animationStateComplete(int animationIndex) {
        if (animationIndex == activateAnimation) {
            animation.play(activatedAnimation, false, -1);
        }
    }


    private void readAttributes() {
        // Upper-casing lets "jungle" match JUNGLE; visibility comes from the type attribute and
        // defaults to VISIBLE. Unknown text throws IllegalArgumentException. Gravity defaults to 2
        // and the fall cap to 5.
        checkpointType = CHECKPOINT_TYPE.valueOf(this.entityMapInfo.attributes.getOrDefault("checkpointType", "jungle").toUpperCase());
        maxVelocityY = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "5"));
        gravity = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("gravity", "2"));
        visibility = CHECKPOINT.valueOf(this.entityMapInfo.attributes.getOrDefault("type", String.valueOf(CHECKPOINT.VISIBLE)).toUpperCase());
    }

    private void setAnimationAndCollision() {
        // Only JUNGLE calls loadCheckPointAssets here; every type then builds from
        // checkPointSkeleton.
        switch (checkpointType) {
            case JUNGLE: {
                BitmapCacher.loadCheckPointAssets();
                break;
            }
        }
        animation = new SkeletonAnimation(this, BitmapCacher.checkPointSkeleton);


        collision = new CollisionBlender(this);
        collision.setLayerName("layerFruit");
        animation.play(initialAnimation, false, -1);
        vfxBone = animation.skeleton.skeleton.findBone("vfx");

        // Bounds are computed once, after the skeleton is built, from the map bounds and the
        // current position.
        updateObjectBounds();
    }

    @Override
    public void delayedUpdate() {
    }

    /**
     * Order matters: readAttributes sets checkpointType for the asset switch, and initAnimationIds
     * supplies initialAnimation before setAnimationAndCollision plays it.
     */
    public void initialize() {
        readAttributes();
        initAnimationIds();
        setAnimationAndCollision();
    }


    @Override
    public boolean onCollision(GameObject gameObject) {
        // Activates for any colliding object; this method does no ID check.
        activate(gameObject);
        if (visibility == CHECKPOINT.VISIBLE) {
            ControllerManager.onTimeout();
            // The reset screen opens only if the checkpoint is visible, DDA is on, checkpointIndex
            // is below DDA's extra lives, the interstitial level is passed and ads are enabled.
            // For example, index 1 with 2 extra lives qualifies, but index 2 does not.
            if (DDA.isEnabled() && ViewGamePlay.checkpointIndex < DDA.getExtraLives()) {

                if (Game.isPastInterstitialLevel() && !Game.adsDisabled) {
                    ViewGamePlay.resetScreen.addResetListener(this);
                    ViewGamePlay.showResetScreenWithFlag(false);
                }
            }
        }
        return false;
    }

    public final void activate(GameObject gameObject) {
        ViewGamePlay.player.setCheckpoint(this);

        // startPoint is the screen position of the player's x and of its collision's minimum Y; it
        // is the start of the effect line added below.
        startPoint.setXY(Utility.worldToScreenX(ViewGamePlay.player.position.posX), Utility.worldToScreenY(ViewGamePlay.player.collision.getMinY()));

        // A missing camera node only reports an error; activation still continues.
        if (CameraController.findNodeAt(this.position.posX, this.position.posY) == null){
            GameError.showError(name + " doesn't have CamNode to activate or CamNode collision is too small");
        }

        checkpointReached = true;
        // The respawn (ViewGamePlay.respawnPlayer) puts the player back here, facing as it was.
        cachedX = gameObject.position.posX;
        cachedY = gameObject.position.posY;
        cachedLevel = ViewGamePlay.player.facingDirection;

        animation.play(activateAnimation, false, 1);
        // Once activated, the checkpoint leaves layerFruit, and the colliding object's position
        // string is saved to storage.
        collision.setLayerName("ignoreCollisions");
        Storage.save("CURRENT_PLAYER_POSITION", gameObject.position.toString());
        // Records whether the player's state equals 507 at activation.
        isSpecialLevel = ViewGamePlay.player.state == 507;

        PlayerBagPack.copyPlayerItemsTo(savedBagItems);
        savedBagData = PlayerBagPack.getActive();
        savedBagCount = PlayerBagPack.getActiveIndex();

        switch (visibility) {
            case VISIBLE:{
                VFX.createVFX(VFX.CHECKPOINT_CHARACTER, vfxBone, false, 1, this);
                // The current value text of the invisible information is parsed as an int; text
                // that is not an integer throws NumberFormatException.
                int invisibleTime = Integer.parseInt(InformationCenter.getInformation("invisible").getCurrentValueText(0));
                ViewGamePlay.player.hurt(invisibleTime);
                PolygonMap.getInstance().addEffect("CheckPoint", 2000, startPoint, endPoint, 0, 255, 0);
                break;
            }
        }
        restorePlayerHealth();
    }

    /**
     * Heals a fraction of baseHealth equal to current / (max - 1). With max 5 and current 2: 1 /
     * (5 - 1) = 0.25, times 2 gives 0.5 * baseHealth. This runs for invisible checkpoints too.
     */
    public final void restorePlayerHealth() {
        float initialHealth = 1 / (Integer.parseInt(InformationCenter.getInformation("checkPointHealth").getMaxValueText(0)) - 1f);
        int restorePlayerHealth = Integer.parseInt(InformationCenter.getInformation("checkPointHealth").getCurrentValueText(0));
        ViewGamePlay.player.regenHealth(initialHealth * restorePlayerHealth * Player.baseHealth);
    }

    @Override
    public void onComplete() {}

    @Override
    public boolean shouldUpdateGridCell() {
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        // Invisible checkpoints skip the skeleton but still paint collision and position.
        if (visibility == CHECKPOINT.VISIBLE) {
            SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraOffset);
        }
        collision.paint(polygonSpriteBatch, cameraOffset);
        drawPosition(polygonSpriteBatch,cameraOffset);
    }

    @Override
    public void setVolume() {
        // Invisible checkpoints never reach the base volume update.
        switch (visibility) {
            case INVISIBLE: {
                break;
            }
            default: {
                super.setVolume();
                break;
            }
        }
    }

    @Override
    public void resetGameObject() {
    }

    @Override
    public void update() {
        switch (visibility) {
            case INVISIBLE:
                break;
            default:
                animation.update();
                break;
        }
        collision.update();

    }

    @Override
    public void updateObjectBounds() {
        // bounds holds offsets from the position in the order left, top, right, bottom, truncated
        // by the int cast: posX 100.7 with bounds[0] = -20 gives left 80.
        left = (int) (this.gameObject.position.posX + this.entityMapInfo.bounds[0]);
        right = (int) (this.gameObject.position.posX + this.entityMapInfo.bounds[2]);
        top = (int) (this.gameObject.position.posY + this.entityMapInfo.bounds[1]);
        bottom = (int) (this.gameObject.position.posY + this.entityMapInfo.bounds[3]);
    }
    
        @Override
    public void _deallocateClass() {
        if (deallocating)
            return;
        deallocating = true;
        visibility = null;
        checkpointType = null;
        vfxBone = null;

        super._deallocateClass();
        deallocating = false;
    }
}
