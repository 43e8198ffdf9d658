/*
 * Sets the static debug flag before the game starts, so it opens on the debug level select. The
 * test then picks the third area button and opens the menu through that view's menu button. An
 * @After clears the flag again.
 */
package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ViewLevelSelectDebugTest {
	@Test
	public void aDebugBuildStartsAtTheLevelSelectWhoseMenuButtonOpensTheMenu () {
		// The flag must be set before GameHost is built, because startup reads it to choose the
		// first view.
		Game.debugEnabled = true;
		GameHost host = new GameHost(1280, 720);
		assertTrue(host.runUntilView(ViewLevelSelectDebug.class, 300));
		ViewLevelSelectDebug view = (ViewLevelSelectDebug)GameManager.currentView;
		GUIObject area = view.areaButtons[2];
		host.tap(area.getPosX(), area.getPosY());
		// areaButtons is indexed from 0 while selectedArea counts from 1, so index 2 selects area
		// 3.
		assertEquals(3, view.selectedArea);
		host.tap(view.menuButton.getPosX(), view.menuButton.getPosY());
		assertTrue(host.runUntilView(ViewMenu.class, 300));
	}

	/** Later tests in this JVM start as a release build. */
	@After
	public void releaseBuild () {
		Game.debugEnabled = false;
	}
}
