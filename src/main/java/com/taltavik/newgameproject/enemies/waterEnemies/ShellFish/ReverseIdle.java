/*
 * A state that plays the opposite idle pose, entering it through attack_start and leaving it only
 * after attack_end has finished. setStateType takes an animation id: attack_start switches to
 * looping idleAnim, attack_end marks the state finished, and any other id counts one more
 * completedStandCycles and replays idleAnim. The collision box joins enemyLayer on any animation
 * event and returns to the ignore layer when attack_start or attack_end is reported.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.ShellFish;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class ReverseIdle extends EnemyState {
    public int idleAnim;
    /**
     * Reset on entry and set only when attack_end is reported; canChangeTo returns it.
     */
    public boolean animationFinished;
    public boolean isDeallocating = false;


    public ReverseIdle(Enemy enemy, int idleanim) {
        super(54, enemy);
        this.idleAnim = idleanim;
    }

    @Override
    public void clearLock() {
        // Prevents re-entry while the superclass clears the lock.
        if (isDeallocating)
            return;
        isDeallocating = true;

        super.clearLock();

        isDeallocating = false;
    }

    @Override
    public void setStateType(int animId) {
        if (animId == enemy.attack_start) {
            enemy.animation.play(idleAnim, true, 1);
            enemy.collision.setLayerName("ignoreCollisions");
        } else if (animId == enemy.attack_end) {
            animationFinished = true;
            enemy.collision.setLayerName("ignoreCollisions");
        } else {
            enemy.completedStandCycles++;
            enemy.animation.play(idleAnim, true, 1);
        }
    }

    @Override
    public void onEvent(int animId, float id, String event) {
        enemy.collision.setLayerName("enemyLayer");
    }

    @Override
    public void changeState(State nextState) {
        // The stand-cycle count restarts on each entry, before attack_start is played.
        enemy.completedStandCycles = 0;
        enemy.animation.play(enemy.attack_start, true, 1);
        animationFinished = false;
    }

    @Override
    public boolean canChangeTo(State toState) {
        // Every refused request calls play(attack_end) again, so the state can be left only once
        // setStateType has seen attack_end.
        if (!animationFinished) {
            enemy.animation.play(enemy.attack_end, false, 1);
        }
        return animationFinished;
    }

    @Override
    public void updateForObject(GameObject to) {

    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
    }
}
