/*
 * Creates a runtime copy of a named game object through EntityCreatorJA3. The copy is placed at a
 * base point derived from the screen size plus the given offset, and its name gets a suffix taken
 * from the current time.
 */
package com.taltavik.debug;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.platform.PlatformService;

public class DebugInGameObjectSpawner {

    public static void spawnEntity(int xOffset, int yOffset, String name){
        // The base point is the screen coordinate (screen width, screen height) converted through
        // Debug.toWorldX and Debug.toWorldY.
        float x = Debug.toWorldX(GameManager.getScreenWidth());
        float y = Debug.toWorldY(GameManager.getScreenHeight());

        // part of the current time makes the spawned name unique
        String n = "" + PlatformService.currentTimeMillis();
        // Takes five digits from the middle of the millisecond timestamp and puts them in place of
        // the last four characters of name plus ".______". For example, "Box" becomes "Box.__"
        // followed by the five digits.
        n = n.substring(n.length() / 2, n.length() / 2 + 5);
        name += ".______";
        name = name.substring(0, name.length() - 4) + n;
        new EntityCreatorJA3().createGameObjectOnRuntime(PolygonMap.getInstance(), name , x + xOffset, y + yOffset);
    }
}
