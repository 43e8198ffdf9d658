/*
 * Defines an aerial enemy that flies and dives at the player, in one of two behaviours chosen by
 * the per-map type value. Config is loaded once into static fields that all vultures share. Each
 * instance then reads its attributes, picks the state machine name for its type, builds its
 * animation, collision and shoot bone, and enters the default state. Type 2 follows a path and
 * dives from it, with its path reinitialized on awake. Type 1 uses the dive-once state machine, a
 * single hit point, and different dive and idle states. A switch event can mark a dive as
 * triggered, and resetEnemy clears that flag.
 */
package com.taltavik.newgameproject.enemies.aerialEnemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.aerialEnemies.beetle.BeetleFollowPath;
import com.taltavik.newgameproject.enemies.conditions.Dive;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsBackOnPath;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsFreeze;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInLos;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.conditions.IsShellForm;
import com.taltavik.newgameproject.enemies.conditions.IsStunned;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.semiBosses.gorilla.IsInCamRect;
import com.taltavik.newgameproject.enemies.states.DiveOnPath;
import com.taltavik.newgameproject.enemies.states.FreezeManager.Freeze;
import com.taltavik.newgameproject.enemies.states.commonAir.BackToPosition;
import com.taltavik.newgameproject.enemies.states.commonAir.DiveFromPath;
import com.taltavik.newgameproject.enemies.states.commonAir.IdleAfterDive;
import com.taltavik.newgameproject.enemies.states.commonAir.IdleInAir;
import com.taltavik.newgameproject.enemies.states.commonAir.VultureDive;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;

public class EnemyVulture extends Enemy {

    /**
     * Shared by all vultures and loaded once. _initStatic and _deallocateStatic set it back to
     * null so that the next vulture reloads it.
     */
    public static ConfigurationAttributes attributes = null;
    /**
     * Keeps the state machine name from the main CSV. loadStateMachineForType overwrites
     * attributes.stateMachine in the shared object, so type 2 needs this copy to restore it.
     */
    public static String stateMachineName = null;
    /**
     * Key-value data for the dive-once variant; only its stateMachine entry is read here.
     */
    public static DictionaryKeyValue diveOnceData = null;

    public final String configPath = "Configs\\GameObjects\\enemies\\aerialEnemies\\vulture\\EnemyVulture.csv";
    public final String diveOnceConfigPath = "Configs\\GameObjects\\enemies\\aerialEnemies\\vulture\\diveOnce.csv";

    public EnemyVulture(EntityMapInfo entityMapInfo) {
        super(205, entityMapInfo);
        initializeEnemy();
    }

    private void setAnimationNames(){
        // Patrol, fly-patrol and idle all use the plain fly animation, and dives play in three
        // phases: start, loop and end.
        fly_patrol_anim = patrol_anim = idle_anim = Constants.VULTURE.fly;
        dive_anim_start = Constants.VULTURE.diveStart;
        dive_anim_middle = Constants.VULTURE.diveLoop;
        dive_anim_end = Constants.VULTURE.diveEnd;
        hurt_anim = Constants.VULTURE.hurt;
        jumpOverHurt_anim = Constants.VULTURE.jumpOver;
        die_anim = Constants.VULTURE.die;
    }

    private void loadConstantsFromConfig (){
        // Returns early when another vulture has already loaded the shared config.
        if(attributes!=null) return;

        attributes = new ConfigurationAttributes(configPath);
        stateMachineName = attributes.stateMachine;
        diveOnceData = LoadResources.loadKeyValueFile(diveOnceConfigPath);
    }

    private void setAnimationAndCollision() {
        // Relies on loadVultureAssets having run first, which initializeEnemy does just before
        // this call.
        animation = new SkeletonAnimation(this, BitmapCacher.vultureResources);
        collision = new CollisionAABB(this);
        collision.setLayerName("enemyLayer");
    }

    private  void setBones(){
        // The shoot bone is the skeleton bone named bone3.
        shootBone = animation.skeleton.skeleton.findBone("bone3");
    }

    //============================================================================================================
    /**
     * Initializable Overrides
     */

    public boolean deallocating = false;
    @Override
    public void _deallocateClass(){
        // Re-entry guard. This per-instance cleanup leaves the shared static config untouched;
        // _deallocateStatic releases it.
        if(deallocating)
            return;

        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    public static void _deallocateStatic(){
        // The null assignment is outside the if, so attributes always ends up null.
        if(attributes!=null)
            attributes.dispose(); attributes = null;
        diveOnceData = null;
    }

    public static void _initStatic(){
        // Nulls the shared fields without disposing them, so the next vulture built reloads
        // everything from its files.
        attributes=null;
        stateMachineName = null;
        diveOnceData = null;
    }


    /**
     * Updatable Overrides
     */
    @Override
    public void updateEnemy() {
        // The state machine runs after animation and collision, and the flip comes last so a
        // facing change this frame is drawn at once; facing 1 mirrors the skeleton.
        animation.update();
        collision.update();
        stateManager.update();
        animation.skeleton.skeleton.setFlipX(facingDirection == 1);
    }

    //============================================================================================================
    /**
     * Enemy overrides
     */
    @Override
    public void applyRotationOnPath(){
        // The body tilts only while the current state has type 118; in any other state the
        // rotation is left unchanged.
        if(stateManager.currentState.stateType != 118) return;

        float baseRotationDegree = 0;
        // The base angle is 0 when facing 1 and 180 otherwise. The atan2 term of the velocity is
        // multiplied by enemy.facingDirection, so the tilt follows the direction of motion on both
        // sides.
        if (facingDirection == 1) {
            baseRotationDegree = 0;
        } else {
            baseRotationDegree = 180;
        }

        float targetRotationDegree = baseRotationDegree + (enemy.facingDirection * Utility.atan2Deg(velocity.posX, velocity.posY));
        // Each call moves rotation 15% of the way to the target, which smooths the turn over
        // several frames. Taking the plain difference, rotation 0 with target 40 gives 6 after one
        // call and 11.1 after the next; the result is then normalized.
        float interpolationFactor = 0.15f;

        rotation = Utility.lerpAngle(rotation, targetRotationDegree, interpolationFactor);
        rotation = Utility.normalizeAngle(rotation);

    }

    /**
     * Writes the chosen machine name into the shared attributes object. It must run after
     * readAttributes sets type and before the shared setup receives attributes. Type 2 restores
     * the main CSV name, type 1 takes the dive-once name, and any other type keeps whatever value
     * is already there.
     */
    public final void loadStateMachineForType(){
        switch (type){
            case 2:
                attributes.stateMachine = stateMachineName;
            break;

            case 1:
                attributes.stateMachine = (String) diveOnceData.get("stateMachine");
                break;
        }
    }

    public void initializeEnemy(){
        // The order matters. Config loads first, then the attributes that set type, then the state
        // machine for that type, then assets, animation, animation names and bones. Only after
        // that come the shared setup and entry into the default state.
        loadConstantsFromConfig();
        readAttributes();
        loadStateMachineForType();
        BitmapCacher.loadVultureAssets();
        setAnimationAndCollision();
        setAnimationNames();
        setBones();
        initialiseCommonVariablesAfterCreationOFEnemy(attributes);
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
        this.isAerialEnemy = true;
    }

    @Override
    public void onAwakeEnemy(){
        // Only path vultures (type 2) need a path. Without one, an error is shown and nothing is
        // reinitialized.
        if(type == 2) {
            if(this.pathWay == null){
                GameError.showError("PATH is missing For "+this.name);
                return;
            }
            this.pathWay.reinitialize(this.enemy);
        }
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch p, Point cameraPoint) {
        EnemyUtils.paint(this, p, cameraPoint);
    }

    @Override
    public void readAttributes() {
        // Map attributes override the CSV defaults, and the speed feeds both movementSpeed and the
        // starting horizontal velocity. A numeric value that is present but malformed throws
        // NumberFormatException.
        this.currentHP = this.maxHP =
                Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP",""+ attributes.hp));
        this.velocity.posX =
                this.movementSpeed =
                        Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed",""+ attributes.speed));
        this.damage =
                Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage",""+ attributes.damage));
        this.gravity =
                Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity",""+ attributes.gravity));
        this.attackLoop =
                Integer.parseInt(entityMapInfo.attributes.getOrDefault("attackLoop",""+ attributes.attackLoop));
        this.idleLoop =
                Integer.parseInt(entityMapInfo.attributes.getOrDefault("idleLoop",""+ attributes.idleLoop));
        this.range =
                Float.parseFloat(entityMapInfo.attributes.getOrDefault("range",""+ attributes.range));
        this.maxVelocityY =
                Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity",""+ attributes.maxDownwardVelocity));
        this.rangeAngle =
                Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeAngle",""+ attributes.rangeAngle));
        this.type =
                Integer.parseInt(entityMapInfo.attributes.getOrDefault("type",""+ attributes.type));
        // Type 1 discards the HP just read and always starts with 1 as both max and current HP.
        if(this.type == 1 ){
            this.maxHP = this.currentHP = 1;
        }
        // Unlike the values above, this one has no CSV default, so facing the player stays false
        // unless the map says "true".
        this.canFacePlayer =
                Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("facePlayer","false"));
    }


    /**
     * No Collision Effect for Vulture
     */
    @Override
    public void onCollisionEnemy(GameObject otherGameObject) {}

    /**
     * state machine overrides
     */
    public boolean diveTriggered;

    @Override
    public void onPathEndReached() {
        // Only defers to the base class.
        super.onPathEndReached();
    }
    @Override
    public void onSwitchEvent(Switch_v2 sw, String event, float value) {
        // Any event name containing "dive" counts, and only a value of exactly 1 sets the flag. No
        // event here clears it; only resetEnemy does.
        if(event.contains("dive")) {
            if(value == 1f)
                diveTriggered = true;

        }
    }

    @Override
    public TransitionCondition getConditionEnemy(String name){
        // Names not listed return null with no error report.
        TransitionCondition condition = null;

        switch (name) {
            case "IsDead":
                condition = new IsDead();
                break;
            case "IsHurt":
                condition = new IsHurt();
                break;
            case "IsIdleLoopComplete":
                condition = new IsIdleLoopComplete();
                break;
            case "IsInCamRect":
                condition = new IsInCamRect();
                break;
            case "IsAttackLoopComplete":
                condition = new IsAttackLoopComplete();
                break;
            case "IsShell":
                condition = new IsShellForm();
                break;
            case "IsFreeze":
                condition = new IsFreeze();
                break;
            case "IsStunned":
                condition = new IsStunned();
                break;
            case "IsPlayerInLos":
                condition = new IsPlayerInLos();
                break;
            case "Dive":
                condition = new Dive();
                break;
            case "IsBackOnPath":
                condition = new IsBackOnPath();
                break;
            case "IsPlayerInRange":
                condition = new IsPlayerInRange();
                break;
        }
        return condition;
    }

    @Override
    public State getState(String name){
        State state = null;
        switch (name){
            // FollowPath and Patrol both build the beetle path follower.
            case "FollowPath":
            case "Patrol":
                state = new BeetleFollowPath(this);
                break;
            case "Die":
                state = new Die(this);
                break;
            case "Dive":
                // The type read in readAttributes picks the variant. Type 2 dives from its path
                // and idles with IdleAfterDive, while any other type uses VultureDive and
                // IdleInAir. The non-path dive is built with the enemy field rather than this.
                if(this.type == 2 ){
                    state = new DiveFromPath(this);
                }
                else {
                    state = new VultureDive(enemy);
                }
                break;
            case "Hurt":
                state = new Hurt(this,false);
                break;
            case "Idle":
                if(this.type == 2 ){
                    state = new IdleAfterDive(this);
                }
                else {
                    state = new IdleInAir(this);
                }
                break;
            case "DiveOnPath":
                state = new DiveOnPath(this);
                break;
            case "BackToPosition":
                state = new BackToPosition(this);
                break;
            case "Freeze":
                state = new Freeze(this);
                break;
            default:
                // An unknown state name is reported through GameError, and null is returned.
                GameError.showError("State Missing " +name+" For Entity = "+getClass().getSimpleName());
                break;
        }
        return state;
    }

    @Override
    public void resetEnemyPath() {
        // If the path was swapped, pathWayBeforeChange holds the earlier path: it is put back,
        // reinitialized, and the saved slot is cleared. Otherwise the current path, if there is
        // one, is simply reinitialized. With no path and nothing saved, nothing happens.
        if(this.pathWay != null &&  this.pathWayBeforeChange == null) {
            this.pathWay.initialize(this);
        }

        if(this.pathWayBeforeChange != null){
            this.pathWay = this.pathWayBeforeChange;
            this.pathWay.initialize(this);
            this.pathWayBeforeChange = null;
        }
    }

    @Override
    public void resetEnemy(){
        // Clears the dive flag set by onSwitchEvent, so a reset vulture starts with no dive
        // pending.
        diveTriggered = false;
    }
}
