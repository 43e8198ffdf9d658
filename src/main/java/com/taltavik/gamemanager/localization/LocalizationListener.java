/*
 * Declares an empty interface with no methods.
 */
package com.taltavik.gamemanager.localization;

public interface LocalizationListener {

}
