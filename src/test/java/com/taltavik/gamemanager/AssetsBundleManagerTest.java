package com.taltavik.gamemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.Gdx;
import com.taltavik.gamemanager.customGuiOBjects.DialogBoxView;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.views.ViewDownloader;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.newgameproject.views.ViewLevelSelectDebug;
import com.taltavik.newgameproject.views.ViewMenu;
import com.taltavik.platform.Storage;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AssetsBundleManagerTest {
	@Test
	public void level4DownloadsThroughTheDownloaderThenPlaysAndNextTimeLoadsFromItsBundle () {
		GameHost host = pickLevel4();
		assertTrue(host.runUntilView(ViewDownloader.class, 300));
		assertTrue(host.runUntilView(ViewGamePlay.class, 600));
		plays(host, "maps/World1/Level4/Level4.map");
		assertTrue(Gdx.files.local("assets_bundles_extracted/maps/World1/Level4/Level4.map").exists());
		assertTrue(Storage.get("preloaded_assets_bundles", "").contains("maps_World1_Level4,"));

		host = pickLevel4(); // the game started again
		assertTrue(host.runUntilView(ViewGamePlay.class, 300));
		plays(host, "maps/World1/Level4/Level4.map");
	}

	@Test
	public void withNoServerTheGameGoesBackToTheMenuWithItsDialog () {
		GameHost host = pickLevel4();
		GameHost.stopAssetServer();
		assertTrue(host.runUntilView(ViewDownloader.class, 300));
		assertTrue(host.runUntilView(ViewMenu.class, 600));
		host.frame();
		DialogBoxView dialog = (DialogBoxView)GameManager.currentView.getSubViews().get(0);
		assertEquals("Please check your internet connection and try again later.", dialog.localizedBody);
	}

	/** A debug build: area 1, mission 4 and START on its level select. */
	static GameHost pickLevel4 () {
		Game.debugEnabled = true;
		GameHost host = new GameHost(1280, 720);
		assertTrue(host.runUntilView(ViewLevelSelectDebug.class, 300));
		ViewLevelSelectDebug view = (ViewLevelSelectDebug)GameManager.currentView;
		host.tap(view.areaButtons[0].getPosX(), view.areaButtons[0].getPosY());
		host.tap(view.missionButtons[3].getPosX(), view.missionButtons[3].getPosY());
		host.tap(view.startButton.getPosX(), view.startButton.getPosY());
		return host;
	}

	/** The level loads the given map to its booster screen, which a tap outside its panel closes; the player then walks
	 * right. */
	public static void plays (GameHost host, String map) {
		loads(host, map);
		float x = ViewGamePlay.player.position.posX;
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
		for (int i = 0; i < 30; i++) host.frame();
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
		assertTrue(ViewGamePlay.player.position.posX > x + 100);
	}

	/** The level loads the given map, with its player, to its booster screen, which a tap outside its panel closes. */
	public static void loads (GameHost host, String map) {
		for (int i = 0; i < 900 && ViewGamePlay.activeScreen != ViewGamePlay.boosterScreen; i++) {
			host.frame();
			assertFalse(GameManager.currentView instanceof ViewDownloader);
		}
		assertSame(ViewGamePlay.boosterScreen, ViewGamePlay.activeScreen);
		assertEquals(map, PolygonMap.getInstance().mapPaths[0]);
		assertTrue(ViewGamePlay.player != null);
		for (int i = 0; i < 150; i++) host.frame(); // the panel comes in
		host.tap(640, 690);
		for (int i = 0; i < 60; i++) host.frame();
		assertNull(ViewGamePlay.activeScreen);
	}

	/** Later tests in this JVM start as a release build. */
	@After
	public void releaseBuild () {
		Game.debugEnabled = false;
	}
}
