/*
 * A bonfire interactable built from two Spine skeletons: the bonfire body with its collision, and
 * a separate fire-effect skeleton pinned each frame to the body's "fireBone". It starts lit when
 * the map attribute "on" is true. It also becomes lit when hit by an object whose ID is 909, 907
 * or 436, and each such hit registers it as a run-time light. Lighting plays the fire start
 * animation once, and its completion callback switches the fire to the looping animation.
 */
package com.taltavik.newgameproject.Interactables;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.FireVFX;
import com.taltavik.newgameproject.Lights;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

public class Bonfire extends Interactable {

    public SpineSkeleton skeleton;
    public boolean lit;

    public Bonfire(EntityMapInfo eme) {
        super(516, eme);
    }

    public boolean disposing = false;


    @Override
    public void onObjectCollided(GameObject objectCollidedWith) {
        if (objectCollidedWith.ID == 909 || objectCollidedWith.ID == 907 || objectCollidedWith.ID == 436) {

            // Runs on every matching collision, including those after the fire is already lit.
            Lights.addRunTimeLight(this);
            if(!lit) skeleton.setAnimation(FireVFX.FIRE_BIG_START, 1);
            lit = true;

        }
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry while super._deallocateClass runs. The flag is cleared
        // afterwards so the object can be deallocated again later.
        if (disposing) return;
        disposing = true;

        if (skeleton != null) skeleton.dispose();
        skeleton = null;

        super._deallocateClass();
        disposing = false;

    }

    @Override
    public void animationStateComplete(int trackEntry) {
        if(trackEntry == FireVFX.FIRE_BIG_START) skeleton.setAnimation(FireVFX.FIRE_BIG_LOOP, -1);
    }

    @Override
    public void createAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.bonfireResources);

        skeleton = new SpineSkeleton(this, BitmapCacher.fireVFXResources);
        rootBoneB = skeleton.skeleton.findBone("root");
        rootBoneA = animation.skeleton.skeleton.findBone("fireBone");
        // Scales the fire effect to a fifth of its authored size.
        rootBoneB.setScale(0.2f);

        collision = new CollisionSpine(animation.skeleton.skeleton);
    }

    @Override
    public void loadResources() {
        BitmapCacher.loadBonfire();
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPoint);
        collision.paint(polygonSpriteBatch, cameraPoint);
        // Drawn last so the fire sits on top of the bonfire and its collision drawing.
        SpineSkeleton.drawInternal(polygonSpriteBatch, skeleton.skeleton, cameraPoint, true);

    }

    @Override
    public void paintLights(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        // Half the bitmap size is subtracted so the light's centre lands on rootBoneA's
        // getWorldX(), getWorldY() values.
        Bitmap.drawBitmapRotated(polygonSpriteBatch, Lights.bitmap, rootBoneA.getWorldX() - Lights.bitmap.getWidth() / 2 - cameraPoint.posX, rootBoneA.getWorldY() - Lights.bitmap.getHeight() / 2 - cameraPoint.posY, Lights.bitmap.getWidth() / 2, Lights.bitmap.getHeight() / 2, 0, 8, 8, 0xFF);
    }

    @Override
    public void readAttributes() {
        // The check ignores case, so "true" or "TRUE" lights the fire. A missing "on" or any other
        // value leaves it unlit.
        lit = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("on","false").toLowerCase());
    }

    @Override
    public void setAnimationAndCollision() {
        animation.play(Constants.BULLET_ANIM.bonfire, false, -1);
        collision.setLayerName("bulletCollidePlatform");

        // Only a lit state set before this call is honoured here, such as one read by
        // readAttributes.
        if(lit) skeleton.setAnimation(FireVFX.FIRE_BIG_START, 1);


    }

    @Override
    public void update() {
        // Moves the fire effect to the fireBone's current world position before the skeletons
        // update.
        skeleton.skeleton.setX(rootBoneA.getWorldX());
        skeleton.skeleton.setY(rootBoneA.getWorldY());

        animation.update();
        collision.update();
        skeleton.update();
    }
}
