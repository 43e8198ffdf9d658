package com.taltavik.newgameproject.beatemup.enemyStates;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;

/**
 * Base of the EnemyJA4 states. EnemyStateManager keeps one instance per id and calls exit on the
 * old state, then enter on the new one; update returns the next state, or null to stay.
 */
public abstract class EnemyState {
    public EnemyJA4 enemy;
    public EnemyStateManager stateManager;
    public int id;

    public EnemyState(EnemyJA4 enemy, EnemyStateManager stateManager, int id) {
        this.enemy = enemy;
        this.stateManager = stateManager;
        this.id = id;
    }

    public void enter(EnemyState previousState) {
        onEnter(previousState);
    }

    public void exit(EnemyState nextState) {
        onExit(nextState);
    }

    public EnemyState getNextState() {
        return update();
    }

    public abstract void onEnter(EnemyState previousState);

    public abstract void onExit(EnemyState nextState);

    public abstract EnemyState update();

    /** A non-looping animation of the enemy completed. */
    public abstract void onAnimationEnd(int animationId);

    /** A Spine event of the enemy's animation fired. */
    public abstract void onCustomEvent(int eventId, float eventTime, String eventName);

    public void onCollision(GameObject other) {
    }

    /** The enemy's attack began (EnemyJA4.beginAttack). */
    public void onRecovered() {
    }

    /** The enemy's current action was told to finish (EnemyJA4.finishCurrentAction). */
    public void onLateUpdate() {
    }

    public void render(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
    }
}
