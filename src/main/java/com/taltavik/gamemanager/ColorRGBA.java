/*
 * Holds a mutable colour as integer channels, with shared named colours and a conversion into the
 * 0-1 channels of a libGDX Color. set replaces all four channels at once and returns the same
 * object for chaining.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Color;

/**
 * A colour as four 0-255 channels, the form the drawing calls of Bitmap and GameFont take.
 */
public class ColorRGBA {

    /**
     * These references are final, but their channels are public, so calling set on one changes the
     * colour for every user.
     */
    public static final ColorRGBA black = new ColorRGBA(0, 0, 0, 255);
    public static final ColorRGBA textColor = new ColorRGBA(255, 255, 255, 255);
    public static final ColorRGBA titleColor = new ColorRGBA(255, 230, 120, 255);
    public static final ColorRGBA highlight = new ColorRGBA(255, 220, 0, 255);
    public static final ColorRGBA debugColor = new ColorRGBA(255, 0, 0, 255);
    public static final ColorRGBA coneColor = new ColorRGBA(255, 165, 0, 255);
    public static final ColorRGBA lineOfSightColor = new ColorRGBA(0, 255, 255, 255);
    public static final ColorRGBA rangeColorPrimary = new ColorRGBA(255, 0, 0, 255);
    public static final ColorRGBA rangeColorSecondary = new ColorRGBA(0, 255, 0, 255);

    /**
     * set stores values as given, with no clamping to 0-255.
     */
    public int red;
    public int green;
    public int blue;
    public int alpha;

    public ColorRGBA(int red, int green, int blue, int alpha) {
        set(red, green, blue, alpha);
    }

    public ColorRGBA set(int red, int green, int blue, int alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        return this;
    }

    /**
     * Writes this colour into a libGDX Color (channels 0-1) and returns it.
     */
    public Color applyTo(Color color) {
        // For example, red 255, green 165, blue 0, alpha 255 becomes 1.0, about 0.647, 0.0, 1.0;
        // dividing by a float avoids integer division turning every channel below 255 into 0.
        return color.set(red / 255f, green / 255f, blue / 255f, alpha / 255f);
    }
}
