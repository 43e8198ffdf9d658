/*
 * Enemy challenge master with two modes, chosen by the enemyName attribute. With the "---"
 * default, the enemies listed in belongsTo are linked and marked for removal once all map objects
 * exist. Activation explodes them and passes them to resetAndAdd, reset marks them for removal
 * again, and each linked enemy destroyed counts down. With a name, nothing is linked, and the
 * master instead waits for enemyCount destroyed enemies whose names contain that text.
 */
package com.taltavik.newgameproject.levelchallenges.masters;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.VFX;

public class EnemyMaster extends Master {


    public String enemyName;

    public int enemyCount;

    public EnemyMaster(EntityMapInfo em) {
        super(214, em);
    }

    @Override
    public void onActivate() {
        switch (enemyName) {
            case "---":
                // no enemy name given: explode all linked enemies
                explodeEnemies();
                break;

            default: {
                // Overrides the count that Master.activate just set from linkedObjects.size(),
                // which is 0 in this mode. With enemyCount 3, three matching kills bring it to 0,
                // and Master.update then completes the challenge.
                remainingCount = enemyCount;
            }

        }

    }

    @Override
    public void onReset() {
        switch (enemyName) {

            case "---":
                removeEnemies();
                break;

            default: {
            }
        }
    }

    public final void explodeEnemies() {
        for (int i = 0; i < linkedObjects.size(); i++) {
            GameObject enemy = (GameObject) linkedObjects.get(i);
            VFX.createVFX(VFX.IN_AIR_EXPLOSION, enemy.position, false, 1, enemy);
            PolygonMap.getInstance().resetAndAdd(enemy);
        }
    }

    public final void removeEnemies() {
        for (int i = 0; i < linkedObjects.size(); i++) {
            ((GameObject) linkedObjects.get(i)).setRemove(true);
        }
    }

    public boolean isEnemyMasterDeallocating = false;

    @Override
    public void _deallocateClass() {
        // A re-entry guard separate from Master's own flag; a nested call returns before it
        // reaches Master's teardown.
        if (isEnemyMasterDeallocating) return;
        isEnemyMasterDeallocating = true;
        super._deallocateClass();
        isEnemyMasterDeallocating = false;
    }

    @Override
    public void onCreatedAllObjects() {

        switch (enemyName) {

            case "---": {
                // Linking happens only in the unnamed mode. The linked enemies stay marked for
                // removal until activation passes them to resetAndAdd.
                super.onCreatedAllObjects();
                removeEnemies();
                break;
            }
            default: {
            }
        }

    }

    @Override
    public void onExternalEvent(int eventIndex, Entity whoCalled) {
        switch (eventIndex) {
            case 614: {
                switch (enemyName) {
                    case "---": {
                        super.onExternalEvent(eventIndex, whoCalled);
                        break;
                    }
                    default: {
                        // Matching is by substring, so the name "bat" also counts an enemy named
                        // "bat2". Other event indices still reach Master, where 612 and 613 start
                        // and stop the challenge.
                        if (whoCalled.name.contains(enemyName)) remainingCount--;
                    }
                    break;
                }
                break;
            }

            default: {
                super.onExternalEvent(eventIndex, whoCalled);
            }
        }
    }

    @Override
    public void readAttributes() {
        super.readAttributes();
        // This runs from Master's constructor through initialize, so both fields are set before
        // this class's constructor body runs. Integer.parseInt throws NumberFormatException if
        // enemyCount is not a whole number.
        enemyName = entityMapInfo.attributes.getOrDefault("enemyName", "---");
        enemyCount = Integer.parseInt(entityMapInfo.attributes.getOrDefault("enemyCount", "0"));
    }
}
