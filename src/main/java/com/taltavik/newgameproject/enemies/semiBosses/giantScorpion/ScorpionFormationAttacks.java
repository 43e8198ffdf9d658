/*
 * Drives a repeated attack sequence for an enemy. Each cycle plays the enemy's attack start,
 * middle and end clips, then the stand clip repeatCount times, and it repeats until
 * completedAttackCycles reaches attackLoop. Every animation callback into setStateType picks the
 * next clip, and every animation event fires a shot. The state refuses to be left until the final
 * stand finishes.
 */
package com.taltavik.newgameproject.enemies.semiBosses.giantScorpion;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class ScorpionFormationAttacks extends EnemyState {
    public int repeatCount;
    public boolean attacksComplete;
    public boolean entering =false;

    public ScorpionFormationAttacks(Enemy enemy , int repeatCount) {
        super(23, enemy);
        this.repeatCount = repeatCount;
    }

    @Override
    public void clearLock() {
        // Guards against re-entrant calls through the parent chain
        if (entering) return;
        entering =true;
        super.clearLock();
        entering = false;
    }

    @Override
    public void setStateType(int animID) {
        advanceAnimation(animID);
    }

    @Override
    public void updateForObject(GameObject object) {

    }

    @Override
    public void onEvent(int index, float intValue, String stringValue) {
        enemy.shoot();
    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
    }

    @Override
    public void changeState(State prevState) {
        // Reset on entry so a state entered again starts a fresh run of cycles and blocks exit
        // until that run finishes.
        attacksComplete = false;
        enemy.animation.play(enemy.attack_start, true, 1);
        enemy.completedAttackCycles = 0;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return attacksComplete;
    }

    public final void advanceAnimation(int animID) {
        if (animID == enemy.attack_start) {
            enemy.animation.play(enemy.attack_middle, true, 1);
        } else if (animID == enemy.attack_middle) {
            enemy.animation.play(enemy.attack_end, true, 1);
            enemy.completedAttackCycles++;
        } else if (animID == enemy.attack_end) {
            enemy.animation.play(enemy.stand_anim, true, repeatCount);
        } else if (animID == enemy.stand_anim) {
            // The check runs only after a stand, so at least one cycle always plays. With
            // attackLoop 2 the chain goes start, middle (count 1), end, stand, start, middle
            // (count 2), end, stand, and then it completes.
            if (enemy.completedAttackCycles < enemy.attackLoop) enemy.animation.play(enemy.attack_start, true, 1);
            else attacksComplete = true;
        }
    }
}
