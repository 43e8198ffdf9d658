/*
 * Builds a turtle enemy whose behaviour depends on an integer type read from map attributes or a
 * shared config file. Type 0 walks on the ground, type 1 swims, and type 2 is flagged as ground
 * yet uses the swim animation and the FloatOnWater patrol state. Construction loads the shared
 * config once, reads per-instance attributes over it, sets ground or water flags, builds animation
 * and collision, maps animation ids, then enters the default state. Ground turtles react to bola,
 * fire and stone hits by going into their shell instead of losing HP, and each frame updates
 * animation, collision and states in turn.
 */
package com.taltavik.newgameproject.enemies.groundEnemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.SoundManager;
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
import com.taltavik.newgameproject.enemies.conditions.IsStunned;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.FollowPath;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonGround.Dash;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;
import com.taltavik.newgameproject.enemies.states.commonGround.Patrol;
import com.taltavik.newgameproject.enemies.states.commonGround.Shell;
import com.taltavik.newgameproject.enemies.states.commonGround.Stand;
import com.taltavik.newgameproject.enemies.states.commonWater.FloatOnWater;
import com.taltavik.newgameproject.enemies.states.commonWater.PatrolWater;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;

public class EnemyTurtle extends Enemy {
    /**
     * Shared by every turtle: the first instance loads it, and only _deallocateStatic releases it.
     */
    public static ConfigurationAttributes configAttributes;
    /**
     * Type codes compared with the parsed type attribute; they are static and non-final, which is
     * why _initStatic resets them.
     */
    public static int groundType = 0;
    public static int waterType = 1;
    public static int groundAltType = 2;
    public final String configPath = "Configs/GameObjects/enemies/groundEnemies/EnemyTurtle.csv";
    /**
     * Set while _deallocateClass runs, so a nested call returns at once instead of deallocating
     * twice.
     */
    public boolean deallocating = false;

    public EnemyTurtle(EntityMapInfo e) {
        super(111, e);
        initializeEnemy();
    }

    public static void _deallocateStatic() {
        // Clearing after dispose makes the next turtle that is built reload the file through
        // loadConstantsFromConfig.
        if (configAttributes != null)
            configAttributes.dispose();
        configAttributes = null;
    }

    public static void _initStatic() {
        configAttributes = null;
        groundType = 0;
        waterType = 1;
        groundAltType = 2;
    }

    private void setAnimations() {
        stand_anim = idle_anim = Constants.TURTLE.stand;
        // Only type 0 walks; the water type and the alternate ground type both get the swim
        // animation.
        if (type == groundType) {
            patrol_anim = Constants.TURTLE.walk;
        } else {
            patrol_anim = Constants.TURTLE.swim;
        }

        dash_anim_start = Constants.TURTLE.rollStart;
        dash_anim_middle = Constants.TURTLE.roll;
        dash_anim_end = Constants.TURTLE.rollEnd;

        jumpOverHurt_anim = hurt_anim = Constants.TURTLE.hurt;

        stand_to_shell_anim = Constants.TURTLE.jumpOverShell;
        // The roll animation serves both as the dash middle and as the shell roll.
        shell_roll_anim = Constants.TURTLE.roll;
        shell_to_stand_anim = Constants.TURTLE.shellWalk;
        shell_playerCaring_anim = Constants.TURTLE.shell;
        shell_anim = Constants.TURTLE.shellStruggle;


        die_anim = Constants.TURTLE.die;
    }

    private void loadConstantsFromConfig() {
        // Lazy load: later turtles reuse the attributes of the first load until _deallocateStatic
        // clears them.
        if (EnemyTurtle.configAttributes != null)
            return;
        configAttributes = new ConfigurationAttributes(configPath);
    }

    private void setAnimationAndCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.turtleResources);
        collision = new CollisionAABB(this);
        collision.setLayerName("enemyLayer");
    }

    private void setBones() {
        // Must run after setAnimationAndCollision, since the bone is looked up in the skeleton
        // created there.
        shootBone = animation.skeleton.skeleton.findBone("bone3");
    }

    @Override
    public void _deallocateClass() {
        if (deallocating)
            return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void deductShellHP(float hpToDeduct) {
        // Ground turtles, type 2 included, take shell damage straight from current HP; all others
        // use the base handling.
        if (isGroundEnemy) {
            currentHP -= hpToDeduct;
        } else
            super.deductShellHP(hpToDeduct);
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {
        TransitionCondition conditionEnemy = null;
        // Unknown names fall through and return null with no error report, unlike getState. The
        // name IsShell maps to IsShellForm.
        switch (conditionName) {
            case "IsIdleLoopComplete":
                conditionEnemy = new IsIdleLoopComplete();
                break;
            case "IsAttackLoopComplete":
                conditionEnemy = new IsAttackLoopComplete();
                break;
            case "IsPlayerInRange":
                conditionEnemy = new IsPlayerInRange();
                break;
            case "IsShell":
                conditionEnemy = new IsShellForm();
                break;
            case "IsStunned":
                conditionEnemy = new IsStunned();
                break;
            case "IsFreeze":
                conditionEnemy = new IsFreeze();
                break;
            case "IsDead":
                conditionEnemy = new IsDead();
                break;
            case "IsHurt":
                conditionEnemy = new IsHurt();
                break;
        }
        return conditionEnemy;
    }

    @Override
    public State getState(String stateName) {
        State state = null;
        switch (stateName) {
            case "Stand":
                state = new Stand(this);
                break;
            case "Idle":
                state = new Idle(this);
                break;
            case "Patrol":
                // Type 2 and any type beyond 0 and 1 fall to the else branch and get FloatOnWater.
                if (type == groundType) {
                    state = new Patrol(this);
                } else if (type == waterType) {
                    state = new PatrolWater(this);
                } else {
                    state = new FloatOnWater(this);
                }
                break;
            case "FollowPath":
                state = new FollowPath(this);
                break;
            case "RollAttack":
                state = new Dash(this);
                break;
            case "Shell":
                state = new Shell(this);
                break;
            case "Hurt":
                // The flag passed to Hurt is true only for type 0, not for type 2, even though
                // type 2 is flagged as a ground enemy.
                state = new Hurt(this, (type == groundType) ? true : false);
                break;
            case "Freeze":
                state = new Freeze(this);
                break;
            case "Die":
                state = new Die(this);
                break;
            default:
                // Unknown state names are reported through GameError, and null is still returned
                // to the caller.
                GameError.showError("State Missing " + stateName + " For Entity = " + this.getClass().getSimpleName());
                state = null;
                break;
        }
        return state;
    }

    public void initializeEnemy() {
        // Order matters: the config must exist before readAttributes uses it for defaults, and
        // type must be read before the ground and water flags are set and before setAnimations
        // picks the patrol animation. Assets load before the SkeletonAnimation that uses them.
        loadConstantsFromConfig();
        readAttributes();

        // A type outside 0 to 2 sets neither flag.
        if (type == groundType || type == groundAltType) {
            isGroundEnemy = true;
        } else if (type == waterType) {
            isWaterEnemy = true;
        }
        BitmapCacher.loadTurtleAssets();
        setAnimationAndCollision();

        setAnimations();
        setBones();

        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);

        // Enters the default state with no previous state, so changeState is handed null.
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
    }

    @Override
    public void onCollisionEnemy(GameObject other) {

    }

    @Override
    public void onStateExit(State state) {
        // Stops the rotator sound whenever a state whose stateType is 10 ends; exits from other
        // states leave sound alone.
        if (state.stateType == 10) {
            SoundManager.stopSound(Constants.SOUND.rotatorSound);
        }
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        EnemyUtils.paint(this, polygonSpriteBatch, cameraPoint);

    }

    @Override
    public void readAttributes() {
        String currentValue = "";
        // Each value prefers the map's attribute and otherwise falls back to the shared config
        // value, turned into a string and parsed back. A malformed number throws
        // NumberFormatException, while a malformed boolean simply parses as false.
        currentValue = entityMapInfo.attributes.getOrDefault("HP",configAttributes.hp+"");
        currentHP = maxHP = Float.parseFloat(currentValue);

        currentValue = entityMapInfo.attributes.getOrDefault("speed",configAttributes.speed+"");
        movementSpeed = Float.parseFloat(currentValue);
        // Horizontal velocity starts at the movement speed.
        velocity.posX = movementSpeed;

        currentValue = entityMapInfo.attributes.getOrDefault("damage",configAttributes.damage+"");
        damage = Float.parseFloat(currentValue);

        currentValue = entityMapInfo.attributes.getOrDefault("gravity",configAttributes.gravity+"");
        gravity = Float.parseFloat(currentValue);

        currentValue = entityMapInfo.attributes.getOrDefault("attackLoop",configAttributes.attackLoop+"");
        attackLoop = Integer.parseInt(currentValue);

        currentValue = entityMapInfo.attributes.getOrDefault("idleLoop",configAttributes.idleLoop+"");
        idleLoop = Integer.parseInt(currentValue);

        currentValue = entityMapInfo.attributes.getOrDefault("range",configAttributes.range+"");
        range = Float.parseFloat(currentValue);

        currentValue = entityMapInfo.attributes.getOrDefault("checkBothSide",configAttributes.checkBothSide+"");
        checkBothSide = Boolean.parseBoolean(currentValue);

        currentValue = entityMapInfo.attributes.getOrDefault("maxDownwardVelocity",configAttributes.maxDownwardVelocity+"");
        maxVelocityY = Float.parseFloat(currentValue);

        currentValue = entityMapInfo.attributes.getOrDefault("dashSpeed",configAttributes.dashSpeed+"");
        dashSpeed = Float.parseFloat(currentValue);

        currentValue = entityMapInfo.attributes.getOrDefault("type",configAttributes.type+"");
        type = Integer.parseInt(currentValue);

        // isInShell has no config default, so a missing attribute means false.
        currentValue = entityMapInfo.attributes.getOrDefault("isInShell","false");
        isInShell = Boolean.parseBoolean(currentValue);
    }

    @Override
    public void takeDamageFromBulletTypeBola(Entity bullet, float damage) {
        // Ground turtles absorb the hit by entering the shell with no HP loss and send event 602
        // back to the bullet; water turtles take the base damage path.
        if (isGroundEnemy) {
            isInShell = true;
            bullet.onExternalEvent(602, this);
            return;
        }
        super.takeDamageFromBulletTypeBola(bullet, damage);
    }

    @Override
    public void takeDamageFromBulletTypeFire(Entity bullet, float damage) {
        if (isGroundEnemy) {
            // Same handling as the bola and stone cases, except the turtle is also set on fire.
            isInShell = true;
            setFire();
            bullet.onExternalEvent(602, this);
            return;
        }
        super.takeDamageFromBulletTypeFire(bullet, damage);
    }

    @Override
    public void takeDamageFromBulletTypeStone(Entity bullet, float damage) {
        if (isGroundEnemy) {
            isInShell = true;
            bullet.onExternalEvent(602, this);
            return;
        }
        super.takeDamageFromBulletTypeStone(bullet, damage);
    }

    @Override
    public void resetEnemy() {

    }

    @Override
    public void updateEnemy() {
        // Runs animation and collision before the state manager. The skeleton's horizontal flip is
        // set last, and it is flipped only when facingDirection is 1.
        animation.update();
        collision.update();
        stateManager.update();
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);
    }
}
