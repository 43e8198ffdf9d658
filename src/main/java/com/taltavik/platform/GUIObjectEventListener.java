/*
 * Receives press and release callbacks for a GUIObject, each returning a boolean.
 */
package com.taltavik.platform;

import com.taltavik.gamemanager.GUIObject;

public interface GUIObjectEventListener {

    boolean onReleased(GUIObject o);

    boolean onPressed(GUIObject o);

}
