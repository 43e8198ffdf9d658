/*
 * Spawns short-lived, pooled Spine effects on behalf of a caller entity. Every createAdditiveVFX
 * overload fills in defaults and forwards to the full factory. That factory takes an object from
 * the pool, sets it up and adds it to the PolygonMap entity list. Each update can make the effect
 * follow the caller's position and rotation or a bone's world position, then reapplies flip and
 * scale and advances the animation. paint does not draw anything; it queues the effect with an
 * AdditiveObjectManager. Animation events are forwarded to the caller. When a track completes, the
 * effect is flagged for removal and onDestroy returns it to the pool.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.platform.PlatformService;

public class AdditiveVFX extends GameObject {

	/**
	 * Effect IDs are string hashes from PlatformService.computeStringHash; the factories pass the
	 * chosen one to animation.play.
	 */
	public static final int ANGLER_FISH = PlatformService.computeStringHash("_anglerfish");
	public static final int BAT = PlatformService.computeStringHash("_bat");
	public static final int BOSS_RAY_MUZZLE_1_ORANGE = PlatformService.computeStringHash("_bossRayMuzzle1_orange");
	public static final int BOSS_RAY_MUZZLE_2_ORANGE = PlatformService.computeStringHash("_bossRayMuzzle2_orange");
	public static final int BOSS_RAY_MUZZLE_IMPACT_ORANGE = PlatformService.computeStringHash("_bossRayMuzzleImpact_orange");
	
	public static final int CRAB_ENERGY_STORE = PlatformService.computeStringHash("_carbEnergyStore");
	
	public static final int CRAB_BALL = PlatformService.computeStringHash("_crabBall");
	public static final int CRAB_BOSS_BALL = PlatformService.computeStringHash("_crabBossBall");
	public static final int CRAB_BOSS_MUZZLE = PlatformService.computeStringHash("_crabBossMuzzle");
	public static final int CRAB_BOSS_MUZZLE_1 = PlatformService.computeStringHash("_crabBossMuzzle1");
	public static final int CRAB_BOSS_ANTICIPATION = PlatformService.computeStringHash("_crabBossAnticipation");
	
	public static final int FIRE_BALL_1 = PlatformService.computeStringHash("_fireBall1");
	
	public static final int FIRE_BALL_2 = PlatformService.computeStringHash("_fireBall2");
	
	public static final int FIRE_BALL = PlatformService.computeStringHash("_fireBall");
	
	public static final int MONKEY_ARROW = PlatformService.computeStringHash("_mokeyArrow");
	
	public static final int ENERGY_BALL_2 = PlatformService.computeStringHash("_energyBall2");
	public static final int ENERGY_BALL_3 = PlatformService.computeStringHash("energyBall3");
	
	
	public static final int TELEPORT_IN = PlatformService.computeStringHash("_teleport_in");
	
	public static final int GROUND_WAVE = PlatformService.computeStringHash("_giantScorpio_wave");
	
	public static final int GROUND_WAVE_SMALL = PlatformService.computeStringHash("_rhino_wave_small");
	public static final int GROUND_WAVE_BIG = PlatformService.computeStringHash("_rhino_wave");


	public static final int MUMMY_SKY_ATTACK = PlatformService.computeStringHash("_mummySkyAttack");

	public static final int MUMMY_RAY = PlatformService.computeStringHash("_mummy_Ray");
	public static final int MUMMY_RAY_ANTICIPATION = PlatformService.computeStringHash("_mummy_Ray_anticipation");
	public static final int MUMMY_RAY_IMPACT = PlatformService.computeStringHash("_mummy_Ray_impact");
	public static final int MUMMY_RAY_MUZZLE = PlatformService.computeStringHash("_mummy_Ray_muzzle");


	public static final int MUMMY_ENERGY_BALL = PlatformService.computeStringHash("_mummy_energyBall");
	public static final int MUMMY_ENERGY_BALL_MUZZLE = PlatformService.computeStringHash("_mummy_energyBallMuzzle");


	public static final int MUMMY_SNAKE_MUZZLE = PlatformService.computeStringHash("_mummyMuzzle");

	public static final int MUMMY_CRYSTAL_GLOW = PlatformService.computeStringHash("_mummy_crystal");


	public static final int MUMMY_ENERGY_BALL_IMPACK = PlatformService.computeStringHash("_mummy_energyBallImpack");
	public static final int MUMMY_FIRE_BALL_IMPACT_2 = PlatformService.computeStringHash("_mummy_fireBallImpact2");


	public static  final int  EAGLE_FIRE = PlatformService.computeStringHash("_eagle_fire");

	public static  final int  EAGLE_FIRE_BALL_MUZZLE = PlatformService.computeStringHash("_eagle_fireBall_muzzle");

	public static  final int  EAGLE_FIRE_MUZZLE = PlatformService.computeStringHash("_eagle_fire_muzzle");

	public static  final int  EAGLE_FIRE_BALL_IMPACT = PlatformService.computeStringHash("_eagle_FireBallImpact");

	public static  final int  EAGLE_FIRE_IMPACT = PlatformService.computeStringHash("_eagle_FireImpact");

	public static  final int  EAGLE_FIRE_ANTICIPATION = PlatformService.computeStringHash("_eagle_fireAnticipation");


	public static final int RHINO_ICE_BREATH = PlatformService.computeStringHash("bossMuzzleRay");

	public static final int RHINO_BUFF = PlatformService.computeStringHash("playerPowerUp");

	public static final int ICE_BALL = PlatformService.computeStringHash("_iceBall");

	public static final int ICE_BALL_DIE = PlatformService.computeStringHash("_iceBall_impact");

	public static final int IMPACT_9 = PlatformService.computeStringHash("impact9");
	
	public static final int GHOST_JUMP_ADDU = PlatformService.computeStringHash("_ghostJump_addu");
	public static final int GHOST_JUMP_PADDU = PlatformService.computeStringHash("_ghostJump_paddu");
	public static final int GHOST_JUMP_SUMI = PlatformService.computeStringHash("_ghostJump_sumi");
	public static final int ICE_BALL_MUZZLE = PlatformService.computeStringHash("_bigRhinoBoss_muzzle");
	/**
	 * Index into AdditiveObjectManager.instances. Most overloads pass 1, so at least two managers
	 * must be registered before those effects paint.
	 */
	private int VFXManagerIndex;
	/**
	 * Used for the initial position whenever it is non-null, but followed on each update only when
	 * moveWithBone is set.
	 */
	public Bone bone;

	private boolean flipX;

	private Entity caller;
	private boolean moveWithEntity;
	private boolean moveWithBone;
	/**
	 * Stops the caller-to-effect deallocation cascade in _deallocateClass from re-entering itself.
	 */
	boolean blockDeallocation = false;

	public AdditiveVFX() {
		super(423);
		animation = new SkeletonAnimation(this, BitmapCacher.additiveVFXResources);
	}

	public static void _initStatic(){
		// pool is the inherited GameObject.pool, so this clears the shared pool.
		// initAdditiveVFXPool must run before any createAdditiveVFX call, or pool.obtain is called
		// on null.
		GameObject.pool = null;
	}
	
	public static void _deallocateStatic(){

	}

	/**
	 * The short overloads supply these defaults: rotation 0, scale 1, no flip, an opaque white
	 * tint (1,1,1,1), manager index 1 and no bone.
	 */
	public static AdditiveVFX createAdditiveVFX(int ID, Point point, boolean followEntity, int zindex, Entity caller)
	{
		return createAdditiveVFX(ID, point.posX, point.posY, followEntity, zindex, 0, 1, false, 1, 1, 1, 1, 1, caller, false, null);
	}

	public static AdditiveVFX createAdditiveVFX(int ID, float x, float y, int zindex, Entity caller)
	{
		return createAdditiveVFX(ID, x, y, false, zindex, 0, 1, false, 1, 1, 1, 1, 1, caller, false, null);
	}

	public static AdditiveVFX createAdditiveVFX(int ID, Point point, boolean followEntity, int zindex, float rotation, float scaleX, Entity caller)
	{
		return createAdditiveVFX(ID, point.posX, point.posY, followEntity, zindex, rotation, scaleX, false, 1, 1, 1, 1, 1, caller, false, null);
	}

	public static AdditiveVFX createAdditiveVFX(int ID, Point point, boolean followEntity, int zindex, float rotation, float scaleX, boolean flipX, Entity caller)
	{
		return createAdditiveVFX(ID, point.posX, point.posY, followEntity, zindex, rotation, scaleX, flipX, 1, 1, 1, 1, 1, caller, false, null);
	}

	public static AdditiveVFX createAdditiveVFX(int ID, float x, float y, boolean followEntity, int zindex, Entity caller)
	{
		return createAdditiveVFX(ID, x, y, followEntity, zindex, 0, 1, false, 1, 1, 1, 1, 1, caller, false, null);
	}

	public static AdditiveVFX createAdditiveVFX(int ID, float x, float y, boolean followEntity, int zindex, float rotation, float scaleX, Entity caller)
	{
		return createAdditiveVFX(ID, x, y, followEntity, zindex, rotation, scaleX, false, 1, 1, 1, 1, 1, caller, false, null);
	}

	/**
	 * The tint is copied component by component, so later changes to the Color object do not
	 * affect the effect.
	 */
	public static AdditiveVFX createAdditiveVFX(int ID, float x, float y, boolean followEntity, int zindex, float rotation, float scaleX, Color tint, Entity caller)
	{
		return createAdditiveVFX(ID, x, y, followEntity, zindex, rotation, scaleX, false, tint.r, tint.g, tint.b, tint.a, 1, caller, false, null);
	}

	public static AdditiveVFX createAdditiveVFX(int ID, float x, float y, int zindex, int vfxManagerIndex, Entity caller)
	{
		return createAdditiveVFX(ID, x, y, false, zindex, 0, 1, false, 1, 1, 1, 1, vfxManagerIndex, caller, false, null);
	}

	public static AdditiveVFX createAdditiveVFX(int ID, Point point, boolean followEntity, int zindex, float rotation, float scaleX, boolean flipX, int vfxManagerIndex, Entity caller)
	{
		return createAdditiveVFX(ID, point.posX, point.posY, followEntity, zindex, rotation, scaleX, flipX, 1,  1, 1, 1, vfxManagerIndex, caller, false, null);
	}


	/**
	 * Here followEntity is passed on as moveWithBone, while following the caller is forced off.
	 * The 0,0 position is unused because the bone supplies the start point.
	 */
	public static AdditiveVFX createAdditiveVFX(int ID, Bone bone, boolean followEntity, int zindex, float rotation, float scaleX, boolean flipX, int vfxManagerIndex, Entity caller)
	{
		return createAdditiveVFX(ID, 0f, 0f, false, zindex, rotation, scaleX, flipX, 1,  1, 1, 1, vfxManagerIndex, caller, followEntity, bone);
	}

	/**
	 * Returns null when the pool has nothing to give, so callers must check the result. calledBy
	 * must be non-null, because its name is read here and its drawOrder is read in initialize.
	 */
	public static AdditiveVFX createAdditiveVFX(int ID, float x, float y, boolean followEntity, int zindex, float rotation, float scaleX, boolean flipX, float r, float g, float b, float a, int vfxManagerIndex, Entity calledBy, boolean moveWithBone, Bone bone){
		AdditiveVFX vfx = (AdditiveVFX) pool.obtain(AdditiveVFX.class);
		if (vfx == null){
			Debug.logWarning("Additive VFX Pool Empty");
			return null;
		}
		vfx.initialize(ID, x, y, followEntity, zindex, rotation, scaleX, flipX, r, g, b, a, vfxManagerIndex, calledBy, moveWithBone, bone);
		vfx.name = "Caller-" + calledBy.name;
		// Registering in the map's entity list is what makes update and paint run for the effect.
		PolygonMap.getInstance().entityList.add(vfx);
		return vfx;
	}

	public static AdditiveVFX createAdditiveVFX(int vfxID, boolean followEntity, int zindex, float rotation, float scaleX, Entity calledBy, boolean moveWithBone, Bone bone){
		return createAdditiveVFX(vfxID, 0, 0, followEntity, zindex, rotation, scaleX, false, 1, 1, 1, 1, 1, calledBy, moveWithBone, bone);
	}

	public static AdditiveVFX createAdditiveVFX(int vfxID, int zindex, Entity calledBy, boolean moveWithBone, Bone bone){
		return createAdditiveVFX(vfxID, 0, 0, false, zindex, 0, 1, false, 1, 1, 1, 1, 1, calledBy, moveWithBone, bone);
	}

	public static AdditiveVFX createAdditiveVFX(int vfxID, int zindex, boolean flip, Entity calledBy, boolean moveWithBone, Bone bone){
		return createAdditiveVFX(vfxID, 0, 0, false, zindex, 0, 1, flip, 1, 1, 1, 1, 1, calledBy, moveWithBone, bone);
	}

	public static AdditiveVFX createAdditiveVFX(int vfxID, int zindex, float scale, boolean flip, Entity calledBy, boolean moveWithBone, Bone bone){
		return createAdditiveVFX(vfxID, 0, 0, false, zindex, 0, scale, flip, 1, 1, 1, 1, 1, calledBy, moveWithBone, bone);
	}

	public static void deallocatePool(){
		Bullet.deallocatePool(pool, AdditiveVFX.class);
		pool = null;
	}
	public static void initAdditiveVFXPool(){
		// Builds the pool with a count of 10. When obtain yields nothing, the factory logs a
		// warning and spawns no effect.
		GameObject.initPool(AdditiveVFX.class, 10);
	}

	/**
	 * Does nothing; all setup happens in the private overload that the factory calls.
	 */
	public void initialize(){

	}

	private void initialize(int ID, float _x, float _y, boolean followEntity, int zindex, float rotation, float scaleX, boolean flipX, float r, float g, float b, float a, int vfxManagerIndex, Entity calledBy, boolean moveWithBone, Bone bone){

		// A bone takes precedence over the given x and y.
		if(bone != null)
		{
			position.posX = bone.getWorldX();
			position.posY = bone.getWorldY();
		}
		else {
			position.posX = _x;
			position.posY = _y;
		}

		moveWithEntity = followEntity;
		// Velocity is zeroed because a pooled object may still hold motion from its last use.
		velocity.setXY(0,0);

		animation.play(ID, true, zindex);
		this.rotation = rotation;
		this.setScale(scaleX);
		this.flipX = flipX;
		tintColor.set(r, g, b, a);
		animation.skeleton.skeleton.setColor(tintColor);
		caller = calledBy;
		// Draws one step above the caller.
		drawOrder = caller.drawOrder + 1;
		VFXManagerIndex = vfxManagerIndex;

		// The new animation is advanced here, before the effect's own first update, so the
		// skeleton is posed before it can first be painted.
		animation.update();
		animation.update();

		// Clears the remove flag, because a recycled object still has it set from its previous
		// use.
		setRemove(false);

		this.moveWithBone = moveWithBone;
		this.bone = bone;
	}

	@Override
	public boolean areObjectBoundsInsideRect(Rect rectangle) {
		return true;
	}

	@Override
	public boolean areObjectBoundsInsideRect_forSound(Rect rectangle) {
		return rectangle.contains(position);
	}

	@Override
	public void animationEvent(int animationChannel, float time, String event) {
		if(caller != null)
		{
			caller.onAdditiveVFXEvent(this, animationChannel, time, event);
		}
	}

	@Override
	public void animationStateComplete(int trackIndex) {
		// A completion on any track notifies the caller and then ends the effect.
		if(caller != null)
		{
			caller.onAdditiveVFXComplete(this, trackIndex);
		}
		removeAdditiveVFX();
	}

	@Override
	public void deallocate() {
		bone = null;
		caller = null;

		// Disposes the skeleton resources and releases the animation and collision before the
		// object is dropped.
		if(animation !=null && animation.skeleton!=null && animation.skeleton.resources!=null){
			animation.skeleton.resources.dispose();
		}
		if(this.animation !=null){
			this.animation.deallocate();
		}
		if(this.collision !=null){
			this.collision.deallocate();
		}
	}

	@Override
	public void _deallocateClass(){
		if(blockDeallocation){
			return;
		}
		blockDeallocation = true;
		// Deallocating an effect also deallocates its caller. The blockDeallocation flag makes a
		// call that comes back through the caller return at once.
		if(caller!=null){
			caller._deallocateClass();;
		}
		caller = null;
		bone = null;
		super._deallocateClass();
		blockDeallocation = false;
	}

	@Override
	public void delayedUpdate() {

	}

	@Override
	public boolean onCollision(GameObject object) {
		return false;
	}

	@Override
	public void onDestroy() {
		// Pooled effects are reused rather than discarded: removal hands this object back to the
		// pool.
		pool.recycle(this);
	}

	public void removeAdditiveVFX()
	{
		setRemove(true);
	}

	@Override
	public void resetGameObject() {

	}

	@Override
	public boolean shouldUpdateObject(Rect cameraRect) {
		return true;
	}


	@Override
	public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint)
	{
		// Queues the effect instead of drawing it. If that manager has already painted this frame,
		// the entry stays in its queue until the manager's next paint.
		AdditiveObjectManager.addEntity(VFXManagerIndex, this);
	}

	@Override
	public void update() {

		// Following needs a non-null caller; after deallocate, caller is null and this would fail.
		if(moveWithEntity == true)
		{
			position.posX = caller.position.posX;
			position.posY = caller.position.posY;
			rotation = caller.rotation;
		}

		// Runs after the caller copy, so when both flags are set the bone position wins while the
		// rotation still comes from the caller. It requires a non-null bone.
		if(moveWithBone)
		{
			position.posX = bone.getWorldX();
			position.posY = bone.getWorldY();
		}

		// Flip and scale are reapplied every frame, so changes made through setScale or flipX take
		// effect on the next update.
		animation.skeleton.skeleton.setFlipX(flipX);
		animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());

		animation.update();
	}

}
