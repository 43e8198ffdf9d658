/*
 * An earlier damage frame with two modes chosen by constructor: a fixed box sized from width and
 * height, or a box driven by a VFX that the frame creates. Every collision sends event 600 to the
 * other object, with no record of earlier hits. update flags removal on the fourth tick. In fixed
 * mode it rewrites the box from the current position each tick; in VFX mode it lets the collision
 * update itself, shrinking the insets first when the VFX is frame-based.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;

public class ExplosionFrameOld extends GameObject {

    /**
     * Both are set only by constructors; frameAnimation matters only when vfxDriven is true.
     */
    public boolean frameAnimation,vfxDriven;
    /**
     * frameCount counts updates; padding is the inset for a frame-based VFX box and shrinks on
     * each update.
     */
    public int frameCount, padding = 100;
    public float width, height;
    public boolean deallocating = false;

    @Override
    public void deallocate() {

    }

    @Override
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;

        super._deallocateClass();
        deallocating = false;
    }

    public void resetGameObject() {

    }


    public void delayedUpdate() {

    }


    public void animationStateComplete(int eventID) {

    }


    public boolean onCollision(GameObject go) {
        go.onExternalEvent(600, this);
        return false;
    }

    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    /**
     * Creates no collision, so the first update flags removal.
     */
    public ExplosionFrameOld() {
        super(1111);

    }

    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        collision.paint(polygonSpriteBatch, cameraPosition);
    }

    public void update() {

        // Removal is flagged on the fourth update, or on the first when there is no collision box.
        if (++frameCount > 3 || collision == null) {
            frameCount = 0;
            setRemove(true);
        }
        if (collision != null) {
            if (vfxDriven) {
                if(frameAnimation)
                {
                    // shrink the box insets towards zero
                    this.padding = (int)Utility.lerp(this.padding, 0, 0.25f);
                    ((CollisionAABB) this.collision).insetX = this.padding;
                    ((CollisionAABB) this.collision).insetY = this.padding;
                }
                this.collision.update();
            } else {
                ((CollisionAABB) this.collision).minX = (int) (position.posX - width / 2.0f);
                ((CollisionAABB) this.collision).maxX = (int) (position.posX + width / 2.0f);
                ((CollisionAABB) this.collision).minY = (int) (position.posY - height / 2.0f);
                ((CollisionAABB) this.collision).maxY = (int) (position.posY + height / 2.0f);
            }
        }
    }

    /**
     * Fixed mode: integer division halves width and height, so width 15 at x 100 gives minX 93 and
     * maxX 107. The created VFX is not kept.
     */
    public ExplosionFrameOld(Point position, int width, int height, final String collisionName,float damage, int vfxType,float vfxScale) {
        super(1111);

        this.position.posX = position.posX;
        this.position.posY = position.posY;
        this.position.posZ = position.posZ;

        this.drawOrder = position.posZ;

        this.width = width;
        this.height = height;
        this.damage = damage;
        vfxDriven = false;

        if (vfxType != -1) {
            VFX.createVFX(vfxType, position, false, 1, 0, vfxScale, this);
        }

        collision = new CollisionAABB(this);
        ((CollisionAABB) this.collision).minX = (int) (position.posX - width / 2);
        ((CollisionAABB) this.collision).maxX = (int) (position.posX + width / 2);
        ((CollisionAABB) this.collision).minY = (int) (position.posY - height / 2);
        ((CollisionAABB) this.collision).maxY = (int) (position.posY + height / 2);
        this.collision.setLayerName(collisionName);


    }

    /**
     * VFX mode: if createVFX returns null, the constructor returns with no collision and the first
     * update flags removal. A frame-based VFX gets a padded AABB; otherwise the box follows the
     * VFX skeleton through CollisionSpineAABB.
     */
    public ExplosionFrameOld(Point position,final String collisionName,float damage, int vfxType,float vfxScale) {
        super(1111);

        this.position.posX = position.posX;
        this.position.posY = position.posY;
        this.position.posZ = position.posZ;

        this.drawOrder = position.posZ;
        this.damage = damage;
        vfxDriven = true;
        VFX attachedVfx = VFX.createVFX(vfxType, position, false, 1, 0, vfxScale, this);
        if (attachedVfx == null) return;
        this.animation = attachedVfx.animation;

        if (attachedVfx.isFrameAnimation) {
            frameAnimation = true;

            collision = new CollisionAABB(this, this.padding, this.padding);
            this.collision.setLayerName(collisionName);
        } else {

            collision = new CollisionSpineAABB(attachedVfx.animation.skeleton.skeleton, this);
            this.collision.setLayerName(collisionName);
        }



    }

}
