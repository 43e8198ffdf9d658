/*
 * The attack state for the shellfish: it plays attack_start, moves on to attack_end when that id
 * is reported, and allows a transition only after attack_end has been reported. Collision joins
 * enemyLayer on any animation event and returns to the ignore layer at the end of the attack.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.ShellFish;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class ShellFishAttack extends EnemyState {
    public boolean attackFinished;
    public boolean isDeallocating = false;

    public ShellFishAttack(Enemy enemy) {
        super(23, enemy);
    }

    @Override
    public void clearLock() {
        if (isDeallocating)
            return;
        isDeallocating = true;

        super.clearLock();

        isDeallocating = false;
    }

    @Override
    public void setStateType(int animId) {
        // An id that is neither attack_start nor attack_end changes nothing here.
        if (animId == enemy.attack_start) {
            enemy.animation.play(enemy.attack_end, true, 1);
        } else if (animId == enemy.attack_end) {
            attackFinished = true;
            enemy.collision.setLayerName("ignoreCollisions");
        }
    }

    @Override
    public void onEvent(int animId, float id, String event) {
        // Any animation event, whatever its id or name, makes the fish collidable until attack_end
        // is reported.
        enemy.collision.setLayerName("enemyLayer");
    }

    @Override
    public void changeState(State nextState) {
        // The flag is cleared before playing, so a finish left over from an earlier attack cannot
        // end this one early.
        attackFinished = false;
        enemy.animation.play(enemy.attack_start, true, 1);
    }

    @Override
    public boolean canChangeTo(State toState) {
        // Unlike ReverseIdle, a refused request here does not start attack_end itself.
        return attackFinished;
    }

    @Override
    public void updateForObject(GameObject to) {

    }

    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
    }
}
