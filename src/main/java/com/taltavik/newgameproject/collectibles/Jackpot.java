/*
 * Jackpot is a map object that drifts along a path in its closed idle animation, and that
 * animation's events set which reward it holds. When an object with ID 11 touches it, it shows a
 * floating reward text and ends the player's path-shooting state. It then starts its opening
 * animation, moves itself into screen space on the GUI layer and flies to the screen centre while
 * growing. When the opening animation finishes, the reward is granted and revealTimer is
 * restarted; when that timer fires, the jackpot is removed, and onDestroy restores music volume
 * and clears the level. Reward counts come from a single itemCounts config that all instances
 * share.
 */
package com.taltavik.newgameproject.collectibles;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfettiGenerator;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.RemoteConfigSourceSinkValues;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.player.states.PlayerStateShootOnPathAbstract;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.SpineSkeleton;

public class Jackpot extends GameObject {

    /**
     * Screen-space anchor for the floating reward text, reset on each collision to the jackpot's
     * top edge.
     */
    public Point textPosition;
    public Point textVelocity;
    public boolean collected;
    /**
     * Restarted at reveal; when it fires, update stops it and flags the jackpot for removal.
     */
    public Timer revealTimer;
    /**
     * Destination once collected: the screen centre, in screen space to match the converted
     * position.
     */
    public Point targetPosition;
    /**
     * Set to 1 on collection; update raises the scale by 0.01 per update until it reaches it.
     */
    public float targetScale;
    public String rewardName;
    /**
     * Reward-name to count table, static and shared by every jackpot; loadItemCounts fills it once
     * and _deallocateStatic disposes it.
     */
    public static ConfigurationAttributes itemCounts;
    /**
     * Guard that stops _deallocateClass from re-entering itself while it releases resources.
     */
    public boolean blockDeallocation = false;

    /**
     * Turns the player to face the given direction, clears and ends path shooting, and moves the
     * player to the ignoreCollisions layer. It also flags reachedJackpot and pauses controller
     * input.
     */
    public static void endJackpotState(int direction) {
        ViewGamePlay.player.setFacingDirection(direction);
        PlayerStateShootOnPathAbstract.resetPathState();
        ViewGamePlay.player.endPathShooting();
        ViewGamePlay.player.collision.setLayerName("ignoreCollisions");
        ViewGamePlay.player.reachedJackpot = true;

        ControllerManager.pause();
    }

    /**
     * Disposes the shared table and nulls it, so the next loadItemCounts reads the file again.
     */
    public static void _deallocateStatic() {
        if (itemCounts != null) {
            itemCounts.dispose();
        }
        itemCounts = null;
    }

    public static void _initStatic() {
        itemCounts = null;
    }

    public Jackpot(EntityMapInfo entityMapInfo) {
        super(1114, entityMapInfo);
        initialize();
    }

    @Override
    public void _deallocateClass() {
        // The flag is cleared again at the end, so a later deallocation can still run.
        if (blockDeallocation) {
            return;
        }
        blockDeallocation = true;
        if (revealTimer != null) {
            revealTimer.unlock();
        }
        revealTimer = null;
        if (targetPosition != null) {
            targetPosition.unlock();
        }
        targetPosition = null;


        super._deallocateClass();
        blockDeallocation = false;
    }


    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {
        // Only events fired during closedIdle set the reward; each one overwrites the last, so the
        // latest event before collection decides what is granted.
        if (animation.currentIndex == Constants.JACKPOT.closedIdle) {
            rewardName = eventName;
        }
    }

    @Override
    public void animationStateComplete(int animIndex) {
        // The reward is granted here, after the opening animation completes, not at the moment of
        // collision.
        if (animIndex == Constants.JACKPOT.closeToOpen) {
            animation.play(Constants.JACKPOT.openIdle, false, -1);
            onRewardRevealed();
        }
    }

    /**
     * moveAlongPath returns a direction that is then scaled by movementSpeed; for example a
     * returned (0.5, 0) with speed 8 moves x by 4.
     */
    private void followPath() {
        velocity = pathWay.moveAlongPath(position, velocity, movementSpeed, pathType);

        position.posX += velocity.posX * movementSpeed;
        position.posY += velocity.posY * movementSpeed;
    }

    public void initialize() {
        BitmapCacher.loadJackpotAssets();
        // The animation must exist before the collision box, which is built from its skeleton.
        animation = new SkeletonAnimation(this, BitmapCacher.jackpotSkeleton);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);

        revealTimer = new Timer(4f);
        targetPosition = new Point(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        loadItemCounts();
        setAnimAndColl();
        // Runs after the setup above and sets direction and movementSpeed from map attributes.
        readAttributes();
        textPosition = new Point();
        textVelocity = new Point(0, -1);
    }

    /**
     * Nulling pathWay switches update from path following to the fly-to-centre branch.
     */
    private void onCollected() {
        SoundManager.playSoundWithLoop(Constants.SOUND.jackpotCollected, false);
        collision.setLayerName("ignoreCollisions");
        animation.play(Constants.JACKPOT.closeToOpen, false, 1);
        pathWay = null;
        endJackpotState(direction);

        ConfettiGenerator.getInstance().setActive(true);
        collected = true;

        // Music stays at 0.2 until onDestroy sets it back to 1.0.
        MusicManager.setVolume(0.2f);

        targetScale = 1;
        // Switch to screen space and let the GUI layer draw the jackpot
        position.setXY(Utility.worldToScreenX(position.posX), Utility.worldToScreenY(position.posY));
        // From here paintOnGUI draws the jackpot without a camera offset, which is why position
        // was converted first.
        PolygonMap.getInstance().moveToGUI(this);

    }

    @Override
    public void onDestroy() {
        MusicManager.setVolume(1.0f);
        ViewGamePlay.onLevelClear();
    }

    @Override
    public boolean onCollision(GameObject other) {
        // Only an object with ID 11 triggers collection; the method returns false in every case.
        if (other.ID == 11) {
            textPosition.setXY(Utility.worldToScreenX(position.posX), Utility.worldToScreenY(collision.getMinY()));
            // Only golden-fruit (green text) and fruit-basket (yellow text) rewards get a floating
            // label; lives and items get none.
            switch (rewardName) {
                case "goldenRareFruit":
                    PolygonMap.getInstance().addEffect("+" + getRewardCount() + " " + LocalizationManager.translate("Golden Apples"), 2000, textPosition, textVelocity, 0, 255, 0);
                    break;
                case "fruitBasketL":
                case "fruitBasketM":
                case "fruitBasketS":
                    PolygonMap.getInstance().addEffect("+" + getRewardCount() + " " + LocalizationManager.translate("Fruits"), 2000, textPosition, textVelocity, 255, 255, 0);
                    break;
                default:
                    break;
            }

            onCollected();
        }
        return false;
    }

    private void readAttributes() {
        // Defaults are direction 1 and speed 8; a non-numeric attribute makes parseInt or
        // parseFloat throw NumberFormatException.
        direction = Integer.parseInt(entityMapInfo.attributes.getOrDefault("direction", "1"));
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "8"));
    }

    public int direction;

    @Override
    public void resetGameObject() {
        // Only the collected flag is reset; animation, layer and position are left as they are.
        collected = false;
    }

    private void setAnimAndColl() {
        collision.setLayerName("layerFruit");
        animation.play(Constants.JACKPOT.closedIdle, false, -1);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPoint);
    }

    @Override
    public void paintOnGUI(PolygonSpriteBatch polygonSpriteBatch) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton);
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint){
        collision.paint(polygonSpriteBatch,cameraPoint);
    }

    @Override
    public void update() {
        // Removal is checked first on every update, whatever state the jackpot is in.
        if (revealTimer.tick()) {
            revealTimer.stop();
            setRemove(true);
        }
        if (pathWay != null) {
            followPath();
        }else if (collected) {
            // Speed is 13 per update, with the sine negated for screen y. When the jackpot is
            // within 13 units it snaps onto the target: from 20 away it moves 13, then snaps over
            // the remaining 7.
            float angle = (float) Utility.angleDegreesPoints(position, targetPosition);
            velocity.setXY(13 * Utility.cosDeg(angle), -13 * Utility.sinDeg(angle));
            if (Utility.pointDistance(position, targetPosition) > 13) {
                position.posX += velocity.posX;
                position.posY += velocity.posY;
            } else {
                position.set(targetPosition);
            }
            // Growth stops once the scale reaches or passes targetScale; starting from 0.6 that
            // takes 40 updates.
            if (getScaleX() < targetScale) {
                setScale(getScaleX() + 0.01f);
            }
        }
        animation.update();
        collision.update();
    }

    @Override
    public void delayedUpdate() {
    }

    /**
     * The VFX plays first, then the timer restarts so removal follows the reveal, and then the
     * reward is granted.
     */
    public final void onRewardRevealed() {
        VFX.createVFX(VFX.AWARD_REVEAL, position, false,1, this);
        revealTimer.restart();
        giveReward();
    }

    public final void giveReward() {
        // A rewardName not listed here grants nothing.
        switch (rewardName) {
            case "1up":
            case "2up":
            case "3up":
                giveProfileLives();
                break;
            case "axe":
            case "stone":
            case "bolas":
            case "fireStone":
            case "iceStone":
            case "fireAxe":
            case "iceAxe":
                giveBagPackItem();
                break;
            case "goldenRareFruit":
                giveWalletGold();
                break;
            case "fruitBasketL":
            case "fruitBasketM":
            case "fruitBasketS":
                giveBagPackFruits();
                break;
        }
    }

    public final void giveBagPackFruits() {
        SoundManager.playSoundWithLoop(Constants.SOUND.getAlternatingTreasureSound(), false);
        PlayerBagPack.collectFruit(getRewardCount(), null);
    }

    public final void giveWalletGold() {
        SoundManager.playSoundWithLoop(Constants.SOUND.getAlternatingTreasureSound(), false);
        // The remote value under jackpotKey overrides the CSV count, which is only the default,
        // and the result is multiplied by itemMultiplier. For example, count 5 with no override
        // and multiplier 2 adds 10.
        PlayerWallet.addCurrency(RemoteConfigSourceSinkValues.getInt(RemoteConfigSourceSinkValues.jackpotKey, getRewardCount()) * PlayerBagPack.itemMultiplier, 0, null);
    }

    public final void giveProfileLives() {
        SoundManager.playSoundWithLoop(Constants.SOUND.getAlternatingTreasureSound(), false);
        PlayerProfile.addLives(getRewardCount());
    }

    public final void giveBagPackItem() {
        SoundManager.playSoundWithLoop(Constants.SOUND.weaponCollected, false);
        // rewardName itself is passed as the item key to refill.
        PlayerBagPack.refillItem(rewardName, getRewardCount());
    }

    public final void loadItemCounts(){
        // Loaded only when null, so every jackpot after the first reuses the table.
        if (itemCounts == null) itemCounts = new ConfigurationAttributes("Configs\\GameObjects\\itemCount.csv");
    }

    public final int getRewardCount() {
        // A name missing from the table falls back to "0" and gives 0; a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt((String) itemCounts.configValues.getOrDefault(rewardName, "0"));
    }
}
