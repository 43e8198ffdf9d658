/*
 * Stores the named atlas region in the first slot of regions, then sets Bitmap.packFlag so a
 * waiting thread knows the lookup has run.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

class Bitmap$8 implements Runnable {
    public TextureAtlas.AtlasRegion[] regions;
    public PixmapAtlas atlas;
    public String name;

    @Override
    public void run() {
        regions[0] = atlas.getRegion(name);
        Bitmap.setPackFlag(true);
    }
}
