/*
 * Declares an empty public class with no fields or methods.
 */
package com.taltavik.gamemanager.ServerMessages;

public class CachedAnimObject {
}
