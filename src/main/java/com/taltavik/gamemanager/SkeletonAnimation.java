/*
 * Drives a Spine skeleton as an Animation that follows its entity. The constructor caches the root
 * bone and measures the skeleton's bounding-box attachment. Each update copies the entity's
 * position, rotation and scale onto the skeleton's root. Bones set not to inherit scale or
 * rotation get those values applied directly. play switches the skeleton's animation and loop
 * count, and deallocate frees the skeleton's resources and then the skeleton.
 */
package com.taltavik.gamemanager;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.SpineSkeleton;

public class SkeletonAnimation extends Animation {


    /**
     * computeBounds fills these, and they stay 0 when no bounding box is found.
     */
    public int boundsWidth;
    public int boundsHeight;

    public Bone rootBone;

    /**
     * Guards release against re-entry.
     */
    public boolean clearing = false;

    public SkeletonAnimation(Entity entity, SkeletonResources skeletonResources) {
        this(entity, new SpineSkeleton(entity, skeletonResources));
    }

    public SkeletonAnimation(Entity entity, SpineSkeleton spineSkeleton) {
        this.entity = entity;
        skeleton = spineSkeleton;
        rootBone = skeleton.skeleton.getRootBone();
        computeBounds();
    }

    @Override

    public void deallocate() {
        // Resources are disposed before the skeleton itself, and then both references are cleared.
        if (skeleton != null && skeleton.resources != null) {
            skeleton.resources.dispose();
        }
        if (skeleton != null) {
            skeleton.dispose();
        }
        skeleton = null;
        entity = null;
    }

    @Override
    public void release() {
        if (clearing) {
            return;
        }
        clearing = true;
        // The root bone is dropped before the parent release. clearing is reset afterwards, so a
        // later release runs again.
        rootBone = null;
        super.release();
        clearing = false;
    }

    @Override
    public int getTotalFrames() {
        // Returns the bounding-box width. getLoopCount likewise returns the height.
        return boundsWidth;
    }

    @Override
    public int getLoopCount() {
        return boundsHeight;
    }

    @Override
    public void play(int animation, boolean forceUpdate, int loops) {

        // The animation restarts only when the index changes or forceUpdate is set, so repeated
        // calls with the same index do not restart it.
        if (currentIndex != animation || forceUpdate) {
            skeleton.setAnimation(animation, loops);
            totalFrames = loops;
        }
        currentIndex = animation;
    }

    @Override
    public void setFrame(int loops) {
        // Changes the loop count without restarting the animation.
        totalFrames = loops;
        skeleton.trackLoops = loops;
    }

    @Override
    public void update() {
        // Copies the entity's position and rotation every update.
        setTransform(entity.position.posX, entity.position.posY, entity.rotation);
    }

    @Override
    public void setTransform(float posX, float posY, float rotation) {
        skeleton.skeleton.setX(posX);
        skeleton.skeleton.setY(posY);

        rootBone.setRotation(rotation);
        if (entity != null) {
            // Root scale follows the entity only when one is set, but rotation is applied
            // regardless.
            rootBone.setScale(entity.getScaleX(), entity.getScaleY());
        }

        // Bones that do not inherit the root's rotation and/or scale get them applied here.
        for (Bone bone : skeleton.skeleton.getBones()) {
            BoneData.TransformMode mode = bone.getData().getTransformMode();
            if (mode == BoneData.TransformMode.onlyTranslation || mode == BoneData.TransformMode.noScale || mode == BoneData.TransformMode.noScaleOrReflection) {
                // Multiplies the setup scale by the root scale, so a setup scale of 2 under a root
                // scale of 0.5 gives 1.
                bone.setScaleX(bone.getData().getScaleX() * rootBone.getScaleX());
                bone.setScaleY(bone.getData().getScaleY() * rootBone.getScaleY());
            }
            if (mode == BoneData.TransformMode.onlyTranslation || mode == BoneData.TransformMode.noRotationOrReflection) {
                // Adds the rotation argument to the setup rotation, so 10 + 30 gives 40.
                bone.setRotation(bone.getData().getRotation() + rotation);
            }
        }
        skeleton.update();
    }

    public final void computeBounds() {
        // The first form looks for a slot "boundingbox" with an attachment of the same name.
        if (skeleton.skeleton.findSlot("boundingbox") != null && skeleton.skeleton.getAttachment("boundingbox", "boundingbox") != null) {
            float[] vertices = ((BoundingBoxAttachment) skeleton.skeleton.getAttachment("boundingbox", "boundingbox")).getVertices();
            float x = vertices[0];
            float y = vertices[1];
            float maxX = x;
            float maxY = y;
            float minX = x;
            float minY = y;
            // The vertices are flat x,y pairs, and the first pair seeds the min and max. The bound
            // ii < length-1 keeps ii+1 in range. For example, [0,0, 40,-10, 20,30] gives a width
            // of 40 and a height of 40.
            for (int ii = 2; ii < vertices.length - 1; ii += 2) {
                x = vertices[ii];
                if (x > maxX) maxX = x;
                if (x < minX) minX = x;
                y = vertices[ii + 1];
                if (y > maxY) maxY = y;
                if (y < minY) minY = y;
            }
            // The int cast truncates, so 40.9 becomes 40.
            boundsWidth = (int) (maxX - minX);
            boundsHeight = (int) (maxY - minY);
        } else {
            // The fallback accepts "boundingbox" or "boundingBox" and uses the slot's setup
            // attachment name. When neither slot is found, the bounds stay unchanged.
            Slot slotBoundingBox = skeleton.skeleton.findSlot("boundingbox");
            if (slotBoundingBox == null) {
                slotBoundingBox = skeleton.skeleton.findSlot("boundingBox");
            }
            BoundingBoxAttachment boundingBoxAttachment = slotBoundingBox != null ? (BoundingBoxAttachment) skeleton.skeleton.getAttachment(slotBoundingBox.getData().getIndex(), slotBoundingBox.getData().getAttachmentName()) : null;
            if (slotBoundingBox != null && boundingBoxAttachment != null) {

                float[] vertices = ((BoundingBoxAttachment) skeleton.skeleton.getAttachment(slotBoundingBox.getData().getIndex(), slotBoundingBox.getData().getAttachmentName())).getVertices();
                float x = vertices[0];
                float y = vertices[1];
                float maxX = x;
                float maxY = y;
                float minX = x;
                float minY = y;
                for (int ii = 2; ii < vertices.length - 1; ii += 2) {
                    x = vertices[ii];
                    if (x > maxX) maxX = x;
                    if (x < minX) minX = x;
                    y = vertices[ii + 1];
                    if (y > maxY) maxY = y;
                    if (y < minY) minY = y;
                }
                boundsWidth = (int) (maxX - minX);
                boundsHeight = (int) (maxY - minY);
            }
        }

    }

}
