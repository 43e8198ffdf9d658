/*
 * Stores level 14 as unlocked, opens the island level select from the menu, taps level 14, and
 * steps through its three story pages with Next until level 14's gameplay starts. The island flag
 * is static, so the @After method resets it for later tests.
 */
package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ViewLevelSelectIsland;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ViewStoryTest {
	@Test
	public void levelFourteenOpensWithItsStoryWhoseNextStepsThroughToTheLevel () {
		ViewWorldSelectTest.prefs().putString("lastLevelUnlocked", "14").commit();
		GameHost host = ViewMenuTest.menu();
		// Set before the menu tap, so the same (650, 330) tap that reaches the world map in
		// ViewWorldSelectTest opens the island select.
		Game.showLevelSelectIsland = true;
		host.tap(650, 330);
		assertTrue(host.runUntilView(ViewLevelSelectIsland.class, 300));
		for (int i = 0; i < 100; i++) host.frame();
		// level 14's box, above its bone, which the map scrolls to mid-height (x 340)
		host.tap(340, 320);
		assertTrue(host.runUntilView(ViewStory.class, 300));
		ViewStory story = (ViewStory)GameManager.currentView;
		for (int i = 0; i < 300 && !story.storyLoaded; i++) host.frame();
		for (int page = 0; page < 3; page++) {
			for (int i = 0; i < 30; i++) host.frame(); // the page's event switches Next on
			assertEquals(ViewStory.class, GameManager.currentView.getClass());
			// (1152, 648) is 90% of 1280 and of 720, the Next spot on each page.
			host.tap(1152, 648);
		}
		assertTrue(host.runUntilView(ViewGamePlay.class, 300));
		assertEquals(14, LevelInfo.getCurrentLevel().getLevelId());
	}

	/** Later tests in this JVM get the flag's default. */
	@After
	public void flagDefault () {
		Game.showLevelSelectIsland = false;
	}
}
