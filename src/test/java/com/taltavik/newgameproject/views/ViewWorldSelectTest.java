package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.AssetsBundleManagerTest;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.newgameproject.Interactables.Door;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.collectibles.Artifact;
import com.taltavik.newgameproject.enemies.semiBosses.whiteMonkey.EnemyWhiteMonkey;
import com.taltavik.newgameproject.hud.HUDContainerFruits;
import com.taltavik.newgameproject.misccharacters.CheckPointCharacter;
import com.taltavik.newgameproject.player.PlayerBagPack;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.screens.ScreenBonusMessage;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Storage;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ViewWorldSelectTest {
	@Test
	public void playOpensTheWorldMapWhereWorldOneThenLevelOnesDoorStartsLevelOne () {
		GameHost host = worldMap();
		tapDoor(host, "world1");
		for (int i = 0; i < 300; i++) host.frame(); // the jump, the door, the teleport to world 1
		tapDoor(host, "door1-1");
		assertTrue(host.runUntilView(ViewGamePlay.class, 600));
		assertEquals(1, LevelInfo.getCurrentLevel().getLevelId());
	}

	@Test
	public void theBackButtonReturnsToTheMenu () {
		GameHost host = worldMap();
		host.tap(64, 36);
		assertTrue(host.runUntilView(ViewMenu.class, 300));
	}

	/** Each clear opens the next level's door on the world map: level 2 plays to its door, then level 3 loads. Level 3's
	 * door leads straight into the boss level (4), with level 3's bananas banked in the wallet. */
	@Test
	public void clearingALevelOpensTheNextDoorWhoseLevelPlays () {
		GameHost host = ViewGamePlayTest.level1();
		LevelOutcomesTest.toDoor(host);
		nextToDoor(host, "door1-2");
		assertEquals(2, LevelInfo.getCurrentLevel().getLevelId());
		toCheckpoint(host); // past two bananas to level 2's checkpoint
		float x = CheckPointCharacter.cachedX;
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, true); // on past it, where a death brings the player back to it
		LevelOutcomesTest.frames(host, 20);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
		LevelOutcomesTest.frames(host, 200);
		LevelOutcomesTest.die(host);
		for (int i = 0; i < 600 && ViewGamePlay.activeScreen != null; i++) host.frame();
		assertEquals(x, ViewGamePlay.player.position.posX, 2);
		assertTrue(x < 1150); // short of the door at x 1200 (not level 1's checkpoint)
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, true); // on to the door
		for (int i = 0; i < 400 && ViewGamePlay.activeScreen != ViewGamePlay.levelClearScreen; i++) host.frame();
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
		assertSame(ViewGamePlay.levelClearScreen, ViewGamePlay.activeScreen);
		assertEquals(3, LevelInfo.getLastLevelUnlocked());
		nextToDoor(host, "door1-3");
		assertEquals(3, LevelInfo.getCurrentLevel().getLevelId());
		assertEquals(200, ViewGamePlay.player.position.posX, 1);
		int fruits = PlayerWallet.getFruits();
		toCheckpoint(host); // past two bananas to level 3's checkpoint
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, true); // into its door, which leads straight into the boss level
		for (int i = 0; i < 1500 && LevelInfo.getCurrentLevel().getLevelId() != 4; i++) host.frame();
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
		bossLevelLoads(host);
		assertEquals(fruits + 2, PlayerWallet.getFruits()); // level 3's bananas, banked
		assertEquals(fruits + 2 + "", Storage.get("FRUITS", null));
		assertEquals(fruits + 2, HUDContainerFruits.getInstance().count);
	}

	/** Right until the checkpoint is reached; the checkpoint lets go of the controls. */
	static void toCheckpoint (GameHost host) {
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
		for (int i = 0; i < 300 && !CheckPointCharacter.checkpointReached; i++) host.frame();
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
		host.frame();
	}

	/** Level 4, the white monkey's, loads from its bundle up to its booster panel. */
	static void bossLevelLoads (GameHost host) {
		for (int i = 0; i < 1500 && !(GameManager.currentView instanceof ViewGamePlay && ViewGamePlay.activeScreen == ViewGamePlay.boosterScreen); i++) host.frame();
		assertEquals(4, LevelInfo.getCurrentLevel().getLevelId());
		AssetsBundleManagerTest.loads(host, "maps/World1/whiteMonkeyBoss/whiteMonkeyBoss.map");
	}

	/** Next on the level-clear screen, to the world map, where the given door is open and starts its level; the level
	 * loads with its player, and a tap outside the booster panel closes it. */
	static void nextToDoor (GameHost host, String name) {
		LevelOutcomesTest.frames(host, 120);
		host.tap(880, 550); // next
		for (int i = 0; i < 300 && !ScreenLevelClear.showRatePrompt && !(GameManager.currentView instanceof ViewWorldSelect); i++) host.frame();
		if (ScreenLevelClear.showRatePrompt) host.tap(640, 612); // submit, on the rate prompt of level 4's clear
		assertTrue(host.runUntilView(ViewWorldSelect.class, 300));
		for (int i = 0; i < 400 && !((ViewWorldSelect)GameManager.currentView).ready; i++) host.frame();
		for (int i = 0; i < 200; i++) host.frame();
		assertFalse(((Door)PolygonMap.namedEntities.get(name)).showUnlockBoard);
		assertTrue(((Door)PolygonMap.namedEntities.get(name)).checkLevelAvailable());
		for (int i = 0; i < 600 && ViewWorldSelect.activeScreen != null; i++) host.frame(); // the zoom out
		for (int i = 0; i < 100; i++) host.frame(); // the player jumps on to the open door
		tapDoor(host, name);
		assertTrue(host.runUntilView(ViewGamePlay.class, 600));
		AssetsBundleManagerTest.loads(host, LevelInfo.getMapFilePath(LevelInfo.getCurrentLevel()));
	}

	/** Level 4 is the boss level 1-whiteMonkeyBoss: its door loads the level from its bundle (through the downloader
	 * unless a level clear has fetched it before). The player takes the stones before the white monkey and stones it to
	 * death, then jumps for its artifact: the congratulation draws, then the level-clear screen. Next (Submit on the rate
	 * prompt) leads to the world map, where level 5's door is open and starts level 5 from its bundle. */
	@Test
	public void levelFoursDoorLoadsTheBossLevelWhereStonesBeatTheWhiteMonkeyAndItsClearOpensLevelFivesDoor () {
		prefs().putString("lastLevelUnlocked", "4").commit();
		GameHost host = worldOne();
		for (int i = 0; i < 100; i++) host.frame(); // out of a door of world 1 onto the ground
		tapDoor(host, "door1-4");
		bossLevelLoads(host);
		assertTrue(Gdx.files.local("assets_bundles_extracted/maps/World1/whiteMonkeyBoss/whiteMonkeyBoss.map").exists());
		EnemyWhiteMonkey monkey = (EnemyWhiteMonkey)PolygonMap.namedEntities.get("enemyWhiteMonkey.001");
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, true); // onto the stones
		for (int i = 0; i < 100 && PlayerBagPack.getCount("stone") == 0; i++) host.frame();
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
		for (int i = 0; i < 10 && monkey.currentHP > 0; i++) { // a stone at a time toward the white monkey
			host.key(KeyEvent.KEYCODE_A, true);
			host.key(KeyEvent.KEYCODE_A, false);
			LevelOutcomesTest.frames(host, 60);
		}
		assertTrue(monkey.currentHP <= 0);
		Artifact artifact = null;
		for (int i = 0; i < 300 && artifact == null; i++) {
			host.frame();
			for (int e = 0; e < PolygonMap.getInstance().entityList.size(); e++)
				if (PolygonMap.getInstance().entityList.get(e) instanceof Artifact) artifact = (Artifact)PolygonMap.getInstance().entityList.get(e);
		}
		LevelOutcomesTest.frames(host, 120); // it flies up
		int toArtifact = artifact.position.posX > ViewGamePlay.player.position.posX ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
		host.key(toArtifact, true);
		for (int i = 0; i < 200 && Math.abs(artifact.position.posX - ViewGamePlay.player.position.posX) > 20; i++) host.frame();
		host.key(toArtifact, false);
		host.key(KeyEvent.KEYCODE_SPACE, true); // up to the artifact
		host.key(KeyEvent.KEYCODE_SPACE, false);
		for (int i = 0; i < 120 && !(ViewGamePlay.activeScreen instanceof ScreenBonusMessage); i++) host.frame();
		assertTrue(ViewGamePlay.activeScreen instanceof ScreenBonusMessage);
		PolygonSpriteBatch batch = GameGDX.instance.spriteBatch;
		batch.begin();
		ViewGamePlay.activeScreen.drawOverlay(batch); // "Congratulations!", as a frame draws it
		batch.end();
		for (int i = 0; i < 1200 && ViewGamePlay.activeScreen != ViewGamePlay.levelClearScreen; i++) host.frame();
		assertSame(ViewGamePlay.levelClearScreen, ViewGamePlay.activeScreen);
		nextToDoor(host, "door1-5");
		assertEquals(5, LevelInfo.getCurrentLevel().getLevelId());
		assertEquals("maps/World1/Level4/Level4.map", PolygonMap.getInstance().mapPaths[0]);
	}

	/** The map's camera nodes lock x (lockScrollX=true), so a finger that slides across world 1's door and lifts on it
	 * scrolls nothing and counts as a tap: the player jumps through the door to world 1's area. */
	@Test
	public void aSlideThatEndsOnWorldOnesDoorOpensItWhereTheMapLocksX () {
		GameHost host = worldMap();
		assertEquals(1, CameraController.getCurrentNode().currentConfig.lockX);
		Door door = (Door)PolygonMap.namedEntities.get("world1");
		float x = Utility.worldToScreenX((door.collision.getMinX() + door.collision.getMaxX()) / 2);
		float y = Utility.worldToScreenY((door.collision.getMinY() + door.collision.getMaxY()) / 2);
		host.touch(MotionEvent.ACTION_DOWN, x - 30, y);
		host.frame();
		host.touch(MotionEvent.ACTION_MOVE, x + 30, y);
		host.frame();
		host.touch(MotionEvent.ACTION_UP, x + 30, y);
		for (int i = 0; i < 300; i++) host.frame(); // the jump, the door, the teleport to world 1
		assertTrue("player x " + ViewGamePlay.player.position.posX, ViewGamePlay.player.position.posX > 2000); // world 1's area
	}

	@Test
	public void theUnlockBoardSellsLevelTwoForItsFruitCost () {
		GameHost host = worldOne();
		Door door = (Door)PolygonMap.namedEntities.get("door1-2");
		assertTrue(door.showUnlockBoard);
		tapBox(host, door.fruitBox);
		for (int i = 0; i < 120; i++) host.frame();
		assertEquals(100 - 50, PlayerWallet.getFruits()); // level 2's fruit cost in levelInfo.json
		assertFalse(door.showUnlockBoard);
		assertEquals(2, LevelInfo.getLastLevelUnlocked());
	}

	@Test
	public void theUnlockBoardRefusesAShortWallet () {
		prefs().putString("FRUITS", "10").commit();
		GameHost host = worldOne();
		Door door = (Door)PolygonMap.namedEntities.get("door1-2");
		tapBox(host, door.fruitBox);
		for (int i = 0; i < 120; i++) host.frame();
		assertEquals(10, PlayerWallet.getFruits());
		assertTrue(door.showUnlockBoard);
		assertEquals(1, LevelInfo.getLastLevelUnlocked());
	}

	static SharedPreferences.Editor prefs () {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Storage.PREFERENCES_NAME, 0).edit();
	}

	/** A new player on the world map, in world 1's area. */
	static GameHost worldOne () {
		GameHost host = worldMap();
		tapDoor(host, "world1");
		for (int i = 0; i < 300; i++) host.frame();
		return host;
	}

	static void tapBox (GameHost host, Collision box) {
		host.tap(Utility.worldToScreenX((box.getMinX() + box.getMaxX()) / 2), Utility.worldToScreenY((box.getMinY() + box.getMaxY()) / 2));
	}

	static GameHost worldMap () {
		GameHost host = ViewMenuTest.menu();
		host.tap(650, 330);
		assertTrue(host.runUntilView(ViewWorldSelect.class, 300));
		for (int i = 0; i < 400 && !((ViewWorldSelect)GameManager.currentView).ready; i++) host.frame();
		assertTrue(((ViewWorldSelect)GameManager.currentView).ready);
		for (int i = 0; i < 200; i++) host.frame();
		return host;
	}

	/** A tap on the screen point of a door's middle. */
	static void tapDoor (GameHost host, String name) {
		Door door = (Door)PolygonMap.namedEntities.get(name);
		float x = Utility.worldToScreenX((door.collision.getMinX() + door.collision.getMaxX()) / 2);
		float y = Utility.worldToScreenY((door.collision.getMinY() + door.collision.getMaxY()) / 2);
		host.tap(x, y);
	}
}
