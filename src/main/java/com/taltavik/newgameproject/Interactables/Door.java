/*
 * Drives the spine-animated entry doors of the world select map, one instance per world door,
 * level door or boss door, each registered in ViewWorldSelect.doorList by its constructor.
 * initAnimationAndCollision builds the skeleton and AABB, reads the map attributes, then calls
 * setAnimationAndCollision, which through checkLevelAvailable decides whether the door is open
 * (switch layer, no spikes) or closed, possibly showing an unlock board with fruit and golden
 * apple prices. Activation plays the open animation, and its completion in animationStateComplete
 * runs enterLevel to select the world or level. A purchase, directly or via the shop's
 * pending-item callback, plays the unlock animation, whose completion calls completeLevel and
 * refreshAllDoors so every door re-evaluates its state.
 */
package com.taltavik.newgameproject.Interactables;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.SwitchRule_v2;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.camera.TeleportNode;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.screenanimation.ScreenAnimImageRotate;
import com.taltavik.newgameproject.shop.PendingItemListener;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.newgameproject.views.ViewWorldSelect;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

import java.io.IOException;

public class Door extends Switch_v2 implements PendingItemListener
{
	/**
	 * Shared by all doors: created by the first constructor that finds it null and cleared by
	 * _deallocateStatic.
	 */
	public static GameFont levelSelectFont;
	/**
	 * Background bitmap for level headings, loaded and drawn only while Game.useSkeletonHeadings
	 * is false.
	 */
	public static Bitmap palette;
	/**
	 * Value of the "map" attribute, set in initAnimationAndCollision; isBossDoor and the fallback
	 * in enterLevel read it.
	 */
	public String mapName;

	/**
	 * Read from the "skin" attribute. Names containing WORLD mark world doors, and getWorldNumber
	 * takes the digits of the name, so the digit-free kinds make it throw.
	 */
	public enum GAME_DOORS
	{
		WORLD1, WORLD2,WORLD3,WORLD4, LEVEL1,LEVEL2,LEVEL3,LEVEL4,	LEVEL5, HeadMonkey, Gorilla, GiantScorpio, PharaohMummy, AnglerFish, GiantCrab, GiantEagle, Rhino, RhinoChase;
		/**
		 * Builds a fresh array on each call, in declaration order.
		 */
		public static GAME_DOORS[] all() {
			return new GAME_DOORS[] { WORLD1, WORLD2, WORLD3, WORLD4, LEVEL1, LEVEL2, LEVEL3, LEVEL4, LEVEL5, HeadMonkey, Gorilla, GiantScorpio, PharaohMummy, AnglerFish, GiantCrab, GiantEagle, Rhino, RhinoChase };
		}
	}

	public GAME_DOORS doorType;
	/**
	 * Re-entrance guard for _deallocateClass.
	 */
	public boolean isDeallocating = false;
	/**
	 * The four animation indices are first set by setCommonStates and replaced by
	 * updateArtifactAnimation or onExternalEvent; animationStateComplete compares finished
	 * animations against them.
	 */
	public int idleAnimation;
	public int openAnimation;
	public int transitionInAnimation;
	public int transitionOutAnimation;
   	/**
   	 * Set by checkLevelAvailable: for world doors, whether that world's level range is completed;
   	 * for level doors, level.isBonus(). Gates the badge and the artifact animation.
   	 */
   	public boolean isUnlocked;

	public boolean hideBadge;

	//Reference of the linked teleport node if found
	public TeleportNode linkedTeleport;
	public Level level;
	/**
	 * True only on the door whose level is next to unlock (setupUnlockBoard); hideUnlockBoard
	 * clears it and paint draws prices while it holds.
	 */
	public boolean showUnlockBoard;
	public Bone fruitsBone;
	public Bone goldenFruitsBone;
	/**
	 * Both boxes are assigned only in setupUnlockBoard, so handleTouch depends on that having run.
	 */
	public Collision fruitBox;
	public Collision goldenFruitBox;
	public Bone artifactsCountBone, fruitCountBone, rescueCountBone;
	public float worldTextScale = 1, levelTextScale = 0.55f;
	/**
	 * True when the map attributes contain "key"; isPlayerActionPending then demands the key.
	 */
	public boolean requiresKey;
	/**
	 * Set the first time the player is pending at the door and cleared by playIdleAnimation, so
	 * glow and menu sound fire once per approach.
	 */
	public boolean isActivated;
	public Slot glowSlot;
	public Attachment glowAttachment;
	/**
	 * Pool of indices 0 to 2 into doorBones, drawn by pickDoorBone.
	 */
	public NumberPool numberPool;
	public Bone levelNumberBone, headingBone;
	/**
	 * Reused holder for the player's screen position, the anchor of the floating price text after
	 * a purchase.
	 */
	public Point touchPoint;
	/**
	 * Copy of the persisted "animComplete" flag; updateLockState and onExternalEvent branch on it,
	 * and enterLevel writes it.
	 */
	public boolean animationComplete;
	public ArrayList<Bone> doorBones;

	public Door(EntityMapInfo mapInfo)
	{
		super(mapInfo);
		requiresKey = mapInfo.attributes.containsKey("key");
		isActivated = false;
		BitmapCacher.loadCommonAssets();
		BitmapCacher.loadFonts();
		// Registering here is what lets refreshAllDoors reach this door.
		ViewWorldSelect.doorList.add(this);
		touchPoint = new Point(0, 0);
		animationComplete = false;
		doorBones = new ArrayList<Bone>();
		// On IOException the trace is printed and the field stays null, so the next constructor
		// tries again.
		if (levelSelectFont == null) {
			try {
				levelSelectFont = new GameFont("fonts/levelSelect/levelSelectFonts");
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		// The palette is needed only when headings are drawn by hand in paint.
		if (!Game.useSkeletonHeadings && palette == null)
		{
			palette = new Bitmap("palette");

		}
	}
	/**
	 * After this, the next constructor reloads both shared assets.
	 */
	public static void _deallocateStatic() {
		palette = null;
		levelSelectFont = null;
	}

	/**
	 * Re-runs setAnimationAndCollision on every registered door; the cast assumes the list holds
	 * only Doors.
	 */
	public static void refreshAllDoors()
	{
		for (int i  = 0 ; i < ViewWorldSelect.doorList.size() ; i ++)
		{
			Door door = (Door) ViewWorldSelect.doorList.get(i);
			door.setAnimationAndCollision();
		}
	}

	public static void refreshDoorsIfVisible()
	{
		// Refreshes only while the world select teleport is active.
		if (ViewWorldSelect.teleportActive) refreshAllDoors();
	}

	/**
	 * Plays the looping idle, labels the skeleton, settles open or closed state in
	 * updateSpikesAndCollision, then picks the badge or artifact state.
	 */
	private void setAnimationAndCollision()
	{
		animation.play(idleAnimation, false, -1);
		// For LEVEL3 the index is 3, giving heading "bossDoorText/level" and levelNumber "3". For
		// GiantCrab getWorldNumber throws, and the catch sets heading "bossDoorText/GiantCrab".
		// The catch takes any exception, Spine's missing-attachment errors included.
		try {
			int index = getWorldNumber();
			if (!isWorldDoor())
			{
				animation.skeleton.skeleton.setAttachment("heading","bossDoorText/level");

			}
			animation.skeleton.skeleton.setAttachment("levelNumber", ""+index);
		} catch (Exception e) {
			animation.skeleton.skeleton.setAttachment("heading","bossDoorText/"+doorType.toString());
		}

		updateSpikesAndCollision();

		hideBadge = false;

		// With screen input on, the persisted flag decides through updateLockState; otherwise the
		// artifact state is applied directly.
		if (ViewWorldSelect.screenInputEnabled)
		{
			animationComplete = Boolean.parseBoolean(Storage.get("animComplete", "false"));
			updateLockState();

		}
		else
		{
			updateArtifactAnimation();
		}
	}

	/**
	 * Constant 0, so the getDefaultCount() != 0 checks below always take the levelClear2 branch.
	 */
	public final int getDefaultCount() {
		return 0;
	}


	/**
	 * Must run once: each call appends another three bones to doorBones. Index 0 to 2 of doorBones
	 * maps to door1 to door3, matching the pool values.
	 */
	private void setBones()
	{
		artifactsCountBone = animation.skeleton.skeleton.findBone("artifactsCount");
		 fruitCountBone = animation.skeleton.skeleton.findBone("fruitCount");
		 rescueCountBone = animation.skeleton.skeleton.findBone("rescueCharacterCount");
		Bone d1 = animation.skeleton.skeleton.findBone("door1");
		Bone d2 = animation.skeleton.skeleton.findBone("door2");
		Bone d3 = animation.skeleton.skeleton.findBone("door3");

		doorBones.add(d1);
		doorBones.add(d2);
		doorBones.add(d3);

		numberPool = new NumberPool<>(new Integer[] { 0,1,2});
	}

	/**
	 * World doors get idle and onSelected only; level doors also get the level clear transitions.
	 * Must run before setAnimationAndCollision, which plays idleAnimation.
	 */
	private void setCommonStates()
	{
		if (isWorldDoor())
		{
			idleAnimation = Constants.DOOR.idle;
			openAnimation = Constants.DOOR.onSelected;
		}
		else
		{
			idleAnimation = Constants.DOOR.levelSelectDoorIdle;
			openAnimation = Constants.DOOR.levelSelectDoorOnSelected;
			transitionInAnimation = Constants.DOOR.levelClearExitStart;
			transitionOutAnimation = Constants.DOOR.levelClearExitEnd;
		}
	}

	/**
	 * Sets 0.2 second crossfades both ways between idle, levelClearExitStart2 and
	 * levelClearExitEnd2, the pairs the transition chain moves through.
	 */
	private void setMixing()
	{
		animation.skeleton.setMixIndexed(Constants.DOOR.idle, Constants.DOOR.levelClearExitStart2, 0.2f);
		animation.skeleton.setMixIndexed(Constants.DOOR.levelClearExitStart2, Constants.DOOR.idle, 0.2f);

		animation.skeleton.setMixIndexed(Constants.DOOR.levelClearExitStart2, Constants.DOOR.levelClearExitEnd2, 0.2f);
		animation.skeleton.setMixIndexed(Constants.DOOR.levelClearExitEnd2, Constants.DOOR.levelClearExitStart2, 0.2f);

		animation.skeleton.setMixIndexed(Constants.DOOR.levelClearExitEnd2, Constants.DOOR.idle, 0.2f);
		animation.skeleton.setMixIndexed(Constants.DOOR.idle, Constants.DOOR.levelClearExitEnd2, 0.2f);
	}

	/**
	 * Only unlocked level doors switch to a level clear set; the artifact slot shows the next
	 * level's artifact from getNextArtifactName.
	 */
	public final void updateArtifactAnimation() {
		if (isWorldDoor() || !isUnlocked) return;
		if (getDefaultCount() != 0 && !isBossDoor()) {
			idleAnimation = Constants.DOOR.levelClearIdle;
			openAnimation = Constants.DOOR.levelClearOnSelected;
			transitionInAnimation = Constants.DOOR.levelClearExitStart;
			transitionOutAnimation = Constants.DOOR.levelClearExitEnd;
		} else {
			idleAnimation = Constants.DOOR.levelClear2Idle;
			openAnimation = Constants.DOOR.levelClear2OnSelected;
			transitionInAnimation = Constants.DOOR.levelClearExitStart2;
			transitionOutAnimation = Constants.DOOR.levelClearExitEnd2;
		}
		animation.play(idleAnimation, false, -1);
		animation.skeleton.skeleton.setAttachment("artifact", getNextArtifactName());
	}

	/**
	 * Plays the unlock animation once; its completion in animationStateComplete calls
	 * completeLevel, and the idle and open requests are ignored while it runs.
	 */
	public final void hideUnlockBoard()
	{
		showUnlockBoard = false;
		animation.play(Constants.DOOR.levelSelectDoorUnlock , false , 1);
		SoundManager.playSoundWithLoop(Constants.SOUND.treasureTakenCurrentSound ,false);
	}

	/**
	 * Records this level as last unlocked and marks it locked, which checkLevelAvailable treats as
	 * open, then refreshes every door so the following level door can show its board.
	 */
	public final void completeLevel() {
		LevelInfo.setLastLevelUnlocked(level.getLevelId());
		level.setLocked(true);
		Door.refreshAllDoors();
	}


	@Override
	public void deactivate() {
		// Idle first, so the glow is cleared before the rules hear of the deactivation.
		playIdleAnimation();
		for (final SwitchRule_v2 rule : getRules()) {
			sendDeactivation(rule);
		}
		setActive(false);
	}

	/**
	 * Key doors defer to the base class only when Key.instance exists and its owner's ID is 11;
	 * otherwise the player's key hint is raised and nothing is pending. Other doors glow, play the
	 * menu sound and take mapName as label on the first pending check, unless the unlock animation
	 * is playing.
	 */
	@Override
	public boolean isPlayerActionPending() {
		if (requiresKey) {
			Key key = Key.instance;
			if (key != null && key.getOwner().ID == 11) {
				return super.isPlayerActionPending();
			} else {
				ViewGamePlay.player.showKeyHint = true;
				return false;
			}
		} else {
			if (!isActivated && animation.currentIndex != Constants.DOOR.levelSelectDoorUnlock) {
				Game.playMenuSound();
				glowSlot.setAttachment(glowAttachment);
				isActivated = true;
                label = mapName;
			}
			return super.isPlayerActionPending();
		}
	}

	@Override
	public void _deallocateClass() {
		// Guards against re-entry while the teleport or the base class is being disposed.
		if(isDeallocating)
			return;
		isDeallocating = true;
		doorType = null;
		if(linkedTeleport != null)
			linkedTeleport.dispose();
		linkedTeleport = null;
		super._deallocateClass();
		isDeallocating = false;
	}

	/**
	 * Order matters: readAttributes sets doorType, which isWorldDoor in setCommonStates needs, and
	 * setCommonStates must precede setAnimationAndCollision, which plays idleAnimation. The glow
	 * slot is fetched last, before any pending check or playIdleAnimation can use it.
	 */
	@Override
	public void initAnimationAndCollision(DictionaryKeyValue eMap, float[] doorScale)
	{
		mapName = (String) eMap.get("map");

		BitmapCacher.loadDoorResources();

		animation = new SkeletonAnimation(this, BitmapCacher.doorSkeletonResources);
		// The skeleton is posed at the door's position before the AABB is measured from it.
		animation.update();
		collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);

		// Parses "skin", "gravity" and "maxDownwardVelocity" from the entity map.
		readAttributes(eMap);

		setCommonStates();

		setBones();

		setAnimationAndCollision();

		setMixing();

		if (animation.skeleton != null)
		{
			glowAttachment = animation.skeleton.skeleton.getAttachment("glow", "glow");
			glowSlot = animation.skeleton.skeleton.findSlot("glow");
		}
		levelNumberBone = animation.skeleton.skeleton.findBone("levelNumber");
		headingBone  = animation.skeleton.skeleton.findBone("heading");
	}

	@Override
	public void activate() {
		playActivateAnimation();
		for (final SwitchRule_v2 rule : getRules()) {
			sendActivation(rule);
		}
		setActive(true);
	}

	@Override
	public void animationEvent(int trackIndex, float loopCount, String event)
	{
		super.animationEvent(trackIndex, loopCount, event);
		switch (trackIndex)
		{
			case 12:
			case 13:
			case 14:
			{
				VFX.createVFX(VFX.WORLD_LEVEL_DOOR_VFX,pickDoorBone(),false,1,0,1.5f,this);
				break;
			}
			case 36:
			{
				SoundManager.playSoundWithLoop(Constants.SOUND.oneUpTreasureSound ,false);
				break;
			}

			default:
				break;
		}
	}

	@Override
	public void animationStateComplete(int animationIndex)
	{
		if (animationIndex == openAnimation)
		{
			Key key = Key.instance;
			if (key != null) {
				key.onExternalEvent(611, this);
			}
			enterLevel();
		}

		else if (animationIndex == Constants.DOOR.levelSelectDoorUnlock)
		{
			VFX.createVFX(VFX.DAILY_REWARD , position , false ,1 ,0 ,2.0f ,this);
			// Marks the level and refreshes all doors before idle is replayed.
			completeLevel();
			playIdleAnimation();
		}
		else if (animationIndex == transitionInAnimation)
		{
			// Plays once, so its completion is caught by the next branch.
			animation.play(transitionOutAnimation , false ,1);
		}
		else if (animationIndex == transitionOutAnimation)
		{
			updateArtifactAnimation();
			hideBadge = false;
			collision.setLayerName("switch");
		}
	}

	/**
	 * Each update adds gravity and clamps to maxVelocityY: with gravity 0.5 and maximum 2, speed
	 * runs 0.5, 1, 1.5, 2, 2. Both default to 0, so the door stays put.
	 */
	@Override
	public void applyGravity() {
		if (isOnGround)
			return;
		velocity.posY += gravity;
		if (velocity.posY > maxVelocityY) {
			velocity.posY = maxVelocityY;
		}
		position.posY += velocity.posY;
	}

	/**
	 * Skips the unlock and the transitions so they can finish and fire their completion handlers.
	 */
	public final void playIdleAnimation()
	{
		if (animation.currentIndex == Constants.DOOR.levelSelectDoorUnlock || animation.currentIndex == transitionInAnimation || animation.currentIndex == transitionOutAnimation)
			return;

		animation.play(idleAnimation, false, -1);
		glowSlot.setAttachment(null);
		isActivated = false;
	}

	/**
	 * The open animation plays once, so its completion reaches animationStateComplete and enters
	 * the level.
	 */
	public final void playActivateAnimation()
	{
		if (animation.currentIndex == Constants.DOOR.levelSelectDoorUnlock) return;
		animation.play(openAnimation, false, 1);
	}

	/**
	 * Adding a pending item needs no reaction from the door.
	 */
	@Override
	public void onPendingItemAdded(String actionWord)
	{

	}

	/**
	 * Removing the pending item that buyFruitsUnlock or buyGoldenUnlock registered starts the
	 * unlock sequence, as a direct purchase does.
	 */
	@Override
	public void onPendingItemRemoved(String actionWord)
	{
		hideUnlockBoard();
	}

	/**
	 * Only doors with a "map" attribute apply. The door matching the current mission hides its
	 * badge once animationComplete is true, and onExternalEvent then plays the transition; every
	 * other door shows its artifact.
	 */
	public final void updateLockState() {
		if (!entityMapInfo.attributes.containsKey("map")) {
			return;
		}
		Level currentLevel = LevelInfo.getCurrentLevel();
		if (!currentLevel.getMissionName().contains(entityMapInfo.attributes.get("map"))) {
			updateArtifactAnimation();
			return;
		}
		if (!animationComplete)
		{
			updateArtifactAnimation();
		}
		else
		{
			hideBadge = true;
		}
	}


	/**
	 * Levels from 22 up test only the golden box. Below that the fruit box is tested first, so a
	 * point inside both buys with fruits.
	 */
	public void handleTouch(float  touchX , float touchY)
	{
		touchPoint.setXY(Utility.worldToScreenX(ViewGamePlay.player.position.posX), Utility.worldToScreenY(ViewGamePlay.player.position.posY));

		if (level.getLevelId() >= 22)
		{
			if (goldenFruitBox.containsPoint(touchX, touchY))
			{
				buyGoldenUnlock();
			}
		}
		else
		{
			if (fruitBox.containsPoint(touchX, touchY))
			{
				buyFruitsUnlock();
			}
			else if (goldenFruitBox.containsPoint(touchX, touchY))
			{
				buyGoldenUnlock();
			}
		}

	}
	/**
	 * Centers the text on (x, y): for text 40 wide at scaleX 0.5, hhw is 10 and drawing starts 10
	 * left of x. The pivot is half of each offset.
	 */
	public final void drawScaledText(PolygonSpriteBatch polygonSpriteBatch, String message, float x, float y, float rotation, float scaleX, float scaleY, Point cameraPos)
	{
		float hhw = BitmapCacher.textFont.getTextWidth(message) / 2 * scaleX;
		float hhh = BitmapCacher.textFont.getLineHeight() / 2 * scaleY;
		BitmapCacher.textFont.drawRotatedColoredXY(message, polygonSpriteBatch, x - (cameraPos.posX) - hhw, y - (cameraPos.posY) - hhh, 255, 255, 255, 255, scaleX, scaleY, hhw/2, hhh/2, rotation);
	}

	/**
	 * Fixed 1.2 scale, centered the same way: text 20 wide gives hhw 12. The camera offset is
	 * passed to drawWithOffset instead of subtracted here.
	 */
	public final void drawSmallText(PolygonSpriteBatch polygonSpriteBatch, String message, float x, float y, Point cameraPos)
	{
		float scale = 1.2f;
		float hhw = BitmapCacher.textFont.getTextWidth(message) / 2 * scale;
		float hhh = BitmapCacher.textFont.getLineHeight() / 2 * scale;
		BitmapCacher.textFont.drawWithOffset(polygonSpriteBatch, message, x - hhw, y - hhh, scale, cameraPos);
	}

	/**
	 * For level 5 this is level 6's artifact name; past the last valid level it falls back to
	 * "artifact".
	 */
	public final String getNextArtifactName()
	{
		int nextLevelId = level.getLevelId() + 1;
		return LevelInfo.isValidLevel(nextLevelId) ? LevelInfo.getLevelById(nextLevelId).getArtifactName() : "artifact";
	}

	/**
	 * Draws the skeleton, collision and bounds, then prices, badge icon and headings. Cost index 0
	 * is golden apples and index 1 is fruits.
	 */
	@Override
	public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos)
	{
		SpineSkeleton.draw(polygonSpriteBatch, animation.skeleton.skeleton, cameraPos);
		collision.paint(polygonSpriteBatch, cameraPos);
		drawBounds(polygonSpriteBatch, cameraPos);
		if (showUnlockBoard)
		{
			if (level.getLevelId()>= 22)
			{
				String message = String.valueOf((int) level.getCost().get(0));
				drawSmallText(polygonSpriteBatch,message , goldenFruitsBone.getWorldX(), goldenFruitsBone.getWorldY(), cameraPos);
			}
			else
			{
				String fruitCost = String.valueOf((int) level.getCost().get(1));
				drawSmallText(polygonSpriteBatch,fruitCost , fruitsBone.getWorldX(), fruitsBone.getWorldY(), cameraPos);

				String goldenFruitCost = String.valueOf((int) level.getCost().get(0));
				drawSmallText(polygonSpriteBatch,goldenFruitCost , goldenFruitsBone.getWorldX(), goldenFruitsBone.getWorldY(), cameraPos);
			}
		}
		// The badge icon moves 0.4 per animation loop, e.g. 2 after 5 loops.
		if (isUnlocked && ! hideBadge)
		{
			if (! isWorldDoor())
			{
				String fruitsCount =  String.valueOf(PlayerProfile.getFruitsForLevel(level));

				drawScaledText(polygonSpriteBatch, fruitsCount, fruitCountBone.getWorldX(), fruitCountBone.getWorldY(), fruitCountBone.getRotation(), fruitCountBone.getScaleX(), fruitCountBone.getScaleY(), cameraPos);
				Bitmap.drawBitmap(polygonSpriteBatch, BitmapCacher.iconBitmap, position.posX - cameraPos.posX - BitmapCacher.iconBitmap.getWidth() / 2, position.posY  - cameraPos.posY - BitmapCacher.iconBitmap.getHeight() / 2+animation.getLoopCount()*0.4f);
			}
			else
			{
				Bitmap.drawBitmap(polygonSpriteBatch, BitmapCacher.iconBitmap, position.posX - cameraPos.posX - BitmapCacher.iconBitmap.getWidth() / 2, position.posY - cameraPos.posY - BitmapCacher.iconBitmap.getHeight() / 2+animation.getLoopCount()*0.4f);
			}
		}
		else if (isUnlocked && isWorldDoor())
		{
			Bitmap.drawBitmap(polygonSpriteBatch, BitmapCacher.iconBitmap, position.posX - cameraPos.posX - BitmapCacher.iconBitmap.getWidth() / 2, position.posY - cameraPos.posY - BitmapCacher.iconBitmap.getHeight() / 2+animation.getLoopCount()*0.4f);
		}

		 // World labels are right-aligned at the bone: x is reduced by the full text width. Level
		 // headings are centered using half the scaled width.
		 if (isWorldDoor())
		 {
		 	levelSelectFont.drawColoredScaled(LocalizationManager.translate("World")+" "+getWorldNumber(), polygonSpriteBatch, levelNumberBone.getWorldX()  - cameraPos.posX-levelSelectFont.getTextWidth(LocalizationManager.translate("World")+" "+getWorldNumber()), levelNumberBone.getWorldY()  -cameraPos.posY- (levelSelectFont.getLineHeight()) / 2, 255, 255, 255, 255, worldTextScale);
		 }
		 else if (!Game.useSkeletonHeadings)
		 {
			 Bitmap.drawBitmap(polygonSpriteBatch, palette, headingBone.getWorldX() - cameraPos.posX - palette.getWidth() / 2, headingBone.getWorldY() - cameraPos.posY - palette.getHeight() / 2 + 5);
			 // Titles containing "-" are replaced by "Level <stage>".
			 if (!level.getDisplayTitle().contains("-"))
			 {
				 levelSelectFont.drawColoredScaled( LocalizationManager.translate(level.getDisplayTitle()) + " ", polygonSpriteBatch, headingBone.getWorldX() - cameraPos.posX - levelSelectFont.getTextWidth(LocalizationManager.translate(level.getDisplayTitle())+" ") * levelTextScale / 2, headingBone.getWorldY() - cameraPos.posY - (levelSelectFont.getLineHeight() * levelTextScale) / 2+5, 255, 255, 255, 255, levelTextScale);
			 }
			 else
			 {
				 levelSelectFont.drawColoredScaled(LocalizationManager.translate("Level")+" "+level.getStage(), polygonSpriteBatch, headingBone.getWorldX()  - cameraPos.posX-levelSelectFont.getTextWidth(LocalizationManager.translate("Level")+" "+level.getStage()) * levelTextScale / 2, headingBone.getWorldY()  -cameraPos.posY- (levelSelectFont.getLineHeight() * levelTextScale) / 2+5, 255, 255, 255, 255, levelTextScale );
			 }
		 }
	}

	/**
	 * The pooled value 0, 1 or 2 picks door1, door2 or door3.
	 */
	public final Bone pickDoorBone()
	{
		int num = ((int) numberPool.acquire() );
		return doorBones.get(num);
	}


	/**
	 * A missing "skin" gives WORLD1. An unknown name makes valueOf throw, and non-numeric physics
	 * values make parseFloat throw.
	 */
	public final void readAttributes(DictionaryKeyValue eMap)
	{
		doorType = GAME_DOORS.valueOf((String)eMap.getOrDefault("skin", GAME_DOORS.WORLD1.name()));
		gravity = Float.parseFloat((String)eMap.getOrDefault("gravity", "0"));
		maxVelocityY = Float.parseFloat((String)eMap.getOrDefault("maxDownwardVelocity", "0"));
	}



	/**
	 * True when mapName contains "Boss"; such doors use the levelClear2 set.
	 */
	public boolean isBossDoor()
	{
		return mapName.contains("Boss");
	}

	/**
	 * A door in a wave always updates. Otherwise any of parent, path, timeline or update-rect
	 * membership keeps it updating, and the path test is skipped when the parent already says yes.
	 */
	@Override
	public boolean shouldUpdateObject(Rect activeRect) {
		if (parentWave != null) {
			return true;
		}

		boolean updateEntity = false;
		if (parent.ID != -1) {
			updateEntity = parent.shouldUpdateObject(activeRect);
		}

		boolean isPathInMap = false;
		if (!updateEntity && pathWay != null) {
			isPathInMap = isPathInMap(activeRect);
		}

		boolean timelineUpdates = false;
		if (currentEntityTimeLineManager != null) {
			timelineUpdates = currentEntityTimeLineManager.cinematic.shouldUpdateObject(activeRect);
		}

		return updateEntity || isPathInMap || timelineUpdates || isInsideUpdateRect;
	}

	/**
	 * Returns true when the door should open, and sets isUnlocked as a side effect. With
	 * unlockBuildFlag every world door opens. World N (2 to 4) opens when level 7*(N-1) reports
	 * isLocked, e.g. world 3 checks level 14, and is unlocked when levels 7N-6 to 7N are
	 * completed. Every other world number checks level 1 and levels 1 to 7.
	 */
	public boolean checkLevelAvailable() {
		if (isWorldDoor() && Game.unlockBuildFlag )
		{

			animation.skeleton.skeleton.findSlot("coming_soon").setAttachment(null);

		return true;
		}
		else if (isWorldDoor())
		{
			animation.skeleton.skeleton.findSlot("coming_soon").setAttachment(null);
			int index = getWorldNumber();
			switch (index)
			{

				case 2:
				{
					animation.skeleton.skeleton.findSlot("coming_soon").setAttachment(null);
					int currentWorld  = 1;
					int totalWorld = 7;
					isUnlocked = LevelInfo.areLevelsCompleted(8,14);
					return     LevelInfo.getLevelById(totalWorld * currentWorld).isLocked();
				}
				case 3:
				{
					int  currentWorld  = 2;
					int totalWorld = 7;
					isUnlocked = LevelInfo.areLevelsCompleted(15,21);
					return     LevelInfo.getLevelById(totalWorld * currentWorld).isLocked();
				}
				case 4:
				{
					int  currentWorld  = 3;
					int totalWorld = 7;
					isUnlocked = LevelInfo.areLevelsCompleted(22,28);
					return     LevelInfo.getLevelById(totalWorld * currentWorld).isLocked();
				}
				default:
				{
					animation.skeleton.skeleton.findSlot("coming_soon").setAttachment(null);
					isUnlocked = LevelInfo.areLevelsCompleted(1,7);
					return     LevelInfo.getLevelById(1).isLocked();
				}

			}
		}
		else
		{
			animation.skeleton.skeleton.findSlot("coming_soon").setAttachment(null);
			// The map value is split on "-" into world and mission, so it must contain a "-". A
			// level door that is not yet open shows the unlock board if it is the next level.
			String map = entityMapInfo.attributes.get("map");
			String[] mapSplit = map.split("-");
			level = LevelInfo.getLevelByMission(mapSplit[0], mapSplit[1]);
			isUnlocked  = level.isBonus();
			if (Game.unlockBuildFlag)
			{
				return true;
			}
			     if (level.isLocked())
			     {
				    return true;
			     }
			   else
			     {
				    setupUnlockBoard();
			     	return false;
			     }

		}
	}

	/**
	 * Substring test on the enum name, so WORLD1 to WORLD4 match.
	 */
	public boolean isWorldDoor()
	{
		return doorType.toString().contains("WORLD");
	}

	@Override
	public void update() {
		// Labels drawn by font in paint are removed from the skeleton each frame so they don't
		// show twice.
		if (isWorldDoor())
		{
			animation.skeleton.skeleton.setAttachment("levelNumber", null);
		}
		else if (!Game.useSkeletonHeadings)
		{
			animation.skeleton.skeleton.setAttachment("heading",null);
			animation.skeleton.skeleton.setAttachment("levelNumber", null);

		}
		// Pending deactivation, gravity and ground come before the collision state, and animation
		// before collision, so the AABB follows this frame's pose.
		handlePendingDeactivate();
		applyGravity();
		setOnGround();
		if (collisionTarget != null) {
			updateCollisionState();
		} else {
			collided = false;
		}

		animation.update();
		collision.update();
	}

	/**
	 * World doors select the world, refresh the linked teleport's animation if it was disposed,
	 * and end teleport mode. Level doors select their level and zoom in.
	 */
	public final void enterLevel()
	{
		LevelInfo.selectGameMode(1001);
		if (isWorldDoor())
		{
			ViewWorldSelect.selectedWorld = getWorldNumber();
			ViewWorldSelect.onIndexChanged(ViewWorldSelect.selectedWorld);
			if (linkedTeleport != null)
			{
				if (linkedTeleport.getCurrentAnim().isDisposed())
					linkedTeleport.setAnim(new ScreenAnimImageRotate());
				linkedTeleport.checkWorldUnlock(CameraController.getCurrentNode());
			}
			ViewWorldSelect.teleportActive = false;
		}
		else
		{
			// Boss doors fail the number parse and use the text after "-" in mapName: for "2-X"
			// the mission is "X".
			try {
				ViewWorldSelect.selectedLevel =  ""+ getWorldNumber();
				LevelInfo.selectLevelByMission(""+ViewWorldSelect.selectedWorld, ""+ViewWorldSelect.selectedLevel);
			} catch (NumberFormatException e) {
				String missionName = mapName.split("-")[1];
				LevelInfo.selectLevelByMission(""+ViewWorldSelect.selectedWorld, missionName);
			}

			// The stored flag is "false" for unlocked doors and "true" otherwise; updateLockState
			// reads it back.
			if (isUnlocked)
			{
				Storage.save("animComplete", "false");
			}
			else
			{
				Storage.save("animComplete", "true");
			}

			ViewWorldSelect.setCurrentScreen(ViewWorldSelect.zoomInScreen);
		}
	}
	/**
	 * Fruits are cost index 1 in currency 1. With price 50 and enough funds, 50 is spent, a red
	 * "-50 Fruits" rises from touchPoint for 2000, and the board unlocks. Otherwise the door
	 * registers as pending under the name "Door" and the insufficient currency prompt opens.
	 */
	public final void buyFruitsUnlock(){


		int fruitIndex = (int) level.getCost().get(1);
		if (PlayerWallet.canAfford((float) fruitIndex, 1))
		{
			PlayerWallet.spendCurrency(fruitIndex, 1,"levelPurchase_"+level.getMissionName());

			PolygonMap.getInstance().addEffect("-"+fruitIndex+ " "+ LocalizationManager.translate("Fruits"), 2000, touchPoint, new Point(0, -1), 255, 0, 0);
			hideUnlockBoard();

		}
		else
		{
			SoundManager.playSoundWithLoop(Constants.SOUND.insufficientSound, false);
			ShopManagerV2.setPending(Door.class.getSimpleName(), fruitIndex, this);
			ShopManagerV2.showInsufficientCurrency(1, (float) fruitIndex, "");
		}
	}

	/**
	 * Golden apples are cost index 0 in currency 0; the shortfall prompt is tagged with
	 * "unlockDoor_" and the level id.
	 */
	public final void buyGoldenUnlock()
	{

		int goldenIndex = (int) level.getCost().get(0);
		if (PlayerWallet.canAfford((float) goldenIndex, 0))
		{
			PlayerWallet.spendCurrency(goldenIndex,0,"levelPurchase_"+level.getMissionName());
			PolygonMap.getInstance().addEffect("-"+goldenIndex+ " "+ LocalizationManager.translate("Golden Apples"), 2000, touchPoint, new Point(0, -1),255,0,0);
			hideUnlockBoard();
		}
		else
		{
			SoundManager.playSoundWithLoop(Constants.SOUND.insufficientSound, false);
			ShopManagerV2.setPending(Door.class.getSimpleName(), goldenIndex, this);
			ShopManagerV2.showInsufficientCurrency(0, (float) goldenIndex, "unlockDoor_"+level.getLevelId());
		}

		}

	/**
	 * Open doors drop rope and spikes and collide on the "switch" layer; closed ones show them and
	 * ignore collisions.
	 */
	public final void updateSpikesAndCollision() {
		if (checkLevelAvailable())
		{
			animation.skeleton.skeleton.setAttachment("rope", null);
			animation.skeleton.skeleton.setAttachment("spike", null);
			animation.skeleton.skeleton.setAttachment("spike2", null);
			collision.setLayerName("switch");
		}
		else
		{
			animation.skeleton.skeleton.setAttachment("rope", "rope");
			animation.skeleton.skeleton.setAttachment("spike", "spike");
			animation.skeleton.skeleton.setAttachment("spike2", "spike");
			collision.setLayerName("ignoreCollisions");
		}

	}


	/**
	 * If the last unlocked level is 9 and lastLevelIndex is 28, the target is 10; if it is 28, 29
	 * is clamped to 28. Only the door with that level shows the board, and levels from 22 up use
	 * the golden-only variant.
	 */
	public final void setupUnlockBoard()
	{
		int nextUnlockedLevel = LevelInfo.getLastLevelUnlocked() + 1;
		int lastLevelIndex = LevelInfo.lastLevelIndex;
		// clamp to the last level index
		Level nextLevel = LevelInfo.getLevelById(nextUnlockedLevel >= lastLevelIndex ? lastLevelIndex : nextUnlockedLevel);
		if (level.getLevelId() == nextLevel.getLevelId())
		{
			showUnlockBoard = true;
			if (level.getLevelId()>= 22)
			{
				animation.skeleton.skeleton.setAttachment("unlockBoard", "unlockBoard1");
				goldenFruitsBone = animation.skeleton.skeleton.findBone("goldenFruits1");
				goldenFruitBox = collision.spineAABB.findCollision("goldenFruitBox1");
			}
			else
			{
				animation.skeleton.skeleton.setAttachment("unlockBoard", "unlockBoard");
				fruitsBone = animation.skeleton.skeleton.findBone("fruits");
				goldenFruitsBone = animation.skeleton.skeleton.findBone("goldenFruits");
				fruitBox = collision.spineAABB.findCollision("fruitBox");
				goldenFruitBox = collision.spineAABB.findCollision("goldenFruitBox");
			}


		}

	}

/**
 * Runs after all objects exist, so the camera node named by "belongsTo" can be found; the cast
 * assumes it is a TeleportNode.
 */
@Override
public void onCreatedAllObjects() {
	super.onCreatedAllObjects();
	if (entityMapInfo.attributes.containsKey("belongsTo")) {
		linkedTeleport = (TeleportNode) CameraController.findNodeByName(entityMapInfo.attributes.get("belongsTo"));
	}
}

/**
 * Event 800 from entity 11 while animationComplete holds makes unlocked level doors pick their
 * level clear set and play transitionIn once, which chains into transitionOut.
 */
@Override
public void onExternalEvent(int eventType, Entity source) {
	super.onExternalEvent(eventType,source);

	if (eventType == 800 && source.ID == 11 && animationComplete)
	{
		if (!isWorldDoor() && isUnlocked)
		{

				if (getDefaultCount() != 0 && !isBossDoor()) {
					idleAnimation = Constants.DOOR.levelClearIdle;
					openAnimation = Constants.DOOR.levelClearOnSelected;
					transitionInAnimation = Constants.DOOR.levelClearExitStart;
					transitionOutAnimation = Constants.DOOR.levelClearExitEnd;
				} else {
					idleAnimation = Constants.DOOR.levelClear2Idle;
					openAnimation = Constants.DOOR.levelClear2OnSelected;
					transitionInAnimation = Constants.DOOR.levelClearExitStart2;
					transitionOutAnimation = Constants.DOOR.levelClearExitEnd2;
				}
		}
		if (isUnlocked && !isWorldDoor()) animation.play(transitionInAnimation, false, 1);

	}

}


	/**
	 * Keeps only the digits of the name: WORLD2 gives 2, LEVEL5 gives 5. Digit-free names leave an
	 * empty string, and parseInt throws NumberFormatException.
	 */
	public int getWorldNumber()
	{
		int selectedWorld;
		String selectedLevel = doorType.toString().replaceAll("[^0-9]", "");
		selectedWorld = Integer.parseInt(selectedLevel);
		return selectedWorld;
	}

}
