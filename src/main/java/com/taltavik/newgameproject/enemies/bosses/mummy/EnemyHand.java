/*
 * Represents the mummy boss's hand as an enemy driven by its own Spine skeleton. The hand relies
 * on a linked mummy for most behaviour. Each update moves the hand to the mummy's position.
 * Collisions and damage received by the hand are passed on to the mummy. Animation events on
 * tracks 29 and 30 set the hand's draw order relative to the player. The mummy field must be set
 * before any update, collision, damage or animation event reaches the hand, because those paths
 * dereference it without a null check.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.semiBosses.EnemyBoss;
import com.taltavik.newgameproject.levelchallenges.LevelChallengeManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGamePlay;

public class EnemyHand extends EnemyBoss {

    public Bone leftHandBone, rightHandBone, mainHandBone, hand2Bone, handBone;
    public float leftHandLength, rightHandLength, mainHandLength;

    /**
     * Width of the bounding-box attachment multiplied by the horizontal scale, computed once in
     * onAwakeEnemy.
     */
    public float scaledBoundingWidth;
    public EnemyMummy mummy;
    /**
     * Re-entry guard for _deallocateClass, so a nested call made while teardown is in progress
     * returns at once.
     */
    public boolean isDeallocating = false;
    public EnemyHand(EntityMapInfo entityMapInfo) {
        super(803, entityMapInfo);
    }

    @Override
    public void loadConfigurationAttributes() {

    }

    @Override
    public void readAttributes() {

    }

    @Override
    public void initializeEnemy() {
        super.initializeEnemy();
        setBones();
        initialPosition = new Point(position);
        maxHP = 9999;
        currentHP = 9999;
        isAcidBody = true;
        ignoreJumpOver = true;
    }

    @Override
    public void setCommonStates() {

    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {

    }

    /**
     * Precondition: the skeleton must contain all five named bones, because the three lengths read
     * X from bones found by name. Each length is that bone's local X offset at the moment of
     * setup.
     */
    private void setBones() {
        rootBone = animation.skeleton.skeleton.getRootBone();
        leftHandBone = animation.skeleton.skeleton.findBone("hand.L");
        rightHandBone = animation.skeleton.skeleton.findBone("hand.R");
        mainHandBone = animation.skeleton.skeleton.findBone("hand_main");
        hand2Bone = animation.skeleton.skeleton.findBone("hand2");
        handBone = animation.skeleton.skeleton.findBone("hand");
        leftHandLength = leftHandBone.getX();
        rightHandLength = rightHandBone.getX();
        mainHandLength = mainHandBone.getX();

    }

    @Override
    public State getState(String name) {
        return null;
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {
        return null;
    }

    @Override
    public void onCollisionEnemy(GameObject other) {
        super.onCollisionEnemy(other);

        // During the three smash animations, touching an object with ID 11 turns the mummy's smash
        // off before the collision is forwarded to the mummy.
        if (isMummyAnimationState() && other.ID == 11) {
            mummy.smashActive = false;
        }
        mummy.onCollision(other);
    }

    public final boolean isMummyAnimationState(){
        return animation.currentIndex == Constants.MUMMY.handSmashRight || animation.currentIndex == Constants.MUMMY.handSmashLeft ||
                animation.currentIndex == Constants.MUMMY.handSmashEnd;
    }

    @Override
    public void _deallocateClass() {
        if (this.isDeallocating) {
            return;
        }
        this.isDeallocating = true;

        leftHandBone = null;
        rightHandBone = null;
        mainHandBone = null;
        hand2Bone = null;
        handBone = null;

        // Tearing the hand down also tears down its mummy, and the reference is then cleared so
        // later calls see null.
        if(mummy != null){
            mummy._deallocateClass();
        }
        mummy = null;
        super._deallocateClass();
        this.isDeallocating = false;
    }

    @Override
    public void enemyAnimationEvent(int trackId, float repeatCount, String event) {
        // Tracks 29 and 30 use opposite entries of handDrawOrders, and other tracks leave
        // drawOrder as it is. For example, with a player draw order of 5 and handDrawOrders[1] of
        // 2, track 29 gives 7.
        if (trackId == 29) {
            drawOrder = ViewGamePlay.player.drawOrder + mummy.handDrawOrders[1];
        } else if(trackId==30) {
            drawOrder = ViewGamePlay.player.drawOrder + mummy.handDrawOrders[0];
        }
    }

    @Override
    public boolean shouldUpdateObject(Rect r) {
        // The hand is updated whatever rectangle is passed in.
        return true;
    }

    @Override
    public void takeDamage(Entity entity, float damage) {
        // Bullets and ID 1111 are scaled by the bullet-spawner multiplier, player hits by the
        // melee multiplier, and anything else is unscaled. The scaled value is both subtracted
        // here and forwarded. For example, 10 damage with a multiplier of 1.5 removes 15 from the
        // hand and passes 15 to the mummy.
        if (entity.isBullet || entity.ID == 1111) {
            damage *= DDA.getBulletSpawnerDmgMultiplier();
        } else if (entity instanceof Player) {
            damage *= DDA.getMeleeDmgMultiplier();
        }
        currentHP -= damage;
        mummy.takeDamage(entity, damage);
    }

    @Override
    public void onDestroy() {
        // The external event is raised only when the hand belongs to a wave.
        if (parentWave != null) {
            onExternalEvent(607, this);
        }
        PolygonMap.getInstance().enemies.remove(this);
        if (mummy != null) {
            mummy.spawnedEnemies--;
        }
        hide = true;
        currentHP = 0;
        Lights.removeRunTimeLight(this);
        LevelChallengeManager.notifyEnemyDestroyed(this);
    }

    /**
     * Finds the world-space box around the "boundingbox2" attachment and stores its edges
     * truncated to int. The width is then derived from those truncated edges. For example, x
     * extremes of 10.7 and 40.2 give left 10, right 40 and a width of 30.
     */
    public final float computeBoundingBoxWidth() {
        BoundingBoxAttachment box = (BoundingBoxAttachment) animation.skeleton.skeleton.getAttachment("boundingbox2", "boundingbox");
        int length = box.getVertices().length;
        float vertices[] = new float[length];
        box.computeWorldVertices(animation.skeleton.skeleton.findSlot("boundingbox2"), 0, box.getWorldVerticesLength(), vertices, 0, 2);

        // The extremes start at the opposite ends so the first vertex replaces all four.
        float minX = Integer.MAX_VALUE;
        float minY = Integer.MAX_VALUE;
        float maxX = -Integer.MAX_VALUE;
        float maxY = -Integer.MAX_VALUE;

        // Vertices are interleaved x,y pairs, so the loop steps by 2.
        for (int i = 0; i < length; i += 2) {
            float x = vertices[i];
            float y = vertices[i + 1];
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }

        // Set left, right, top, and bottom values as integers
        this.left = (int) minX;
        this.right = (int) maxX;
        this.top = (int) minY;
        this.bottom = (int) maxY;

        return Math.abs(right - left);
    }

    @Override
    public void setAnimationAndCollision() {
        // Assets must be loaded before the animation is built from them. The collision wraps the
        // same skeleton instance the animation drives.
        BitmapCacher.loadMummyHandAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.mummyHandResources);
        animation.update();
        collision = new CollisionSpine(animation.skeleton.skeleton);
        ((CollisionSpine) collision).setLayerName("enemyLayer");
    }

    @Override
    public void updateObjectBounds() {
        // Fall back to the animation's size while the collision is too small
        if (collision.getWidth() < 10) {
            // Half of getTotalFrames serves as the horizontal extent and half of getLoopCount as
            // the vertical extent, both centred on the position.
            left = position.posX - animation.getTotalFrames() / 2;
            right = position.posX + animation.getTotalFrames() / 2;
            top = position.posY - animation.getLoopCount() / 2;
            bottom = position.posY + animation.getLoopCount() / 2;
        } else {
            super.updateObjectBounds();
        }
    }

    @Override
    public void updateEnemy() {
        // After the animation, collision and tint advance, the hand is moved to the mummy's
        // position so it follows the mummy.
        animation.update();
        collision.update();
        tint.update();
        position.set(mummy.position);
    }

    @Override
    public void setMixing() {
    }

    @Override
    public void resetEnemy() {
    }

    @Override
    public void onAwakeEnemy() {
        // For example, a box width of 30 at scale 0.5 stores 15. The call also refreshes the left,
        // right, top and bottom bounds.
        scaledBoundingWidth = computeBoundingBoxWidth() * getScaleX();
    }
}
