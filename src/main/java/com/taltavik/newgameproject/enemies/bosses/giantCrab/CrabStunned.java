/*
 * Stunned state of the giant crab. changeState plays stun_anim, and setStateType then loops the
 * hurt animation and restarts reviveTimer. Each onExit call ticks the timer and plays the release
 * animation when it fires. updateForObject checks the player against the crab's collision min Y: a
 * smash deals damage and starts the jump-over, anything else bounces the player. Either the
 * jump-over or the release animation clears isStunned and stops the timer.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;

class CrabStunned extends GiantCrabState {
    public CrabStunned(EnemyGiantCrab crab) {
        super(710,crab);
    }


    @Override
    public void setStateType(int animId) {
        if(animId == crab.stun_anim) {
            crab.setAnimationState(crab.stunned_hurt_anim, false, -1);
            crab.reviveTimer.restart();
        }

        else if(animId == crab.stunned_jumpOver_anim || animId == crab.stun_release_anim){
            crab.isStunned = false;
            crab.reviveTimer.stop();
        }
    }

    @Override
    public void onEvent(int eventId, float time, String data) {

    }

    @Override
    public void changeState(State state) {
        crab.setAnimationState(crab.stun_anim, false, 1);
    }

    @Override
    public boolean canChangeTo(State state) {
        return true;
    }

    @Override
    public void updateForObject(GameObject object) {
        // 11: player
        if(object.ID == 11){
            Player player = (Player)object;
            float playerLeftY = player.position.posY + player.halfHeight;
            float stunnedHeight = crab.collision.getMinY();

            // playerLeftY must be within maxVelocityY plus 5 of the collision min Y. For example,
            // min Y 200 and maxVelocityY 20 need less than 225. The player also needs a
            // non-negative vertical velocity and must not be busy.
            if(playerLeftY < stunnedHeight + player.maxVelocityY + 5 && player.velocity.posY >= 0 && !player.isStateBusy()) {
                // Skipping while the jump-over animation plays keeps one smash from dealing damage
                // again before that animation ends.
                if(player.isInSmashOnGroundState() && crab.animation.currentIndex != crab.stunned_jumpOver_anim){
                    // If applySmashMultiplier returned 30, with jumpOverDamage 10 and a multiplier
                    // of 1.5, the crab loses 60 HP.
                    float damage = (crab.applySmashMultiplier(player.damage) +  Player.jumpOverDamage) * PlayerProfile.damageMultiplier;
                    crab.currentHP -= damage;
                    crab.playCongratulatoryVFX(object);

                    crab.setAnimationState(crab.stunned_jumpOver_anim, false, 1);
                    VFX.createVFX(VFX.BOSS_JUMP_OVER,player.position.posX, playerLeftY,1, crab);
                    player.hasJumpedOver = true;

                    player.resetJumpState();
                    player.jumpAction();
                    SoundManager.playSoundWithLoop(Constants.SOUND.smashSound, false);
                }

                else
                    player.bounceFromGround(stunnedHeight);
            }
        }
    }

    @Override
    public void onExit() {
        if(crab.reviveTimer.tick()){
            crab.setAnimationState(crab.stun_release_anim, false,1);
        }
    }
}
