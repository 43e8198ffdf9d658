/*
 * Picks a laugh, taunt or stand clip when the enemy enters this state, then waits for any
 * animation end before choosing the next state. A ready combo on the attack state (id 4) comes
 * first and makes the enemy laugh. Otherwise the vertical gap to the player chooses between
 * calling, teasing and plain stand. Once the clip ends, a pending laugh leads to state 7;
 * otherwise the usual shoot, melee and charge range checks run, with state 7 as the fallback.
 */
package com.taltavik.newgameproject.beatemup.enemyStates;

import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.beatemup.EnemyStateManager;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.PlatformService;

/**
 * Plays a laugh or taunt animation chosen by combo state and the vertical
 * distance to the player, then picks the next state once the animation ends.
 */
public class EnemyStateTaunt extends EnemyState {
    /**
     * These pools are static and shared by every instance, and each constructor call replaces them
     * with new pools.
     */
    public static NumberPool standLaughVariants;
    public static NumberPool tauntCallingVariants;
    public static NumberPool tauntTeasingVariants;
    public boolean animFinished = false;
    public boolean laughRequested = false;

    /**
     * @param enemy   owning enemy instance.
     * @param manager state manager to query/transition through.
     * @param id      unique id assigned to this state.
     */
    public EnemyStateTaunt(EnemyJA4 enemy, EnemyStateManager manager, int id) {
        super(enemy, manager, id);
        // A value taken from a pool is appended to the clip name; for example, 2 from this pool
        // plays "stand_laugh2".
        standLaughVariants = new NumberPool<>(new Integer[]{1, 2});
        tauntCallingVariants = new NumberPool<>(new Integer[]{1, 2, 3});
        tauntTeasingVariants = new NumberPool<>(new Integer[]{1, 2, 3});
    }

    @Override
    public void onEnter(EnemyState previous) {
        this.laughRequested = false;
        this.animFinished = false;
        // Absolute vertical distance between this enemy and the player, in the same units as the
        // 150 and 250 thresholds below.
        float atP = Utility.absDifference(this.enemy.position.posY,
                ViewGamePlay.getPlayer().position.posY);
        // Attack state 4 is cast to EnemyStateAttack. When its combo is ready, that attack is
        // deactivated and the laugh flag is set, which later routes chooseNextState straight to
        // state 7.
        if (((EnemyStateAttack) stateManager.getStateForTransition(4)).isComboReady()) {
            this.laughRequested = true;
            ((EnemyStateAttack) stateManager.getStateForTransition(4)).setAttackActive(false);
            // Weapon droppers use clip names without a number, with a weapon_ prefix while they
            // hold a melee weapon. Other enemies use a numbered variant and never take the prefix.
            if (this.enemy.isWeaponDropper) {
                if (this.enemy.meleeWeapon != null)
                    this.enemy.animation.play(PlatformService.computeStringHash("weapon_stand_laugh"),
                            true,
                            1);
                else
                    this.enemy.animation.play(PlatformService.computeStringHash("stand_laugh"), true, 1);
            } else
                this.enemy.animation.play(
                        PlatformService.computeStringHash("stand_laugh" + standLaughVariants.acquire()), true, 1);
        }

        else if (atP > 250) {
            // A gap above 250, for example 300, plays a calling taunt.
            if (this.enemy.isWeaponDropper) {
                if (this.enemy.meleeWeapon != null)
                    this.enemy.animation.play(PlatformService.computeStringHash("weapon_taunt_calling"),
                            true,
                            1);
                else
                    this.enemy.animation.play(PlatformService.computeStringHash("taunt_calling"), true, 1);
            } else
                this.enemy.animation.play(
                        PlatformService.computeStringHash("taunt_calling" + tauntCallingVariants.acquire()), true, 1);

        } else if (atP < 250 && atP > 150) {
            // Only gaps strictly between 150 and 250, for example 200, tease. A gap of exactly
            // 250, or 150 or less, falls through to the plain stand clip.
            if (this.enemy.isWeaponDropper) {
                if (this.enemy.meleeWeapon != null)
                    this.enemy.animation.play(PlatformService.computeStringHash("weapon_taunt_teasing"),
                            true,
                            1);
                else
                    this.enemy.animation.play(PlatformService.computeStringHash("taunt_teasing"), true, 1);
            } else
                this.enemy.animation.play(
                        PlatformService.computeStringHash("taunt_teasing" + tauntTeasingVariants.acquire()), true, 1);
        } else {
            // The plain stand clip is the only choice here that does not depend on
            // isWeaponDropper.
            if (this.enemy.meleeWeapon != null)
                this.enemy.animation.play(PlatformService.computeStringHash("weapon_stand"),
                        true,
                        1);
            else
                this.enemy.animation.play(PlatformService.computeStringHash("stand"), true, 1);
        }
        // Horizontal motion is stopped after the clip is chosen, whichever branch ran.
        this.enemy.stopHorizontalMotion();
    }

    @Override
    public void onAnimationEnd(int eventID) {
        // The end of any clip counts, not only the taunt clip chosen on entry.
        this.animFinished = true;
    }

    @Override
    public void onCustomEvent(int eventID, float parameter, String description) {
    }

    @Override
    public void onExit(EnemyState next) {
    }

    @Override
    public EnemyState update() {
        // The enemy turns to face the player every frame while the clip plays.
        this.enemy.facePlayer();
        return this.chooseNextState();
    }

    /**
     * Waits until the animation ends, then transitions into a ranged, melee or
     * charge attack, or state 7.
     */
    public EnemyState chooseNextState() {
        // Returning null keeps the enemy in this state until the clip ends.
        if (!animFinished)
            return null;

        // When cancelStateIfCurrent reports true, returning this keeps the current state.
        if (this.enemy.cancelStateIfCurrent(this))
            return this;

        // The flag is cleared before leaving, so the laugh route is taken at most once per entry.
        // This route skips every range check.
        if (this.laughRequested) {
            this.laughRequested = false;
            return stateManager.getStateForTransition(7);
        }

        // Range checks run in priority order: shoot (kind 2), melee (kind 0), then charge (kind
        // 1).
        if (this.enemy.canAttackPlayer(this.enemy.shootRange, 2))
            return stateManager.getDefaultState();
        if (this.enemy.canAttackPlayer(this.enemy.attackRange, 0))
            return this.enemy.nextAttackState();

        if (this.enemy.canAttackPlayer(this.enemy.chargeRange, 1))
            return this.enemy.nextChargeState();

        // When the player is out of every range, the enemy moves to state 7.
        return stateManager.getStateForTransition(7);
    }
}
