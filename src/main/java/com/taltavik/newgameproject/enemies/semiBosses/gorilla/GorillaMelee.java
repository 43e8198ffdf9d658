/*
 * Runs a melee attack. Entering clears attackDone and plays the melee animation, every animation
 * event fires enemy.shoot(), and any setStateType call sets attackDone, which canChangeTo returns.
 */
package com.taltavik.newgameproject.enemies.semiBosses.gorilla;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.commonGround.Melee;

public class GorillaMelee extends Melee {

    public GorillaMelee(Enemy parent) {
        super(parent);
    }

    @Override
    public void setStateType(int stateId) {
        // This ignores stateId, so any reported id ends the attack.
        attackDone = true;
    }

    @Override
    public void onEvent(int eventId, float animId, String eventName) {
        // Each event fires one shot whatever its id, so the animation's events set how many shots
        // are fired.
        enemy.shoot();
    }

    @Override
    public void playMeleeAnim() {
        enemy.animation.play(enemy.melee_attack_anim, true, 1);
    }

    @Override
    public void changeState(State nextState) {
        attackDone = false;
        playMeleeAnim();
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return attackDone;
    }

    @Override
    public void updateForObject(GameObject ob) {

    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
    }

}
