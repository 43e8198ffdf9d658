package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.customGuiOBjects.DialogBoxView;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.hud.HUDContainerFruits;
import com.taltavik.newgameproject.misccharacters.CheckPointCharacter;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.screens.ScreenGameOver;
import com.taltavik.platform.Storage;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LevelOutcomesTest {
	@Test
	public void pauseResumesAndAsksBeforeQuitting () {
		GameHost host = ViewGamePlayTest.level1();
		host.tap(640, 37); // the HUD's pause button
		frames(host, 60);
		assertSame(ViewGamePlay.pauseScreen, ViewGamePlay.activeScreen);
		host.tap(640, 350); // resume
		frames(host, 90);
		assertNull(ViewGamePlay.activeScreen);
		// The back key during play opens the pause screen, as the pause tap did.
		host.launcher.onBackPressed();
		frames(host, 60);
		assertSame(ViewGamePlay.pauseScreen, ViewGamePlay.activeScreen);
		host.tap(800, 460); // quit
		frames(host, 60);
		// No keeps the pause screen up; only Yes, below, leaves the level.
		answer(host, false);
		assertSame(ViewGamePlay.pauseScreen, ViewGamePlay.activeScreen);
		host.tap(800, 460);
		frames(host, 60);
		answer(host, true);
		assertTrue(host.runUntilView(ViewSplash.class, 300)); // a player who has not cleared the first level has no menu yet
	}

	@Test
	public void backOnThePauseScreenResumes () {
		GameHost host = ViewGamePlayTest.level1();
		host.launcher.onBackPressed();
		frames(host, 60);
		assertSame(ViewGamePlay.pauseScreen, ViewGamePlay.activeScreen);
		// A second back press acts as resume and clears the active screen within 90 frames.
		host.launcher.onBackPressed();
		frames(host, 90);
		assertNull(ViewGamePlay.activeScreen);
	}

	@Test
	public void pauseSettingsSwitchMusicAndOpenTheControls () {
		GameHost host = ViewGamePlayTest.level1();
		host.launcher.onBackPressed();
		frames(host, 60);
		host.tap(120, 670); // settings: the panel opens above it
		frames(host, 60);
		host.tap(120, 620); // music
		frames(host, 60);
		assertFalse(PlayerProfile.isMusicEnabled());
		// The toggle is persisted as the string "false" under storageMusic.
		assertEquals("false", Storage.get("storageMusic", null));
		host.tap(120, 470); // controls
		frames(host, 60);
		assertSame(ViewGamePlay.adjustControlsScreen, ViewGamePlay.activeScreen);
		host.tap(128, 72); // back
		frames(host, 30);
		assertNull(ViewGamePlay.activeScreen);
	}

	@Test
	public void deathWithNoCheckpointEndsTheGameWhoseRestartPlaysTheLevelAgain () {
		GameHost host = ViewGamePlayTest.level1();
		ViewGamePlay level = ViewGamePlay.getInstance();
		int fruits = PlayerWallet.getFruits();
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
		frames(host, 60); // two bananas
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
		// The HUD count is the wallet's fruits plus the two picked up on the way.
		assertEquals(fruits + 2, HUDContainerFruits.getInstance().count);
		die(host);
		assertSame(ViewGamePlay.resetScreen, ViewGamePlay.activeScreen);
		// With no checkpoint, one death shows the reset screen and lowers the stored lives to 4.
		assertEquals(4, PlayerProfile.getCurrentLives());
		assertEquals("4", Storage.get("CURRENT_LIVES", null));
		// The reset screen gives way to game over on its own; 600 frames is only the cap.
		for (int i = 0; i < 600 && ViewGamePlay.activeScreen != ViewGamePlay.gameOverScreen; i++) host.frame();
		assertSame(ViewGamePlay.gameOverScreen, ViewGamePlay.activeScreen);
		frames(host, 120);
		restart(host, level);
		// The restarted level puts the player back at its start, x 200 within one pixel.
		assertEquals(200, ViewGamePlay.player.position.posX, 1);
		ViewGamePlayTest.pickBoosters(host);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
		frames(host, 60);
		assertEquals(fruits + 2, HUDContainerFruits.getInstance().count); // the level played again counts its fruits anew
	}

	@Test
	public void deathAfterTheCheckpointBringsThePlayerBackThere () {
		GameHost host = ViewGamePlayTest.level1();
		ViewGamePlay level = ViewGamePlay.getInstance();
		float x = toCheckpoint(host);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
		frames(host, 40); // on past it
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
		assertTrue(ViewGamePlay.player.position.posX > x + 100);
		frames(host, 200); // until the checkpoint's protection has worn off
		die(host);
		for (int i = 0; i < 600 && ViewGamePlay.activeScreen != null; i++) host.frame();
		assertNull(ViewGamePlay.activeScreen);
		// A respawn at a checkpoint keeps the same ViewGamePlay instance instead of rebuilding the
		// level.
		assertSame(level, ViewGamePlay.getInstance());
		// The player stands at the x that toCheckpoint returned, within 2 pixels.
		assertEquals(x, ViewGamePlay.player.position.posX, 2);
		frames(host, 120); // the camera comes back to the player
		// A tolerance of 640, half the 1280 width, only asks that the player is within half a
		// screen of the camera centre.
		assertEquals(x, CameraController.getCenterX(), 640);
	}

	@Test
	public void withNoLivesLeftSaveMeRefusesAPlayerShortOfFruitAndContinuesForOneWhoPays () {
		GameHost host = ViewGamePlayTest.level1();
		toDoor(host);
		frames(host, 120);
		host.tap(560, 550); // restart: the level again, for a player who has now cleared it
		for (int i = 0; i < 900 && ViewGamePlay.activeScreen != ViewGamePlay.boosterScreen; i++) host.frame();
		ViewGamePlayTest.pickBoosters(host);
		assertNull(ViewGamePlay.activeScreen);
		float x = toCheckpoint(host);
		// Deaths at the checkpoint show the reset screen with 4, 3, 2 and then 1 lives left; the
		// fifth death, below, leaves 0 and opens save-me instead.
		for (int lives = 4; lives > 0; lives--) { // each death takes a life; the player comes back at the checkpoint
			frames(host, 200);
			die(host);
			assertSame(ViewGamePlay.resetScreen, ViewGamePlay.activeScreen);
			assertEquals(lives, PlayerProfile.getCurrentLives());
			for (int i = 0; i < 600 && ViewGamePlay.activeScreen != null; i++) host.frame();
		}
		frames(host, 200);
		die(host);
		assertSame(ViewGamePlay.saveMeScreen, ViewGamePlay.activeScreen);
		assertEquals(0, PlayerProfile.getCurrentLives());
		assertEquals("0", Storage.get("CURRENT_LIVES", null));
		frames(host, 60);
		int goldenFruits = PlayerWallet.getGoldenFruits();
		// Precondition: the wallet cannot cover saveMeCost, so the first pay tap must be refused.
		assertTrue(goldenFruits < ViewGamePlay.saveMeScreen.saveMeCost);
		host.tap(510, 460); // pay with fruit
		frames(host, 60);
		// The refusal is the first subview of the current view, and the golden fruit count is
		// unchanged.
		DialogBoxView refusal = (DialogBoxView)GameManager.currentView.getSubViews().get(0);
		assertEquals(goldenFruits, PlayerWallet.getGoldenFruits());
		GUIObject close = refusal.closeButton;
		// Taps the centre of the close button's bounds.
		host.tap((close.minX + close.maxX) / 2, (close.minY + close.maxY) / 2);
		frames(host, 30);
		assertEquals(0, GameManager.currentView.getSubViews().size());
		assertSame(ViewGamePlay.saveMeScreen, ViewGamePlay.activeScreen);
		PlayerWallet.addCurrency(100, 0, "test");
		host.tap(510, 460);
		frames(host, 60);
		// Paying takes exactly saveMeCost from the topped-up wallet, and the life it restores
		// brings the count to 1.
		assertEquals(goldenFruits + 100 - ViewGamePlay.saveMeScreen.saveMeCost, PlayerWallet.getGoldenFruits());
		assertEquals(1, PlayerProfile.getCurrentLives());
		for (int i = 0; i < 600 && ViewGamePlay.activeScreen != null; i++) host.frame();
		assertNull(ViewGamePlay.activeScreen);
		// The player returns at the checkpoint's x, not at the level start.
		assertEquals(x, ViewGamePlay.player.position.posX, 2);
	}

	@Test
	public void gameOverRevivesForExactlyThePriceInFruit () {
		GameHost host = ViewGamePlayTest.level1();
		toSaveMe(host);
		int price = ((ScreenGameOver)ViewGamePlay.gameOverScreen).saveMeCost;
		PlayerWallet.addCurrency(price - PlayerWallet.getFruits(), 1, "test"); // exactly the price
		host.tap(360, 300); // pay with fruit
		for (int i = 0; i < 600 && ViewGamePlay.activeScreen != ViewGamePlay.resetScreen; i++) host.frame();
		// Reaching the reset screen with 0 fruits left shows that a wallet equal to the price is
		// accepted.
		assertEquals(0, PlayerWallet.getFruits());
		assertSame(ViewGamePlay.resetScreen, ViewGamePlay.activeScreen);
	}

	@Test
	public void aTapWhereTheClosedSaveMePopupsCloseBoxWasLeavesRestartWorking () {
		GameHost host = ViewGamePlayTest.level1();
		ViewGamePlay level = ViewGamePlay.getInstance();
		toSaveMe(host);
		host.tap(660, 150); // the popup's close box
		frames(host, 120);
		// Once closed, saveMeActive is false; the second tap at the same spot must leave the
		// game-over screen in a state where restart below still works.
		assertFalse(((ScreenGameOver)ViewGamePlay.gameOverScreen).saveMeActive);
		host.tap(660, 150); // the same spot, the popup now hidden
		frames(host, 60);
		restart(host, level);
	}

	@Test
	public void progressIsKeptWhenTheGameStartsAgain () {
		GameHost host = ViewGamePlayTest.level1();
		toCheckpoint(host);
		frames(host, 200);
		die(host);
		for (int i = 0; i < 600 && ViewGamePlay.activeScreen != null; i++) host.frame();
		toDoor(host);
		frames(host, 60);
		int fruits = PlayerWallet.getFruits();
		// Snapshot of the completed levels' text form, compared after the game starts again.
		String completed = LevelInfo.completedLevels.toString();
		assertEquals(4, PlayerProfile.getCurrentLives());
		assertEquals('1', completed.charAt(1));
		assertEquals(2, LevelInfo.getLastLevelUnlocked());
		// A new host is built after finish; the checks then compare fruits, lives, completed
		// levels and the last unlocked level with the values read before.
		host.launcher.finish();
		host = new GameHost(1280, 720);
		assertTrue(host.runUntilView(ViewMenu.class, 900)); // a player who has cleared a level starts at the menu
		assertEquals(fruits, PlayerWallet.getFruits());
		assertEquals(4, PlayerProfile.getCurrentLives());
		assertEquals(completed, LevelInfo.completedLevels.toString());
		assertEquals(2, LevelInfo.getLastLevelUnlocked());
	}

	/** Walks and jumps on from the start until the checkpoint is reached; gives where the player reached it. */
	static float toCheckpoint (GameHost host) {
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
		frames(host, 60);
		// Space is held for 5 frames for the jump, while right stays held throughout.
		host.key(KeyEvent.KEYCODE_SPACE, true); // over the raised platform
		frames(host, 5);
		host.key(KeyEvent.KEYCODE_SPACE, false);
		// Allows up to 300 frames for the checkpoint flag; the assert below fails the test if it
		// never sets.
		for (int i = 0; i < 300 && !CheckPointCharacter.checkpointReached; i++) host.frame();
		assertTrue(CheckPointCharacter.checkpointReached);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, false); // the checkpoint lets go of the controls
		host.frame();
		// The checkpoint's cached x is the respawn point that later checks compare against.
		return CheckPointCharacter.cachedX;
	}

	/** On from the start to the door; the level-clear screen shows. */
	static void toDoor (GameHost host) {
		// The checkpoint flag is static, so a run that has already reached it goes straight on to
		// the door.
		if (!CheckPointCharacter.checkpointReached) toCheckpoint(host);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, true);
		// Right stays held for up to 400 frames, until the level-clear screen is active.
		for (int i = 0; i < 400 && ViewGamePlay.activeScreen != ViewGamePlay.levelClearScreen; i++) host.frame();
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT, false);
		assertSame(ViewGamePlay.levelClearScreen, ViewGamePlay.activeScreen);
	}

	/** Taps restart on the game-over screen: the level starts again, with its booster screen. */
	static void restart (GameHost host, ViewGamePlay level) {
		host.tap(840, 240);
		// Waits for getInstance to return a different ViewGamePlay, then for that view and its
		// booster screen.
		for (int i = 0; i < 600 && ViewGamePlay.getInstance() == level; i++) host.frame();
		assertTrue(host.runUntilView(ViewGamePlay.class, 600));
		for (int i = 0; i < 900 && ViewGamePlay.activeScreen != ViewGamePlay.boosterScreen; i++) host.frame();
		assertSame(ViewGamePlay.boosterScreen, ViewGamePlay.activeScreen);
	}

	/** Dies with no checkpoint and, on the game-over screen, taps save me: the popup opens. */
	static void toSaveMe (GameHost host) {
		die(host);
		for (int i = 0; i < 600 && ViewGamePlay.activeScreen != ViewGamePlay.gameOverScreen; i++) host.frame();
		frames(host, 120);
		host.tap(845, 420);
		frames(host, 120);
	}

	/** Q kills the player in every build; runs on until the reset or save-me screen shows. */
	static void die (GameHost host) {
		// Press and release are sent back to back before any frame runs.
		host.key(KeyEvent.KEYCODE_Q, true);
		host.key(KeyEvent.KEYCODE_Q, false);
		// Stops at the first frame in which any screen is active, or after 300 frames; callers
		// assert which screen it is.
		for (int i = 0; i < 300 && ViewGamePlay.activeScreen == null; i++) host.frame();
	}

	static void frames (GameHost host, int n) {
		for (int i = 0; i < n; i++) host.frame();
	}

	/** Taps Yes or No on the dialog the game shows. */
	static void answer (GameHost host, boolean yes) {
		DialogBoxView dialog = (DialogBoxView)GameManager.currentView.getSubViews().get(0);
		// x is 515 for Yes and 765 for No; y follows the dialog's height, e.g. a totalHeight of
		// 300 gives 360 + 150 − 115 = 395.
		host.tap(yes ? 515 : 765, 360 + dialog.totalHeight / 2 - 115);
		frames(host, 30);
	}
}
