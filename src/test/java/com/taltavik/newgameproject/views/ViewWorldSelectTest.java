package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Interactables.Door;
import com.taltavik.newgameproject.LevelInfo;

import host.GameHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ViewWorldSelectTest {
	@Test
	public void playOpensTheWorldMapWhereWorldOneThenLevelOnesDoorStartsLevelOne () {
		GameHost host = worldMap();
		tapDoor(host, "world1");
		for (int i = 0; i < 300; i++) host.frame(); // the jump, the door, the teleport to world 1
		tapDoor(host, "door1-1");
		assertTrue(host.runUntilView(ViewGamePlay.class, 600));
		assertEquals(1, LevelInfo.getCurrentLevel().getLevelId());
	}

	@Test
	public void theBackButtonReturnsToTheMenu () {
		GameHost host = worldMap();
		host.tap(64, 36);
		assertTrue(host.runUntilView(ViewMenu.class, 300));
	}

	static GameHost worldMap () {
		GameHost host = ViewMenuTest.menu();
		host.tap(650, 330);
		assertTrue(host.runUntilView(ViewWorldSelect.class, 300));
		for (int i = 0; i < 400 && !((ViewWorldSelect)GameManager.currentView).ready; i++) host.frame();
		assertTrue(((ViewWorldSelect)GameManager.currentView).ready);
		for (int i = 0; i < 200; i++) host.frame();
		return host;
	}

	/** A tap on the screen point of a door's middle. */
	static void tapDoor (GameHost host, String name) {
		Door door = (Door)PolygonMap.namedEntities.get(name);
		float x = Utility.worldToScreenX((door.collision.getMinX() + door.collision.getMaxX()) / 2);
		float y = Utility.worldToScreenY((door.collision.getMinY() + door.collision.getMaxY()) / 2);
		host.tap(x, y);
	}
}
