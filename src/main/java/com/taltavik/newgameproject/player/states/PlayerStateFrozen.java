/*
 * Frozen state (id 39) that halts the skeleton's animation and makes the player invulnerable until
 * enough freeze time builds up. Each addFreezeTime call adds one unit and restarts the short
 * thawTimer, and while it runs computeNextState orbits the player around its own position. When
 * frozenTime passes Player.breakFreeInput, checkShatter marks the ice shattered, plays the break
 * effect and sound, and leaves for a jump if dash is held, else resolveNextState. onExit plays the
 * same effect only when no shatter happened, so the shatter path does not play it twice. onExit
 * also restores the saved time scale.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateFrozen extends PlayerState {
    public static PlayerStateFrozen instance;
    
    public Timer thawTimer;
    public float frozenTime;
    public float savedAnimationSpeed;
    
    
    /**
     * Set by checkShatter so onExit does not repeat the break effect and sound.
     */
    public boolean shattered;
    
    public PlayerStateFrozen() {
        this.stateId = 39;
    } 
    
    public static void resetStatic() {
        instance = null;
    }
    
    public static PlayerStateFrozen getInstance() {
        if (instance == null) instance = new PlayerStateFrozen();
        return instance;
    }

    
    @Override
    public void onAnimationFrame(int animId) {
    }
    
    @Override
    public void onEvent(int entityID, float animId, String eventName) {
    }
    
    @Override
    public void onEnter(PlayerState previousState) {
        shattered = false;
        
        currentPlayer.isInvulnerable = true;

        frozenTime = 0f;
        // A fresh timer is built on each entry. addFreezeTime and computeNextState both use it, so
        // neither may run before onEnter.
        thawTimer = new Timer(0.3f);
        
        // The timeScale read here is restored through setTimeScale on exit. setTimeScale(0) stays set while frozen.
        savedAnimationSpeed = currentPlayer.animation.skeleton.timeScale;
        currentPlayer.animation.skeleton.setTimeScale(0.0f);

    }
    
    @Override
    public void onExit(PlayerState previousState) {
        if (!shattered) {
            VFX.createVFX(VFX.ICE_CUBE_BREAK, currentPlayer.position, false, 1, 0.0f, 1 , currentPlayer);
            SoundManager.playSoundWithLoop(Constants.SOUND.iceCubeBreakSound, false);
        }
        
        currentPlayer.animation.skeleton.setTimeScale(savedAnimationSpeed);
        currentPlayer.isInvulnerable = false;
    }

    @Override
    public PlayerState computeNextState() {
        
        // The timer is stopped once tick reports it done, which ends the orbit movement until the
        // next addFreezeTime.
        if (thawTimer.tick()) thawTimer.stop();
        
        if (thawTimer.isRunning())
            GameObjectUtils.orbitPoint(currentPlayer, currentPlayer.position, 1.5f, 0.0f, -40.0f);
             
        return checkShatter();
    }

    public PlayerState checkShatter() {
        // After n calls to addFreezeTime, frozenTime equals n. The comparison is strict, so the
        // first check after n exceeds Player.breakFreeInput shatters, and merely reaching the
        // threshold is not enough.
        if (frozenTime > Player.breakFreeInput) {
            shattered = true;

            VFX.createVFX(VFX.ICE_CUBE_BREAK, currentPlayer.position, false, 1, 0.0f, 1, currentPlayer);
            SoundManager.playSoundWithLoop(Constants.SOUND.iceCubeBreakSound, false);

            if (currentPlayer.isPressingDash) return PlayerStateJump.getInstance();
            return resolveNextState();
        }

        return null;
    }

    public void addFreezeTime() {
        frozenTime += 1.0f;
        // Restarting the timer makes each call run the orbit movement again.
        thawTimer.restart();
    }
}
