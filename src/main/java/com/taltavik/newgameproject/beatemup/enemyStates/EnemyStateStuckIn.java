/*
 * Holds an enemy in a stuck-in pose until its revive timer runs out. On entry it sets gravity to
 * 1, clears the acid-body flag, zeroes horizontal velocity, detaches from its parent and plays the
 * stuckIn clip; onAnimationEnd then chains stuckIn into the shell clip. The revive timer's
 * duration is set once in the constructor, restarted on every entry and stopped on exit. update
 * ticks the timer and calls startDie when it fires, and chooseNextState never asks for a
 * transition.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.platform.PlatformService;

public class EnemyStateStuckIn extends EnemyState {
    public static int stuckInAnimId = PlatformService.computeStringHash("stuckIn");
    public static int shellAnimId = PlatformService.computeStringHash("shell");
    public static int stuckOutAnimId = PlatformService.computeStringHash("stuckOut");
    public boolean released;
    public boolean isActive = false;
    public Timer reviveTimer = new Timer(5f);

    public EnemyStateStuckIn(EnemyJA4 enemy, EnemyStateManager manager, int id) {
        super(enemy, manager, id);
        // Both branches go through parseFloat, because the config default is turned into a string
        // by concatenating it with "". A property value that is not a number throws here, when the
        // state is built.
        float reviveTime = Float.parseFloat(
                enemy.entityMapInfo.properties
                        .getOrDefault("reviveTime", "" + EnemyCustomAnim.config.reviveTime));
        this.reviveTimer.resetWithDuration(reviveTime);
    }

    @Override
    public void onEnter(EnemyState previous) {
        this.enemy.gravity = 1f;
        this.enemy.isAcidBody = false;
        this.reviveTimer.restart();
        this.enemy.animation.play(stuckInAnimId, false, 1);
        this.enemy.velocity.posX = 0;
        released = false;
        this.enemy.breakFromParent();
    }

    @Override
    public void onAnimationEnd(int eventID) {
        // Only the stuckIn and stuckOut clips are handled; the end of any other clip changes
        // nothing.
        if (eventID == stuckInAnimId) {
            this.enemy.animation.play(shellAnimId, false, -1);
        } else if (eventID == stuckOutAnimId) {
            this.released = true;
        }
    }

    @Override
    public void onCustomEvent(int eventID, float parameter, String description) {
    }

    @Override
    public void onExit(EnemyState next) {
        this.reviveTimer.stop();
    }

    @Override
    public EnemyState update() {
        // The timer is stopped right after it fires, so startDie is requested once per stay in
        // this state.
        if (this.reviveTimer.tick()) {
            this.enemy.stateManager.startDie();
            this.reviveTimer.stop();
        }
        return chooseNextState();
    }

    public EnemyState chooseNextState() {
        return null;
    }
}
