/*
 * Runs a ranged attack made of one or more throws. Entering resets completedAttackCycles and calls
 * aimAtPlayer, which plays throw_attack_anim, faces the player, settles rotationAngle and copies
 * the player's position into aimTarget. Each onEvent call fires two shots, a plain one and one at
 * aimTarget. Each setStateType call marks the attack done and re-aims while the cycle count stays
 * within attackLoop. Each onExit call clears attackDone and eases the aim bone toward
 * rotationAngle.
 */
package com.taltavik.newgameproject.enemies.states.globalStates;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class Shoot extends EnemyState {

    public boolean attackDone;
    public final boolean trackTarget;
    /**
     * Holds a copy of the player's position taken at aim time; clearLock unlocks it and sets it to
     * null.
     */
    public Point aimTarget;

    public boolean exiting = false;

    public Shoot(Enemy enemy, boolean trackTarget) {
        super(21, enemy);
        this.trackTarget = trackTarget;
        aimTarget = new Point();
    }


    @Override
    public void clearLock() {
        if (exiting) {
            return; // guards against re-entrant calls
        }

        exiting = true;
        // The aim point is released while the exiting guard is raised, before the parent's
        // clearLock runs.
        if (aimTarget != null)
            aimTarget.unlock();

        aimTarget = null;

        super.clearLock();
        exiting = false;
    }

    @Override
    public void setStateType(int animKey) {
        attackDone = true;
        // Example: with attackLoop at 2, the first and second calls re-aim and start another
        // throw, while the third only marks the attack done.
        if (++enemy.completedAttackCycles <= enemy.attackLoop) {
            aimAtPlayer();
        }
    }

    @Override
    public void onEvent(int event, float frame, String stringValue) {
        enemy.shoot();
        enemy.shoot(aimTarget);
    }

    @Override
    public void changeState(State previousState) {
        attackDone = false;
        enemy.completedAttackCycles = 0;
        aimAtPlayer();
    }

    @Override
    public boolean canChangeTo(State nextState) {
        return attackDone;
    }

    @Override
    public void updateForObject(GameObject g) {

    }

    @Override
    public void onExit() {
        // attackDone is reset on every call, so canChangeTo returns true only when checked after a
        // setStateType call and before the next onExit call.
        attackDone = false;
        enemy.aimRotateBone.setRotation(Utility.lerpAngle(enemy.aimRotateBone.getRotation(), enemy.rotationAngle, 0.1f));
        // Vertical position is only updated for states built with trackTarget true.
        if (trackTarget) {
            EnemyUtils.updateVerticalPosition(enemy);
        }
    }

    public void aimAtPlayer() {
        enemy.animation.play(enemy.throw_attack_anim, true, 1);
        enemy.facePlayer();
        // The bone's rotation is copied only while rotationAngle is 0, so the first aimed angle is
        // kept for later throws.
        enemy.rotationAngle = enemy.rotationAngle == 0 ? enemy.aimRotateBone.getRotation() : enemy.rotationAngle;
        aimTarget.set(ViewGamePlay.player.position);
    }
}
