/*
 * Fetches the named region from atlas into a new Sprite, stores the sprite and its texture on
 * bitmap, and sets loaded last so a polling thread sees both.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

class Bitmap$13 implements Runnable {
    public PixmapAtlas atlas;
    public String name;
    public Bitmap bitmap;

    @Override
    public void run() {
        TextureAtlas.AtlasRegion region = atlas.getRegion(name);
        Sprite sprite = new Sprite(region);
        Bitmap target = this.bitmap;
        target.sprite = sprite;
        target.texture = sprite.getTexture();
        this.bitmap.loaded = true;
    }
}
