/*
 * Death state for the angler fish. Each onExit call passes rotation through applyDeadZone with 0.1
 * and lowers the body by 3 units while its top is less than the paint rect's bottom.
 */
package com.taltavik.newgameproject.enemies.semiBosses.anglerFish;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;

class AnglerDie extends Die {
    public AnglerDie(Enemy enemy) {
        super(enemy);
    }

    @Override
    public void onExit() {
        enemy.rotation = Utility.applyDeadZone(enemy.rotation, 0.1f);
        if (enemy.top < PolygonMap.paintRect.getBottom()) {
            enemy.position.posY += 3;
        }
    }
}
