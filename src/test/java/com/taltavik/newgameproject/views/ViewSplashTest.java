/*
 * Checks that a fresh launch on a 1280 by 720 landscape surface shows the splash, then reaches
 * gameplay of level 1.
 */
package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.taltavik.newgameproject.LevelInfo;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ViewSplashTest {
	@Test
	public void aNewPlayerGoesFromTheSplashStraightIntoTheFirstLevel () {
		GameHost host = new GameHost(1280, 720);
		assertTrue(host.runUntilView(ViewSplash.class, 300));
		// Counted from the splash: 900 frames at the host's 16 ms pace give at least about 14
		// seconds.
		assertTrue(host.runUntilView(ViewGamePlay.class, 900));
		assertEquals(1, LevelInfo.getCurrentLevel().getLevelId());
	}
}
