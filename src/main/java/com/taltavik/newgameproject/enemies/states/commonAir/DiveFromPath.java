/*
 * Dives an enemy from its path toward the player. changeState launches it from the gaps to the
 * player and plays the start clip. The end of that clip switches to the middle clip and attaches a
 * trail effect; during the middle clip onExit applies gravity and moves the enemy. Rotation eases
 * toward the velocity's slope on every frame. canChangeTo allows leaving only after dive_anim_end
 * has finished.
 */
package com.taltavik.newgameproject.enemies.states.commonAir;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class DiveFromPath extends EnemyState {
    public boolean exiting = false;

    public VFX diveVfx;
    public boolean reachedEnd;

    public DiveFromPath(Enemy enemy) {
        super(11, enemy);
    }

    @Override
    public void clearLock() {
        if (exiting) return;
        exiting = true;
        // Frees the effect and drops the reference; the exiting guard keeps a reentrant call from
        // freeing it twice.
        if (diveVfx != null) diveVfx._deallocateClass();
        diveVfx = null;
        super.clearLock();
        exiting = false;
    }

    @Override
    public void setStateType(int id) {
        // Each animation-end id drives a phase of the dive: the end of the start clip begins the
        // middle clip and spawns the trail, and the end of dive_anim_end permits leaving.
        if (id == enemy.dive_anim_start) {
            enemy.animation.play(enemy.dive_anim_middle, false, -1);
            spawnDiveVfx();
        } else if (id == enemy.dive_anim_end) {
            reachedEnd = true;
        }
    }

    @Override
    public void onEvent(int id, float param1, String param2) {
        //idle
    }


    @Override
    public void changeState(State previous) {
        float verticalDistance = Math.abs(enemy.position.posY - ViewGamePlay.player.bottom);
        // The horizontal gap is doubled. For example, an enemy 50 units beside the player and 120
        // from its bottom gives launchVelocity(120, 100, gravity).
        float horizontalDistance = Math.abs(enemy.position.posX - ViewGamePlay.player.position.posX) * 2f;
        enemy.velocity = Utility.launchVelocity(verticalDistance, horizontalDistance, enemy.gravity);

        enemy.animation.play(enemy.dive_anim_start, false, 1);
        reachedEnd = false;
    }

    @Override
    public boolean canChangeTo(State nextState) {
        // Each call asks for dive_anim_end and puts the effect on frame 1. Leaving is refused
        // until that clip's end sets reachedEnd, at which point initialVelocity is restored.
        enemy.animation.play(enemy.dive_anim_end, false, 1);
        if (diveVfx != null) {
            diveVfx.animation.setFrame(1);
        }
        if (reachedEnd) {
            enemy.velocity.set(enemy.initialVelocity);
        }
        return reachedEnd;
    }

    @Override
    public void updateForObject(GameObject obj) {

    }

    @Override
    public void onExit() {
        // Rotation moves 10% a frame toward the negated arctangent of the velocity slope.
        float targetAngle = -Utility.atanDeg(enemy.velocity.posY / enemy.velocity.posX);
        enemy.rotation = Utility.lerpAngle(enemy.rotation, targetAngle, 0.1f);


        // Motion runs only during the middle clip, so the enemy stays in place during the start
        // and end clips.
        if (enemy.animation.currentIndex == enemy.dive_anim_middle) {
            enemy.velocity.posY += enemy.gravity;
            enemy.position.posX += enemy.velocity.posX * enemy.facingDirection;
            enemy.position.posY -= enemy.velocity.posY;

            if (diveVfx != null) diveVfx.rotation = -enemy.rotation;
        }


    }

    public final void spawnDiveVfx() {
        // The flip argument is the inverse of the skeleton's flipX. The effect is scaled to half
        // the enemy's x scale.
        diveVfx = VFX.createVFX(VFX.DIVE_AIR, enemy.rootBone, true, -1, !enemy.animation.skeleton.skeleton.getFlipX(), enemy);
        if (diveVfx != null) {
            diveVfx.setScale(enemy.getScaleX() / 2f);
        }
    }
}
