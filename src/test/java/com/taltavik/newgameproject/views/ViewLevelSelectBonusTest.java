package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.customGuiOBjects.DialogBoxView;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ViewLevelSelectBonus;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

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

	/** A fetched config lists two bonus levels; the second, not yet reached, is refused. */
	@Test
	public void aBonusLevelPastTheLastUnlockedOneSaysItIsLocked () {
		RuntimeEnvironment.getApplication().getSharedPreferences(Storage.PREFERENCES_NAME, 0).edit().putString("lastLevelUnlocked", "22").commit();
		GameHost host = ViewWorldSelectTest.worldMap();
		RemoteConfigManager.values.put("bonusLevelConfig", "{\"noOfBonusLevel\":2,\"bossLevels\":[]}");
		Game.instance.onRemoteConfigStateChanged(RemoteConfigManager.RemoteConfigState.fetched);
		host.tap(1152, 56);
		assertTrue(host.runUntilView(ViewLevelSelectBonus.class, 300));
		for (int i = 0; i < 100; i++) host.frame();
		GUIObject node = ((ViewLevelSelectBonus)GameManager.currentView).levelNodes[1];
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
