/*
 * A summoning attack built on Shoot, in which each animation event calls the fish's shoot to spawn
 * swordfish. After the calling animation the fish idles for idleLoop loops. Any other index counts
 * a cycle and replays calling until completedAttackCycles reaches attackLoop; with attackLoop 3,
 * the third count ends the attack.
 */
package com.taltavik.newgameproject.enemies.semiBosses.anglerFish;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.states.globalStates.Shoot;
import com.taltavik.newgameproject.views.ViewGamePlay;

class Summon extends Shoot {

    public Summon(Enemy enemy) {
        super(enemy, false);
    }

    @Override
    public void onEvent(int eventCode, float value, String name) {
        enemy.shoot();
    }

    @Override
    public void setStateType(int type) {
        if (type == enemy.throw_attack_anim) {
            enemy.animation.play(enemy.idle_anim, false, enemy.idleLoop);
        } else {
            enemy.completedAttackCycles++;
            if (enemy.completedAttackCycles < enemy.attackLoop) {
                aimAtPlayer();
            } else attackDone = true;
        }
    }

    @Override
    public void aimAtPlayer() {
        enemy.animation.play(enemy.throw_attack_anim, true, 1);
        // The bone's rotation is captured only while rotationAngle is 0; onExit eases the bone 10%
        // of the way toward that angle on each call.
        enemy.rotationAngle = enemy.rotationAngle == 0 ? enemy.aimRotateBone.getRotation() : enemy.rotationAngle;
        aimTarget.set(ViewGamePlay.player.position);
    }

    @Override
    public void onExit() {
        Bone aimRotateBone = enemy.aimRotateBone;
        aimRotateBone.setRotation(Utility.lerpAngle(aimRotateBone.getRotation(), enemy.rotationAngle, 0.1f));
    }
}
