package com.taltavik.newgameproject.enemies.states.commonGround;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;

/**
 * Performs a charge in three animation phases: start, then a middle that moves the enemy by
 * dashSpeed along movingDirection, then end. Triggered IDs step through the phases. The end ID
 * counts a completed cycle and sets finished, and only finished lets canChangeTo allow leaving.
 * Three paths set frame 1 on the animation: a refused change request, touching the player during
 * the middle, or a blocked path during the middle.
 */
public class Dash extends EnemyState {

    public boolean finished;
    public boolean exiting;

    public Dash(Enemy _enemy) {
        super(10, _enemy);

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
        if (_triggeredEventID == enemy.dash_anim_start) {

            enemy.animation.play(enemy.dash_anim_middle, false, -1);

        } else if (_triggeredEventID == enemy.dash_anim_middle) {
            enemy.animation.play(enemy.dash_anim_end, false, 1);

        } else {
            enemy.completedAttackCycles++;
            finished = true;
        }
    }

    @Override
    public void onEvent(int _eventID, float _eventData, String _eventName) {

    }

    @Override
    public void changeState(State _previousState) {
        finished = false;
        enemy.facePlayer();
        // The cycle counter is reset on entry and goes up once per full dash, at the end phase.
        enemy.completedAttackCycles = 0;
        enemy.animation.play(enemy.dash_anim_start, false, 1);
    }

    @Override
    public boolean canChangeTo(State _newState) {
        // A refused request sets frame 1 on whichever animation is playing, not only the middle
        // one.
        if (!finished) {
            enemy.animation.setFrame(1);
        }
        return finished;
    }

    public void updateForObject(GameObject _other) {
        if (_other.ID == ViewGamePlay.player.ID) {
            // Contact with the player matters only during the moving middle phase.
            if (enemy.animation.currentIndex == enemy.dash_anim_middle) {
                enemy.animation.setFrame(1);
            }
        }
    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
        // Runs before the test below, which then reads canMoveForward.
        EnemyUtils.updateForwardMovement(enemy, true);
        if (enemy.canMoveForward == false && enemy.animation.currentIndex == enemy.dash_anim_middle) {
            enemy.animation.setFrame(1);
        } else if (enemy.animation.currentIndex == enemy.dash_anim_middle) {
            // With dashSpeed 12 and movingDirection -1, each call lowers posX by 12. Movement
            // happens only in the middle phase.
            enemy.position.posX += enemy.movingDirection * enemy.dashSpeed;
        }
    }
}
