/*
 * Throw state for the seagull. Entering it resets the attack counter and the fired flag and plays
 * the throw animation. Each animation event spawns a fish through enemy.shoot, and setStateType
 * marks the attack as done so that the HasFired condition can move the seagull on.
 */
package com.taltavik.newgameproject.enemies.aerialEnemies.EnemySeagull;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class SeagullShoot extends EnemyState {

    public SeagullShoot(Enemy enemyObject) {
        super(37, enemyObject);
    }

    @Override
    public void changeState(State previousState) {
        enemy.completedAttackCycles = 0;
        enemy.animation.play(enemy.throw_attack_anim, false, 1);
        ((EnemySeagull) enemy).hasFired = false;
    }

    @Override
    public void updateForObject(GameObject parent) {

    }

    @Override
    public void setStateType(int reason) {
        // The reason argument is ignored; any call counts one completed attack cycle and sets
        // hasFired.
        enemy.completedAttackCycles =  1;
        ((EnemySeagull) enemy).hasFired = true;
    }

    @Override
    public void onExit() {
        enemy.position.posX += enemy.velocity.posX * enemy.movingDirection;
    }

    @Override
    public void onEvent(int eventId, float time, String eventName) {
        // Fires on every event, whatever its id or name.
        enemy.shoot();
    }

    @Override
    public boolean canChangeTo(State newState) {
        return true;
    }

}
