/*
 * Runs a boar's throwing attack as one enemy state, repeated attackLoop times before it ends. Each
 * cycle turns the enemy to the player and stores the player's position in aimPoint. setStateType
 * then steps the animation chain, and onEvent fires at the stored point. The final end animation
 * sets attackFinished, which is the only thing canChangeTo checks.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.Boar;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class BoarThrow extends EnemyState {

    public boolean attackFinished;
    public Point aimPoint = new Point();
    public boolean exiting = false;
    public final int attackAnim;

    public BoarThrow(Enemy enemy, boolean useMiddleAttackAnimation) {
        super(9, enemy);
        // When the middle animation is chosen, attack_start leads through attack_middle to the
        // throw; otherwise attack_start goes straight to the throw animation.
        attackAnim = useMiddleAttackAnimation ? enemy.attack_middle : enemy.throw_attack_anim;
    }

    @Override
    public void clearLock() {
        if (exiting) {
            return;
        }
        exiting = true;
        if (aimPoint != null) {
            aimPoint.unlock();
        }
        aimPoint = null;
        super.clearLock();
        exiting = false;
    }

    @Override
    public void setStateType(int set) {
        if (set == enemy.attack_start) {
            enemy.animation.play(attackAnim, false, 1);
        } else if (set == enemy.attack_middle) {
            enemy.animation.play(enemy.throw_attack_anim, false, 1);
        } else if (set == enemy.throw_attack_anim) {
            enemy.animation.play(enemy.attack_end, false, 1);

            // Counts cycles against attackLoop. With attackLoop 3, cycles one and two restart at
            // attack_start and the third lets attack_end play out, for three throws in all; an
            // attackLoop of 0 or 1 gives a single throw.
            enemy.completedAttackCycles++;
            if (enemy.completedAttackCycles < enemy.attackLoop)
                startThrowCycle();
        } else if (set == enemy.attack_end) {
            attackFinished = true;
        }
    }

    @Override
    public void onEvent(int eventCode, float deltaTime, String data) {
        // Fires at the point taken when the cycle started, whatever the event code, so the shot
        // ignores where the player moved during the wind-up.
        enemy.shoot(aimPoint);
    }

    @Override
    public void changeState(State previousState) {
        attackFinished = false;
        enemy.completedAttackCycles = 0;
        startThrowCycle();
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return attackFinished;
    }

    @Override
    public void updateForObject(GameObject object) {

    }

    @Override
    public void onExit() {
        attackFinished = false;
        EnemyUtils.updateVerticalPosition(enemy);
    }

    private void startThrowCycle() {
        enemy.animation.play(enemy.attack_start, true, 1);
        enemy.facePlayer();
        aimPoint.set(ViewGamePlay.player.position);
    }
}
