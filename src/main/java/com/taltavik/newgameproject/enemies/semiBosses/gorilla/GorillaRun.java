/*
 * Runs a dash. Entering loops patrol_anim_2, sets horizontal speed to dashSpeed and attaches a
 * dust effect to the skeleton's shadow bone. canChangeTo restores base damage, marks the dust for
 * removal and resets velocity before Patrol decides. onExit moves the enemy vertically and
 * forward.
 */
package com.taltavik.newgameproject.enemies.semiBosses.gorilla;

import com.esotericsoftware.spine.Bone;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;

public class GorillaRun extends Patrol {
	
	public VFX dustVfx;
	public Bone shadowBone;
	
    public GorillaRun(Enemy parent) {
        super(parent);
        stateType = 64;
        // The shadow bone is looked up once here; spawnRunDust attaches dust to it each time the
        // state is entered.
        this.shadowBone = parent.animation.skeleton.skeleton.findBone("shadow");
    }
	public boolean exitGuard = false;

	@Override
	public void clearLock() {
		// Guarded against re-entry; this frees the dust effect and drops both references.
		if(exitGuard)return;
		exitGuard = true;
      if(dustVfx != null)dustVfx._deallocateClass();
      dustVfx = null;
      shadowBone = null;
      exitGuard = false;
	}

    @Override
    public void changeState(State nextState) {
        enemy.animation.play(enemy.patrol_anim_2, false, -1);
        enemy.velocity.posX = enemy.dashSpeed;
        spawnRunDust();
    }
    @Override
    public boolean canChangeTo(State nextState) {
        enemy.damage = ((EnemyGorilla) enemy).baseDamage;
        // This cleanup runs on every query, even when Patrol refuses the change.
        if (dustVfx != null) dustVfx.setRemove(true);
        enemy.velocity.set(enemy.initialVelocity);
        return super.canChangeTo(nextState);
    }
    @Override
    public void onExit() {
        EnemyUtils.updateVerticalPosition(enemy);
        EnemyUtils.updateForwardMovement(enemy, true);
        EnemyUtils.moveForward(enemy);
    }

    public void spawnRunDust() {
    	// A facingDirection of -1 flips the effect.
    	dustVfx = VFX.createVFX(VFX.RUN_DUST, shadowBone, true, -1, (enemy.facingDirection == -1), enemy);
    }

}
