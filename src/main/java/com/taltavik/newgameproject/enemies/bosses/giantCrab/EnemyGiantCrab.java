/*
 * Runs a boss that swaps between a land set and a water set of common animations, drives a
 * separate claw entity in step with its own skeleton, and spawns projectiles, formations and a
 * reused swordfish helper. Tuning values come first from per-instance map attributes, then from a
 * CSV configuration shared by every instance, then from a hard-coded default. The state machine
 * named in the configuration is built through getState and getConditionEnemy. Both shoot methods
 * dispatch on the current state's type to the matching spawn helper. Each update turns the eye
 * bone toward the player, advances the state machine, animation, collision and tint, then snaps
 * the claw onto the body's position. Deallocation tears down the swordfish, puffer fish and wave
 * switch before handing off to the base class.
 */
package com.taltavik.newgameproject.enemies.bosses.giantCrab;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Formation;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.BulletPool;
import com.taltavik.newgameproject.bullets.enemyBullets.Feather;
import com.taltavik.newgameproject.bullets.enemyBullets.FruitBomb;
import com.taltavik.newgameproject.bullets.enemyBullets.GiantCrabRock;
import com.taltavik.newgameproject.bullets.enemyBullets.SpaceGrabber;
import com.taltavik.newgameproject.bullets.enemyBullets.Spear;
import com.taltavik.newgameproject.collectibles.Fruit;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.bosses.giantCrab.claw.CrabClaw;
import com.taltavik.newgameproject.enemies.conditions.IsAngryPlayed;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsGamePlayScreen;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.conditions.IsStunned;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.semiBosses.BlinkAndTint;
import com.taltavik.newgameproject.enemies.semiBosses.EnemyBoss;
import com.taltavik.newgameproject.enemies.semiBosses.IsHPCheck;
import com.taltavik.newgameproject.enemies.semiBosses.gorilla.IsInCamRect;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;
import com.taltavik.newgameproject.enemies.waterEnemies.EnemyPufferFish;
import com.taltavik.newgameproject.enemies.waterEnemies.SwordFish.EnemySwordFish;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.powerups.PowerUps;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

public class EnemyGiantCrab extends EnemyBoss {
    /**
     * Loaded by loadConfigurationAttributes and shared by all instances. _deallocateStatic
     * disposes and nulls it, while _initStatic only nulls it without disposing.
     */
    private static ConfigurationAttributes configurationAttributes;
    /**
     * Keys looked up through getAttribute, so each one can be overridden per instance in the map
     * attributes before falling back to the configuration file.
     */
    private static final String ATTACK_LOOP_RANGE = "attackLoopRange";
    private static final String ITEM_LIST = "itemList";
    private static final String FORMATION_SPEED = "formationSpeed";
    private static final String FORMATION_MAX_SCALE = "formationMaxScale";
    private static final String FORMATION_SCALING_FACTOR = "formationScalingFactor";
    private static final String SWORDFISH_SPEED = "swordfishSpeed";
    private static final String PUFFER_FISH_SPEED = "pufferFishSpeed";
    private static final String SWORDFISH_MAX_ATTACKS = "swordfishMaxAttacks";
    private static final String ICICLE_SPEED = "icicleSpeed";
    private static final String BLOW_RANGE = "blowRange";
    private static final String VACUUM_TIME = "vacuumTime";
    private static final String VACUUM_FORCE = "vacuumForce";
    private static final String STEALTH_LOOP = "stealthLoop";
    private static final String HAND_SWING_ANTICIPATION_LOOP = "handSwingAnticipationLoop";
    private static final String RAIN_MAX_VELOCITY_Y = "rainMaxVelocityY";
    private static final String ROCK_BREAK_TIMER = "rockBreakTimer";
    private static final String SPACE_GRABBER_MAX_VELOCITY_Y = "spaceGrabberMaxVelocityY";
    int stealthLoop, handSwingAnticipationLoop;
    float vacuumTime, vacuumForce, blowRange;
    private float rainMaxVelocityY;
    private float spaceGrabberMaxVelocityY;
    private float rockBreakTimer;
    /**
     * Guards _deallocateClass against a nested call while a teardown is already in progress. It is
     * cleared again once the base teardown returns.
     */
    boolean blockDeallocation = false;
    /**
     * Holds the two halves of a "min-max" attribute such as "2-4". They are parsed to ints on
     * every getRandomAttackLoop call.
     */
    private String[] attackLoopRange;
    /**
     * Item config names, one per comma-separated entry. Each space grabber is handed one of them
     * as its configName.
     */
    private NumberPool<String> itemList;


    /**
     * Looked up by the bone names "left" and "right" in setShootBones, and cleared on
     * deallocation.
     */
    Bone leftShootBone; Bone rightShootBone;

    /**
     * Pools built from comma-separated attribute lists. setFormationDefaults draws one value from
     * each pool per formation, and two values from formationSpeed, one for X and one for Y.
     */
    private NumberPool<String> formationName;
    private NumberPool<String> objectAnim;
    private NumberPool<String> formationSpeed;
    /**
     * These values are kept as raw strings because they are only copied, unparsed, into the
     * attribute maps of spawned formations and swordfish.
     */
    private String animationSpeed;
    private String maxScale;
    private String scalingFactor;
    private String swordfishMaxAttacks;
    private String swordfishSpeed;
    private float icicleSpeed; float pufferFishSpeed;
    private float spaceGrabberBreakTimer;
    /**
     * Holds the integers -2 through 7, built in readAttributes. getVelX draws each space grabber's
     * horizontal speed from it.
     */
    private NumberPool<Integer> spaceGrabberVelX;
    /**
     * The "octopus_head" bone; its world position is the spawn point of every formation.
     */
    Bone formationBone;
    /**
     * A single swordfish, built once in createEnemy and re-added to the map each time
     * spawnSwordFish runs.
     */
    EnemySwordFish swordfish;
    /**
     * Filled through addPufferFish. It is created in initializeEnemy, so adding fish or changing
     * their speeds needs that call to have run first.
     */
    ArrayList<Enemy> pufferFishList;
    /**
     * The Switch_v2 named by this crab's "belongsTo" attribute, resolved in onCreatedAllObjects.
     * It stays null when the attribute is absent.
     */
    Switch_v2 switchWave;
    Formation formation;
    /**
     * Separate entity that plays the same animations as the body. It is created in
     * setCommonStates, and every method that plays, mixes, positions or orders the claw depends on
     * that having run.
     */
    private CrabClaw crabClaw;

    public boolean isAngryPlayed;

    public EnemyGiantCrab(EntityMapInfo entityMapInfo) {
        // The bullet pools are set up in the constructor so they exist by the time the state
        // machine calls shoot. onDestroy releases the twenty Spear slots reserved here.
        super(809, entityMapInfo);

        initBulletPools();
    }

    public static void _deallocateStatic() {
        // The null check lets this run even when no instance ever loaded the configuration.
        if (configurationAttributes != null) {
            configurationAttributes.dispose();
        }

        configurationAttributes = null;
    }

    public static void _initStatic() {
        configurationAttributes = null;
    }

    // Hits during these attack states only deal damage; otherwise the crab gets stunned
    private void checkForStun() {
        // Keyed on the current state's type. A hit landing in one of those four states deals a
        // fixed 8.0 through tintAndDamage, whatever the incoming damage, and never sets isStunned.
        switch (stateManager.currentState.stateType) {
            case 701:
            case 702:
            case 704:
            case 705:
                tintAndDamage(8.0f);
                break;
            default:
                isStunned = true;
        }
    }

    private void createClaws() {
        // The claw copies this crab's map info and gets a name built from the crab's UID, so each
        // crab's claw is registered under a distinct name.
        crabClaw = new CrabClaw(new EntityMapInfo(entityMapInfo));
        crabClaw.name = "CrabClaw." + getUID();
        EntityCreatorJA3.addElementEntityList(PolygonMap.getInstance(), crabClaw, crabClaw.name);
    }

    private void createEnemy() {
        // Order matters here. The swordfish configuration is loaded first so its usual state
        // machine can be saved. It is then replaced with the crab-specific one for construction,
        // and restored afterwards so swordfish created elsewhere keep their usual state machine.
        EnemySwordFish.loadConstantsFromConfig();
        String swordfishStateMachine = EnemySwordFish.configAttributes.stateMachine;

        setSwordFishStateMachine();

        EntityMapInfo swordfishAttribute = new EntityMapInfo();
        setSwordfishDefaults(swordfishAttribute);
        swordfish = new EnemySwordFish(swordfishAttribute);

        swordfish.create();
        swordfish.spawner = this;

        EnemySwordFish.configAttributes.stateMachine = swordfishStateMachine;
    }

    private String getAttribute(String attributeKey, String defaultValue) {
        // Precedence is per-instance map attribute, then the configuration file's value, then
        // defaultValue. For example, with no map entry and no config entry,
        // getAttribute(VACUUM_TIME, "0") returns "0".
        return entityMapInfo.attributes.getOrDefault(attributeKey, (String) configurationAttributes.configValues.getOrDefault(attributeKey, defaultValue));
    }

    private float getOffset() {
        // Returns a random multiple of 12, starting at -36, used to scatter icicle spawn points
        // around the player.
        return PlatformService.randomIntRange(-3 , 4 ) * 12;
    }

    private float getPosX() {
        // The swordfish appears beyond the camera edge on the player's side. When the player is
        // right of centre it is placed at the right edge plus a margin; otherwise at the left edge
        // minus that margin. The margin is half the crab animation's total frames.
        float posX = CameraController.getRight() + animation.getTotalFrames() / 2;
        float posX2 = CameraController.getLeft() - animation.getTotalFrames() / 2;

        return ViewGamePlay.player.position.posX > CameraController.getCenterX() ? posX : posX2;
    }

    private float getPosY() {
        return ViewGamePlay.player.position.posY;
    }

    /**
     * Draws one of -2..7 from the pool; shootSpaceGrabber multiplies it by the side the player is
     * on.
     */
    private int getVelX() { return (int) spaceGrabberVelX.acquire();}

    private void initBulletPools() {
        Bullet.initFeatherPool();
        Bullet.initGiantCrabRockPool();
        Bullet.initSpaceGrabberPool();
        Bullet.initSpearPool();
        GameObject.addToPool(Spear.class, 20);
    }


    private void setClawDrawOrder(int animation) {
        // Animation index 75 brings the claw one draw-order step in front of the player. Every
        // other index, including the -1 passed from onCreatedAllObjects, puts it ten steps behind.
        if (animation != 75)
            crabClaw.drawOrder = ViewGamePlay.player.drawOrder - 10.0f;
        else
            crabClaw.drawOrder = ViewGamePlay.player.drawOrder + 1.0f;
    }
    private Bone mainBone; private Bone eyeBone;
    private int min, max, limit; private float div;
    private void setEyes() {
        // Needs the skeleton to exist; onCreatedAllObjects calls this last.
        mainBone = this.animation.skeleton.skeleton.findBone("main");
        eyeBone =  this.animation.skeleton.skeleton.findBone("eyeball");

        // With these values div is (350 - 190) / 10 = 16, the number of degrees of target angle
        // per unit of eye rotation in trackPlayer.
        min = 190; max = 350; limit = 10;
        div = (max - min)/(float)limit;
    }
    private void setFormationDefaults(EntityMapInfo formationAttributes) {
        // The formation starts at one tenth scale on the head bone and is drawn just above the
        // player. speedX and speedY each draw a separate value from formationSpeed.
        formationAttributes.initDefaults();
        formationAttributes.attributes.put("formationName",formationName.acquire());
        formationAttributes.attributes.put("objectAnim",objectAnim.acquire());
        formationAttributes.attributes.put("isSpawnedByEnemy","true");
        formationAttributes.attributes.put("animationSpeed",animationSpeed);
        formationAttributes.attributes.put("speedX",formationSpeed.acquire());
        formationAttributes.attributes.put("speedY",formationSpeed.acquire());
        formationAttributes.attributes.put("maxScale",maxScale);
        formationAttributes.attributes.put("scalingFactor",scalingFactor);
        formationAttributes.scale[0] = 0.1f; formationAttributes.scale[1]  = 0.1f;
        formationAttributes.position[0] = formationBone.getWorldX(); formationAttributes.position[1] = formationBone.getWorldY();
        formationAttributes.position[2] = ViewGamePlay.player.drawOrder+1;
    }

    private void setMixingTime(int from, int to, float mixTime) {
        // Setting the same mix on both skeletons keeps the claw's blends timed with the body's.
        animation.skeleton.setMixByIndex(from, to, mixTime);
        crabClaw.animation.skeleton.setMixByIndex(from, to, mixTime);

    }

    private void setShootBones() {
        leftShootBone = animation.skeleton.skeleton.findBone("left");
        rightShootBone = animation.skeleton.skeleton.findBone("right");
        formationBone = animation.skeleton.skeleton.findBone("octopus_head");
    }

    private void setSwordFishStateMachine() {
        // Read on each createEnemy call. Carriage returns are stripped so that only newline
        // characters separate the lines of the state machine text.
        FileHandle fileHandle = Gdx.files.internal("Configs\\GameObjects\\enemies\\waterEnemies\\swordFish\\EnemySwordfish_Crab.csv");

        String stateMachine = fileHandle.readString();
        stateMachine = stateMachine.replace("\r", "");

        EnemySwordFish.configAttributes.stateMachine = stateMachine;
    }

    private void setSwordfishDefaults(EntityMapInfo swordfishAttribute) {
        swordfishAttribute.initDefaults();
        swordfishAttribute.name = "EnemySwordFish." + getUID();

        // Gives the swordfish a very high HP with keepAlive false. Its attacks are capped by
        // maxAttackCount, and range and rangeAngle are fixed rather than configured.
        swordfishAttribute.attributes.put("HP", "9999");
        swordfishAttribute.attributes.put("dashSpeed", swordfishSpeed);
        swordfishAttribute.attributes.put("speed", swordfishSpeed);
        swordfishAttribute.attributes.put("range", "1500");
        swordfishAttribute.attributes.put("rangeAngle", "180");

        swordfishAttribute.attributes.put("isSpawnedByEnemy", "true");
        swordfishAttribute.attributes.put("maxAttackCount",swordfishMaxAttacks);

        swordfishAttribute.attributes.put("keepAlive", "false");
    }

    private void shootFormation() {
        // A new Formation is built for each shot and added to the map through resetAndAdd.
        EntityMapInfo formationAttr = new EntityMapInfo();
        setFormationDefaults(formationAttr);
        formation = new Formation(formationAttr);
        formation.name =   "Formation."+formation.getUID();
        PolygonMap.getInstance().resetAndAdd(formation);
    }
    private void shootIcicles(Point player) {
        // Every icicle gets the same velocity, pointed along the angle from angleToPlayer at the
        // player's position; only the spawn points are scattered. The sine and the rotation angle
        // are both negated.
        int noOfIcicles = PlatformService.randomIntRange(3, 6);
        float angle = EnemyUtils.angleToPlayer(player.posX, player.posY);

        float vX = Utility.cosDeg(angle);
        float vY = -Utility.sinDeg(angle);

        angle = -angle;

        for (int i = 0; i < noOfIcicles; i++) {
            float velocityX = vX * icicleSpeed;
            float velocityY = vY * icicleSpeed;

            float posX = player.posX + getOffset();
            float posY = player.posY + getOffset();

            // bulletData is shared by all the shoot helpers, so each helper rewrites the fields it
            // relies on before generating a bullet.
            bulletData.setBulletValues(posX, posY, velocityX, velocityY, 0.0f, 1, 1, angle, damage, ViewGamePlay.player.drawOrder + 2);
            bulletData.state = Constants.BULLET_ANIM.icicles;
            bulletData.lastFrame = VFX.ICICLE_IMPACT;
            Feather.generateBullet(bulletData);
        }

    }

    private void shootRainBullet(Point player) {
        // sign is -1 when the player is left of the crab, so the mostly positive random X speed
        // carries the ball in the crab-to-player direction. For example, a draw of 5 with the
        // player on the left gives velocityX = -5.
        int sign = player.posX < position.posX ? -1 : 1;

        float velocityX = PlatformService.randomIntRange(-2, 8);
        float velocityY = PlatformService.randomIntRange(-10, -6);
        velocityX *= sign;

        // Spawned at the player's position with gravity 0.1; its fall speed is capped by
        // rainMaxVelocityY.
        bulletData.setBulletValues(player.posX, player.posY, velocityX, velocityY, 0.1f, 1, 1, 0.0f, damage, ViewGamePlay.player.drawOrder + 1);

        bulletData.state = AdditiveVFX.CRAB_BOSS_BALL;
        bulletData.isImpactPlayed = true;
        bulletData.maxVelocityY = rainMaxVelocityY;
        bulletData.lastFrame = 0;

        Spear.generateBullet(bulletData);
    }

    private void shootRocks(Point player) {
        float initialVelocityY = 15.0f;
        // size scales the rock and divides its gravity. Size 2 gives scale 0.6 and gravity 0.5;
        // size 5 gives scale 1.5 and gravity 0.2, so larger rocks are drawn bigger but fall more
        // slowly.
        float size = PlatformService.randomIntRange(2, 6);
        bulletData.setBulletValues(player.posX, player.posY, 0, initialVelocityY, 1.0f/size, 0.3f * size, 0.3f * size, rotation, damage,  crabClaw.drawOrder + 1);
        // lifeSpan is set after setBulletValues, so the rock breaks after rockBreakTimer.
        bulletData.lifeSpan = rockBreakTimer;
        GiantCrabRock.generateBullet(bulletData);
    }

    private void shootSpaceGrabber(Point player) {
        int sign = player.posX < position.posX ? -1 : 1;

        float velocityY = PlatformService.randomIntRange(-15, -10);

        // Horizontal speed is a pooled value from -2 to 7, flipped toward the player's side.
        // Vertical speed is a random negative value starting at -15. The crab's own gravity value
        // is used.
        bulletData.setBulletValues(player.posX, player.posY, sign * getVelX(), velocityY, gravity, 1, 1, 0.0f, damage, crabClaw.drawOrder + 1);
        bulletData.lifeSpan = spaceGrabberBreakTimer;
        // Each grabber carries one item name drawn from itemList as its configName.
        bulletData.configName = (String) itemList.acquire();
        bulletData.maxVelocityY = spaceGrabberMaxVelocityY;

        SpaceGrabber.generateBullet(bulletData);
    }

    private void spawnSwordFish() {
        // The stored map info is updated before resetAndAdd so the re-added swordfish starts
        // beyond the camera edge at the player's height. initialPosition is copied afterwards from
        // its current position.
        swordfish.storedEntityMapInfo.position[0] = getPosX();
        swordfish.storedEntityMapInfo.position[1] = getPosY();
        PolygonMap.getInstance().resetAndAdd(swordfish);
        swordfish.initialPosition.set(swordfish.position);
        swordfish.drawOrder = ViewGamePlay.player.drawOrder + 1;
        swordfish.facePlayer();
        swordfish.collision.setLayerName("layerShell");
    }
    // Rotates the eye bone towards the player
    private void trackPlayer() {
        float posX = mainBone.getWorldX();
        float posY = mainBone.getWorldY();
        // Angles from 0 to 90 snap to 350. Other angles are normalised and clamped into 190..350,
        // then mapped as (angle - 230) / 16 and clamped to -1.5..7.5. So 350 gives 7.5, 270 gives
        // 2.5, and 190 gives -2.5, which clamps to -1.5.
        float targetAngle = (float) Utility.angleDegrees(posX, posY, ViewGamePlay.player.position.posX, ViewGamePlay.player.position.posY);
        if (targetAngle <=90 && targetAngle >=0) targetAngle = max;
        else {
            targetAngle = (Utility.clamp(min, max, Utility.normalizeAngle(targetAngle)));
        }
        targetAngle = Utility.clamp(-1.5f, 7.5f, (targetAngle - 230) /div);
        // Moves only 1.5% of the way to the target on each update, so the eye drifts toward the
        // player rather than snapping.
        eyeBone.setRotation(Utility.lerpAngle(eyeBone.getRotation(), Utility.normalizeAngle(targetAngle),0.015f));
    }

    @Override
    public void _deallocateClass() {
        // Stops a nested call from running the teardown a second time while it is in progress.
        if (blockDeallocation) return;
        blockDeallocation = true;

        attackLoopRange = null;
        leftShootBone = null;
        rightShootBone = null;
        formationName = null;
        objectAnim = null;
        formationSpeed = null;

        // The crab deallocates the swordfish and the puffer fish it tracks before the base class
        // runs, skipping null entries in the list.
        if(swordfish!=null) swordfish._deallocateClass(); swordfish = null;
        if (pufferFishList != null) {
            for (int i = 0; i < pufferFishList.size(); i++) if(pufferFishList.get(i) != null) pufferFishList.get(i)._deallocateClass();
            pufferFishList.clear();
        }
        pufferFishList = null;

        if(switchWave!=null) switchWave._deallocateClass(); switchWave = null;
        itemList = null;

        super._deallocateClass();
        // Cleared after super so that a later deallocation of this object is not blocked.
        blockDeallocation = false;
    }

    public void addPufferFish(EnemyPufferFish pufferFish) {
        // Requires initializeEnemy to have created pufferFishList.
        pufferFishList.add(pufferFish);
    }

    public void changeSpeedOfPufferFishes(float speed) {
        // Sets targetMovementSpeed on each tracked puffer fish.
        for (int i = 0; i < pufferFishList.size(); i++) {
            pufferFishList.get(i).targetMovementSpeed = speed;
        }
    }

    @Override
    public void enemyAnimationEvent(int anim, float frame, String event) {
        // Every animation event re-evaluates the claw's draw order from the index of the animation
        // that raised it.
        setClawDrawOrder(anim);
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {
        // Maps names from the state machine configuration to fresh condition objects; an unknown
        // name returns null.
        switch (conditionName) {
            case "IsStunned":
                return new IsStunned();
            case "IsDead":
                return new IsDead();
            case "IsHurt":
                return new IsHurt();
            case "IsHPCheck":
                return new IsHPCheck();
            case "IsIdleLoopComplete":
                return new IsIdleLoopComplete();
            case "IsAttackLoopComplete":
                return new IsAttackLoopComplete();
            case "IsAngryPlayed":
                return new IsAngryPlayed();
            case "IsPlayerInRange":
                return new IsPlayerInRange();
            case "IsGamePlayScreen":
                return new IsGamePlayScreen();
            case "IsInCamRect":
                return new IsInCamRect();
        }

        return null;
    }

    public int getRandomAttackLoop() {
        // Parses the bounds on every call. For example, "2-4" calls randomIntRange(2, 5).
        return PlatformService.randomIntRange(Integer.parseInt(attackLoopRange[0]), Integer.parseInt(attackLoopRange[1])+1);
    }

    @Override
    public State getState(String stateName) {
        // Each name builds a new state bound to this crab. "Hurt" uses the shared Hurt state with
        // false, while "Stunned" and "Die" use the crab's own classes. An unknown name returns
        // null.
        switch (stateName) {
            case "CrabIdle": return new CrabIdle(this);
            case "CrabSwim": return new CrabSwim(this);
            case "CrabStealth": return new CrabStealth(this);
            case "ChasePlayer": return new ChasePlayer(this);
            case "CrabHandSwing": return new CrabHandSwing(this);
            case "SmashPlayer": return new SmashPlayer(this);
            case "GroundSmash": return new GroundSmash(this);
            case "CrabWallShake": return new CrabWallShake(this);
            case "CrabSpaceGrabber": return new CrabSpaceGrabber(this);
            case "CrabFormation": return new CrabFormation(this);
            case "CrabRain": return new CrabRain(this);
            case "CrabVacuum": return new CrabVacuum(this);
            case "CrabIcicles": return new CrabIcicles(this);
            case "CrabTaunt": return new CrabTaunt(this);
            case "CrabReset": return new CrabReset(this);
            case "CrabWaterReset": return new CrabWaterReset(this);
            case "CrabSummon": return new CrabSummon(this);
            case "Hurt": return new Hurt(this, false);
            case "Stunned": return new CrabStunned(this);
            case "CrabAngry": return new CrabAngry(this);
            case "Die": return new CrabDie(this);
        }

        return null;
    }

    @Override
    public void initializeEnemy() {
        // Order matters here. Base initialisation and common variables come first, then the
        // current state is set to the default from statesDirectory. Only then are the bones looked
        // up and the swordfish built from the loaded skeleton and attributes.
        super.initializeEnemy();
        initialiseCommonVariablesAfterCreationOFEnemy(configurationAttributes);

        this.stateManager.currentState = this.statesDirectory.get(this.defaultState);

        isAcidBody = false;
        ignoreJumpOver = true;

        isAngryPlayed = false;

        setShootBones();
        createEnemy();

        pufferFishList = new ArrayList<>();
        reducedCamScaleX = 0.5f;
    }

    public boolean isClawColliderTouched() {
        // Collision is tested against the claw entity, not the crab body.
        return crabClaw.isCollisionWith(ViewGamePlay.player.collision);
    }

    @Override
    public void loadConfigurationAttributes() {
        // Replaces the configuration shared by all instances.
        configurationAttributes = new ConfigurationAttributes("Configs\\GameObjects\\enemies\\bosses\\giantCrab.csv");
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        // A "belongsTo" value of "---", which is also the default, leaves switchWave null. Any
        // other value is looked up among the named entities and cast to Switch_v2.
        String waveName = this.entityMapInfo.attributes.getOrDefault("belongsTo", "---");
        switch (waveName) {
            case "---":
                break;
            default:
                switchWave = (Switch_v2) PolygonMap.namedEntities.get(waveName);
                break;
        }

        // Enters the current state with no previous state, then places the claw behind the player
        // and finds the eye bones.
        this.stateManager.currentState.changeState(null);
        setClawDrawOrder(-1);
        setEyes();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the Spear slots reserved by initBulletPools and the item pools that space
        // grabbers use.
        GameObject.removeFromPool(Spear.class, 20);
        GameObject.removeFromPool(Fruit.class, BulletPool.spaceGrabberPool);
        GameObject.removeFromPool(PowerUps.class, BulletPool.spaceGrabberPool);
        GameObject.removeFromPool(FruitBomb.class, BulletPool.spaceGrabberPool);
    }

    public void playCongratulatoryVFX(Entity damageGiver) {
        if (damageGiver != null) {
            // The effect is skipped when the damage came from a bullet whose type is 1. A null
            // damageGiver still plays it.
            if (damageGiver.isBullet && ((Entity) damageGiver.bullet).type == 1) {
                return;
            }
        }

        Player player = ViewGamePlay.player;
        Point p = player.position;
        // The effect is placed at the player, raised by the player's animation loop count, and
        // drawn 50 above the claw.
        VFX.playCongratulatoryVFX(this, p.posX, p.posY - player.animation.getLoopCount(), crabClaw.drawOrder + 50);
    }

    @Override
    public void readAttributes() {
        // Base stats read the map attribute first and fall back to the configuration's typed
        // field. The fallback is turned into a string so one parse handles both sources.
        maxHP = currentHP = Float.parseFloat(entityMapInfo.attributes.getOrDefault("HP", configurationAttributes.hp + ""));
        damage = Float.parseFloat(entityMapInfo.attributes.getOrDefault("damage", configurationAttributes.damage + ""));
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", configurationAttributes.speed + ""));
        gravity = Float.parseFloat(entityMapInfo.attributes.getOrDefault("gravity", configurationAttributes.gravity + ""));
        maxVelocityY =  Float.parseFloat(entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", configurationAttributes.maxDownwardVelocity+""));
        range = Float.parseFloat(entityMapInfo.attributes.getOrDefault("range", configurationAttributes.range + ""));
        checkBothSide = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("checkBothSide",  configurationAttributes.checkBothSide + ""));
        rangeAngle = Float.parseFloat(entityMapInfo.attributes.getOrDefault("rangeAngle",  configurationAttributes.rangeAngle + ""));
        // Split on "-", so "2-4" gives the two bounds used by getRandomAttackLoop.
        attackLoopRange = getAttribute(ATTACK_LOOP_RANGE, "0").split("-");
        idleLoop = Integer.parseInt(entityMapInfo.attributes.getOrDefault("idleLoop",  configurationAttributes.idleLoop + ""));

        vacuumTime = Float.parseFloat(getAttribute(VACUUM_TIME, "0"));

        vacuumForce =  Float.parseFloat(getAttribute(VACUUM_FORCE, "0"));

        blowRange = Float.parseFloat(getAttribute(BLOW_RANGE, "0"));

        formationName = new NumberPool<>(getAttribute("formationName", "").split(","));

        objectAnim = new NumberPool<>(getAttribute("objectAnim", "").split(","));

        animationSpeed = getAttribute("animationSpeed", "0");

        formationSpeed = new NumberPool<>(getAttribute(FORMATION_SPEED, "0").split(","));

        maxScale = getAttribute(FORMATION_MAX_SCALE, "0");

        scalingFactor = getAttribute(FORMATION_SCALING_FACTOR, "0");

        swordfishSpeed = getAttribute(SWORDFISH_SPEED, "0");

        pufferFishSpeed = Float.parseFloat(getAttribute(PUFFER_FISH_SPEED, "0"));

        swordfishMaxAttacks = getAttribute(SWORDFISH_MAX_ATTACKS, "0");

        icicleSpeed = Float.parseFloat(getAttribute(ICICLE_SPEED, "0"));

        spaceGrabberBreakTimer = Float.parseFloat(getAttribute("breakTimer", "0"));

        rockBreakTimer = Float.parseFloat(getAttribute(ROCK_BREAK_TIMER, "0"));

        // Comma-separated item names; the default "---" yields a one-entry pool.
        itemList = new NumberPool<>(getAttribute(ITEM_LIST, "---").split(","));

        stealthLoop = Integer.parseInt(getAttribute(STEALTH_LOOP, "0"));

        handSwingAnticipationLoop = Integer.parseInt(getAttribute(HAND_SWING_ANTICIPATION_LOOP, "0"));

        // Owner is set once here, and every shoot helper reuses bulletData with this owner.
        bulletData.owner = EnemyGiantCrab.this;

        rainMaxVelocityY = Float.parseFloat(getAttribute(RAIN_MAX_VELOCITY_Y, "0"));

        spaceGrabberMaxVelocityY = Float.parseFloat(getAttribute(SPACE_GRABBER_MAX_VELOCITY_Y, "0"));

        // Builds the pool contents: the length is 8 - (-2) = 10 and the values run -2, -1, ... 7,
        // so 8 itself is never used.
        int MIN_SPACE_GRABBER_VELOCITY_X = -2, MAX_SPACE_GRABBER_VELOCITY_X = 8;
        Integer[] spaceGrabberVelX = new Integer[MAX_SPACE_GRABBER_VELOCITY_X - MIN_SPACE_GRABBER_VELOCITY_X];
        int j = MIN_SPACE_GRABBER_VELOCITY_X;
        for(int i = 0; i < spaceGrabberVelX.length; i++, j++) spaceGrabberVelX[i] = j;
        this.spaceGrabberVelX = new NumberPool<>(spaceGrabberVelX);
    }

    public void resetCommonStates() {
        // Swaps the idle, patrol, taunt, stun and attack animations to the water set and hides the
        // claw. setCommonStates sets the land idle, taunt, die and stun animations but leaves
        // patrol and attack as they are.
        idle_anim = patrol_anim = Constants.GIANT_CRAB.floatState;
        taunt_anim = Constants.GIANT_CRAB.tauntWater;

        stun_anim = Constants.GIANT_CRAB.waterStunnedStart;

        stunned_hurt_anim = Constants.GIANT_CRAB.waterStunnedLoop;

        stunned_jumpOver_anim = Constants.GIANT_CRAB.waterStunnedHurt;

        stun_release_anim = Constants.GIANT_CRAB.waterStunnedEnd;

        enemy.attack_start = Constants.GIANT_CRAB.suckingStart;

        enemy.attack_middle = Constants.GIANT_CRAB.suckingLoop;

        enemy.attack_end = Constants.GIANT_CRAB.suckingEnd;

        crabClaw.hide = true;
    }

    @Override
    public void setAnimationAndCollision() {
        // Assets must be cached before the skeleton is built from giantCrabSkeletonResource. The
        // collision uses the skeleton's bounding box.
        BitmapCacher.loadGiantCrabAssets();

        animation = new SkeletonAnimation(this, BitmapCacher.giantCrabSkeletonResource);
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        collision.setLayerName("enemyLayer");
    }

    public void setAnimationState(int animationName, boolean loop, int trackNo) {
        // Plays the same animation index on body and claw, so the two skeletons must share
        // animation indices.
        animation.play(animationName, loop, trackNo);
        crabClaw.animation.play(animationName, loop, trackNo);
    }

    @Override
    public void setBlinkAndTint() {
        // A hit flashes the crab maroon for 0.1.
        tint = new BlinkAndTint(this, 0.1f, 0).withColor(Color.MAROON);
    }

    @Override
    public void setCommonStates() {
        // Land animation set. This method also creates the claw, which the mixing and claw
        // draw-order code needs.
        idle_anim = Constants.GIANT_CRAB.stand;

        taunt_anim = Constants.GIANT_CRAB.tauntLand;

        die_anim = Constants.GIANT_CRAB.die;

        stun_anim = Constants.GIANT_CRAB.stunnedStart;

        stunned_hurt_anim = Constants.GIANT_CRAB.stunnedLoop;

        stunned_jumpOver_anim = Constants.GIANT_CRAB.stunnedJumpOver;

        stun_release_anim = Constants.GIANT_CRAB.stunnedEnd;

        createClaws();
    }
    @Override
    public void setMixing() {
        // Each walk direction blends with idle and with its smash variant, in both directions. All
        // mixes use 0.2 and apply to both body and claw.
        int idle = Constants.GIANT_CRAB.stand, walkRight = Constants.GIANT_CRAB.walkRight, walkLeft = Constants.GIANT_CRAB.walkLeft;
        float mixingTime = 0.2f;

        setMixingTime(idle, walkRight, mixingTime);
        setMixingTime(idle, walkLeft, mixingTime);

        setMixingTime(walkRight, idle, mixingTime);
        setMixingTime(walkLeft, idle, mixingTime);

        int walkRightAngry = Constants.GIANT_CRAB.walkRightSmash, walkLeftAngry = Constants.GIANT_CRAB.walkLeftSmash;

        setMixingTime(walkRight, walkRightAngry, mixingTime);
        setMixingTime(walkLeft, walkLeftAngry, mixingTime);

        setMixingTime(walkRightAngry, walkRight, mixingTime);
        setMixingTime(walkLeftAngry, walkLeft, mixingTime);
    }

    public void setTotalCyclesToComplete(int cycles) {
        // Sets the same frame value on body and claw.
        animation.setFrame(cycles);
        crabClaw.animation.setFrame(cycles);
    }

    @Override
    public void shoot() {
        // Only state types 709 and 715 spawn anything here; other states pass through with no
        // effect.
        switch(this.stateManager.currentState.stateType) {
            case 709:
                shootFormation();
                break;
            case 715:
                spawnSwordFish();
        }
    }

    @Override
    public void takeDamage(Entity damageGiver, float damage) {
        // The difficulty multiplier is applied first. Bullets and ID 1111 use the bullet-spawner
        // multiplier, and the player's melee uses the melee multiplier.
        if (damageGiver.isBullet || damageGiver.ID == 1111) damage *= DDA.getBulletSpawnerDmgMultiplier();
        else if (damageGiver instanceof Player) damage *= DDA.getMeleeDmgMultiplier();

        // Once HP is zero or below, further hits are ignored, including the congratulatory effect.
        if (currentHP <= 0) return;

        switch (damageGiver.ID) {
            case 301:
            case 309: {
                // Givers with ID 301 or 309 are destroyed with 9999 damage, then go through
                // checkForStun. Their own scaled damage is not applied.
                damageGiver.gameObject.takeDamage(this, 9999);
                checkForStun();
            }
            break;

            case 440:
            case 1111: {
                // IDs 440 and 1111 also go only through checkForStun, so their scaled damage is
                // not applied.
                checkForStun();
            }
            break;

            default: {
                // Any other giver deals its scaled damage only if it is a bullet. Non-bullet hits
                // from other sources deal none but still reach the effect below.
                if (damageGiver.isBullet) {
                    tintAndDamage(damage);
                }
            }
        }

        // Plays after every hit that passes the HP check, whether it dealt damage or not.
        playCongratulatoryVFX(damageGiver);
    }

    @Override
    public void updateEnemy() {
        // The eye is turned before the state update. The claw is snapped to the body last so it
        // matches the position the state just produced.
        trackPlayer();
        this.stateManager.update();
        animation.update();
        collision.update();
        tint.update();
        crabClaw.position.set(position);
    }

    @Override
    public void updateObjectBounds() {
        // Bounds are padded by 2.5 times the collision size on every side. For example, a collider
        // 100 wide extends 250 past each horizontal edge.
        float width = 2.5f * collision.getWidth();
        float height = 2.5f * collision.getHeight();

        left = collision.getMinX() -width ;
        right = collision.getMaxX() + width;
        top = collision.getMinY() - height ;
        bottom = collision.getMaxY() + height;
    }

    @Override
    public void shoot(Point player) {
        // Point-targeted attacks: state types 708, 707, 706 and 714 map to icicles, rocks, space
        // grabber and rain. Other states do nothing.
        switch(this.stateManager.currentState.stateType){
            case 708: shootIcicles(player); break;
            case 707:   shootRocks(player);   break;
            case 706: shootSpaceGrabber(player); break;
            case 714:      shootRainBullet(player);   break;
        }
    }
}
