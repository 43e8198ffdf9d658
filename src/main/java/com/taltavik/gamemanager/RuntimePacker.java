/*
 * Packs named pixmaps into large RGBA pages at runtime and exposes them as texture regions of a
 * TextureAtlas. addImage packs each image at once, scaling it first when asked. The atlas only
 * sees the new images after pack or updateAtlas runs. findRegion and getTextures read from that
 * atlas. dispose frees the textures, the atlas and the packer, and logs a warning instead of
 * throwing when something was already freed.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectSet;
import com.taltavik.debug.Debug;

public class RuntimePacker {

    public TextureAtlas atlas;
    public PixmapPacker packer;

    public RuntimePacker() {
        atlas = new TextureAtlas();
        // The arguments are 4096x4096 pages, RGBA8888, 12 px padding and a duplicated border,
        // which fills the padding with edge pixels so filtering does not bleed between images.
        packer = new PixmapPacker(4096, 4096, Pixmap.Format.RGBA8888, 12, true);
    }

    /**
     * Images are packed as they are added; this brings the atlas up to date with them.
     */
    public void pack() {
        // Call this after adding images and before findRegion is expected to return them.
        updateAtlas();
    }

    public TextureAtlas.AtlasRegion findRegion(final String name) {
        return atlas.findRegion(name);
    }

    public ObjectSet<Texture> getTextures() {
        return atlas.getTextures();
    }

    /**
     * Packs the pixmap under name, resized by scale (1 keeps its size).
     */
    public void addImage(final String name, final Pixmap pixmap, final float scale) {
        if (scale == 1f) {
            packer.pack(name, pixmap);
            return;
        }
        // Math.max keeps each side at least 1 pixel. For example, 3 px at a scale of 0.1 rounds to
        // 0 and becomes 1, while 100 px at 0.5 becomes 50.
        int width = Math.max(1, Math.round(pixmap.getWidth() * scale));
        int height = Math.max(1, Math.round(pixmap.getHeight() * scale));
        Pixmap scaled = new Pixmap(width, height, pixmap.getFormat());
        // With blending off, source pixels are copied with their alpha unchanged instead of being
        // blended over the new pixmap.
        scaled.setBlending(Pixmap.Blending.None);
        scaled.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, width, height);
        packer.pack(name, scaled);
        // The packer draws the pixels into its page, so this temporary copy can be freed. The
        // caller's pixmap is never disposed here.
        scaled.dispose();
    }

    /**
     * Frees the pages' pixmaps that have no texture; no image can be added afterwards.
     */
    public void disposePixmaps() {
        packer.dispose();
    }

    public void dispose() {
        try {
            ObjectSet<Texture> textures = getTextures();
            for (Texture texture : textures) {
                // Each texture has its own try, so one failing disposal does not skip the rest.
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
        // This separate try disposes the packer even when freeing the atlas threw.
        try {
            packer.dispose();
        } catch (GdxRuntimeException e) {
            Debug.logWarning("Packer Already disposed !!");
        }
    }

    public void updateAtlas() {
        // Uses linear min and mag filters and no mipmaps.
        packer.updateTextureAtlas(atlas, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
    }
}
