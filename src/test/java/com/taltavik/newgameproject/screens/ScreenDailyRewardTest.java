/*
 * Opens the daily reward from the menu reached through ViewMenuTest.menu and claims day 1's free
 * choice. It then checks that the wallet, the stored day record and the menu's showDailyReward
 * flag all change together, and that claiming the same day again adds nothing.
 */
package com.taltavik.newgameproject.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewMenu;
import com.taltavik.newgameproject.views.ViewMenuTest;
import com.taltavik.platform.Storage;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ScreenDailyRewardTest {
	@Test
	public void menuOpensTheDailyRewardWhoseFreeChoiceIsClaimedOnce () {
		GameHost host = ViewMenuTest.menu();
		ViewMenu menu = ViewMenu.getInstance();
		assertTrue(menu.showDailyReward);
		host.tap(1090, 335); // the daily reward icon
		assertSame(ViewMenu.dailyRewardScreen, ViewMenu.activeScreen);
		int fruits = PlayerWallet.getFruits();
		host.tap(280, 457); // day 1's free choice, then a tap collects it
		for (int i = 0; i < 30; i++) host.frame();
		host.tap(640, 300);
		// The free choice pays 50 fruits on top of the count read before claiming.
		assertEquals(fruits + 50, PlayerWallet.getFruits());
		assertEquals("1000000", Storage.get("RECORD_OF_DAYS", ""));
		assertFalse(menu.showDailyReward);
		// Repeats the two claim taps; the unchanged count shows the day cannot be collected twice.
		host.tap(280, 457); // claimed: no second reward
		host.tap(640, 300);
		assertEquals(fruits + 50, PlayerWallet.getFruits());
		host.tap(1241, 36); // close
		assertNull(ViewMenu.activeScreen);
	}
}
