package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PixmapPackerModified;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectSet;
import com.taltavik.debug.Debug;

/**
 * Holds a pixmap packer and the atlas it fills. Pixmaps go in through addImage, and updateAtlas
 * copies the packer's pages into the atlas.
 */
public class RuntimePacker {

    public TextureAtlas atlas;
    public PixmapPackerModified packer;

    public RuntimePacker() {
        atlas = new RuntimePackerTextureAtlas();
        // Each page is 4096 by 4096 in RGBA8888.
        packer = new PixmapPackerModified(4096, 4096, Pixmap.Format.RGBA8888, 12, true);
    }

    public void pack() {
        packer.W();
    }

    public TextureAtlas.AtlasRegion findRegion(final String name) {
        return atlas.findRegion(name);
    }

    public ObjectSet<Texture> getTextures() {
        return atlas.getTextures();
    }

    public void addImage(final String name, final Pixmap pixmap, final float padding) {
        packer.Y(name, pixmap, padding);
    }

    /**
     * Textures are disposed one at a time with errors ignored, so one failure does not stop the
     * rest. A GdxRuntimeException from the atlas or packer is only logged, so a repeated dispose
     * warns instead of throwing.
     */
    public void dispose() {
        try {
            ObjectSet<Texture> textures = getTextures();
            for (Texture texture : textures) {
                try {
                    texture.dispose();
                } catch (Exception ignored) {
                }
            }
            textures.clear();
            atlas.dispose();
        } catch (GdxRuntimeException e) {
            Debug.logWarning("Atlas Already disposed !!");
        }
        try {
            packer.dispose();
        } catch (GdxRuntimeException e) {
            Debug.logWarning("Packer Already disposed !!");
        }
    }

    public void updateAtlas() {
        packer.updateTextureAtlas(atlas, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
    }
}
