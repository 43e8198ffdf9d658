/*
 * Marks the prologue as played so a fresh launch reaches the menu, then opens the subscription
 * view through the menu's view switch with id 333 and checks that its back tap returns to the
 * menu.
 */
package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.taltavik.newgameproject.Game;
import com.taltavik.platform.Storage;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ViewSubscriptionTest {
	@Test
	public void subscriptionOpenedFromTheMenuClosesBackToTheMenu () {
		RuntimeEnvironment.getApplication().getSharedPreferences(Storage.PREFERENCES_NAME, 0).edit().putString("PROLOGUE_PLAYED", "true").commit();
		GameHost host = new GameHost(1280, 720);
		assertTrue(host.runUntilView(ViewMenu.class, 900));
		for (int i = 0; i < 100; i++) host.frame();
		// no button of this build opens it: the switch that the menu's buttons use
		Game.switchViewDirectly(333);
		assertTrue(host.runUntilView(ViewSubscription.class, 300));
		// (64, 36) is 5% of 1280 and of 720, the back spot also used on the world map.
		host.tap(64, 36);
		assertTrue(host.runUntilView(ViewMenu.class, 300));
	}
}
