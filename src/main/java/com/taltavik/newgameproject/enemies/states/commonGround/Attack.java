/*
 * Runs a three-phase ranged attack. Entering stores the player's position in targetPoint and plays
 * attack_start. Each triggered ID moves the attack from start to middle to end and then sets
 * finished, which is the only thing that lets the state change. Every animation event fires a shot
 * at the stored point rather than at the player's live position.
 */
package com.taltavik.newgameproject.enemies.states.commonGround;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class Attack extends EnemyState {

    public Point targetPoint;
    public boolean finished;
    public boolean exiting;

    public Attack(Enemy _enemy) {
        super(23, _enemy);

        exiting = false;
        targetPoint = new Point();
    }

    public void clearLock() {
        // The exiting flag makes a nested call during the release return at once.
        if (exiting) return;
        exiting = true;
        if (targetPoint != null) {
            targetPoint.unlock();
        }
        targetPoint = null;

        super.clearLock();
        exiting = false;
    }

    @Override
    public void setStateType(int _triggeredEventID) {
        // Each phase's ID starts the next: start plays middle, middle plays end, and any other ID,
        // such as end's, sets finished.
        if (_triggeredEventID == enemy.attack_start) {
            enemy.animation.play(enemy.attack_middle, true, enemy.attackLoop);
        } else if (_triggeredEventID == enemy.attack_middle) {
            enemy.animation.play(enemy.attack_end, true, 1);
        } else {
            finished = true;
        }
    }

    @Override
    public void onEvent(int _eventID, float _eventData, String _eventName) {
        // Shoots on every event whatever its ID, so the animation's events decide how many shots
        // go out.
        enemy.shoot(targetPoint);
    }

    @Override
    public void changeState(State _previousState) {
        finished = false;
        enemy.animation.play(enemy.attack_start, true, 1);
        // The aim is taken once on entry, and onEvent keeps using this stored point.
        targetPoint.set(ViewGamePlay.player.position);
    }

    @Override
    public boolean canChangeTo(State _newState) {
        // Until the end phase completes, every transition request is refused.
        return finished;
    }

    public void updateForObject(GameObject _other) {

    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
    }

}
