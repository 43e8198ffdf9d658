/*
 * Handles death. Entering notifies each child entity with external event 623, moves collisions to
 * the ignore layer, zeroes gravity, plays the enemy's chosen death animation and spawns each
 * configured reward. Custom events from the animation adjust draw order, and the end of the
 * animation flags the enemy for removal. update never transitions.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;

public class EnemyStateDie extends EnemyState {
    /**
     * Set by custom event 7.
     */
    public boolean isDeathComplete;

    public EnemyStateDie(EnemyJA4 enemy, EnemyStateManager s, int stateId) {
        super(enemy, s, stateId);
    }

    @Override
    public void onAnimationEnd(int eventId) {
        enemy.setRemove(true);
    }

    @Override
    public void onCustomEvent(int eventId, float frameStart, String data) {

        if (eventId == 7) {
            isDeathComplete = true;
        }
        // bring to front
        if(eventId == 97){
            // Event 97 draws the enemy in front with drawOrder 50, and event 98 draws it behind
            // with -50.
            enemy.drawOrder = 50;
        }
        // put back
        if(eventId == 98){
            enemy.drawOrder = -50;
        }
    }

    @Override
    public void onEnter(EnemyState previousState) {
        if(enemy.childrenList!=null) {
            for (int i = 0; i < enemy.childrenList.size(); i++) {
                Entity e = enemy.childrenList.get(i);
                e.onExternalEvent(623, enemy);
            }
        }
        enemy.collision.setLayerName("ignoreCollisions");
        enemy.animation.play(enemy.pickDieAnim(), false, 1);
        enemy.gravity = 0;

        // hasShield is passed as the third argument of generateCoins for every reward.
        boolean droppedInvincible = enemy.hasShield;

        // Each key of rewardsToSpawn is cast to String and its value to Integer, so the map must
        // hold String keys with Integer values, or the casts throw ClassCastException.
        Object[] rewardKeys = enemy.rewardsToSpawn.keys();
        for (int i = 0; i < rewardKeys.length; i++) {
            enemy.generateCoins((Integer) enemy.rewardsToSpawn.get((String) rewardKeys[i]), (String) rewardKeys[i], droppedInvincible);
        }
    }

    @Override
    public void onExit(EnemyState nextState) {

    }

    @Override
    public EnemyState update() {
        // Returning null on every update keeps the enemy in this state until it is removed.
        return null;
    }
}
