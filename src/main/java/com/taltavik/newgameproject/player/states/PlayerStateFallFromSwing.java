/*
 * Fall state entered after a swing (id 32). It plays the double-jump animation, or its ninja
 * variant when ghost jump is on in the profile or as an active booster. Facing, move-speed update
 * and move-speed reset are no-ops here, so the move speed and facing present on entry stay fixed,
 * and computeVelocity feeds the current X velocity, that speed and acceleration to
 * Utility.moveTowards. The base class's computeNextState is asked first; then nextStateAfterFall
 * chooses where to go.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateFallFromSwing extends PlayerStateMoveAbstract {
    public static PlayerStateFallFromSwing instance;
    /**
     * Guard for unlock: it is set while super.unlock runs, so a nested call back into unlock
     * returns at once.
     */
    public boolean releasing = false;

    public PlayerStateFallFromSwing() {
        this.stateId = 32;
    }

    public static PlayerStateFallFromSwing getInstance() {
        if (instance == null) instance = new PlayerStateFallFromSwing();
        return instance;
    }

    public static void deallocateStatic() {
        if (instance != null) instance.unlock();
        instance = null;
    }

    public static void resetStatic() {
        instance = null;
    }

    @Override
    public void unlock() {
        if (releasing) return;
        releasing = true;
        super.unlock();
        releasing = false;
    }

    @Override
    public void onAnimationFrame(int animId) {

    }

    @Override
    public void onEvent(int entityID, float animId, String eventName) {

    }

    @Override
    public void onEnter(PlayerState previousState) {
        if(PlayerProfile.ghostJumpEnabled || BoosterManager.isActive("ghostJump"))
            currentPlayer.animation.play(Constants.Player.doubleJump1NinjaAnim, true, -1);
        else currentPlayer.animation.play(Constants.Player.doubleJump1Anim, true, -1);
    }

    @Override
    public void onExit(PlayerState previousState) {

    }

    @Override
    public PlayerState computeNextState() {
        PlayerState nextState = super.computeNextState();
        if(nextState != null)
            return nextState;

        return nextStateAfterFall();
    }

    @Override
    public void updateMoveSpeed() {

    }

    @Override
    public void resetMoveSpeed() {

    }

    @Override
    public float computeVelocity(float  moveSpeed){
        return Utility.moveTowards(currentPlayer.velocity.posX,moveSpeed,acceleration);
    }

    @Override
    public void updateFacing() {

    }
    public PlayerState nextStateAfterFall() {
        if (currentPlayer.isOnGround) {
            PlayerState nextState = getSpecialState();
            if(nextState != null)
                return nextState;

            return PlayerStateLand.getInstance();
        }

        if(currentPlayer.isFalling)
            return PlayerStateSlideOnWall.getInstance();

        if(currentPlayer.isOnVine)
            return PlayerStateVineTraverse.getInstance();

        // Unlike PlayerStateFall, holding left or right hands over to PlayerStateFall. Its onEnter
        // keeps this state's animation because it skips animation changes for id 32, and it does
        // not replace the base facing and move-speed updates.
        if(currentPlayer.isPressingRight || currentPlayer.isPressingLeft)
            return PlayerStateFall.getInstance();

        return null;
    }

}
