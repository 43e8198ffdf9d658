/*
 * Builds and drives a flying eagle enemy that follows a path, tilts with its velocity and shoots
 * fans of three Feather bullets from a skeleton bone. Like the other aerial enemies, it resolves
 * state and transition names through getState and getConditionEnemy. It keeps one CSV config in a
 * static field shared by all instances and sets itself up in initializeEnemy before entering its
 * default state. Aiming runs from shoot to getShootAngle, which uses isWithinBoneSpan and
 * clampAimAngle, all measured from shootBone's world position.
 */
package com.taltavik.newgameproject.enemies.aerialEnemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.enemyBullets.Feather;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.conditions.IsShellForm;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FollowPath;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonAir.BackToPosition;
import com.taltavik.newgameproject.enemies.states.commonAir.Hover;
import com.taltavik.newgameproject.enemies.states.commonAir.IdleInAir;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;
import com.taltavik.newgameproject.enemies.states.globalStates.Shoot;

public class EnemyEagle extends Enemy {
    /**
     * Shared by every eagle and loaded by the first one; _deallocateStatic disposes it and
     * _initStatic only clears the reference.
     */
    public static ConfigurationAttributes configAttributes = null;
    /**
     * Vertical distance from the start height beyond which the eagle levels out instead of
     * tilting. It defaults to 10 when the map gives none, with no config fallback.
     */
    public float rotationThreshold;

    public EnemyEagle(EntityMapInfo eme) {
        super(203, eme);
        initializeEnemy();
        // Called on every construction, after the enemy is fully set up.
        Bullet.initFeatherPool();
    }

    public static void _deallocateStatic() {
        if (configAttributes != null) {
            configAttributes.dispose();
        }
        configAttributes = null;
    }

    public static void _initStatic() {
        configAttributes = null;
    }

    private void loadConstantsFromConfig() {
        if (configAttributes != null) {
            return;
        }
        configAttributes = new ConfigurationAttributes("Configs/GameObjects/enemies/aerialEnemies/EnemyEagle.csv");
    }

    private void setAnimationAndCollision() {
        // The collision box follows this skeleton, so it is created from the same animation right
        // after it.
        animation = new SkeletonAnimation(this, BitmapCacher.eagleResources);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("enemyLayer");
    }

    private void setBones() {
        // Feathers spawn at this bone's world position, and aim angles are measured from it.
        shootBone = animation.skeleton.skeleton.findBone("inherit7");
    }

    private void setCommonStates() {
        patrol_anim = Constants.EAGLE.fly;
        throw_attack_anim = Constants.EAGLE.featherShootAttack;
        idle_anim = Constants.EAGLE.fly;
        jumpOverHurt_anim = Constants.EAGLE.jumpOver;
        hurt_anim = Constants.EAGLE.hurt;
        freeze_anim = Constants.EAGLE.hurt;
        die_anim = Constants.EAGLE.die;
    }

    public boolean isDeallocating = false;

    @Override
    public void _deallocateClass() {
        // Re-entry guard: a nested call during deallocation returns immediately.
        if (isDeallocating) return;
        isDeallocating = true;
        super._deallocateClass();
        isDeallocating = false;
    }


    @Override
    public void applyRotationOnPath() {

        // level out once far enough from the start height, otherwise tilt along the velocity
        if (Math.abs(enemy.position.posY - enemy.initialPosition.posY) > rotationThreshold) {
            rotation = Utility.lerpAngle(rotation, 0, 0.15f);
        } else {
            // The horizontal velocity is multiplied by facingDirection so the tilt is mirrored
            // between left and right facing.
            float angle = Utility.normalizeAngle(
                    Utility.atan2Deg(facingDirection * velocity.posX, velocity.posY)
            );

            rotation = Utility.lerpAngle(rotation, angle, 0.15f);
        }
    }

    @Override
    public void onStateEnter(State stateToEnter) {

        // On entering a state whose stateType is 21, rotationAngle is fixed to the player's
        // direction at that moment; other states leave it unchanged.
        if (stateToEnter.stateType == 21) {
            rotationAngle = Utility.normalizeAngle(EnemyUtils.angleToPlayer(position.posX, position.posY));

        }
    }

    @Override
    public TransitionCondition getConditionEnemy(final String condition) {
        // "IsShell" maps to IsShellForm; unknown names return null without any error report.
        switch (condition) {
            case "IsDead":
                return new IsDead();
            case "IsHurt":
                return new IsHurt();
            case "IsIdleLoopComplete":
                return new IsIdleLoopComplete();
            case "IsAttackLoopComplete":
                return new IsAttackLoopComplete();
            case "IsShell":
                return new IsShellForm();
            case "IsFreeze":
                return new IsFreeze();
            case "IsPlayerInRange":
                return new IsPlayerInRange();
        }
        return null;
    }

    @Override
    public State getState(final String name) {
        switch (name) {

            case "Idle":
                return new IdleInAir(this);

            case "Hurt":
                return new Hurt(this, false);

            case "Freeze":
                return new Freeze(this);

            case "FollowPath":
                return new FollowPath(this);

            case "Hover":
                return new Hover(this);

            case "Die":
                return new Die(this);

            case "Shoot":
                return new Shoot(this, false);


            case "BackToPosition":
                return new BackToPosition(this);
        }

        // Missing state names are reported through GameError, then null is returned.
        GameError.showError("State Missing " + name + " For Entity = " + this.getClass().getSimpleName());
        return null;
    }

    public void initializeEnemy() {
        // Assets are cached first, then the config that readAttributes needs for defaults.
        // setBones and the collision both need the skeleton built by setAnimationAndCollision.
        BitmapCacher.loadEagleAssets();
        loadConstantsFromConfig();
        readAttributes();
        setAnimationAndCollision();
        setCommonStates();
        setBones();
        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        isAerialEnemy = true;
        // The default state is entered with no previous state only after every field is set.
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
    }

    @Override
    public void onPathEndReached() {
        // Reversing both directions sends the eagle back along its path, facing the other way.
        facingDirection = -facingDirection;
        movingDirection = -movingDirection;

    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point position) {
        EnemyUtils.paint(this, polygonSpriteBatch, position);
    }

    @Override
    public void readAttributes() {
        // Map attributes override config values. Float.parseFloat and Integer.parseInt throw on
        // malformed text, and Boolean.parseBoolean yields false for anything but "true" in any
        // letter case.
        maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", configAttributes.hp + ""));
        currentHP = maxHP;
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", configAttributes.damage + ""));
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", configAttributes.speed + ""));
        velocity.posX = movementSpeed;
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", configAttributes.gravity + ""));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", configAttributes.maxDownwardVelocity + ""));
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", configAttributes.range + ""));
        rangeY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeY", configAttributes.rangeY + ""));
        attackLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("attackLoop", configAttributes.attackLoop + ""));
        idleLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("idleLoop", configAttributes.idleLoop + ""));
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", configAttributes.checkBothSide + ""));
        radiusY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("radiusY", configAttributes.radiusY + ""));
        angularVelocity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("angularVelocity", configAttributes.angularVelocity + ""));
        rangeAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeAngle", configAttributes.rangeAngle + ""));
        rotationThreshold = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rotationThreshold", 10 + ""));
    }

    @Override
    public void removeChildrenOnSelfRemove() {
        if (childrenList != null) {
            // Children are visited from last to first. Those with ID 360 or 9992 are always
            // detached; the rest are detached only when breakFromParentOnParentDie is set, and are
            // otherwise marked for removal.
            for (int i = childrenList.size() - 1; i >= 0; i--) {
                if (childrenList.get(i).ID != 360 && childrenList.get(i).ID != 9992) {
                    if (childrenList.get(i).breakFromParentOnParentDie) {
                        childrenList.get(i).breakFromParent();
                    } else {
                        childrenList.get(i).setRemove(true);
                    }
                } else {
                    childrenList.get(i).breakFromParent();
                }
            }
            // Both lists are cleared and nulled, so a repeated call skips the loop and only
            // detaches this enemy from its own parent.
            childrenList.clear();
            childrenName.clear();
            childrenList = null;
            childrenName = null;
        }
        breakFromParent();
    }

    @Override
    public void setAimRotateBone() {
        aimRotateBone = animation.skeleton.skeleton.findBone("Bone");
    }

    @Override
    public void shoot(Point posbull) {
        // Every feather starts at the shoot bone's world position.
        float x = shootBone.getWorldX();
        float y = shootBone.getWorldY();

        float angle = getShootAngle(posbull);
        // three feathers fanned out 10 degrees apart
        float spreadAngle = 10;
        // Example: a base angle of 30 gives feathers at 20, 30 and 40 degrees.
        for (int i = -1; i <= 1; i++) {
            float currentAngle = angle + (i * spreadAngle);
            float velx = Utility.cosDeg(currentAngle);
            // The sine is negated for the y velocity, and each feather gets -currentAngle as its
            // rotation, so the sprite follows the same sign convention as its motion.
            float vely = -Utility.sinDeg(currentAngle);
            // Speed 7 scales the unit direction, so a feather at 0 degrees moves with velocity (7,
            // 0).
            bulletData.value9 = 7.0f;
            bulletData.lastFrame = VFX.FISH_IMPACT_EAGLE;
            bulletData.setBulletValues(x, y, velx * bulletData.value9, vely * bulletData.value9, 0, 1, 1, -currentAngle, damage, drawOrder + 1);
            Feather.generateBullet(bulletData);
        }
    }

    public final float getShootAngle(Point target) {
        // When the target's x falls inside the body-to-bone span, the shot goes straight ahead: 0
        // when facing right, 180 when facing left.
        if (isWithinBoneSpan(target.posX)) {
            return (facingDirection == 1) ? 0 : 180;
        }
        float angle = EnemyUtils.getAngleToPoint(shootBone.getWorldX(), shootBone.getWorldY(), target);
        // Outside coneRange, the aim is limited to the cone set by rangeAngle; inside it, the
        // computed angle is used as is.
        if (!isPlayerInRange(coneRange))
            angle = clampAimAngle(angle);
        return angle;
    }

    public final float clampAimAngle(float angle) {
        // Example: a rangeAngle of 60 gives a half of 30, so the bounds are -30 and 30 when facing
        // right, and 150 and 210 when facing left.
        float half = rangeAngle / 2f;
        if (facingDirection == 1) {
            return Utility.clamp(-half, half, angle);
        } else {
            // Facing left, the angle is normalized first so it is compared on the same scale as
            // the bounds around 180.
            return Utility.clamp(180 - half, 180 + half, Utility.normalizeAngle(angle));
        }
    }

    public final boolean isWithinBoneSpan(float playerX) {
        // Example: a body at x 100 and a bone at x 120 give the open span 99 to 121, so a target
        // at 110 counts as within and one at 121 does not.
        float min = Math.min(position.posX, shootBone.getWorldX()) - 1;
        float max = Math.max(position.posX, shootBone.getWorldX()) + 1;

        return min < playerX && playerX < max;
    }


    @Override
    public void updateEnemy() {
        animation.update();
        collision.update();
        stateManager.update();

        // The flip is set after the state machine runs, so it reflects any facingDirection change
        // a state made this frame.
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);
    }

    @Override
    public void onCollisionEnemy(GameObject gameObject) {

    }

    @Override
    public void resetEnemy() {

    }

}
