/*
 * Holds a PixmapPacker per instance, while atlas, pixmap and ready are static and shared by every
 * instance. The AtlasPacker$2 and AtlasPacker$4 runnables reach the packer through getPacker and
 * publish results through setAtlas and setReady.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.taltavik.gamemanager.AssetsBundleManager;

public class AtlasPacker {
    public static Pixmap pixmap;
    public static TextureAtlas atlas;
    public PixmapPacker packer;

    public static PixmapPacker getPacker(AtlasPacker atlasPacker) {
        return atlasPacker.packer;
    }

    public static void setReady(boolean isReady) {
        AtlasPacker.ready = isReady;
    }

    public static boolean ready;

    public static void loadImage(AtlasPacker atlasPacker, String path, float scale) {
        atlasPacker.loadPixmap(path, scale);
    }

    public final void loadPixmap(String filename, float scale) {
        // Appends .png when missing, so "hero" and "hero.png" load the same asset.
        String name = filename.endsWith(".png") ? filename : filename + ".png";

        // When ensureAssetPreloaded returns true the shared pixmap is left unchanged.
        if(AssetsBundleManager.ensureAssetPreloaded(name)){
            return;
        }else {
            pixmap = new Pixmap(AssetsBundleManager.resolveAssetHandle(name));
            return;
        }

    }

    public static void setAtlas(TextureAtlas textureAtlas) {
        AtlasPacker.atlas = textureAtlas;
    }

    /**
     * Disposes the packer if set and the shared pixmap, then clears atlas and pixmap for all
     * instances; ready keeps its value.
     */
    public void dispose() {
        if (packer != null)
            packer.dispose();

        atlas = null;

        if (pixmap != null) {
            pixmap.dispose();
        }
        pixmap = null;
    }

}
