package com.taltavik.newgameproject.enemies.groundEnemies.Penguin;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;

/**
 * Penguin specific hurt behavior.
 * Chooses hurt animations based on the animation currently playing.
 */
public class PenguinHurt extends Hurt {

    /**
     * Constructor for PenguinHurt state.
     * @param enemy The enemy instance this state belongs to
     */
    public PenguinHurt(Enemy enemy) {
        // Penguin-specific hurt state built on the base Hurt.
        super(enemy, true);
    }

    /**
     * Sets the hurt and jump over animations, then enters the hurt state.
     * @param oldState The previous state that enemy was in
     */
    @Override
    public void changeState(State oldState) {
        // Animations are set before super.changeState so the base Hurt plays them. They stay on
        // the enemy until the next hit picks again.
        if (isAirAnimation()) {
            //While sliding or fluttering, both use the slide jump over animation
            enemy.hurt_anim = enemy.stunned_jumpOver_anim = Constants.PENGUIN.slideJumpOver;
        } else {
            //Otherwise use the regular hurt and jump over animations
            enemy.hurt_anim = Constants.PENGUIN.hurt;
            enemy.stunned_jumpOver_anim = Constants.PENGUIN.jumpOver;
        }
        super.changeState(oldState);
    }

    /**
     * @return true if current animation index matches slide, flutter, or slideJumpOver animations
     */
    public final boolean isAirAnimation() {
        // Reads the animation playing when hit, before Hurt replaces it. slideJumpOver is included
        // so a second hit mid jump-over keeps the slide variant.
        int i = enemy.animation.currentIndex;
        return i == Constants.PENGUIN.slide || i == Constants.PENGUIN.flutter || i == Constants.PENGUIN.slideJumpOver;
    }

}
