package com.taltavik.gamemanager;

import com.taltavik.platform.Bitmap;

/**
 * Shared default and title fonts, each a bitmap with source coordinates.
 */
class FontSprite {
    public static FontSprite defaultFont =new FontSprite();
    public static FontSprite titleFont =new FontSprite();
    public int sourceX;
    public int sourceY;
    public Bitmap bitmap;
    public FontSprite() {
    }
}
