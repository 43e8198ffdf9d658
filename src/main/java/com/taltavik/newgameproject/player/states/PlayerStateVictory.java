/*
 * Ends a level with a celebration: it drops anything carried, makes the player immune, plays a
 * dance suited to water or land, fades the music, plays a cheer and starts a five-second timer.
 * computeNextState ticks that timer each frame, and when it fires advanceLevel moves on to the
 * next boss, the next level with a custom map, or ViewGamePlay.onLevelClear. nextState returns
 * null, so this state never asks for a transition itself. One instance is created lazily by
 * getInstance and dropped by clearReferences.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class PlayerStateVictory extends PlayerState {

    /**
     * Shared lazily created instance; after clearReferences sets it to null, the next getInstance
     * builds a fresh one.
     */
    public static PlayerStateVictory instance;
    /**
     * Re-entry guard, so a call back into unlock made while super.unlock runs returns at once
     * instead of recursing.
     */
    public boolean running = false;
    public Timer stateTimer;

    public PlayerStateVictory(){
        this.stateId = 40;
        // Restarted on every entry; its firing is what triggers advanceLevel.
        this.stateTimer = new Timer(5.0f);
    }

    public static void clearReferences() {
        instance = null;
    }

    public static PlayerStateVictory getInstance() {
        if(instance == null){
            instance = new PlayerStateVictory();
        }

        return instance;
    }

    @Override
    public void unlock(){
        if(running){
            return;
        }
        running = true;
        super.unlock();
        running = false;
    }

    @Override
    public void onAnimationFrame(int frame) {

    }

    @Override
    public void onEvent(int eventId, float frame, String animName) {

    }

    @Override
    public void onEnter(PlayerState previousState) {
        Player currentPlayer =  PlayerState.currentPlayer;
        currentPlayer.hasWallJumped = false;
        currentPlayer.isImmune = true;
        releaseCarried();
        // In water, gravity is zeroed and vertical speed cleared so the player holds still while
        // the water dance plays; on land only the animation changes.
        if(currentPlayer.isInWater) {
            currentPlayer.animation.play(Constants.Player.danceWaterAnim, false, -1);
            currentPlayer.setGravityValues(0.0f, 0.0f);
            currentPlayer.velocity.posY = 0;
        }else{
            currentPlayer.animation.play(Constants.Player.danceAnim, false, -1);
        }
        if(MusicManager.isPlaying()){
            MusicManager.fadeOutAndStop();
        }
        SoundManager.playSoundWithLoop(Constants.SOUND.bossDefeatCheerSound, false);
        // Restarted last, so the five seconds count from the start of the celebration.
        stateTimer.restart();
    }

    @Override
    public void onExit(PlayerState nextState) {

    }

    @Override
    public PlayerState computeNextState() {
        PlayerState.currentPlayer.distanceToGround = PlayerState.currentPlayer.halfHeight;

        // advanceLevel stops the timer after it fires.
        if(stateTimer.tick()){
            advanceLevel();
        }

        return nextState();
    }

    public PlayerState nextState(){
        return null;
    }

    /**
     * Immunity is cleared, the timer stopped and the music volume reset before any view switch. In
     * special mode the next boss is chosen. Otherwise the next level is selected only when one
     * exists and has a custom map; every other case ends in ViewGamePlay.onLevelClear.
     */
    public final void advanceLevel(){
        PlayerState.currentPlayer.isImmune = false;
        stateTimer.stop();
        MusicManager.setVolume(1.0f);
        if(LevelInfo.isSpecialMode){
            LevelInfo.advanceToNextBoss();
            Game.switchViewDirectly(500);
        }else {
            // Example: on the last level, or when the next level has no custom map, this block is
            // skipped and onLevelClear runs.
            if(!LevelInfo.isCurrentLastLevel()) {
                if(LevelInfo.hasCustomMap(LevelInfo.getNextLevel().getLevelId())) {
                    LevelInfo.selectLevel(LevelInfo.getNextLevel());
                    Game.switchViewDirectly(500);
                    // Returning keeps onLevelClear from also running after the direct view switch.
                    return;
                }
            }
            ViewGamePlay.onLevelClear();
        }
    }

    /**
     * A carried object gets a small upward push of -1, is unhidden and marked as not carried, and
     * a carried enemy has its revive timer restarted. carriedObject ends up null in every case, so
     * calling this with nothing carried only clears an already null field.
     */
    public final void releaseCarried(){
        if(PlayerState.carriedObject != null) {
            if(PlayerState.carriedObject.enemy != null){
                PlayerState.carriedObject.enemy.reviveTimer.restart();
            }
            PlayerState.carriedObject.velocity.posY = -1f;
            PlayerState.carriedObject.playerIsCarrying = false;
            PlayerState.carriedObject.hide = false;
        }
        PlayerState.carriedObject = null;
    }
}
