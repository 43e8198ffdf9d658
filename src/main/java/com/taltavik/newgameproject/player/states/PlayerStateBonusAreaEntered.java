/*
 * Holds the player in a bonus-area stand animation after entry and waits for any animation frame
 * callback before resolveNextState chooses the follow-up state. One animation event slides the
 * current camera node's timer display, if there is one, and switches the music to the bonus-area
 * track.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.camera.SecretLevelDigitalTimer;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.platform.PlatformService;

public class PlayerStateBonusAreaEntered extends PlayerState {
    public boolean ready;
    /**
     * Lazily created shared instance; after clearReferences the next getInstance builds a fresh
     * one.
     */
    public static PlayerStateBonusAreaEntered instance;

    public PlayerStateBonusAreaEntered()
    {
        stateId = 41;
    }

    public static void clearReferences() {
        instance = null;
    }

    public static PlayerStateBonusAreaEntered getInstance(){
        if(instance == null)
            instance = new PlayerStateBonusAreaEntered();
        return instance;
    }

    @Override
    public void onAnimationFrame(int frameNo) {
        // Any frame number unblocks computeNextState.
        ready = true;
    }

    @Override
    public void onEvent(int eventId, float argf, String args) {
        // Only event id 88 is handled; every other event is ignored.
        if(eventId == 88)
        {
            // The timer is optional in a camera config, so it is checked before its animation is
            // played once.
            if(CameraController.getCurrentNode().currentConfig.timer != null)
                CameraController.getCurrentNode().currentConfig.timer.animation.play( SecretLevelDigitalTimer.centerToRightEvent, false, 1);

            MusicManager.playImmediately(0.8f,"audio\\music\\bonusArea\\music1.ogg", -1);
        }
    }

    @Override
    public void onEnter(PlayerState previousState) {
        // Reset on every entry, so the reused singleton waits again for a new frame callback.
        ready = false;
        currentPlayer.isWaveEnded = false;
        currentPlayer.animation.play(PlatformService.computeStringHash("healthTakenStand_bonus"), false, 1);
    }

    @Override
    public PlayerState computeNextState() {
        // Returning null keeps the player in this state for the current update.
        if(!ready)
            return null;

        return resolveNextState();
    }

    @Override
    public void onExit(PlayerState nextState) {

    }
}
