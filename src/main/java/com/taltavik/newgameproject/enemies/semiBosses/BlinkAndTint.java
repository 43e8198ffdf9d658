/*
 * Drives a hit flash on a GameObject owner. beginBlink makes the owner immune, applies the
 * configured tint and restarts the timers. updateBlink toggles the owner's hide flag whenever the
 * blink timer fires, and calls endBlink when the immunity timer fires. endBlink clears immunity,
 * unhides the owner and sets its tint back to white. The owner must be an Entity for the hide
 * casts to succeed.
 */
package com.taltavik.newgameproject.enemies.semiBosses;

import com.badlogic.gdx.graphics.Color;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;

public class BlinkAndTint {
    public GameObject owner;
    public Timer immunityTimer, blinkTimer;
    public Color tintColor;

    public boolean blinkFinished;
    public boolean blockDeallocation = false;

    public BlinkAndTint(GameObject owner, float dmgToHP, float durationInSeconds) {
        this.immunityTimer = new Timer(dmgToHP);
        this.blinkTimer = new Timer(durationInSeconds);
        this.owner = owner;
        this.tintColor = Color.WHITE;
        blinkFinished = false;
    }

    public void deallocate() {
        // Guards against re-entry, because the owner's _deallocateClass (EnemyBoss) calls straight
        // back into this method.
        if (blockDeallocation) {
            return;
        }
        blockDeallocation = true;
        if (owner != null) {
            owner._deallocateClass();
        }
        owner = null;
        this.tintColor = null;
        Timer timer = this.blinkTimer;
        if (timer != null) {
            timer.unlock();
        }
        blinkTimer = null;
        Timer timer1 = this.immunityTimer;
        if (timer1 != null) {
            timer1.unlock();
        }
        immunityTimer = null;
        blockDeallocation = false;
    }

    public void startBlink() {
        beginBlink();
    }

    public final void beginBlink() {
        owner.isImmune = true;
        immunityTimer.resetWithDuration(immunityTimer.getDuration() / 60);
        blinkFinished = false;
        immunityTimer.restart();
        // Blinking only restarts when the blink duration is non-zero. EnemyBoss passes 0, so a
        // boss is tinted and immune without flickering.
        if (blinkTimer.getDuration() != 0) {
            blinkTimer.restart();
        }
        // Pushes the colour stored by withColor onto the owner; endBlink later overwrites it with
        // white.
        setTintColor(tintColor);
    }

    public final void setTintColor(Color color) {
        owner.tintColor = color;
    }

    /**
     * Returns this so construction can be chained, as in EnemyBoss.setBlinkAndTint.
     */
    public BlinkAndTint withColor(Color flashColor) {
        this.tintColor = flashColor;
        return this;
    }

    public final void endBlink() {
        owner.isImmune = false;
        blinkTimer.stop();
        immunityTimer.stop();
        ((Entity) owner).hide = false;
        blinkFinished = true;
        setTintColor(Color.WHITE);
    }

    public void update() {
        updateBlink();
    }

    public final void updateBlink() {
        // Each firing flips hide, so the owner alternates visible and hidden at the blink timer's
        // period until the immunity timer ends it.
        if (blinkTimer.tick()) {
            ((Entity) owner).hide = !((Entity) owner).hide;
        }
        if (immunityTimer.tick()) {
            endBlink();
        }
    }
}
