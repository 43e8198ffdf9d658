/*
 * Turn-around state (id 8). onEnter picks a flip animation from the carried object or the previous
 * state, and the animation's events do the actual turn in onEvent, which sets turned. Until then
 * nextStateAfterFlip returns null. Afterwards it returns to swimming or vine traversal when those
 * were the previous states, and otherwise to resolveNextState. updateFacing and updateMoveSpeed do
 * nothing, so onEvent is the only place facing changes during the flip.
 */
package com.taltavik.newgameproject.player.states;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.PlayerState;

public class PlayerStateFlip extends PlayerStateMoveAbstract {
    public static PlayerStateFlip instance;
    /**
     * Guard for unlock: it is set while super.unlock runs, so a nested call back into unlock
     * returns at once.
     */
    public boolean releasing = false;
    /**
     * Id of the state before the flip, read by computeNextState and nextStateAfterFlip; onExit
     * sets it to -1.
     */
    public int previousStateId;
    public boolean turned;

    public PlayerStateFlip() {
        this.stateId = 8;
    }

    public static PlayerStateFlip getInstance() {
        if (instance == null) instance = new PlayerStateFlip();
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
        // Every event flips facing and moving direction again (as the pets' flip does), so the wall
        // check looks ahead of the turned player; any carried object is mirrored with it.
        currentPlayer.facingDirection = -currentPlayer.facingDirection;
        currentPlayer.movingDirection = -currentPlayer.movingDirection;

        if (carriedObject != null) {
            carriedObject.facingDirection *= -1;
            carriedObject.movingDirection *= -1;
        }

        turned = true;
    }

    @Override
    public void onEnter(PlayerState previousState) {
        turned = false;
        previousStateId = previousState.stateId;
        // Gravity scale is reset to 1 first, so only a flip from state 21 ends up at 0. States 2
        // and 3 share flipAnim, and any previous state not listed starts no animation, so turned
        // is only set if the running animation raises an event.
        currentPlayer.setGravityScale(1f);

        // 21: vine traverse, 7: swim
        if (carriedObject != null) currentPlayer.animation.play(Constants.Player.pickedUpStandFlipAnim, false, 1);
        else if(previousState.stateId == 21){
            currentPlayer.setGravityScale(0f);
            currentPlayer.animation.play(Constants.Player.handWalkFlipAnim, false, 1);
        }
        else if(previousState.stateId == 2)
            currentPlayer.animation.play(Constants.Player.flipAnim, false, 1);
        else if(previousState.stateId == 3)
            currentPlayer.animation.play(Constants.Player.flipAnim, false, 1);
        else if( previousState.stateId == 7)
            currentPlayer.animation.play(Constants.Player.swimFlipAnim, false, 1);

    }

    @Override
    public void onExit(PlayerState previousState) {
        // The state passed in sets the gravity scale on leaving: 0 when its id is 21, otherwise 1.
        currentPlayer.setGravityScale(previousState.stateId == 21 ? 0f : 1f);

        previousStateId = -1;
    }

    @Override
    public PlayerState computeNextState() {
        PlayerState nextState = super.computeNextState();
        if(nextState != null)
            return nextState;

        // Coming from the vine, the stick offset is set to 10 on every frame of the flip.
        if(previousStateId == 21)
            currentPlayer.setStickOffset(10);

        return nextStateAfterFlip();
    }

    @Override
    public void updateFacing() {
    }

    @Override
    public void updateMoveSpeed() {
    }

    public PlayerState nextStateAfterFlip() {
        if (turned) {
            if(previousStateId == 7) return PlayerStateSwim.getInstance();
            if(previousStateId == 21) return PlayerStateVineTraverse.getInstance();
            return resolveNextState();
        }
        return null;
    }
}
