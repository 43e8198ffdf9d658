/*
 * Builds a Spine-animated enemy whose settings come from its own map attributes first and a shared
 * CSV config second. The constructor loads the config once, creates the skeleton and collision,
 * reads attributes, then scales, plays the default animation and poses everything before the first
 * frame. Each frame, updateEnemy moves the enemy from a parent bone, a path or its velocity,
 * applies aiming, and then syncs the root bone scale, flip and collision. Hits go through
 * takeDamage, which scales and filters damage, plays a hurt animation or a blink, fires
 * HP-threshold switches and starts death. Animation-complete callbacks chain the next animations
 * and finish death by removing the enemy or playing an explosive after-death animation.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.BlendMode;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.VFXData;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.ConfigurationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.enemies.enemyStateMachine.TransitionCondition;
import com.taltavik.newgameproject.enemies.semiBosses.BlinkAndTint;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

import java.util.Iterator;

public abstract class EnemyCustomAnim extends Enemy {
    /**
     * Shared by every instance and loaded only on the first call to loadConstantsFromConfig.
     * readConfigString and readConfigValue fall back to its configValues when a map attribute is
     * absent.
     */
    public static ConfigurationAttributes config;
    public static float sharedTargetX = 0;
    public static float sharedTargetY = 0;
    public static boolean hasSharedTarget;
    public static Bitmap aimLineBitmap;

    public float baseScale = 1;
    /**
     * -999 is the sentinel for no aim limit. initAimBones sets both fields from
     * "rotateTargetBoneLimits" when that value exists.
     */
    public float aimLimitMin = -999;
    public float aimLimitMax = -999;
    public boolean unusedFlag;
    public boolean hasAimBones;
    /**
     * Parallel arrays with one slot per aim bone, all sized and filled together by initAimBones.
     * They stay null when the skeleton has no aim bones.
     */
    public Bone[] aimBones;
    public float[] aimCurrentAngles;
    public float[] aimRestAngles;
    public float[] aimTargetAngles;
    public float[] aimLerpSpeeds;
    public boolean ignoreParentBoneScale;
    public boolean removeBulletSpawnerOnDie;
    public boolean ignoreDamageFromParent;
    public boolean resetRotationOnDie;
    public boolean ignoreBullets;
    public boolean moveInScreen;
    public boolean ignoreEnemyBullet;
    public float shellDamage;
    /**
     * True when the skeleton data holds the animation named by the explosive after-die hash.
     * Decides whether finishing the death animation plays that animation or removes the enemy.
     */
    public final boolean hasExplosiveObject;
    /**
     * Assigned at the very end of the constructor. takeDamage only starts death once it is true.
     */
    public final boolean initialised;
    public Point anchorPoint;
    public SkeletonResources skeletonResources;
    public boolean unusedState;
    public DictionaryKeyValue rewardsToSpawn;
    /**
     * Hash of the death animation's name, or -1 when the config value "dieAnimation" is "-1", in
     * which case death removes the enemy at once.
     */
    public int dieAnimationIndex;
    /**
     * Parallel to nextAnimNames: entry i holds the hash of an animation, and when that animation
     * completes, nextAnimNames[i] is played.
     */
    public int[] nextAnimIds;
    public String[] nextAnimNames;
    /**
     * Maps an HP threshold string to a switch name. hpSwitches maps the same thresholds to the
     * resolved Switch_v2 objects once all map objects exist.
     */
    public DictionaryKeyValue hpSwitchNames;
    public DictionaryKeyValue hpSwitches;
    public VFXData dieVFX;
    public String enemyToTintName;
    public String[] hideConditions;
    public boolean rotateWithParentBone;
    public BlinkAndTint blinkAndTint;
    public boolean shakeOnHurt;
    public boolean shakeOnHurtBig;
    public float vfxBoundsMultiplier;
    public float explosiveDamage;
    public boolean hasVelocity;
    public boolean hurtEnemyAndPlayer;
    public boolean targetPlayer;
    /**
     * Holds the opposite sign of the map's x scale, whereas facingDirection gets the same sign.
     */
    public int spawnFacing;

    public EnemyCustomAnim(SkeletonResources skeletonResources, EntityMapInfo entityMapInfo) {
        super(523, entityMapInfo);
        // Must run before readAttributes, because every readConfigString call reads
        // config.configValues as its fallback.
        loadConstantsFromConfig();
        createSkeleton(skeletonResources);
        readAttributes();

        // Skeleton data is searched by name, so the after-die hash is turned back into its string
        // first.
        hasExplosiveObject = animation.skeleton.skeleton.getData().findAnimation(PlatformService.getStringForHash(Constants.EXPLOSIVE_OBJECT.afterDie)) != null;

        if (hurtEnemyAndPlayer) collision.setLayerName("environmentalDamage");
        else collision.setLayerName("enemyLayer");

        // Pose the skeleton and refresh collision bounds now, so they are valid before the first
        // update.
        initSkeletonScale();
        animation.update();
        collision.update();

        String hideCondition = entityMapInfo.attributes.get("hideCondition");
        if (hideCondition != null) hideConditions = Utility.splitString(hideCondition, "\\|");
        // Example: a map x scale of -1 gives spawnFacing 1 and facingDirection -1.
        spawnFacing = -Utility.signOf(entityMapInfo.scale[0]);

        targetVelocity = new Point();
        // Holds a copy of the velocity that readAttributes read from the config.
        targetVelocity.copyFrom(velocity);

        if (entityMapInfo.attributes.containsKey("mixing")) applyMixing(entityMapInfo.attributes.get("mixing"));
        // Runs after readAttributes and the skeleton setup, so the common initialisation sees the
        // final HP, speed and flags.
        initialiseCommonVariablesAfterCreationOFEnemy(config);

        initialised = true;

        // The map scale is stored as an absolute value by initSkeletonScale. Its sign survives
        // only here and becomes the skeleton's flipX in syncSkeletonTransform.
        facingDirection = Utility.signOf(entityMapInfo.scale[0]);

        applyRotation = false;

        blinkAndTint = new BlinkAndTint(this, 0.1f, 0.0f).withColor(Color.MAROON);


    }

    public static void loadConstantsFromConfig() {
        // Later calls return here, so the CSV file is parsed once for all instances.
        if (config != null) return;
        config = new ConfigurationAttributes("Configs/GameObjects/enemies/EnemyCustomAnim.csv");
    }

    private void setAnimFromConfig(String s) {
        Debug.logWarning("animToSet: " + s);
        // Expects "name*N": "walk*2" plays the hash of "walk" with true and 2 as arguments. A
        // value without '*' fails when the second part is read.
        String[] s2 = s.split("\\*");
        animation.play(PlatformService.computeStringHash(s2[0]), true, Integer.parseInt(s2[1]));
    }

    /**
     * Pushes the entity's scale and facing into the root bone and re-poses the skeleton. Collision
     * may be null after an explosive death, so it is only updated when present.
     */
    private void syncSkeletonTransform() {
        animation.skeleton.skeleton.getRootBone().setScaleX(getScaleX());
        animation.skeleton.skeleton.getRootBone().setScaleY(getScaleY());
        animation.skeleton.skeleton.setFlipX(facingDirection == -1);
        animation.update();
        if (collision != null) collision.update();
    }

    public final void setAllMixTimes(String s) {
        float mixTime = Float.parseFloat(s);
        Array<Animation> animations = animation.skeleton.skeleton.getData().getAnimations();
        // Sets a mix for every ordered pair of animations, self-pairs included. Four animations
        // give 16 setMixAnimations calls.
        for (int k = 0; k < animations.size; k++) {
            Animation first = animations.get(k);
            for (int j = 0; j < animations.size; j++) {
                Animation second = animations.get(j);
                animation.skeleton.setMixAnimations(first, second, mixTime);
            }
        }
    }

    /**
     * The id is the hash of the completed animation. The chain lookup runs first, so a nextAnim
     * entry on the death animation also plays before the death handling below.
     */
    @Override
    public void enemyAnimationComplete(int id) {
        int index = findNextAnimIndex(id);
        if (index != -1) setAnimFromConfig(nextAnimNames[index]);

        if (id == dieAnimationIndex) {
            if (hasExplosiveObject) {
                // Dropping collision stops hit tests while the after-die animation plays. Later
                // updates check for null.
                collision = null;
                animation.play(Constants.EXPLOSIVE_OBJECT.afterDie, false, -1);
            } else {
                // Without an explosive animation, death ends here by detaching from the parent and
                // flagging removal.
                breakFromParent();
                setRemove(true);
            }
        }
    }

    /**
     * Event ids 22/23 switch the acid body on and off, and 25/26 switch jump-over ignoring. Id 55
     * forwards event 618 to the player, but only when playerDanceOnDie is set.
     */
    @Override
    public void enemyAnimationEvent(int id, float time, String s) {
        if (id == 22) isAcidBody = true;
        else if (id == 23) isAcidBody = false;

        if (id == 25) setIgnoreJumpOver(true);
        else if (id == 26) setIgnoreJumpOver(false);

        if (id == 55) {
            if (playerDanceOnDie) ViewGamePlay.player.onExternalEvent(618, this);
        }
    }

    public final void checkHpSwitches() {
        // The keys are copied into an array first, so removing entries inside the loop does not
        // disturb the iteration.
        Object[] keySet = hpSwitches.keys();

        for (int i = 0; i < keySet.length; i++) {
            // Thresholds are strict and must be integer strings. With key "50", an HP of 40
            // activates the switch, but an HP of exactly 50 does not. Each switch is removed after
            // it fires, so it fires once.
            if (currentHP < Integer.parseInt(String.valueOf(keySet[i]))) {
                ((Switch_v2) hpSwitches.get(((String) keySet[i]))).activate();
                hpSwitches.remove((String) keySet[i]);
            }
        }
    }

    /**
     * Format is "trigger,next|trigger,next". Example: "attack,idle*1" stores the hash of "attack"
     * and the name "idle*1", which setAnimFromConfig later splits. A null input leaves both arrays
     * null.
     */
    public final void parseNextAnims(String from) {
        if (from == null) return;

        String[] split = from.split("\\|");
        nextAnimIds = new int[split.length];
        nextAnimNames = new String[split.length];

        for (int i = 0; i < split.length; i++) {
            String[] split2 = split[i].split(",");
            nextAnimIds[i] = PlatformService.computeStringHash(split2[0]);
            nextAnimNames[i] = split2[1];
        }
    }

    /**
     * Gathers bones whose getData().getName() contains "targetBone"; with none, the aim arrays stay null.
     * rotateTargetBoneLerp is either one number for all bones or "bone-speed,bone-speed" pairs. A
     * bare number stops parsing and wins over any pairs. In the pair form, every aim bone needs an
     * entry, or the unboxing below fails.
     */
    public void initAimBones() {
        // Bones are collected in skeleton order, and that order fixes each aim bone's index in all
        // the aim arrays.
        int i;
        ArrayList<Bone> bones = new ArrayList<Bone>();
        Iterator<Bone> it = animation.skeleton.skeleton.getBones().iterator();
        while (it.hasNext()) {
            Bone bone = it.next();
            if (bone.getData().getName().contains("targetBone")) bones.add(bone);
        }
        if (bones.size() < 1) return;

        String rotateTargetBoneLerp = readConfigString("rotateTargetBoneLerp");
        DictionaryKeyValue<String, Float> boneLerps = new DictionaryKeyValue<>();
        String[] split = rotateTargetBoneLerp.split(",");
        // -999 marks that no single speed was given, so the per-bone map is used instead. Example:
        // "targetBone1-0.2,targetBone2-0.3" fills the map, while "0.1" gives every bone 0.1.
        float lerpValue = -999;
        for (i = 0; i < split.length; i++) {
            String[] split2 = split[i].split("-");
            if (split2.length == 1) {
                lerpValue = Float.parseFloat(split2[0]);
                break;
            }
            boneLerps.put(split2[0], Float.parseFloat(split2[1]));
        }

        String rotateTargetBoneLimits = readConfigString("rotateTargetBoneLimits");
        if (rotateTargetBoneLimits != null) {
            // Format is "min,max". Without the setting, both limits go back to the -999 sentinel.
            String[] split3 = rotateTargetBoneLimits.split(",");
            aimLimitMin = Float.parseFloat(split3[0]);
            aimLimitMax = Float.parseFloat(split3[1]);
        } else aimLimitMin = aimLimitMax = -999;

        aimBones = new Bone[bones.size()];
        aimCurrentAngles = new float[aimBones.length];
        aimTargetAngles = new float[aimBones.length];
        aimLerpSpeeds = new float[aimBones.length];
        aimRestAngles = new float[aimBones.length];

        for (i = 0; i < aimBones.length; i++) {
            aimBones[i] = bones.get(i);
            if (lerpValue == -999) aimLerpSpeeds[i] = boneLerps.get(aimBones[i].getData().getName());
            else aimLerpSpeeds[i] = lerpValue;
            // The rest angle is taken from the pose at call time. A world rotation of 30 gives
            // normalizeAngle(150).
            aimRestAngles[i] = Utility.normalizeAngle(180 - aimBones[i].getWorldRotationX());
        }

    }

    public final int findNextAnimIndex(int id) {
        // The null check lets enemies without "nextAnim" return -1. The first matching entry wins.
        for (int i = 0; nextAnimIds != null && i < nextAnimIds.length; i++) {
            if (nextAnimIds[i] == id) return i;
        }
        return -1;
    }

    public final void initSkeletonScale() {
        // Only the magnitude is stored in the scale. Direction is kept in facingDirection and
        // applied as flipX.
        setScale(Math.abs(entityMapInfo.scale[0]), Math.abs(entityMapInfo.scale[1]));
        playDefaultAnim(skeletonResources, entityMapInfo);
        Array<Slot> slots = animation.skeleton.skeleton.getSlots();
        for (int i = 0; i < slots.size; i++) {
            // Stops at the first slot with additive blending, since one is enough to mark the
            // whole animation additive.
            if (slots.get(i).getData().getBlendMode() == BlendMode.additive) {
                isAdditiveAnim = true;
                break;
            }
        }
    }

    /**
     * Returns true when there is no AABB collision or no "boundingbox2" slot. Otherwise it returns
     * true only while that slot currently has an attachment.
     */
    public boolean isBoundingBoxClear() {
        CollisionSpineAABB spineAABB = collision.spineAABB;
        if (spineAABB != null) {
            int index = animation.skeleton.skeleton.getSlots().indexOf(animation.skeleton.skeleton.findSlot("boundingbox2"), true);
            if (index != -1) {
                return animation.skeleton.skeleton.getSlots().get(index).getAttachment() != null;
            }
        }
        return true;
    }

    public void createSkeleton(SkeletonResources skeletonResources) {
        this.skeletonResources = skeletonResources;

        try {
            // If building the skeleton throws, the stack trace is printed and construction carries
            // on to the collision line.
            animation = new SkeletonAnimation(this, new SpineSkeleton(this, skeletonResources));
            animation.skeleton.resourceName = skeletonResources.path;
        } catch (Exception e) {
            e.printStackTrace();
        }

        collision = new CollisionSpine(animation.skeleton.skeleton);
    }

    /**
     * Moves first, then reflects off a margin of 5% of the camera size inside each edge. Example:
     * left 0, right 1000 and width 1000 put the margin at 50, so x = 960 is clamped to 950 and the
     * x velocity is negated. The clamp stops the enemy from staying outside the margin and
     * flipping every frame.
     */
    public final void bounceInCamera() {
        updatePositionWithVelocity();

        if (position.posX > CameraController.getRight() - CameraController.getWidth() * 0.05) {
            velocity.posX = -velocity.posX;
            position.posX = CameraController.getRight() - CameraController.getWidth() * 0.05f;
        } else if (position.posX < CameraController.getLeft() + CameraController.getWidth() * 0.05) {
            velocity.posX = -velocity.posX;
            position.posX = CameraController.getLeft() + CameraController.getWidth() * 0.05f;
        }

        // Bottom is the larger y here, so y grows downward: past bottom minus the margin reflects
        // upward, and below the top edge plus the margin reflects downward.
        if (position.posY > CameraController.getBottom() - CameraController.getHeight() * 0.05) {
            velocity.posY = -velocity.posY;
            position.posY = CameraController.getBottom() - CameraController.getHeight() * 0.05f;
        } else if (position.posY < CameraController.getTopEdge() + CameraController.getHeight() * 0.05) {
            velocity.posY = -velocity.posY;
            position.posY = CameraController.getTopEdge() + CameraController.getHeight() * 0.05f;
        }
    }

    public final void handleDeath() {
        // Outside the map bounds, the enemy is removed at once, with no death animation.
        if (!Utility.entityOverlapsRect(this, PolygonMap.getInstance().mapBounds)) {
            setRemove(true);
            return;
        }

        if (dieAnimationIndex != -1) {
            if (resetRotationOnDie) rotation = 0;
            // Final removal waits for enemyAnimationComplete to see this animation finish.
            animation.play(dieAnimationIndex, false, 1);
            if (childrenList != null && removeBulletSpawnerOnDie) {
                com.taltavik.platform.Iterator it = childrenList.iterator();
                while (it.moveNext()) {
                    Entity child = (Entity) it.getCurrent();
                    // Only children with ID 522 are treated as bullet spawners; they are stopped
                    // and flagged for removal along with this enemy.
                    if (child.ID == 522) {
                        BulletSpawner bulletSpawner = (BulletSpawner) child;
                        bulletSpawner.deactivateSpawner(false);
                        bulletSpawner.setRemove(true);
                    }
                }
            }
        } else {
            setRemove(true);
        }
    }

    @Override
    public void onCollisionEnemy(GameObject gameObject) {
        // The switch is cleared after activation, so a touch from an object with ID 11 triggers it
        // only once.
        if (gameObject.ID == 11 && switchToActivateOnPlayerCollision != null) {
            switchToActivateOnPlayerCollision.activate();
            switchToActivateOnPlayerCollision = null;
        }
    }

    /**
     * Switch names can only be resolved once every map object exists. A missing name shows an
     * error and is skipped, so that threshold never fires.
     */
    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        Object[] keys = hpSwitchNames.keys();
        for (int i = 0; i < keys.length; i++) {
            if (PolygonMap.namedEntities.get(((String) hpSwitchNames.get((String) keys[i]))) == null)
                GameError.showError("Switch " + keys[i] + "does not exits for custom enemy");
            else
                hpSwitches.put((String) keys[i], (Switch_v2) PolygonMap.namedEntities.get(((String) hpSwitchNames.get((String) keys[i]))));

        }
    }

    /**
     * Event 617 deals 30 and event 615 deals 15, both through tintAndDamage. Every other event
     * goes to the superclass.
     */
    @Override
    public void onExternalEvent(int eventId, Entity other) {
        switch (eventId) {
            case 617 -> {
                tintAndDamage(30);
                break;
            }
            case 615 -> {
                tintAndDamage(15);
                break;
            }
            default -> {
                super.onExternalEvent(eventId, other);
                break;
            }
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 s, String type, float value) {
        // This is a separate check from the chain below. Only 1 or -1 is accepted, and any other
        // value leaves the facing unchanged.
        if (type.equals("facingDirection")) {
            if (value == 1 || value == -1) facingDirection = (int) value;
        }
        if (type.equals("isAcidBody")) {
            isAcidBody = value == 1;
        } else if (type.equalsIgnoreCase("visible")) {
            hide = value != 1;
        } else if (type.equalsIgnoreCase("speed")) {
            movementSpeed = value;
        } else if (type.equalsIgnoreCase("isImmune")) {
            isImmune = value == 1;
        } else if (type.equalsIgnoreCase("takeDamage")) {
            takeDamage(this, value);
        } else if (type.equalsIgnoreCase("explode")) {
            // The explosion is spawned only for environmental hazards that still have collision,
            // sized to the collision shape and carrying explosiveDamage.
            if (hurtEnemyAndPlayer && collision != null) {
                ExplosionFrame f = new ExplosionFrame();
                f.spawnXY(position, collision.getShapeWidth(), collision.getShapeHeight(), "enemyExplosion", explosiveDamage, -1, getScaleX(), 1, 3);
            }
            // Self-inflicted damage is neither a bullet nor a Player hit, so no DDA multiplier
            // applies and the hurt animation plays. Immunity still blocks it.
            takeDamage(this, 999);
        }
    }

    public final void applyMixing(String mix) {
        // Format is "from,to,time|...". An "all,time" entry sets every pair and returns, so
        // entries after it are skipped. Any other shape shows an error and parsing continues.
        String[] split = mix.split("\\|");
        for (int i = 0; i < split.length; i++) {
            String[] split2 = split[i].split(",");
            if (split2.length == 3) animation.skeleton.setMix(split2[0], split2[1], Float.parseFloat(split2[2]));
            else if (split2.length == 2 && split2[0].equals("all")) {
                setAllMixTimes(split2[1]);
                return;
            }
            else GameError.showError("Error in Mixing: " + name);
        }

    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Hidden enemies skip all drawing, including the debug bounds and the path.
        if (hide) return;
        EnemyUtils.paint(this, polygonSpriteBatch, point);
        drawBounds(polygonSpriteBatch, point);
        if (pathWay != null) pathWay.drawDebug(polygonSpriteBatch, point);
    }

    public final void playDefaultAnim(SkeletonResources skeletonResources, EntityMapInfo entityMapInfo) {
        String defaultAnimName = entityMapInfo.attributes.getOrDefault("animToSet", "default");
        // An unknown name throws IllegalArgumentException, so the code falls back to "default". If
        // that fails too, nothing is played.
        try {
            animation.play(PlatformService.computeStringHash(defaultAnimName), false, -1);
        } catch (IllegalArgumentException exp) {
            try {
                animation.play(PlatformService.computeStringHash("default"), false, -1);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    @Override
    public void readAttributes() {
        DictionaryKeyValue attributes = entityMapInfo.attributes;
        hpSwitchNames = new DictionaryKeyValue<>();
        hpSwitches = new DictionaryKeyValue<>();

        float readMaxHP;
        // A map "HP" attribute overrides config.hp, and the enemy starts at full health.
        if (attributes.containsKey("HP")) readMaxHP = Float.parseFloat((String) attributes.get("HP"));
        else readMaxHP = config.hp;
        maxHP = readMaxHP;
        currentHP = maxHP;

        damage = readConfigValue("acidicBodyDamage");
        // Any nonzero acidic body damage turns the acid body on.
        if (damage != 0) isAcidBody = true;

        if (attributes.containsKey("speed")) movementSpeed = Float.parseFloat((String) attributes.get("speed"));
        else movementSpeed = config.speed;

        // Float.parseFloat throws on null, so every enemy needs velocityX and velocityY in its
        // attributes or in the CSV.
        velocity.posX = Float.parseFloat(readConfigString("velocityX"));
        velocity.posY = Float.parseFloat(readConfigString("velocityY"));

        hasVelocity = velocity.posX != 0 || velocity.posY != 0;

        isImmune = Boolean.parseBoolean(readConfigString("isImmune"));

        rotateWithParentBone = !Boolean.parseBoolean(readConfigString("dontRotateWithParentBone"));

        // Either spelling of the key enables bullet ignoring.
        ignoreBullets = Boolean.parseBoolean(readConfigString("ignoreBullet")) || Boolean.parseBoolean(readConfigString("ignoreBullets"));
        ignoreEnemyBullet = Boolean.parseBoolean(readConfigString("ignoreEnemyBullet"));
        hurtEnemyAndPlayer = Boolean.parseBoolean(readConfigString("hurtEnemyAndPlayer"));

        explosiveDamage = Float.parseFloat(readConfigString("explosiveDamage"));
        targetPlayer = Boolean.parseBoolean(readConfigString("targetPlayer"));
        ignoreParentBoneScale = Boolean.parseBoolean(readConfigString("ignoreParentBoneScale"));
        removeBulletSpawnerOnDie = Boolean.parseBoolean(readConfigString("removeBulletSpawnerOnDie"));
        shakeOnHurt = Boolean.parseBoolean(readConfigString("shakeOnHurt"));
        shakeOnHurtBig = Boolean.parseBoolean(readConfigString("shakeOnHurtBig"));
        ignoreDamageFromParent = Boolean.parseBoolean(readConfigString("ignoreDamageFromParent"));
        resetRotationOnDie = Boolean.parseBoolean(readConfigString("resetRotationOnDie"));
        vfxBoundsMultiplier = Float.parseFloat(readConfigString("vfxBoundsMultiplier"));
        moveInScreen = Boolean.parseBoolean(readConfigString("moveInScreen"));

        dieAnimationIndex = -1;
        shellDamage = Float.parseFloat(readConfigString("shellDamage"));

        String dieAnimationName = readConfigString("dieAnimation");
        // "-1" keeps dieAnimationIndex at -1, meaning death removes the enemy without an
        // animation.
        if (!dieAnimationName.equals("-1")) dieAnimationIndex = PlatformService.computeStringHash(dieAnimationName);

        hide = !Boolean.parseBoolean(readConfigString("visible"));

        dieVFX = VFXData.getVFXData(readConfigString("dieVFXType"));

        parseNextAnims(entityMapInfo.attributes.get("nextAnim"));

        rewardsToSpawn = new DictionaryKeyValue<>();

        // "---" means no rewards. Example: "coin-3,gem-1" stores coin→3 and gem→1.
        String rewardsString = entityMapInfo.attributes.getOrDefault("rewardsToSpawn", "---");
        if (!rewardsString.equals("---")) {
            String[] split = rewardsString.split(",");
            for (int i = 0; i < split.length; i++) {
                String[] split2 = split[i].split("-");
                rewardsToSpawn.put(split2[0], Integer.valueOf(split2[1]));
            }
        }

        // Only entities with their own "enemyToTint" attribute get a name, so the config fallback
        // is never used here.
        if (entityMapInfo.attributes.containsKey("enemyToTint"))
            enemyToTintName = readConfigString("enemyToTint");

        // This local string shadows the field. Example: "50-doorA;20-doorB" records names only,
        // and the field is filled in onCreatedAllObjects.
        String hpSwitches = readConfigString("hpSwitches");
        if (hpSwitches != null) {
            String[] entries = hpSwitches.split(";");
            for (int i = 0; i < entries.length; i++) {
                String[] pair = entries[i].split("-");
                hpSwitchNames.put(pair[0], pair[1]);
            }
        }

        // Always starts out ignoring jump-over. Animation event 26 or a subclass call can clear
        // it.
        setIgnoreJumpOver(true);

    }

    public final String readConfigString(String s) {
        // The map attribute wins. Otherwise the CSV value is used, or null when neither has the
        // key.
        return entityMapInfo.attributes.getOrDefault(s, (String) config.configValues.get(s));
    }

    public final float readConfigValue(String s) {
        return Float.parseFloat(entityMapInfo.attributes.getOrDefault(s, (String) config.configValues.get(s)));
    }

    /**
     * Bones flip their step direction when the skeleton's getFlipX() flag is set. The step is normalised
     * before it is added to the bone, so a move across the 0/360 seam goes the short way round
     * instead of a near-full turn.
     */
    @Override
    public void rotateAimBone(int angle) {
        // initAimBones never sets this flag, so aiming stays off until other code sets it.
        if (!hasAimBones) return;
        int direction;
        for (int i = 0; i < aimBones.length; i++) {
            Bone bone = aimBones[i];
            if (animation.skeleton.skeleton.getFlipX()) direction = -1;
            else direction = 1;

            // Angles inside (30, 90) snap to 30, angles inside (90, 150) snap to 150
            float targetAngle = angle;
            if (targetAngle < 90 && targetAngle > 30) {
                targetAngle = 30;
            } else if (targetAngle < 150 && targetAngle > 90) {
                targetAngle = 150;
            }
            aimTargetAngles[i] = targetAngle;
            // Recomputed from the bone on every call, so each call moves one lerp step toward the
            // target.
            aimCurrentAngles[i] = Utility.normalizeAngle(-bone.getWorldRotationX());

            float desiredAngleChange = Utility.lerpAngle(aimCurrentAngles[i], aimTargetAngles[i], aimLerpSpeeds[i] / 1.0f);
            float deltaAngle = Utility.normalizeAngle(desiredAngleChange - aimCurrentAngles[i]);

            // The step is added to the bone's local rotation, and flipX reverses its sign.
            bone.setRotation(bone.getRotation() + deltaAngle * direction);
        }
    }

    @Override
    public void resetEnemy() {

    }

    /**
     * Event ids 25/26 and readAttributes all go through this setter.
     */
    public void setIgnoreJumpOver(boolean b) {
        ignoreJumpOver = b;
    }

    @Override
    public void takeDamage(Entity entity, float damage) {
        // Bullets and entities with ID 1111 use the bullet-spawner multiplier, and Player hits use
        // the melee multiplier. Scaling happens before the filters, so immune hits still go
        // through it.
        if (entity.isBullet || entity.ID == 1111) damage *= DDA.getBulletSpawnerDmgMultiplier();
        else if (entity instanceof Player) {
            damage *= DDA.getMeleeDmgMultiplier();
        }
        if (isImmune) {
            // An immune enemy sends event 602 back to a bullet and still checks HP switches,
            // without taking damage.
            if (entity.isBullet) entity.onExternalEvent(602, this);
            checkHpSwitches();
            return;
        }
        if (ignoreDamageFromParent && parent != null && entity.UID == parent.UID) {
            return;
        }
        // Bullet type 2 is dropped when ignoreEnemyBullet is set, and type 1 when ignoreBullets is
        // set.
        if (entity.isBullet && entity.bullet != null && ignoreEnemyBullet && entity.bullet.type == 2)
            return;
        if (entity.isBullet && entity.bullet != null && ignoreBullets && entity.bullet.type == 1)
            return;

        super.takeDamage(entity, damage);
        try {
            // Non-bullet hits play "hurt" once, while bullet hits only blink. A missing "hurt"
            // animation is caught and reported on screen.
            if (!entity.isBullet)
                animation.play(PlatformService.computeStringHash("hurt"), false, 1);
            else
                blinkAndTint.startBlink();

        } catch (Exception e) {
            DebugScreenDisplay.showMessage("Hurt Animation Missing", 5000);
        }

        // HP at or below zero starts death. This is skipped during construction, before
        // initialised is set.
        if (currentHP <= 0 && initialised) {
            handleDeath();
        }

        checkHpSwitches();
    }

    public void tintAndDamage(float damage) {
        // Example: 30 plus a bonus of 5, with a profile multiplier of 2, passes 70. takeDamage
        // then applies the melee multiplier when the player is a Player, and plays "hurt" because
        // the player is not a bullet.
        damage += Player.bonusDamage;

        blinkAndTint.startBlink();

        takeDamage(ViewGamePlay.getPlayer(), damage * PlayerProfile.damageMultiplier);
    }

    @Override
    public void updateAfterCinematicTimeLineUpdate() {
        super.updateAfterCinematicTimeLineUpdate();

        // Reapplies scale and flip after the cinematic timeline moves the entity, without
        // re-posing the animation the way syncSkeletonTransform does.
        animation.skeleton.skeleton.getRootBone().setScaleX(getScaleX());
        animation.skeleton.skeleton.getRootBone().setScaleY(getScaleY());
        animation.skeleton.skeleton.setFlipX(facingDirection == -1);

        if(collision != null)
            collision.update();
    }

    @Override
    public void updateEnemy() {
        if (pathWay != null) followPath();

        // A parent bone overrides the path position. Rotation follows it, with a flipped skeleton
        // using world rotation minus 180 and an unflipped one using the negated world rotation.
        if (parentBone != null) {
            position.posX = parentBone.getWorldX();
            position.posY = parentBone.getWorldY();

            if (rotateWithParentBone) rotation = parentBone.getSkeleton().getFlipX() ? parentBone.getWorldRotationX() - 180 : -parentBone.getWorldRotationX();

            if (!ignoreParentBoneScale) setScale(parentBone.getWorldScaleX(), parentBone.getWorldScaleY());

        } else {
            // Without a parent bone, bouncing inside the camera takes priority over plain velocity
            // movement.
            if (moveInScreen) bounceInCamera();
            else if (hasVelocity) updatePositionWithVelocity();
        }

        if (targetPlayer) {

            float finalAngle = EnemyUtils.getBoneAngleToPlayer(this, rootBone);
            rotation = finalAngle;
            // A left-facing enemy is flipped, so 180 is added to keep the aim pointing at the
            // player.
            if(facingDirection == -1){
                rotation = finalAngle + 180;
            }



        }


        // Runs after all of this frame's position, rotation and scale changes, so the skeleton and
        // collision match them.
        syncSkeletonTransform();

        // Recomputed every frame, so switch changes to isImmune or ignoreBullets take effect on
        // the next update.
        targetable = !isImmune && !ignoreBullets;

        blinkAndTint.update();
    }

    @Override
    public void updatePositionWithVelocity() {
        // Velocity is in units per second. Example: 100 × 0.016 moves 1.6 units.
        position.posX += velocity.posX * deltaTime;
        position.posY += velocity.posY * deltaTime;
    }

    @Override
    public void onSwitchEvent(Switch_v2 s, String type, String value) {
        // String form of switch events. "defaultAnim" only rewrites the attribute that
        // playDefaultAnim reads. "explode" here does not spawn an explosion frame.
        if (type.equalsIgnoreCase("isAcidBody"))
            isAcidBody = Boolean.parseBoolean(value);
        else if (type.equalsIgnoreCase("visible")) hide = !value.equalsIgnoreCase("true");
        else if (type.equalsIgnoreCase("defaultAnim")) entityMapInfo.attributes.put("animToSet", value);
        else if (type.equals("animToSet")){
            // Switches cannot interrupt a death animation in progress. Unlike the other types,
            // "animToSet" is matched case-sensitively.
            if(animation.currentIndex == dieAnimationIndex) return;
            setAnimFromConfig(value);
        }
        else if (type.equalsIgnoreCase("isImmune")) isImmune = Boolean.parseBoolean(value);
        else if (type.equalsIgnoreCase("ignoreBullets")) ignoreBullets = Boolean.parseBoolean(value);
        else if (type.equalsIgnoreCase("explode")) takeDamage(this, 999);
    }

    /**
     * This enemy defines no state-machine conditions, so every lookup returns null.
     */
    @Override
    public TransitionCondition getConditionEnemy(String name) {
        return null;
    }

    /**
     * No named states exist here either, so every state lookup returns null.
     */
    @Override
    public State getState(String name) {
        return null;
    }
}
