/*
 * Mummy laser attack over three animations. skyLezerAttackStart shows a muzzle effect on
 * shootBone. Its completion swaps the muzzle for a laser from the mummy. The loop's completion
 * stops the laser and plays the end, whose completion lets the state be left.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.bullets.enemyBullets.MummyLaser;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;

public class CrystalLaserAttack extends MummyState {
    public MummyLaser laser;
    public boolean attackFinished;
    public AdditiveVFX muzzleVfx;

    public boolean isDeallocating = false;
    @Override
    public void clearLock() {
        // Re-entry guard; the muzzle effect and laser are deallocated before being released.
        if(isDeallocating)
            return;
        
        isDeallocating = true;
        
        if(muzzleVfx != null)
            muzzleVfx._deallocateClass();
        muzzleVfx = null;

        if(laser != null)
            laser._deallocateClass();
        laser = null;
        
        super.clearLock();

        isDeallocating = false;
    }

    public CrystalLaserAttack(EnemyMummy enemy) {
        super(109, enemy);
    }

    @Override
    public void setStateType(int animationId) {
        if (animationId == Constants.MUMMY.skyLezerAttackStart) {
            // The loop repeats mummy.crystalLaserAttackLoop times before END.
            mummy.animation.play(Constants.MUMMY.skyLezerAttackLoop, false, mummy.crystalLaserAttackLoop);
            // muzzleVfx comes from changeState's createMuzzleEffect call.
            muzzleVfx.setRemove(true);
            laser=mummy.createLaser(mummy.shootBone, 2);
        } else if (animationId == Constants.MUMMY.skyLezerAttackLoop) {
            mummy.animation.play(Constants.MUMMY.skyLezerAttackEnd, false, 1);
            laser.stopLaser = true;
        }else if (animationId == Constants.MUMMY.skyLezerAttackEnd) {
            attackFinished = true;
        }
    }

    @Override
    public void onEvent(int eventId, float animationTime, String event) {

    }

    @Override
    public void changeState(State oldState) {
        mummy.animation.play(Constants.MUMMY.skyLezerAttackStart, false, 1);
        createMuzzleEffect();
        attackFinished = false;
    }

    @Override
    public boolean canChangeTo(State newState) {
        // On a global switch it stops the laser and removes the muzzle; the null checks cover a
        // switch before either exists. The return is attackFinished regardless.
        if(mummy.isGlobalState(newState.stateType)){
            if(laser != null)
                laser.stopLaser = true;

            if(muzzleVfx != null)
                muzzleVfx.setRemove(true);
        }
        return attackFinished;
    }

    @Override
    public void onExit() {

    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }

    public final void createMuzzleEffect(){
        muzzleVfx = AdditiveVFX.createAdditiveVFX(AdditiveVFX.MUMMY_RAY_MUZZLE, false, -1, 0f, 1f, mummy, true, ((Enemy) mummy).shootBone);
    }
}
