/*
 * Handles an enemy's death. Entering stops the roll and rotator sounds, moves collision to the
 * ignoreCollisions layer and plays die_anim. When the enemy overlaps PolygonMap.soundRect and the
 * previous state type is neither 13 nor 61, it also picks a water, ash or plain death effect, or a
 * sound. Removal is requested when setStateType reports die_anim or LAVA_SPLASH, or when onEvent
 * receives event 22. A sinking enemy is not removed by die_anim; instead it moves down 3 per
 * onExit call.
 */
package com.taltavik.newgameproject.enemies.states.globalStates;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;

public class Die extends EnemyState {

    /**
     * Set only when the enemy dies in water whose type is not 0. While set, the end of die_anim
     * does not remove the enemy, so it can drop behind the surface.
     */
    public boolean sinking;

    public Die(Enemy enemy) {
        super(16, enemy);
    }

    @Override
    public void setStateType(int animKey) {
        // While sinking, die_anim is ignored here and only LAVA_SPLASH removes the enemy.
        if (!sinking && animKey == enemy.die_anim) {
            enemy.setRemove(true);
            return;
        }
        if (animKey == VFX.LAVA_SPLASH) {
            enemy.setRemove(true);
        }
    }

    @Override
    public void onEvent(int event, float frame, String stringValue) {
        switch (event) {
            case 22:
                enemy.setRemove(true);
            default:
                break;
        }
    }

    @Override
    public void changeState(State previousState) {
        SoundManager.stopSound(Constants.SOUND.rollSound);
        SoundManager.stopSound(Constants.SOUND.rotatorSound);

        enemy.collision.setLayerName("ignoreCollisions");
        enemy.animation.play(enemy.die_anim, true, 1);
        // No effect or sound is chosen unless the enemy overlaps soundRect. Outside it, only the
        // animation and collision change apply.
        if (Utility.entityOverlapsRect(enemy, PolygonMap.soundRect)) {
            if (previousState.stateType != 13 && previousState.stateType != 61) {
                if (enemy.isInWater) {
                    if (enemy.currentWater.type == 0) {
                        VFX.createVFX(VFX.DIE_VFX_WATER, enemy.position.posX, enemy.position.posY, 1, 2, enemy);
                    } else {
                        // sink behind the water surface
                        enemy.drawOrder = enemy.currentWater.drawOrder - 1;
                        sinking = true;
                    }
                } else if (enemy.isBurning) {
                    if (allowsDeathVfx(enemy)) {
                        // Example: with a loop count of 2 and scaleY of 35, the scale is 2 * 35 /
                        // 70 = 1.
                        float scale = enemy.animation.getLoopCount() * enemy.getScaleY() / 70f;
                        Entity vfx = VFX.createVFX(enemy.isOnGround ? VFX.TURN_TO_ASH : VFX.TURN_TO_ASH_AIR, enemy.position.posX, enemy.position.posY, 1, scale, enemy);
                        // The ash effect takes the enemy's draw order and is attached to the
                        // enemy's parent only when that parent's ID is not -1.
                        vfx.drawOrder = enemy.drawOrder;
                        if (enemy.parent.ID != -1) {
                            enemy.parent.addChild(vfx);
                        }
                    } else {
                        SoundManager.playSoundWithLoop(Constants.SOUND.jumpOverSound, false);
                    }
                } else {
                    if (allowsDeathVfx(enemy)) {
                        VFX.createVFX(VFX.DIE_VFX, enemy.position.posX, enemy.position.posY, 1, 2, enemy);
                    } else {
                        SoundManager.playSoundWithLoop(Constants.SOUND.jumpOverSound, false);
                    }
                }
            }
        }

        // This runs for bosses whatever the sound rect or the previous state.
        if (enemy.isBoss) {
            enemy.killGameObjectsOnDeath();
        }

    }

    @Override
    public boolean canChangeTo(State nextState) {
        // Clearing sinking on every query means a later entry only sinks if the water branch sets
        // the flag again.
        sinking = false;
        return true;
    }

    @Override
    public void updateForObject(GameObject g) {

    }

    @Override
    public void onExit() {
        if (sinking)
            enemy.position.posY += 3;
    }

    /**
     * Returns true whenever Game.playEnemyDieAnim is false. Otherwise it returns false for the
     * listed enemy IDs and true for all other IDs or a null enemy. A false result makes
     * changeState play jumpOverSound instead of the effect.
     */
    public final boolean allowsDeathVfx(Enemy enemy) {
        if (!Game.playEnemyDieAnim) {
            return true;
        }

        boolean allow = true;
        if (enemy != null) {
            switch (enemy.ID) {
                case 200:
                case 206:
                case 205:
                case 101:
                case 103:
                case 100:
                case 108:
                case 307:
                    allow = false;
                    break;
            }
        }
        return allow;
    }
}
