package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.taltavik.newgameproject.boosterPack.BoosterManager;
import com.taltavik.newgameproject.hud.HUDContainerFruits;
import com.taltavik.newgameproject.misccharacters.CheckPointCharacter;
import com.taltavik.newgameproject.player.Player;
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
		for (int i = 0; i < 400 && ViewGamePlay.currentScreen4 != ViewGamePlay.levelClearScreen; i++) host.frame();
		assertSame(ViewGamePlay.levelClearScreen, ViewGamePlay.currentScreen4);
		assertTrue(player.position.posX > 2200);
		for (int i = 0; i < 30; i++) host.frame(); // the game writes its storage out between frames
		assertTrue(HUDContainerFruits.getInstance().count >= fruits + 2); // and the one on the platform when landed on
		assertEquals(HUDContainerFruits.getInstance().count + "", Storage.get("FRUITS", null));
		assertEquals('1', Storage.get("completedLevel", "").charAt(1));
		assertEquals("2", Storage.get("lastLevelUnlocked", null));
	}

	/** A new player at the start of level 1, its booster screen closed after the two free picks. */
	static GameHost level1 () {
		GameHost host = new GameHost(1280, 720);
		assertTrue(host.runUntilView(ViewGamePlay.class, 900));
		for (int i = 0; i < 900 && ViewGamePlay.currentScreen4 != ViewGamePlay.boosterScreen; i++) host.frame();
		for (int i = 0; i < 150; i++) host.frame(); // the panel comes in
		host.tap(415, 400); // first slot
		for (int i = 0; i < 60; i++) host.frame();
		host.tap(565, 400); // second slot
		for (int i = 0; i < 60; i++) host.frame();
		assertEquals(2, BoosterManager.activatedCount);
		assertNull(ViewGamePlay.currentScreen4);
		return host;
	}
}
