package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ViewLevelSelectBonus;
import com.taltavik.platform.Storage;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ViewLevelSelectBonusTest {
	@Test
	public void afterLevelTwentyTwoTheBonusDoorOpensTheBonusLevelsWhoseFirstPlays () {
		RuntimeEnvironment.getApplication().getSharedPreferences(Storage.PREFERENCES_NAME, 0).edit().putString("lastLevelUnlocked", "22").commit();
		GameHost host = ViewWorldSelectTest.worldMap();
		host.tap(1152, 56); // the bonus door, top right
		assertTrue(host.runUntilView(ViewLevelSelectBonus.class, 300));
		for (int i = 0; i < 100; i++) host.frame();
		GUIObject node = ((ViewLevelSelectBonus)GameManager.currentView).levelNodes[0];
		host.tap(node.getPosX(), node.getPosY() - 20); // the node's box stands on its position
		assertTrue(host.runUntilView(ViewGamePlay.class, 300));
		assertEquals("Bonus-1", LevelInfo.getCurrentLevel().getMissionName());
	}

	@Test
	public void backFromTheBonusLevelsReturnsToTheWorldMap () {
		RuntimeEnvironment.getApplication().getSharedPreferences(Storage.PREFERENCES_NAME, 0).edit().putString("lastLevelUnlocked", "22").commit();
		GameHost host = ViewWorldSelectTest.worldMap();
		host.tap(1152, 56);
		assertTrue(host.runUntilView(ViewLevelSelectBonus.class, 300));
		for (int i = 0; i < 100; i++) host.frame();
		GUIObject back = ((ViewLevelSelectBonus)GameManager.currentView).backButton;
		host.tap(back.getPosX(), back.getPosY());
		assertTrue(host.runUntilView(ViewWorldSelect.class, 300));
	}
}
