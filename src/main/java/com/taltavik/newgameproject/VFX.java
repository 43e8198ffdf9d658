/*
 * Manages short-lived visual effects that are pooled and reused. An effect is obtained from
 * GameObject.pool through createVFX, set up by the private initialize for one effect type, and
 * added to PolygonMap's entity list. From there update advances it and paint draws it. When its
 * animation completes, animationStateComplete tells the calling Entity and marks the effect for
 * removal, and onDestroy hands it back to the pool. Types are int hashes of animation names: eight
 * of them take a bitmap frame path, and the rest play on a Spine skeleton. initVFXPool must run
 * before any createVFX call.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.newgameproject.views.ViewWorldSelect;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class VFX extends GameObject {
    /**
     * Each type constant is the PlatformService.computeStringHash of an animation name. On the
     * skeleton path the hash is passed directly to animation.play as the animation id.
     * AWARD_REVEAL is also tested in animationEvent.
     */
    public static final int AWARD_REVEAL = PlatformService.computeStringHash("awardReveal");
    public static final int DAILY_REWARD =  PlatformService.computeStringHash("dailyReward");
    public static final int LEVEL_SELECT = PlatformService.computeStringHash("levelSelection");


    public static final int DIVE_AIR = PlatformService.computeStringHash("diveAir");
    public static final int EXPLOSIVE_EXPLOSION_BIG = PlatformService.computeStringHash("explosiveExplosionBIG");
    public static final int FOUNTAIN_5 = PlatformService.computeStringHash("fountain5");
    public static final int FOUNTAIN_6 = PlatformService.computeStringHash("fountain6");
    public static final int FOUNTAIN_7 = PlatformService.computeStringHash("fountain7");
    public static final int GAS_EFFECT_START = PlatformService.computeStringHash("gasEffect_start");
    public static final int GAS_EFFECT = PlatformService.computeStringHash("gasEffect");
    public static final int GAS_EFFECT_END = PlatformService.computeStringHash("gasEffect_end");
    public static final int GRENADE = PlatformService.computeStringHash("grenade");
    public static final int TREASURE_CHEST = PlatformService.computeStringHash("treasureChest");
    public static final int WALL_SLIDE = PlatformService.computeStringHash("wall_slide");

    public static final int JUMP_OVER = PlatformService.computeStringHash("jumpOver");
    public static final int SMASH_JUMP_OVER = PlatformService.computeStringHash("playerSmashBig");
    public static final int MAGNET = PlatformService.computeStringHash("magnet");
    public static final int MAGNET_1 = PlatformService.computeStringHash("magnet1");
    public static final int MINE_THRUST = PlatformService.computeStringHash("mineThrust");
    public static final int MINE_CART_LAND = PlatformService.computeStringHash("mineCartLand");
    public static final int MINE_CART_RUN = PlatformService.computeStringHash("runDust2");


    public static final int MUSHROOM = PlatformService.computeStringHash("mushroom");
    public static final int MUSHROOM_2 = PlatformService.computeStringHash("mushroom2");
    public static final int NORMAL_EXPLOSION_2= PlatformService.computeStringHash("normalExplosion2");
    public static final int PARTY_SHOOT_1 = PlatformService.computeStringHash("partyShoot1");

    public static final int CHECKPOINT_CHARACTER = PlatformService.computeStringHash("checkpoint");
    public static final int PARTY_SHOOT___ = PlatformService.computeStringHash("partyShoot___");
    public static final int PLAYER_JUMP_FORWARD = PlatformService.computeStringHash("playerJumpForward");
    public static final int PLAYER_JUMP_STAND = PlatformService.computeStringHash("playerJumpStand");
    public static final int PLAYER_LAND = PlatformService.computeStringHash("playerLand");
    public static final int PLAYER_SMASH = PlatformService.computeStringHash("playerSmash");
    public static final int POD_LAND = PlatformService.computeStringHash("podLand");
    public static final int RUN_DUST = PlatformService.computeStringHash("runDust");
    public static final int SMASHER_IMPACT = PlatformService.computeStringHash("smasher_Impact");
    public static final int SMOKEY = PlatformService.computeStringHash("smokey");
    public static final int SMOKEY_1 = PlatformService.computeStringHash("smokey1");
    public static final int STONE_IMPACT = PlatformService.computeStringHash("stoneImpact");
    public static final int STONE_IMPACT_2 = PlatformService.computeStringHash("stoneImpact2");

    public static final int SUCKING = PlatformService.computeStringHash("sucking");
    public static final int SUCKING_CRAB = PlatformService.computeStringHash("crabBoss_sucking");
    public static final int BLOWING_CRAB = PlatformService.computeStringHash("crabBoss_blowing");

    public static final int SWORD_FISH_DASH = PlatformService.computeStringHash("swordFish_dash");
    public static final int ANGLER_FISH_DASH = PlatformService.computeStringHash("anglerFish_dash");

    public static final int TORNADO_LEFT_MOVE = PlatformService.computeStringHash("tornadoLeftMove");
    public static final int TORNADO_RIGHT_MOVE = PlatformService.computeStringHash("tornadoRightMove");
    public static final int TORNADO_STAND = PlatformService.computeStringHash("tornadoStand");
    public static final int TOUCHER_WAVE = PlatformService.computeStringHash("toucherWave");
    public static final int TYRE_JUMP = PlatformService.computeStringHash("tyreJump");
    public static final int TURN_TO_ASH = PlatformService.computeStringHash("turnToAsh");
    public static final int TURN_TO_ASH_AIR = PlatformService.computeStringHash("turnToAsh_air");
    public static final int DIE_VFX = PlatformService.computeStringHash("die_vfx");
	public static final int DIE_VFX_WATER = PlatformService.computeStringHash("die_vfx_water");

    public static final int SLIDE_LAND = PlatformService.computeStringHash("slide_land");
	public static final int SLIDE_WATER = PlatformService.computeStringHash("slide_water");
	public static final int WATER_FRUIT_SPLASH = PlatformService.computeStringHash("waterfruit");
	public static final int FALLING_ROCKS  = PlatformService.computeStringHash("fallingRock");

	public static final int FALLING_ROCK_WATER = PlatformService.computeStringHash("fallingRock_water1");
	public static final int FALLING_ROCK_WATER_IMPACT  = PlatformService.computeStringHash("faillingRock_Land2");

	public static final int FALLING_ROCKS_MUMMY  = PlatformService.computeStringHash("fallingRock_mummy");
	public static final int FALLING_ROCK_LAND  = PlatformService.computeStringHash("faillingRock_Land");
	public static final int FALLING_VSHAPE_ROCK  = PlatformService.computeStringHash("faillingRock_Land1");
    public static final int FALLING_VSHAPE_ICE_ROCK  = PlatformService.computeStringHash("faillingIce_Land");
    public static final int SPIKY_EXPLOSION  = PlatformService.computeStringHash("spiky_explosion");
    public static final int ICICLE_IMPACT  = PlatformService.computeStringHash("icicleImpact");


    public static final int BOSS_JUMP_OVER = PlatformService.computeStringHash("boss_jumpOver");
    public static final int IMPACT_EXPLOSION = PlatformService.computeStringHash("impact_explosion");
    public static final int ICE_CUBE_BREAK = PlatformService.computeStringHash("iceCubeBreak");
    public static final int BOX_LAND = PlatformService.computeStringHash("boxLand");
    public static final int SHELL_IMPACT = PlatformService.computeStringHash("shellImpact");
    public static final int BOLAS_IMPACT = PlatformService.computeStringHash("bolasImpact");
    public static final int WOOD_BLAST = PlatformService.computeStringHash("woodBlast");
    public static final int WATER_SPLASH = PlatformService.computeStringHash("waterSplash");
    public static final int EAGLE_DIVE_VFX = PlatformService.computeStringHash("diveAir_eagle");
    public static final int GROUND_HAMMER_SMASH_SMALL = PlatformService.computeStringHash("rhino_smashSmall");
    public static final int GROUND_HAMMER_SMASH_BIG= PlatformService.computeStringHash("rhino_smashBig");

    public static final int  FISH_IMPACT = PlatformService.computeStringHash("fishImpact");
    public static final int GIANT_SCORPION_GROUND_WAVE = PlatformService.computeStringHash("giantScorpio_wave");
    static final int WOOD_BLAST_3 = PlatformService.computeStringHash("woodBlast3");
    public static final int  FISH_IMPACT_EAGLE = PlatformService.computeStringHash("fishImpact_eagle");

    public static final int WHALE_PLATFORM_START  = PlatformService.computeStringHash("whalePlatform_start");
    public static final int WHALE_PLATFORM_LOOP  = PlatformService.computeStringHash("whalePlatform_loop");
    public static final int WHALE_PLATFORM_END  = PlatformService.computeStringHash("whalePlatform_end");

    public static final int GROUND_WAVE_SMALL  = PlatformService.computeStringHash("rhino_wave_small");
    public static final int GROUND_WAVE_BIG  = PlatformService.computeStringHash("rhino_wave_big");
    /**
     * This hashes the same name as GROUND_HAMMER_SMASH_BIG, so the two constants are equal and
     * select the same effect.
     */
    public static final int RHINO_JUMP_SMASH  = PlatformService.computeStringHash("rhino_smashBig");
    public static final int RHINO_JUMP_START = PlatformService.computeStringHash("rhino_Jump");
    public static final int RHINO_SPIKE_JUMP_START = PlatformService.computeStringHash("rhino_Jump_big");
    public static final int RHINO_SPIKE_JUMP_LAND = PlatformService.computeStringHash("rhino_land");
    public static final int WORLD_LEVEL_DOOR_VFX = PlatformService.computeStringHash("spikyExplosion");
    public static final int RHINO_RUN_DUST = PlatformService.computeStringHash("rhino_runDust");
    public static final int RHINO_RUN_BRAKE = PlatformService.computeStringHash("rhino_break");
    public static final int RHINO_NORMAL_LAND = PlatformService.computeStringHash("rhino_normal_land");


    public static final int CONGRATULATORY_COOL = PlatformService.computeStringHash("congratulatory_cool");
    public static final int CONGRATULATORY_GOOD = PlatformService.computeStringHash("congratulatory_good");
    public static final int CONGRATULATORY_GREAT = PlatformService.computeStringHash("congratulatory_great");
    public static final int CONGRATULATORY_NICE = PlatformService.computeStringHash("congratulatory_nice");
    public static final int CONGRATULATORY_WOW  = PlatformService.computeStringHash("congratulatory_woow");
    public static final int CONGRATULATORY_YAY  = PlatformService.computeStringHash("congratulatory_yay");
    public static final int CONGRATULATORY_SPARKS = PlatformService.computeStringHash("congratulatory_vfx");
    /**
     * Sets the order in which playCongratulatoryVFX cycles its word effects, indexed by
     * congratulatoryVFXIndex, which wraps after the sixth entry. CONGRATULATORY_SPARKS is not in
     * this list because it is created alongside every word.
     */
    private static int[] congratsVFX = {CONGRATULATORY_COOL, CONGRATULATORY_GOOD, CONGRATULATORY_GREAT, CONGRATULATORY_NICE, CONGRATULATORY_WOW, CONGRATULATORY_YAY};

    public static final int LAVA_SPLASH = PlatformService.computeStringHash("splash");

    public static final int LAUNCHER_EXPLOSION = PlatformService.computeStringHash("launcherExplosion");
    public static final int IN_AIR_EXPLOSION = PlatformService.computeStringHash("inAirExplosionBIG");
    public static final int GROUND_EXPLOSION = PlatformService.computeStringHash("groundExplosion");
    public static final int SMALL_BLAST = PlatformService.computeStringHash("smallBlast");
    public static final int NORMAL_EXPLOSION_1 = PlatformService.computeStringHash("normalExplosion1");
    public static final int PARTY_SHOOT = PlatformService.computeStringHash("partyShoot");
    public static final int PARTY_SHOOT_2 = PlatformService.computeStringHash("partyShoot2");
    public static final int PARTY_SHOOT_3= PlatformService.computeStringHash("partyShoot3");


    public static final int GENIE_BOBO = PlatformService.computeStringHash("genieVfx_bob");
    public static final int GENIE_EVA = PlatformService.computeStringHash("genieVfx_eva");

    /**
     * Each instance owns its animations, built once in the no-argument initialize. frameAnimation
     * and lavaSplashAnimation stay null if the object was built while
     * ViewWorldSelect.getInstance() was non-null.
     */
    private SkeletonAnimation vfxAnimation;
    private FrameAnimation frameAnimation;
    private SkeletonAnimation lavaSplashAnimation;

    private Bone bone;

    /**
     * Both counters are static, so every congratulatory effect shares them. The draw-order
     * increment steps through 0 to 20 and then wraps.
     */
    private static int congratsVFXDrawOrderIncrement = 0;
    private static int congratulatoryVFXIndex = 0;

    private Entity caller;
    private int soundID;
    /**
     * Chosen in initialize by isFrameType. It switches paint and update between the bitmap-frame
     * path and the Spine skeleton path.
     */
    boolean isFrameAnimation;
    /**
     * An extra vertical shift, in frame units, that paint adds to the half height. setAnimation
     * sets it for frame types only.
     */
    private float offset;

    /**
     * Sets how many update calls pass per animation step. Its default of 2 also becomes the Spine
     * time scale in the no-argument initialize; a later setFrameRate does not change that time
     * scale.
     */
    private int frameRate  = 2;
    private int frameCount  = 0;

    private boolean flipX;
    private boolean moveWithBone;

    /**
     * Guards _deallocateClass against re-entry, since that method calls into
     * caller._deallocateClass and could be reached again during that call.
     */
    boolean blockDeallocation = false;

    public VFX() {
        // Animation resources are loaded here, once per pooled instance. Reuse through createVFX
        // only rebinds state and does not reload them.
        super(422);
        initialize();
    }

    /**
     * Every overload ends up here. It returns null when the pool yields no object, so callers must
     * check the result. caller must be non-null, because initialize reads caller.drawOrder.
     */
    public static VFX createVFX(int type, float posX, float posY, boolean moveWithBone, int animationIndex, float rotation, float scaleX, boolean flipX, float r, float g, float b, float a, Bone bone, Entity caller, boolean disableSound) {
        VFX vfx = (VFX) GameObject.pool.obtain(VFX.class);
        if (vfx == null) return null;

        vfx.initialize(type, posX, posY, moveWithBone, animationIndex, rotation, scaleX, flipX, r, g, b, a, bone, caller, disableSound);
        PolygonMap.getInstance().entityList.add(vfx);
        return vfx;
    }

    /**
     * Releases the pooled VFX objects, then sets the static GameObject.pool to null. initVFXPool
     * has to run again before createVFX or onDestroy use the pool.
     */
    public static void deallocateVFXPool(){
        Bullet.deallocatePool(GameObject.pool, VFX.class);
        GameObject.pool = null;
    }

    /**
     * Case 2, and any value other than 0 or 1, falls through to the third explosion sound.
     */
    private int getRandomBlastSound() {
        switch (PlatformService.randomIntRange(0, 3)) {
            case 0:
                return Constants.SOUND.bombExplosion1Sound;
            case 1:
                return Constants.SOUND.bombExplosion2Sound;
            default:
                return Constants.SOUND.bombExplosion3Sound;
        }
    }

    public static void initVFXPool() {
        GameObject.initPool(VFX.class, 50);
    }

    /**
     * Rebinds a pooled instance to a new effect. If a bone is given, its world position replaces
     * posX and posY. The draw order is set one above the caller's. Frame types get their frame
     * set, and unless sound is disabled, a sound at a volume based on position. Skeleton types
     * reset to the setup pose, play the type and take the tint. Both paths then step the animation
     * twice, and the removal and hide flags left from a previous use are cleared.
     */
    private void initialize(int type, float posX, float posY, boolean moveWithBone, int animationIndex, float rotation, float scaleX, boolean flipX, float r, float g, float b, float a, Bone bone, Entity caller, boolean disableSound) {

        // A non-null bone wins over posX and posY, which is why the Bone overloads pass 0, 0.
        if(bone != null) {
            this.position.posX = bone.getWorldX();
            this.position.posY = bone.getWorldY();
        }else {
            this.position.posX = posX;
            this.position.posY = posY;
        }

        this.velocity.setXY(0, 0);
        this.moveWithBone = moveWithBone;
        this.bone = bone;
        this.type = type;
        setScale(scaleX);
        this.rotation = rotation;
        this.flipX = flipX;
        this.caller = caller;
        this.drawOrder = caller.drawOrder + 1;

        if(isFrameType(type)) {
            isFrameAnimation = true;
            setFrameAnimation(animationIndex);
            if(!disableSound) {
                // Bounds and volume are computed here only when the sound is going to play.
                // setVolume runs after updateObjectBounds, so the new position is already in
                // place.
                updateObjectBounds();
                setVolume();
                SoundManager.playSoundAtVolume(soundID, volume, false);
            }
        }else {
            isFrameAnimation = false;
            // The lava splash uses its own skeleton. That skeleton is null if this instance was
            // built while the world select view existed.
            if (type == VFX.LAVA_SPLASH) {
                this.animation = lavaSplashAnimation;
            } else{
                this.animation = vfxAnimation;
            }

            // Resets the reused skeleton, so bone poses left over from the previous effect on this
            // object do not carry into the new one.
            animation.skeleton.skeleton.setToSetupPose();

            animation.play(type, true, animationIndex);
            // The tint is applied only on the skeleton path. For frame types the r, g, b and a
            // arguments are not used.
            this.tintColor.set(r, g, b, a);
            this.animation.skeleton.skeleton.setColor(tintColor);
        
            updateObjectBounds();
            setVolume();
        }
        // Both paths step the animation twice before the first update, so the first paint already
        // shows an advanced state.
        this.animation.update();
        this.animation.update();

        // Clears removal and hide flags that may still be set from this object's previous use in
        // the pool.
        setRemove(false);
        hide = false;

    }

    /**
     * Returns true only for the six word effects. CONGRATULATORY_SPARKS returns false.
     */
    public static boolean isCongratulatoryVFX(int type){
        if(type == CONGRATULATORY_COOL || type == CONGRATULATORY_GOOD || type == CONGRATULATORY_GREAT || type == CONGRATULATORY_NICE || type == CONGRATULATORY_WOW || type == CONGRATULATORY_YAY){
           return true;
        }
        return false;
    }

    /**
     * The eight types accepted here are the same eight that setAnimation maps to frame sets. A
     * type added here but not there would play nothing.
     */
    private boolean isFrameType(int type){
        if(type == LAUNCHER_EXPLOSION || type == IN_AIR_EXPLOSION || type == GROUND_EXPLOSION || type == SMALL_BLAST || type == NORMAL_EXPLOSION_1 || type == PARTY_SHOOT || type == PARTY_SHOOT_2 || type == PARTY_SHOOT_3){
            return true;
        }
        return false;
    }

    /**
     * Does nothing while Game.showCongratsVfx is false. Each call shows the next word
     * effect over the player, plus a sparks effect.
     */
    public static void playCongratulatoryVFX(Entity caller, float base, float scaleX, float drawOrder) {
        if (!Game.showCongratsVfx) return;

        // The position comes from the player. y is reduced by the getLoopCount value of the
        // player's animation.
        float x = ViewGamePlay.player.position.posX;
        float y = ViewGamePlay.player.position.posY - ViewGamePlay.player.animation.getLoopCount();

        // The int arguments resolve to the overload with animationIndex 1 and scaleX 2.
        VFX vfx = VFX.createVFX(congratsVFX[congratulatoryVFXIndex], x, y, 1, 2, caller);

        if (vfx != null && ViewGamePlay.player != null ) {
            // Staggers the word effects in draw order. For example, the first call draws at
            // drawOrder + 0, the 21st at drawOrder + 20, and the 22nd wraps back to drawOrder + 0.
            vfx.drawOrder = drawOrder + congratsVFXDrawOrderIncrement;
            vfx.setFrameRate(1);
            // The word effect is attached to the player as a child. The sparks effect below is not
            // attached.
            ViewGamePlay.player.addChild(vfx);
        }

        // cycle through the congratulatory effects and stagger their draw order
        congratulatoryVFXIndex++;
        if (congratulatoryVFXIndex == congratsVFX.length) congratulatoryVFXIndex = 0;

        congratsVFXDrawOrderIncrement++;
        if (congratsVFXDrawOrderIncrement > 20) congratsVFXDrawOrderIncrement = 0;

        // The sparks use the same spot and arguments but keep the default draw order of the
        // caller's plus one.
        vfx = VFX.createVFX(CONGRATULATORY_SPARKS, x, y, 1, 2, caller);
        if (vfx != null ) {
            vfx.setFrameRate(1);
        }
    }
    
    private void removeVFX() {
        setRemove(true);
    }

    /**
     * Maps each frame type to a frame-set index from 0 to 7, in the same order as the setFrames
     * calls in initialize. The five explosion types pick a random blast sound. The three party
     * shots set soundID to -1 and offset to 0.
     */
    private void setAnimation(int animationIndex) {
        if (type == LAUNCHER_EXPLOSION) {
            animation.play(0, true, animationIndex);
            offset = 10;
            soundID = getRandomBlastSound();
        } else if (type == IN_AIR_EXPLOSION) {
            animation.play(1, true, animationIndex);
            offset = 20;
            soundID = getRandomBlastSound();
        } else if (type == GROUND_EXPLOSION) {
            animation.play(2, true, animationIndex);
            // The offset scales with the frame set. For example, a getLoopCount of 40 gives an
            // offset of 10, which paint adds to the half height.
            offset = animation.getLoopCount()/4;
            soundID = getRandomBlastSound();
        } else if (type == SMALL_BLAST) {
            animation.play(3, true, animationIndex);
            offset = 20;
            soundID = getRandomBlastSound();
        } else if (type == NORMAL_EXPLOSION_1) {
            animation.play(4, true, animationIndex);
            offset = animation.getLoopCount()/4;
            soundID = getRandomBlastSound();
        } else if (type == PARTY_SHOOT) {
            animation.play(5, true, animationIndex);
            offset = 0;
            soundID = -1;
        } else if (type == PARTY_SHOOT_2) {
            animation.play(6, true, animationIndex);
            offset = 0;
            soundID = -1;
        } else if (type == PARTY_SHOOT_3) {
            animation.play(7, true, animationIndex);
            offset = 0;
            soundID = -1;
        }
    }
    /**
     * The animation field has to point at frameAnimation before setAnimation runs, because
     * setAnimation plays on whatever animation currently refers to.
     */
    private void setFrameAnimation(int animationIndex){
        this.animation = frameAnimation;
        setAnimation(animationIndex);
    }

    @Override
    public void _deallocateClass() {
        // Cascades the deallocation into the caller entity, drops the bone, releases the frame
        // animation and deallocates the skeleton animation. The flag stays set while this runs, so
        // a call back into this object returns early. It is cleared at the end so a later call can
        // run again.
        if(blockDeallocation){
            return;
        }
        blockDeallocation = true;

        if(caller != null)
            caller._deallocateClass();
        caller = null;
        bone = null;

        if (frameAnimation != null) frameAnimation.release();
        frameAnimation = null;

        if (vfxAnimation != null) vfxAnimation.deallocate();
        vfxAnimation = null;

        super._deallocateClass();
        blockDeallocation = false;

    }

    public static void _deallocateStatic() {
    }

    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        // Always reports itself inside the rect, so visibility culling never skips it. The sound
        // check below uses only the position point.
        return true;
    }

    @Override
    public boolean areObjectBoundsInsideRect_forSound(Rect rect) {
        // Sound bounds use only whether the position point lies in rect, not the 20-unit box.
        return rect.contains(this.position);
    }
    @Override
    public void deallocate() {
        // Only drops the caller reference. The animations are released in _deallocateClass.
        caller = null;
    }

    @Override
    public void delayedUpdate() {

    }

    @Override
    public void animationEvent(int loopCount, float timeLine, String eventName) {
        // Plays the award-reveal sound when the loop count reaches 27 during AWARD_REVEAL. Every
        // event is then forwarded to the caller, if there is one.
        if (loopCount == 27 && animation.currentIndex == AWARD_REVEAL) SoundManager.playSoundAtVolume(Constants.SOUND.awardRevealSound, volume, false);
        if (caller != null) caller.onVFXEvent(this, loopCount, timeLine, eventName);
    }

    @Override
    public void animationStateComplete(int animationType) {
        // The caller is notified first, then the effect is marked for removal. Its return to the
        // pool happens later, in onDestroy.
        if (caller != null) caller.onVFXComplete(this, animationType);
        removeVFX();
    }

    @Override
    public boolean onCollision(GameObject go) {
        return false;
    }

    @Override
    public void onDestroy() {
        // Returns this object to the shared pool so a later createVFX can reuse it.
        pool.recycle(this);
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point cameraOffset) {
        // The frame path centres the bitmap on the position. For example, with getTotalFrames() of
        // 100, scaleX of 2, getLoopCount() of 40, offset 20 and scaleY 1, x is 100 left of posX
        // and y is 40 above posY. animation.loopCount selects the frame within set currentIndex,
        // and rotation is applied only on this path.
        if (hide) return;
        if(isFrameAnimation) {
            float posX = position.posX - (animation.getTotalFrames()/2) * getScaleX();
            float posY = position.posY - (animation.getLoopCount()/2 + offset) * getScaleY() ;
            int animIndex = animation.currentIndex;
            int frameIndex = animation.loopCount;
            Bitmap.drawFrameScaled(spriteBatch, animation.frames[animIndex][frameIndex], posX, posY, 0, 0, rotation, getScaleX(), getScaleY(), cameraOffset);

        }else {
            // The skeleton path ignores rotation. Flip and scale were already applied to the
            // skeleton in update.
            SpineSkeleton.draw(spriteBatch, animation.skeleton.skeleton, cameraOffset);
        }
    }

    @Override
    public void resetGameObject() {
    }

    /**
     * Changes only how often update advances the animation. A value of 1 steps it on every update.
     */
    public void setFrameRate(int frameRate){
        this.frameRate = frameRate;
    }

    @Override
    public boolean shouldUpdateGridCell() {
        // Only effects that follow a bone move, so only they ask for their grid cell to be
        // refreshed.
        return moveWithBone;
    }


    @Override
    public boolean shouldUpdateObject(Rect rect) {
        // Effects update wherever they are, whether or not they are in view.
        return true;
    }

    @Override
    public void update() {

        // moveWithBone needs a non-null bone, which only the Bone overloads pass.
        if(moveWithBone) {
            position.posX = bone.getWorldX();
            position.posY = bone.getWorldY();
        }

        // Flip and root-bone scale are reapplied on every update, so a setScale call after
        // creation still takes effect.
        if(!isFrameAnimation){
            animation.skeleton.skeleton.setFlipX(flipX);
            animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        }

        // the animation advances once every frameRate updates
        frameCount++;
        // The animation advances once every frameRate updates: the default 2 gives every other
        // update, and 1 gives every update. It advances once the counter reaches frameRate.
        if(frameCount >= frameRate){
            frameCount = 0;
            animation.update();
        }

    }

    @Override
    public void updateObjectBounds() {
        // The bounds are a fixed 20-by-20 box around the position and do not depend on scale.
        this.left = this.position.posX - 10;
        this.right =  this.position.posX + 10;
        this.top =  this.position.posY - 10;
        this.bottom =  this.position.posY +10;
    }


    //Static Methods:
    public static VFX createVFX(int type, float posX, float posY, boolean moveWithBone, int animationIndex, float rotation, float scaleX, boolean flipX, float r, float g, float b, float a, Entity caller) {
        // Passes a null bone and leaves sound enabled. Every overload without a Bone parameter
        // passes through this one.
        return createVFX(type, posX, posY, moveWithBone, animationIndex, rotation, scaleX, flipX, r, g, b, a, null, caller, false);
    }
    public static VFX createVFX(int type, float posX, float posY, int animationIndex, Entity caller) {
        // Uses the defaults: not following a bone, rotation 0, scale 1, no flip and an opaque
        // white tint.
        return createVFX(type, posX, posY, false, animationIndex, 0, 1, false, 1, 1, 1, 1, caller);
    }
    public static VFX createVFX(int type, float posX, float posY, int animationIndex, float scaleX, Entity caller) {
        return createVFX(type, posX, posY, false, animationIndex, 0, scaleX, false, 1, 1, 1, 1, caller);
    }
    public static VFX createVFX(int type, Point position, boolean moveWithBone, int animationIndex, Entity caller) {
        // The point's coordinates are copied once at the call. Later changes to that Point do not
        // move the effect.
        return createVFX(type, position.posX, position.posY, moveWithBone, animationIndex, 0, 1, false, 1, 1, 1, 1, caller);
    }
    public static VFX createVFX(int type, Point position, boolean moveWithBone, int animationIndex, float rotation, float scaleX, Entity caller) {
        return createVFX(type, position.posX, position.posY, moveWithBone, animationIndex, rotation, scaleX, false, 1, 1, 1, 1, caller);
    }
    public static VFX createVFX(int type, Point position, boolean moveWithBone, int animationIndex, float rotation, float scaleX, boolean flipX, Entity caller) {
        return createVFX(type, position.posX, position.posY, moveWithBone, animationIndex, rotation, scaleX, flipX, 1, 1, 1, 1, caller);
    }
    public static VFX createVFX(int type, float posX, float posY, boolean moveWithBone, int animationIndex, float rotation, float scaleX, boolean flipX, Entity caller) {
        return createVFX(type, posX, posY, moveWithBone, animationIndex, rotation, scaleX, flipX, 1, 1, 1, 1, caller);
    }
    public static VFX createVFX(int type, float posX, float posY, boolean moveWithBone, int animationIndex, Entity caller) {
        return createVFX(type, posX, posY, moveWithBone, animationIndex, 0, 1, false, 1, 1, 1, 1, caller);
    }
    public static VFX createVFX(int type, float posX, float posY, boolean moveWithBone, int animationIndex, float rotation, float scaleX, Entity caller) {
        return createVFX(type, posX, posY, moveWithBone, animationIndex, rotation, scaleX, false, 1, 1, 1, 1, caller);
    }
    public static VFX createVFX(int type, float posX, float posY, boolean moveWithBone, int animationIndex, float rotation, float scaleX, int r, int g, int b, int a, Entity caller) {
        // Converts channels from the 0 to 255 range to 0 to 1. For example, 128 becomes about
        // 0.502 and 255 becomes 1.
        return createVFX(type, posX, posY, moveWithBone, animationIndex, rotation, scaleX, false, r/255.0f, g/255.0f, b/255.0f, a/255.0f, caller);
    }

    public static VFX createVFX(int type, float posX, float posY, boolean moveWithBone, int animationIndex, float rotation, float scaleX, Color color, Entity caller) {
        return createVFX(type, posX, posY, moveWithBone, animationIndex, rotation, scaleX, false, color.r, color.g, color.b, color.a, caller);
    }

    public static VFX createVFX(int type, Bone bone, boolean moveWithBone, int animationIndex, float rotation, float scaleX, Color color, Entity caller) {
        // The bone's world coordinates are passed here, but initialize takes them from the bone
        // again anyway.
        return createVFX(type, bone.getWorldX(), bone.getWorldY(), moveWithBone, animationIndex, rotation, scaleX, false, color.r, color.g, color.b, color.a, bone, caller, false);
    }
    public static VFX createVFX(int type, Bone bone, boolean moveWithBone, int animationIndex, Entity caller) {
        // Passes 0, 0 because the non-null bone supplies the position in initialize.
        return createVFX(type, 0, 0, moveWithBone, animationIndex, 0, 1, false, 1, 1, 1, 1, bone, caller, false);
    }
    public static VFX createVFX(int type, Bone bone, boolean moveWithBone, int animationIndex, boolean flip, Entity caller) {
        return createVFX(type, 0, 0, moveWithBone, animationIndex, 0, 1, flip, 1, 1, 1, 1, bone, caller, false);
    }
    public static VFX createVFX(int type, Bone bone, boolean moveWithBone, int animationIndex, Entity caller, boolean disableSound) {
        // disableSound only matters for frame types. Skeleton types never play a sound from
        // initialize.
        return createVFX(type, 0, 0, moveWithBone, animationIndex, 0, 1, false, 1, 1, 1, 1, bone, caller, disableSound);
    }
    public static VFX createVFX(int type, Bone bone, boolean moveWithBone, int animationIndex, float rotation, float scaleX, Entity caller) {
        return createVFX(type, 0, 0, moveWithBone, animationIndex, rotation, scaleX, false, 1, 1, 1, 1, bone, caller, false);
    }

    /**
     * Builds this instance's animations once. Frame sets and the lava splash skeleton are created
     * only when no world select view instance exists. The order of the setFrames calls fixes the
     * indices that setAnimation plays.
     */
    public void initialize() {
        vfxAnimation = new SkeletonAnimation(this, BitmapCacher.vfxResources);
        // The time scale takes frameRate at construction, which is the default of 2 at that point.
        vfxAnimation.skeleton.setTimeScale(frameRate);

        // frame animations and the lava splash are only loaded outside the world select view
        if(ViewWorldSelect.getInstance() == null) {
            frameAnimation = new FrameAnimation(this);
            frameAnimation.setFrames(BitmapCacher.launcherExplosionFrames, 420);
            frameAnimation.setFrames(BitmapCacher.inAirExplosionFrames, 420);
            frameAnimation.setFrames(BitmapCacher.groundExplosionFrames, 420);

            frameAnimation.setFrames(BitmapCacher.smallBlastFrames, 600);
            frameAnimation.setFrames(BitmapCacher.normalExplosionFrames, 600);

            frameAnimation.setFrames(BitmapCacher.partyShootFrames, 30);
            frameAnimation.setFrames(BitmapCacher.partyShoot2Frames, 30);
            frameAnimation.setFrames(BitmapCacher.partyShoot3Frames, 30);

            lavaSplashAnimation = new SkeletonAnimation(this, BitmapCacher.lavaSplashResources);
            lavaSplashAnimation.skeleton.setTimeScale(frameRate);
        }
        // Starts the object visible before it is first handed out by the pool.
        hide = false;
    }
}
