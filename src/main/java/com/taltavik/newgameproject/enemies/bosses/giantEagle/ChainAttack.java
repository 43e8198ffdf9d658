/*
 * Runs the chain dive. changeState activates the eagle's switch for this state type, sets
 * chainDiveSpeed as target speed, makes the eagle acidic and plays calling. setStateType then
 * chains calling into fly and dashStart into dashLoop, starting the dive VFX. onExit follows
 * eagle.pathWay while dashLoop is current, otherwise asks for dashStart, and finishes once the
 * eagle reports attackComplete.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

public class ChainAttack extends GiantEagleState
{
    public ChainAttack(EnemyGiantEagle eagle)
    {
        super(205, eagle);
        this.startAnimation = Constants.GIANT_EAGLE.dashStart;
        this.loopAnimation = Constants.GIANT_EAGLE.dashLoop;
        this.endAnimation = Constants.GIANT_EAGLE.dashEnd;
    }

    @Override
    public void setStateType(int animId)
    {
        if (animId == Constants.GIANT_EAGLE.calling)
        {
            playAnimation(Constants.GIANT_EAGLE.fly, false, -1);
        }
        else if (animId == this.startAnimation)
        {
            // Entering the loop is what lets onExit start following the path.
            playAnimation(this.loopAnimation, false, -1);
            this.eagle.playDiveVFX();
        }
    }

    @Override
    public void onEvent(int eventID, float pointId, String eventName)
    {
    }

    @Override
    public void changeState(State previousState)
    {
        this.eagle.activateSwitch(stateType);
        this.eagle.targetMovementSpeed = this.eagle.chainDiveSpeed;
        this.finished = false;
        this.eagle.setIsAcidic(true);
        this.eagle.setIgnoreJumpOver(false);
        playAnimation(Constants.GIANT_EAGLE.calling, false, 1);
    }

    @Override
    public boolean canChangeTo(State nextState)
    {
        // Cleanup also runs when the next state is global, even though false is still returned, so
        // the path and dive VFX are cleared in both cases.
        if (this.finished || eagle.isGlobalState(nextState.stateType))
        {
            this.eagle.setPathToNull();
            this.eagle.removeDiveVFX();
        }

        return this.finished;
    }

    @Override
    public void updateForObject(GameObject gameObject)
    {
    }

    @Override
    public void onExit()
    {
        // attackComplete is consumed here so the next chain attack does not end at once, and the
        // path is dropped so the path branch below is skipped.
        if (this.eagle.attackComplete)
        {
            this.finished = true;
            this.eagle.attackComplete = false;
            this.eagle.setPathToNull();
        }

        if (this.eagle.pathWay != null)
        {
            // Until dashLoop is current, dashStart is requested on each call, and its hand-off in
            // setStateType moves the animation into the loop.
            if (this.eagle.animation.currentIndex == this.loopAnimation)
            {
                this.eagle.followPath();
            }
            else
            {
                playAnimation(this.startAnimation, false, 1);
            }
        }

        // Runs on every call, even before a path exists.
        this.eagle.applyRotationToDiveVFX();
    }
}
