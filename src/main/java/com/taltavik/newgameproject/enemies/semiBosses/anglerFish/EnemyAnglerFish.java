/*
 * Drives a boss enemy whose tuning comes from its map attributes, with a shared CSV config as the
 * fallback. At creation it builds a pool of five swordfish minions, and it maps the state and
 * condition names in its state machine to concrete objects. initializeEnemy depends on
 * readAttributes having already set lightTime and swordfishSpeed, because it builds the light
 * timer and the minions from them before entering the default state. During play, shoot recycles
 * minions from the pool to just outside the camera, and updateGlow toggles a run-time light on the
 * timer. onStateEnter counts attacks and switches that light per state type, and the range checks
 * combine squared distance, an angular sector and player visibility.
 */
package com.taltavik.newgameproject.enemies.semiBosses.anglerFish;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Lights;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.enemies.State;
import com.taltavik.newgameproject.enemies.conditions.IsAttackLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsCounterExceeded;
import com.taltavik.newgameproject.enemies.conditions.IsCrashed;
import com.taltavik.newgameproject.enemies.conditions.IsDead;
import com.taltavik.newgameproject.enemies.conditions.IsGamePlayScreen;
import com.taltavik.newgameproject.enemies.conditions.IsHurt;
import com.taltavik.newgameproject.enemies.conditions.IsIdleLoopComplete;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInMeleeRange;
import com.taltavik.newgameproject.enemies.conditions.IsPlayerInRange;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.semiBosses.EnemyBoss;
import com.taltavik.newgameproject.enemies.semiBosses.IsHPCheck;
import com.taltavik.newgameproject.enemies.states.globalStates.Hurt;
import com.taltavik.newgameproject.enemies.waterEnemies.SwordFish.EnemySwordFish;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class EnemyAnglerFish extends EnemyBoss {
    /**
     * Shared by every angler instance; loadConfigurationAttributes loads it lazily and
     * _deallocateStatic disposes it.
     */
    public static ConfigurationAttributes configAttributes;

    /**
     * Kept as text because it is copied unchanged into each minion's speed and dashSpeed
     * attributes.
     */
    public String swordfishSpeed;
    /**
     * Built from the comma-separated formationName and objectAnim attributes; an empty attribute
     * splits into one empty entry.
     */
    public NumberPool formationNames;
    public NumberPool objectAnims;
    /**
     * Both bones are looked up in resetEnemy: bodyBone anchors the light sprite, and mouthBone
     * anchors the sucking effect and the pull in Suck.
     */
    public Bone bodyBone;
    public Bone mouthBone;
    /**
     * Applied to both axes of the light bitmap in paintLights.
     */
    public float lightScale;
    /**
     * Five pre-built swordfish that shoot reuses; swordFishIndex is the next one to spawn and
     * wraps to 0 at the list size.
     */
    public ArrayList swordFishList;
    public int swordFishIndex;
    /**
     * Built with period lightTime; each tick flips the glow on or off in updateGlow.
     */
    public Timer lightTimer;
    public float lightTime;
    /**
     * suckTime sets the Suck state's timer, and suckForce sets the size of the pull applied to the
     * player.
     */
    public float suckTime;
    public float suckForce;
    /**
     * Used by the FollowBite chase state in place of movementSpeed.
     */
    public float chaseSpeed;
    public String formationLightScale;
    public float formationSpeed;
    public String animationSpeed;
    public int formationIdleLoop;
    /**
     * Stops _deallocateClass from re-entering, since the Suck and FollowBite states call it from
     * their own teardown.
     */
    public boolean isDeallocating = false;

    public EnemyAnglerFish(EntityMapInfo entityMapInfo) {
        super(702, entityMapInfo);

    }

    /**
     * Once the shared config is nulled, the next loadConfigurationAttributes call reads the CSV
     * again.
     */
    public static void _deallocateStatic() {
        if (configAttributes != null) {
            configAttributes.dispose();
        }

        configAttributes = null;
    }

    public static void _initStatic() {
        configAttributes = null;
    }

    @Override
    public void _deallocateClass() {
        // A nested call during teardown returns at once; the flag is cleared at the end so a later
        // deallocation runs in full.
        if (isDeallocating) return;
        isDeallocating = true;

        bodyBone = null;
        mouthBone = null;
        if (lightTimer != null) lightTimer.unlock();
        lightTimer = null;
        // This fish created the minions, so it deallocates each one here before dropping the list;
        // null slots are skipped.
        if (swordFishList != null) {
            for (int i = 0; i < swordFishList.size(); i++) {
                if (swordFishList.get(i) != null) ((Enemy) swordFishList.get(i))._deallocateClass();
            }
            swordFishList.clear();
        }
        swordFishList = null;

        formationNames = null;
        objectAnims = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void loadConfigurationAttributes() {
        // Parsed only once; later instances reuse the same object.
        if (configAttributes == null)
            configAttributes = new ConfigurationAttributes("Configs\\GameObjects\\enemies\\semiBoss\\anglerFish.csv");
    }

    @Override
    public void initializeEnemy() {
        super.initializeEnemy();
        // The timer must exist before resetEnemy restarts it, and its period comes from lightTime.
        lightTimer = new Timer(lightTime);
        resetEnemy();
        initialiseCommonVariablesAfterCreationOFEnemy(configAttributes);
        // Creating the minions reads swordfishSpeed, so this step must come after the attributes
        // are read.
        createEnemy();
        // Enters the default state with no previous state, which starts the state machine.
        this.stateManager.currentState = this.statesDirectory.get(defaultState);
        this.stateManager.currentState.changeState(null);
    }

    @Override
    public void resetEnemy() {
        isWaterEnemy = true;
        lightTimer.restart();
        bodyBone = animation.skeleton.skeleton.findBone("bone");
        mouthBone = enemy.animation.skeleton.skeleton.findBone("mouthBone");
    }

    public final void createEnemy() {
        // The pool is built once; shoot later only repositions and re-registers these same
        // instances.
        swordFishList = new ArrayList();
        EnemySwordFish.loadConstantsFromConfig();

        // The swordfish state machine is swapped for the angler variant while the minions are created
        String stateMachine = EnemySwordFish.configAttributes.stateMachine;
        setSwordFishStateMachine();
        for (int i = 0; i < 5; i++) {
            EntityMapInfo entityMapInfo = new EntityMapInfo();
            entityMapInfo.initDefaults();
            // Each minion gets 1 HP, the boss's swordfishSpeed for both speeds, a range of 1500
            // over 180 degrees, and keepAlive off.
            entityMapInfo.name = "EnemySwordFish." + i;
            entityMapInfo.attributes.put("HP", "1");
            entityMapInfo.attributes.put("dashSpeed", this.swordfishSpeed);
            entityMapInfo.attributes.put("speed", this.swordfishSpeed);
            entityMapInfo.attributes.put("range", "1500");
            entityMapInfo.attributes.put("rangeAngle", "180");
            entityMapInfo.attributes.put("keepAlive", "false");

            // Copies the boss's position and scale into the minion's own arrays element by element
            // instead of sharing the arrays.
            System.arraycopy(this.entityMapInfo.position, 0, entityMapInfo.position, 0, this.entityMapInfo.position.length);
            System.arraycopy(this.entityMapInfo.scale, 0, entityMapInfo.scale, 0, this.entityMapInfo.scale.length);
            EnemySwordFish swordFish = new EnemySwordFish(entityMapInfo);
            swordFish.create();
            swordFish.spawner = this;
            swordFishList.add(swordFish);
        }
        // Restoring the saved text puts swordfish created elsewhere back on their normal state
        // machine; it must follow the loop so that every create call in the loop sees the angler
        // variant.
        EnemySwordFish.configAttributes.stateMachine = stateMachine;
    }

    public final void setSwordFishStateMachine() {
        FileHandle handle = Gdx.files.internal("Configs\\GameObjects\\enemies\\waterEnemies\\swordFish\\EnemySwordfish_Angler.csv");
        // Carriage returns are stripped, so Windows line endings leave plain newline-separated
        // text.
        EnemySwordFish.configAttributes.stateMachine = handle.readString().replace("\r", "");
    }

    @Override
    public void paintLights(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Half the bitmap size is truncated by integer division (a width of 257 gives 128); it
        // centres the light on bodyBone and serves as the scaling origin, and point's coordinates
        // are subtracted from the world position.
        int offsetW = Integer.valueOf(BitmapCacher.anglerFishLight.getWidth() / 2);
        int offsetH = Integer.valueOf(BitmapCacher.anglerFishLight.getHeight() / 2);

        Bitmap.drawBitmapScaled
                (
                        polygonSpriteBatch, BitmapCacher.anglerFishLight,
                        bodyBone.getWorldX() - offsetW - point.posX,
                        bodyBone.getWorldY() - offsetH - point.posY,
                        offsetW, offsetH, 0,
                        lightScale, lightScale
                );

    }


    @Override
    public void readAttributes() {
        // Each value takes the map attribute when one is present, or else the matching config
        // field turned into text and parsed back; HP seeds both current and max HP.
        currentHP = maxHP = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("HP", configAttributes.hp + ""));
        damage = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("damage", configAttributes.damage + ""));
        movementSpeed = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("speed", configAttributes.speed + ""));
        gravity = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("gravity", configAttributes.gravity + ""));
        maxVelocityY = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("maxDownwardVelocity", configAttributes.maxDownwardVelocity + ""));
        range = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("range", configAttributes.range + ""));
        rangeStartAngle = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("rangeStartAngle", configAttributes.rangeStartAngle + ""));
        rangeAngle = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("rangeAngle", configAttributes.rangeAngle + ""));
        attackLoop = Integer.parseInt(this.entityMapInfo.attributes.getOrDefault("attackLoop", configAttributes.attackLoop + ""));
        idleLoop = Integer.parseInt(this.entityMapInfo.attributes.getOrDefault("idleLoop", configAttributes.idleLoop + ""));
        isOneSidedRange = true;

        // These go through getAttribute, which falls back to the config's generic value map before
        // the literal default.
        lightTime = Float.parseFloat(getAttribute("lightTime", "0"));
        suckTime = Float.parseFloat(getAttribute("suckTime", "0"));
        suckForce = Float.parseFloat(getAttribute("suckForce", "0"));

        dashSpeed = Float.parseFloat(this.entityMapInfo.attributes.getOrDefault("dashSpeed", configAttributes.dashSpeed + ""));
        formationNames = new NumberPool<>(getAttribute("formationName", "").split(","));
        objectAnims = new NumberPool<>(getAttribute("objectAnim", "").split(","));
        swordfishSpeed = getAttribute("swordfishSpeed", "0");
        animationSpeed = getAttribute("animationSpeed", "0");
        formationSpeed = Float.parseFloat(getAttribute("formationSpeed", "0"));
        formationLightScale = getAttribute("formationLightScale", "0");

        lightScale = Float.parseFloat(getAttribute("lightScale", "0"));
        chaseSpeed = Float.parseFloat(getAttribute("chaseSpeed", "0"));
        formationIdleLoop = Integer.parseInt(getAttribute("formationIdleLoop", "0"));
        // Fixed at 4, whatever the config holds.
        maxAttackCount = 4;
    }


    /**
     * Lookup order is the entity map attribute, then the config value, then def; with def "0", a
     * missing numeric attribute parses as zero.
     */
    private String getAttribute(String id, String def) {
        return this.entityMapInfo.attributes.getOrDefault(id,
                (String) configAttributes.configValues.getOrDefault(id, def));
    }

    @Override
    public void setAnimationAndCollision() {
        BitmapCacher.loadAnglerFishAssets();
        animation = new SkeletonAnimation(this, BitmapCacher.anglerFishSkeletonResources);
        this.animation.update();
        collision = new CollisionSpine(this.animation.skeleton.skeleton);
        collision.setLayerName("enemyLayer");

    }

    @Override
    public void setMixing() {
    }

    @Override
    public void setCommonStates() {
        // Points the generic animation slots used by shared states at angler animations; Suck
        // plays the three attack slots in order, and Summon uses throw_attack_anim and idle_anim.
        dash_anim_start = Constants.ANGLER_FISH.anticipation;
        dash_anim_middle = Constants.ANGLER_FISH.fastSwimBite;
        dash_anim_end = Constants.ANGLER_FISH.dashEnd;

        patrol_anim = Constants.ANGLER_FISH.fastSwim;
        patrol_anim_2 = Constants.ANGLER_FISH.fastSwimBite;
        idle_anim = Constants.ANGLER_FISH.swim;
        melee_attack_anim = Constants.ANGLER_FISH.formationAttack;
        throw_attack_anim = Constants.ANGLER_FISH.calling;

        attack_start = Constants.ANGLER_FISH.suckingStart;
        attack_middle = Constants.ANGLER_FISH.sucking;
        attack_end = Constants.ANGLER_FISH.suckingEnd;

        hurt_anim = Constants.ANGLER_FISH.hurt;
        jumpOverHurt_anim = Constants.ANGLER_FISH.hurt;

        die_anim = Constants.ANGLER_FISH.die;
    }

    @Override
    public State getState(String stateName) {
        // Names come from the state-machine config, and an unknown name returns null;
        // AnglerDashLight differs from AnglerDash only in the flag passed.
        switch (stateName) {
            case "Hurt":
                return new Hurt(this, false);

//Custom States
            case "AnglerPatrol":
                return new AnglerPatrol(this);
            case "AnglerIdle":
                return new AnglerIdle(this);
            case "AnglerDash":
                return new AnglerDash(this, false);
            case "AnglerDashLight":
                return new AnglerDash(this, true);
            case "Suck":
                return new Suck(this);
            case "Summon":
                return new Summon(this);
            case "AttackFormation":
                return new AttackFormation(this);
            case "Die":
                return new AnglerDie(this);
            case "FollowBite":
                return new FollowBite(this);
            case "DarkReset":
                return new DarkReset(this);

        }

        return null;
    }

    @Override
    public TransitionCondition getConditionEnemy(String conditionName) {
        // An unknown condition name returns null.
        switch (conditionName) {
            case "IsPlayerInRange":
                return new IsPlayerInRange();
            case "IsGamePlayScreen":
                return new IsGamePlayScreen();
            case "IsDead":
                return new IsDead();
            case "IsHurt":
                return new IsHurt();
            case "IsAttackLoopComplete":
                return new IsAttackLoopComplete();
            case "IsIdleLoopComplete":
                return new IsIdleLoopComplete();
            case "IsPlayerInMeleeRange":
                return new IsPlayerInMeleeRange();
            case "IsHPCheck":
                return new IsHPCheck();
            case "IsCrashed":
                return new IsCrashed();
            case "IsCounterExceeded":
                return new IsCounterExceeded();
        }
        return null;
    }

    @Override
    public void shoot() {
        // A coin flip picks a band in the upper or lower part of the map: from the camera top to a
        // quarter of the way down the map bounds, or from three quarters down to the camera
        // bottom. The whole group shares one y, and getSpawnOffsetY spreads the fish apart.
        float y = PlatformService.randomBoolean() ?
                PlatformService.randomFloatRange(CameraController.getTop(), PolygonMap.getInstance().mapBounds.getTop() + PolygonMap.getInstance().mapBounds.getDrawHeight() * 0.25f) :
                PlatformService.randomFloatRange(PolygonMap.getInstance().mapBounds.getTop() + PolygonMap.getInstance().mapBounds.getDrawHeight() * 0.75f, CameraController.getBottom());

        // The index wraps at the pool size, so a group of 4 starting at index 3 uses fish 3, 4, 0
        // and 1.
        for (int i = 0, spawnCount = PlatformService.randomIntRange(2, 4); i < spawnCount; i++) {
            if (swordFishIndex == swordFishList.size()) swordFishIndex = 0;
            Enemy enemy = (Enemy) swordFishList.get(swordFishIndex);
            // Puts the pooled fish back into the map's entity list and gives it a run-time light.
            EntityCreatorJA3.addElementEntityList(PolygonMap.getInstance(), enemy, null);
            Lights.addRunTimeLight(enemy);
            // Fish enter past the camera edge on the boss's side: the right edge plus half the
            // animation's total frames when the boss is right of centre, otherwise the left edge
            // minus that margin.
            float max = CameraController.getRight() + this.animation.getTotalFrames() / 2;
            float min = CameraController.getLeft() - this.animation.getTotalFrames() / 2;
            enemy.position.posX = this.position.posX > CameraController.getCenterX() ? max : min;
            enemy.position.posY = y + getSpawnOffsetY();
            enemy.initialPosition.set(enemy.position);
            enemy.facePlayer();
            swordFishIndex++;

        }
    }

    public final int getSpawnOffsetY() {
        // Uses the current fish's index before the increment in shoot: indexes 0, 1 and 2 give
        // +70, -70 and 0, so three consecutive fish span 140 vertically.
        switch (swordFishIndex % 3) {
            case 0:
                return 70;
            case 1:
                return -70;
            case 2:
                return 0;
        }
        // Reached only for a remainder outside 0 to 2, such as one from a negative index.
        return 70;
    }

    /**
     * Each time lightTimer.tick() returns true, the glow flips according to whether this fish
     * currently has a run-time light.
     */
    public void updateGlow() {
        if (lightTimer.tick()) {
            if (Lights.isRunTimeLight(this)) turnOffGlow();
            else {
                setGlowAnimation("glow");
                Lights.addRunTimeLight(this);
            }
        }
    }

    public void turnOffGlow() {
        Lights.removeRunTimeLight(this);
        setGlowAnimation(null);
    }

    /**
     * Restarting the timer makes the next toggle in updateGlow come a full lightTime after the
     * glow turns on.
     */
    public void startGlow() {
        lightTimer.restart();
        Lights.addRunTimeLight(this);
        setGlowAnimation("glow");
    }

    /**
     * A null name removes whatever is attached to the glow slot.
     */
    public void setGlowAnimation(String anim) {
        animation.skeleton.skeleton.setAttachment("glow", anim);
    }

    @Override
    public void onStateEnter(State state) {
        // Types 8, 21 and 70 (the type Suck passes to its super) each count an attack. Types 8 and
        // 16 turn the light off, while 21, 70 and every other type turn it on through the
        // fall-through.
        switch (state.stateType) {
            case 8:
                attackCounter++;
                Lights.removeRunTimeLight(this);
                break;
            case 16:
                Lights.removeRunTimeLight(this);
                break;
            case 21:
            case 70:
                attackCounter++;
                // falls through
            default:
                Lights.addRunTimeLight(this);
                break;
        }
    }

    @Override
    public void updateObjectBounds() {
        // Grows the bounds by 40% of the collision size on each side: a shape 100 wide with minX 0
        // gives left -40 and right 140.
        float reduceWidth = this.collision.getWidth() * 0.4f;
        float reduceHeight = this.collision.getHeight() * 0.4f;
        left = collision.getMinX() - reduceWidth;
        right = collision.getMaxX() + reduceWidth;
        top = collision.getMinY() - reduceHeight;
        bottom = collision.getMaxY() + reduceHeight;
    }

    @Override
    public boolean isPlayerInRange(Range type) {
        // The type argument is ignored. Comparing squared distance against range squared avoids a
        // square root; for example, range 1500 needs a squared distance under 2,250,000. A hidden
        // player is never in range.
        return Utility.squaredDistancePoints(ViewGamePlay.player.center, position) < range * range && isInRangeAngle() && !ViewGamePlay.player.isHidden();
    }

    public final boolean isInRangeAngle() {
        // The sector starts rangeStartAngle from the facing direction and spans rangeAngle; facing
        // left mirrors it about 180 degrees.
        float playerAngle = Utility.normalizeAngle(EnemyUtils.getAimAngle(this));

        if (facingDirection == -1) {
            float start = Utility.normalizeAngle(180 - rangeStartAngle);
            float end = Utility.normalizeAngle(180 - (rangeStartAngle + rangeAngle));
            return (playerAngle <= start && playerAngle >= end);
        } else {
            float start = Utility.normalizeAngle(-rangeStartAngle);
            float end = Utility.normalizeAngle(-(rangeStartAngle + rangeAngle));
            // If normalisation leaves start above end, the sector is one interval; otherwise it
            // crosses the wrap point, so an angle on either side of the wrap counts.
            if (start > end) return (playerAngle <= start && playerAngle >= end);
            return (playerAngle <= start || playerAngle >= end);
        }
    }
}
