/*
 * Holds a reward behind a group of child objects. Once childrenList is empty, update releases the
 * reward once by activating rewardSwitch, either at once or when the reveal VFX at revealPoint
 * reports event 13. activate moves every switch rule's actor onto the "ignoreCollisions" layer and
 * records each earlier layer in savedCollisions by rule index, then restarts the 0.5 timer. When
 * that timer fires, update puts the saved layers back and flags the basket for removal.
 * resetGameObject re-arms it, and after a reset the reveal skips the effect.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SwitchRule_v2;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionManager;

public class RewardBasket extends GameObject {
    public Switch_v2 rewardSwitch;
    public Point revealPoint;
    public boolean activated;
    public Timer timer;
    /**
     * Indexed like the array from rewardSwitch.getRules(): slot i holds the layer that actor i had
     * before activate changed it.
     */
    public int[] savedCollisions;
    /**
     * When true the reveal skips the VFX. Only resetGameObject sets it, so the first reveal after
     * construction uses the effect if revealPoint is set.
     */
    public boolean instantReveal;
    public boolean deallocating = false;

    public RewardBasket(int entityID, EntityMapInfo entityMapInfo) {
        super(entityID, entityMapInfo);
        initialize();
        initBounds(entityMapInfo);
    }

    /**
     * bounds holds offsets from position in the order left, top, right, bottom; e.g. position
     * (100, 50) with bounds [-10, -20, 10, 20] gives left 90, top 30, right 110, bottom 70.
     */
    private void initBounds(EntityMapInfo entityMapInfo) {
        float x = position.posX;
        float y = position.posY;
        left = x + entityMapInfo.bounds[0];
        right = x + entityMapInfo.bounds[2];
        top = y + entityMapInfo.bounds[1];
        bottom = y + entityMapInfo.bounds[3];
    }

    @Override
    public boolean shouldUpdateGridCell() {
        return false;
    }

    @Override
    public void update() {
        // The activated flag makes this fire once per reset, even though childrenList stays empty
        // on every later frame.
        if(childrenList.size() == 0 && !activated)
        {
            activated = true;
            // A revealPoint left at exactly (0, 0) counts as no reveal position, so the switch
            // fires without the effect.
            if(revealPoint.posX != 0.0f || revealPoint.posY != 0.0f)
            {
                if(instantReveal)
                    activate();
                else
                    VFX.createVFX(VFX.AWARD_REVEAL, revealPoint, false, 1, this);
            }
            else
                activate();
        }

        // The restore touches only actors still on the ignore layer, so an actor that was moved to
        // another layer in the meantime keeps that layer.
        if(timer.tick()){
            SwitchRule_v2[] buff = rewardSwitch.getRules();
            for (int i = 0; i < buff.length; i++) {
                Entity e = buff[i].getActor();
                if (e.gameObject != null && e.gameObject.collision != null) {
                    if (e.gameObject.collision.getLayer() == CollisionManager.getLayerIndex("ignoreCollisions")) {
                        e.gameObject.collision.setLayer(savedCollisions[i]);
                    }
                }

            }
            timer.stop();
            setRemove(true);
        }
    }

    private void activate() {
        rewardSwitch.activate();
        SwitchRule_v2[] buff = rewardSwitch.getRules();
        // Rebuilt on each activation so its length matches the current rule count; slots for
        // actors without a collision stay 0, and update skips those actors because it checks for a
        // collision again.
        savedCollisions = new int[buff.length];
        for (int i = 0; i < buff.length; i++) {
            Entity e = buff[i].getActor();
            if (e.gameObject != null && e.gameObject.collision != null) {
                // Every layer is saved, so an entity already on the ignore layer gets that layer
                // back.
                savedCollisions[i] = e.gameObject.collision.getLayer();
                if (e.gameObject.collision.getLayer() != CollisionManager.getLayerIndex("ignoreCollisions")) {
                    e.gameObject.collision.setLayerName("ignoreCollisions");

                }
            }
        }
        // Starts the countdown that update watches before undoing the layer changes.
        timer.restart();
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point offset) {

    }

    @Override
    public void resetGameObject() {
        // Baskets with a parentWave attribute are not re-added here; the rest go back into the
        // map's list and grid.
        if(!entityMapInfo.attributes.containsKey("parentWave"))
        {
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), this, name);
            PolygonMap.getInstance().updateGridFor(this);
        }
        activated = false;
        instantReveal = true;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void _deallocateClass() {
        // Returns at once if called again while a release is already running, so a nested call
        // does not release the switch or point twice.
        if(deallocating) {
            return;
        }
        deallocating = true;
        // The switch is released and revealPoint unlocked before the superclass releases the rest.
        if(rewardSwitch != null) {
            rewardSwitch._deallocateClass();
        }
        rewardSwitch = null;
        if(revealPoint != null) {
            revealPoint.unlock();
        }
        revealPoint = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public boolean onCollision(GameObject obj) {
        return false;
    }

    @Override
    public void setVolume() {

    }

    public void initialize()
    {
        revealPoint = new Point();
        timer = new Timer(0.5f);
    }

    @Override
    public void onVFXEvent(VFX vfx, int e, float aTimer, String eventString){
        // event 13 of the reveal effect releases the reward
        if(e == 13) {
            activate();
        }
    }

    @Override
    public void animationEvent(int event, float aTimer, String eventString) {

    }

    @Override
    public void animationStateComplete(int trackIndex) {

    }

}
