/*
 * Drives a jump tied to ViewWorldSelect, aimed at either a pending door or the player's current
 * switch. With a pending door, onEnter launches the player with a fixed upward speed and a
 * sideways slide, plays the teleport effect and sound, and nextState hands off through
 * resolveNextState once the player lands. Without one, onEnter may solve a trajectory from the
 * switch, applied only when grounded. updateTeleport then waits each frame for a vertical speed of
 * at least 10 before playing the effect, sending event 605 to the target and hiding the player.
 * jumpVelocity carries the launch speed from onEnter into the per-frame updates.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Interactables.Door;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.views.ViewWorldSelect;

public class PlayerStateWorldJump extends PlayerState {
    public static PlayerStateWorldJump instance;
    public boolean running = false;
    /**
     * onEnter may replace this object with the one solveTrajectoryPoint returns; unlock releases
     * whichever one it holds.
     */
    public Point jumpVelocity;
    /**
     * True when entered with a pending door. It picks between the plain slide in computeNextState
     * and updateTeleport, and it is the only case in which nextState ends the state.
     */
    public boolean targetAvailable;
    /**
     * This class only ever clears it; while it is null, updateTeleport falls back to the current
     * switch.
     */
    public Door targetDoor;

    public PlayerStateWorldJump() {
        this.stateId = 38;
        this.jumpVelocity = new Point(0.0f, 0.0f);
    }

    public static void deallocateCurrent() {
        if(instance != null) instance.unlock();
        instance = null;
    }

    public static void clearReferences() {
        instance = null;
    }

    public static PlayerStateWorldJump getInstance() {
        if(instance == null){
            instance = new PlayerStateWorldJump();
        }

        return instance;
    }

    @Override
    public void unlock(){
        if(running){
            return;
        }
        running = true;

        if(jumpVelocity != null) jumpVelocity.unlock();
        jumpVelocity = null;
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
        PlayerState.currentPlayer.animation.play(Constants.Player.doubleJump1Anim, false, 1);
        if(ViewWorldSelect.getInstance().pendingDoor != null) {
            targetAvailable = true;
            // Example: a mapName containing "crabBoss" gives 8 and any other name gives 16; both
            // are positive, so the slide always moves toward larger x whatever the facing.
            jumpVelocity.posX = ViewWorldSelect.getInstance().pendingDoor.mapName.contains("gorillaBoss") || ViewWorldSelect.getInstance().pendingDoor.mapName.contains("mummyBoss") || ViewWorldSelect.getInstance().pendingDoor.mapName.contains("crabBoss") || ViewWorldSelect.getInstance().pendingDoor.mapName.contains("rhinoBossChase")? 8:16;
            jumpVelocity.posY = -10;
            // Only the vertical velocity is set; sideways motion comes from computeNextState
            // adding jumpVelocity.posX to position each frame.
            PlayerState.currentPlayer.velocity.posY = -10;
            AdditiveVFX.createAdditiveVFX(AdditiveVFX.TELEPORT_IN, PlayerState.currentPlayer.position.posX, PlayerState.currentPlayer.collision.getMaxY() - PlayerState.currentPlayer.collision.getHeight()/2, false, 1, 0, 6, PlayerState.currentPlayer);
            SoundManager.playSoundWithLoop(Constants.SOUND.goingInsideCanonSound, false);
            // Shown for the jump; the teleport branches of updateTeleport hide the player again.
            PlayerState.currentPlayer.hide = false;
        }else{
            targetAvailable = false;
            if(PlayerState.currentPlayer.currentSwitch != null){
                // The solved velocity replaces jumpVelocity; without a switch, the zeros from the
                // constructor or a previous entry's values are kept.
                jumpVelocity = BulletUtils.solveTrajectoryPoint(
                        PlayerState.currentPlayer.currentSwitch.position.posX,
                        PlayerState.currentPlayer.currentSwitch.position.posY,
                        PlayerState.currentPlayer.position.posX,
                        PlayerState.currentPlayer.position.posY,
                        PlayerState.currentPlayer.movementSpeed,
                        PlayerState.currentPlayer.gravity);
            }

            // Applied only on the ground; in mid-air the player's current velocity is left as it
            // is.
            if(PlayerState.currentPlayer.isOnGround){
                PlayerState.currentPlayer.velocity.posY = jumpVelocity.posY;
                PlayerState.currentPlayer.velocity.posX = jumpVelocity.posX;
            }
        }
    }

    @Override
    public void onExit(PlayerState nextState) {

    }

    @Override
    public PlayerState computeNextState() {
        if(!targetAvailable) updateTeleport();
        else
            PlayerState.currentPlayer.position.posX += jumpVelocity.posX;

        return nextState();
    }

    /**
     * A target door takes priority over the current switch. The door is cleared after its event,
     * so that branch fires once.
     */
    public final void updateTeleport(){
        if(targetDoor != null){
            PlayerState.currentPlayer.position.posX += jumpVelocity.posX;
            if(PlayerState.currentPlayer.velocity.posY >= 10){
                AdditiveVFX.createAdditiveVFX(AdditiveVFX.TELEPORT_IN, PlayerState.currentPlayer.position.posX, PlayerState.currentPlayer.collision.getMaxY() - PlayerState.currentPlayer.collision.getHeight()/2, false, 1, 0, 6, PlayerState.currentPlayer);
                SoundManager.playSoundWithLoop(Constants.SOUND.goingInsideCanonSound, false);
                targetDoor.onExternalEvent(605, PlayerState.currentPlayer);
                targetDoor = null;
                PlayerState.currentPlayer.isHitStunned = false;
                PlayerState.currentPlayer.hide = true;
            }
        }
        else if(PlayerState.currentPlayer.currentSwitch != null){
            PlayerState.currentPlayer.position.posX += jumpVelocity.posX;
            if(PlayerState.currentPlayer.velocity.posY >= 10){
                AdditiveVFX.createAdditiveVFX(AdditiveVFX.TELEPORT_IN, PlayerState.currentPlayer.position.posX, PlayerState.currentPlayer.collision.getMaxY() - PlayerState.currentPlayer.collision.getHeight()/2, false, 1, 0, 6, PlayerState.currentPlayer);
                SoundManager.playSoundWithLoop(Constants.SOUND.goingInsideCanonSound, false);
                PlayerState.currentPlayer.currentSwitch.onExternalEvent(605, PlayerState.currentPlayer);
                PlayerState.currentPlayer.hide = true;
            }
        }else if(PlayerState.currentPlayer.velocity.posY > 0){
            if(PlayerState.currentPlayer.isOnGround){
                if(PlayerState.currentPlayer.animation.currentIndex != Constants.Player.landAnim)
                    PlayerState.currentPlayer.animation.play(Constants.Player.landAnim, false, -1);
            }else{
                if(PlayerState.currentPlayer.animation.currentIndex != Constants.Player.fallAnim)
                    PlayerState.currentPlayer.animation.play(Constants.Player.fallAnim, false, -1);
            }
        }
    }

    /**
     * Without a door target this always returns null, so the switch path never leaves this state
     * on its own.
     */
    public PlayerState nextState(){
        if(targetAvailable && PlayerState.currentPlayer.isOnGround){
           return PlayerState.resolveNextState();
        }
        return null;
    }
}
