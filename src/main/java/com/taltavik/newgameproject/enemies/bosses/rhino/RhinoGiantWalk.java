package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class RhinoGiantWalk
        extends RhinoState {


    //region Initialize

    public RhinoGiantWalk(EnemyRhino e) {
        super(206, e);
    }

    //endregion

    //region Behaviour

    @Override
    public void setStateType(int currentAnim) {
        // completedWalkCycles counts cycles since this state was entered, because changeState
        // resets it to 0.
        rhino.completedWalkCycles++;
        rhino.animation.play(rhino.walkAnim, true, 1);
    }

    @Override
    public void onEvent(int eventId, float value, String stringId) {
        // No event-specific behavior is defined for this state.
    }

    @Override
    public void changeState(State state) {
        rhino.ignoreJumpOver = true;
        rhino.isAcidBody = true;
        rhino.completedWalkCycles = 0;
        rhino.animation.play(rhino.walkAnim, true, 1);
        // Stores the current skeleton time scale so that later states can restore it with
        // setTimeScale(animationSpeed).
        rhino.animationSpeed = rhino.animation.skeleton.getTimeScale();
    }

    @Override
    public boolean canChangeTo(State state) {
        return true;
    }

    @Override
    public void updateForObject(GameObject e) {
        // No object-specific decision logic here.
    }

    @Override
    public void onExit() {
        // The clamp runs before the forward step, so this update's movement starts from the
        // clamped x.
        keepNearPlayer();
        EnemyUtils.moveForward(rhino);
    }

    //endregion

    //region Movement

    public final void keepNearPlayer() {
        // Clamps only when the rhino is left of the player. For example, with the player at
        // x=1000, playerDistance=400 and the rhino at 500, the rhino moves to 600. A rhino far
        // to the right is never pulled back.
        float distance = Math.abs(rhino.position.posX - ViewGamePlay.player.position.posX);
        if (distance > rhino.playerDistance && rhino.position.posX < ViewGamePlay.player.position.posX) {
            rhino.position.posX = ViewGamePlay.player.position.posX - rhino.playerDistance;
        }
    }

    //endregion
}
