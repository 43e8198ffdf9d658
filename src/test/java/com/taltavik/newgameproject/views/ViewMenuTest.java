/*
 * Drives the menu headlessly at 1280 by 720. The tests open help, toggle sound and music in
 * settings, answer the quit dialog raised by the back key, and use the character carousel, where a
 * drag brings locked characters into view and taps buy and select them. Each test starts from
 * menu(). The carousel test finishes the launcher and builds a new host to check that the purchase
 * and selection are read back from storage.
 */
package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.customGuiOBjects.DialogBoxView;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.Storage;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ViewMenuTest {
	@Test
	public void returningPlayerReachesTheMenuWhoseHelpButtonOpensHelp () {
		GameHost host = menu();
		host.tap(290, 580);
		assertTrue(host.runUntilView(ViewHelp.class, 300));
	}

	@Test
	public void settingsPanelTogglesSoundAndMusic () {
		GameHost host = menu();
		host.tap(190, 635); // settings
		for (int i = 0; i < 70; i++) host.frame();
		// Both settings start enabled; each toggle tap flips one, so sound, music, sound ends with
		// sound on and music off.
		assertTrue(PlayerProfile.isSfxEnabled() && PlayerProfile.isMusicEnabled());
		host.tap(490, 560); // sound
		for (int i = 0; i < 70; i++) host.frame();
		host.tap(640, 560); // music
		for (int i = 0; i < 70; i++) host.frame();
		assertFalse(PlayerProfile.isSfxEnabled());
		assertFalse(PlayerProfile.isMusicEnabled());
		host.tap(490, 560);
		for (int i = 0; i < 70; i++) host.frame();
		assertTrue(PlayerProfile.isSfxEnabled());
	}

	@Test
	public void backKeyAsksBeforeQuitting () {
		GameHost host = menu();
		host.launcher.onBackPressed();
		for (int i = 0; i < 30; i++) host.frame();
		DialogBoxView dialog = (DialogBoxView)GameManager.currentView.getSubViews().get(0);
		// From the screen centre at y 360, go half the dialog's totalHeight down, then 115 back
		// up, to reach the button row; a totalHeight of 300 gives 360 + 150 - 115 = 395.
		int buttonsY = 360 + dialog.totalHeight / 2 - 115;
		host.tap(765, buttonsY); // No
		for (int i = 0; i < 30; i++) host.frame();
		assertEquals(0, GameManager.currentView.getSubViews().size());
		assertFalse(host.launcher.isFinishing());
		host.launcher.onBackPressed();
		for (int i = 0; i < 30; i++) host.frame();
		host.tap(515, buttonsY); // Yes
		for (int i = 0; i < 30; i++) host.frame();
		// Yes leaves no current view and finishes the launcher activity.
		assertNull(GameManager.currentView);
		assertTrue(host.launcher.isFinishing());
	}

	@Test
	public void carouselScrollsToALockedCharacterThatATapUnlocksAndSelects () {
		GameHost host = menu();
		MenuCharacters paddu = character(PlayerProfile.Characters.paddu), sumi = character(PlayerProfile.Characters.sumi);
		assertTrue(paddu.position.posX > 1280 && !paddu.unlocked);
		host.tap(1200, 400);
		View view = ((AndroidGraphics)Gdx.graphics).getView();
		long now = SystemClock.uptimeMillis();
		// A drag from x 1200 to 400 in 50 px steps, with a frame between moves, scrolls the
		// carousel left; every event shares one timestamp.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1200, 400, 0));
		for (int x = 1150; x >= 400; x -= 50) {
			host.frame();
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 400, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 400, 400, 0));
		// 200 frames let the carousel settle before both characters are checked to be on screen.
		for (int i = 0; i < 200; i++) host.frame();
		assertTrue(paddu.position.posX > 0 && sumi.position.posX < 1280);
		// paddu and sumi cost 100 golden fruits each (jsonFiles/shop.json); a new wallet holds 10
		assertEquals(" 100", paddu.priceText);
		int fruits = PlayerWallet.getFruits();
		// The tap lands 16 px above the character's position; 10 golden fruits against a price of
		// 100 make the buy fail, so neither currency changes.
		host.tap(paddu.position.posX, paddu.position.posY - 16);
		assertFalse(paddu.unlocked);
		assertEquals(10, PlayerWallet.getGoldenFruits());
		assertEquals(fruits, PlayerWallet.getFruits());
		// the "Insufficient Golden Apples" offer, closed
		DialogBoxView offer = (DialogBoxView)GameManager.currentView.getSubViews().get(0);
		assertEquals(2035, offer.viewId);
		// Taps the middle of the offer's close button, taken from its min and max bounds.
		host.tap((offer.closeButton.minX + offer.closeButton.maxX) / 2, (offer.closeButton.minY + offer.closeButton.maxY) / 2);
		for (int i = 0; i < 30; i++) host.frame();
		assertEquals(0, GameManager.currentView.getSubViews().size());
		// Adds 200 minus the current balance, here 190, so the wallet holds exactly 200 golden
		// fruits.
		PlayerWallet.addCurrency(200 - PlayerWallet.getGoldenFruits(), 0, null);
		host.tap(paddu.position.posX, paddu.position.posY - 16);
		assertTrue(paddu.unlocked);
		assertEquals(100, PlayerWallet.getGoldenFruits());
		assertEquals(PlayerProfile.Characters.paddu, PlayerProfile.selectedCharacter);
		host.tap(sumi.position.posX, sumi.position.posY - 16);
		assertEquals(PlayerProfile.Characters.sumi, PlayerProfile.selectedCharacter);
		// an unlocked character, which shows no price, is selected by a tap
		host.tap(paddu.position.posX, paddu.position.posY - 16);
		assertEquals(PlayerProfile.Characters.paddu, PlayerProfile.selectedCharacter);
		// 200 golden fruits pay 100 for paddu and 100 for sumi, leaving 0; selecting paddu again
		// costs nothing.
		assertEquals(0, PlayerWallet.getGoldenFruits());
		// A fresh host after finishing shows the unlock, selection and balance come back from
		// storage.
		host.launcher.finish();
		host = menu();
		assertTrue(character(PlayerProfile.Characters.paddu).unlocked);
		assertEquals(PlayerProfile.Characters.paddu, PlayerProfile.selectedCharacter);
		assertEquals(0, PlayerWallet.getGoldenFruits());
	}

	static MenuCharacters character (PlayerProfile.Characters character) {
		for (int i = 0; i < ViewMenu.getInstance().menuCharacters.size(); i++) {
			MenuCharacters c = (MenuCharacters)ViewMenu.getInstance().menuCharacters.get(i);
			if (c.character == character) return c;
		}
		// Returns null when no carousel entry has that character.
		return null;
	}

	/** A player who has seen the prologue, at the menu. */
	public static GameHost menu () {
		// Marking the prologue as played lets startup go straight to the menu, then 100 frames let
		// it settle.
		RuntimeEnvironment.getApplication().getSharedPreferences(Storage.PREFERENCES_NAME, 0).edit().putString("PROLOGUE_PLAYED", "true").commit();
		GameHost host = new GameHost(1280, 720);
		assertTrue(host.runUntilView(ViewMenu.class, 900));
		for (int i = 0; i < 100; i++) host.frame();
		return host;
	}
}
