/*
 * An interactable that the player sets off by touching it while holding action, which sends an
 * external event to the Master objects named in its belongsTo attribute. Construction runs
 * initialize, which builds the skeleton and AABB collision, reads the type, gravity and fall cap
 * from map attributes, and starts the type's animation. onCreatedAllObjects then resolves the
 * named masters. onCollision and notifyMasters raise the triggered flag and notify the masters.
 * update keeps triggered set only while some master reports active.
 */
package com.taltavik.newgameproject.misccharacters;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.levelchallenges.masters.Master;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.SpineSkeleton;

public class ChallengeNPC extends GameObject {
    /**
     * Re-entrancy guard for _deallocateClass: a nested call made while the masters are being
     * deallocated returns at once.
     */
    public boolean deallocating = false;

    public enum TYPE {
        AIR,
        LAND,
        WATER;

        public static TYPE[] allTypes() {
            return new TYPE[]{AIR, LAND, WATER};
        }
    }

    public boolean triggered;
    public ArrayList<Master> masters;
    public TYPE type;
    public int animationIndex;

    public ChallengeNPC(EntityMapInfo entityMapInfo) {
        super(504, entityMapInfo);
        initialize();
    }

    /**
     * Maps type to an animation index and plays it with a cycle count of -1; the animation must
     * already be built and type already read.
     */
    private void applyTypeAnimation() {
        switch (type) {
            case AIR: {
                animationIndex = Constants.ChallengeNPC.fly;
                break;
            }
            case WATER: {
                animationIndex = Constants.ChallengeNPC.water;
                break;
            }
            case LAND: {
                animationIndex = Constants.ChallengeNPC.land;
                break;
            }
            default: {
                animationIndex = Constants.ChallengeNPC.fly;
                break;
            }
        }
        animation.play(animationIndex, false, -1);
    }

    @Override
    public void animationEvent(int i, float f2, String str) {
    }

    @Override
    public void animationStateComplete(int i) {
    }

    private void readAttributes() {
        // The attribute is upper-cased, so "air", "Land" or "WATER" all match; any other text
        // makes valueOf throw IllegalArgumentException.
        type = TYPE.valueOf(this.entityMapInfo.attributes.getOrDefault("challengeNPCType", "land").toUpperCase());
        maxVelocityY = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "5"));
        // Only LAND reads a gravity value (default 2); AIR and WATER keep 0.
        gravity = 0.0f;
        if (type == TYPE.LAND) {
            gravity = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("gravity", "2"));
        }
    }

    private void setAnimationAndCollision() {
        BitmapCacher.loadChallengeNPCAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.challengeNPCSkeleton);

        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("layerInteractable");
    }

    @Override
    public void delayedUpdate() {
    }

    /**
     * setAnimationAndCollision must run before applyTypeAnimation plays on the animation, and
     * readAttributes must set type before its switch; masters is created here, before
     * onCreatedAllObjects fills it.
     */
    public void initialize() {
        setAnimationAndCollision();

        readAttributes();
        applyTypeAnimation();
        masters = new ArrayList<>();
    }

    /**
     * Does nothing unless the player holds action; masters that already report active are skipped,
     * and this NPC is passed to the others as the source.
     */
    public final void notifyMasters() {
        if (ViewGamePlay.player.isPressingAction) {
            triggered = true;
            for (int i = 0; i < masters.size(); i++) {
                Master master = masters.get(i);
                if (!master.isActive()) {
                    master.onExternalEvent(612, this);
                }
            }
        }
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        // 11 is the player's object ID
        if (gameObject.ID == 11) {
            notifyMasters();
        }
        return false;
    }

    @Override
    public void onCreatedAllObjects() {
        if (entityMapInfo.attributes.containsKey("belongsTo")) {
            // belongsTo is a comma list, so "A, B" yields the names A and B after trim; each must
            // resolve to a named entity whose game object is a Master, or the lookup or cast
            // fails.
            String[] names = this.entityMapInfo.attributes.getOrDefault("belongsTo", "").split(",");
            for (int i = 0; i < names.length; i++) {
                Entity entity = PolygonMap.namedEntities.get(names[i].trim());
                masters.add((Master) entity.gameObject);
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraOffset);
        collision.paint(polygonSpriteBatch, cameraOffset);
    }

    @Override
    public void resetGameObject() {
    }

    @Override
    public void update() {
        // triggered drops back to false once every master reports inactive; with no masters it
        // clears on the first update after a press.
        if (triggered) {
            boolean active = false;
            for (int i = 0; i < masters.size(); i++) {
                if (masters.get(i).isActive()) {
                    active = true;
                    break;
                }
            }
            triggered = active;
        }
        GameObjectUtils.applyGravity(this);
        animation.update();
        collision.update();
    }

    @Override
    public void _deallocateClass() {
        if (deallocating)
            return;
        deallocating = true;
        // Masters are torn down with this NPC: each non-null one is deallocated before the list is
        // cleared and dropped.
        if (masters != null) {
            for (int i = 0; i < masters.size(); i++) {
                if (masters.get(i) != null) {
                    masters.get(i)._deallocateClass();
                }
            }
            masters.clear();
        }
        masters = null;
        type = null;

        super._deallocateClass();
        deallocating = false;
    }
}
