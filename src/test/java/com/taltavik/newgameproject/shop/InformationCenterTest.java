/*
 * Calls InformationCenter.purchaseItem on a game started at the menu and checks its return code,
 * the wallet and the item's purchased state. The purchased flag is polled over frames by
 * runUntilPurchased. In these tests a return of 4 comes with no charge and no grant; a store
 * purchase returns 2, and whether it grants depends on IAP having recorded the product.
 */
package com.taltavik.newgameproject.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewMenu;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAP;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class InformationCenterTest {
	static GameHost startAtMenu () {
		// Marking the prologue played before the host starts makes the game boot to the menu,
		// which must be reached within 900 frames.
		RuntimeEnvironment.getApplication().getSharedPreferences(Storage.PREFERENCES_NAME, 0).edit().putString("PROLOGUE_PLAYED", "true").commit();
		GameHost host = new GameHost(1280, 720);
		assertTrue(host.runUntilView(ViewMenu.class, 900));
		return host;
	}

	static boolean runUntilPurchased (GameHost host, String itemId) {
		// Advances at most 120 frames and stops as soon as the item reads purchased; false after
		// that means it never became purchased.
		for (int i = 0; i < 120 && !InformationCenter.getInformation(itemId).isPurchased(); i++) host.frame();
		return InformationCenter.getInformation(itemId).isPurchased();
	}

	@Test
	public void aReturningPlayerWithAnEquippedAssetSetNoLongerListedReachesTheMenu () {
		// equipped from an earlier asset list; jsonFiles/remoteAssets.json lists no set now
		RuntimeEnvironment.getApplication().getSharedPreferences(Storage.PREFERENCES_NAME, 0).edit().putString("remote_oldSet", "equipped").commit();
		// The whole check is reaching the menu with the stale "remote_oldSet" entry present, which
		// startAtMenu asserts.
		startAtMenu();
	}

	@Test
	public void walletPurchaseSpendsThePriceAndGrantsTheItemButIsRefusedWhenShort () {
		GameHost host = startAtMenu();
		// the polar bear costs 300 fruits, the magnet 100 golden fruits (jsonFiles/shop.json)
		PlayerWallet.addCurrency(299 - PlayerWallet.getFruits(), 1, null);
		// The wallet was just set to exactly 299, one short of the price: the call gives code 4,
		// the 299 stays and the bear is not granted.
		assertEquals(4, InformationCenter.purchaseItem("polarBear", 100, 1, 1));
		assertEquals(299, PlayerWallet.getFruits());
		assertFalse(runUntilPurchased(host, "polarBear"));

		PlayerWallet.addCurrency(1, 1, null);
		// At exactly 300 the purchase succeeds with code 2 and leaves 0, so holding exactly the
		// price is enough.
		assertEquals(2, InformationCenter.purchaseItem("polarBear", 100, 1, 1));
		assertEquals(0, PlayerWallet.getFruits());
		assertTrue(runUntilPurchased(host, "polarBear"));

		// Sets golden fruits to 150 whatever the wallet held; after the magnet's 100, 50 remain.
		PlayerWallet.addCurrency(150 - PlayerWallet.getGoldenFruits(), 0, null);
		assertEquals(2, InformationCenter.purchaseItem("magnet", 100, 0, 1));
		assertEquals(50, PlayerWallet.getGoldenFruits());
		assertTrue(runUntilPurchased(host, "magnet"));
	}

	@Test
	public void storePurchaseAnsweredUnpaidLeavesTheItemLockedAndAPaidOneGrantsItAndRemovesAds () {
		GameHost host = startAtMenu();
		int fruits = PlayerWallet.getFruits();
		// A store purchase (currency argument 2) returns 2 even when nothing is paid; the checks
		// below show no grant, no fruit charge and no remove-ads.
		assertEquals(2, InformationCenter.purchaseItem("doubleFruit", 100, 2, 1));
		assertFalse(runUntilPurchased(host, "doubleFruit"));
		assertEquals(fruits, PlayerWallet.getFruits());
		assertFalse(InformationCenter.hasRemoveAds());

		// the store reports the product as bought
		IAP.recordPurchase("doublefruit", "token");
		// After IAP records the product, the same call grants the item, and owning it turns
		// remove-ads on.
		assertEquals(2, InformationCenter.purchaseItem("doubleFruit", 100, 2, 1));
		assertTrue(runUntilPurchased(host, "doubleFruit"));
		assertTrue(InformationCenter.hasRemoveAds());
	}
}
