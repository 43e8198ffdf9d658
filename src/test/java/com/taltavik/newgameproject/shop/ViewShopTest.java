/*
 * Walks the shop from the menu. It waits for the shop to finish building, opens the utilities and
 * power-up screens, and buys power-ups by tapping where Spine actually draws each pallete's price
 * button. If that drawn position no longer falls on the button's hit area, the purchase assertions
 * fail.
 */
package com.taltavik.newgameproject.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.customGuiOBjects.DialogBoxView;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewMenu;
import com.taltavik.platform.Storage;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ViewShopTest {
	/** A tap just inside the top edge of the price button drawn in the pallete's slot "2". */
	static void tapTopOfDrawnButton (GameHost host, GUIShopObjectPallete pallete) {
		Slot slot = pallete.skeleton.skeleton.findSlot("2");
		// computeWorldVertices with offset 0 and stride 2 writes the four corners as x,y pairs
		// into v[0..7].
		float[] v = new float[8];
		((RegionAttachment)slot.getAttachment()).computeWorldVertices(slot.getBone(), v, 0, 2);
		// x is the midpoint of v[0] and v[4], opposite corners of the quad; y is the smallest of
		// the four corner ys plus 2 pixels.
		host.tap((v[0] + v[4]) / 2, Math.min(Math.min(v[1], v[3]), Math.min(v[5], v[7])) + 2);
	}

	@Test
	public void utilitiesLeaveRemoveAdsUnownedAndAPriceButtonTapBuysWhatTheWalletPaysFor () {
		RuntimeEnvironment.getApplication().getSharedPreferences(Storage.PREFERENCES_NAME, 0).edit().putString("PROLOGUE_PLAYED", "true").commit();
		GameHost host = new GameHost(1280, 720);
		assertTrue(host.runUntilView(ViewMenu.class, 900));
		for (int i = 0; i < 100; i++) host.frame();
		host.tap(200, 340);
		assertTrue(host.runUntilView(ViewShop.class, 300));
		// the shop builds its palletes on the executor, then the grid settles
		ViewShop shop = (ViewShop)GameManager.currentView;
		// Stops as soon as isActive turns false, with a cap of 600 frames.
		for (int i = 0; i < 600 && shop.isActive; i++) host.frame();
		for (int i = 0; i < 30; i++) host.frame();
		host.tap(190, 315);
		for (int i = 0; i < 120; i++) host.frame();
		assertSame(ViewShop.utilitiesScreen, ViewShop.activeScreen);
		assertFalse(InformationCenter.getInformation("removeAds").isPurchased());
		// Visiting the utilities page alone must neither grant remove-ads nor force ads off.
		assertFalse(Game.adsForcedOff);

		// back to the grid, then power ups: each item's golden fruit button is drawn in its pallete's slot "2"
		host.tap(64, 676);
		for (int i = 0; i < 120; i++) host.frame();
		host.tap(1000, 300);
		for (int i = 0; i < 120; i++) host.frame();
		assertSame(ViewShop.powerupScreen, ViewShop.activeScreen);
		// the magnet and the invisibility cost 100 golden fruits each (jsonFiles/shop.json)
		PlayerWallet.addCurrency(150 - PlayerWallet.getGoldenFruits(), 0, null);
		// With 150 golden fruits the wallet covers one 100-fruit power-up but not two.
		tapTopOfDrawnButton(host, (GUIShopObjectPallete)ViewShop.powerupScreen.buttons[0]);
		for (int i = 0; i < 60; i++) host.frame();
		assertTrue(InformationCenter.getInformation("magnet").isPurchased());
		// 150 − 100 = 50 left after the magnet.
		assertEquals(50, PlayerWallet.getGoldenFruits());
		tapTopOfDrawnButton(host, (GUIShopObjectPallete)ViewShop.powerupScreen.buttons[1]);
		for (int i = 0; i < 60; i++) host.frame();
		assertFalse(InformationCenter.getInformation("invisible").isPurchased());
		// The invisibility's 100 exceeds the 50 left, so it stays locked and the wallet keeps 50.
		assertEquals(50, PlayerWallet.getGoldenFruits());
		// the "Insufficient Golden Apples" offer
		Object offer = shop.subViews.get(shop.subViews.size() - 1);
		// The refusal adds a dialog as the shop's newest subview, identified here by its viewId.
		assertEquals(2035, ((DialogBoxView)offer).viewId);
	}
}
