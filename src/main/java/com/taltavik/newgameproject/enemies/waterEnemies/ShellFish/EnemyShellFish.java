/*
 * A stationary water enemy that opens and closes and can own a shell object, named by the
 * belongsTo attribute, which it keeps at its own position. shellType decides which pose is idle
 * and which animations start and end the attack and the reverse idle. Animation events 7 and 8
 * start easing the shell's scale toward its original size or toward zero. The end of the open or
 * close animation then fixes the final scale and the shell's collision layer. Bullets hitting it
 * get an external event instead of damaging it, and each instance keeps its own config.
 */
package com.taltavik.newgameproject.enemies.waterEnemies.ShellFish;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.states.commonGround.Idle;

public class EnemyShellFish extends Enemy {
    //Configuration attributes
    public ConfigurationAttributes config;
    //Local attributes
    public ShellType shellType;
    /**
     * The idle animation of the opposite pose, passed to ReverseIdle by getState.
     */
    public int reverseIdleAnim;
    /**
     * Stays null when belongsTo is missing or names no entity; every shell update checks for this.
     */
    public GameObject shell;
    /**
     * originalScale is taken from the shell in onCreatedAllObjects; the animation events set
     * targetScale and scaleSpeed.
     */
    public float originalScale, targetScale, scaleSpeed;
    /**
     * While true, updateEnemy eases the shell's scale toward targetScale; an open or close
     * animation finishing turns it off.
     */
    public boolean isScaling;


    //Local variables
    public boolean isDeallocating = false;

    public EnemyShellFish(EntityMapInfo e) {
        super(302, e);
        initializeEnemy();
    }

    private void loadConstantsFromConfig() {
        // Unlike ParentFish, the config is per instance, so each fish loads its own and disposes
        // it in _deallocateClass.
        if (config != null) return;
        config = new ConfigurationAttributes("Configs/GameObjects/enemies/waterEnemies/EnemyShellfish.csv");
    }

    private void setAnimationAndCollision() {
        BitmapCacher.loadShellFish();
        animation = new SkeletonAnimation(this, BitmapCacher.shellFishResources);
        // The collision box follows the skeleton and starts out on the ignore layer; the states
        // switch it to enemyLayer on animation events.
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("ignoreCollisions");
    }

    /**
     * Must run after readAttributes has set shellType. An OPEN shell idles open, starts its attack
     * by closing and ends it by opening, and CLOSE mirrors this.
     */
    private void setCommonStates() {
        switch (this.shellType) {
            case OPEN:
                idle_anim = Constants.SHELLFISH.standOpen;
                attack_end = Constants.SHELLFISH.open;
                attack_start = Constants.SHELLFISH.close;
                reverseIdleAnim = Constants.SHELLFISH.standClose;
                break;
            case CLOSE:
                idle_anim = Constants.SHELLFISH.standClose;
                attack_start = Constants.SHELLFISH.open;
                attack_end = Constants.SHELLFISH.close;
                reverseIdleAnim = Constants.SHELLFISH.standOpen;
                break;
        }
    }

    @Override
    public void _deallocateClass() {

        if (isDeallocating)
            return;
        isDeallocating = true;

        // Disposes this instance's own config, since it is not shared.
        if (config != null) {
            config.dispose();
            config = null;
        }
        shellType = null;

        super._deallocateClass();

        isDeallocating = false;
    }

    @Override
    public void enemyAnimationComplete(int animId) {
        if (this.shell != null) {
            // A finished close hides the shell and makes it non-colliding; a finished open
            // restores its size and puts it on the power-up layer. Both stop any easing still in
            // progress.
            if (animId == Constants.SHELLFISH.close) {
                this.shell.setScale(0);
                this.shell.collision.setLayerName("ignoreCollisions");
                isScaling = false;
            } else if (animId == Constants.SHELLFISH.open) {
                this.shell.setScale(originalScale);
                this.shell.collision.setLayerName("layerPowerUp");
                isScaling = false;
            }
        }
    }

    @Override
    public void enemyAnimationEvent(int eventIndex, float value, String stringValue) {
        if (shell != null) {
            switch (eventIndex) {
                // Event 7 grows the shell back toward originalScale at a factor of 0.1 per update,
                // and event 8 shrinks it toward zero at the faster factor of 0.5.
                case 7:
                    isScaling = true;
                    targetScale = originalScale;
                    scaleSpeed = 0.1f;
                    break;
                case 8:
                    isScaling = true;
                    targetScale = 0;
                    scaleSpeed = 0.5f;
                    break;
            }
        }
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionType) {
        switch (conditionType) {
            case "IsPlayerInRange":
                return new IsPlayerInRange();
            case "IsIdleLoopComplete":
                return new IsIdleLoopComplete();
            default:
                return null;
        }
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polyBatch, Point cameraOffset) {
        EnemyUtils.paint(this, polyBatch, cameraOffset);
    }

    @Override
    public void readAttributes() {
        // One hit point, although takeDamage below never lowers it.
        currentHP = 1;
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", config.gravity + ""));
        maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", config.maxDownwardVelocity + ""));
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", config.checkBothSide + ""));
        idleLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("idleLoop", config.idleLoop + ""));
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", config.range + ""));
        // Defaults to OPEN; a value that is not exactly an enum name makes valueOf throw
        // IllegalArgumentException.
        shellType = ShellType.valueOf(entityMapInfo.attributes.getOrDefault("rescueCharacterType", ShellType.OPEN.name()));
    }

    @Override
    public void takeDamage(Entity from, float damage) {
        // Only bullets react, through event 602 with this fish as the source; damage is ignored
        // and HP is unchanged.
        if (from.isBullet) {
            from.onExternalEvent(602, this);
        }
    }

    @Override
    public void onCollisionEnemy(GameObject object) {
    }

    @Override
    public void resetEnemy() {

    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        if (entityMapInfo.attributes.containsKey("belongsTo")) {
            // The shell is looked up by name only after every object exists; if it is missing, the
            // fish runs without a shell.
            Entity shell = PolygonMap.namedEntities.get(entityMapInfo.attributes.get("belongsTo"));
            if (shell != null) {
                this.shell = (GameObject) shell;
                // The shell is placed on the fish, drawn one layer above it, and kept from
                // falling. A CLOSE fish starts with the shell hidden and non-colliding, and the
                // grid is refreshed because the shell has moved.
                this.shell.position.set(position);
                this.shell.drawOrder = drawOrder + 1;
                originalScale = this.shell.getScaleX();
                this.shell.gravity = 0;
                switch (shellType) {
                    case OPEN:
                        this.shell.collision.setLayerName("layerPowerUp");
                        isScaling = false;
                        break;
                    case CLOSE:
                        this.shell.setScale(0);
                        this.shell.collision.setLayerName("ignoreCollisions");
                        isScaling = false;
                        break;
                }
                PolygonMap.getInstance().updateGridFor(this.shell);
            }
        }
    }

    @Override
    public void updateEnemy() {
        // The shell scale is eased before the animation update, so event changes made during this
        // frame take effect on the next frame.
        if (shell != null && isScaling) {
            shell.setScale(Utility.lerp(shell.getScaleX(), targetScale, scaleSpeed));
        }
        animation.update();
        collision.update();
        stateManager.update();
        // The skeleton is mirrored when facingDirection is 1.
        animation.skeleton.skeleton.setFlipX(this.facingDirection == 1);
    }

    @Override
    public State getState(String stateType) {
        switch (stateType) {
            case "Idle":
                return new Idle(this);
            case "Attack":
                return new ShellFishAttack(this);
            case "ReverseIdle":
                // reverseIdleAnim was fixed by setCommonStates before the default state was
                // entered in initializeEnemy.
                return new ReverseIdle(this, reverseIdleAnim);
        }
        GameError.showError("State Missing " + stateType + " For Entity = " + this.getClass().getSimpleName());
        return null;
    }

    public void initializeEnemy() {
        loadConstantsFromConfig();
        readAttributes();
        setAnimationAndCollision();
        setCommonStates();
        initialiseCommonVariablesAfterCreationOFEnemy(config);

        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
        // Marked as a water enemy only after the default state has already been entered.
        isWaterEnemy = true;
    }

    public enum ShellType {
        OPEN,
        CLOSE
    }
}
