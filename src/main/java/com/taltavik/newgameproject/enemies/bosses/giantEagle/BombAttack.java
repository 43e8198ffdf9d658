/*
 * Runs the eagle's two-shot bomb attack. changeState plays fireAttack and resets the timer and
 * shot counter, animation event 10 restarts shotTimer, and later onExit calls fire shots on the
 * timer's ticks. When setStateType gets fireAttack it plays fly, and when it gets fly it sets
 * finished, which canChangeTo needs before any state change.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.enemies.State;

public class BombAttack extends GiantEagleState
{
    /**
     * Delay between the catapult bomb and the fruit bomb; changeState stops it, so no shot fires
     * until event 10 restarts it.
     */
    public Timer shotTimer = new Timer(0.1f);
    /**
     * Counts timer ticks since event 10: 0 fires the catapult bomb, 1 fires the fruit bomb, and
     * higher values fire nothing.
     */
    public int shotIndex;

    public BombAttack(EnemyGiantEagle eagle)
    {
        super(217, eagle);
    }

    @Override
    public void setStateType(int animId)
    {
        if (animId == Constants.GIANT_EAGLE.fireAttack)
        {
            playAnimation(Constants.GIANT_EAGLE.fly, false, this.eagle.idleAfterBombAttack);
        }
        else if (animId == Constants.GIANT_EAGLE.fly)
        {
            this.finished = true;
        }
    }

    @Override
    public void onEvent(int eventID, float pointId, String eventName)
    {
        if (eventID == 10)
        {
            this.shotTimer.restart();
        }
    }

    @Override
    public void changeState(State previousState)
    {
        playAnimation(Constants.GIANT_EAGLE.fireAttack, false, 1);
        this.finished = false;
        this.shotTimer.stop();
        this.shotIndex = 0;
    }

    @Override
    public boolean canChangeTo(State nextState)
    {
        return this.finished;
    }

    @Override
    public void updateForObject(GameObject gameObject)
    {
    }

    @Override
    public void onExit()
    {
        if (this.shotTimer.tick())
        {
            if (this.shotIndex == 0)
            {
                this.eagle.shootCatapultBomb();
            }
            else if (this.shotIndex == 1)
            {
                this.eagle.shootFruitBomb();
                // Stopping the timer here limits each volley to two shots until event 10 comes
                // again.
                this.shotTimer.stop();
            }

            this.shotIndex++;
        }
    }
}
