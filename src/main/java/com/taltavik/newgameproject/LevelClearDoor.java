/*
 * Game object for the level-end door. When an object with ID 11 touches it, the door starts a
 * two-second countdown, and when that ends it finishes the level in one of two ways. If LevelInfo
 * reports a custom map for the next id, it shows the reset screen, saves run state and registers
 * as that screen's listener, so onComplete later completes the level, saves progress and switches
 * view. Otherwise it hands off to ViewGamePlay.onLevelClear and removes itself. The door draws
 * nothing and shows only its collision shape in debug painting.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionBlender;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.collectibles.Fruit;
import com.taltavik.newgameproject.collectibles.Jackpot;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.screens.ScreenResetListener;
import com.taltavik.newgameproject.shop.LimitedTimeOfferManager;
import com.taltavik.newgameproject.views.ViewGamePlay;

/**
 * Handles the collision and confetti effect of the level clear door.
 */
public class LevelClearDoor extends GameObject implements ScreenResetListener {

    public Timer cooldownTimer;
    public int direction;

    /**
     * Points at the most recently constructed door; each new door overwrites it.
     */
    public static LevelClearDoor instance;

    public LevelClearDoor(EntityMapInfo entityMapInfo) {
        super(1115, entityMapInfo);
        initialize();
        instance = this;
    }

    public final void completeLevel() {
        if (LevelInfo.hasCustomMap(LevelInfo.getCurrentLevel().getLevelId() + 1)) {
            ScreenLevelClear.logLevelClear();
            if (LevelInfo.getCurrentLevel().getLevelId() < LevelInfo.lastLevelIndex) {
                LevelInfo.unlockNextLevel();
            }
            ViewGamePlay.showResetScreenWithFlag(false);

            DDA.onLevelCleared();
            Fruit.saveCountInStorage();
            ViewGamePlay.dieAdImpressions = 0;
            ViewGamePlay.checkpointIndex = 0;
            ViewGamePlay.resetScreen.addResetListener(this);
        } else {
            ViewGamePlay.onLevelClear();
            setRemove(true);
        }
        PlayerProfile.setProloguePlayed(true);
        LimitedTimeOfferManager.triggerLevelOffers();
    }

    @Override
    public void onComplete() {
        setRemove(true);
        BoosterManager.deactivateAll();
        ViewGamePlay.setScreen(null);
        LevelInfo.completeCurrentLevel();
        PlayerProfile.saveLevelProgress();

        MusicManager.fadeOutAndStop();

        // The current level is checked again after completion. Selecting the next level and
        // landing on the last one goes to view 500. Every other case, including a level already at
        // lastLevelIndex, goes to 506.
        if (LevelInfo.getCurrentLevel().getLevelId() < LevelInfo.lastLevelIndex) {
            LevelInfo.unlockNextLevel();
            LevelInfo.selectLevel(LevelInfo.getNextLevel());
            if (LevelInfo.isCurrentLastLevel()) {
                Game.switchViewDirectly(500);
                return;
            }
        }

        Game.switchViewDirectly(506);
    }

    public void initialize() {
        // A missing "direction" attribute defaults to 1, and a non-integer value throws
        // NumberFormatException during construction.
        direction = Integer.parseInt(entityMapInfo.attributes.getOrDefault("direction", "1"));
        collision = new CollisionBlender(this);
        collision.setLayerName("layerFruit");
        cooldownTimer = new Timer(2.0f);

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {

    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        collision.paint(polygonSpriteBatch, point);
    }

    @Override
    public void update() {
        // Stopping right after the tick fires keeps completeLevel from running again on later
        // frames.
        if (cooldownTimer.tick()) {
            completeLevel();
            cooldownTimer.stop();
        }
        collision.update();
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        if (gameObject.ID == 11) {
            // Contacts while the countdown runs are ignored, so the jackpot end, sound and
            // confetti happen once per countdown.
            if (!cooldownTimer.isRunning()) {
                Jackpot.endJackpotState(direction);
                cooldownTimer.restart();
                if (!LevelInfo.hasCustomMap(LevelInfo.getCurrentLevel().getLevelId() + 1)) {
                    SoundManager.playSoundWithLoop(Constants.SOUND.levelClearSound, false);
                    ConfettiGenerator.getInstance().setActive(true);
                }
            }
        }
        // Always false, whatever collided.
        return false;
    }

    @Override
    public void animationEvent(int index, float trackTime, String eventName) {

    }

    @Override
    public void animationStateComplete(int index) {

    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void resetGameObject() {

    }
}
