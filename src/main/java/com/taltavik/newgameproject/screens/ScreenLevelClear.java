/*
 * Runs the level-clear panel: a Spine skeleton drawn over a full-screen overlay with the level's
 * stats, a watch-ad skeleton, an optional reward popup, an optional star-rating prompt and an
 * optional cloud-save button. The constructor calls onUpdate to load resources, build the
 * skeletons, look up bones and pick animation ids for the current level. onPause then plays the
 * intro and computes rewards, and onEnter repositions and updates the skeletons. Touches on named
 * collision boxes start button animations, and animationStateComplete chains each finished
 * animation to the next step. The disappear animation's completion either raises the rating prompt
 * or closes the screen. inputEnabled, showRatePrompt, rewardReady and rewardShowing are the state
 * these handlers share.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.AssetsBundleManager;
import com.taltavik.gamemanager.AnimationWord;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.ScreenPoint;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfettiGenerator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.IShowAdListener;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScreenSaveYourProgress;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ViewLevelSelectIsland;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.collectibles.Artifact;
import com.taltavik.newgameproject.collectibles.Fruit;
import com.taltavik.newgameproject.dailyReward.RewardClaimedScreen;
import com.taltavik.newgameproject.dda.DDA;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.LimitedTimeOfferManager;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.newgameproject.views.ViewStory;
import com.taltavik.newgameproject.views.ViewWorldSelect;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.pushmessage.scheduledNotifications.NotificationManager;
import com.taltavik.platform.DictionaryKeyValue;

import java.io.IOException;

public class ScreenLevelClear extends Screen implements IShowAdListener, GUIObjectEventListener {

	/**
	 * Static, so it outlives this instance. It is set when the disappear animation finishes and
	 * cleared when submit is released in onPointerCancel. While true, drawOverlay draws the rating
	 * prompt and hides the cloud button, and onPointerUp routes touches to the stars and the
	 * submit button.
	 */
	public static boolean showRatePrompt;
	/**
	 * Played once by onPauseWhen it completes, introAnimTrack is looped with -1.
	 */
	public int introAnimId;
	public int idleAnimId;
	/**
	 * Ids of the one-shot button animations. Their completion in animationStateComplete starts the
	 * retry, or plays idleAnimId once for next and quit.
	 */
	public int quitAnimId;
	public int restartAnimId;
	public int nextAnimId;
	/**
	 * Looped animation shown after the intro. applyLevelConstants fills it from the idle
	 * constants, while idleAnimId receives the disappear constants.
	 */
	public int introAnimTrack;
	public SpineSkeleton skeleton;
	public CollisionSpine skeletonCollision;
	public SpineSkeleton watchAdSkeleton; 
	public SpineSkeleton legendarySkeleton;
	/**
	 * Gates onPointerUp. Each button press clears it, and animationStateComplete sets it back when
	 * any animation finishes.
	 */
	public boolean inputEnabled = true;
	/**
	 * Bones of the main skeleton that anchor the stat texts. initBones looks them up, and release
	 * drops them.
	 */
	public Bone fcCountBone;
	public Bone fcDoubleBone;
	public Bone afCountBone;
	public Bone fruitCountBone;
	public Bone fruit2Bone;
	public Bone watchAdBone;
	public Bone vrCountBone;
	public Bone rewardFruitsBone;
	/**
	 * Both values are filled by computeRewards. They are drawn in the reward cells and used as the
	 * popup amounts.
	 */
	public int fruitReward;
	public int goldenAppleReward;
	public Slot topSlot;
	/**
	 * Decides in drawStats whether the villager count is drawn. Only applyLevelConstants sets it,
	 * from the level id.
	 */
	public boolean hasBonusFruits;
	/**
	 * computeRewards sets it and resetRewardState clears it. The reward boxes and the comparison
	 * ad tap need it, so a reward can be claimed only once per visit.
	 */
	public boolean rewardReady;
	/**
	 * True while the reward popup is on screen. onPointerUp clears it before crediting the reward
	 * and dropping rewardScreen.
	 */
	public boolean rewardShowing;
	public Slot goldenFruitSlot;
	public float textScale = 0.85F;
	/**
	 * Set when the next or quit animation completes, and reset to false by onPause.
	 */
	public boolean nextRequested;
	public boolean quitRequested;
	/**
	 * When true, a tap on the non-comparison watch-ad box does not request an ad.
	 */
	public boolean adLoaded;
	/**
	 * Once true, the watch-ad skeleton is no longer drawn and its box ignores taps. onPause resets
	 * it for the next visit.
	 */
	public boolean adShown = false;
	/**
	 * Distance by which onEnter lowers the watch-ad skeleton below the watchAd bone. It is 100 for
	 * the layouts with bonus fruits and 0 for the others.
	 */
	public int bottomOffset;
	public CollisionSpine watchAdCollision;
	public Bone watchAdTextBone;

	public GameFont titleFont,levelSelectFont,glowFont;
	public RewardClaimedScreen rewardScreen;
	/**
	 * Anchor of the rating panel. The five star points hang off it in a row at the same height,
	 * titleY.
	 */
	public final Point centerPoint;
	public float titleX;
	public float titleY;
	public final Point centerStarPoint;
	public final Point leftStarPoint;
	public final Point farLeftStarPoint;
	public final Point rightStarPoint;
	public final Point farRightStarPoint;
	public final Timer timer;
	/**
	 * Number of stars chosen in the rating prompt. It is 0 until a star is tapped, then 1 to 5.
	 */
	public int rating;
	public GUIObject submitButton;
	/**
	 * Set when the submit button is pressed. onCommand closes the screen when command 2 arrives
	 * with result 0 while it is set.
	 */
	public boolean ratingPending;
	public boolean isReleasing = false;
	/**
	 * Created only when cloud sync is active. Most input, draw and command handlers forward to it
	 * while it is non-null and active.
	 */
	public ScreenSaveYourProgress saveProgressScreen;
	/**
	 * Cloud-save button. It is created in the same branch as saveProgressScreen, so when it is
	 * non-null saveProgressScreen is non-null too.
	 */
	public GUIObjectAnimated animatedButton;
	
	public ScreenLevelClear(int id, GameView gameView ) {
		super(id, gameView, "ScreenLevelClear");
		// Runs first so the main skeleton exists before initTitleWords reads its attachments
		// below.
		onUpdate();
		
		// A failed font load is only printed, and the font stays null.
		try {
			if(titleFont == null) {
				titleFont = new GameFont("fonts/levelClear/levelClear");
			}
		}catch (IOException e) {
			e.printStackTrace();
		}
		try {
			levelSelectFont = new GameFont("fonts/levelSelect/levelSelectFonts");
			glowFont = new GameFont("fonts/levelSelect/levelSelectGlowFonts");
		}
		catch (IOException e) {
			e.printStackTrace();
		}



		// Centred on half of GameManager.screenWidth and GameManager.screenHeight, the same values
		// that size the full-screen overlay in drawOverlay.
		centerPoint = new Point(GameManager.screenWidth/2, GameManager.screenHeight/2 - BitmapCacher.ratingStarFilled.getHeight()/4);
		// Places the centre star so that it sits midway across the screen: its left edge is half a
		// star width left of screenWidth/2.
		titleX = (GameManager.screenWidth)/2 - BitmapCacher.ratingStarFilled.getWidth()/2;
		// Puts the star row half a star height inside the panel edge, at centerPoint.posY +
		// panelHeight/2. For example, with a panel 400 high and stars 80 high, titleY is
		// centerPoint.posY + 160.
		titleY = centerPoint.posY + BitmapCacher.ratingPanel.getHeight() / 2 - BitmapCacher.ratingStarFilled.getHeight()/2;

		// The gap between stars is a third of a star's width. Each star starts 4/3 of a width
		// after the previous one. For example, with 90-wide stars the row starts at centre − 240,
		// then −120, 0, +120 and +240.
		float offset = BitmapCacher.ratingStarFilled.getWidth() / 3;
		centerStarPoint = new Point(titleX, titleY);
		leftStarPoint = new Point(centerStarPoint.posX - BitmapCacher.ratingStarFilled.getWidth() - offset, titleY);
		farLeftStarPoint = new Point(leftStarPoint.posX - BitmapCacher.ratingStarFilled.getWidth() - offset, titleY);
		rightStarPoint = new Point(centerStarPoint.posX + BitmapCacher.ratingStarFilled.getWidth() + offset, titleY);
		farRightStarPoint = new Point(rightStarPoint.posX + BitmapCacher.ratingStarFilled.getWidth() + offset, titleY);
		timer = new Timer(2.0f);
		timer.stop();

		submitButton = createSubmitButton();
		// The same label is used for both the normal and the glow state, at scale 0.8.
		submitButton.setFonts(levelSelectFont, glowFont, "SUBMIT", "SUBMIT", 0.8f);

		// Needs titleFont, levelSelectFont and glowFont, so it runs after the font loads above.
		initTitleWords();
		if (Game.isCloudSyncActive()){
			saveProgressScreen = new ScreenSaveYourProgress(425, gameView, "saveYourProgress",this);
			// The position is stored on Game and filled only once, so every later instance reuses
			// it.
			if (Game.cloudSyncButtonPos == null) {
				Game.cloudSyncButtonPos = new ScreenPoint("190+offset,90");
			}
			SkeletonResources cloudSkeleton = new SkeletonResources("Images/GUI/buttons_skeleton/", 0.9f);
			// Two frames of the normal animation followed by two frames of the pressed one.
			String[] animations = {"saveYourProgress", "saveYourProgress", "saveYourProgressPreassed", "saveYourProgressPreassed"};
			animatedButton = GUIObjectAnimated.create(1, cloudSkeleton, Game.cloudSyncButtonPos.getX(), Game.cloudSyncButtonPos.getY(), animations, this);
		}
	}

	/**
	 * Must run after initSkeletons, because it reads bones from the new main skeleton. Spine's
	 * findBone returns null when a name is missing.
	 */
	private void initBones() {
		vrCountBone = skeleton.skeleton.findBone("VRCount");
		fcCountBone = skeleton.skeleton.findBone("FCCount");
		rewardFruitsBone = skeleton.skeleton.findBone("rewardFruitsCount");
		fcDoubleBone = skeleton.skeleton.findBone("FCCount_double");
		afCountBone = skeleton.skeleton.findBone("AFCount");
		fruitCountBone = skeleton.skeleton.findBone("fruitCount");
		fruit2Bone = skeleton.skeleton.findBone("fruit2");
		watchAdBone = skeleton.skeleton.findBone("watchAd");
	}

	
	/**
	 * Picks the animation set by priority: alternate levels first, then special mode, then the
	 * level id. The alternate and special branches leave hasBonusFruits and bottomOffset as they
	 * were. The special branch also leaves nextAnimId unchanged.
	 */
	private void applyLevelConstants() {
		if(LevelInfo.getCurrentLevel().isAlternate) {
			introAnimId = Constants.levelClearScreenConstants.appear2;
			introAnimTrack = Constants.levelClearScreenConstants.idle2;
			idleAnimId = Constants.levelClearScreenConstants.dissapear2;
			quitAnimId = Constants.levelClearScreenConstants.quitPressed2;
			nextAnimId = Constants.levelClearScreenConstants.nextPressed2;
			restartAnimId = Constants.levelClearScreenConstants.restartPressed2;

		}else if(LevelInfo.isSpecialMode) {
			introAnimId = Constants.levelClearScreenConstants.bossGameOverAppear;
			introAnimTrack = Constants.levelClearScreenConstants.bossGameOverIdle;
			idleAnimId = Constants.levelClearScreenConstants.bossGameOverDissapear;
			quitAnimId = Constants.levelClearScreenConstants.bossGameOverQuitPressed;
			restartAnimId = Constants.levelClearScreenConstants.bossGameOverRestartPressed;
			
		}else {
			// Example: level 14 gets the plain appear and idle set with bonus fruits and a 100
			// offset. Level 9 falls to the default boss set, also with bonus fruits. Level 4 gets
			// the second boss set without them.
			switch(LevelInfo.getCurrentLevel().getLevelId()) {
			case 4:
			case 7:
				introAnimId = Constants.levelClearScreenConstants.bossAppear2;
				introAnimTrack = Constants.levelClearScreenConstants.bossIdle2;
				idleAnimId = Constants.levelClearScreenConstants.bossDissapear2;
				quitAnimId = Constants.levelClearScreenConstants.bossQuitPressed2;
				nextAnimId = Constants.levelClearScreenConstants.bossNextPressed2;
				restartAnimId = Constants.levelClearScreenConstants.bossRestartPressed2;
				hasBonusFruits = false;
				bottomOffset = 0;
				break;
			case 1:
			case 2:
			case 3:
			case 5:
			case 6:
				introAnimId = Constants.levelClearScreenConstants.appear2;
				introAnimTrack = Constants.levelClearScreenConstants.idle2;
				idleAnimId = Constants.levelClearScreenConstants.dissapear2;
				quitAnimId = Constants.levelClearScreenConstants.quitPressed2;
				nextAnimId = Constants.levelClearScreenConstants.nextPressed2;
				restartAnimId = Constants.levelClearScreenConstants.restartPressed2;
				hasBonusFruits = false;
				bottomOffset = 0;
				break;
             case 11:
             case 14:
             case 19:
             case 21:
             case 25:
             case 28:
             case 29:
                 introAnimId = Constants.levelClearScreenConstants.appear;
                 introAnimTrack = Constants.levelClearScreenConstants.idle;
                 idleAnimId = Constants.levelClearScreenConstants.dissapear;
                 quitAnimId = Constants.levelClearScreenConstants.quitPressed;
                 nextAnimId = Constants.levelClearScreenConstants.nextPressed;
                 restartAnimId = Constants.levelClearScreenConstants.restartPressed;
                 hasBonusFruits = true;
                 bottomOffset = 100;
                 break;
			default:
				introAnimId = Constants.levelClearScreenConstants.bossAppear;
				introAnimTrack = Constants.levelClearScreenConstants.bossIdle;
				idleAnimId = Constants.levelClearScreenConstants.bossDissapear;
				quitAnimId = Constants.levelClearScreenConstants.bossQuitPressed;
				nextAnimId = Constants.levelClearScreenConstants.bossNextPressed;
				restartAnimId = Constants.levelClearScreenConstants.bossRestartPressed;
				hasBonusFruits = true;
				bottomOffset = 100;
				break;
			
			}
		}
	}

	/**
	 * Sends a Level_Clear analytics event with the player's lives, both currencies, the level, and
	 * the attempt count. Any exception is turned into a warning, so logging never interrupts the
	 * caller.
	 */
	public static void logLevelClear(){
		try{
			DictionaryKeyValue params = new DictionaryKeyValue();
			params.put("lives", PlayerProfile.getCurrentLives() +"");
			params.put("currency", PlayerWallet.getCurrency(1)+"");
			params.put("currencyPremium", PlayerWallet.getCurrency(0)+"");
			if(LevelInfo.getCurrentLevel() != null) {
				params.put("level", LevelInfo.getCurrentLevel().getLevelId()+"");
			}
			// Reports the last unlocked level plus one. The level entry is added only when a
			// current level exists.
			params.put("unlockedLevel", LevelInfo.getLastLevelUnlocked()+1);
			params.put("attempt", ViewGamePlay.attemptCount);
			AnalyticsManager.logEvent("Level_Clear", params, false);
		} catch (Exception e) {
			Debug.logWarning("Error while logging event");
		}
	}
	/**
	 * Centres the text on (x, y) by subtracting half the scaled width and half the scaled line
	 * height. For example, with text 200 wide at scale 0.8, drawing starts at x − 80.
	 */
	private void drawText(PolygonSpriteBatch gameView, String text, float x, float y, GameFont font, float scale) {
		font.drawColoredScaled(text, gameView, x - font.getTextWidth(text) / 2 * scale , y - font.getLineHeight() * scale / 2, 255, 255, 255, 255,scale);

	}

	/**
	 * Levels with a custom map also count the previous level's artifacts. For example, a goal of 3
	 * plus a previous goal of 2 gives 5.
	 */
	public final int getArtifactGoal() {
		int currentArtifactGoal = LevelInfo.getCurrentLevel().getArtifacts();
		if (LevelInfo.hasCustomMap(LevelInfo.getCurrentLevel().getLevelId())) {
			currentArtifactGoal += LevelInfo.getPreviousLevel().getArtifacts();
		}
		return currentArtifactGoal;
	}

	/**
	 * Built like getArtifactGoal: custom-map levels add the previous level's villager goal.
	 */
	public final int getVillagerGoal() {
		int currentVillagerGoal = LevelInfo.getCurrentLevel().getRescueCharacters();
		if (LevelInfo.hasCustomMap(LevelInfo.getCurrentLevel().getLevelId())) {
			currentVillagerGoal += LevelInfo.getPreviousLevel().getRescueCharacters();
		}
		return currentVillagerGoal;
	}
	
	public final void navigateAfterLevel(int levelIndex) {
		// Resets the attempt counter before leaving, so the next level starts at attempt 1.
		ViewGamePlay.attemptCount = 1;
		// -999 turns direct continue off. Otherwise, when the cleared level is below the target,
		// the next level is selected and view 500 opens at once.
		if (Game.levelForDirectContinue != -999) {
			if(levelIndex < Game.levelForDirectContinue){
				LevelInfo.selectLevel(LevelInfo.getNextLevel());
				Game.switchViewDirectly(500);
				return;
			}
		}
		if (Game.showLevelSelectIsland) {
			Game.switchViewDirectly(507);
		} else {
			Game.switchViewDirectly(523);
		}
	}
	/**
	 * Returns false, so in animationStateComplete the level-999 part of the rating check depends
	 * only on the level id.
	 */
	public final boolean isRatingAllowed(){
		return false;

	}
	/**
	 * The hit box starts at point.posX and is centred vertically on point.posY, matching how
	 * drawRatingPrompt draws stars at posY − height/2. The comparisons are strict, so the edges
	 * themselves miss.
	 */
	public final boolean isPointInside(int x, int y, Point point, Bitmap bmp) {
		return x > point.posX && x < point.posX + bmp.getWidth() && y > point.posY - bmp.getHeight()/2 && y < point.posY + bmp.getHeight()/2;
	}

	public final void drawStats(PolygonSpriteBatch gameView) {
		// The villager count is drawn only for layouts with bonus fruits, since the other layouts
		// have no such cell.
		if(hasBonusFruits)
			drawText(gameView, PlayerProfile.getCharactersForCurrentLevel()+"/"+getVillagerGoal(), vrCountBone.getWorldX(), vrCountBone.getWorldY(), titleFont, 1);
		drawText(gameView, PlayerProfile.getFruitsForCurrentLevel()+"", fcCountBone.getWorldX(), fcCountBone.getWorldY(), titleFont, 1);
		// The reward comparison cells: the plain reward, plus a second cell whose value depends on
		// whether ads are forced off.
		if (Game.showAdRewardComparisonLevel) {
			drawText(gameView, fruitReward + "", rewardFruitsBone.getWorldX(), rewardFruitsBone.getWorldY(), titleFont, 1);
			if (Game.adsForcedOff) {
				drawText(gameView, goldenAppleReward + "", fcDoubleBone.getWorldX(), fcDoubleBone.getWorldY(), titleFont, 1);
			} else {
				// With ads available this cell shows three times fruitReward, the amount
				// onAdComplete credits. With ads forced off it shows golden apples instead.
				drawText(gameView, fruitReward * 3 + "", fcDoubleBone.getWorldX(), fcDoubleBone.getWorldY(), titleFont, 0.8f);
			}
		}
		drawText(gameView, PlayerProfile.getArtifactsForCurrentLevel()+"/"+getArtifactGoal(), afCountBone.getWorldX(), afCountBone.getWorldY(), titleFont, 1);
		// The wallet totals use the bone's scaleY as the text scale, so the numbers follow the
		// bone's animated scale.
		drawText(gameView, Utility.formatCount(PlayerWallet.getFruits())+"", fruitCountBone.getWorldX(), fruitCountBone.getWorldY(), BitmapCacher.fruitCountFont, fruitCountBone.getScaleY());
		drawText(gameView, Utility.formatCount(PlayerWallet.getGoldenFruits())+"", fruit2Bone.getWorldX(), fruit2Bone.getWorldY(), BitmapCacher.goldenFruitCountFont, fruit2Bone.getScaleY());
	}
	public final void setRating(int i) {
		rating = i;
		Game.playMenuSound();
	}

	
	/**
	 * Used after a popup reward is credited. It clears rewardReady so the boxes cannot pay again,
	 * blocks input and plays the disappear animation once, exactly as the next button does. Its
	 * completion then leads to the rating or close path.
	 */
	public final void resetRewardState() {
		rewardScreen = null;
		rewardReady = false;
		inputEnabled = false;
		nextRequested = true;
		skeleton.setAnimation(idleAnimId, 1);
	}
	
	/**
	 * Ends the level-clear flow: it switches boosters off, fades the music out and removes the
	 * gameplay screen.
	 */
	public final void closeLevelClear() {
		BoosterManager.deactivateAll();
		MusicManager.fadeOutAndStop();
		ViewGamePlay.setScreen(null);
	}

	public void drawRewardPopup(PolygonSpriteBatch gameView) {
		// rewardScreen is non-null whenever rewardShowing is true, because onPointerUp clears
		// rewardShowing before resetRewardState drops the popup.
		if (Game.showAdRewardComparisonLevel && rewardShowing) {
			rewardScreen.render(gameView);
		}
	}
	
	/**
	 * The main skeleton is always built. The watch-ad skeleton and its collision are built only
	 * outside unlock builds, and the legendary skeleton only when reward comparison is on as well.
	 * Its resources are loaded before it is created, and its animation loops, selected by the
	 * hashed name.
	 */
	public final void initSkeletons() {
		skeleton = new SpineSkeleton(this,BitmapCacher.levelClearSkeletonResources);
		goldenFruitSlot = skeleton.skeleton.findSlot("goldenFruit2");
		skeletonCollision = new CollisionSpine(skeleton.skeleton);

		if(!Game.unlockBuild) {
			watchAdSkeleton = new SpineSkeleton(this,BitmapCacher.watchAdSkeletonResources);
			watchAdCollision = new CollisionSpine(watchAdSkeleton.skeleton);
			if (Game.showAdRewardComparisonLevel) {
				BitmapCacher.loadLegendaryResources();
				legendarySkeleton = new SpineSkeleton(this, BitmapCacher.legendarySkeletonResources);
				legendarySkeleton.setAnimationById(PlatformService.computeStringHash("legendary"), true);

			}
		}

		// These lookups come from the main skeleton, so they exist whenever comparison is on, even
		// in unlock builds.
		if (Game.showAdRewardComparisonLevel) {
			watchAdTextBone = skeleton.skeleton.findBone("watchADText");
			topSlot = skeleton.skeleton.findSlot("top");
		}

		
	}
	
	public final void initTitleWords() {
		// Each word is stored in the static AnimationWord.WORDS under its skeleton attachment, so
		// an entry made by an earlier instance for the same attachment is replaced.
		AnimationWord word = new AnimationWord("Fruits Collected", titleFont, skeleton.skeleton.getAttachment("fruitsCollected", "fruitsCollected"));
		AnimationWord.WORDS.put(skeleton.skeleton.getAttachment("fruitsCollected", "fruitsCollected"), word);
		// Scale 1 when the skeleton's own letters are shown and 0.8 otherwise.
		float s = 1;
		if(Game.showSkeletonLetters){
			s = 1;
		}else{
			s = 0.8f;
		}
		word.setOffset(-50, -13, s);
		
		AnimationWord word2 = new AnimationWord("Artifacts Collected", titleFont, skeleton.skeleton.getAttachment("artifactsCollected", "artifactsCollected"));
		AnimationWord.WORDS.put(skeleton.skeleton.getAttachment("artifactsCollected", "artifactsCollected"), word2);
		
	    word2.setOffset(-45, -25, s);
		
		AnimationWord word3 = new AnimationWord("Villagers Rescured", titleFont, skeleton.skeleton.getAttachment("villagersRescued", "villagersRescued"));
		AnimationWord.WORDS.put(skeleton.skeleton.getAttachment("villagersRescued", "villagersRescued"), word3);
		word3.setOffset(-40, -30, Game.showSkeletonLetters?1:0.9f);

		// The two board titles are registered only when the skeleton letters are hidden. In that
		// case onEnter also moves the letter bone off screen.
		if(!Game.showSkeletonLetters){
			AnimationWord word4 = new AnimationWord("LEVEL CLEARED", levelSelectFont, skeleton.skeleton.getAttachment("levelClear_Board", "levelClear_Board"));
			AnimationWord.WORDS.put(skeleton.skeleton.getAttachment("levelClear_Board", "levelClear_Board"), word4);
			word4.setOffset(0, 0, 1.5f);

			AnimationWord word5 = new AnimationWord("BOSS DEFEATED", glowFont, skeleton.skeleton.getAttachment("bossDefeatedScreen/bossDefeated", "bossDefeatedScreen/bossDefeated"));
			AnimationWord.WORDS.put(skeleton.skeleton.getAttachment("bossDefeatedScreen/bossDefeated", "bossDefeatedScreen/bossDefeated"), word5);
			word5.setOffset(0, 8, 1.5f);
			word5.enabled = true;
		}


		
	}
	
	/**
	 * Gives 40% of the level's fruits, rounded up, then passes it through Utility.clamp with 100
	 * and 250. Golden apples are 5% of that, rounded up. For example, 500 fruits give 200 and then
	 * 10 golden apples.
	 */
	public final void computeRewards() {
		fruitReward = (int) Math.ceil(PlayerProfile.getFruitsForCurrentLevel() * 0.4f);
		fruitReward = (int) Utility.clamp(100, 250, fruitReward);
		goldenAppleReward = (int) Math.ceil(fruitReward * 0.05f);
		// Opens the reward boxes and the comparison ad tap until resetRewardState closes them.
		rewardReady = true;
	}

	public final void drawRatingPrompt(PolygonSpriteBatch gameView) {
		Bitmap.drawBitmap(gameView, BitmapCacher.ratingPanel, centerPoint.posX - BitmapCacher.ratingPanel.getWidth()/2, centerPoint.posY - BitmapCacher.ratingPanel.getHeight()/2);
		// Chooses the icon by rating. 1 or 2 shows the low icon and 5 the high icon. 0, 3 and 4
		// show the default icon.
		switch (rating) {
		case 0:
		case 3:
		case 4:
			Bitmap.drawBitmap(gameView, BitmapCacher.ratingIconDefault, centerPoint.posX - BitmapCacher.ratingPanel.getWidth()/2 - BitmapCacher.ratingIconDefault.getWidth()/2, centerPoint.posY + BitmapCacher.ratingPanel.getHeight()/2 -BitmapCacher.ratingIconDefault.getHeight());
			break;
		case 1:
		case 2:
			Bitmap.drawBitmap(gameView, BitmapCacher.ratingIconLow, centerPoint.posX - BitmapCacher.ratingPanel.getWidth()/2 - BitmapCacher.ratingIconLow.getWidth()/2, centerPoint.posY + BitmapCacher.ratingPanel.getHeight()/2 -BitmapCacher.ratingIconLow.getHeight());
			break;
		case 5:
			Bitmap.drawBitmap(gameView, BitmapCacher.ratingIconHigh, centerPoint.posX - BitmapCacher.ratingPanel.getWidth()/2 - BitmapCacher.ratingIconHigh.getWidth()/2, centerPoint.posY + BitmapCacher.ratingPanel.getHeight()/2 -BitmapCacher.ratingIconHigh.getHeight());

			break;
		}
		// Star n is filled when rating > n − 1, so a rating of 3 fills the three leftmost stars.
		// All five stars share the height titleY.
		if (rating > 0) {
			Bitmap.drawBitmap(gameView, BitmapCacher.ratingStarFilled, farLeftStarPoint.posX, farLeftStarPoint.posY - BitmapCacher.ratingStarEmpty.getHeight() / 2);
		} else {
			Bitmap.drawBitmap(gameView, BitmapCacher.ratingStarEmpty, farLeftStarPoint.posX, farLeftStarPoint.posY - BitmapCacher.ratingStarEmpty.getHeight() / 2);
		}
		if (rating > 1) {
			Bitmap.drawBitmap(gameView, BitmapCacher.ratingStarFilled, leftStarPoint.posX, leftStarPoint.posY - BitmapCacher.ratingStarEmpty.getHeight() / 2);
		} else {
			Bitmap.drawBitmap(gameView, BitmapCacher.ratingStarEmpty, leftStarPoint.posX, leftStarPoint.posY - BitmapCacher.ratingStarEmpty.getHeight() / 2);
		}
		if (rating > 2) {
			Bitmap.drawBitmap(gameView, BitmapCacher.ratingStarFilled, centerStarPoint.posX, centerStarPoint.posY - BitmapCacher.ratingStarEmpty.getHeight() / 2);
		} else {
			Bitmap.drawBitmap(gameView, BitmapCacher.ratingStarEmpty, centerStarPoint.posX, centerStarPoint.posY - BitmapCacher.ratingStarEmpty.getHeight() / 2);
		}
		if (rating > 3) {
			Bitmap.drawBitmap(gameView, BitmapCacher.ratingStarFilled, rightStarPoint.posX, rightStarPoint.posY - BitmapCacher.ratingStarEmpty.getHeight() / 2);
		} else {
			Bitmap.drawBitmap(gameView, BitmapCacher.ratingStarEmpty, rightStarPoint.posX, rightStarPoint.posY - BitmapCacher.ratingStarEmpty.getHeight() / 2);
		}
		if (rating > 4) {
			Bitmap.drawBitmap(gameView, BitmapCacher.ratingStarFilled, farRightStarPoint.posX, rightStarPoint.posY - BitmapCacher.ratingStarEmpty.getHeight() / 2);
		} else {
			Bitmap.drawBitmap(gameView, BitmapCacher.ratingStarEmpty, farRightStarPoint.posX, rightStarPoint.posY - BitmapCacher.ratingStarEmpty.getHeight() / 2);
		}

		String text = LocalizationManager.translate("FEEDBACK");
		// Translations longer than 8 characters shrink the title from 0.7 to 0.5. textScale then
		// goes back to 0.85 for the two prompt lines.
		textScale = 0.7f;
		if (text.length() > 8) {
			textScale = 0.5f;
		}
		levelSelectFont.drawColoredScaled(text, gameView, centerPoint.posX - levelSelectFont.getTextWidth(text)/2 * textScale, centerPoint.posY - levelSelectFont.getLineHeight()/2 * textScale - BitmapCacher.ratingPanel.getHeight()*0.36f, 255, 255, 255, 255, textScale);
		textScale = 0.85f;
		text = LocalizationManager.translate("LOVING IT?");
		levelSelectFont.drawColoredScaled(text, gameView, centerPoint.posX - levelSelectFont.getTextWidth(text)/2 * textScale, centerPoint.posY - levelSelectFont.getLineHeight()/2 * textScale - BitmapCacher.ratingPanel.getHeight()*0.05f, 255, 255, 255, 255, textScale);
		text = LocalizationManager.translate("RATE YOUR EXPERIENCE?");
		levelSelectFont.drawColoredScaled(text, gameView, centerPoint.posX - levelSelectFont.getTextWidth(text)/2 * textScale, centerPoint.posY - levelSelectFont.getLineHeight()/2 * textScale - BitmapCacher.ratingPanel.getHeight()*0.05f + levelSelectFont.getLineHeight() * 1.5f, 255, 255, 255, 255, textScale);
		submitButton.paintOpaque(gameView);
	}

	/**
	 * Listener for the comparison rewarded ad, since onPointerUp passes this screen to
	 * showRewardedAd. It only acts while the popup exists. It prepares a fruit popup worth three
	 * times fruitReward, and the reward is credited later when onPointerUp sees the popup tapped.
	 */
	@Override
	public void onAdComplete()
	{
		if(rewardScreen!=null){
			Game.playMenuSound();
			rewardScreen.rewardIcon = BitmapCacher.fruitRewardIcon;
			rewardScreen.rewardAmount = fruitReward * 3;
			rewardScreen.font = titleFont;
			rewardScreen.rewardType = 1;
			rewardScreen.rewardName = "You have received " + fruitReward+ " fruits!";
			rewardScreen.startAnimation();
			rewardShowing = true;
		}
	}



	@Override
	public void animationEvent(int state, float time, String name) {
		// The cloud-save screen receives the event only while it is active.
		super.animationEvent(state, time, name);
		if(saveProgressScreen!=null && saveProgressScreen.active)
	       saveProgressScreen.animationEvent(state, time, name);

	}
	
	
	@Override
	public void animationStateComplete(int animId) {
		// Any finished animation re-enables input. The next, restart and quit branches then
		// disable it again.
		inputEnabled = true;
		// The intro is followed by the looping idle track and, outside unlock builds, by the
		// watch-ad skeleton's idle or comparison animation.
		if(animId == introAnimId) {
			skeleton.setAnimation(introAnimTrack, -1);
			if(Game.unlockBuild) {
				return;
			}

			
			if (Game.showAdRewardComparisonLevel) {
				watchAdSkeleton.setAnimationByName("watchAD", -1);
			} else {
				watchAdSkeleton.setAnimation(Constants.levelClearScreenConstants.watchAdIdle, -1);
			}
			
		}else if(animId == restartAnimId) {
			inputEnabled = false;
			// In special mode a retry restores lives and moves to the next boss before the level
			// restarts.
			if(LevelInfo.isSpecialMode) {
				PlayerProfile.resetLives();
				LevelInfo.advanceToNextBoss();
			}
			ViewGamePlay.retryLevel();
		} else if(animId == nextAnimId) {
			inputEnabled = false;
			nextRequested = true;
			skeleton.setAnimation(idleAnimId, 1);

			if(Game.unlockBuild) {
				return;
			}

			if (Game.showAdRewardComparisonLevel) {
				watchAdSkeleton.setAnimationByName("watchAD", -1);
			} else {
				watchAdSkeleton.setAnimation(Constants.levelClearScreenConstants.watchAdDissapear, 1);
			}
		
		}else if(animId == quitAnimId) {
			inputEnabled = false;
			quitRequested = true;
			skeleton.setAnimation(idleAnimId, 1);

			if(Game.unlockBuild) {
				return;
			}

			if (Game.showAdRewardComparisonLevel) {
				watchAdSkeleton.setAnimationByName("watchAD", -1);
			} else {
				watchAdSkeleton.setAnimation(Constants.levelClearScreenConstants.watchAdDissapear, 1);
			}

		}  else if(animId == idleAnimId) {
			// rateMeConfig has the form "<minLevel>-<platform>"
			String[] rateMeGlobal = Game.rateMeConfig.split("-");
			// For example, with the config "12-P", levels with id 12 and above show the prompt
			// when platform flag "P" is set. A value without a dash makes the split yield one
			// element, and reading index 1 then throws.
			int showRatePromptAtLevel = Integer.parseInt(rateMeGlobal[0]);
			String platformToCheck = rateMeGlobal[1];
			showRatePrompt = ((LevelInfo.getCurrentLevel().getLevelId() == 999)
					&& !isRatingAllowed())
					||
					(PlatformService.isPlatformFlagSet(platformToCheck)
							&& LevelInfo.getCurrentLevel().getLevelId() >= showRatePromptAtLevel);


			if(Game.unlockBuild) {
				showRatePrompt = false;
			}

			// Without a prompt the screen closes as soon as the disappear animation ends. With
			// one, the screen stays open until the rating is submitted.
			if (!showRatePrompt) {
				closeLevelClear();
			}
			if (showRatePrompt) {
				try {
					// Counts how often the prompt has been shown, starting from "0". A stored
					// value that is not a number is printed and leaves the count unchanged.
					Storage.save("rateAppPrompt", (Integer.parseInt(Storage.get("rateAppPrompt", "0")) + 1) + "");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * isReleasing stops a re-entrant call from releasing twice while super.release runs. It is
	 * cleared afterwards, so a later release call runs again.
	 */
	@Override
	public void release() {
		// Each resource is disposed only when present, then nulled, so a second call finds nulls
		// and disposes nothing again.
		if(isReleasing) return;
		isReleasing = true;

		if (titleFont != null) {
			titleFont.dispose();
		}
		titleFont = null;

		if (skeleton != null) {
			skeleton.dispose();
		}
		skeleton = null;

		if (skeletonCollision != null) {
			skeletonCollision._deallocateClass();
		}
		skeletonCollision = null;

		if (watchAdSkeleton != null) {
			watchAdSkeleton.dispose();
		}
		watchAdSkeleton = null;

		if (watchAdCollision != null) {
			watchAdCollision._deallocateClass();
		}
		watchAdCollision = null;

		fcCountBone = null;
		fcDoubleBone = null;
		afCountBone = null;
		vrCountBone = null;
		fruitCountBone = null;
		fruit2Bone = null;
		watchAdBone = null;

		// Runs after this class's own resources are gone, with isReleasing still true.
		super.release();
		isReleasing = false;
	}
	
	/**
	 * Starts a visit to the screen. It resets the per-visit flags, notifies DDA, preloads bundles,
	 * stops every sound except the boss cheer and plays the intro once. Input stays off until the
	 * intro completes.
	 */
	@Override
	public void onPause() {
		ViewGamePlay.dieAdImpressions = 0;
		DDA.onLevelCleared();
		try {
			// A failure to log the save-progress impression is only printed, so the intro still
			// starts.
			ScreenSaveYourProgress.logSaveProgressImpression();
		}catch (Exception e){
			e.printStackTrace();
		}


		AssetsBundleManager.preloadAllBundles();
		adShown = false;
		inputEnabled = false;
		SoundManager.stopAllSoundsExcept(Constants.SOUND.bossDefeatCheerSound);
		skeleton.setAnimation(introAnimId, 1);
		if(!Game.unlockBuild) {
			if (Game.showAdRewardComparisonLevel) {
				watchAdSkeleton.setAnimationByName("watchAD", -1);
			} else {
				watchAdSkeleton.setAnimation(Constants.levelClearScreenConstants.watchAdAppear, 1);
			}
		}
		quitRequested = false;
		nextRequested = false;

		LimitedTimeOfferManager.triggerLevelOffers();
		// Sets rewardReady and the reward values before the comparison cells and reward boxes can
		// be used.
		computeRewards();
		try{
			// Any exception is printed, so it does not break the screen start.
			PostNotificationRuntimePermissionManager.showIfEligible(LevelInfo.getCurrentLevel().getLevelId());
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Decides which view follows the cleared level. Alternate levels go on to the next level or,
	 * after the last one, back to the alternate list in view 508. Special mode goes to 508. Normal
	 * levels move on unless they are the last, which opens view 506 with the end story.
	 */
	@Override
	public void onResume() {
		ConfettiGenerator.getInstance().setActive(false);
		if (LevelInfo.getCurrentLevel().isAlternate) {
			// After the last alternate level it switches to the alternate list and advances once
			// more, unless that leaves it already on the last level.
			if (LevelInfo.isLastLevel(LevelInfo.getCurrentLevel())) {
				LevelInfo.useAlternateLevels();
				if (!LevelInfo.isCurrentLastLevel()) {
					LevelInfo.selectLevel(LevelInfo.getNextLevel());
				}
				Game.switchViewDirectly(508);
				return;
			}
			LevelInfo.selectLevel(LevelInfo.getNextLevel());
			inputEnabled = true;
			Game.switchViewDirectly(506);
		} else if(LevelInfo.isSpecialMode) {
			inputEnabled = true;
			Game.switchViewDirectly(508);
			return;
		}else {
			int currentIndex = LevelInfo.getCurrentLevel().getLevelId();
			if (currentIndex < LevelInfo.lastLevelIndex) {
	            // A next level with a custom map always goes straight on. Otherwise it returns to
	            // level selection when DDA does not ask for a direct start and world-select input
	            // is enabled. In every other case it starts the next level in view 506.
	            if (LevelInfo.hasCustomMap(LevelInfo.getNextLevel().getLevelId())) {
					LevelInfo.selectLevel(LevelInfo.getNextLevel());
					Game.switchViewDirectly(506);
					inputEnabled = true;
	            } else if (!DDA.onClearStartNextLevelDirectly && ViewWorldSelect.screenInputEnabled) {
	                inputEnabled = true;
	                if (Game.showLevelSelectIsland) {
                        // Marks the selection view to reload, so it shows the newly cleared level.
                        ViewLevelSelectIsland.forceSyncLoad = true;
                    } else {
                        ViewWorldSelect.reloadPending = true;
                    }
	                if (Game.debugEnabled) {
                        Game.switchViewDirectly(522);
                    } else {
                        // May itself select the next level and jump to view 500 when
                        // Game.levelForDirectContinue lies ahead.
                        navigateAfterLevel(currentIndex);
	                }

            } else {
				LevelInfo.selectLevel(LevelInfo.getNextLevel());
				inputEnabled = true;
				Game.switchViewDirectly(506);		
			}
			} else {
				inputEnabled = true;	
				ViewStory.playEndStory = true;
				Game.switchViewDirectly(506);
			}
		}
	}
	

	@Override
	public void deallocate() {
		if(saveProgressScreen!=null)
			saveProgressScreen.deallocate();
	}

	@Override
	public void onPointerDown(int x, int y) {

		
	}

	@Override
	public boolean onPressed(GUIObject obj) {
		// Returns false, so no press is handled here.
		return false;
	}

	@Override
	public void onUpdate() {
		BitmapCacher.loadLevelClearResources();
		initSkeletons();
		skeleton.skeleton.setX(GameManager.screenWidth/2);
		skeleton.skeleton.setY(GameManager.screenHeight/2);
		initBones();
		applyLevelConstants();
		if(!Game.unlockBuild) {
			watchAdSkeleton.skeleton.setPosition(watchAdBone.getWorldX(), watchAdBone.getWorldY());
		}
		if (Game.showAdRewardComparisonLevel) {
			// A new popup is created on each call, hidden until a reward is chosen.
			rewardScreen = new RewardClaimedScreen();
			rewardShowing = false;
		}
	}

	@Override
	public boolean onReleased(GUIObject button) {
		// Only the cloud-save button is handled. A match opens the save-progress flow through its
		// onPause and reports the release as handled.
		if(animatedButton!=null && button.getObjectId()==animatedButton.getObjectId()) {
			saveProgressScreen.onPause();
			return true;
		}
		return false;
	}

	@Override
	public void onKeyDown(int keyCode) {
	
		
	}

	@Override
	public void onKeyUp(int keyCode) {
		
	}

	@Override
	public void onDraw() {
		// Checks the static ScreenSaveYourProgress.active, while animationEvent checks the
		// instance field.
		if(saveProgressScreen!=null && ScreenSaveYourProgress.active)
			saveProgressScreen.onDraw();
	}

	@Override
	public void drawBackground(PolygonSpriteBatch gameView) {
		PolygonMap.getInstance().paintDebug(gameView);
	}

	@Override
	public void drawOverlay(PolygonSpriteBatch gameView) {
		// Draw order sets layering. The overlay comes first, then the main skeleton, the ad
		// visuals, the stats, the rating prompt and finally the popup and the cloud button on top.
		Bitmap.drawBitmapScaled(gameView, BitmapCacher.fullScreenOverlay, 0, 0, 0, 0, 0, GameManager.screenWidth, GameManager.screenHeight);

		// The skeleton draw called with true can change the batch blend function, so the previous
		// source and destination factors are saved and restored.
		if(Game.preserveBlendFunction) {
			int s = gameView.getBlendSrcFunc();
			int d = gameView.getBlendDstFunc();
			SpineSkeleton.draw(gameView, skeleton.skeleton, true);
			gameView.setBlendFunction(s,d);
		}else  {
			SpineSkeleton.draw(gameView, skeleton.skeleton);
		}


		// Ad visuals are skipped in unlock builds and when ads are forced off. The watch-ad
		// skeleton disappears once an ad has been shown.
		if(!Game.unlockBuild && !Game.adsForcedOff) {
			if (Game.showAdRewardComparisonLevel) {
				SpineSkeleton.draw(gameView, legendarySkeleton.skeleton);
				Bitmap.drawBitmap(gameView, BitmapCacher.watchAdIcon, watchAdBone.getWorldX() - BitmapCacher.watchAdIcon.getWidth()/2, watchAdBone.getWorldY() - BitmapCacher.watchAdIcon.getHeight()/2);
			}
			if (!adShown)
				SpineSkeleton.draw(gameView, watchAdSkeleton.skeleton);
			if (Game.showAdRewardComparisonLevel) {
				drawText(gameView, "WATCH AD", watchAdTextBone.getWorldX(), watchAdTextBone.getWorldY(), titleFont, 0.6F);
			}
		}


		// Special mode shows run totals through drawLevelStats instead of per-level progress.
		if(LevelInfo.isSpecialMode) {
			drawLevelStats(gameView);
		}else {
			drawStats(gameView);
		}

		if (showRatePrompt) {
			drawRatingPrompt(gameView);
		}
		drawRewardPopup(gameView);
		// The cloud button and the save screen are drawn only while no rating prompt is up.
		if (!showRatePrompt) {
			if (animatedButton!=null)
				animatedButton.paintOpaque(gameView);
			if(saveProgressScreen!=null && ScreenSaveYourProgress.active)
				saveProgressScreen.drawOverlay(gameView);
		}
	}

	@Override
	public void onPointerMove(int pointerId, int x1, int y1) {
	
		
	}

	@Override
	public void onPointerUp(int pointerId, int x, int y) {
		// All taps are ignored while a button animation is playing.
		if(!inputEnabled) {
			return;
		}
		if (!showRatePrompt) {
			// An active save screen takes the whole touch.
			if (saveProgressScreen != null && ScreenSaveYourProgress.active) {
				saveProgressScreen.onPointerUp(pointerId, x, y);
				return;
			} else if (animatedButton != null) {
				animatedButton.isTouched(x, y);
			}
		}

		if (Game.showAdRewardComparisonLevel) {
			// Any tap while the popup's animation has started claims it. Type 1 adds fruit, and
			// type 2 adds currency index 0, the currency logged as premium. resetRewardState then
			// starts the disappear animation, while the rest of this method still runs for the
			// same tap.
			if (rewardScreen != null && rewardScreen.animationStarted) {
				rewardShowing = false;
				int reward = rewardScreen.rewardAmount;
				int rewardType = rewardScreen.rewardType;
				if (rewardType == 1) {
					PlayerBagPack.collectFruit(reward, "levelClearRewardClaim");
				} else if (rewardType == 2) {
					PlayerWallet.addCurrency(reward, 0, "levelClearRewardClaim");
				}
				resetRewardState();
			}
		}

		// Matches the tap against the main skeleton's named boxes. Each button box disables input
		// and plays its one-shot animation, whose completion is handled in animationStateComplete.
		switch (skeletonCollision.getBoxName(x, y)) {
		case "goldenFruitBox":
			if (Game.showAdRewardComparisonLevel) {
				// The golden apple popup opens only when ads are forced off, because that is when
				// its cell shows golden apples.
				if (Game.adsForcedOff && rewardReady) {
					Game.playMenuSound();
					rewardScreen.rewardIcon = BitmapCacher.goldenAppleRewardIcon;
					rewardScreen.rewardAmount = goldenAppleReward;
					rewardScreen.font = titleFont;
					rewardScreen.rewardType = 2;
					rewardScreen.rewardName = "You have received " + goldenAppleReward + " golden apples!";
					rewardScreen.scale = 1;
					rewardScreen.startAnimation();
					rewardShowing = true;
				}
			}


			break;
		case "resumeBox":
			inputEnabled = false;
			// falls through to restartBox

		case "restartBox":
			inputEnabled = false;
			Game.playMenuSound();
			skeleton.setAnimation(restartAnimId, 1);
			break;
		case "quitBox":
			inputEnabled = false;
			Game.playMenuSound();
			
			skeleton.setAnimation(quitAnimId, 1);
			break;
		case "nextBox":
			inputEnabled = false;
			Game.playMenuSound();
			skeleton.setAnimation(nextAnimId, 1);
			break;
		case "rewardFruitBox":
			// Opens a fruit popup for the plain reward. The reward is credited only by the next
			// tap, through the claim block above.
			if (Game.showAdRewardComparisonLevel && rewardReady) {
				Game.playMenuSound();
				rewardScreen.rewardIcon = BitmapCacher.fruitRewardIcon;
				rewardScreen.rewardAmount = fruitReward;
				rewardScreen.font = titleFont;
				rewardScreen.rewardType = 1;
				rewardScreen.rewardName = "You have received " + fruitReward + " fruits!";
				rewardScreen.startAnimation();
				rewardShowing = true;
			}
			break;
		}

		if(!Game.unlockBuild) {
			switch (watchAdCollision.getBoxName(x, y)) {
				case "watchAdBox":
					// An ad is requested only once per visit, not when ads are forced off, and in
					// comparison mode only while rewards are ready.
					if (!adShown && !Game.adsForcedOff && (!Game.showAdRewardComparisonLevel || rewardReady)) {
						Game.playMenuSound();
						int interstitialResponse = -1;
						if (Game.showAdRewardComparisonLevel) {
							interstitialResponse = Game.showRewardedAd("custom_comparisonReward", true, "LevelClear_comparisonReward", null, this);
						} else {
							if (!adLoaded) {
								interstitialResponse = Game.showRewardedAd("doubleFruits", true, "LevelClear_doubleFruits", null, null);
							}
						}
						// Response codes 1 and 2 leave the ad available. Any other value,
						// including the initial -1 when no request was made, marks it shown and
						// hides the button.
						adShown = interstitialResponse != 1 && interstitialResponse != 2;
					}
					break;
			}
		}

		if(showRatePrompt) {
			// Input stays on during the prompt so that further taps can change the stars.
			inputEnabled = true;
			// The stars are tested left to right. The submit button is tested only when no star
			// was hit.
			if (isPointInside(x, y, farLeftStarPoint, BitmapCacher.ratingStarFilled)) {
				setRating(1);
			} else if (isPointInside(x, y, leftStarPoint, BitmapCacher.ratingStarFilled)) {
				setRating(2);
			} else if (isPointInside(x, y, centerStarPoint, BitmapCacher.ratingStarFilled)) {
				setRating(3);
			} else if (isPointInside(x, y, rightStarPoint, BitmapCacher.ratingStarFilled)) {
				setRating(4);
			} else if (isPointInside(x, y, farRightStarPoint, BitmapCacher.ratingStarFilled)) {
				setRating(5);
			} else if (submitButton.isTouched(x, y)) {
				inputEnabled = true;
				Game.playMenuSound();
				// Shows the pressed frame. The rating itself is sent when the pointer is cancelled
				// over the button.
				submitButton.nextFrame();
				ratingPending = true;
			}
		}
	}

	@Override
	public void onPointerCancel(int pointerId, int x, int y) {
		// The save screen, when active, takes the whole cancel.
		if(saveProgressScreen!=null && ScreenSaveYourProgress.active) {
			saveProgressScreen.onPointerCancel(pointerId, x, y);
			return;
		}
			if(showRatePrompt) {
				// Sends the chosen rating. Hidden levels log openLevelRating. Other levels log
				// RateApp, then GoodRating for 5 or BadRating for 1 to 4, and store "rated". Each
				// log failure is only a warning.
				if (submitButton.isTouched(x, y)) {
					inputEnabled = true;
					submitButton.nextFrame();
					if (LevelInfo.isHiddenLevel(LevelInfo.getCurrentLevel().getLevelId())) {
						try {
							DictionaryKeyValue params = new DictionaryKeyValue();
							params.put("rating", rating + "");
							params.put("level", LevelInfo.getCurrentLevel());
							params.put("currency", PlayerWallet.getCurrency(1));
							params.put("currencyPremium", PlayerWallet.getCurrency(0));
							AnalyticsManager.logEvent("openLevelRating", params, false);
						} catch (Exception e) {
							Debug.logWarning("Error while logging event");
						}
					} else {
						try {
							DictionaryKeyValue params = new DictionaryKeyValue();
							params.put("UserRating", rating + "");
							params.put("promptCount", Storage.get("rateAppPrompt", "1"));
							params.put("currency", PlayerWallet.getCurrency(1) + "");
							params.put("currencyPremium", PlayerWallet.getCurrency(0) + "");
							try {
								params.put("level", LevelInfo.getCurrentLevel().getLevelId() + "");
							} catch (Exception e) {
								e.printStackTrace();
							}
							AnalyticsManager.logEvent("RateApp", params, false);
						} catch (Exception e) {
							Debug.logWarning("Error while logging event");
						}
						if (rating == 5) {
							try {
								DictionaryKeyValue params = new DictionaryKeyValue();
								params.put("UserRating", rating + "");
								params.put("promptCount", Storage.get("rateAppPrompt", "1"));
								params.put("currency", PlayerWallet.getCurrency(1) + "");
								params.put("currencyPremium", PlayerWallet.getCurrency(0) + "");
								AnalyticsManager.logEvent("GoodRating", params, false);
							} catch (Exception e) {
								Debug.logWarning("Error while logging event");
							}
						} else if (rating != 0) {
							try {
								DictionaryKeyValue params = new DictionaryKeyValue();
								params.put("UserRating", rating + "");
								params.put("promptCount", Storage.get("rateAppPrompt", "1"));
								params.put("currency", PlayerWallet.getCurrency(1) + "");
								params.put("currencyPremium", PlayerWallet.getCurrency(0) + "");
								AnalyticsManager.logEvent("BadRating", params, false);
							} catch (Exception e) {
								Debug.logWarning("Error while logging event");
							}
						}
						Storage.save("rateApp", "rated");
					}
					// Hiding the prompt here lets closeLevelClear run and stops the stars from
					// taking further taps.
					showRatePrompt = false;
					// 5 asks the platform to rate the app, outside hidden levels, and closes. 0
					// closes and clears ratingPending. 1 to 4 show a thank-you dialog and leave
					// the close to onCommand, because ratingPending stays set.
					switch (rating) {
						case 5:
							if (!LevelInfo.isHiddenLevel(LevelInfo.getCurrentLevel().getLevelId()))
								GameGDX.instance.platform.rateApp();
							closeLevelClear();
							break;
						case 0:
							closeLevelClear();
							ratingPending = false;
							break;
						case 1:
						case 2:
						case 3:
						case 4:
							PlatformService.showOkDialog("Jungle Adventures 3", "Thank you for rating.");
							break;
					}

				}
			}
	}


	@Override
	public void onEnter() {
		// While the save screen is active, only it is updated.
		if(saveProgressScreen!=null && ScreenSaveYourProgress.active) {
			saveProgressScreen.onEnter();
			return;
		}
		if(animatedButton!=null)
		{
			// Shows the active cloud provider on the button. saveProgressScreen exists whenever
			// animatedButton does.
			animatedButton.skeleton.skeleton.setAttachment("botton", saveProgressScreen.cloudProvider);
			animatedButton.update();
		}
		// Places the ad skeletons on the watchAd bone, with the watch-ad skeleton lowered by
		// bottomOffset. With ads available it hides the golden fruit attachment. Without ads,
		// comparison mode hides the top slot.
		if (!Game.unlockBuild && !Game.adsForcedOff) {
			if (Game.showAdRewardComparisonLevel) {
				legendarySkeleton.skeleton.setPosition(watchAdBone.getWorldX(), watchAdBone.getWorldY());
				legendarySkeleton.update();
				goldenFruitSlot.setAttachment(null);
			}
			watchAdSkeleton.skeleton.setPosition(watchAdBone.getWorldX(), watchAdBone.getWorldY() - bottomOffset);
			watchAdSkeleton.update();
			watchAdCollision.update();
		} else {
			if (Game.showAdRewardComparisonLevel) {
				topSlot.setAttachment(null);
			}
		}
		if (Game.showAdRewardComparisonLevel) {
			if (rewardShowing)
				rewardScreen.centerSkeleton();
		}

		if(!Game.showSkeletonLetters){
			// move the skeleton's built-in letters off screen
			Bone b = skeleton.skeleton.findBone("latters");
			// Moves the letter bone off screen so that the text words from initTitleWords replace
			// the skeleton's own letters.
			b.setPosition(-10000, -10000);
		}
		
		
		// The main skeleton and its collision are updated together, so the hit boxes match the
		// pose that is drawn.
		skeleton.update();
		skeletonCollision.update();
	}

	@Override
	public void onMessage(String message) {
		if(saveProgressScreen!=null)
			saveProgressScreen.onMessage(message);
	}

	@Override
	public void onCommand(int command, int result, String[] params) {
		if(saveProgressScreen!=null)
			saveProgressScreen.onCommand(command, result, params);
		// Closes the screen only after a lower rating's dialog reports result 0 on command 2.
		// Command 10021 with result 0 turns notifications back on, unless the pending-rating case
		// matched first.
		if(ratingPending && command == 2) {
			if(result == 0) {
				closeLevelClear();
				ratingPending = false;
			}
		}else if(command == 10021 && result == 0) {
			NotificationManager.reEnableNotifications();
		}
	}
	
	/**
	 * Special-mode version of drawStats. The villager cell shows the retry count, fruits and
	 * artifacts come from the run-wide collectible counters, and no goals are drawn.
	 */
	public final void drawLevelStats(PolygonSpriteBatch gameView) {
		drawText(gameView, PlayerProfile.getRetryCount() + "", vrCountBone.getWorldX(), vrCountBone.getWorldY(), titleFont, 1);
		drawText(gameView, Fruit.fruitsCollected + "", fcCountBone.getWorldX(), fcCountBone.getWorldY(), titleFont, 1);
		if (Game.showAdRewardComparisonLevel) {
			drawText(gameView, fruitReward + "", rewardFruitsBone.getWorldX(), rewardFruitsBone.getWorldY(), titleFont, 1);
			if (Game.adsForcedOff) {
				drawText(gameView, goldenAppleReward + "", fcDoubleBone.getWorldX(), fcDoubleBone.getWorldY(), titleFont, 1);
			} else {
				drawText(gameView, fruitReward * 3 + "", fcDoubleBone.getWorldX(), fcDoubleBone.getWorldY(), titleFont, 0.8f);
			}
		}
		drawText(gameView, Artifact.artifactsCollected + "", afCountBone.getWorldX(), afCountBone.getWorldY(), titleFont, 1);

		drawText(gameView, Utility.formatCount(PlayerWallet.getFruits()) + "", fruitCountBone.getWorldX(), fruitCountBone.getWorldY(), BitmapCacher.fruitCountFont, fruitCountBone.getScaleY());
		drawText(gameView, Utility.formatCount(PlayerWallet.getGoldenFruits()) + "", fruit2Bone.getWorldX(), fruit2Bone.getWorldY(), BitmapCacher.goldenFruitCountFont, fruit2Bone.getScaleY());
	}
	/**
	 * Placed at 50% of screenWidth and 85% of screenHeight.
	 */
	public final GUIObject createSubmitButton() {
		// Frame 0 is normal and frame 1 is pressed. The submit handlers call nextFrame to show the
		// pressed frame.
		Bitmap[] submit = {BitmapCacher.submitButtonNormal, BitmapCacher.submitButtonPressed};
		int buttonX = (int) (GameManager.screenWidth * 0.5f);
		int buttonY = (int) (GameManager.screenHeight * 0.85f);
		return GUIObject.createFrames(1, buttonX, buttonY, submit );
	}
}
