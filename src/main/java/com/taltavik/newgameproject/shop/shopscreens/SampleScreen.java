/*
 * Declares an empty class with no fields or methods.
 */
package com.taltavik.newgameproject.shop.shopscreens;

public class SampleScreen {
    }
