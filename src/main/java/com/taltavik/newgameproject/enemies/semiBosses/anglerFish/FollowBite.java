/*
 * A chase state for the angler that reuses the shared follow-player behaviour but moves at the
 * fish's chaseSpeed.
 */
package com.taltavik.newgameproject.enemies.semiBosses.anglerFish;

import com.taltavik.newgameproject.enemies.states.commonWater.FollowPlayer;

class FollowBite extends FollowPlayer {
    public boolean isDeallocating;
    public EnemyAnglerFish anglerFish;

    public FollowBite(EnemyAnglerFish enemy) {
        super(enemy, false);
        this.isDeallocating = false;
        anglerFish = enemy;

    }

    @Override
    public float getMovementSpeed() {
        return anglerFish.chaseSpeed;
    }

    @Override
    public void clearLock() {
        // Teardown also deallocates the owning fish, and the flag stops re-entry while that runs.
        if (isDeallocating) return;
        isDeallocating = true;
        if (anglerFish != null) anglerFish._deallocateClass();
        anglerFish = null;
        super.clearLock();
        isDeallocating = false;
    }
}
