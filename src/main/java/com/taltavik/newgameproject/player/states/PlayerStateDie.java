/*
 * Handles the player's death. onEnter suspends camera scrolling when the node has no timer and
 * counts the death for difficulty tracking. It then zeroes HP, drops the magnet and genie, and
 * plays a water, air or ground death animation. setDeathInfo stores the cause, including
 * fallDeath, before entry. The first frame callback decides what follows: a respawn, possibly
 * behind an ad, a teleport through the bonus area, the reset screen, or the out-of-lives flow.
 * computeNextState always returns null, so this state does not end itself.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.riextensions.admanager.AdManager;

public class PlayerStateDie extends PlayerState {
    public static PlayerStateDie instance;
    public boolean releasing = false;

    /**
     * unlock releases it with _deallocateClass.
     */
    public Entity causeEntity;
    public int causeType;
    public boolean fallDeath;
    public boolean deathHandled;

    public PlayerStateDie()
    {
        stateId = 10;
    }

    @Override
    public void unlock() {
        // Guards against re-entrant release
        if (releasing) {
            return;
        }
        releasing = true;
        if (causeEntity != null) {
            causeEntity._deallocateClass();
        }
        causeEntity = null;
        super.unlock();
        releasing = false;
    }

    public static void clearReferences() {
        instance = null;
    }

    public static void deallocateStatic() {
        if (instance != null) {
            instance.unlock();
        }
        instance = null;
    }

    /**
     * Fills the singleton, creating it if needed, so playDeathAnimation in onEnter sees fallDeath.
     */
    public static void setDeathInfo(Entity causeEntity, int causeType, boolean fallDeath)
    {
        PlayerStateDie  instance = getInstance();
        instance.causeEntity = causeEntity;
        instance.causeType = causeType;
        instance.fallDeath = fallDeath;
    }

    public static PlayerStateDie getInstance(){
        if(instance == null)
            instance = new PlayerStateDie();
        return instance;
    }

    @Override
    public void onAnimationFrame(int frameNo) {
        // Runs on any frame callback, whatever the frame number.
        currentPlayer.stopHorizontal();
        currentPlayer.onRespawn();

        releaseCarriedObject(-5);

        // The spawn-point path needs DDA spawning enabled and also one of: debug spawn points, a
        // custom map for the level, or checkCurrentLevel returning true.
        if(DDA.isSpawnEnabled() && (Debug.spawnPoints || LevelInfo.hasCustomMap(LevelInfo.getCurrentLevel().getLevelId()) || LevelInfo.checkCurrentLevel()))
        {
            // With lives left the player respawns, behind an ad if die ads are on. At zero lives
            // the out-of-lives and save-me screens are shown instead.
            if(PlayerProfile.getCurrentLives() > 0) {
                if(Game.showDieAds){
                    showAdOrRespawn();
                }
                else {
                    respawnPlayer();
                }
            } else {
                ViewGamePlay.onLivesExhausted();
                ViewGamePlay.showSaveMe();
            }
        }
        else if(CameraController.isCurrentNodeLocked())
        {
            // On a locked camera node, input is locked, one life is added, the screen is cleared
            // and the camera teleports through the bonus area.
            currentPlayer.setInputLocked(true);
            PlayerProfile.addLives(1);

            ViewGamePlay.setScreen(null);
            CameraController.teleportThroughBonusArea();
        }
        else if(PlayerProfile.getCurrentLives() > 0) {
            ViewGamePlay.showResetScreenWithFlag(true);
        }else {
            ViewGamePlay.onLivesExhausted();
            ViewGamePlay.showSaveMe();
        }

        // Set after whichever branch ran; onEnter and onExit reset it to false.
        deathHandled = true;
    }

    /**
     * Shows an interstitial ad for the "start" or "middle" slot if one is available and
     * the impression limit allows it; otherwise respawns the player directly.
     */
    public static void showAdOrRespawn() {
        // Both slots share one impression cap. "start" is tried first; whichever slot shows, the
        // other is cached. Respawn is not called here; Game.afterAdAction is set instead.
        if(ViewGamePlay.dieAdImpressions<DDA.getDieAdImpressionLimit() && Game.isPastInterstitialLevel() && !Game.adsDisabled && AdManager.isAdAvailable("start")){
            // Both conditions share one counter against the DDA limit. Example: with a limit of 2
            // and 2 impressions already shown, neither slot qualifies and the player respawns.
            ViewGamePlay.dieAdImpressions++;
            Game.afterAdAction = 55;
            AdManager.showAd("start");
            AdManager.cacheAd("middle");
        } else if (ViewGamePlay.dieAdImpressions<DDA.getDieAdImpressionLimit() && Game.isPastInterstitialLevel() && !Game.adsDisabled && AdManager.isAdAvailable("middle")){
            ViewGamePlay.dieAdImpressions++;
            Game.afterAdAction = 55;
            AdManager.showAd("middle");
            AdManager.cacheAd("start");
        }else{
            // Only the fallback respawns here, and it caches only the "middle" slot.
            respawnPlayer();
            AdManager.cacheAd("middle");
        }
    }

    public static void respawnPlayer() {
        ViewGamePlay.hasStarted = true;
        ViewGamePlay.retryLevel();
        // Advances the player's animation one step right after the retry.
        PlayerState.currentPlayer.animation.update();
    }

    @Override
    public void onEvent(int eventId, float argf, String args) {

    }

    @Override
    public void onEnter(PlayerState previousState) {
        // Any exception from the camera node chain is printed and ignored, so the rest of the
        // death handling still runs.
        try {
            if(CameraController.getCurrentNode().currentConfig.timer == null)
                CameraController.suspendScrolling();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        if(DDA.isEnabled())
        {
            DDA.savedNoOfDeaths++;
            DDA.saveDeaths();
            // Because the saved count is not reset here, the parameters are saved on the death
            // that reaches the threshold and on every later one.
            if(DDA.savedNoOfDeaths >= DDA.getDeathsThreshold())
                DDA.saveDifficultyParams();
        }
        Player.deathCount++;
        currentPlayer.currentHP = 0;

        deathHandled = false;

        currentPlayer.hasMagnet = false;
        currentPlayer.magnet = null;
        currentPlayer.hasGenie = false;
        currentPlayer.genie = null;

        boolean shouldUpdateCollisionBounds = false;

        // Only when the previous state's id is 4: the player is adjusted for the platform, and
        // after the death animation starts, two animation steps and a collision update follow.
        if(previousState.stateId == 4)
        {
            currentPlayer.adjustForPlatform();
            shouldUpdateCollisionBounds = true;
        }

        playDeathAnimation();

        if(shouldUpdateCollisionBounds) {
            currentPlayer.animation.update();
            currentPlayer.animation.update();
            currentPlayer.collision.update();
        }
    }

    @Override
    public PlayerState computeNextState() {
        return nextState();
    }

    public PlayerState nextState()
    {

        return null;
    }

    @Override
    public void onExit(PlayerState nextState) {
        currentPlayer.hide = false;
        deathHandled = false;
    }

    public final void playDeathAnimation()
    {
        if(currentPlayer.isInWater)
        {
            // In water the gravity values change before the swim death animation plays.
            currentPlayer.setGravityValues(0.2f, 3);
            currentPlayer.animation.play(Constants.Player.swimDieAnim, false, 1);
        }
        else if(!currentPlayer.isOnGround && !fallDeath)
        {
            // Airborne deaths that are not fall deaths get an upward push of 20, since negative y
            // is up.
            currentPlayer.velocity.posY = -20;
            currentPlayer.animation.play(Constants.Player.dieAirAnim, false, 1);
        }
        else
        {
            currentPlayer.animation.play(Constants.Player.die2Anim, false, 1);
        }
    }
}
