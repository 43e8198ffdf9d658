/*
 * Configures and drives a mine enemy that explodes through an ExplosionFrame and shows thrust
 * effects on two skeleton bones. One static configuration is shared by every mine; the first mine
 * loads it and _deallocateStatic releases it. On each tick updateEnemy advances animation,
 * collision and the state machine, then sets the skeleton flip from facingDirection. Each paint
 * refreshes the thrust effects before drawing. Entering state type 16 or 21 calls shoot, which
 * spawns the explosion at the mine's position; incoming damage is scaled by DDA multipliers, and
 * HP falls only when the source is a bullet.
 */
package com.taltavik.newgameproject.enemies.groundEnemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.CanAttack;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FollowPath;
import com.taltavik.newgameproject.enemies.states.ShootPath;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Shoot;
import com.taltavik.newgameproject.player.Player;

public class EnemyMine extends Enemy {

    /**
     * Read from the map attribute withFly, defaulting to true; true selects fly1 and false selects
     * fly2, used as both the patrol and the idle animation.
     */
    public boolean withFly;
    /**
     * Parallel to thrustEffects: effect i belongs to bone i, and both arrays are sized by
     * initThrustBones.
     */
    public Bone[] thrustBones;
    public com.taltavik.newgameproject.VFX[] thrustEffects;
    public ExplosionFrame explosionFrame;
    public boolean isDeallocating = false;

    /**
     * Static, so every mine shares it and only the first mine created loads it; _initStatic drops
     * the reference without disposing, while _deallocateStatic disposes it first.
     */
    public static ConfigurationAttributes configAttributes;

    public EnemyMine(EntityMapInfo entityMapInfo) {
        super(109, entityMapInfo);
        initializeEnemy();
    }

    @Override
    public void onStateEnter(State playerState) {
        switch (playerState.stateType) {
            // Both state types lead to shoot, so each entry into either one spawns one explosion.
            case 16:
            case 21:
                shoot();
                break;
        }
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
        if (configAttributes == null) {
            configAttributes = new ConfigurationAttributes("Configs/GameObjects/enemies/groundEnemies/EnemyMine.csv");
        }
    }

    private void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.mineBitmaps);
        collision = new CollisionAABB(this);
        collision.setLayerName("enemyLayer");
    }

    private void setCommonStates() {
        patrol_anim = withFly ? Constants.MINE.fly1 : Constants.MINE.fly2;
        idle_anim = patrol_anim;

        throw_attack_anim = Constants.MINE.blast;
        die_anim = throw_attack_anim;
    }

    public void initializeEnemy() {
        // Bitmaps are loaded before setAnimationAndCollision reads BitmapCacher.mineBitmaps, and
        // readAttributes must come before setCommonStates because the patrol and idle animation
        // depend on withFly.
        BitmapCacher.loadMineBitmaps();

        loadConstantsFromConfig();
        setAnimationAndCollision();
        readAttributes();
        setCommonStates();
        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        initThrustBones();
        ignoreJumpOver = true;
        // shoot dereferences explosionFrame, so the frame is created before the default state is
        // entered.
        explosionFrame = new ExplosionFrame();
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
    }

    public final void initThrustBones() {
        // findBone puts null in the array for a missing bone name, and updateThrustEffects reads
        // each bone's rotation.
        thrustBones = new Bone[]{animation.skeleton.skeleton.findBone("bone12"), animation.skeleton.skeleton.findBone("bone9")};
        thrustEffects = new com.taltavik.newgameproject.VFX[thrustBones.length];
    }

    // Keeps one thrust effect alive on each thrust bone and rotates it with the bone
    public final void updateThrustEffects() {
        for (int i = 0; i < thrustBones.length; i++) {
            Bone bone = thrustBones[i];
            Entity entity = thrustEffects[i];
            // A slot is refilled whenever it is empty or its effect reports shouldRemove, so each
            // bone keeps at most one live effect. A null result from createVFX leaves the slot
            // empty until a later paint tries again.
            if (entity == null || entity.shouldRemove()) {
                thrustEffects[i] = com.taltavik.newgameproject.VFX.createVFX(com.taltavik.newgameproject.VFX.MINE_THRUST, bone, true, 1, bone.getRotation(), getScaleX() / 3f, this);
                // One step below the mine's draw order.
                if (thrustEffects[i] != null) thrustEffects[i].drawOrder = this.drawOrder - 1;
            }

            if (thrustEffects[i] != null) {
                // Only facingDirection -1 counts as left; any other value uses the mirrored
                // rotation.
                boolean isLeft = facingDirection == -1;
                float rotation = bone.getRotation();
                // When not facing left, the value from getRotation() is mirrored as 180 minus it, e.g. 30
                // becomes 150.
                if (!isLeft) rotation = 180 + (-rotation);
                thrustEffects[i].rotation = rotation;
            }
        }
    }

    @Override
    public void _deallocateClass() {
        // Stops re-entry while deallocation is in progress; the flag is cleared at the end so a
        // later call runs again.
        if (isDeallocating) return;
        isDeallocating = true;

        if (explosionFrame != null) {
            explosionFrame._deallocateClass();
        }
        explosionFrame = null;
        // Only per-instance data is dropped here; the shared static configAttributes is left for
        // _deallocateStatic.
        thrustBones = null;
        thrustEffects = null;
        super._deallocateClass();

        isDeallocating = false;
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {

        // Unknown condition names return null without reporting anything.
        switch (conditionName) {
            case "IsIdleLoopComplete":
                return new IsIdleLoopComplete();
            case "IsDead":
                return new IsDead();
            case "IsAttackLoopComplete":
                return new IsAttackLoopComplete();
            case "IsPlayerInRange":
                return new IsPlayerInRange();
            case "CanAttack":
                return new CanAttack();
        }

        return null;

    }

    @Override
    public State getState(String stateName) {

        switch (stateName) {
            case "Patrol":
                return new Patrol(this);
            case "Idle":
                return new Idle(this);
            case "Die":
                return new Die(this);
            case "Attack":
                return new Shoot(this, false);
            case "FollowPath":
                return new FollowPath(this);
            case "ShootPath":
                return new ShootPath(this);
            default:
                // An unknown state name is reported through GameError.showError, and the caller
                // still receives null.
                GameError.showError("State Missing " + stateName + " For Entity = " + this.getClass().getSimpleName());
                return null;
        }
    }

    @Override
    public void updateEnemy() {
        animation.update();
        collision.update();
        stateManager.update();
        // The flip is set after the state machine runs, so a direction change made during this
        // update shows on the same frame; facingDirection 1 flips the skeleton.
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);
    }

    @Override
    public void updateObjectBounds() {
        this.left = position.posX - ((animation.getTotalFrames() * (getScaleX())) / 2.0f);
        this.right = position.posX + ((animation.getTotalFrames() * (getScaleX())) / 2.0f);
        this.top = position.posY - ((animation.getLoopCount() * (getScaleY())));
        this.bottom = position.posY + ((animation.getLoopCount() * (getScaleY())));
    }

    @Override
    public void onCollisionEnemy(GameObject b) {

    }

    @Override
    public void resetEnemy() {
    }


    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        updateThrustEffects();
        EnemyUtils.paint(this, polygonSpriteBatch, cameraPoint);
    }

    @Override
    public void takeDamage(Entity fromWhom, float damage) {

        // Damage is first scaled by a DDA multiplier chosen by source: bullets and the entity with
        // ID 1111 use the bullet-spawner multiplier, a Player uses the melee multiplier, and
        // anything else keeps its value.
        if (fromWhom.isBullet || fromWhom.ID == 1111) {
            damage *= DDA.getBulletSpawnerDmgMultiplier();
        } else if (fromWhom instanceof Player) {
            damage *= DDA.getMeleeDmgMultiplier();
        }
        // Only bullets hurt the mine
        if (currentHP > 0 && fromWhom.isBullet) {
            // Example: damage 10, multiplier 1.5 and damageTakenMultiplier 1 take HP from 40 to
            // 25. HP is not clamped and can drop below zero; once it is at or below zero, further
            // hits change nothing.
            currentHP -= damage * damageTakenMultiplier;
        }
    }


    @Override
    public void onSwitchEvent(Switch_v2 aSwitch, String event, float value) {
        // The superclass handles the event first; "gravity" also overwrites gravity with the event
        // value, and other events go to the superclass only.
        super.onSwitchEvent(aSwitch, event, value);
        switch (event) {
            case "gravity":
                gravity = value;
                break;
        }
    }

    @Override
    public void readAttributes() {
        // Same override pattern as elsewhere: the config value as text, replaced by a map
        // attribute when the key exists, then parsed. For example, config speed 3 with map speed
        // "5" sets movementSpeed and velocity.posX to 5.
        String strValue = "" + configAttributes.hp;
        strValue = entityMapInfo.attributes.getOrDefault("HP", strValue);
        maxHP = currentHP = Float.parseFloat(strValue);

        strValue = "" + configAttributes.damage;
        strValue = entityMapInfo.attributes.getOrDefault("damage", strValue);
        damage = Float.parseFloat(strValue);

        strValue = "" + configAttributes.speed;
        strValue = entityMapInfo.attributes.getOrDefault("speed", strValue);
        movementSpeed = Float.parseFloat(strValue);
        velocity.posX = movementSpeed;

        strValue = "" + configAttributes.gravity;
        strValue = entityMapInfo.attributes.getOrDefault("gravity", strValue);
        gravity = Float.parseFloat(strValue);

        strValue = "" + configAttributes.maxDownwardVelocity;
        strValue = entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", strValue);
        maxVelocityY = Float.parseFloat(strValue);

        strValue = "" + configAttributes.range;
        strValue = entityMapInfo.attributes.getOrDefault("range", strValue);
        range = Float.parseFloat(strValue);

        strValue = "" + configAttributes.attackLoop;
        strValue = entityMapInfo.attributes.getOrDefault("attackLoop", strValue);
        attackLoop = Integer.parseInt(strValue);

        strValue = "" + configAttributes.idleLoop;
        strValue = entityMapInfo.attributes.getOrDefault("idleLoop", strValue);
        idleLoop = Integer.parseInt(strValue);

        strValue = "" + configAttributes.checkBothSide;
        strValue = entityMapInfo.attributes.getOrDefault("checkBothSide", strValue);
        checkBothSide = Boolean.parseBoolean(strValue);

        strValue = "" + configAttributes.rangeAngle;
        strValue = entityMapInfo.attributes.getOrDefault("rangeAngle", strValue);
        rangeAngle = Float.parseFloat(strValue);

        // withFly has no config default; the literal "true" is used unless the map gives one, and
        // any text other than "true" in any case parses to false.
        strValue = "true";
        strValue = entityMapInfo.attributes.getOrDefault("withFly", strValue);
        withFly = Boolean.parseBoolean(strValue);
    }

    @Override
    public void shoot() {
        // Passes range * 2 for both size arguments, so a range of 60 gives 120 and 120, and scales
        // the effect to twice the mine's X scale on the layer enemyBulletNonDestroyable.
        explosionFrame.spawnXY(position, range * 2f, range * 2f, "enemyBulletNonDestroyable", 1, VFX.SPIKY_EXPLOSION, getScaleX() * 2f, 1, -1);
    }
}
