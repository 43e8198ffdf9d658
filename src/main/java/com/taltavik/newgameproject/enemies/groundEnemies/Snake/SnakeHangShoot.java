package com.taltavik.newgameproject.enemies.groundEnemies.Snake;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.states.globalStates.Shoot;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class SnakeHangShoot extends Shoot{
    public SnakeHangShoot(Enemy e) {
        super(e,false);
    }

    @Override
    public void aimAtPlayer(){
        enemy.animation.play(enemy.throw_attack_anim, true,1);
        // An angle of exactly 0 counts as unset: it is taken from aimRotateBone.getRotation() once, then
        // kept for later aims.
        float ra=(enemy.rotationAngle == 0f) ?enemy.aimRotateBone.getRotation():enemy.rotationAngle;
        enemy.rotationAngle = ra;
        aimTarget.set(ViewGamePlay.player.position);
    }
}
