/*
 * Acts as a snake body part whose position, damage and attack state belong to its spawner. Each
 * update advances the Spine animation and collision and then copies the spawner's position. Hits
 * are scaled by a DDA multiplier and passed to spawner.takeDamage, so hits never lower this
 * entity's own HP. initializeEnemy resolves named bones that the mummy's formation attack uses as
 * spawn points. Animation completions go to the spawner's current state when it is the snake
 * in/out attack, and _deallocateClass clears the bone references before the parent cleanup.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.semiBosses.EnemyBoss;
import com.taltavik.newgameproject.levelchallenges.LevelChallengeManager;
import com.taltavik.newgameproject.player.Player;

public class EnemyMummySnake extends EnemyBoss {
    public boolean snakeActive;
    /**
     * Spawn points for SnakeFormationAttack: its left formation uses shootBone2, its right one
     * shootBone1, and the combined one both.
     */
    public Bone shootBone1;
    public Bone shootBone2;
    public Bone snakeLeft;
    public Bone snakeRight;
    /**
     * Re-entry guard: set while _deallocateClass runs so a nested call returns at once, and
     * cleared afterwards so a later call does the work again.
     */
    public boolean deallocating = false;

    public EnemyMummySnake(EntityMapInfo entityMapInfo) {
        super(808, entityMapInfo);
    }


    /**
     * Looks bones up by name on the loaded skeleton; Spine's findBone gives null for an absent
     * name, so a missing bone shows up only where it is used.
     */
    private void setBones() {
        this.rootBone = animation.skeleton.skeleton.getRootBone();
        this.shootBone2 = animation.skeleton.skeleton.findBone("shootBone2");
        this.shootBone1 = animation.skeleton.skeleton.findBone("shootBone1");
        this.snakeLeft = animation.skeleton.skeleton.findBone("snake_left");
        this.snakeRight = animation.skeleton.skeleton.findBone("snake_right");
    }

    @Override
    public void _deallocateClass() {
        if (deallocating) return;
        deallocating = true;

        shootBone2 = null;
        shootBone1 = null;
        snakeLeft = null;
        snakeRight = null;

        super._deallocateClass();

        deallocating = false;
    }

    // Forwards animation completion to the spawner's state when it is the snake in/out attack
    @Override
    public void enemyAnimationComplete(int animationId) {
        State currentSubState = spawner.stateManager.currentState;
        if (currentSubState.stateType == 113) {
            ((SnakeInOutAttack) currentSubState).onAnimationComplete(animationId);
        }
    }

    @Override
    public void initializeEnemy() {
        super.initializeEnemy();
        // setBones needs animation already built, so it runs after the parent initialisation.
        setBones();
        initialPosition = new Point(position);
        maxHP = 9999;
        currentHP = maxHP;
    }

    @Override
    public void onDestroy() {
        if (parentWave != null) {
            onExternalEvent(607, this);
        }
        PolygonMap.getInstance().enemies.remove(this);
        if (spawner != null) {
            spawner.spawnedEnemies--;
        }

        hide = true;
        currentHP = 0;
        Lights.removeRunTimeLight(this);
        LevelChallengeManager.notifyEnemyDestroyed(this);
    }


    @Override
    public void readAttributes() {

    }

    @Override
    public void loadConfigurationAttributes() {

    }

    @Override
    public void setAnimationAndCollision() {
        BitmapCacher.loadMummySnake();
        animation = new SkeletonAnimation(this, BitmapCacher.mummySnakeResources);
        animation.update();
        this.collision = new CollisionSpine(animation.skeleton.skeleton);
        collision.setLayerName("enemyLayer");
    }

    @Override
    public void takeDamage(Entity entity, float damage) {
        // Non-bullet hits other than ID 1111 take the melee multiplier only when the source is a
        // Player, and other non-bullet sources pass unscaled. Bullets and ID 1111 take the
        // bullet-spawner multiplier. Example: a Player hit of 10 with a melee multiplier of 1.5
        // forwards 15.
        if (!entity.isBullet && entity.ID != 1111) {
            if (entity instanceof Player) damage *= DDA.getMeleeDmgMultiplier();
        } else {
            damage *= DDA.getBulletSpawnerDmgMultiplier();
        }

        spawner.takeDamage(entity, damage);
    }

    @Override
    public TransitionCondition getConditionEnemy(String name) {
        return null;
    }

    @Override
    public void setMixing() {

    }

    @Override
    public void onAwakeEnemy() {

    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        return true;
    }

    @Override
    public void updateEnemy() {
        this.animation.update();
        this.collision.update();
        this.tint.update();
        this.position.set(spawner.position);
    }

    @Override
    public void updateObjectBounds() {
        // A collision shape narrower than 10 falls back to bounds centred on position, using half
        // the total frames horizontally and half the loop count vertically; e.g. posX 500 with 40
        // frames gives left 480, right 520.
        if (this.collision.getShapeWidth() < 10) {
            this.left = this.position.posX - this.animation.getTotalFrames() / 2;
            this.right = this.position.posX + this.animation.getTotalFrames() / 2;
            this.top = this.position.posY - this.animation.getLoopCount() / 2;
            this.bottom = this.position.posY + this.animation.getLoopCount() / 2;
        } else super.updateObjectBounds();
    }

    @Override
    public void resetEnemy() {

    }

    @Override
    public State getState(String name) {
        return null;
    }

    @Override
    public void setCommonStates() {

    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraCenter) {

    }


}
