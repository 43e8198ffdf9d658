package com.taltavik.newgameproject;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.taltavik.newgameproject.views.ViewSplash;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameRemoteConfigTest {
	/** The splash applies the whole remote config: menuOnThread, the block's last value, comes from it even when left off. */
	@Test
	public void theStartAppliesTheRemoteConfigToItsEnd () {
		RemoteConfigManager.state = RemoteConfigManager.RemoteConfigState.notFetched; // a fresh process fetches again
		Game.remoteConfigValues = null;
		Game.menuOnThread = false;
		GameHost host = new GameHost(1280, 720);
		assertTrue(host.runUntilView(ViewSplash.class, 300));
		assertTrue(Game.menuOnThread);
	}
}
