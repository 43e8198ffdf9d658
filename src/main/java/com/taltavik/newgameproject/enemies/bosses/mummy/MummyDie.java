/*
 * Plays the mummy's death. Entering moves the collision to the "ignoreCollisions" layer and loops
 * die_anim, and any animation id reported afterwards spawns an in-air explosion at the mummy's
 * position and flags both the mummy and its hand enemy for removal.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.State;

public class MummyDie extends MummyState {

    public MummyDie(EnemyMummy enemy) {
        super(115, enemy);
    }

    @Override
    public void setStateType(int animId) {

        VFX.createVFX(VFX.IN_AIR_EXPLOSION,enemy.position.posX,enemy.position.posY,1,2,enemy);

        mummy.setRemove(true);
        mummy.handEnemy.setRemove(true);
    }

    @Override
    public void onEvent(
            int eventId, float floatValue, String stringValue) {

    }

    @Override
    public void changeState(State oldState) {
        mummy.collision.setLayerName("ignoreCollisions");
        mummy.setAnimState(enemy.die_anim, true, 1);
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return true;
    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }

    @Override
    public void onExit() {

    }
}
