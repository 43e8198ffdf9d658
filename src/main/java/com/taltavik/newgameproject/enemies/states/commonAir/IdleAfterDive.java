/*
 * Idles an enemy after a dive. Entry zeroes completedStandCycles and plays idle once, and each
 * setStateType call counts a cycle and replays idle looped. Each frame, onExit eases y toward
 * pathWay.minY, moves x by velocity and facing, and resets rotation.
 */
package com.taltavik.newgameproject.enemies.states.commonAir;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class IdleAfterDive extends EnemyState {

    public IdleAfterDive(Enemy enemy) {
        super(52, enemy);
    }

    @Override
    public void setStateType(int id) {
        // Any animation id counts as a stand cycle; the id is not checked.
        enemy.completedStandCycles++;
        enemy.animation.play(enemy.idle_anim, true, 1);
    }

    @Override
    public void onEvent(int id, float param1, String param2) {
        //idle
    }


    @Override
    public void changeState(State previous) {
        enemy.completedStandCycles = 0;
        // This first play does not loop; setStateType later replaces it with the looping idle.
        enemy.animation.play(enemy.idle_anim, false, 1);
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return true;
    }

    @Override
    public void updateForObject(GameObject obj) {

    }

    @Override
    public void onExit() {
        // Eases y 10% toward pathWay.minY each frame. For example, a gap of 100 becomes 90, then
        // 81.
        enemy.position.posY = Utility.lerp(enemy.position.posY, enemy.pathWay.minY, 0.1f);
        enemy.position.posX += enemy.velocity.posX * enemy.facingDirection;

        enemy.resetRotation();

    }
}
