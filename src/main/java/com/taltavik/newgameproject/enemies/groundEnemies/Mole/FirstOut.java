/*
 * Plays the mole's first emerge animation, optionally moving it under the player and onto the
 * ground first. Entering through changeState clears animationDone, which locks the state until
 * setStateType sets it again.
 */
package com.taltavik.newgameproject.enemies.groundEnemies.Mole;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;

/**
 * The state of an Enemy in which it comes out for the first time.
 */
class FirstOut extends EnemyState {

    public boolean animationDone;
    public boolean snapToPlayer;
    public boolean exiting;

    public FirstOut(Enemy enemy, boolean snapToPlayer) {
        super(18, enemy);
        exiting = false;
        this.snapToPlayer = snapToPlayer;
    }

    @Override
    public void clearLock() {
        // Reentrancy guard: a nested clearLock made while the parent's runs returns at once.
        if (exiting) return;
        exiting = true;
        super.clearLock();
        exiting = false;
    }

    @Override
    public void setStateType(int stateType) {
        // The stateType argument is ignored; this call only unlocks the state.
        animationDone = true;
    }

    @Override
    public void onEvent(int eventID, float value, String message) {

    }

    @Override
    public void changeState(State newState) {
        animationDone = false;
        enemy.facePlayer();
        enemy.animation.play(enemy.first_in_out_anim, false, 1);

        // The X position is copied from the player and then Y is corrected by snapToGround, since
        // the player may stand at a different height.
        if (snapToPlayer) {
            enemy.position.setXY(ViewGamePlay.player.position.posX, enemy.position.posY);
            snapToGround();
        }
    }

    @Override
    public boolean canChangeTo(State newState) {
        return animationDone;
    }

    @Override
    public void updateForObject(GameObject gameObject) {

    }

    @Override
    public void onExit() {
    }


    /**
     * Snaps to the ground;
     */
    private void snapToGround() {
        CollisionPoly collisionPoly = null;
        float c = 5;
        // Probes downward at offsets c × 10.9 for c from 5 to 14, from 54.5 up to about 152.6, and
        // leaves the position unchanged if no polygon is found.
        while (collisionPoly == null) {
            if (c == 15) return;
            collisionPoly = PolygonMap.getInstance().getCollisionPolyAt(enemy.position.posX, enemy.position.posY + c * 0.1f * 109f);
            c++;
        }
        float[] yPoints = collisionPoly.getYRange(enemy.position.posX);
        // Sets the position 54.5 above the lowest Y of the polygon's range at this X.
        enemy.position.posY = Utility.minOf(yPoints) - 54.5f;
    }
}
