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
import com.taltavik.gamemanager.customGuiOBjects.DialogBoxView;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ViewLevelSelectBonus;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ViewLevelSelectBonusTest {
	@Test
	public void afterLevelTwentyTwoTheBonusDoorOpensTheBonusLevelsWhoseFirstPlays () {
		GameHost host = pastLevelTwentyTwo();
		GUIObject node = bonusLevels(host).levelNodes[0];
		host.tap(node.getPosX(), node.getPosY() - 20); // the node's box stands on its position
		assertTrue(host.runUntilView(ViewGamePlay.class, 300));
		assertEquals("Bonus-1", LevelInfo.getCurrentLevel().getMissionName());
	}

	/** A fetched config lists two bonus levels; the second, not yet reached, is refused. */
	@Test
	public void aBonusLevelPastTheLastUnlockedOneSaysItIsLocked () {
		GameHost host = pastLevelTwentyTwo();
		RemoteConfigManager.values.put("bonusLevelConfig", "{\"noOfBonusLevel\":2,\"bossLevels\":[]}");
		Game.instance.onRemoteConfigStateChanged(RemoteConfigManager.RemoteConfigState.fetched);
		GUIObject node = bonusLevels(host).levelNodes[1];
		host.tap(node.getPosX(), node.getPosY() - 20);
		for (int i = 0; i < 60; i++) host.frame(); // the node's clicked animation, then its release
		assertEquals("Complete the Previous Level to Unlock !!", ((DialogBoxView)GameManager.currentView.getSubViews().get(0)).localizedBody); // "Level Locked"
		assertEquals(ViewLevelSelectBonus.class, GameManager.currentView.getClass());
	}

	/** Later tests in this JVM get the default's one bonus level. */
	@After
	public void configDefault () {
		RemoteConfigManager.values.put("bonusLevelConfig", "{\"noOfBonusLevel\":1,\"bossLevels\":[]}");
		LevelInfo.loadBonusLevels();
	}

	@Test
	public void backFromTheBonusLevelsReturnsToTheWorldMap () {
		GameHost host = pastLevelTwentyTwo();
		GUIObject back = bonusLevels(host).backButton;
		host.tap(back.getPosX(), back.getPosY());
		assertTrue(host.runUntilView(ViewWorldSelect.class, 300));
	}

	/** A player past level 22, on the world map. */
	static GameHost pastLevelTwentyTwo () {
		ViewWorldSelectTest.prefs().putString("lastLevelUnlocked", "22").commit();
		return ViewWorldSelectTest.worldMap();
	}

	/** The bonus door, top right, opens the bonus levels. */
	static ViewLevelSelectBonus bonusLevels (GameHost host) {
		host.tap(1152, 56);
		assertTrue(host.runUntilView(ViewLevelSelectBonus.class, 300));
		for (int i = 0; i < 100; i++) host.frame();
		return (ViewLevelSelectBonus)GameManager.currentView;
	}
}
