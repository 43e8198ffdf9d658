/*
 * Keeps the giant eagle in a stun. It enters with stompStunned, then loops stompStunnedLoop.
 * onExit drives the timer, the hurt check and the rise back toward the initial height.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

/**
 * Stun that ends when stunTimer runs out (stompStunnedToFly) or when the eagle is hurt (stompStunnedJumpOver).
 * Either animation's completion clears isStunned.
 */
public class StunnedState extends GiantEagleState {
    public StunnedState(EnemyGiantEagle enemyGiantEagle) {
        super(209, enemyGiantEagle);
        stunTimer = new Timer(enemyGiantEagle.stunnedTime);
    }

    /**
     * Zero on entry, so the eagle does not rise until animation event 11 sets it to -1.
     */
    public int riseDirection;
    public Timer stunTimer;

    @Override
    public void setStateType(int animationId) {
        if (animationId == Constants.GIANT_EAGLE.stompStunned)
            playAnimation(Constants.GIANT_EAGLE.stompStunnedLoop, false, -1);
        else if (animationId == Constants.GIANT_EAGLE.stompStunnedJumpOver)
            eagle.isStunned = false;
        else if (animationId == Constants.GIANT_EAGLE.stompStunnedToFly)
            eagle.isStunned = false;
    }

    @Override
    public void onEvent(int eventId, float animationTime, String event) {
        if (eventId == 11)
            riseDirection = -1;
    }

    @Override
    public void changeState(State oldState) {
        playAnimation(Constants.GIANT_EAGLE.stompStunned, false, 1);
        eagle.setIgnoreJumpOver(false);
        eagle.setIsAcidic(false);
        // Restarted on every entry, so each stun lasts the full stunnedTime.
        stunTimer.restart();
        riseDirection = 0;
    }

    @Override
    public boolean canChangeTo(State newState) {
        // Any state may interrupt the stun at any point.
        return true;
    }

    @Override
    public void updateForObject(GameObject object) {

    }

    @Override
    public void onExit() {
        if(stunTimer.tick()) {
            playAnimation(Constants.GIANT_EAGLE.stompStunnedToFly, false, 1);
        }
        if(eagle.isHurt)
            recoverFromHurt();

        // Rises only while posY exceeds initialPosition.posY. With speed 5, posY 298 and initial
        // 290, it goes to 293, then 288, then stops, so it can end up to one step past.
        if (eagle.position.posY > eagle.initialPosition.posY)
            eagle.position.posY += eagle.stunnedToFlySpeed * riseDirection;
    }

    public void recoverFromHurt() {
        playAnimation(Constants.GIANT_EAGLE.stompStunnedJumpOver, false, 1);
        eagle.isHurt = false;
        eagle.setIgnoreJumpOver(true);
        // The timer is stopped, so the stun now ends when stompStunnedJumpOver completes.
        stunTimer.stop();
    }
}
