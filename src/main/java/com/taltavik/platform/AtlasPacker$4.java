/*
 * Runnable that adds regions newly packed into atlasPacker's PixmapPacker to the given atlas, with
 * linear filtering and no mipmaps, then sets AtlasPacker.ready; both fields must be assigned
 * before run.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

class AtlasPacker$4 implements Runnable {

public TextureAtlas atlas;

public AtlasPacker atlasPacker;

@Override
public void run() {
PixmapPacker packer = AtlasPacker.getPacker(this.atlasPacker);
TextureAtlas textureAtlas = this.atlas;
Texture.TextureFilter textureFilter = Texture.TextureFilter.Linear;
packer.updateTextureAtlas(textureAtlas, textureFilter, textureFilter, false);
AtlasPacker.setReady(true);
}
}
