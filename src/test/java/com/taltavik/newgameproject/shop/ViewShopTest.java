package com.taltavik.newgameproject.shop;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.views.ViewMenu;
import com.taltavik.platform.Storage;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ViewShopTest {
	@Test
	public void menuShopButtonOpensTheShopWhoseUtilitiesPalleteOpensItsScreen () {
		RuntimeEnvironment.getApplication().getSharedPreferences(Storage.PREFERENCES_NAME, 0).edit().putString("PROLOGUE_PLAYED", "true").commit();
		GameHost host = new GameHost(1280, 720);
		assertTrue(host.runUntilView(ViewMenu.class, 900));
		for (int i = 0; i < 100; i++) host.frame();
		host.tap(200, 340);
		assertTrue(host.runUntilView(ViewShop.class, 300));
		// the shop builds its palletes on the executor, then the grid settles
		ViewShop shop = (ViewShop)GameManager.currentView;
		for (int i = 0; i < 600 && shop.isActive; i++) host.frame();
		for (int i = 0; i < 30; i++) host.frame();
		host.tap(190, 315);
		for (int i = 0; i < 120; i++) host.frame();
		assertSame(ViewShop.utilitiesScreen, ViewShop.currentScreen3);
	}
}
