/*
 * Replaces LocalizationManager's string cache with a new dictionary holding only a MENU entry,
 * dropping any strings cached before.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.platform.DictionaryKeyValue;

public class AnimationConstants {
    public static void initMenuText(){
        LocalizationManager.stringCache=new DictionaryKeyValue<>();
        LocalizationManager.stringCache.put("MENU","This message is to be printed.");
    }
}
