package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.player.states.PlayerStateIceRun;
import com.taltavik.newgameproject.player.states.PlayerStateIceSlip;
import com.taltavik.newgameproject.player.states.PlayerStateRun;
import com.taltavik.newgameproject.player.states.PlayerStateSlide;
import com.taltavik.newgameproject.player.states.PlayerStateStand;
import com.taltavik.newgameproject.player.states.PlayerStateVictory;

/**
 * Base for all player states; handles transitions and clean-up helpers.
 */
public abstract class PlayerState {
    public static Player currentPlayer; // reference to the player on which we operate
    public static GameObject carriedObject; // object currently carried, if any
    public static PlayerState pendingState; // state being entered while a change is in progress

    /** Id of the state */
    public int stateId;

    public boolean isLocked=false;

    /**
     * Deallocates and then clears both statics. Calling it twice is harmless, because the second
     * call sees nulls.
     */
    public static void deallocateCurrent(){
        if ( currentPlayer != null){
            currentPlayer._deallocateClass();
        }
        currentPlayer = null;
        if( carriedObject != null){
            carriedObject._deallocateClass();
        }

        carriedObject = null;
    }

    /**
     * Clears the references without deallocating, leaving the objects to whoever else holds them.
     */
    public static void clearReferences()
    {
        currentPlayer = null;
        carriedObject = null;
        pendingState = null;
    }

    /**
     * Requires currentPlayer to be set. Every path returns a state, never null.
     */
    public static PlayerState resolveNextState() {
        // 1) special-surface handling first
        PlayerState p = getSpecialState();
        if (p != null) return p;

        // 2) victory takes precedence over movement
        if (currentPlayer.hasWallJumped) return PlayerStateVictory.getInstance();

        // 3) run vs. stand
        if ((currentPlayer.isPressingRight || currentPlayer.isPressingLeft) && !currentPlayer.hitWallTop) return PlayerStateRun.getInstance();

        return PlayerStateStand.getInstance();
    }

    public static PlayerState getIceState(){
        // moving on ice runs, otherwise slips
        boolean isMoving = currentPlayer.isPressingRight || currentPlayer.isPressingLeft;
        return isMoving ? PlayerStateIceRun.getInstance() : PlayerStateIceSlip.getInstance();
    }

    /**
     * Returns null when no surface state applies, which lets resolveNextState fall through to the
     * normal rules.
     */
    public static PlayerState getSpecialState(){
        // Ice states have top priority
        if (currentPlayer.isOnIce)                return getIceState();

        // sliding terrain + steep enough slope = slide
        if (currentPlayer.isOnSlidingTerrain && isSteepEnoughToSlide())      return PlayerStateSlide.getInstance();

        return null;
    }

    /**
     * Compares magnitudes only. For example, slope -30 against sliding angle 20 is true.
     */
    public static boolean isSteepEnoughToSlide() {
        return Math.abs(currentPlayer.slopeAngleDeg) >= Math.abs(currentPlayer.slidingAngle);
    }

    /** Drops the carried object with the given vertical speed */
    public static void releaseCarriedObject(float velocityY) {
        if (carriedObject != null) {
            if (carriedObject.isEnemy) {
                carriedObject.enemy.reviveTimer.restart();
            }
            carriedObject.velocity.posY = velocityY;
            carriedObject.onPlayerRelease();
        }
        carriedObject = null;
    }

    /** Keeps the carried object attached to the player's carry point */
    public static void updateCarriedObject() {
        if (carriedObject != null) {
            carriedObject.playerIsCarrying = true;
            carriedObject.isOnGround = false;
            carriedObject.position.posX = currentPlayer.carryPoint.getX();
            carriedObject.position.posY = currentPlayer.carryPoint.getY() - (carriedObject.collision != null ? carriedObject.collision.getHeight() * 0.4f : 0.0f);
            carriedObject.velocity.posY = 0.0f;
            carriedObject.velocity.posX = 0.0f;
            if (carriedObject.collision != null) {
                carriedObject.collision.update();
            }
        }
    }

    /**
     * Returns the next state computed by computeNextState().
     * @return The next player state
     */
    public final PlayerState advanceState() {
        return this.computeNextState();
    }

    /** Computes the next state */
    public abstract PlayerState computeNextState();

    /* Lock / Un-lock helper */
    public void unlock() {
        if (!this.isLocked)
            return;

        this.isLocked = false;
    }

    public final void changeState(PlayerState newState) {
        this.onEnter(newState);
    }

    public final void revertState(PlayerState oldState) {
        this.onExit(oldState);
    }

    public abstract void onEnter(PlayerState oldState);

    public abstract void onExit(PlayerState newState);

    /* Utility methods */

    /** Flips a negative X speed while the moving direction is -1 */
    public void clampVelocityRight() {

        if (currentPlayer.movingDirection != -1 || currentPlayer.velocity.posX >= 0) return;

        currentPlayer.velocity.posX = -currentPlayer.velocity.posX;
    }

    /** Swap velocity sign unless the next state is 18 or 17 */
    public void reflectVelocity(PlayerState next) {

        if (currentPlayer.movingDirection == -1
                && currentPlayer.velocity.posX > 0
                && next.stateId != 18
                && next.stateId != 17)
        {
            currentPlayer.velocity.posX *= currentPlayer.movingDirection;
        }
    }

    /**
     * Null is refused. The listed state ids are always accepted, and any other state only while
     * the player is spring-bouncing or bouncing.
     */
    public boolean canEnterState(PlayerState playerState) {
        if(playerState == null)
            return false;

        switch (playerState.stateId)
        {
            case 18:
            case 17:
            case 20:
            case 5:
            case 21:
            case 13:
            case 31:
            case 32:
            {
                return true;
            }

        }
        if(currentPlayer.isSpringBouncing==true)
            return true;
        if (currentPlayer.isBouncing)
            return true;
        return false;
    }  //return true if we want to change this state

    @Override
    public String toString() {
        return  " " +  this.getClass().getSimpleName();
    }

    public abstract void onEvent(int eventId, float totaltime, String eventName);

    public abstract void onAnimationFrame(int animId);

}
