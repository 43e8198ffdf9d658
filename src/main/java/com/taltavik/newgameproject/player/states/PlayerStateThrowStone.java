/*
 * Stone-throwing state usable on ground, in air, in water or from a vine. onEnter picks the throw
 * animation and the vine flags. The first animation event fires a bullet from the active bag item
 * and mutes sound events, and a frame callback marks the throw done and unmutes them.
 * computeNextState runs the parent move logic, applies vine and water adjustments and swaps throw
 * animations as contact changes, while nextState waits for thrown. onExit resets the flags, muting
 * and jump state.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateThrowStone extends PlayerStateMoveAbstract {
    public static PlayerStateThrowStone instance;

    public boolean exiting = false;

    /**
     * Makes onEvent act only once per throw, even if the animation raises several events.
     */
    public boolean stoneSoundSent;
    public boolean thrown;
    public boolean holdStillOnVine;
    public boolean thrownFromVine;

    public PlayerStateThrowStone() {
        super.stateId = 15;
    }

    public static PlayerStateThrowStone getInstance() {
        if (instance == null) {
            instance = new PlayerStateThrowStone();
        }
        return instance;
    }

    public static void _deallocateStatic() {
        if (instance != null) {
            instance.unlock();
        }
        instance = null;
    }

    public static void _initStatic() {
        instance = null;
    }

    @Override
    public void unlock() {
        if (exiting) {
            return;
        }
        exiting = true;

        super.unlock();

        exiting = false;
    }

    @Override
    public void onAnimationFrame(int frameId) {

        thrown = true;
        // Sound events muted when the stone was fired are let through again once the throw is
        // marked done.
        currentPlayer.setIsIgnoringSoundEvents(false);

    }

    @Override
    public void onEvent(int eventId, float trackTime, String eventName) {
        if (!stoneSoundSent) {
            currentPlayer.setIsIgnoringSoundEvents(true);
            stoneSoundSent = true;

            // The bullet uses the active bag item; if that item is then the string "null", the
            // throw button is hidden.
            currentPlayer.fireBullet(PlayerBagPack.getActive());

            if (PlayerBagPack.getActive().equalsIgnoreCase("null"))
                ControllerManager.setButtonStateHidden();
        }
    }

    @Override
    public void onEnter(PlayerState prevState) {

        stoneSoundSent = false;
        thrown = false;

        applyThrowAnimation(prevState);

    }

    @Override
    public void onExit(PlayerState nextState) {
        currentPlayer.setIsIgnoringSoundEvents(false);
        stoneSoundSent = false;
        holdStillOnVine = false;
        thrown = false;
        thrownFromVine = false;
        // Jump state is reset on every exit, whichever state follows.
        currentPlayer.resetJumpState();
    }

    @Override
    public PlayerState computeNextState() {
        PlayerState retval = super.computeNextState();
        if (retval != null) {
            return retval;
        }

        // thrownFromVine is set only when entering on a vine. While it is set, the stick
        // offset is 10 every frame.
        if(thrownFromVine){
            currentPlayer.setStickOffset(10);
        }

        // Holding down in water sets both vertical velocity and its cap to
        // Player.swimUpwardVelocity during the throw.
        if (currentPlayer.isInWater && currentPlayer.isPressingDown) {
            currentPlayer.velocity.posY = Player.swimUpwardVelocity;
            currentPlayer.maxVelocityY = Player.swimUpwardVelocity;
        }

        // Runs every update, so landing or starting to run mid-throw moves to the matching
        // animation at the same progress.
        updateLandingAnimation();

        return nextState();
    }

    @Override
    public void updateMoveSpeed() {
        if (currentPlayer.isInWater) {
            // In water the speed is Player.swimSpeed times the cosine of the slope, without the
            // swim state's 2.3 dive boost.
            moveSpeed = Player.swimSpeed * Utility.cosDeg(currentPlayer.slopeAngleDeg);
        } else {
            super.updateMoveSpeed();
        }
    }

    @Override
    public void applyMovement() {
        // holdStillOnVine, set on a vine without autoMove, freezes movement for the whole throw.
        if(!holdStillOnVine){
            super.applyMovement();
        }
    }

    public PlayerState nextState() {
        if (thrown) {
            // The order matters: fountain (in air), water, ground, a vine throw back to vine
            // traverse, and otherwise fall.
            if (currentPlayer.isOnFountain && !currentPlayer.isOnGround) {
                return PlayerStateOnFountainPlatform.getInstance();
            } else if (currentPlayer.isInWater) {
                return PlayerStateSwim.getInstance();
            } else if (currentPlayer.isOnGround) {
                return resolveNextState();
            } else if (thrownFromVine) {
                return PlayerStateVineTraverse.getInstance();
            } else {
                return PlayerStateFall.getInstance();
            }
        }
        return null;
    }

    // Switches between the standing, running and in-air throw animations, carrying over the current frame.
    public final void updateLandingAnimation(){
        // Progress is read with frame argument 15 for the stand and in-air throws and 20 for any
        // other animation, then set with the argument of the new animation. For example, going
        // from throwAnim to runThrowAnim reads with 15 and writes with 20.
        float playerThrowY;

        if(currentPlayer.animation.currentIndex ==Constants.Player.throwAnim || currentPlayer.animation.currentIndex ==Constants.Player.inAirThrowAnim){
            playerThrowY = currentPlayer.animation.skeleton.getFrame(15);
        }else{
            playerThrowY = currentPlayer.animation.skeleton.getFrame(20);
        }

        // In water nothing is replaced. On a vine the current animation also stays.
        if(!currentPlayer.isInWater){
            // Ground with no horizontal speed uses the stand throw, moving on ground the run
            // throw, and in the air off a vine the in-air throw.
            if (currentPlayer.velocity.posX == 0 && currentPlayer.isOnGround) {
                currentPlayer.animation.play(Constants.Player.throwAnim, false, 1);
                currentPlayer.animation.skeleton.setFrame(playerThrowY, 15);
            } else if (currentPlayer.isOnGround) {
                currentPlayer.animation.play(Constants.Player.runThrowAnim, false, 1);
                currentPlayer.animation.skeleton.setFrame(playerThrowY, 20);
            } else if (!currentPlayer.isOnVine) {
                currentPlayer.animation.play(Constants.Player.inAirThrowAnim, false, 1);
                currentPlayer.animation.skeleton.setFrame(playerThrowY, 15);
            }
        }
    }

    /**
     * The water branch returns early, so thrownFromVine and holdStillOnVine stay unset.
     */
    private void applyThrowAnimation(PlayerState prevState){
        if (currentPlayer.isInWater) {
            currentPlayer.setGravityValues(0.2f, 3);
            currentPlayer.animation.play(Constants.Player.swimThrowAnim, false, 1);
            return;
        }

        // A previous stateId of 34 selects the in-air throw even on ground; on ground, holding
        // left or right selects the run throw.
        if (prevState.stateId == 34) {
            currentPlayer.animation.play(Constants.Player.inAirThrowAnim, false, 1);
        } else if (currentPlayer.isOnGround) {
            if (!currentPlayer.isPressingLeft && !currentPlayer.isPressingRight) {
                currentPlayer.animation.play(Constants.Player.throwAnim, false, 1);
            } else {
                currentPlayer.animation.play(Constants.Player.runThrowAnim, false, 1);
            }
        } else if (currentPlayer.isOnVine) {
            thrownFromVine = true;

            // holdStillOnVine is set only when vinePoly is non-null; with a null vinePoly the
            // player keeps moving.
            if (currentPlayer.vinePoly != null && !currentPlayer.vinePoly.autoMove) {
                holdStillOnVine = true;
            }

            // Gravity is zeroed while throwing from a vine, and this hand-walk throw is the only
            // looped throw animation.
            currentPlayer.gravity = 0;
            currentPlayer.animation.play(Constants.Player.handWalkThrowAnim, true, 1);
        } else {
            currentPlayer.animation.play(Constants.Player.inAirThrowAnim, false, 1);
        }
    }
}
