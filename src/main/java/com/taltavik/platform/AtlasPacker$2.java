/*
 * Runnable that builds a linear-filtered, unmipmapped atlas from atlasPacker's packer, stores it
 * in AtlasPacker.atlas, then sets AtlasPacker.ready.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;

class AtlasPacker$2 implements Runnable {

public AtlasPacker atlasPacker;

@Override
public void run() {
PixmapPacker packer = AtlasPacker.getPacker(this.atlasPacker);
Texture.TextureFilter textureFilter = Texture.TextureFilter.Linear;
AtlasPacker.setAtlas(packer.generateTextureAtlas(textureFilter, textureFilter, false));
AtlasPacker.setReady(true);
}
}
