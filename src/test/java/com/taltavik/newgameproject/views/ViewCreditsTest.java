/*
 * Runs the game headlessly at 1280 by 720 in landscape, goes from the menu through the settings
 * panel into the credits, checks that they scroll, and taps back to the menu.
 */
package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.Storage;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ViewCreditsTest {
	@Test
	public void menuSettingsOpenTheScrollingCreditsWhoseBackButtonReturnsToTheMenu () {
		// Marking the prologue as played lets startup go straight to the menu.
		RuntimeEnvironment.getApplication().getSharedPreferences(Storage.PREFERENCES_NAME, 0).edit().putString("PROLOGUE_PLAYED", "true").commit();
		GameHost host = new GameHost(1280, 720);
		assertTrue(host.runUntilView(ViewMenu.class, 900));
		for (int i = 0; i < 100; i++) host.frame();
		// settings, then the credits button of the opened panel
		host.tap(200, 640);
		for (int i = 0; i < 90; i++) host.frame();
		host.tap(940, 540);
		assertTrue(host.runUntilView(ViewCredits.class, 300));
		ViewCredits credits = (ViewCredits)GameManager.currentView;
		float start = credits.scrollY;
		for (int i = 0; i < 100; i++) host.frame();
		// scrollY falls as the credits move, so a smaller value after 100 frames shows they
		// scrolled.
		assertTrue(credits.scrollY < start);
		// the back button, at 10% across and 90% down
		host.tap(128, 648);
		assertTrue(host.runUntilView(ViewMenu.class, 300));
	}
}
