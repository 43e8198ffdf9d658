/*
 * Goes from the menu into the island level select with its remote-config flag forced on, then
 * starts level 1 from the island map. The flag is a static on Game, so the @After hook sets it
 * back to false for later tests in the same JVM.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.newgameproject.views.ViewMenu;
import com.taltavik.platform.Storage;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ViewLevelSelectIslandTest {
	@Test
	public void withTheIslandFlagPlayOpensTheIslandMapWhoseFirstLevelStartsIt () {
		// Written before the host starts, so the game treats the prologue as played and boots to
		// the menu.
		RuntimeEnvironment.getApplication().getSharedPreferences(Storage.PREFERENCES_NAME, 0).edit().putString("PROLOGUE_PLAYED", "true").commit();
		GameHost host = new GameHost(1280, 720);
		assertTrue(host.runUntilView(ViewMenu.class, 900));
		for (int i = 0; i < 100; i++) host.frame();
		// the remote config flag "showLevelSelectIsland"
		Game.showLevelSelectIsland = true;
		host.tap(650, 330);
		assertTrue(host.runUntilView(ViewLevelSelectIsland.class, 300));
		for (int i = 0; i < 100; i++) host.frame();
		// The map must report ready before the level tap below; otherwise the test fails here, not
		// at the later gameplay wait.
		assertTrue(((ViewLevelSelectIsland)GameManager.currentView).ready);
		// level 1's box, below its bone at (140, 100)
		host.tap(140, 60);
		assertTrue(host.runUntilView(ViewGamePlay.class, 300));
		assertEquals(1, LevelInfo.getCurrentLevel().getLevelId());
	}

	/** Later tests in this JVM get the flag's default. */
	@After
	public void flagDefault () {
		Game.showLevelSelectIsland = false;
	}
}
