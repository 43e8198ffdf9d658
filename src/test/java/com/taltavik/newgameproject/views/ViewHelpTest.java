/*
 * Runs the game at 1280 by 720 from the menu into help, turns one page with a tap on the screen's
 * right half, and leaves through the skip button back to the menu.
 */
package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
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
public class ViewHelpTest {
	@Test
	public void helpPagesOnARightHalfTapAndItsSkipButtonReturnsToTheMenu () {
		// With the prologue marked as played, startup reaches the menu.
		RuntimeEnvironment.getApplication().getSharedPreferences(Storage.PREFERENCES_NAME, 0).edit().putString("PROLOGUE_PLAYED", "true").commit();
		GameHost host = new GameHost(1280, 720);
		assertTrue(host.runUntilView(ViewMenu.class, 900));
		for (int i = 0; i < 100; i++) host.frame();
		host.tap(290, 580);
		assertTrue(host.runUntilView(ViewHelp.class, 300));
		for (int i = 0; i < 100; i++) host.frame();
		// x 1000 lies right of the 640 midline of a 1280-wide screen, so this tap pages forward
		// and leaves currentIndex at 1.
		host.tap(1000, 360);
		assertEquals(1, ((ViewHelp)GameManager.currentView).currentIndex);
		// the skip button, at 12% across and 90% down
		host.tap(154, 648);
		assertTrue(host.runUntilView(ViewMenu.class, 600));
	}
}
