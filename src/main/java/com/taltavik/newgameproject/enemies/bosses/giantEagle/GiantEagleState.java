/*
 * Base for the eagle's states. It keeps a typed eagle reference, optional start, loop and end
 * animation ids, and a finished flag several subclasses return from canChangeTo. playAnimation
 * forwards to the eagle's animation.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.newgameproject.enemies.states.EnemyState;

public abstract class GiantEagleState extends EnemyState {
    public EnemyGiantEagle eagle;
    public int startAnimation;
    public int loopAnimation;
    public int endAnimation;
    public boolean finished;

    public GiantEagleState(int state, EnemyGiantEagle eagle) {
        super(state,eagle);
        this.eagle = eagle;
    }

    public void playAnimation(int reference,boolean loop,int track){
        eagle.animation.play(reference,loop,track);
    }

}
