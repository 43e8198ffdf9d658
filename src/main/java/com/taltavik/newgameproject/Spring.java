/*
 * A spring game object whose settings come from map attributes, with fallbacks from a shared CSV
 * configuration, and whose Spine skeleton drives both drawing and collision. initialize must load
 * the config, read the attributes, then build the animation, because the attribute defaults read
 * the config and the skeleton is chosen by the parsed type. The bone used for effects is looked up
 * last. bounce plays the spring animation, an animation event marks the spring triggered, and
 * completing that animation returns it to idle and clears the flag.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.SpineSkeleton;

public class Spring extends GameObject {

	/**
	 * Skeleton resources shared by every spring of the same type string. _deallocateStatic
	 * disposes every entry, and _initStatic replaces the table with an empty one.
	 */
	public static DictionaryKeyValue <String, SkeletonResources> skeletonCache = new DictionaryKeyValue<>();
	public boolean deallocating = false;
	public boolean triggered;
	public float shootSpeed;
	public float force;
	public float smashForce;
	public static ConfigurationAttributes configAttributes;
	public SPRING type;
	public Bone bone;
	public boolean dontRotateWithParent;
	public SkeletonResources resources;
	public enum SPRING {
		VIOLETDOT, VIOLETSPIRAL, LIGHTBROWN, DARKBROWN, LIGHTGREEN, DARKGREEN, CLOUD, LAVA;

		SPRING() {
		}

		public static SPRING[] allTypes() {
			return new SPRING[] { VIOLETDOT, VIOLETSPIRAL, LIGHTBROWN, DARKBROWN, LIGHTGREEN, DARKGREEN, CLOUD, LAVA };
		}
	}

	/**
	 * A non-null resources argument bypasses the per-type cache in setAnimationAndCollision.
	 */
	public Spring(SkeletonResources resources,EntityMapInfo eme) {
		super(361, eme);
		this.resources=resources;
		initialize();
	}

	

	private void loadConfig() {
		if (configAttributes == null) {
			configAttributes = new ConfigurationAttributes("Configs\\GameObjects\\spring.csv");
		}
	}

	private static SkeletonResources getSkeletonResources(String type) {
		if(skeletonCache == null) {
			skeletonCache = new DictionaryKeyValue<>();
		}
		if(!skeletonCache.containsKey(type)) {
			// The folder path uses the lowercased type, so CLOUD loads from .../springtype/cloud,
			// scaled by BitmapCacher.springScale.
			SkeletonResources sr = new SkeletonResources("Images/GameObjects/spring/springtype/" + type.toLowerCase(), BitmapCacher.springScale);
			skeletonCache.put(type, sr);
		}
		
		return skeletonCache.get(type);
	}

	public static void _deallocateStatic() {
		if (configAttributes != null)
			configAttributes.dispose();
		configAttributes = null;

		if (skeletonCache != null) {
			Iterator iterator = skeletonCache.iterator();
			while(iterator.moveNext()){
				String key = (String) iterator.getCurrent();
				skeletonCache.get(key).dispose();
			}
			skeletonCache.clear();
			skeletonCache = null;
		}
	}

	public static void _initStatic() {
		configAttributes = null;
		skeletonCache = new DictionaryKeyValue<>();
	}

	private void readAttributes() {
		// Map attributes take priority. force and smashForce fall back to the CSV values map, and
		// speed and shootSpeed fall back to config fields. A non-numeric value throws
		// NumberFormatException.
		force = Float.parseFloat(entityMapInfo.attributes.getOrDefault("force", (String) configAttributes.configValues.get("force")));
		smashForce = Float.parseFloat(entityMapInfo.attributes.getOrDefault("smashForce", (String) configAttributes.configValues.get("smashForce")));
		movementSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", configAttributes.speed + ""));
		shootSpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("shootSpeed", configAttributes.shootSpeed + ""));
		try {
			// Parsing ignores case: cloud becomes CLOUD. A missing type gives VIOLETDOT, and an
			// unknown name gives LIGHTGREEN.
			type = SPRING.valueOf(entityMapInfo.attributes.getOrDefault("type", SPRING.VIOLETDOT + "").toUpperCase());
		} catch (IllegalArgumentException e) {
			type = SPRING.LIGHTGREEN;
		}
		// Presence alone enables this; any value, even false, counts.
		dontRotateWithParent = entityMapInfo.attributes.containsKey("dontRotateWithParent");
	}

	private void setAnimationAndCollision() {
		if(this.resources == null) {	
			animation = new SkeletonAnimation(this, getSkeletonResources(type.toString()));
		}else {
			animation = new SkeletonAnimation(this, this.resources);
		}
		((SkeletonAnimation) animation).play(Constants.SPRING.idle, false, -1);
		// The collision is built from the same skeleton, so it must come after the animation is
		// created.
		collision = new CollisionSpine(((SkeletonAnimation) animation).skeleton.skeleton);
		collision.setLayerName("layerInteractable");
		((SkeletonAnimation) animation).skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
	}

	public float getForce() {
		return force;
	}

	public float getSmashForce() {
		return smashForce;
	}

	public void bounce() {
		((SkeletonAnimation) animation).play(Constants.SPRING.spring, false, 1);
		VFX.createVFX(VFX.TYRE_JUMP, bone, false, 1, rotation, 3, this);
	}
	
	@Override
	public void _deallocateClass() {
        // Prevents re-entry while the superclass teardown runs.
        if (deallocating)
            return;
        deallocating = true;
		type = null;
		bone = null;
		super._deallocateClass();
        deallocating = false;
    }

	@Override
	public boolean onCollision(GameObject obj) {
		return false;
	}

	@Override
	public void animationEvent(int trackIndex, float loopCount, String eventName) {
		// Any event on any track sets the flag, and it is cleared only when the spring animation
		// completes.
		triggered = true;
	}

	@Override
	public void animationStateComplete(int state) {
		if (state == Constants.SPRING.spring) {
			((SkeletonAnimation) animation).play(Constants.SPRING.idle, false, -1);
			triggered = false;
		}
	}

	@Override
	public void resetGameObject() {
	}

	public void initialize() {
		loadConfig();

		readAttributes();

		setAnimationAndCollision();

		bone = ((SkeletonAnimation) animation).skeleton.skeleton.findBone("bone4");
	}

	@Override
	public void updateObjectBounds() {
		if (animation != null) {
			this.left = this.position.posX - (animation.getTotalFrames() * getScaleX()) / 2;
			this.right = this.position.posX + (animation.getTotalFrames() * getScaleX()) / 2;
			this.top = this.position.posY - (animation.getLoopCount() * getScaleY()) * 2;
			this.bottom = this.position.posY + (animation.getLoopCount() * getScaleY()) * 2;
		}
	}

	@Override
	public void delayedUpdate() {
	}

	@Override
	public void paintDebug(PolygonSpriteBatch pbp, Point cameraPoint) {
	}

	@Override
	public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
		SpineSkeleton.draw(polygonSpriteBatch, ((SkeletonAnimation) animation).skeleton.skeleton, cameraPoint);
		collision.paint(polygonSpriteBatch, cameraPoint);
		drawBounds(polygonSpriteBatch, cameraPoint);
		if (pathWay != null) {
			pathWay.drawDebug(polygonSpriteBatch, cameraPoint);
		}
	}

	@Override
	public void updateFromParent(float x, float y, float rotation, float scaleX, float scaleY) {
		super.updateFromParent(x, y, rotation, scaleX, scaleY);
		// When dontRotateWithParent is set, the parent's rotation is not added, leaving whatever
		// the super call set.
		float r = dontRotateWithParent ? 0 : rotation;
		this.rotation += r;
	}

	@Override
	public void update() {
		animation.update();
		collision.update();
	}

	@Override
	public boolean shouldUpdateGridCell() {
		// Returns true while triggered or after any move since oldX/oldY, so a resting spring
		// skips grid updates.
		if (triggered || position.posX - oldX != 0 || position.posY - oldY != 0)
			return true;
		return false;
	}

}
