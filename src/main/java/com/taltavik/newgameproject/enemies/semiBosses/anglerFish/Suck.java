/*
 * Runs the angler's suction attack as a chain of three animations: attack_start once, then
 * attack_middle looping with a sucking effect at the mouth bone, then attack_end, which clears the
 * force on the player. While attack_middle plays, onExit pulls the player toward the mouth.
 * canChangeTo keeps the state active until the suckTime timer stops running.
 */
package com.taltavik.newgameproject.enemies.semiBosses.anglerFish;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.states.EnemyState;
import com.taltavik.newgameproject.views.ViewGamePlay;

class Suck extends EnemyState {
    public EnemyAnglerFish anglerFish;
    public Timer timer;
    public Point point;
    public VFX vfx;
    public boolean isDeallocating = false;

    public Suck(EnemyAnglerFish fish) {
        super(70, fish);
        anglerFish = fish;
        initTimerAndPoint();
    }

    private void initTimerAndPoint() {
        timer = new Timer(anglerFish.suckTime);
        point = new Point();
    }

    @Override
    public void changeState(State state) {
        anglerFish.animation.play(anglerFish.attack_start, true, 1);
        timer.restart();
    }

    @Override
    public void onEvent(int key, float dt, String action) {
    }

    @Override
    public void setStateType(int type) {
        // setStateType receives an animation index and advances the chain; any other index stops
        // the timer, which lets canChangeTo allow a change.
        if (type == anglerFish.attack_start) {
            anglerFish.animation.play(anglerFish.attack_middle, true, -1);
            vfx = VFX.createVFX(VFX.SUCKING, anglerFish.mouthBone, true, -1, anglerFish.facingDirection == -1, anglerFish);
            if (vfx != null) vfx.setScale(2);

        } else if (type == anglerFish.attack_middle) {
            anglerFish.animation.play(anglerFish.attack_end, true, 1);
            if (vfx != null) vfx.animation.setFrame(1);
            // Zeroing the player's external force ends the pull together with the suction.
            ViewGamePlay.player.externalForce.setZero();
        } else {
            timer.stop();
        }
    }

    @Override
    public void updateForObject(GameObject object) {
        if (object.ID == 11) {
            object.onExternalEvent(600, anglerFish);
            anglerFish.animation.setFrame(1);
        }
    }

    @Override
    public boolean canChangeTo(State state) {
        return !(timer.isRunning());
    }

    @Override
    public void onExit() {
        // Acts only during the looping middle animation; when the timer ticks, the frame is set to
        // 1, and the pull is reapplied on every call.
        if (anglerFish.animation.currentIndex != anglerFish.attack_middle) return;
        if (timer.tick()) anglerFish.animation.setFrame(1);
        pullPlayer();
    }

    public final void pullPlayer() {
        ViewGamePlay.player.setVelocity(0, 0);
        float angle = EnemyUtils.angleToPlayer(anglerFish.mouthBone.getWorldX(), anglerFish.mouthBone.getWorldY());
        // Velocity is zeroed first so the force alone moves the player; for example, angle 0 with
        // suckForce 10 gives a force of (-10, 0).
        point.posX = -Utility.cosDeg(angle) * anglerFish.suckForce;
        point.posY = Utility.sinDeg(angle) * anglerFish.suckForce;
        ViewGamePlay.player.externalForce.set(point);
    }

    @Override
    public void clearLock() {
        // The flag stops re-entry while the timer, point, effect and owning fish are released,
        // with the fish released last.
        if (isDeallocating) return;
        isDeallocating = true;
        if (timer != null) timer.unlock();
        timer = null;
        if (point != null) point.unlock();
        point = null;
        if (vfx != null) vfx._deallocateClass();
        vfx = null;
        if (anglerFish != null) anglerFish._deallocateClass();
        anglerFish = null;
        super.clearLock();
        isDeallocating = false;
    }
}
