package com.taltavik.newgameproject.enemies.groundEnemies.Penguin;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

/**
 * Penguin-specific sliding patrol state.
 */
public class SlidePatrol extends EnemyState {
    /**
     * Constructor for SlidePatrol state.
     * @param enemy The enemy instance this state belongs to
     */
    public SlidePatrol(Enemy enemy) {
        // Sliding patrol that reuses the dash's middle animation.
        super(5, enemy);
    }

    /**
     * Empty implementation for this state.
     * @param type The state type
     */
    @Override
    public void setStateType(int type) {
        //empty
    }

    /**
     * Empty implementation for this state.
     * @param eventID The event identifier
     * @param frameTime The frame time when event occurred
     * @param eventName The name of the event
     */
    @Override
    public void onEvent(int eventID, float frameTime, String eventName) {
        //empty
    }

    /**
     * Starts the slide animation when entering sliding patrol state.
     * @param oldState The previous state that enemy was in
     */
    @Override
    public void changeState(State oldState) {
        // Play the middle slide animation
        enemy.animation.play(enemy.dash_anim_middle, false, -1);
    }//changeState()

    /**
     * Always allows transition to other states.
     * @param newState The state to transition to
     * @return Always returns true
     */
    @Override
    public boolean canChangeTo(State newState) {
        // Unlike PatrolInAir, velocity is left unchanged on leaving.
        return true;
    }

    /**
     * Empty implementation for this state.
     * @param gameObject The game object to update for
     */
    @Override
    public void updateForObject(GameObject gameObject) {
        //empty
    }

    /**
     * Updates the enemy's vertical position and reverses it at edges.
     */
    @Override
    public void onExit() {
        // The vertical position is updated before the edge check. There is no forward-movement or
        // gravity call here, unlike PatrolInAir.
        EnemyUtils.updateVerticalPosition(enemy);

        EnemyUtils.reverseAtEdge(enemy);
    }
}
