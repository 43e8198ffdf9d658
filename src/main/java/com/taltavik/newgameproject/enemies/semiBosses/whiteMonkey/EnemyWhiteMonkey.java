/*
 * Sets up and drives the white monkey boss. The shared CSV attributes load once for the class,
 * readAttributes overlays per-entity map values, and initializeEnemy enters the default state and
 * prepares the staff pool, minion list and landing sound. getState and getConditionEnemy turn
 * names from the state machine data into states and conditions. Minions register through external
 * event 616, animation event 56 restarts the summon timer, and updateEnemy wakes one minion per
 * timer tick. takeDamage scales damage by sender kind and routes jump-over hits to MonkeyStunned
 * through isJumpOverHurt.
 */
package com.taltavik.newgameproject.enemies.semiBosses.whiteMonkey;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.autoruncharacter.conditions.CanMoveForward;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.enemyBullets.WhiteMonkeyStaff;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsGamePlayScreen;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInLos;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInMeleeRange;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.conditions.IsStunned;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.groundEnemies.EnemyMonkey.EnemyMonkey;
import com.taltavik.newgameproject.enemies.semiBosses.EnemyBoss;
import com.taltavik.newgameproject.enemies.semiBosses.IsHPCheck;
import com.taltavik.newgameproject.enemies.semiBosses.giantScorpion.IsPlayerCollision;
import com.taltavik.newgameproject.enemies.states.commonGround.Melee;
import com.taltavik.newgameproject.enemies.states.globalStates.Die;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;

/**
 * White monkey boss-like enemy with staff throws and summon logic.
 */
public class EnemyWhiteMonkey extends EnemyBoss {
    /**
     * Shared by every instance; it is loaded by loadConfigurationAttributes and disposed by
     * _deallocateStatic.
     */
    public static ConfigurationAttributes attributes = null;

    public float stickDamage;
    public int stickLessStandLoop;
    /**
     * Minions that registered through event 616, in arrival order; summonIndex walks this list.
     */
    public ArrayList minions;
    public Timer summonTimer;
    public float delayTime;
    /**
     * Index in minions of the next minion to summon; it is reset to 0 when the summon state of
     * type 93 exits.
     */
    public int summonIndex;
    public int afterSummonWaitLoop;
    /**
     * Blocks re-entry into _deallocateClass while it runs.
     */
    public boolean isDeallocated = false;

    public EnemyWhiteMonkey(EntityMapInfo entityMapInfo) {
        super(806, entityMapInfo);
    }

    /**
     * Disposes the shared attributes so that the next loadConfigurationAttributes call builds them
     * again.
     */
    public static void _deallocateStatic() {
        ConfigurationAttributes configurationAttributes = attributes;
        if (configurationAttributes != null) {
            configurationAttributes.dispose();
        }
        attributes = null;
    }

    public static void _initStatic() {
        attributes = null;
    }

    @Override
    public void _deallocateClass() {
        // A nested call returns at once; the flag is cleared at the end, so a later deallocation
        // runs again.
        if (this.isDeallocated) {
            return;
        }
        this.isDeallocated = true;
        if (this.minions != null) {
            for (int i = 0; i < this.minions.size(); i++) {
                if (this.minions.get(i) != null) {
                    ((EnemyMonkey) this.minions.get(i))._deallocateClass();
                }
            }
            this.minions.clear();
        }
        this.minions = null;
        Timer timer = this.summonTimer;
        if (timer != null) {
            timer.unlock();
        }
        this.summonTimer = null;
        super._deallocateClass();
        this.isDeallocated = false;
    }

    @Override
    public void enemyAnimationEvent(int eventIndex, float scheduledTime, String eventName) {
        super.enemyAnimationEvent(eventIndex, scheduledTime, eventName);
        // Animation event 56 restarts the summon timer, and updateEnemy then summons one minion
        // per tick.
        if (eventIndex == 56) {
            this.summonTimer.restart();
        }
    }

    public final void initShootBone() {
        // Staff throws start at this bone's world position; see shoot.
        this.shootBone = this.animation.skeleton.skeleton.findBone("bone56");
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {
        TransitionCondition transitionCondition;
        // An unknown name returns null without reporting an error, unlike getState.
        switch (conditionName) {
            case "HasStick":
                transitionCondition = new HasStick();
                break;
            case "IsPlayerCollision":
                transitionCondition = new IsPlayerCollision();
                break;
            case "IsHPCheck":
                transitionCondition = new IsHPCheck();
                break;
            case "CanMoveForward":
                transitionCondition = new CanMoveForward();
                break;
            case "IsGamePlayScreen":
                transitionCondition = new IsGamePlayScreen();
                break;
            case "IsPlayerInMeleeRange":
                transitionCondition = new IsPlayerInMeleeRange();
                break;
            case "IsPlayerInLos":
                transitionCondition = new IsPlayerInLos();
                break;
            case "IsPlayerInRange":
                transitionCondition = new IsPlayerInRange();
                break;
            case "IsAttackLoopComplete":
                transitionCondition = new IsAttackLoopComplete();
                break;
            case "IsDead":
                transitionCondition = new IsDead();
                break;
            case "IsHurt":
                transitionCondition = new IsHurt();
                break;
            case "IsIdleLoopComplete":
                transitionCondition = new IsIdleLoopComplete();
                break;
            case "IsStunned":
                transitionCondition = new IsStunned();
                break;
            default:
                transitionCondition = null;
                break;
        }
        return transitionCondition;
    }

    @Override
    public State getState(String stateType) {
        State state;
        switch (stateType) {
            case "Bounce":
                state = new Bounce(this);
                break;
            case "CallHelp":
                // Loop counts are copied when the state is built, so later changes to
                // afterSummonWaitLoop or stickLessStandLoop do not reach an existing state.
                state = new CallMinions(this, this.afterSummonWaitLoop);
                break;
            case "Idle":
                state = new MonkeyIdle(this);
                break;
            case "Melee":
                state = new Melee(this);
                break;
            case "Die":
                state = new Die(this);
                break;
            case "Throw":
                state = new StaffThrow(this, this.stickLessStandLoop);
                break;
            case "Stunned":
                state = new MonkeyStunned(this);
                break;
            case "Hurt":
                state = new Hurt(this, true);
                break;
            case "Roll":
                state = new RollOver(this);
                break;
            default:
                state = null;
                // An unknown state name reports an error and yields null.
                GameError.showError("State Missing " + stateType + " For Entity = " + getClass().getSimpleName());
                break;
        }
        return state;
    }

    @Override
    public void initializeEnemy() {
        super.initializeEnemy();
        initShootBone();
        initialiseCommonVariablesAfterCreationOFEnemy(attributes);
        // Sets the default state directly and calls changeState(null) to run its entry logic,
        // since there is no previous state.
        this.stateManager.currentState = this.statesDirectory.get(this.defaultState);
        this.stateManager.currentState.changeState(null);
        this.isGroundEnemy = true;
        this.ignoreJumpOver = true;
        Bullet.initWhiteMonkeyStaffPool();
        this.hasWeapon = true;
        // The minion list and summon index must exist before updateEnemy or event 616 use them.
        this.minions = new ArrayList();
        this.summonIndex = 0;
        SoundManager.loadSound(Constants.SOUND.monkeyLandSound);
    }

    @Override
    public void loadConfigurationAttributes() {
        // Loads the CSV once; later instances reuse the static copy until _deallocateStatic.
        if (attributes != null) {
            return;
        }
        attributes = new ConfigurationAttributes("Configs\\GameObjects\\enemies\\semiBoss\\whiteMonkey.csv");
    }

    @Override
    public void onExternalEvent(int event, Entity sender) {
        // Event 616 is consumed here. It registers the sender as a minion only when the sender's
        // gameObject ID is 107, and other senders of 616 are ignored.
        if (event != 616) {
            super.onExternalEvent(event, sender);
        } else if (sender.gameObject.ID == 107) {
            this.minions.add((EnemyMonkey) sender);
        }
    }

    @Override
    public void onStateEnter(State state) {
        // In state type 16, once the weapon is gone, the stick2 attachment is cleared so the stick
        // is hidden; setAnimationAndCollision shows it at the start.
        if (state.stateType == 16 && !this.hasWeapon) {
            this.animation.skeleton.skeleton.setAttachment("stick2", null);
        }
    }

    @Override
    public void onStateExit(State state) {
        // Leaving the summon state halts any summoning in progress, and the next summon starts
        // again from the first minion.
        if (state.stateType == 93) {
            this.summonTimer.stop();
            this.summonIndex = 0;
        }
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        EnemyUtils.paint(this, polygonSpriteBatch, cameraPosition);
    }

    @Override
    public void readAttributes() {
        // Each value prefers the entity's map attribute and falls back to the shared config, and
        // HP sets both current and max. A non-numeric string makes Float.parseFloat or
        // Integer.parseInt throw NumberFormatException.
        float parseFloat = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("HP", "" + attributes.hp));
        this.currentHP = parseFloat;
        this.maxHP = parseFloat;
        this.damage = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("damage", "" + attributes.damage));
        this.movementSpeed = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("speed", "" + attributes.speed));
        Point point = this.velocity;
        point.posX = this.movementSpeed;
        this.gravity = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("gravity", "" + attributes.gravity));
        this.maxVelocityY = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + attributes.maxDownwardVelocity));
        this.range = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("range", "" + attributes.range));
        this.attackLoop = Integer.parseInt(this.entityMapInfo.attributes.getOrDefault("attackLoop", "" + attributes.attackLoop));
        this.idleLoop = Integer.parseInt(this.entityMapInfo.attributes.getOrDefault("idleLoop", "" + attributes.idleLoop));
        this.jumpHeight = Integer.parseInt(this.entityMapInfo.attributes.getOrDefault("jumpHeight", "" + attributes.jumpHeight));
        this.jumpRange = Integer.parseInt(this.entityMapInfo.attributes.getOrDefault("jumpRange", "" + attributes.jumpRange));
        this.dashSpeed = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("dashSpeed", "" + attributes.dashSpeed));
        this.bulletData.speed = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("bulletSpeed", "" + attributes.bulletSpeed));
        this.checkBothSide = Boolean.parseBoolean(this.entityMapInfo.attributes.getOrDefault("checkBothSide", "" + attributes.checkBothSide));
        // These three values fall back to the config's raw value map, and to "0" when they are
        // absent there too.
        this.stickDamage = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("stickDamage", (String) attributes.configValues.getOrDefault("stickDamage", "0")));
        this.stickLessStandLoop = Integer.parseInt(this.entityMapInfo.attributes.getOrDefault("stickLessStandLoop", (String) attributes.configValues.getOrDefault("stickLessStandLoop", "0")));
        this.afterSummonWaitLoop = Integer.parseInt(this.entityMapInfo.attributes.getOrDefault("afterSummonWaitLoop", (String) attributes.configValues.getOrDefault("afterSummonWaitLoop", "0")));
        float parseFloat2 = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("delayTime", "" + attributes.delayTime));
        this.delayTime = parseFloat2;
        // The summon timer's period is delayTime, and a new timer is built on every readAttributes
        // call.
        this.summonTimer = new Timer(parseFloat2);
    }

    @Override
    public void setAnimationAndCollision() {
        BitmapCacher.loadWhiteMonkeyAssets();
        this.animation = new SkeletonAnimation(this, BitmapCacher.whiteMonkeyResources);
        CollisionSpineAABB collisionSpineAABB = new CollisionSpineAABB(this.animation.skeleton.skeleton, this);
        this.collision = collisionSpineAABB;
        collisionSpineAABB.setLayerName("enemyLayer");
        this.animation.skeleton.skeleton.setAttachment("stick2", "stick");
    }

    @Override
    public void setCommonStates() {
        this.idle_anim = Constants.WHITE_MONKEY.stand;
        this.melee_attack_anim = Constants.WHITE_MONKEY.meleeAttack;
        this.jump_start = Constants.WHITE_MONKEY.jumpStart;
        this.jump_middle = Constants.WHITE_MONKEY.jumpBounce;
        this.jump_inAir = Constants.WHITE_MONKEY.jumpInAir;
        this.jump_end = Constants.WHITE_MONKEY.jumpEnd;
        this.dash_anim_start = Constants.WHITE_MONKEY.rollStart;
        this.dash_anim_middle = Constants.WHITE_MONKEY.rollInAir;
        this.dash_anim_end = Constants.WHITE_MONKEY.rollEnd;
        this.stun_anim = Constants.WHITE_MONKEY.stunned;
        this.stun_release_anim = Constants.WHITE_MONKEY.stunnedToStand;
        this.taunt_anim = Constants.WHITE_MONKEY.taunt;
        this.throw_attack_anim = Constants.WHITE_MONKEY.meleeThrow;
        this.die_anim = Constants.WHITE_MONKEY.die;
        this.jumpOverHurt_anim = Constants.WHITE_MONKEY.hurt;
        this.hurt_anim = Constants.WHITE_MONKEY.hurt;
        this.stunned_jumpOver_anim = Constants.WHITE_MONKEY.stunnedJumpOverToStand;
    }

    @Override
    public void setMixing() {
    }

    @Override
    public void shoot(Point bulletStartPosition) {
        // The same bulletData object is filled on every throw. Horizontal speed takes the sign of
        // facingDirection, damage is stickDamage, and the draw order sits one above the monkey.
        float worldX = this.shootBone.getWorldX();
        float worldY = this.shootBone.getWorldY();
        BulletData bulletData = this.bulletData;
        BulletData bulletData2 = this.bulletData;
        bulletData.setBulletValues(worldX, worldY, bulletData2.speed * this.facingDirection, 0.0f, 0.0f, 1.3f, 1.3f, 0.0f, this.stickDamage, this.drawOrder + 1.0f);
        bulletData2.owner = this;
        bulletData2.position = bulletStartPosition;
        WhiteMonkeyStaff.generateBullet(bulletData2);
    }

    @Override
    public void takeDamage(Entity sender, float fraction) {
        // A sender with ID 1319 deals no damage at all.
        if (sender.ID == 1319) {
            return;
        }
        // Example: a bullet hit of 10 with a spawner multiplier of 1.2, extra damage 2,
        // damageTakenMultiplier 1 and profile multiplier 1.5 removes (12 + 2) × 1 × 1.5 = 21 HP.
        if (sender.isBullet || sender.ID == 1111) {
            fraction *= DDA.getBulletSpawnerDmgMultiplier();
        } else if (sender instanceof Player) {
            fraction *= DDA.getMeleeDmgMultiplier();
        }
        // HP is only reduced while it is above zero, and a single hit can take it below zero.
        if (this.currentHP > 0.0f) {
            this.currentHP -= (fraction + Player.extraDamage) * this.damageTakenMultiplier * PlayerProfile.damageMultiplier;
            // Most bullets only end the blink and skip the hurt state; bullets 815 and 1321 fall
            // through to setHurt.
            if (sender.isBullet && sender.ID != 815 && sender.ID != 1321) {
                this.tint.endBlink();
                return;
            }
            // Sender 11 never triggers the hurt state. Only while the current state type is 12
            // does its hit count as a jump-over through takeDamageFromPlayer.
            if (sender.ID == 11) {
                if (this.stateManager.currentState.stateType == 12) {
                    takeDamageFromPlayer(ViewGamePlay.player.getEffectiveDamage());
                    return;
                }
                return;
            }
            setHurt(true);
        }
    }

    @Override
    public void takeDamageFromPlayer(float fraction) {
        // The fraction is not used; the hit only plays the jump-over sound and sets
        // isJumpOverHurt, which MonkeyStunned consumes.
        SoundManager.playSoundWithLoop(Constants.SOUND.jumpOverSound, false);
        this.isJumpOverHurt = true;
    }

    @Override
    public void updateEnemy() {
        super.updateEnemy();
        // Each tick wakes the next minion, and the timer stops once all are summoned. With three
        // minions, ticks one to three summon indices 0 to 2 and the fourth tick stops the timer.
        if (this.summonTimer.tick()) {
            if (this.summonIndex < this.minions.size()) {
                ((EnemyMonkey) this.minions.get(this.summonIndex)).isSummoned = true;
                this.summonIndex++;
                return;
            }
            this.summonTimer.stop();
        }
    }
}
