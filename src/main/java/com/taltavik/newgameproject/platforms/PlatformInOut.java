/*
 * A platform that switches between two animation states on timers and destroys any bullet touching
 * it while it is not extended. The constructor plays outState, reads attribute strings into three
 * timers and settings, and builds an AABB collision box. update() does nothing until startTimer
 * fires. After that, an expired inTimer during outState switches to inState, and an expired
 * outTimer during inState switches back. animationStateComplete restarts the opposite timer, which
 * keeps the cycle going. Switch events jump to a chosen state, and "forceOut" also sets
 * isForcedOut or isStopped, which stops the timer from restarting and holds that state.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class PlatformInOut extends PlatformCustom {

    /**
     * Set only by animationEvent: true in inState, false in outState; while false, onCollision
     * destroys bullets.
     */
    public boolean isExtended;
    public Timer inTimer;
    public Timer outTimer;
    public boolean hasPendingUpdate;
    public boolean isDeallocating = false;
    public Timer startTimer;
    public boolean hasStarted;
    public boolean isStopped;
    public boolean isForcedOut;

    public PlatformInOut(SkeletonResources skeletonResources, EntityMapInfo bm) {
        super(3006, skeletonResources, bm);
        ID = 3006;
        // Despite its name, playInAnimation plays outState, so the platform starts in outState.
        playInAnimation();


        collision = new CollisionAABB(this, 0, 0);
        loadSettings(bm.attributes);

        // Three animation/collision passes run here because update() advances neither until
        // startTimer fires, so the box must already match the posed skeleton.
        animation.update();
        collision.update();

        animation.update();
        collision.update();

        animation.update();
        collision.update();
    }

    private void loadSettings(DictionaryKeyValue attributes) {
        // Attribute values are strings parsed as floats; a non-numeric value throws
        // NumberFormatException. Defaults are no start delay and 2.5 for each phase.
        float initialDelay = Float.parseFloat((String) attributes.getOrDefault("startTimer", "0"));
        float in = Float.parseFloat((String) attributes.getOrDefault("inTimeDelay", "2.5"));
        float out = Float.parseFloat((String) attributes.getOrDefault("outTimeDelay", "2.5"));

        // Only the key's presence counts; its value is ignored.
        if (attributes.containsKey("stop")) {
            isStopped = true;
        }

        this.startTimer = new Timer(initialDelay);
        this.inTimer = new Timer(in);
        this.outTimer = new Timer(out);

        // Only startTimer is restarted here; inTimer and outTimer are restarted by
        // animationStateComplete.
        startTimer.restart();

        float timeScale = Float.parseFloat((String) attributes.getOrDefault("timeScale", "1"));
        animation.skeleton.setTimeScale(timeScale);

        if (attributes.containsKey("ignoreBullets")) {
            collision.setLayerName("bulletIgnorePlatform");
        } else {
            collision.setLayerName("bulletCollidePlatform");
        }

        if(attributes.containsKey("skippable")) {
            platform_canBeSkipped = true;
        }
    }

    public void playOutAnimation() {
        animation.play(Constants.inState, false, 1);
    }

    public void playInAnimation() {
        animation.play(Constants.outState, false, 1);
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry if the superclass teardown calls back into this method.
        if(isDeallocating)  return;
        isDeallocating = true;

        if(inTimer != null)
            inTimer.unlock();
        inTimer = null;
        if(outTimer != null)
            outTimer.unlock();
        outTimer = null;
        if(startTimer != null)
            startTimer.unlock();
        startTimer = null;


        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void animationEvent(int trackId, float time, String name) {
        // Any event name updates isExtended from whichever state is current.
        if (animation.currentIndex == Constants.inState)
            isExtended = true;
        else if (animation.currentIndex == Constants.outState)
            isExtended = false;

    }


    @Override
    public void deallocate() {

    }


    @Override
    public void animationStateComplete(int index) {
        // When inState completes, outTimer restarts unless forced out; when outState completes,
        // inTimer restarts unless stopped, so a held state never cycles on.
        if (index == Constants.inState && !isForcedOut) {
            outTimer.restart();
        } else if(index == Constants.outState && !isStopped) {
            inTimer.restart();
        }
    }


    @Override
    public boolean onCollision(GameObject otherGameObject) {

        if (otherGameObject.isBullet && !isExtended) {

            // damage is raised only for the takeDamage call, then reset to 0 so this platform
            // deals none in other contacts.
            damage = 999;
            otherGameObject.takeDamage(this);
            damage = 0;
        }


        return false;
    }


    @Override
    public void delayedUpdate() {

    }

    @Override
    public void resetGameObject() {

    }


    @Override
    public void onSwitchEvent(Switch_v2 switchRef, String message, float value) {
        // Value 1 plays outState and any other value plays inState; both timers stop, but the
        // played state's completion restarts the opposite timer as usual.
        if (message.equalsIgnoreCase("animOut")) {
            if (value == 1) {

                playInAnimation();
                inTimer.stop();
                outTimer.stop();
            } else {
                playOutAnimation();
                inTimer.stop();
                outTimer.stop();
            }
        }

        if(message.equals("forceOut")) {
            // Value 0 holds inState, because isForcedOut blocks the outTimer restart; any other
            // value holds outState through isStopped.
            if(value == 0) {
                isForcedOut = true;
                isStopped = false;
                playOutAnimation();
                inTimer.stop();
                outTimer.stop();
            } else {
                isStopped = true;
                isForcedOut = false;
                playInAnimation();
                inTimer.stop();
                outTimer.stop();
            }
        }
    }


    @Override
    public void paint(PolygonSpriteBatch ex, Point point) {
        SpineSkeleton.draw(ex, animation.skeleton.skeleton, point);

        if(tintColor != null){
            animation.skeleton.skeleton.setColor(tintColor);
        }


        // The collision box is painted only while in outState.
        if(animation.currentIndex == Constants.outState)
        if (collision != null) {
            collision.paint(ex, point);
        }
    }




    @Override
    public void update() {

        // hasStarted latches true, so after the start delay startTimer's later ticks no longer
        // matter.
        if(startTimer.tick() && !hasStarted) {
            hasStarted = true;
        }

        if(hasStarted) {
            // Example: outState completes, inTimer restarts with 2.5; once it reports expired
            // while still in outState, inState plays.
            if (inTimer.tick() && animation.currentIndex == Constants.outState) {
                playOutAnimation();
            } else if (outTimer.tick() && animation.currentIndex == Constants.inState) {
                playInAnimation();
            }

            // the skeleton is updated while shifted up by 20 units
            this.position.posY -= 20f;
            animation.update();
            // Restoring the offset right away leaves position unchanged for collision.update and
            // other code.
            this.position.posY += 20f;

            if (collision != null) {
                collision.update();
            }

            hasPendingUpdate = false;
        }

    }
}
