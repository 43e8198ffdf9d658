/*
 * Runs a close-range attack loop. Entering resets the cycle count and starts the melee animation.
 * Each triggered ID marks the attack done, counts one cycle and replays the swing while the count
 * stays within attackLoop. Each onExit call keeps the enemy grounded and lands at most one hit per
 * swing on a nearby player, and animation events call shoot().
 */
package com.taltavik.newgameproject.enemies.states.commonGround;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class Melee extends EnemyState {

    public boolean attackDone, playerHit;
    public boolean exiting;

    public Melee(Enemy _enemy) {
        super(8, _enemy);

        exiting = false;
    }

    public void clearLock() {
        if (exiting) return;
        exiting = true;

        super.clearLock();
        exiting = false;
    }

    @Override
    public void setStateType(int _triggeredEventID) {
        attackDone = true;
        enemy.completedAttackCycles++;
        // With attackLoop 1, the first count replays the swing and the second does not.
        if (enemy.completedAttackCycles <= enemy.attackLoop) {
            playMeleeAnim();
        }
    }

    @Override
    public void onEvent(int _eventID, float _eventData, String _eventName) {
        enemy.shoot();
    }

    @Override
    public void changeState(State _previousState) {
        attackDone = false;
        enemy.completedAttackCycles = 0;
        playMeleeAnim();
    }

    public void playMeleeAnim() {
        // Each swing clears playerHit so that swing can land its own hit.
        playerHit = false;
        enemy.animation.play(enemy.melee_attack_anim, true, 1);
        // The enemy re-faces the player on each swing only when checkBothSide is set.
        if (enemy.checkBothSide) {
            enemy.facePlayer();
        }
    }

    @Override
    public boolean canChangeTo(State _newState) {
        return attackDone;
    }

    public void updateForObject(GameObject _other) {
    }

    @Override
    public void onExit() {
        // Cleared on every call, so canChangeTo succeeds only in the window after setStateType
        // sets it and before the next onExit.
        attackDone = false;
        EnemyUtils.updateVerticalPosition(enemy);
        // Past 43% of the animation, a player within 410 of the enemy takes one melee hit per
        // swing.
        if (enemy.animation.skeleton.animationState.getCurrent(0).getAnimationTime() > enemy.animation.skeleton.animationState.getCurrent(0).getAnimationEnd() * 0.43f) {
            if (!playerHit && Utility.pointDistance(enemy.position, ViewGamePlay.player.position) < 410) {
                playerHit = true;
                ViewGamePlay.player.takeMeleeHit();
            }

        }
    }


}
