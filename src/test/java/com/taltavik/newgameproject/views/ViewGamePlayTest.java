package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.RewardBasket;
import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.bullets.playerBullets.Stone;
import com.taltavik.newgameproject.collectibles.Fruit;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.hud.HUDContainerFruits;
import com.taltavik.newgameproject.misccharacters.CheckPointCharacter;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ViewGamePlayTest {
	@Test
	public void aNewPlayerPlaysTheFirstLevelToItsDoor () {
		GameHost host = level1();
		Player player = ViewGamePlay.player;
		int fruits = HUDContainerFruits.getInstance().count;
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
		for (int i = 0; i < 60; i++) host.frame(); // past two bananas
		assertEquals(fruits + 2, HUDContainerFruits.getInstance().count);
		host.key(KeyEvent.KEYCODE_SPACE, true); // over the raised platform
		for (int i = 0; i < 5; i++) host.frame();
		host.key(KeyEvent.KEYCODE_SPACE, false);
		for (int i = 0; i < 300 && !CheckPointCharacter.checkpointReached; i++) host.frame(); // a big landing holds the player a moment
		assertTrue(CheckPointCharacter.checkpointReached);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, false); // the checkpoint lets go of the controls; the player walks on
		host.frame();
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
		for (int i = 0; i < 400 && ViewGamePlay.activeScreen != ViewGamePlay.levelClearScreen; i++) host.frame();
		assertSame(ViewGamePlay.levelClearScreen, ViewGamePlay.activeScreen);
		assertTrue(player.position.posX > 2200);
		for (int i = 0; i < 30; i++) host.frame(); // the game writes its storage out between frames
		assertTrue(HUDContainerFruits.getInstance().count >= fruits + 2); // and the one on the platform when landed on
		assertEquals(HUDContainerFruits.getInstance().count + "", Storage.get("FRUITS", null));
		assertEquals('1', Storage.get("completedLevel", "").charAt(1));
		assertEquals("2", Storage.get("lastLevelUnlocked", null));
	}

	@Test
	public void walkingIntoThePlatformsSideStopsThereAndAJumpGetsOn () {
		GameHost host = level1();
		Player player = ViewGamePlay.player;
		host.key(KeyEvent.KEYCODE_DPAD_LEFT, true); // past the snail, to the map's left wall at x -900
		for (int i = 0; i < 250; i++) host.frame();
		assertTrue(player.position.posX > -900 && player.position.posX < -860);
		assertTrue(player.isOnGround);
		host.key(KeyEvent.KEYCODE_DPAD_LEFT, false);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, true); // no jump: into the raised platform's side at x 800
		for (int i = 0; i < 400; i++) host.frame();
		assertTrue(player.position.posX > 760 && player.position.posX < 800);
		assertEquals(1, player.facingDirection);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, false); // away from the wall: a turn, then a walk back
		host.key(KeyEvent.KEYCODE_DPAD_LEFT, true);
		for (int i = 0; i < 90; i++) host.frame();
		assertEquals(-1, player.facingDirection);
		assertTrue(player.position.posX < 700);
		host.key(KeyEvent.KEYCODE_DPAD_LEFT, false); // back into the wall
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
		for (int i = 0; i < 150; i++) host.frame();
		assertEquals(1, player.facingDirection);
		host.key(KeyEvent.KEYCODE_SPACE, true); // onto the platform, and on to the checkpoint
		for (int i = 0; i < 5; i++) host.frame();
		host.key(KeyEvent.KEYCODE_SPACE, false);
		for (int i = 0; i < 300 && !CheckPointCharacter.checkpointReached; i++) host.frame();
		assertTrue(CheckPointCharacter.checkpointReached);
	}

	@Test
	public void theSnailHurtsOnTouchAndALandingBeatsIt () {
		GameHost host = level1();
		Player player = ViewGamePlay.player;
		Enemy snail = (Enemy)PolygonMap.namedEntities.get("enemySnail.001");
		float hp = player.currentHP;
		host.touch(MotionEvent.ACTION_DOWN, 93, 612); // d-pad left, toward the snail
		for (int i = 0; i < 200 && player.currentHP == hp; i++) host.frame();
		host.touch(MotionEvent.ACTION_UP, 93, 612);
		assertTrue(player.currentHP < hp);
		assertTrue(snail.currentHP > 0);
		for (int i = 0; i < 150; i++) host.frame(); // the hurt player's short immunity runs out
		int away = snail.position.posX > player.position.posX ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		int toSnail = away == KeyEvent.KEYCODE_DPAD_LEFT ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
		host.key(away, true); // back off, then come at it from above
		for (int i = 0; i < 200 && Math.abs(player.position.posX - snail.position.posX) < 500; i++) host.frame();
		host.key(away, false);
		host.key(toSnail, true);
		float step = toSnail == KeyEvent.KEYCODE_DPAD_RIGHT ? 8 : -8; // the run's speed; a jump lands some 40 frames later
		for (int i = 0; i < 200 && Math.abs(player.position.posX + step * 40 - snail.position.posX - snail.velocity.posX * 40) > 10; i++) host.frame();
		host.key(KeyEvent.KEYCODE_SPACE, true);
		for (int i = 0; i < 5; i++) host.frame();
		host.key(KeyEvent.KEYCODE_SPACE, false);
		for (int i = 0; i < 60 && snail.currentHP > 0; i++) host.frame();
		host.key(toSnail, false);
		assertTrue(snail.currentHP <= 0);
		for (int i = 0; i < 120; i++) host.frame();
		assertFalse(PolygonMap.getInstance().entityList.contains(snail));
	}

	@Test
	public void aFruitCountsOnceAndAPickedUpStoneIsThrown () {
		GameHost host = level1();
		int fruits = HUDContainerFruits.getInstance().count;
		int stones = GameObject.pool.getAvailableCount(Stone.class);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, true); // over the stones, to the first banana
		for (int i = 0; i < 200 && HUDContainerFruits.getInstance().count == fruits; i++) host.frame();
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
		for (int i = 0; i < 120; i++) host.frame();
		assertEquals(fruits + 1, HUDContainerFruits.getInstance().count);
		host.key(KeyEvent.KEYCODE_A, true);
		host.frame();
		host.key(KeyEvent.KEYCODE_A, false);
		for (int i = 0; i < 30; i++) host.frame(); // the stone leaves at the throw's release
		assertEquals(stones - 1, GameObject.pool.getAvailableCount(Stone.class));
		Fruit.saveCountInStorage();
		assertEquals(fruits + 1, PlayerWallet.getFruits());
	}

	@Test
	public void aRewardBasketGivesEachActorItsOwnLayerBack () {
		GameHost host = level1();
		PolygonMap map = PolygonMap.getInstance();
		EntityCreatorJA3 creator = new EntityCreatorJA3();
		GameObject fruit = (GameObject)PolygonMap.namedEntities.get("fruit.003");
		GameObject checkpoint = (GameObject)PolygonMap.namedEntities.get("checkPointCharacter.001");
		int fruitLayer = fruit.collision.getLayer();
		int ignored = CollisionManager.getLayerIndex("ignoreCollisions");
		checkpoint.collision.setLayer(ignored); // as a reached checkpoint is
		creator.createGameObjectOnRuntime(map, "rewardBasket.001", 450, -100);
		RewardBasket basket = (RewardBasket)PolygonMap.namedEntities.get("rewardBasket.001");
		basket.addChild(PolygonMap.namedEntities.get("fruit.001")); // the basket holds the first banana, as a map's parent link makes it
		DictionaryKeyValue<String, String> data = new DictionaryKeyValue<>(); // and its switch, as a map lists it
		data.put("type", "switch");
		data.put("name", "switch.basket");
		data.put("position", "(1200,-100,0)");
		data.put("rotation", "(0,0,0)");
		data.put("bounds", "(-20,-20,20,20)");
		data.put("attributes", "activationType=rewardBasket;belongsTo=rewardBasket.001;actorAttributes=fruit.003,reward,---,---|checkPointCharacter.001,reward,---,---");
		map.createEntity(creator, data);
		PolygonMap.namedEntities.get("switch.basket").createdAllObjects(); // links the rules and the basket, as after a map's load
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, true); // the banana is picked up: the basket is empty and opens
		for (int i = 0; i < 200 && !basket.activated; i++) host.frame();
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
		assertTrue(basket.activated);
		assertEquals(ignored, fruit.collision.getLayer()); // the reward is out of reach while it shows
		for (int i = 0; i < 60; i++) host.frame(); // past the basket's 0.5 s timer
		assertFalse(map.entityList.contains(basket));
		assertEquals(fruitLayer, fruit.collision.getLayer());
		assertEquals(ignored, checkpoint.collision.getLayer()); // not moved to layer 0
	}

	/** A remote HP modifier as large as the snail's HP leaves it 1 HP when the player's death resets it, not dead. */
	@Test
	public void aRemoteHpModifierAsLargeAsTheSnailsHpLeavesItOneHp () {
		GameHost host = level1();
		Enemy snail = (Enemy)PolygonMap.namedEntities.get("enemySnail.001");
		LevelOutcomesTest.toCheckpoint(host);
		Game.remoteConfigValues.put("enemyHpModifier", "1"); // as a fetched config gives it
		Enemy.applyDifficultyModifierFromRemoteConfig();
		try {
			LevelOutcomesTest.frames(host, 200); // until the checkpoint's protection has worn off
			LevelOutcomesTest.die(host); // back at the checkpoint, the level's enemies are reset
			for (int i = 0; i < 600 && ViewGamePlay.activeScreen != null; i++) host.frame();
			assertEquals(1, snail.currentHP, 0);
			assertTrue(PolygonMap.getInstance().entityList.contains(snail));
		} finally {
			Game.remoteConfigValues.put("enemyHpModifier", "0");
			Enemy.applyDifficultyModifierFromRemoteConfig();
		}
	}

	/** A new player at the start of level 1, its booster screen closed after the two free picks. */
	static GameHost level1 () {
		GameHost host = new GameHost(1280, 720);
		assertTrue(host.runUntilView(ViewGamePlay.class, 900));
		for (int i = 0; i < 900 && ViewGamePlay.activeScreen != ViewGamePlay.boosterScreen; i++) host.frame();
		pickBoosters(host);
		assertEquals(2, BoosterManager.activatedCount);
		assertNull(ViewGamePlay.activeScreen);
		return host;
	}

	/** The booster screen's two free picks, once its panel has come in. */
	static void pickBoosters (GameHost host) {
		for (int i = 0; i < 150; i++) host.frame(); // the panel comes in
		host.tap(415, 400); // first slot
		for (int i = 0; i < 60; i++) host.frame();
		host.tap(565, 400); // second slot
		for (int i = 0; i < 60; i++) host.frame();
	}
}
