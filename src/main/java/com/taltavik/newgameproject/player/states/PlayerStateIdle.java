/*
 * Idle player state kept as one lazily created shared instance. On entry it clears keepIdle and
 * jumps the animation to frame 1. Each tick computeNextState hands off to
 * PlayerState.resolveNextState once input is queued, a direction or action is held, or keepIdle is
 * set; otherwise it returns null and the player stays idle.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateIdle extends PlayerState{
    public boolean isUpdating =false; 
    public static PlayerStateIdle sharedInstance;
    public static PlayerState getInstance() {
        if (sharedInstance == null)
            sharedInstance = new PlayerStateIdle();

        return sharedInstance;
    }

    public boolean inputQueued;
    public boolean keepIdle;

    public PlayerStateIdle() {
        stateId = 42;
    }

    // Guards against re-entrant unlock calls.
    @Override
    public void unlock() {
        if(isUpdating)
            return;
        isUpdating = true;
        super.unlock();
        isUpdating = false;
    }
    
    @Override
    public void onAnimationFrame(int lastCompletedFrame) {
        // Only a finished stand animation rolls into the looping idle animation. Any other
        // completed animation sets inputQueued, so the next tick leaves idle; onExit clears the
        // flag again.
        if (lastCompletedFrame == Constants.Player.standAnim)
            currentPlayer.animation.play(Constants.Player.idleAnim, true, 1);
        else
            inputQueued = true;
    }

    @Override
    public void onEvent(int eventIndex, float time, String name) {
    }

    @Override
    public void onEnter(PlayerState previousState) {
        keepIdle = false;
        currentPlayer.animation.setFrame(1);
    }

    @Override
    public void onExit(PlayerState nextState) {
        inputQueued = false;
    }

    @Override
    public PlayerState computeNextState() {
        return chooseNextState();
    }

    public PlayerState chooseNextState() {
        if (inputQueued || currentPlayer.isPressingUp || currentPlayer.isPressingAction || currentPlayer.isPressingDown || currentPlayer.isPressingLeft || currentPlayer.isPressingRight || keepIdle) {
            return PlayerState.resolveNextState();
        }
        return null;
    }


}
