/*
 * Brings a jellyfish back down after it has left the water. Setting enemy starts the dive. Each
 * run turns, slows and moves that enemy, and clears enemy once the dive ends, which Chase and
 * Wander read as the dive being over.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.EnemyJellyFish;

import com.badlogic.gdx.math.MathUtils;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;

class DiveBack implements Mechanics {
    public Enemy enemy = null;

    public DiveBack() {

    }

    public void setEnemy(Enemy enemy) {
        this.enemy = enemy;
    }

    @Override
    public void run() {
        // The factor 57.295776 converts the atan2 result from radians to degrees, so the target
        // points opposite the current velocity.
        float targetRotation = MathUtils.atan2(-enemy.velocity.posX, -enemy.velocity.posY) * 57.295776f;

        enemy.rotation = Utility.lerpAngle(enemy.rotation,
                targetRotation,
                0.05f);

        enemy.velocity.posX = Utility.lerp(enemy.velocity.posX, 0, 0.05f);
        enemy.velocity.posY = Utility.lerp(enemy.velocity.posY, 0, 0.05f);
        EnemyUtils.updateVerticalPosition(enemy);
        EnemyUtils.moveForward(enemy);

        // back below the starting height: dive finished
        if (enemy.position.posY > enemy.initialPosition.posY) {
            enemy = null;
        }
    }
}
