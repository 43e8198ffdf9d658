/*
 * Plays a one-shot bomb throw animation and, once it ends, sends the enemy to patrol (1). Entering
 * puts the collision on the enemy layer. Custom event 10 does the same and activates the entry
 * bullet spawner among the enemy's children.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.platform.PlatformService;

public class EnemyStateBombDrop extends EnemyState {
    /**
     * Set by the end of the throw animation and cleared on each entry.
     */
    public boolean isBombThrown = false;
    public int bombEntryAnimation = PlatformService.computeStringHash("bombEntry");
    public int bombThrowAnimation = PlatformService.computeStringHash("bombThrow");

    public EnemyStateBombDrop(EnemyJA4 enemy, EnemyStateManager s, int stateId) {
        super(enemy, s, stateId);
    }

    @Override
    public void onAnimationEnd(int eventId) {
        isBombThrown = true;
    }

    @Override
    public void onCustomEvent(int eventId, float frameStart, String data) {
        // Custom event 10 restores the enemy collision layer and activates the entry bullet
        // spawner.
        if(eventId == 10) {
            enemy.collision.setLayerName("enemyLayer");

            if (enemy.childrenList != null) {
                for (int i = 0; i < enemy.childrenList.size(); i++) {
                    Entity e = enemy.childrenList.get(i);
                    // Only children with entity ID 522 are cast to BulletSpawner, and only a
                    // spawner whose name equals enemy.entryBulletSpawnerName is activated. A null
                    // entryBulletSpawnerName matches no spawner, because String.equals returns
                    // false for null.
                    if (e.ID == 522) {
                        BulletSpawner spawner = (BulletSpawner) e;
                        if (spawner.name.equals(enemy.entryBulletSpawnerName)) spawner.activateSpawner();
                    }
                }
            }
        }
    }

    @Override
    public void onEnter(EnemyState previousState) {
        isBombThrown = false;
        enemy.animation.play(bombThrowAnimation, false, 1);
        enemy.collision.setLayerName("enemyLayer");
    }

    @Override
    public void onExit(EnemyState nextState) {

    }

    @Override
    public EnemyState update() {
        return chooseNextState();
    }

    public EnemyState chooseNextState() {

        // Returning null keeps the state until the throw animation has ended.
        if (isBombThrown)
            return stateManager.getStateForTransition(1);
        return null;
    }
}
