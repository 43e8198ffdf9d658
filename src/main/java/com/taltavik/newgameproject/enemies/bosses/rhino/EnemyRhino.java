/*
 * Drives a two-variant boss enemy, small (type 0) or big (type 1), chosen from the map's "type"
 * attribute. loadConfigurationAttributes picks the CSV. readAttributes then lays per-map overrides
 * over those config defaults, and setAnimationAndCollision builds the skeleton, its collision and
 * the bones used for shooting. getState and getConditionEnemy turn names into fresh state and
 * condition objects for the inherited state machine, which initializeEnemy starts. Incoming damage
 * goes through takeDamage to handleEntityHit, which picks applyHitDamage, tintAndDamage or
 * takeDamageFromPlayer. The shield flag and switch-event flags are shared state that those states
 * read and write.
 */
package com.taltavik.newgameproject.enemies.bosses.rhino;

import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.enemyBullets.RhinoGroundWave;
import com.taltavik.newgameproject.enemies.Enemy;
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
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.semiBosses.EnemyBoss;
import com.taltavik.newgameproject.enemies.semiBosses.IsHPCheck;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class EnemyRhino extends EnemyBoss {

    /**
     * Shared by every instance of this class. loadConfigurationAttributes creates it only while it
     * is null, and _deallocateStatic disposes of it.
     */
    public static ConfigurationAttributes configAttributes;
    public Bone smashBone;
    public int smashStuckAnim;
    public int smashStuckToStandAnim;
    public int iceStackAnim;
    public int iceStackStandAnim;
    public int iceStackPushAnim;
    public int iceStackEndAnim;
    public int extraAnim;
    public int dieFallBackwordAnim;
    public int jumpStartNormalAnim;
    public int jumpInAirNormalAnim;
    public int jumpEndNormalAnim;
    public int kickAnim;
    public int jumpBounceAnim;
    public int walkBombShootAnim;
    public int dashHurtAnim;
    public int dashFlipAnim;
    public int flipAnim;
    public int jumpStartAnim;
    public int jumpEndAnim;
    public int standToWalkAnim;
    public int run1Anim;
    public int walkAnim;
    public Bone waveBone;
    public int bashAttackAnim;
    public int smashStuckJumpoverAnim;
    public int walkBreathAnim;
    public int breathAnim;
    /**
     * While true, applyHitDamage sends hits to tintAndDamage and playCongratulatoryVFX plays
     * nothing. readAttributes and restorePhysics clear it.
     */
    public boolean isShielded;
    /**
     * updateMovement lowers this by one each time forward movement is blocked and the enemy turns
     * round.
     */
    public int turnsLeft;
    public int hammerStuckLoop;
    public int hammerSmashLoop;
    public int spikeJumpCount;
    public int jumpSmashLoop;
    public float playerDistance;
    public float hurtSpeed;
    public float icePushSpeed;
    public float attackRange;
    /**
     * Both offsets come from config with the Y value negated in readAttributes: a configured Y of
     * 120 is stored as -120.
     */
    public Point platformOffset;
    public Point backgroundOffset;
    public Collision platformCollision;
    /**
     * Index passed to collision.spineAABB.getBox in isOnPlatform to pick the platform box.
     */
    public int platformPolyIndex;
    /**
     * Both limits fall back to -460 and 460 when neither the map nor the config sets them.
     */
    public float dashBreakLeft;
    public float dashBreakRight;
    /**
     * Both switches are looked up by the names in bgAttackSwitchName and platformSwitchName once
     * all level objects exist, in onCreatedAllObjects.
     */
    public Switch_v2 bgAttackSwitch;
    public Switch_v2 platformSwitch;
    /**
     * attackCompleted and chaseStarted are set only by the "attackComplete" and "startChase"
     * switch events, true only for a value of exactly 1.0.
     */
    public boolean attackCompleted;
    public boolean chaseStarted;
    public boolean canTurn;
    public boolean isAttacking;
    public boolean isVulnerable = true;
    public Bone boundingBox;
    public float jumpSpeed;
    /**
     * Saved in readAttributes when gravity and maxVelocityY are first set, so restorePhysics can
     * put them back after a state changes them.
     */
    public float savedGravity;
    public float savedMaxVelocityY;
    /**
     * Time scale that restorePhysics gives back to the skeleton.
     */
    public float animationSpeed = 1f;
    /**
     * Re-entry guard for _deallocateClass.
     */
    public boolean isDeallocating = false;

    /**
     * True for the small variant and for any unknown type. Passed to the taunt and hurt states.
     */
    public boolean useSmallAnims;
    public float shellDamage;
    public float waveAnimSpeed;
    public String bgAttackSwitchName;
    public String platformSwitchName;
    /**
     * UIDs of objects already handled in onCollisionEnemy. It is created in initializeEnemy, so
     * collisions need that call first. It is emptied and dropped on deallocation.
     */
    public ArrayList hitEntityIds;
    public float bulletsScale;
    public Bone muzzleBone;
    /**
     * 0.5 for the small variant and 2 for the big one. shoot passes it as the scale of the muzzle
     * effect.
     */
    public float jumpScale;

    /**
     * Disposes of the shared config and nulls it, so the next loadConfigurationAttributes reads a
     * CSV again.
     */
    public static void _deallocateStatic() {
        if (configAttributes != null) {
            configAttributes.dispose();
        }
        configAttributes = null;
    }

    /**
     * Only clears the reference, with no dispose call.
     */
    public static void _initStatic() {
        configAttributes = null;
    }

    public EnemyRhino (EntityMapInfo entityMapInfo) {
        super(804, entityMapInfo);
        // The pools for ice balls (shoot) and ground waves (fireGroundWave) are set up at
        // construction, before any state can fire.
        Bullet.initIceBulletPool();
        Bullet.initRhinoGroundWavePool();

    }

    /**
     * Negates the wave bone's world X rotation and normalizes it. fireGroundWave turns the result
     * into a direction with cosine and negated sine.
     */
    private float waveBoneAngle(){
        return Utility.normalizeAngle(-waveBone.getWorldRotationX());
    }


    /**
     * Only the exact string "big" selects type 1. A missing attribute, "small", "Big" or any other
     * text gives type 0.
     */
    private int parseType(DictionaryKeyValue configValues) {
        String typeStr = (String) configValues.getOrDefault("type", "small");
        switch (typeStr) {
            case "big":
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Looks each bone up by name on the Spine skeleton. findBone returns null when the skeleton
     * has no bone of that name. shootBone is inherited and used by shoot().
     */
    private void setBones() {
        smashBone = animation.skeleton.skeleton.findBone("smashBone");
        shootBone = animation.skeleton.skeleton.findBone("shootBone");
        waveBone = animation.skeleton.skeleton.findBone("wave");
        muzzleBone = animation.skeleton.skeleton.findBone("muzzle");
    }

    @Override
    public void _deallocateClass() {
        // The flag makes a nested call during super._deallocateClass return at once. It is cleared
        // afterwards so a later deallocation runs in full.
        if(isDeallocating) return;
        else isDeallocating = true;
        if(hitEntityIds != null) hitEntityIds.clear();
        hitEntityIds = null;

        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect startRect) {
        switch (type) {
            case 1:
                return true;
            default:
                return super.areObjectBoundsInsideRect(startRect);
        }
    }

    /**
     * Sorts a hit by the source entity's ID. ID 11 applies the smash multiplier and then takes the
     * player's effective damage rather than amount. After that it leaves the switch, so the bullet
     * and shell checks below still run for it. The five listed IDs take applyHitDamage plus the
     * effect and return at once. Any other bullet goes straight to tintAndDamage, skipping the
     * shield test in applyHitDamage. An enemy in its shell deals shellDamage, not amount. Anything
     * else does nothing.
     */
    public final void handleEntityHit(Entity entity, float amount) {
        switch (entity.ID) {
            case 11:
                applySmashMultiplier(amount);
                takeDamageFromPlayer(ViewGamePlay.player.getEffectiveDamage());
                break;
            case 440:
            case 815:
            case 1111:
            case 1324:
            case 4350:
                applyHitDamage(amount);
                playCongratulatoryVFX(entity);
                return;
        }
        if (entity.isBullet) {
            tintAndDamage(amount);
        } else if (entity.isEnemy && entity.enemy.isInShell) {
            applyHitDamage(shellDamage);
            playCongratulatoryVFX(entity);
        }
    }

    @Override
    public TransitionCondition getConditionEnemy(String str) {
        switch (str) {
            case "IsDead":
                return new IsDead();
            case "IsHurt":
                return new IsHurt();
            case "IsGamePlayScreen":
                return new IsGamePlayScreen();
            case "IsPlayerOnStage":
                return new IsPlayerOnStage();
            case "IsIdleLoopComplete":
                return new IsIdleLoopComplete();
            case "IsPlayerInMeleeRange":
                return new IsPlayerInMeleeRange();
            case "IsAttackLoopComplete":
                return new IsAttackLoopComplete();
            case "IsHPCheck":
                return new IsHPCheck();
            case "IsInAttackZone":
                return new IsInAttackZone();
            case "IsPlayerInLos":
                return new IsPlayerInLos();
            case "IsPlayerHurt":
                return new IsPlayerHurt();
            case "IsPlayerInRange":
                return new IsPlayerInRange();
            case "IsWalkLoopComplete":
                return new IsWalkLoopComplete();
        }
        return null;
    }

    @Override
    public State getState(String str) {
        switch (str) {
            case "GiantIdle":
                return new RhinoGiantIdle(this);
            case "GiantWalk":
                return new RhinoGiantWalk(this);
            case "Patrol":
                return new RhinoPatrol(this);
            case "BackGroundJump":
                return new RhinoZJump(this);
            case "Return":
                return new GoToAttackZone(this);
            case "RhinoLaugh":
                return new RhinoTaunt(this, this.useSmallAnims);
            case "JumpSmash":
                return new JumpSmash(this);
            case "IceShoot":
                return new RhinoGiantIceBreath(this);
            case "HammerThrust":
                return new HammerThrust(this);
            case "IceSummon":
                return new SummonIce(this);
            case "SpikeJump":
                return new RhinoSpikeJump(this);
            case "ShootBomb":
                return new RhinoGiantShootBomb(this);
            case "Die":
                switch (this.type) {
                    case 0:
                        return new RhinoDeath(this);
                    case 1:
                        return new RhinoBigDeath(this);
                }
                break;
            case "Dash":
                return new DashAttack(this);
            case "Hurt":
                return new RhinoHurt(this, this.useSmallAnims);
            case "Idle":
                return new RhinoIdle(this);
            case "PlatformJump":
                return new PlatformJump(this);
            case "GroundSmash":
                return new RapidGroundSmash(this);
            case "IceBallAttack":
                return new IceBreath(this);
        }
        GameError.showError("State Missing " + str + " For Entity = " + getClass().getSimpleName());
        return null;
    }


    // True when the platform collision at platformPolyIndex is among this enemy's current collisions.
    public boolean isOnPlatform() {
        // platformCollision is refreshed on each call. The match compares collision ids, not
        // references, over every bounding box of the skeleton collision.
        platformCollision = collision.spineAABB.getBox(platformPolyIndex);
        Iterator<Collision> iterator = collision.spineAABB.boundingBoxes.iterator();
        if (iterator == null) return false;
        while (iterator.moveNext()) {
            if (iterator.getCurrent().id == platformCollision.id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void initializeEnemy() {
        // super runs first, then the shared config fills the common variables. damage is read
        // again from the map attribute with the config as fallback. The default state is then
        // looked up and entered with a null previous state, so every state has to be built before
        // this point.
        super.initializeEnemy();
        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);

        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "" + configAttributes.damage));
        stateManager.currentState = statesDirectory.get(defaultState);
        stateManager.currentState.changeState(null);
        isGroundEnemy = true;
        hitEntityIds = new ArrayList();

    }

    public void updateMovement() {
        // updateForwardMovement sets canMoveForward. When it is false, both directions flip
        // relative to this.enemy's current values: moving 1 becomes -1. turnsLeft drops by one and
        // no step is taken that frame.
        EnemyUtils.updateForwardMovement(this, true);
        if (!this.canMoveForward) {
            this.movingDirection = -this.enemy.movingDirection;
            this.facingDirection = -this.enemy.facingDirection;
            this.turnsLeft--;
            return;
        }
        EnemyUtils.moveForward(this.enemy);
    }

    public void restorePhysics() {
        // Undoes changes made by states: gravity and fall speed go back to the values saved in
        // readAttributes. The shield is dropped, isAcidBody and ignoreJumpOver are set, and the
        // skeleton time scale goes back to animationSpeed.
        gravity = savedGravity;
        maxVelocityY = savedMaxVelocityY;
        isShielded = false;
        isAcidBody = true;
        ignoreJumpOver = true;
        animation.skeleton.setTimeScale(animationSpeed);
    }

    public void applyHitDamage(float amount) {
        // Shielded hits go to tintAndDamage with the raw amount. Otherwise the player's bonus is
        // added, then the profile multiplier is applied, and the hurt flag is raised. Example:
        // amount 10, extraDamage 2, multiplier 1.5 removes 18 HP.
        if (isShielded) {
            tintAndDamage(amount);
        } else {
            float totalDamage = amount + Player.extraDamage;
            currentHP -= totalDamage * PlayerProfile.damageMultiplier;
            setHurt(true);
        }
    }

    @Override
    public void loadConfigurationAttributes() {
        // type is set here, so readAttributes, setAnimationAndCollision and getState can branch on
        // it. The CSV is read only when no shared config exists yet.
        type = parseType(entityMapInfo.attributes);
        switch (type) {
            case 1:
                if (configAttributes == null)
                    configAttributes = new ConfigurationAttributes("Configs/GameObjects/enemies/bosses/rhino.csv");
                return;
            default:
                if (configAttributes == null)
                    configAttributes = new ConfigurationAttributes("Configs/GameObjects/enemies/bosses/rhinoSmall.csv");
                return;
        }
    }

    // Resolves ground contact below the enemy and applies damage from hurt and death colliders.
    public CollisionPoly updateGroundContact() {
        // Probes the point at the enemy's X and the bottom of its collider: posY plus the distance
        // from centre to bottom collider.
        CollisionPoly closestPoly = null;
        float groundOffset = this.enemy.calculateDistFromCenterToBottomCollider();
        float originY;

        // On a parent of this kind, ground is probed half of getShapeWidth ahead in the moving
        // direction, then the same distance behind. With getShapeWidth = 40 the probe is 20 to either
        // side. No snapping is done and null is returned.
        if(Constants.isSpecialItemId(this.enemy.parent.ID)) {
            // If the parent's object has no collision, the normal polygon probe below runs
            // instead.
            Collision tempCol = this.enemy.parent.gameObject.collision;
            if(tempCol != null) {
                this.enemy.isOnGround = tempCol.containsPoint(
                        this.enemy.position.posX + this.enemy.movingDirection * this.enemy.collision.getShapeWidth() * 0.5f,
                        (originY = this.enemy.position.posY + groundOffset)
                );
                // The trailing-side probe runs only when the leading-side probe misses.
                if(!this.enemy.isOnGround) {
                    this.enemy.isOnGround = this.enemy.parent.gameObject.collision.containsPoint(
                            this.enemy.position.posX - this.enemy.movingDirection * this.enemy.collision.getShapeWidth() * 0.5f,
                            (originY = this.enemy.position.posY + groundOffset)
                    );
                }
                return null;
            }
        }

        float originX = this.enemy.position.posX;
        originY = this.enemy.position.posY + groundOffset;
        // Each probe point is recorded in collPosEnemy.
        this.enemy.collPosEnemy.add(new Point(originX, originY));

        DictionaryKeyValue collisionPolyMap = PolygonMap.getInstance().getCellEntities(originX, originY);
        closestPoly = PolygonMap.getInstance().getCollisionPolyAtMask(originX, originY, CollisionPoly.FLAG_IGNORE_ENEMY);
        // With more than one polygon in the grid cell, every other hurt-type polygon that contains
        // the probe point deals its damage. The closest polygon is skipped here because it is
        // handled below.
        if (collisionPolyMap != null && collisionPolyMap.size() > 1) {
            Iterator<Integer> iterator = collisionPolyMap.iterator();
            while (iterator.moveNext()) {
                CollisionPoly poly = (CollisionPoly) collisionPolyMap.get(iterator.getCurrent());
                if (poly == closestPoly || (!poly.hurtNoCollision && !poly.hurtCollider) || !poly.containsPointInside(originX, originY)) continue;
                this.enemy.takeDamage(null, poly.damage);
            }
        }

        if (closestPoly != null) {
            // A death collider deals 9999 damage. For a non-shock one the enemy is first set to
            // move toward the polygon's origin and face away: origin X 500 with posX 400 gives
            // moving 1 and facing -1.
            if (closestPoly.deathCollider) {
                if (closestPoly.shock) {
                    this.enemy.takeDamage(null, 9999.0f);
                } else {
                    Enemy enemyObj = this.enemy;
                    int direction = closestPoly.origin[0] > enemyObj.position.posX ? 1 : -1;
                    enemyObj.movingDirection = direction;
                    enemyObj.facingDirection = -direction;
                    enemyObj.takeDamage(null, 9999.0f);
                }
                return closestPoly;
            } else if (closestPoly.hurtCollider || closestPoly.hurtNoCollision) {
                this.enemy.takeDamage(null, closestPoly.damage);
                if(closestPoly.hurtNoCollision){
                    this.enemy.isOnGround = false;
                    return null;
                }
            }
            else if (closestPoly.ignoreTopAndSide && closestPoly.ignoreTop) {
                // A polygon that ignores both top and sides carries the enemy as a child of its
                // moving decoration, then falls through to the snap.
                closestPoly.movingDecoration.addChild(this.enemy);
            } else if (closestPoly.quickSandVelocityY != 0.0f) {
                // Quicksand polygons bounce the enemy and skip the snap.
                EnemyUtils.bounceOffPoly(this.enemy, closestPoly);
                return closestPoly;
            }
            // Snaps to whichever of the polygon's Y values at originX is closest to the probe,
            // then lifts by groundOffset and rounds up. Example: values 300 and 360, probe 305,
            // offset 49.5 gives posY 251.
            float bottomY = Utility.closestValue(closestPoly.getYRange(originX), originY);
            this.enemy.position.posY = (float)Math.ceil(bottomY - groundOffset);
            this.enemy.isOnGround = true;
            return closestPoly;
        }
        this.enemy.isOnGround = false;
        return null;
    }

    // Fires a ground wave from the wave bone along its current angle.
    public final void fireGroundWave()
    {
        // Sets the inherited angle field from the wave bone. The direction is (cos, -sin): 0
        // degrees gives (1, 0) and 90 gives (0, -1). Wave speed comes from waveAnimSpeed. The wave
        // is drawn one layer behind this enemy and owned by it. bulletData.state must be set
        // first, as shoot(Point, int) does.
        angle = waveBoneAngle();
        float x = Utility.cosDeg(this.angle);
        float y = -Utility.sinDeg(this.angle);
        bulletData.maxVelocity = waveAnimSpeed;
        bulletData.setBulletValues(
                waveBone.getWorldX(),
                waveBone.getWorldY(),
                x,
                y,
                0.0f,
                2.0f, 2.0f, 0.0f,
                1.0f,
                this.drawOrder - 1.0f
        );
        bulletData.owner = this;
        RhinoGroundWave.generateBullet(bulletData);

    }

    @Override
    public void onCollisionEnemy(GameObject obj) {
        int stateId = stateManager.currentState.stateType;
        // Only objects with ID 3013 are handled, and those of type 777 are ignored.
        if(obj.ID == 3013){
            if(obj.type == 777){
                return;
            }
            // Each such object is handled only once.
            if(hitEntityIds.contains(obj.getUID())) return;
            hitEntityIds.add(obj.getUID());

            // Only an airborne object hurts this enemy, by its own damage value. Either way the
            // object then takes 9999 damage from this enemy.
            if(!obj.isOnGround){
                applyHitDamage(obj.damage);
                playCongratulatoryVFX(null);
            }

            obj.takeDamage(this.enemy, 9999.0f);
        }
    }

    @Override
    public void onCreatedAllObjects() {
        // Runs after super so the named entity map is filled. Each name must belong to a
        // Switch_v2, or the cast throws ClassCastException.
        super.onCreatedAllObjects();
        this.bgAttackSwitch = (Switch_v2) PolygonMap.namedEntities.get(this.bgAttackSwitchName);
        this.platformSwitch = (Switch_v2) PolygonMap.namedEntities.get(this.platformSwitchName);
    }

    @Override
    public void onSwitchEvent(Switch_v2 sw, String eventName, float value) {
        // super handles the event first. The two flags become true only for a value of exactly
        // 1.0, and the speed events overwrite one velocity component each. Other event names are
        // left to super alone.
        super.onSwitchEvent(sw, eventName, value);
        switch (eventName) {
            case "attackComplete":
                this.attackCompleted = value == 1.0f;
                return;
            case "startChase":
                this.chaseStarted = value == 1.0f;
                return;
            case "speedX":
                this.velocity.posX = value;
                return;
            case "speedY":
                this.velocity.posY = value;
                return;
        }
    }

    public void playCongratulatoryVFX(Entity obj) {
        // Nothing plays while shielded. The effect plays at the player for a null object, a
        // non-bullet, or a bullet whose type is not 1, one layer in front of this enemy.
        if (isShielded) return;
        if (obj == null || !obj.isBullet || ((Entity) obj.bullet).type != 1) {
            VFX.playCongratulatoryVFX(this, ViewGamePlay.player.position.posX, ViewGamePlay.player.position.posY - ViewGamePlay.player.animation.getLoopCount() , this.drawOrder + 1.0f);
        }
    }

    @Override
    public void readAttributes() {
        // Each value takes the map attribute first and falls back to the config value turned into
        // a string. A non-numeric value makes parseFloat or parseInt throw NumberFormatException.
        // HP sets both currentHP and maxHP, and horizontal velocity starts at movementSpeed.
        currentHP = maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "" + configAttributes.hp));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "" + configAttributes.damage));
        savedGravity = (gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "" + configAttributes.gravity)));
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "" + configAttributes.speed));
        velocity.posX = movementSpeed;
        savedMaxVelocityY = (maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + configAttributes.maxDownwardVelocity)));
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", "" + configAttributes.range));
        attackLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("attackLoop", "" + configAttributes.attackLoop));
        walkLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("walkLoop", "" + configAttributes.walkLoop));
        idleLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("idleLoop", "" + configAttributes.idleLoop));
        dashSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("dashSpeed", "" + configAttributes.dashSpeed));
        jumpHeight = Integer.parseInt(entityMapInfo.attributes.getOrDefault("jumpHeight", "" + configAttributes.jumpHeight));
        jumpRange = Integer.parseInt(entityMapInfo.attributes.getOrDefault("jumpRange", "" + configAttributes.jumpRange));
        jumpSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("jumpSpeed", "" + configAttributes.jumpSpeed));
        // Fixed at 8 and not read from the map or config.
        attackRange = 8.0f;
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide", "" + configAttributes.checkBothSide));
        hurtSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("hurtVelocityX", "" + configAttributes.hurtVelocityX));
        // Keys without a typed config field are read from configValues, defaulting to "0" when
        // neither source has them.
        playerDistance = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rhinoPlayerDistance", "" + configAttributes.configValues.getOrDefault("rhinoPlayerDistance", "0")));
        isShielded = false;
        bulletData.speed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("bulletSpeed", "" + configAttributes.bulletSpeed));
        bulletData.initialAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("bulletLifeTimer", "" + configAttributes.bulletLifeTimer));
        bulletsScale = Float.parseFloat(entityMapInfo.attributes.getOrDefault("bulletsScale", "" + configAttributes.bulletsScale));
        bulletData.damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("bulletDamage", "" + configAttributes.bulletDamage));
        icePushSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("icePushSpeed", "" + configAttributes.configValues.getOrDefault("icePushSpeed", "0")));
        shellDamage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("shellDamage", "" + configAttributes.configValues.getOrDefault("shellDamage", "0")));
        waveAnimSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("waveAnimationSpeed", "" + configAttributes.configValues.getOrDefault("waveAnimationSpeed", "0")));

        // The String cast is needed because configValues.getOrDefault is used here as the default
        // of a String lookup.
        float x = Float.parseFloat(entityMapInfo.attributes.getOrDefault("platformX", (String) configAttributes.configValues.getOrDefault("platformX", "0")));
        float y = -Float.parseFloat(entityMapInfo.attributes.getOrDefault("platformY", (String) configAttributes.configValues.getOrDefault("platformY", "0")));
        platformOffset = new Point(x, y);

        x = Float.parseFloat(entityMapInfo.attributes.getOrDefault("backgroundX", (String) configAttributes.configValues.getOrDefault("backgroundX", "0")));
        y = -Float.parseFloat(entityMapInfo.attributes.getOrDefault("backgroundY", (String) configAttributes.configValues.getOrDefault("backgroundY", "0")));
        backgroundOffset = new Point(x, y);

        spikeJumpCount = Integer.parseInt(entityMapInfo.attributes.getOrDefault("spikeJumpCount", "" + configAttributes.configValues.getOrDefault("spikeJumpCount", "0")));
        hammerStuckLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("hammerStuckLoop", "" + configAttributes.configValues.getOrDefault("hammerStuckLoop", "0")));
        hammerSmashLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("hammerSmashLoop", "" + configAttributes.configValues.getOrDefault("hammerSmashLoop", "0")));
        jumpSmashLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("jumpSmashLoop", "" + configAttributes.configValues.getOrDefault("jumpSmashLoop", "0")));

        dashBreakLeft =  Float.parseFloat(entityMapInfo.attributes.getOrDefault("dashBreakPointLeft", (String) configAttributes.configValues.getOrDefault("dashBreakPointLeft", "-460")));
        dashBreakRight =   Float.parseFloat(entityMapInfo.attributes.getOrDefault("dashBreakPointRight", (String) configAttributes.configValues.getOrDefault("dashBreakPointRight", "460")));

        // Fall back to fixed switch names when neither the map nor the config names a switch.
        bgAttackSwitchName = entityMapInfo.attributes.getOrDefault("bgAttackSwitch", "" + configAttributes.configValues.getOrDefault("bgAttackSwitch", "Switch.021"));
        platformSwitchName = entityMapInfo.attributes.getOrDefault("platformSwitch", "" + configAttributes.configValues.getOrDefault("platformSwitch", "Switch.080"));

        // Type 0 and any unknown type use small animations with jumpScale 0.5. Type 1 uses full
        // animations with jumpScale 2.
        switch (this.type) {
            case 0:
                this.useSmallAnims = true;
                jumpScale = 0.5f;
                return;
            case 1:
                this.useSmallAnims = false;
                jumpScale = 2f;
                return;
            default:
                this.useSmallAnims = true;
                jumpScale = 0.5f;
        }
    }

    @Override
    public void setAnimationAndCollision() {
        // Loads the resource set for the variant before building the skeleton animation. The
        // collision is built from that skeleton, so it must come after the animation, and setBones
        // needs both.
        switch (type) {
            case 0:
                BitmapCacher.loadRhinoSmall();
                animation = new SkeletonAnimation(this, BitmapCacher.rhinoSmallResources);
                break;
            case 1:
                BitmapCacher.loadRhinoBig();
                animation = new SkeletonAnimation(this, BitmapCacher.rhinoBigResources);
                break;
        }
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("enemyLayer");
        setBones();
    }

    @Override
    public void setCommonStates() {
        // Both variants fill these fields from the same animation constants. Inherited fields use
        // the snake_case names, rhino-only ones the camelCase names, and jumpOverHurt_anim reuses
        // the hurt animation.
        idle_anim = Constants.RHINO.stand;
        standToWalkAnim = Constants.RHINO.standToWalk;
        taunt_anim = Constants.RHINO.tount;
        patrol_anim = Constants.RHINO.walkHammerSwing;
        run1Anim = Constants.RHINO.run1;
        walkAnim = Constants.RHINO.walk;
        bashAttackAnim = Constants.RHINO.bashAttack;
        jump_start = Constants.RHINO.smashJumpStart;
        jump_inAir = Constants.RHINO.smashJumpInAir;
        jump_end = Constants.RHINO.smashJumpEnd;
        hurt_anim = Constants.RHINO.hurt;
        attack_start = Constants.RHINO.smashStart;
        attack_end = Constants.RHINO.smashEnd;
        attack_middle = Constants.RHINO.smashLoop;
        smashStuckAnim = Constants.RHINO.smashStuck;
        smashStuckToStandAnim = Constants.RHINO.smashStuckToStand;
        smashStuckJumpoverAnim = Constants.RHINO.smashStuckJumpover;
        iceStackAnim = Constants.RHINO.iceStack;
        iceStackStandAnim = Constants.RHINO.iceStackStand;
        iceStackPushAnim = Constants.RHINO.iceStackPush;
        iceStackEndAnim = Constants.RHINO.iceStackEnd;
        walkBreathAnim = Constants.RHINO.walkBreath;
        breathAnim = Constants.RHINO.breath;
        walkBombShootAnim = Constants.RHINO.walkBombShoot;
        jumpOverHurt_anim = Constants.RHINO.hurt;
        die_anim = Constants.RHINO.die;
        dash_anim_start = Constants.RHINO.dashStart;
        dash_anim_middle = Constants.RHINO.dashRun;
        dash_anim_end = Constants.RHINO.dashEnd;
        jumpStartNormalAnim = Constants.RHINO.jumpStartNormal;
        jumpInAirNormalAnim = Constants.RHINO.jumpInair;
        jumpEndNormalAnim = Constants.RHINO.jumpEndNormal;
        kickAnim = Constants.RHINO.kick;
        jumpBounceAnim = Constants.RHINO.jumpBounce;
        dashHurtAnim = Constants.RHINO.dashHurt;
        dashFlipAnim = Constants.RHINO.dashFlip;
        flipAnim = Constants.RHINO.flip;
        jumpStartAnim = Constants.RHINO.jumpStart;
        jumpEndAnim = Constants.RHINO.jumpEnd;
        dieFallBackwordAnim = Constants.RHINO.dieFallBackword;
        extraAnim = Constants.RHINO.extra;
    }

    @Override
    public void shoot() {
        // Fires an ice ball from the shoot bone at 0 degrees when facing right and 180 otherwise,
        // with bulletData.speed for both velocity arguments and bulletsScale for both scales. The
        // muzzle effect follows the muzzle bone's rotation, is scaled by jumpScale and is mirrored
        // when facing -1.
        bulletData.parentWave = ViewGamePlay.player;
        float angle = facingDirection == 1? 0 : 180;
        bulletData.setBulletValues(
                shootBone.getWorldX(), shootBone.getWorldY(),
                bulletData.speed, bulletData.speed,
                0.0f,
                bulletsScale, bulletsScale,
                angle, 1.0f,
                drawOrder - 1.0f
        );
        AdditiveVFX.createAdditiveVFX(AdditiveVFX.ICE_BALL_MUZZLE, muzzleBone, true, 1, muzzleBone.getRotation(), jumpScale,facingDirection == -1, 1, this);
        IceBall.generateBullet(bulletData);
    }

    @Override
    public boolean shouldUpdateObject(Rect startRect) {
        // The big variant updates every frame whatever the rect. The small one uses the inherited
        // check.
        switch (type) {
            case 1:
                return true;
            default:
                return super.shouldUpdateObject(startRect);
        }
    }

    @Override
    public void setMixing() {
    }

    @Override
    public void spawnReward() {
        // The small variant drops its reward only in special mode and otherwise increments the
        // player's retry count. The big variant always drops it, and any other type gets nothing.
        switch (type) {
            case 0:
                if (LevelInfo.isSpecialMode) {
                    super.spawnReward();
                    return;
                } else {
                    PlayerProfile.incrementRetryCount();
                    return;
                }
            case 1:
                super.spawnReward();
                return;
        }
    }

    @Override
    public void switchAnimEvent(String eventName, int eventValue) {
        switch (eventName) {
            // In special mode the transform switch event is dropped. Otherwise the case falls
            // through to default and goes to super like every other event.
            case "switchEvent,transformSwitch":
                if(LevelInfo.isSpecialMode) return;
            default:
                super.switchAnimEvent(eventName, eventValue);
        }
    }

    @Override
    public void takeDamage(Entity obj, float amount) {

        // Calls with a null source, and any hit once HP is zero or below, are ignored by this
        // override. Everything else goes through handleEntityHit.
        if (currentHP > 0.0f && obj != null) {
            handleEntityHit(obj, amount);
        }
    }


    @Override
    public void takeDamageFromPlayer(float amount) {
        // Plays the jump-over sound once, without looping, and raises isJumpOverHurt.
        tintAndDamage(amount);
        SoundManager.playSoundWithLoop(Constants.SOUND.jumpOverSound, false);
        isJumpOverHurt = true;
    }

    @Override
    public void shoot(Point point, int waveType) {
        // waveType 0 picks the small ground wave and 1 the big one. Any other value keeps whatever
        // state bulletData already held before the wave is fired.
        switch (waveType){
            case 0:
                this.bulletData.state = VFX.GROUND_WAVE_SMALL;
                break;
            case 1:
                this.bulletData.state = VFX.GROUND_WAVE_BIG;
                break;
        }
        fireGroundWave();
    }

}
