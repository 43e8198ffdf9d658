/*
 * Handles the eagle taking a hit. changeState plays hurt or jumpOver, consuming isJumpOverHurt,
 * makes the eagle non-acidic, ignores jump-over, clears attackComplete and shows the hit effect at
 * the player. Animation events set hurtDirection: 11 moves posY by -hurtFallSpeed/2 per onExit,
 * and 13 moves it by +hurtFallSpeed and zeroes hurtDirectionX. onExit also moves posX by
 * hurtDirectionX * 7. After the hit animation, setStateType switches to fall, and canChangeTo
 * always allows leaving.
 */
package com.taltavik.newgameproject.enemies.bosses.giantEagle;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class EagleHurt extends GiantEagleState
{
    /**
     * Stays 0 until an event arrives, so onExit adds nothing to posY before that.
     */
    public int hurtDirection;

    public EagleHurt(EnemyGiantEagle eagle)
    {
        super(210, eagle);
    }

    @Override
    public void setStateType(int animId)
    {
        if (animId == Constants.GIANT_EAGLE.hurt || animId == Constants.GIANT_EAGLE.jumpOver)
        {
            playAnimation(Constants.GIANT_EAGLE.fall, false, -1);
        }

    }

    @Override
    public void onEvent(int eventID, float pointId, String eventName)
    {
        if (eventID == 11)
        {
            this.hurtDirection = -1;
        }
        else if (eventID == 13)
        {
            this.hurtDirection = 1;
            // Zeroing hurtDirectionX stops the sideways drift for the rest of the state.
            this.eagle.hurtDirectionX = 0;
        }
    }

    @Override
    public void changeState(State previousState)
    {
        if (this.eagle.isJumpOverHurt)
        {
            playAnimation(Constants.GIANT_EAGLE.jumpOver, false, 1);
            this.eagle.isJumpOverHurt = false;
        }
        else
        {
            playAnimation(Constants.GIANT_EAGLE.hurt, false, 1);

        }
        this.eagle.setIsAcidic(false);
        this.eagle.setIgnoreJumpOver(true);
        // Clearing the flag here keeps a pending completion from ending the next chain attack
        // early.
        this.eagle.attackComplete = false;
        this.hurtDirection = 0;
        this.showHitVFX(null);
    }

    @Override
    public boolean canChangeTo(State nextState)
    {
        return true;
    }

    @Override
    public void updateForObject(GameObject gameObject)
    {
    }

    @Override
    public void onExit()
    {
        if (this.hurtDirection == -1)
        {
            // Example: hurtFallSpeed 10 gives -5 per call for direction -1 and +10 for direction
            // 1.
            this.eagle.position.posY += (this.eagle.hurtFallSpeed / 2.0f) * this.hurtDirection;
        }
        else
        {
            this.eagle.position.posY += this.eagle.hurtFallSpeed * this.hurtDirection;
        }

        // Each call moves posX by 7 units per unit of hurtDirectionX.
        this.eagle.position.posX += this.eagle.hurtDirectionX * 7;
    }

    public void showHitVFX(Entity hitBy)
    {
        // A bullet hit whose creator has type 1 shows no effect; changeState passes null, so on
        // entry the effect always plays.
        if (hitBy != null && hitBy.isBullet)
        {
            final Entity createdBy = (Entity) hitBy.bullet;
            if (createdBy.type == 1)
            {
                return;
            }
        }

        VFX.playCongratulatoryVFX(this.enemy, ViewGamePlay.player.position.posX, ViewGamePlay.player.position.posY - ViewGamePlay.player.animation.getLoopCount(), this.enemy.drawOrder + 50);
    }
}
