package com.taltavik.gamemanager;

import com.taltavik.platform.Bitmap;

/**
 * One glyph of a GameFont: its bitmap, horizontal advance and offset from the baseline. TAB and
 * NEWLINE mark those characters in toSprites.
 */
class FontSprite {
    public static final FontSprite TAB = new FontSprite();
    public static final FontSprite NEWLINE = new FontSprite();
    public int advance;
    public int yOffset;
    public Bitmap bitmap;
    public FontSprite() {
    }
}
