/*
 * Carries the spawn settings and references for one bullet and is handed to Bullet.readBulletData
 * and postInitialize. releaseBulletData frees the owner and the parent wave, and unlocks the
 * position, before the base release runs. resetSpecific clears the per-use state when the data is
 * reused.
 */
package com.taltavik.newgameproject.bullets;

import com.esotericsoftware.spine.Bone;
import com.taltavik.VFXData;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.ObjectData;

public class BulletData extends ObjectData {

    public String configName = "";
    public Point position;
    public boolean isCollidable;
    public boolean isAdditive;
    public boolean isTrackingTarget;
    public boolean isHoming;
    public float rotationSpeed;
    public boolean isRemovable;
    public boolean isDestroyable;
    public boolean isExplosive;
    public boolean isPiercing;
    public boolean isStatic;
    public boolean hasOwner;
    public boolean avoidCollision;
    public float speedMultiplier;
    public float spread;
    public float delay;
    public VFXData impactVFXData;
    public Entity parentWave;
    public Bone impactVFXBone;
    public boolean hide;
    public float lifeSpan;
    public float initialScale;
    public float initialAngle;

    public Entity owner;

    public int[] frameIndices;
    public int state;
    public int hitCount;
    public int lastFrame;
    public float maxVelocity;
    public float maxVelocityY;
    public float speed;
    public float damage;
    public boolean isImpactPlayed;
    /** Set by the spawner that hands its parent bone on: the bullet then turns with the bone. */
    public boolean rotateWithBone;
    /** Set on the item a V-shape rock drops, from its autoActivate attribute. */
    public boolean autoActivate;


    public BulletData() {
        super();
        // Self reference so base ObjectData code can reach the bullet-specific view.
        this.bulletData = this;
    }

    // Guards against re-entrant deallocation
    public boolean isDeallocating = false;

    @Override
    public void releaseBulletData() {
        if (isDeallocating) return;
        isDeallocating = true;

        if (owner != null)
            owner._deallocateClass();
        owner = null;

        if (parentWave != null)
            parentWave._deallocateClass();
        parentWave = null;

        // Releases the lock on the spawn Point before the reference is dropped.
        if (position != null) {
            position.unlock();
        }
        position = null;
        super.releaseBulletData();
        // Cleared at the end so the same pooled data can be released again after reuse.
        isDeallocating = false;
    }

    /**
     * Runs when the data is released: drops the impact effect and bone it still refers to.
     */
    public void deallocate() {
        impactVFXData = null;
        impactVFXBone = null;
        frameIndices = null;
    }

    @Override
    public void resetSpecific() {

        state = 0;
        hitCount = 0;
        avoidCollision = false;
        isImpactPlayed = false;
        hide = false;
    }

    public void setBulletValues(float x, float y, float vx, float vy, float gravity, float scaleX, float scaleY, float rotation, float damage, float z) {
        // Puts the arguments in the order setValues expects; value9 and value14 are passed back
        // unchanged.
        setValues(x, y, z, vx, vy, scaleX, scaleY, rotation, value9, gravity, damage, value14);
    }
}
