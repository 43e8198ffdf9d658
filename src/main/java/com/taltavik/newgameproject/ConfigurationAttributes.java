/*
 * Parsed settings from one configuration file, for game objects that read their tuning values from
 * it. The constructor loads the file into the key-value map configValues and copies each known key
 * into a typed field, using "0" or "false" when the key is absent; text fields read with get stay
 * null when absent. The raw map stays public so callers can read keys that have no field, as
 * Catapult does for shootHeight. dispose() drops the map but leaves the parsed fields in place.
 */
package com.taltavik.newgameproject;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;

public class ConfigurationAttributes {
	/**
	 * Raw key-to-value map; every value is cast to String when read, so a non-String value would
	 * throw ClassCastException.
	 */
	public DictionaryKeyValue configValues;
	public boolean disposed = false;
	public float criticalDamage;
	public float hp;
	public float attackSpeedTimer;
	public float timeBetweenEnemySpawn;
	public float restTimer;
	public int bombPlantLoop;
	public float shootSpeed;

	public float granadeSpeed;
	public String grenadePathType;
	public float grenadeGravity;
	public float hurtVelocityX;

	public float initialMoveStraightTime;
	public float changeDirectionTimer;
	public float scale;
	public float damage;
	public float damageMultiplier;
	public float destroyTime;
	public float reviveTime;
	public float explosionScale;
	public float speed;
	public float gravity;
	public float maxDownwardVelocity;
	public float dieVelocityX;
	public float dieVelocityY;
	public float immuneTimer;
	public float breakTimer;
	public float removeTimer;
	public boolean facePlayer;
	public float radius;
	public float angularVelocity;
	public boolean isLoop;
	public String animationName;
	public float timeInterval;
	public boolean isSequence;
	public String intervalBetweenTwoObjects;
	public String powerUpAttachment;
	public String rangeDistance;
	public String intervalBetweenTwoWaves;
	public int walkLoop;
	public int idleLoop;
	public int standLoop;
	public int attackLoop;
	public float dieBlastTime;
	public int maxEnemySpawned;
	public int count;
	public boolean canDetectTerrain;
	public int jumpSpeed;
	public int jumpHeight;
	public int jumpRange;
    public float dieBlinkTime;

    public float bulletsScale;

	public String stateMachine;

	public boolean isRandomSpawn;
	public float acidicBodyDamage;
	public float bulletSpeed;
	public float bulletDamage;
	public float reviveTimeOverride;
	public boolean isDestroyable;
	public float bulletLifeTimer;
	public String bulletImpact;
	public String randomBlasts;
	public String bigBlast;
	public float haltTime;
	public boolean checkBothSide;

	public float dashSpeed;
	public String weaponRange;
	public String weaponHeight;
    public float range;
    public float rangeY;
    public float attackTime;
	public float delayTime;
	public float radiusY;
	public float rangeAngle;
	public String velocityRange;
	public boolean isOneSidedRange;
	public float rangeStartAngle;
	public float rangeEndAngle;
	public int type;
	public float distanceLimit;
	public float meleeRange;
	public String worldType;
	public boolean isEgg;
	public boolean watchAd;
	public String powerUpList;

	public float shellHP;

	public boolean isReady;


	public ConfigurationAttributes(String configPath){
    	configValues = LoadResources.loadKeyValueFile(configPath);

		// HP is the only value routed through Enemy.getBossHP, which receives the file path and
		// the raw string and returns the string that is then parsed.
		hp = Float.parseFloat(Enemy.getBossHP(configPath, (String) configValues.getOrDefault("HP", "0")));
		shellHP = Float.parseFloat((String) configValues.getOrDefault("shellHP", "0"));
    	criticalDamage = Float.parseFloat((String) configValues.getOrDefault("criticalDamage", "0"));
		// Integer fields use Integer.parseInt, so a value such as "2.5" throws
		// NumberFormatException and aborts construction, while float fields accept both "2" and
		// "2.5".
		jumpSpeed = Integer .parseInt((String) configValues.getOrDefault("jumpSpeed", "0"));
		jumpHeight = Integer .parseInt((String) configValues.getOrDefault("jumpHeight", "0"));
		jumpRange = Integer .parseInt((String) configValues.getOrDefault("jumpRange", "0"));

		attackSpeedTimer = Float.parseFloat((String) configValues.getOrDefault("attackSpeedTimer", "0"));
		timeBetweenEnemySpawn = Float.parseFloat((String) configValues.getOrDefault("timeBetweenEnemySpawn", "0"));
		bombPlantLoop = Integer .parseInt((String) configValues.getOrDefault("bombPlantLoop", "0"));
		restTimer = Float.parseFloat((String) configValues.getOrDefault("restTimer", "0"));
		shootSpeed = Float.parseFloat((String) configValues.getOrDefault("shootSpeed", "0"));
		hurtVelocityX = Float.parseFloat((String) configValues.getOrDefault("hurtVelocityX", "0"));
		count = Integer .parseInt((String) configValues.getOrDefault("count", "0"));
		changeDirectionTimer = Float.parseFloat((String) configValues.getOrDefault("changeDirectionTimer", "0"));
		// This field is filled from the key configInitialMoveStraightTime.
		initialMoveStraightTime = Float.parseFloat((String) configValues.getOrDefault("configInitialMoveStraightTime", "0"));

		damageMultiplier = Float.parseFloat((String) configValues.getOrDefault("damageMultiplier", "0"));
		scale = Float.parseFloat((String) configValues.getOrDefault("scale", "0"));
		damage = Float.parseFloat((String) configValues.getOrDefault("damage", "0"));
		maxEnemySpawned = Integer .parseInt((String) configValues.getOrDefault("maxEnemySpawned", "0"));
		destroyTime = Float.parseFloat((String) configValues.getOrDefault("destroyTime", "0"));
		explosionScale = Float.parseFloat((String) configValues.getOrDefault("explosionScale", "0"));
        speed = Float.parseFloat((String) configValues.getOrDefault("speed", "0"));
        gravity = Float.parseFloat((String) configValues.getOrDefault("gravity", "0"));
        maxDownwardVelocity = Float.parseFloat((String) configValues.getOrDefault("maxDownwardVelocity", "0"));
        dieVelocityX = Float.parseFloat((String) configValues.getOrDefault("dieVelocityX", "0"));
        dieVelocityY = Float.parseFloat((String) configValues.getOrDefault("dieVelocityY", "0"));
        dieBlinkTime = Float.parseFloat((String) configValues.getOrDefault("dieBlinkTime", "0"));
		// Boolean.parseBoolean never throws: only "true" in any letter case gives true, and
		// anything else, including "yes" or "1", gives false.
		facePlayer =  Boolean.parseBoolean((String) configValues.getOrDefault("facePlayer", "false"));
        radius = Float.parseFloat((String) configValues.getOrDefault("radius", "0"));
        angularVelocity = Float.parseFloat((String) configValues.getOrDefault("angularVelocity", "0"));
		isLoop = Boolean.parseBoolean((String) configValues.getOrDefault("isLoop", "false"));
        isSequence =  Boolean.parseBoolean((String) configValues.getOrDefault("isSequence", "false"));
        // String fields read with get rather than getOrDefault are null when the key is missing,
        // so callers must check them before parsing.
        intervalBetweenTwoObjects = (String) configValues.get("intervalBetweenTwoObjects");
		intervalBetweenTwoWaves = (String) configValues.get("intervalBetweenTwoWaves");
        // The key read here is powerUpAttachnment, spelled as shown.
        powerUpAttachment = (String) configValues.get("powerUpAttachnment");
        rangeDistance = (String) configValues.get("rangeDistance");
        immuneTimer = Float.parseFloat((String) configValues.getOrDefault("immuneTimer", "0"));
        removeTimer = Float.parseFloat((String) configValues.getOrDefault("removeTimer", "0"));
        breakTimer = Float.parseFloat((String) configValues.getOrDefault("breakTimer", "0"));
		timeInterval = Float.parseFloat((String) configValues.getOrDefault("timeInterval", "0"));
		dieBlastTime = Float.parseFloat((String) configValues.getOrDefault("dieBlastTime", "0"));

        grenadePathType = (String) configValues.get("grenadePathType");
		// The grenadeSpeed key fills the field granadeSpeed.
		granadeSpeed = Float.parseFloat((String) configValues.getOrDefault("grenadeSpeed", "0"));
		grenadeGravity = Float.parseFloat((String) configValues.getOrDefault("grenadeGravity", "0"));
        reviveTime = Float.parseFloat((String) configValues.getOrDefault("reviveTime", "0"));
		checkBothSide = Boolean.parseBoolean((String) configValues.getOrDefault("checkBothSide", "false"));

		radiusY = Float.parseFloat((String) configValues.getOrDefault("radiusY", "0"));
		attackTime = Float.parseFloat((String) configValues.getOrDefault("attackTime", "0"));
		delayTime = Float.parseFloat((String) configValues.getOrDefault("delayTime", "0"));
		idleLoop =  Integer.parseInt((String) configValues.getOrDefault("idleLoop", "0"));
		attackLoop =  Integer.parseInt((String) configValues.getOrDefault( "attackLoop", "0"));
		walkLoop =  Integer.parseInt((String) configValues.getOrDefault("walkLoop", "0"));
		standLoop =  Integer.parseInt((String) configValues.getOrDefault("standLoop", "0"));
		canDetectTerrain = Boolean.parseBoolean((String) configValues.getOrDefault("canDetectTerrain", "false"));

		// Kept as text with default "0" instead of being parsed, unlike the numeric fields around
		// them.
		weaponRange = (String) configValues.getOrDefault("weaponRange", "0");
		weaponHeight = (String) configValues.getOrDefault("weaponHeight", "0");

		rangeAngle = Float.parseFloat((String) configValues.getOrDefault("rangeAngle", "0"));
        range = Float.parseFloat((String) configValues.getOrDefault("range", "0"));
        rangeY = Float.parseFloat((String) configValues.getOrDefault("rangeY", "0"));
		distanceLimit = Float.parseFloat((String) configValues.getOrDefault("distanceLimit", "0"));
		meleeRange = Float.parseFloat((String) configValues.getOrDefault("meleeRange", "0"));
        stateMachine = (String) configValues.get("stateMachine");

		isOneSidedRange = Boolean.parseBoolean((String) configValues.getOrDefault("isOneSidedRange", "false"));
		rangeStartAngle = Float.parseFloat((String) configValues.getOrDefault("rangeStartAngle", "0"));
		rangeEndAngle = Float.parseFloat((String) configValues.getOrDefault("rangeEndAngle", "0"));
		haltTime = Float.parseFloat((String) configValues.getOrDefault("haltTime", "0"));

		dashSpeed = Float.parseFloat((String) configValues.getOrDefault("dashSpeed", "0"));

		bulletSpeed = Float.parseFloat((String) configValues.getOrDefault("bulletSpeed", "0"));

        type = Integer.parseInt((String) configValues.getOrDefault("type", "0"));
        randomBlasts = (String) configValues.get("randomBlasts");
        bigBlast = (String) configValues.get("bigBlast");

		velocityRange = (String) configValues.get("velocityRange");

		bulletImpact = (String) configValues.get("bulletImpact");
		bulletLifeTimer = Float.parseFloat((String) configValues.getOrDefault("bulletLifeTimer", "0"));
		// bulletDamage and acidicBodyDamage are float fields parsed with Integer.parseInt, so
		// these keys must hold whole numbers: "12" works and "12.5" throws NumberFormatException.
		bulletDamage = Integer.parseInt((String) configValues.getOrDefault("bulletDamage", "0"));
		isDestroyable = Boolean.parseBoolean((String) configValues.getOrDefault("isDestroyable", "false"));
		// reviveTimeOverride reads the same reviveTime key as reviveTime and stays 0 when the key
		// is absent, so both fields always end up equal.
		if (configValues.containsKey("reviveTime"))
			reviveTimeOverride = Float.parseFloat((String) configValues.get("reviveTime"));
		acidicBodyDamage = Integer.parseInt((String) configValues.getOrDefault("acidicBodyDamage", "0"));
		isRandomSpawn = Boolean.parseBoolean((String) configValues.getOrDefault("isRandomSpawn", "false"));

		worldType = (String) configValues.get("worldType");
		isEgg = Boolean.parseBoolean((String) configValues.getOrDefault("isEgg", "false"));
		watchAd = Boolean.parseBoolean((String) configValues.getOrDefault("watchAd", "false"));
		powerUpList = (String) configValues.get("powerUpList");
        bulletsScale = Float.parseFloat((String) configValues.getOrDefault("bulletsScale", "0"));
        animationName = (String) configValues.get("animationName");

	}

	/**
	 * Only the raw map is released; the typed fields keep their values. Reads through
	 * configValues, like Catapult's shootHeight lookup, must happen before this call.
	 */
	public void dispose(){
    	if(disposed)
    		return;

    	configValues = null;

    	disposed = false;
	}
}
