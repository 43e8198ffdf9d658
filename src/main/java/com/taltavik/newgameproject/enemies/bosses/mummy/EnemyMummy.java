/*
 * Runs a multi-part boss enemy whose behaviour is driven by a data-defined state machine. Tuning
 * values come from the map entry first, then from a shared CSV configuration that all instances
 * load once, then from literal defaults. initializeEnemy resolves skeleton bones, records the
 * eyes' resting rotation and picks the default state. onCreate spawns the hand entity, and
 * onCreatedAllObjects then sets draw orders and re-parents hand-bound spawn points. Each frame,
 * updateEnemy turns the eyes toward the player and advances the state machine, animation,
 * collision and tint. The states call the spawn helpers here to fire bullets, lasers, bombs and
 * formations from bone world positions.
 */
package com.taltavik.newgameproject.enemies.bosses.mummy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Formation;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.WaveManagerSpawnPoint;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.newgameproject.bullets.enemyBullets.FruitBomb;
import com.taltavik.newgameproject.bullets.enemyBullets.MummyBullet;
import com.taltavik.newgameproject.bullets.enemyBullets.MummyLaser;
import com.taltavik.newgameproject.bullets.enemyBullets.SpikyBomb;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsGamePlayScreen;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.semiBosses.EnemyBoss;
import com.taltavik.newgameproject.enemies.semiBosses.IsHPCheck;
import com.taltavik.newgameproject.enemies.semiBosses.gorilla.CanFace;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class EnemyMummy extends EnemyBoss {

    /**
     * Shared by every instance. loadConfigurationAttributes creates it only when it is null, and
     * _deallocateStatic disposes it. getAttribute reads it without a null check, so it must be
     * loaded before readAttributes runs.
     */
    public static ConfigurationAttributes configAttributes;
    public float spikyBombDamage;
    public float targetBulletDamage;
    public float laserDamage, formationDamage;
    public float bombDamageToEnemy;
    /**
     * Filled by setBones once the skeleton exists. Spine's findBone returns null for a name the
     * skeleton lacks. These bones serve as spawn and aim points for projectiles.
     */
    public Bone leftHandBone, rightHandBone, mainHandBone, shootBone2, shootBone1, shootBoneLeft, shootBoneRight, mummyBone, eyeballLeftBone, eyeballRightBone;
    /**
     * Resting eyeball rotations captured by updateEyeOffsets. trackPlayer adds 0 to 20 degrees on
     * top of them every frame.
     */
    public float eyeLeftOffset, eyeRightOffset;

    //Enemy Hand
    public EnemyHand handEnemy;
    /**
     * Guards _deallocateClass against re-entry while it runs. It is cleared again at the end, so a
     * later call proceeds normally.
     */
    public boolean disposing = false;
    public EnemyMummySnake snakeEnemy;
    /**
     * Set in onCreatedAllObjects to one above the player's draw order. It is the z value used for
     * bombs, bullets and formations.
     */
    public float spawnDrawOrder;
    public float formationSpeedX, formationSpeedY, formationAnimationSpeed;
    /**
     * Attack loop counts read in readAttributes, with defaults of 3, 3, 5, 3, 2 and 3 when neither
     * the map nor the config file sets them.
     */
    public int stompTargetLoop, stuckLoop, eyeLaserAttackLoop, eyeBallAttackLoop, crystalLaserAttackLoop, spikyBombAttackLoop;
    public float rockSpeed, crystalFormationSpeed, targetBulletSpeed;
    public boolean unusedFlag, hasCrystal;
    public boolean handDestroyed, crystalDestroyed, smashActive;
    // Stuck plays the full stuck animation while this is set; it starts set.
    public boolean stuckPending = true;
    public int stuckCounter;
    /**
     * Pools built from comma-separated attribute lists. Each configureFormationInfo call acquires
     * one name and one animation from them.
     */
    public NumberPool<String> objectAnims, formationNames;
    /**
     * Holds exactly two entries, filled from the "handDrawOrder" attribute (default "1,-1"). A
     * list with more than two values would index past the array.
     */
    public int[] handDrawOrders;
    public AdditiveVFX additiveVfx;
    public boolean initialized;
    /**
     * Counts bullet hits taken while the current state type is 114. takeDamage resets it on every
     * second such hit.
     */
    public int hitCount = 0;

    /**
     * Passes the fixed ID 802 and the map info to the boss base class.
     */
    public EnemyMummy(EntityMapInfo entityMapInfo) {
        super(802, entityMapInfo);
    }

    /**
     * Disposes the shared configuration and nulls it, so the next loadConfigurationAttributes
     * reads the CSV again.
     */
    public static void _deallocateStatic() {
        if (configAttributes != null) configAttributes.dispose();
        configAttributes = null;
    }

    /**
     * Clears the shared configuration reference without disposing it.
     */
    public static void _initStatic() {
        configAttributes = null;
    }

    private void triggerHurt() {
        setHurt(true);
    }

    /**
     * Looks up the named bones on the Spine skeleton. It needs the animation built by
     * setAnimationAndCollision. shootBone is an inherited field and is filled here as well.
     */
    private void setBones() {
        leftHandBone = animation.skeleton.skeleton.findBone("hand.L");
        rightHandBone = animation.skeleton.skeleton.findBone("hand.R");
        mainHandBone = animation.skeleton.skeleton.findBone("hand_main");
        shootBone = animation.skeleton.skeleton.findBone("shootBone");
        shootBone2 = animation.skeleton.skeleton.findBone("shootBone2");
        shootBone1 = animation.skeleton.skeleton.findBone("shootBone1");
        shootBoneLeft = animation.skeleton.skeleton.findBone("shootBone_L");
        shootBoneRight = animation.skeleton.skeleton.findBone("shootBone_R");
        mummyBone = animation.skeleton.skeleton.findBone("mummy");
        eyeballLeftBone = animation.skeleton.skeleton.findBone("eyeball.L");
        eyeballRightBone = animation.skeleton.skeleton.findBone("eyeball.R");
    }

    /**
     * The eye rotation is applied first, then the state machine runs, then the animation advances.
     * Collision updates after the animation so its shapes follow the freshly posed skeleton.
     */
    @Override
    public void updateEnemy() {
        trackPlayer();
        stateManager.update();
        animation.update();
        collision.update();
        tint.update();
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {

        EnemyUtils.paint(this, polygonSpriteBatch, point);
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        super.paintDebug(polygonSpriteBatch, point);
        // Debug text is anchored to the camera's top-right corner, so it stays on screen while the
        // camera moves.
        Bitmap.drawTextAt(polygonSpriteBatch, "HP : " + currentHP, CameraController.getRight() - 200.0F, CameraController.getTop() + 75.0F, point);
        if (stateManager != null) {
            Bitmap.drawTextAt(polygonSpriteBatch, "Previous State = " + stateManager.previousState, CameraController.getRight() - 400.0F,
                    CameraController.getTop() + 100.0F, point);
            Bitmap.drawTextAt(polygonSpriteBatch, "Current State = " + stateManager.currentState, CameraController.getRight() - 400.0F,
                    CameraController.getTop() + 125.0F, point);
        }
    }

    // Rotates the eyeballs by up to 20 degrees depending on the player's horizontal position on screen
    private void trackPlayer() {
        // The player's distance from the camera's left edge is converted to a percentage of the
        // view width. For example, left 0, width 1000 and player x 500 give 50. Because of the
        // abs, positions left of the view also give a positive value.
        float offset = Math.abs(ViewGamePlay.player.position.posX - CameraController.getLeft()) / CameraController.getWidth() * 100;
        // The percentage is scaled to 0 to 20 degrees. Continuing the example, 50 becomes 10
        // degrees added to each eye's resting rotation.
        offset = offset * 20 / 100f;
        eyeballLeftBone.setRotation(eyeLeftOffset + offset);
        eyeballRightBone.setRotation(eyeRightOffset + offset);
    }

    /**
     * Resets the supplied info to defaults and fills it for a spawned formation. It takes the next
     * name and animation from the pools and sets a 20 removal time. The formation starts at scale
     * 0.1 with a maximum scale of 1. The same object is returned for chaining.
     */
    public EntityMapInfo configureFormationInfo(EntityMapInfo entityMapInfo) {
        entityMapInfo.initDefaults();
        entityMapInfo.attributes.put("formationName", formationNames.acquire());
        entityMapInfo.attributes.put("objectAnim", objectAnims.acquire());
        entityMapInfo.attributes.put("isSpawnedByEnemy", "true");
        entityMapInfo.attributes.put("animationSpeed", "" + formationAnimationSpeed);
        entityMapInfo.attributes.put("removeTime", "20");
        entityMapInfo.attributes.put("maxScale", "1");
        entityMapInfo.attributes.put("speedX", "" + formationSpeedX);
        entityMapInfo.attributes.put("speedY", "" + formationSpeedY);
        entityMapInfo.scale[0] = 0.1F;
        entityMapInfo.scale[1] = 0.1F;
        return entityMapInfo;
    }

    /**
     * Snapshots the current eyeball rotations as the baseline for trackPlayer. initializeEnemy
     * calls it right after setBones.
     */
    public final void updateEyeOffsets() {
        eyeLeftOffset = eyeballLeftBone.getRotation();
        eyeRightOffset = eyeballRightBone.getRotation();
    }

    // Map value first, then the config file value, then the given default
    public final String getAttribute(String key, String defValue) {
        // For example, if neither the map nor the CSV defines "stuckLoop",
        // getAttribute("stuckLoop", "3") returns "3".
        return entityMapInfo.attributes.getOrDefault(key, (String) configAttributes.configValues.getOrDefault(key, defValue));
    }

    public final float getAttributeFloat(String key, String defValue) {
        // A non-numeric or empty result throws NumberFormatException. Callers therefore pass
        // numeric string defaults.
        return Float.parseFloat(getAttribute(key, defValue));
    }

    public final int getAttributeInt(String key, String defValue) {
        return Integer.parseInt(getAttribute(key, defValue));
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {
        switch (conditionName) {
            case "IsDead":
                return new IsDead();
            case "CanBreakHand":
                return new CanBreakHand();
            case "CanBreakCrystal":
                return new CanBreakCrystal();
            case "IsPlayerInRange":
                return new IsPlayerInRange();
            case "IsAttackLoopComplete":
                return new IsAttackLoopComplete();
            case "IsIdleLoopComplete":
                return new IsIdleLoopComplete();
            case "IsHurt":
                return new IsHurtMummy();
            case "IsGamePlayScreen":
                return new IsGamePlayScreen();
            case "canFace":
                return new CanFace();
            case "IsHPCheck":
                return new IsHPCheck();
        }
        return null;
    }

    @Override
    public State getState(String stateName) {
        switch (stateName) {
            case "EyeTargetShoot":
                return new EyeTargetShoot(this);
            case "SpikyBombAttack":
                return new SpikyBombAttack(this);
            case "CrystalFormation":
                return new CrystalFormation(this);
            case "SnakeFormationAttack":
                return new SnakeFormationAttack(this);
            case "BreakCrystal":
                return new BreakCrystal(this);
            case "TargetStomp":
                return new TargetStomp(this);
            case "Die":
                return new MummyDie(this);
            case "Clap":
                return new ClapAttack(this);
            case "Hurt":
                return new MummyHurt(this);
            case "Idle":
                return new MummyIdle(this);
            case "DoubleStomp":
                return new DoubleStomp(this);
            case "SequenceStomp":
                return new SequenceStomp(this);
            case "EyeLaserAttack":
                return new EyeLaserAttack(this);
            case "Stuck":
                return new Stuck(this);
            case "BreakHand":
                return new BreakHand(this);
            case "SnakeInOutAttack":
                return new SnakeInOutAttack(this);
            case "CrystalLaser":
                return new CrystalLaserAttack(this);
            case "EyeBallAttack":
                return new EyeBallAttack(this);
        }
        GameError.showError("State Missing " + stateName + " For Entity = " + getClass().getSimpleName());
        return null;
    }

    public final void reduceHP(float damage) {
        // HP is not clamped and can drop below zero. Callers decide when the boss is dead.
        currentHP -= damage;
    }

    @Override
    public void _deallocateClass() {
        if (disposing) return;
        disposing = true;

        leftHandBone = null;
        rightHandBone = null;
        mainHandBone = null;
        shootBone2 = null;
        shootBone1 = null;
        shootBoneLeft = null;
        shootBoneRight = null;
        mummyBone = null;
        if (handEnemy != null)
            handEnemy._deallocateClass();
        handEnemy = null;
        if (snakeEnemy != null)
            snakeEnemy._deallocateClass();
        snakeEnemy = null;
        objectAnims = null;
        formationNames = null;
        handDrawOrders = null;
        if (additiveVfx != null) additiveVfx._deallocateClass();
        additiveVfx = null;
        super._deallocateClass();

        disposing = false;
    }

    @Override
    public void onStateEnter(State state) {
        System.out.println("Mummy boss onStateEnter\t"+state.stateType);

        if (state.stateType == 15) {
            // If a hand-stuck animation is playing, the matching side's jump-over animation is
            // used; otherwise the plain hurt animation is used.
            if (animation.currentIndex == Constants.MUMMY.handStuckLeft) {
                jumpOverHurt_anim = Constants.MUMMY.handStuckJumpOverLeft;
            } else if (animation.currentIndex == Constants.MUMMY.handStuckRight) {
                jumpOverHurt_anim = Constants.MUMMY.handStuckJumpOverRight;
            } else {
                jumpOverHurt_anim = Constants.MUMMY.hurt;
            }
        }
    }

    @Override
    public void onStateExit(State state) {
        System.out.println("Mummy boss onStateExit\t"+state.stateType);
    }

    @Override
    public void onAdditiveVFXComplete(AdditiveVFX vfx, int particleID) {
        super.onAdditiveVFXComplete(vfx, particleID);
        stateManager.currentState.setStateType(particleID);
    }

    @Override
    public void onCreate() {
        // The hand must exist before the first state change, because setAnimState calls
        // handEnemy.shouldRemove() with no null check.
        createHand();

        stateManager.currentState.changeState(null);
    }

    /**
     * Plays the same animation index on the boss, on the hand unless it is marked for removal, and
     * on the snake once it exists. The three skeletons are therefore driven in step by a shared
     * index.
     */
    public void setAnimState(int stateIndex, boolean loop, int trackIndex) {
        System.out.println("Mummy boss setAnimState\t"+stateIndex);

        animation.play(stateIndex, loop, trackIndex);
        if(!handEnemy.shouldRemove()) {
            handEnemy.animation.play(stateIndex, loop, trackIndex);
        }
        if(snakeEnemy != null) {
            snakeEnemy.animation.play(stateIndex, loop, trackIndex);
        }
    }

    @Override
    public void initializeEnemy() {
        // Allocated before the base initialisation so that readAttributes can fill it.
        handDrawOrders = new int[2];

        super.initializeEnemy();
        isGroundEnemy = true;
        canMoveForward = true;
        isAcidBody = false;
        ignoreJumpOver = true;
        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        // Bones can be resolved only after the base setup has built the animation.
        // updateEyeOffsets then reads their resting pose.
        setBones();

        updateEyeOffsets();
        // The current state is assigned directly from the directory rather than through a
        // transition. onCreate later enters it via changeState(null).
        stateManager.currentState = statesDirectory.get(defaultState);
        initialized = true;

        // Readies the bullet pools used by this boss's attacks before any state fires.
        Bullet.initMummyLaserPool();
        Bullet.initMummyBulletPool();
        Bullet.initMummyFormationBulletPool();
        Bullet.initSpikyBombPool();

        SoundManager.loadPauseSounds();
    }

    public void setCrystalAttachment() {
        // The crystal slot is filled only while hasCrystal is set; otherwise the skeleton is left
        // unchanged.
        if (hasCrystal) {
            animation.skeleton.skeleton.setAttachment("crystal", "crystal");
            animation.skeleton.skeleton.setAttachment("crystal", "crystal");
        }
    }

    /**
     * Runs after all map objects exist, so the player's draw order is known. Projectiles go one
     * above the player and the hand one below it, which puts the player between them.
     */
    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        spawnDrawOrder = ViewGamePlay.player.drawOrder + 1;
        // Needs handEnemy, which onCreate creates.
        linkHandSpawnPoints();
        handEnemy.drawOrder = ViewGamePlay.player.drawOrder - 1;
    }

    /**
     * Places the formation at the bone and sets the inherited angle from the bone's world
     * coordinates. It then gives the formation formationDamage and registers it with the polygon
     * map so it updates and draws.
     */
    public Formation createFormation(Bone bone, EntityMapInfo entityMapInfo) {
        setBonePosition(entityMapInfo, bone);
        angle = Utility.atan2Deg(bone.getWorldX(), bone.getWorldY());
        Formation formation = new Formation(entityMapInfo);
        formation.damage = formationDamage;
        EntityCreatorJA3.addElementEntityList(PolygonMap.getInstance(), formation, null);
        return formation;
    }

    public final void setBonePosition(EntityMapInfo entityMapInfo, Bone bone) {
        // x and y come from the bone's world position, and the third slot carries the draw order.
        entityMapInfo.position[0] = bone.getWorldX();
        entityMapInfo.position[1] = bone.getWorldY();
        entityMapInfo.position[2] = spawnDrawOrder;
    }

    // Attaches spawn points whose parent bone belongs to the hand to the hand's skeleton
    public final void linkHandSpawnPoints() {
        // Only children with ID 9870 whose "parentBone" attribute contains "hand" are changed.
        // They are re-pointed to the bone of the same name on the hand's skeleton, so they follow
        // the hand entity rather than the boss.
        ArrayList childrenList = this.childrenList;
        for (int i = 0; i < childrenList.size(); i++) {
            if (((Entity) childrenList.get(i)).ID == 9870 && ((Entity) childrenList.get(i)).entityMapInfo.attributes.get("parentBone").contains("hand")) {
                ((WaveManagerSpawnPoint) childrenList.get(i)).parentBone = handEnemy.animation.skeleton.skeleton.findBone(String.valueOf(((Entity) childrenList.get(i)).entityMapInfo.attributes.get("parentBone")));
            }
        }
    }

    @Override
    public void setAnimationAndCollision() {
        //Cacher Anim Set & Collision
        BitmapCacher.loadMummy();
        // The skeleton is updated once before CollisionSpine is built, so the collision starts
        // from a posed skeleton.
        animation = new SkeletonAnimation(this, BitmapCacher.mummySkeletonResources);
        animation.update();
        collision = new CollisionSpine(animation.skeleton.skeleton);
        // Collision is placed on the "enemyLayer" layer.
        collision.setLayerName("enemyLayer");
    }

    @Override
    public void setCommonStates() {
        // Maps the generic animation slots of the base enemy to this boss's animation indices.
        // jumpOverHurt_anim is overwritten later in onStateEnter.
        idle_anim = Constants.MUMMY.stand;
        attack_start = Constants.MUMMY.lezerAttackStart;
        attack_middle = Constants.MUMMY.lezerAttackLoop;
        attack_end = Constants.MUMMY.lezerAttackEnd;
        melee_attack_anim = Constants.MUMMY.handClap;
        jumpOverHurt_anim = Constants.MUMMY.hurt;
        die_anim = Constants.MUMMY.die;
        taunt_anim = Constants.MUMMY.stand1;

    }

    @Override
    public void setMixing() {
    }

    @Override
    public void loadConfigurationAttributes() {
        // The CSV is read only when no shared configuration exists yet, so every instance reuses
        // one load.
        if (configAttributes == null) {
            configAttributes = new ConfigurationAttributes("Configs/GameObjects/enemies/bosses/mummy.csv");
        }
    }

    @Override
    public void readAttributes() {
        // Core stats read the map value first and fall back to fields of the shared configuration.
        // The remaining values go through getAttribute with literal defaults.
        maxHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", "" + configAttributes.hp));
        currentHP = maxHP;
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "" + configAttributes.speed));
        velocity.posX = movementSpeed;
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", "" + configAttributes.damage));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", "" + configAttributes.gravity));
        enemy.maxVelocityY = Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", "" + configAttributes.maxDownwardVelocity));

        idleLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("idleLoop", "" + configAttributes.idleLoop));
        stompTargetLoop = getAttributeInt("stompTargetLoop", "3");
        stuckLoop = getAttributeInt("stuckLoop", "3");
        eyeLaserAttackLoop = getAttributeInt("eyeLaserAttackLoop", "5");
        eyeBallAttackLoop = getAttributeInt("eyeBallAttackLoop", "3");
        crystalLaserAttackLoop = getAttributeInt("crystalLaserAttackLoop", "2");
        spikyBombAttackLoop = getAttributeInt("spikyBombAttackLoop", "3");

        targetBulletSpeed = getAttributeFloat("targetBulletSpeed", "8");
        rockSpeed = getAttributeFloat("rockSpeed", "5");
        crystalFormationSpeed = getAttributeFloat("crystalFormationSpeed", "12");

        spikyBombDamage = getAttributeFloat("spikyBombDamage", "3");
        targetBulletDamage = getAttributeFloat("targetBulletDamage", "1");
        laserDamage = getAttributeFloat("laserDamage", "2");
        formationDamage = getAttributeFloat("formationDamage", "1");
        bombDamageToEnemy = getAttributeFloat("bombDamageToEnemy", "5");
        // A value of "a,b" gives a two-entry pool. An empty value gives a pool holding a single
        // empty string.
        formationNames = new NumberPool<>(getAttribute("formationName", "").split(","));
        objectAnims = new NumberPool<>(getAttribute("objectAnim", "").split(","));
        formationSpeedX = getAttributeFloat("formationSpeedX", "0");
        formationSpeedY = getAttributeFloat("formationSpeedY", "0");
        formationAnimationSpeed = getAttributeFloat("formationAnimationSpeed", "1");

        String[] strs = getAttribute("handDrawOrder", "1,-1").split(",");
        for (int i = 0; i < strs.length; i++) handDrawOrders[i] = Integer.parseInt(strs[i]);

    }

    public final void resetTints() {
        // Blinks the boss and the hand together, so a hit on the boss flashes both parts.
        tint.startBlink();
        handEnemy.tint.startBlink();
    }

    @Override
    public void takeDamage(Entity damageDealer, float damageAmount){
        // Bullets and ID 1111 use the bullet damage multiplier, and a Player hitting directly uses
        // the melee multiplier. For example, 10 damage with a 1.5 multiplier becomes 15.
        if(damageDealer.isBullet || damageDealer.ID == 1111){
            damageAmount *= DDA.getBulletSpawnerDmgMultiplier();
        }
        else if(damageDealer instanceof  Player){
            damageAmount *= DDA.getMeleeDmgMultiplier();
        }
        // The smash multiplier is applied first, then the booster bonus is added, then the profile
        // multiplier scales the sum. For example, if applySmashMultiplier returns 15 unchanged, a
        // booster of 2 and a profile multiplier of 1 give (15+2)*1=17.
        reduceHP((applySmashMultiplier(damageAmount) + Player.boosterExtraDamage) * PlayerProfile.damageMultiplier);
        if(!damageDealer.isBullet){
            // Among non-bullet hits, only IDs 1111 and 11 make the boss hurt. Any other dealer
            // only removes HP.
            switch (damageDealer.ID){
                case 1111:
                    triggerHurt();
                    break;
                case 11:
                    // The jump-over sound is skipped while the player is in its smash-on-ground
                    // state, but the hurt still happens.
                    if (!ViewGamePlay.player.isInSmashOnGroundState())
                        SoundManager.playSoundAtVolume(Constants.SOUND.jumpOverSound, volume, false);
                    triggerHurt();
                    break;
            }
        }else {
            // In state 114 every second bullet hit makes the boss hurt
            if (stateManager.currentState.stateType == 114) {
                hitCount++;
                // The first counted hit falls through to the blink. The second triggers hurt,
                // resets the count and returns before the blink.
                if (hitCount >= 2) {
                    triggerHurt();
                    hitCount = 0;
                    return;
                }
            }
            resetTints();
        }
    }

    public  boolean isGlobalState(int id){
        // Returns true only for state IDs 15, 115, 116 and 110.
        return (id == 15 || id == 115 || id == 116 || id == 110) ;
    }

    public void spawnSpikyBomb(Bone spawnBone, boolean isLaunching, float xPos, int MAX) {
        // Solves a trajectory from the bone to the given x at 200 units below the camera's bottom,
        // passing MAX plus 15 and 0.5 as the other trajectory inputs. Both branches then use the
        // resulting point.
        Point pos = BulletUtils.solveTrajectoryPoint(xPos, CameraController.getBottom() - 200, spawnBone.getWorldX(), spawnBone.getWorldY(), MAX + 15, 0.5F);

        // A launching bomb becomes a fruit bomb that ends with the big explosion VFX. Otherwise a
        // SpikyBomb of type 5 with a fire-ball look is spawned. In both cases the vertical
        // velocity is capped at 30.
        if (isLaunching) {
            bulletData.setBulletValues(spawnBone.getWorldX(), spawnBone.getWorldY(), pos.posX,
                    pos.posY, 0.5F, 1.5F, 1.5F,
                    0, spikyBombDamage, spawnDrawOrder);
            bulletData.lastFrame = VFX.EXPLOSIVE_EXPLOSION_BIG;
            shootFruitBomb();
        } else {
            bulletData.setBulletValues(spawnBone.getWorldX(), spawnBone.getWorldY(), pos.posX,
                    pos.posY, 0.5F, 1.5F, 1.5F,
                    0, spikyBombDamage, spawnDrawOrder);
            bulletData.state = AdditiveVFX.FIRE_BALL_1;
            SpikyBomb bullet = SpikyBomb.generateBullet(bulletData, 5);
            bullet.maxVelocityY = 30f;
        }
    }

    /**
     * Builds on the bulletData that spawnSpikyBomb has just filled, so it must follow
     * setBulletValues. The rotationSpeed field carries bombDamageToEnemy into the bomb.
     */
    private void shootFruitBomb() {
        bulletData.configName = "pumpkin";
        bulletData.damage = spikyBombDamage;
        bulletData.rotationSpeed = bombDamageToEnemy;
        FruitBomb bullet = FruitBomb.createFromData(bulletData);
        bullet.maxVelocityY = 30f;
    }

    /**
     * Spawns a motionless laser at the bone with angle 270, drawn just above the player. The bone
     * is stored on the laser. generateBullet can return null, and that null is passed back to the
     * caller.
     */
    public MummyLaser createLaser(Bone shootBone, int laserType) {
        float spawnX = shootBone.getWorldX();
        float spawnY = shootBone.getWorldY();
        bulletData.setBulletValues(spawnX, spawnY, 0, 0, 1.0f, 1.0f, 1f, 270, laserDamage, ViewGamePlay.player.drawOrder + 1);
        bulletData.owner = enemy;
        MummyLaser laser = MummyLaser.generateBullet(bulletData, laserType);
        if (laser != null)
            laser.shootBone = shootBone;

        return laser;
    }

    public void fireMummyBullet(Bone bone) {
        float spawnX = bone.getWorldX();
        float spawnY = bone.getWorldY();
        // The aim uses the player's position at the moment of firing; the bullet does not track
        // the player afterwards.
        float angle = (float) Utility.angleDegrees(spawnX, spawnY, ViewGamePlay.player.position.posX, ViewGamePlay.player.position.posY);
        // The unit direction is scaled by targetBulletSpeed. For example, an angle of 0 gives
        // velocity (8, 0) at the default speed, and 90 gives (0, -8), since the sine is negated.
        float vx = Utility.cosDeg(angle), vy = -Utility.sinDeg(angle);
        bulletData.setBulletValues(bone.getWorldX(), bone.getWorldY(), vx * targetBulletSpeed, vy * targetBulletSpeed, 0, 1.0f, 1.0f, 0, targetBulletDamage, spawnDrawOrder);
        bulletData.state = AdditiveVFX.MUMMY_ENERGY_BALL;
        bulletData.lastFrame = AdditiveVFX.MUMMY_FIRE_BALL_IMPACT_2;
        MummyBullet.generateBullet(bulletData);
    }

    public final void createHand() {
        // showHPBar is removed from the boss's own info before it is copied, so neither the boss
        // nor the hand keeps that attribute.
        entityMapInfo.attributes.remove("showHPBar");
        EntityMapInfo entityMapInfo2 = new EntityMapInfo(entityMapInfo);
        entityMapInfo2.name = "EnemyHand";
        // The hand starts one draw order above the boss. onCreatedAllObjects later moves it to one
        // below the player.
        entityMapInfo2.position[2] = drawOrder + 1;
        handEnemy = new EnemyHand(entityMapInfo2);
        handEnemy.mummy = this;
        handEnemy.damage = damage;
        EntityCreatorJA3.addToList(PolygonMap.getInstance(), handEnemy, handEnemy.name);
    }

    public void createSnake() {
        // The snake copies the boss's map info and is drawn one below the boss. It shares the
        // boss's animation-event switch list and keeps a back-reference through spawner.
        EntityMapInfo entityMapInfo2 = new EntityMapInfo(entityMapInfo);

        entityMapInfo2.name = "EnemySnake";
        entityMapInfo2.position[2] = drawOrder - 1;
        snakeEnemy = new EnemyMummySnake(entityMapInfo2);
        snakeEnemy.switchesToActivateOnAnimEvent = switchesToActivateOnAnimEvent;
        snakeEnemy.spawner = this;
        EntityCreatorJA3.addToList(PolygonMap.getInstance(), snakeEnemy, snakeEnemy.name);
    }

    @Override
    public void onSwitchEvent(Switch_v2 mswitch, String message, float time) {
        // Any message containing "animToSet" activates the snake, so createSnake must have run
        // before such a switch fires.
        if (message.contains("animToSet")) {
            snakeEnemy.snakeActive = true;
        }
    }

    @Override
    public void enemyAnimationEvent(int trackID, float time, String eventName) {
        super.enemyAnimationEvent(trackID, time, eventName);
        // After the base handling, events on track 121 spawn a launcher explosion attached to
        // shootBone.
        if (trackID == 121) {
            VFX.createVFX(VFX.LAUNCHER_EXPLOSION, shootBone, true, 1, 0.0f, 2.0f, this);
        }
    }

}
