/*
 * Base ground-walking state, passing state type 2 to EnemyState. Entering plays the looping patrol
 * animation. onExit keeps the enemy on the ground and turns it at edges. It accepts every state
 * change and ignores events and object contacts.
 */
package com.taltavik.newgameproject.enemies.states.commonGround;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class Patrol extends EnemyState {
    public Patrol(Enemy _parent) {
        super(2, _parent);
    }

    @Override
    public void setStateType(int orientationType) {

    }

    @Override
    public void onEvent(int id, float f, String s) {

    }

    @Override
    public void changeState(State lastState) {
        enemy.animation.play(enemy.patrol_anim, true, -1);
    }

    @Override
    public boolean canChangeTo(State desiredState) {
        return true;
    }

    @Override
    public void updateForObject(GameObject go) {

    }

    @Override
    public void onExit() {
        // Vertical position is settled before the edge check, so reverseAtEdge sees the enemy's
        // updated ground contact.
        EnemyUtils.updateVerticalPosition(enemy);
        EnemyUtils.reverseAtEdge(enemy);
    }

}
