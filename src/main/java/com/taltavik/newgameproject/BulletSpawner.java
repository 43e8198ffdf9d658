/*
 * Spawns bullets or fruit bombs on a timer, with each setting read from the entity's map
 * attributes and falling back to a shared CSV default. The constructor loads the CSVs, sets
 * bounds, reads every setting and builds one BulletData; shoot() refills that same object and
 * passes it to CustomBullet or FruitBomb on each shot. Each update first places the spawner:
 * relative to the camera, along a path, or pinned to a parent bone. It then runs three timers: an
 * activation delay that starts the firing timer, the firing timer that emits volleys, and a
 * looping timer that restarts finished firing cycles. Switch and cinematic events turn the spawner
 * on and off, change intervals or targeting, and destroy the bullets in play.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.VFXData;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.beatemup.EnemyJA4;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.enemyBullets.CustomBullet;
import com.taltavik.newgameproject.bullets.enemyBullets.FruitBomb;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class BulletSpawner extends GameObject implements CameraEventListerner
{
    /**
     * timer fires volleys, activationDelayTimer holds off the first volley after activation, and
     * nonSimultaneousLoopingTimer restarts a cycle once the other two are idle.
     */
    public Timer timer, nonSimultaneousLoopingTimer, activationDelayTimer;
    /**
     * Degrees added to the negated parent-bone rotation when the spawner takes its rotation from a
     * bone.
     */
    private int rotationBoneOffset;

    private boolean targetPlayer = false;

    /**
     * Shared default settings for every spawner, loaded once by loadConstantsFromConfig and read
     * whenever an entity attribute is absent.
     */
    public static ConfigurationAttributes ConfigurationAttributes;
    /**
     * Maps an animation name to an impact VFX name, which overrides the spawner's impactVFX
     * setting for bullets using that animation.
     */
    public static ConfigurationAttributes bulletImpactsCSV;
    /**
     * A single instance reused for every shot; shoot() overwrites its per-shot fields before each
     * bullet is generated.
     */
    public BulletData bulletData;
    private static final String FOLLOW_CAMERA = "followCamera";
    private boolean destroyAllBullets;
    private boolean useWorldRotation;
    private int simultaneousBullets;
    private float xDragStepAfterPeak;
    private VFXData impactVFXData;

    private boolean inheritRotation;
    private boolean forwardParentBoneToBullet;
    /**
     * -1 when the map scale is negative on either axis, which swaps the left and right bounds in
     * initialize.
     */
    private int spawnDirection = 1;
    public float removeTime, blinkTime;
    public int width, height;
    /**
     * -1 means unlimited; otherwise shots are counted and firing stops once the count reaches this
     * value.
     */
    private int maxNoOfBullets;
    private boolean removeOnFinish;
    private int  animationHash;

    private MultiValueList bulletSpeedList, bulletSpeedListX, bulletSpeedListY, angleList;
    /**
     * The most recently constructed spawner, used only by loadConstantsFromConfig(true) to re-read
     * its settings.
     */
    private static BulletSpawner instance;
    /**
     * Counts shots only when maxNoOfBullets is not -1; reset by activateSpawner and when the
     * looping timer restarts a cycle.
     */
    private int noOfBulletsSpawned;

    public boolean jumpOver;
    public boolean isFriendlyBullet;
    public boolean canPlayerPickUp;
    /**
     * Disposes both shared CSV configs and clears them, so the next constructor call loads them
     * again.
     */
    public static void _deallocateStatic() {
        if (ConfigurationAttributes != null) {
            ConfigurationAttributes.dispose();
        }
        ConfigurationAttributes = null;
        if (bulletImpactsCSV != null) {
            bulletImpactsCSV.dispose();
        }
        bulletImpactsCSV = null;
    }

    /**
     * Spaces angles evenly using integer division, starting at one step rather than zero: 4
     * bullets give 90, 180, 270, 360, and 7 give steps of 51, ending at 357. A count of zero
     * throws ArithmeticException.
     */
    private MultiValueList createOmniDirectionMultiList(int noOfBullets) {
        MultiValueList angles = new MultiValueList();
        int windowAngle = 360 / noOfBullets;
        int angle = windowAngle;
        for(int i = 0 ; i < noOfBullets; i++) {
            angles.add(new SingleFloat(angle));
            angle += windowAngle;
        }
        return angles;
    }

    public static void _initStatic() {
        ConfigurationAttributes = null;
        bulletImpactsCSV = null;
    }

    /**
     * Reuses the bulletsInScreen list: it is cleared, filled by PolygonMap with the bullets it
     * collects, and each one is sent the destroy event.
     */
    private void destroyAllBulletsCreated()
    {
        bulletsInScreen.clear();
        PolygonMap.getInstance().collectNearbyBullets(bulletsInScreen);

        for (int i =0; i < bulletsInScreen.size(); i++)
        {
            Entity entity = bulletsInScreen.get(i);
            entity.onExternalEvent(611,this); // DESTROY_ALL_BULLETS
        }
    }
    /**
     * The order matters: the CSV defaults must be loaded before readAttributes looks up keys, and
     * initialize must set left/right/top/bottom before readAttributes derives width and height
     * from them.
     */
    public BulletSpawner(EntityMapInfo entityMapInfo)
    {
        super(522, entityMapInfo);

        loadConstantsFromConfig(false);
        initialize(entityMapInfo);
        readAttributes(entityMapInfo.attributes);
        instance = this;
    }

    private void drawAngleLine(PolygonSpriteBatch spriteBatch, Point cameraPoint)
    {

        float x1 = this.position.posX;
        float y1 = this.position.posY;
        float x2 = x1 + 100;
        float y2 = y1;

        float endX = Utility.rotateX(x1, y1, x2, y2, rotation );
        float endY = Utility.rotateY(x1, y1, x2, y2, rotation );

        Bitmap.drawLineOffset(spriteBatch, x1, y1,endX, endY, cameraPoint, 2, 255, 0,255,255);
    }

    /**
     * The pathway returns the movement direction, which is stored as velocity and then multiplied
     * by speed and frame time to advance the position.
     */
    private void followPath()
    {
        Point p = pathWay.moveAlongPath(this.position, this.velocity, this.movementSpeed, this.pathType);
        this.velocity = p;
        this.position.posX += (this.movementSpeed * this.velocity.posX) * this.deltaTime;
        this.position.posY += (this.movementSpeed * this.velocity.posY) * this.deltaTime;
    }

    /**
     * Camera size and spawner offset from the camera centre, captured once by setInitialValues
     * while followCamera is set; zero means not yet captured.
     */
    private float camOriginalWd;
    private float camOriginalHt;
    private float originalDistanceX;
    private float originalDistanceY;
    private boolean followCamera;
    private boolean playExplosionImpact;
    private boolean destroyOnTerrain;
    private boolean ignoreCollisions;
    private boolean showMarker;
    /**
     * bounds[0] and bounds[2] are x offsets and bounds[1] and bounds[3] are y offsets from the
     * position. With a mirrored spawner the two x offsets trade places.
     */
    private void initialize(EntityMapInfo entityMapInfo)
    {
        if (entityMapInfo.scale[0] < 0 || entityMapInfo.scale[1] < 0 )
        {
            spawnDirection = -1;
        }

        if (spawnDirection == -1)
        {
            this.left = this.position.posX + entityMapInfo.bounds[2];
            this.right = this.position.posX + entityMapInfo.bounds[0];
        }
        else
        {
            this.left = this.position.posX + entityMapInfo.bounds[0];
            this.right = this.position.posX + entityMapInfo.bounds[2];
        }
        this.bottom = this.position.posY + entityMapInfo.bounds[3];
        this.top = this.position.posY + entityMapInfo.bounds[1];
    }
    public void initialize()
    {
    }
    /**
     * The bullet pool is initialised on every call, but the CSVs are loaded only the first time
     * unless forceLoad is set. forceLoad re-reads the settings of the last constructed spawner, so
     * at least one spawner must exist when it is used.
     */
    public static void loadConstantsFromConfig(boolean forceLoad)
    {
        GameObject.initPool(CustomBullet.class, 20);
        if(ConfigurationAttributes != null && !forceLoad)
            return;
        ConfigurationAttributes = new ConfigurationAttributes("Configs/GameObjects/BulletSpawner.csv");
        bulletImpactsCSV = new ConfigurationAttributes("Configs/GameObjects/BulletSpawnerImpacts.csv");
        if(forceLoad)
        {
            instance.initialize(instance.entityMapInfo);
            instance.readAttributes(instance.entityMapInfo.attributes);
        }
    }

    /**
     * Registering with the camera controller is what makes onTeleportEnded get called for
     * camera-following spawners.
     */
    private void readAttributes(DictionaryKeyValue<String, String> attributes)
    {
        followCamera = Boolean.parseBoolean(attributes.getOrDefault(FOLLOW_CAMERA, "false"));
        if(followCamera)
        {
            CameraController.addListener(this);
        }
        // The timers must be created here before activateSpawner runs below, since it restarts
        // activationDelayTimer.
        activationDelayTimer = new Timer(readConfigValue("activationDelayTimer"));
        nonSimultaneousLoopingTimer = new Timer(readConfigValue("activationTimer"));
        timer = new Timer(readConfigValue("spawnInterval"));
        // Speed is read only from the map attributes, defaulting to 2, and never from the CSV.
        movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "2"));
        maxNoOfBullets = Integer.parseInt(readConfigString("maxNoOfBullets"));
        removeOnFinish = Boolean.parseBoolean(readConfigString("removeOnFinish"));
        // The CSV stores the negated form, so a value of false means the spawner does rotate with
        // its parent.
        inheritRotation = !Boolean.parseBoolean(readConfigString("dontRotateWithParent"));
        targetPlayer = Boolean.parseBoolean(readConfigString("targetPlayer"));
        inheritRotationFromParentBone = !Boolean.parseBoolean(readConfigString("dontRotateWithParentBone"));
        forwardParentBoneToBullet = Boolean.parseBoolean(readConfigString("forwardParentBoneToBullet"));
        destroyAllBullets = Boolean.parseBoolean(readConfigString("destroyBulletsOnDie"));
        useWorldRotation = Boolean.parseBoolean(readConfigString("useWorldRotation"));
        rotationBoneOffset = Integer.parseInt(readConfigString("rotationBoneOffset"));
        simultaneousBullets = Integer.parseInt(readConfigString("simultaneousBullets"));
        xDragStepAfterPeak = Float.parseFloat(readConfigString("xDragStepAfterPeak"));
        playExplosionImpact = Boolean.parseBoolean(readConfigString("playExplosionImpact"));
        ignoreCollisions = Boolean.parseBoolean(readConfigString("ignoreCollisions"));
        destroyOnTerrain = Boolean.parseBoolean(readConfigString("destroyOnTerrain"));
        jumpOver = Boolean.parseBoolean(readConfigString("jumpOver"));
        canPlayerPickUp = Boolean.parseBoolean(readConfigString("canPlayerPickUp"));

        blinkTime = Float.parseFloat(readConfigString("blinkTime"));
        removeTime = Float.parseFloat(readConfigString("removeTime"));
        isPlatform = Boolean.parseBoolean(readConfigString("isPlatform"));
        isFriendlyBullet = Boolean.parseBoolean(readConfigString("isFriendlyBullet"));
        showMarker = Boolean.parseBoolean(readConfigString("showMarker"));
        noOfBulletsSpawned = 0;

        // -1 marks "no shoot sound" and is checked in shoot before any sound is played.
        shootSoundID = -1;
        String soundPath = readConfigString("soundPath");
        if(soundPath != null)
        {
            int assetID = PlatformService.computeStringHash(soundPath);
            SoundManager.loadSoundWithInstances(assetID,-1);
            shootSoundID = assetID;
        }
        // Width and height come from the bounds set by initialize and are later used by
        // updateObjectBounds to build a box centred on the position.
        width = (int) (right - left);
        height = (int) (bottom - top);
        readAttributesBulletData();
        if(readConfigString("activate").equalsIgnoreCase("true"))
        {
            activateSpawner();
        }
        // Created last; destroyAllBulletsCreated depends on this list existing.
        bulletsInScreen = new ArrayList<>();
    }
    private ArrayList<Entity> bulletsInScreen;
    /**
     * Each value is captured only while it is still zero, so later camera changes are measured
     * against the first camera size and offset seen during update.
     */
    private void setInitialValues() {
        if (camOriginalHt == 0) {
            camOriginalHt = CameraController.getHeight();
            originalDistanceY = CameraController.getCenterY() - this.position.posY;
        }
        if (camOriginalWd == 0) {
            camOriginalWd = CameraController.getWidth();
            originalDistanceX = CameraController.getCenterX() - this.position.posX;
        }
    }
    @Override
    public void updateObjectBounds() {
        try
        {
            this.left = this.position.posX - (this.width / 2);
            this.right = this.position.posX + (this.width / 2);
            this.top = this.position.posY - (this.height / 2);
            this.bottom = this.position.posY + (this.height / 2);
        }
        catch (Exception e)
        {
            Debug.logWarning("ID ................ " + this.ID);
            e.printStackTrace();
        }
    }
    /**
     * Copies the settings that stay the same for every shot into the shared BulletData. The
     * initial direction is set from the spawner's rotation as (cos R, -sin R), and shoot()
     * recomputes it for each shot.
     */
    private void readAttributesBulletData() {
        bulletData = new BulletData();
        bulletData.speedMultiplier = removeTime;
        bulletData.isDestroyable = destroyOnTerrain;
        bulletData.isAdditive = isPlatform;
        bulletData.isRemovable = isFriendlyBullet;
        bulletData.spread = blinkTime;
        bulletData.isHoming = jumpOver;
        bulletData.isPiercing = canPlayerPickUp;
        bulletData.isImpactPlayed = Boolean.parseBoolean(readConfigString("isAdditiveAnim"));
        bulletData.value6 = this.getScaleX();
        bulletData.value7 = this.getScaleY();

        float R = this.rotation;
        float a = Utility.cosDeg(R);
        float b = -Utility.sinDeg(R);

        bulletData.value4 = a;
        bulletData.value5 = b;

        bulletData.owner = this;
        // Speed lists cycle through their entries on each shot; the X and Y lists are optional and
        // stay null when absent.
        bulletSpeedList = readMultiValue("bulletSpeedRange");

        if(readMultiValue("bulletSpeedRangeX") != null) {
            bulletSpeedListX = readMultiValue("bulletSpeedRangeX");
        }
        if(readMultiValue("bulletSpeedRangeY") != null) {
            bulletSpeedListY = readMultiValue("bulletSpeedRangeY");
        }
        if(entityMapInfo.attributes.containsKey("angleRange")) {
            angleList = readMultiValue("angleRange");
        }
        // Omnidirectional shooting replaces any angleRange with simultaneousBullets evenly spaced
        // angles, so one volley covers the full circle.
        if(entityMapInfo.attributes.getOrDefault("omnidirectionalShoot", "false").equals("true")) {
            angleList = createOmniDirectionMultiList(simultaneousBullets);
        }
        bulletData.delay = readConfigValue("lifeTime");
        bulletData.value14 = readConfigValue("bulletHP");
        bulletData.isExplosive = Boolean.parseBoolean(readConfigString("isChaser"));
        bulletData.hide = Boolean.parseBoolean(readConfigString("applyGravity"));
        bulletData.value12 = Float.parseFloat(readConfigString("gravity"));
        bulletData.value15 = Float.parseFloat(readConfigString("maxDownwardVelocity"));
        // A destroyable bullet gets a hitCount of 1 and any other bullet gets 2.
        bulletData.hitCount = Boolean.parseBoolean(readConfigString("isBulletDestroyable")) ? 1 : 2;
        bulletData.initialAngle = readConfigValue("chasingTimer");
        bulletData.isStatic = Boolean.parseBoolean(readConfigString("killBulletOnPlayerCollision"));
        bulletData.hasOwner = showMarker;
        String animationConfig = readConfigString("animation");
        animationHash = PlatformService.computeStringHash(animationConfig);

        String impactVFX = readConfigString("impactVFX");
        // The impacts CSV is keyed by animation name; when it has no entry, the spawner's own
        // impactVFX setting is used.
        String value = (String) bulletImpactsCSV.configValues.get(animationConfig);
        value = value != null ? value : impactVFX;
        impactVFXData = VFXData.getVFXData(value);

        bulletData.isTrackingTarget = Boolean.parseBoolean(readConfigString("flipYBasedOnDirection"));

        String camShakeIndexesConfig = readConfigString("impactCamShakeAnim");

        // Each comma-separated state name is hashed, so "a,b" becomes two hashes stored in
        // frameIndices.
        if(camShakeIndexesConfig != null)
        {
            String[] stateNames = camShakeIndexesConfig.split(",");
            int[] indexes = new int[stateNames.length];
            for(int i = 0; i < stateNames.length; i++)
            {
                indexes[i] = PlatformService.computeStringHash(stateNames[i]);
            }
            bulletData.frameIndices = indexes;
        }
        spawnFruitBomb = Boolean.parseBoolean(readConfigString("spawnFruitBomb"));
    }
    private boolean spawnFruitBomb;

    /**
     * An entity attribute takes precedence over the CSV default for the same key.
     */
    private String readConfigString(String key)
    {
        return entityMapInfo.attributes.getOrDefault(key, (String) ConfigurationAttributes.configValues.get(key));
    }
    /**
     * Splits on commas and then on hyphens and flattens the result, so "1-3,5" yields ["1", "3",
     * "5"].
     */
    private ArrayList<String> readConfigStringArray(String key)
    {
        String val = entityMapInfo.attributes.getOrDefault(key, (String) ConfigurationAttributes.configValues.get(key));
        ArrayList<String> stringArray = new ArrayList<>();
        String[] valueArray = val.split(",");
        for(int i = 0; i < valueArray.length; i++)
        {
            String[] rangeArray = valueArray[i].split("-");
            for(int j = 0; j < rangeArray.length; j++)
            {
                stringArray.add(rangeArray[j]);
            }
        }
        return stringArray;
    }
    /**
     * Throws NumberFormatException when the chosen text is not a number.
     */
    private float readConfigValue(String key)
    {
        return Float.parseFloat(entityMapInfo.attributes.getOrDefault(key, (String) ConfigurationAttributes.configValues.get(key)));
    }

    /**
     * Same flattening as readConfigStringArray, but each piece is parsed as a float: "1-3,5"
     * yields [1.0, 3.0, 5.0].
     */
    private ArrayList<Float> readConfigValueArray(String key)
    {
        String val = entityMapInfo.attributes.getOrDefault(key, (String) ConfigurationAttributes.configValues.get(key));
        ArrayList<Float> floatArray = new ArrayList<>();
        String[] valueArray = val.split(",");
        for(int i = 0; i < valueArray.length; i++)
        {
            String[] rangeArray = valueArray[i].split("-");
            for(int j = 0; j < rangeArray.length; j++)
            {
                floatArray.add(Float.parseFloat(rangeArray[j]));
            }
        }
        return floatArray;
    }
    /**
     * Returns null only when the key is missing from both sources. Entries are comma-separated:
     * "5" becomes a SingleFloat, "10-20" a RangeInt, and "1.5f-2f" (either end containing f) a
     * RangeFloat. Any entry with a hyphen is split as min-max, so values are written without a
     * sign.
     */
    private MultiValueList readMultiValue(String key) {
        MultiValueList multiValueList = new MultiValueList();
        String value = entityMapInfo.attributes.getOrDefault(key, (String) ConfigurationAttributes.configValues.get(key));
        if(value == null) {
            return null;
        }
        String[] splitted = value.split(",");
        for (int i = 0; i < splitted.length; i++) {
            String range = splitted[i];
            if(range.contains("-")) {
                String[] values = range.split("-");
                if(values[0].toLowerCase().contains("F".toLowerCase()) || values[1].toLowerCase().contains("F".toLowerCase())) {
                    multiValueList.add(new RangeFloat(values[0], values[1]));
                }else {
                    multiValueList.add(new RangeInt(values[0], values[1]));
                }
                continue;
            }
            multiValueList.add(new SingleFloat(range));
        }
        return multiValueList;
    }
    boolean blockDeallocation = false;
    /**
     * The flag stops re-entry while teardown is running, so a nested call that reaches this method
     * during super._deallocateClass returns at once.
     */
    public void _deallocateClass() {
        if(blockDeallocation) return;
        blockDeallocation = true;
        if (timer != null)
        {
            timer.unlock();
        }
        timer = null;
        if (spawnedObject != null)
        {
            spawnedObject._deallocateClass();
        }
        spawnedObject = null;
        if (r != null) r.clearDirty();
        r = null;
        super._deallocateClass();
        blockDeallocation = false;
    }

    public void deallocate() {

    }
    private Entity spawnedObject;
    private boolean inheritRotationFromParentBone;

    /**
     * Only restarts the delay; the firing timer is started when activationDelayTimer ticks in
     * update.
     */
    public void activateSpawner()
    {
        noOfBulletsSpawned = 0;
        activationDelayTimer.restart();
    }

    /**
     * Passing true restarts the looping timer so a new firing cycle can begin later; false stops
     * it, leaving the spawner idle until activated again.
     */
    public void deactivateSpawner(boolean restartTimer)
    {
        if(restartTimer){ nonSimultaneousLoopingTimer.restart(); }
        else{ nonSimultaneousLoopingTimer.stop(); }
        timer.stop();
    }

    private void spawnObject(int angle)
    {

    }

    private int shootSoundID;
    /**
     * The angle is chosen in rising priority: own rotation, then the EnemyJA4 parent's facing (0
     * or 180), then the next angleList entry, and finally the angle to the player when
     * targetPlayer is set. For example, an angle of 90 gives value4 = 0, value5 = -1 and value8 =
     * -90.
     */
    private void shoot() {
        bulletData.state = animationHash;
        bulletData.impactVFXData = impactVFXData;
        bulletData.value1 = this.position.posX;
        bulletData.value2 = this.position.posY;
        bulletData.value3 = this.drawOrder;
        bulletData.impactVFXBone = forwardParentBoneToBullet ? parentBone : null;
        bulletData.rotateWithBone = inheritRotationFromParentBone;

        float angle = this.rotation;
        if(angleList != null) {
            angle = angleList.nextValue();
        } else if(this.parent instanceof EnemyJA4) {
            EnemyJA4 parent = (EnemyJA4) this.parent;
            if(parent.facingDirection == 1) {
                angle = 0;
            } else {
                angle = 180;
            }
        }
        if(targetPlayer) {
            angle = EnemyUtils.angleToPlayer(this.position.posX, this.position.posY);
        }

        float a = Utility.cosDeg(angle);
        float b = -Utility.sinDeg(angle);

        bulletData.value4 = a;
        bulletData.value5 = b;

        bulletData.value8 = angle - 180;

        // The optional X/Y speed lists advance only when present; otherwise value10/value11 keep
        // whatever was written before.
        if(bulletSpeedListX != null) {
            bulletData.value10 = bulletSpeedListX.nextValue();
        }
        if(bulletSpeedListY != null) {
            bulletData.value11 = bulletSpeedListY.nextValue();
        }
        bulletData.value9 = bulletSpeedList.nextValue();

        // Fruit bombs take their damage-related rotationSpeed from the DDA multiplier times 8; a
        // multiplier of 1.5 gives 12.
        if(spawnFruitBomb) {
            bulletData.lastFrame = VFX.EXPLOSIVE_EXPLOSION_BIG;
            bulletData.configName =  readConfigString("fruitBombType");
            bulletData.value13 = 1;
            // changes w.r.t. DDA
            bulletData.rotationSpeed = DDA.getBulletSpawnerDmgMultiplier() * 8;
            bulletData.lifeSpan = Float.parseFloat(readConfigString("activeTime"));
            GameObject fruitBomb = FruitBomb.createFromData(bulletData);

            if(fruitBomb != null && ignoreCollisions && fruitBomb.collision != null) {
                fruitBomb.collision.setLayerName("ignoreCollisions");
            }
        } else {
            GameObject bullet = CustomBullet.generateBullet(bulletData);
            if(bullet != null) {
                ((CustomBullet)bullet).setXDragAfterPeak(xDragStepAfterPeak);
                if(ignoreCollisions && bullet.collision != null) bullet.collision.setLayerName("ignoreCollisions");
            }
        }
        // Shots are counted only when a cap exists; update compares this count with maxNoOfBullets
        // after each volley.
        if(maxNoOfBullets != -1){
            noOfBulletsSpawned++;
        }
        if(shootSoundID != -1)
        {
            SoundManager.playSoundAtVolume(shootSoundID, this.volume, false);
        }
    }
    Rect r = new Rect();

    public boolean onCollision(GameObject obj) {
        return false;
    }

    @Override
    public void resetGameObject() {

    }

    /**
     * Does nothing when x, y and r are all zero, and does nothing here when attached to a bone,
     * since update then pins the position to the bone. Otherwise it applies the translation,
     * rotates the new position about the parent by r, and adds the resulting offset. It adds r to
     * rotation when inheritRotation is set, then refreshes the grid entry and the children.
     */
    public void updateFromParent(float x, float y, float r, float xAccWitRotation, float yAccWithRotation)
    {
        if(!(( r==0 && y==0 && x==0)) )
        {
            if(this.parentBone != null)
            {
            }else{
                this.saveOldParameters();
                this.position.posX += x;
                this.position.posY += y;

                float newX = Utility.rotateX(parent.position.posX, parent.position.posY, this.position.posX, this.position.posY, r);
                float newY = Utility.rotateY(parent.position.posX, parent.position.posY, this.position.posX, this.position.posY, r);
                float dx = newX - this.position.posX;
                float dy = newY - this.position.posY;

                if(inheritRotation) this.rotation = this.rotation + r;
                this.position.posX += dx;
                this.position.posY += dy;

                if (PolygonMap.getInstance() != null && this.gameObject != null)
                {
                    PolygonMap.getInstance().updateGridFor(this);
                }
                updateChildren();
            }
        }
    }

    /**
     * An "activate" value of 1 turns the spawner on and any other value turns it off without
     * restarting the loop. "activationTimer" changes the loop duration unless the value is 1, and
     * restarts the timer only if it was already running.
     */
    public void onSwitchEvent(Switch_v2 switchObj, String event, float value) {
        if (event.equalsIgnoreCase("activate")) {
            if(value == 1)
            {
                activateSpawner();
            }
            else
            {
                deactivateSpawner(false);
            }
        }
        if(event.equalsIgnoreCase("activationTimer") && value != 1) {
            if (nonSimultaneousLoopingTimer != null) {
                boolean running = nonSimultaneousLoopingTimer.isRunning();
                nonSimultaneousLoopingTimer.resetWithDuration(value);
                if(running) nonSimultaneousLoopingTimer.restart();
            }
        }
        if(event.equalsIgnoreCase("spawnInterval")) {
            timer.resetWithDuration(value);
        } else if(event.equalsIgnoreCase("targetPlayer")){
            targetPlayer = (value == 1);
        } else if (event.equalsIgnoreCase(DESTROY_ALL_BULLETS)) {
            destroyAllBulletsCreated();
        }
    }

    private static final String DESTROY_ALL_BULLETS = "destroyAllBullets";

    /**
     * Only followCamera is handled; the value must be exactly "true", compared case-sensitively,
     * to enable it.
     */
    public void onSwitchEvent(Switch_v2 switchObj, String event, String value) {
        if (event.equalsIgnoreCase(FOLLOW_CAMERA)) {
            followCamera = value.equals("true");
        }
    }

    /**
     * Repeats update's camera-relative scaling after a camera teleport, unless the camera is
     * frozen. It depends on the originals captured by setInitialValues and resets the bounds to a
     * 100×100 box around the new position.
     */
    @Override
    public void onTeleportEnded() {
        if (followCamera && !CameraController.isFrozen()) {
            float newWidth = CameraController.getWidth();
            float ratioWd = newWidth / camOriginalWd;
            float newDistanceX = originalDistanceX * ratioWd;

            if (this.position == null) {
                this.position = new Point();
            }
            this.position.posX = CameraController.getCenterX() - newDistanceX;

            float newHeight = CameraController.getHeight();
            float ratioHt = newHeight / camOriginalHt;
            float newDistanceY = originalDistanceY * ratioHt;

            this.position.posY = CameraController.getCenterY() - newDistanceY;
            this.top = this.position.posY - 50;
            this.bottom = this.position.posY + 50;
            this.right = this.position.posX + 50;
            this.left = this.position.posX - 50;
        }
    }

    /**
     * A round-robin source of values: each nextValue call returns the current entry's value and
     * advances the index, wrapping to 0 after the last entry.
     */
    public class MultiValueList
    {
        public ArrayList elements;
        public int index;

        public void add(MultiValueElement element) {
            if(elements == null) {
                elements = new ArrayList();
            }
            elements.add(element);
        }

        /**
         * With three entries, calls read entries 0, 1, 2, 0, ...; a RangeInt or RangeFloat entry
         * draws a new random value each time it is reached.
         */
        public float nextValue() {
            MultiValueElement element = (MultiValueElement) elements.get(index);
            index++;
            if(index >= elements.size()) {
                index = 0;
            }
            return element.getValue();
        }
    }

    public interface MultiValueElement {
        float getValue();
    }

    public class SingleFloat implements MultiValueElement {
        public float value;
        public SingleFloat(float value) {
            this.value = value;
        }
        public SingleFloat(String value) {
            this.value = Float.parseFloat(value);
        }
        @Override
        public float getValue() {
            return value;
        }
    }

    public class RangeInt implements MultiValueElement {
        public int min;
        public int max;
        public RangeInt(int min, int max) {
            this.min = min;
            this.max = max;
        }
        public RangeInt(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }
        @Override
        public float getValue() {
            // Passes max + 1 as the upper argument to the platform's integer random range.
            return PlatformService.randomIntRange(min, max + 1);
        }
    }

    public class RangeFloat implements MultiValueElement {
        public float min;
        public float max;
        public RangeFloat(float min, float max) {
            this.min = min;
            this.max = max;
        }
        public RangeFloat(String min, String max) {
            this.min = Float.parseFloat(min);
            this.max = Float.parseFloat(max);
        }
        @Override
        public float getValue() {
            // Passes max + 0.1 as the upper argument to the platform's float random range.
            return PlatformService.randomFloatRange(min, max + 0.1f);
        }
    }

    /**
     * spawnInterval and targetPlayer read args[1], while followCamera reads args[0] and needs
     * exactly "true".
     */
    @Override
    public void onCinematicEvent(String event, String[] args, Cinematic cinematic)
    {
        super.onCinematicEvent(event, args, cinematic);
        if(event.equalsIgnoreCase("activate")) {
            activateSpawner();
        } else if (event.equalsIgnoreCase("deactivate")) {
            deactivateSpawner(false);
        } else if (event.equalsIgnoreCase("spawnInterval")) {
            timer.resetWithDuration(Float.parseFloat(args[1]));
        } else if (event.equalsIgnoreCase("targetPlayer")) {
            targetPlayer = Boolean.parseBoolean(args[1]);
        } else if(event.equalsIgnoreCase(FOLLOW_CAMERA)) {
            followCamera = args[0].equals("true");
        } else if (event.equalsIgnoreCase(DESTROY_ALL_BULLETS)) {
            destroyAllBulletsCreated();
        }
    }

    @Override
    public void onDestroy() {
        // Bullets are destroyed before the base teardown, while bulletsInScreen and this spawner
        // are still usable.
        if(destroyAllBullets) {
            destroyAllBulletsCreated();
        }
        super.onDestroy();
    }

    @Override
    public void animationEvent(int trackIndex, float totalDuration, String eventName) {

    }

    @Override
    public void animationStateComplete(int stateId) {

    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void update()
    {
        saveOldParameters();
        if (followCamera) {
            setInitialValues();
            float newWidth = CameraController.getWidth();
            float ratioWd = newWidth / camOriginalWd;
            float newDistanceX = originalDistanceX * ratioWd;
            this.position.posX = CameraController.getCenterX() - newDistanceX;

            float newHeight = CameraController.getHeight();
            float ratioHt = newHeight / camOriginalHt;
            float newDistanceY = originalDistanceY * ratioHt;
            this.position.posY = CameraController.getCenterY() - newDistanceY;
        }
        if (this.pathWay != null)
        {
            followPath();
        }
        if(parentBone != null)
        {
            this.position.posX = parentBone.getWorldX();
            this.position.posY = parentBone.getWorldY();

            if (inheritRotationFromParentBone)
            {
                if(useWorldRotation)
                {
                    // For example, an offset of 90 and a bone rotation of 30 give a spawner
                    // rotation of 60.
                    this.rotation = rotationBoneOffset - parentBone.getWorldRotationX();
                }
                else
                {
                    this.rotation = rotationBoneOffset - parentBone.getRotation();
                }
            }
            this.setScale(parentBone.getScaleX(),parentBone.getScaleY());
        }

        // Each time the firing timer reports it has elapsed, simultaneousBullets shots are fired.
        // With a cap of 6 and 3 per volley, the second volley reaches 6 and the spawner
        // deactivates, keeping the loop alive so a later cycle can start.
        if (timer.advance(deltaTime))
        {
            for(int i = 0; i < simultaneousBullets; i++ ){
                shoot();
            }

            if (maxNoOfBullets != -1 && noOfBulletsSpawned >= maxNoOfBullets)
            {
                if(removeOnFinish)
                {
                    this.setRemove(true);
                }

                deactivateSpawner(true);
            }
        }

        // A new cycle starts only when the firing timer and the activation delay are both idle, so
        // a loop tick never cuts into active firing or a pending delay.
        if(nonSimultaneousLoopingTimer.tick())
        {
            if(!timer.isRunning() && !activationDelayTimer.isRunning())
            {
                noOfBulletsSpawned = 0;
                timer.restart();
            }
        }
        // When the delay elapses it is stopped so it fires only once per activation, and the
        // firing timer is started.
        if(activationDelayTimer.tick())
        {
            activationDelayTimer.stop();
            timer.start(true);
        }

        updateChildren();
    }
    /**
     * Draws only when top-level debug is on: the bounds, a grey 50×50 square and a magenta 6×6 dot
     * centred on the spawner, any path, the aim line and the name.
     */
    public void paint(PolygonSpriteBatch spriteBatch, Point cameraPoint) {
        if (Debug.topLevelDebug) {
            drawBounds(spriteBatch, cameraPoint);
            Bitmap.drawPixelRect(spriteBatch,position.posX - cameraPoint.posX - 25,position.posY - cameraPoint.posY - 25.0f,50,50,175,175,175,255);
            Bitmap.drawPixelRect(spriteBatch,position.posX - cameraPoint.posX - 3.0f,position.posY - cameraPoint.posY - 3.0f,6,6,255,0,255,255);
            if (pathWay != null)
            {
                pathWay.drawDebug(spriteBatch,cameraPoint);
            }

            drawAngleLine(spriteBatch, cameraPoint);

            Bitmap.drawTextAt(spriteBatch, "" + this.name, this.position.posX + 100 , this.position.posY,cameraPoint);
        }
    }
}
