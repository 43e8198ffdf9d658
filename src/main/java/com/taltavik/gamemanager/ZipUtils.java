/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.taltavik.gamemanager;

class ZipUtils {

}
