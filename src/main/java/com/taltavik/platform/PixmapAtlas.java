/*
 * Builds a texture atlas at run time: images named by internal file path are packed on first
 * request into RGBA8888 pages by a PixmapPacker, and the TextureAtlas is refreshed after each pack
 * so the new region can be looked up. Pages can be written out as PNG files, and dispose releases
 * packer and atlas together.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;

public class PixmapAtlas {
    public PixmapPacker packer;
    public TextureAtlas atlas;
    public String name;

    public PixmapAtlas(String name, int width, int height, int padding, boolean duplicateEdges, boolean rotate) {
        this.name = name;
        PixmapPacker.PackStrategy strategy;
        // The flag only picks the packing strategy, skyline when true and guillotine otherwise.
        if(rotate) {
            strategy = new PixmapPacker.SkylineStrategy();
        } else {
            strategy = new PixmapPacker.GuillotineStrategy();
        }
        packer = new PixmapPacker(width, height, Pixmap.Format.RGBA8888, padding, duplicateEdges, strategy);
        atlas = new TextureAtlas();
    }

    public TextureAtlas.AtlasRegion getRegion(String regionStr) {
        TextureAtlas.AtlasRegion atlasRegion = atlas.findRegion(regionStr);
        if(atlasRegion==null) {
            // Region names double as internal file paths, so a missing region is loaded from that
            // file; the pixmap is disposed right after packing because the packer has copied its
            // pixels into a page.
            Pixmap pixmap = new Pixmap(Gdx.files.internal(regionStr));
            packer.pack(regionStr, pixmap);
            pixmap.dispose();
            // Linear filtering without mipmaps; refreshing after each pack updates the atlas
            // textures with the new page contents.
            packer.updateTextureAtlas(atlas, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
            atlasRegion = atlas.findRegion(regionStr);
        }
        return atlasRegion;
    }

    public String getName() {
        return name;
    }

    public void ensureLoaded(String regionStr) {
        TextureAtlas.AtlasRegion atlasRegion = atlas.findRegion(regionStr);
        if (atlasRegion == null) {
            Pixmap pixmap = new Pixmap(Gdx.files.internal(regionStr));
            packer.pack(regionStr, pixmap);
            pixmap.dispose();
            packer.updateTextureAtlas(atlas, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
        }
    }

    public void addPixmap(String regionStr, Pixmap pixmap) {
        TextureAtlas.AtlasRegion atlasRegion = atlas.findRegion(regionStr);
        // The caller keeps ownership of the pixmap, which is not disposed here; a name already in
        // the atlas leaves it unchanged.
        if (atlasRegion == null) {
            packer.pack(regionStr, pixmap);
            packer.updateTextureAtlas(atlas, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
        }
    }

    public void dispose() {
        atlas.dispose();
        packer.dispose();
        // Fields are nulled, so the object cannot be used after dispose.
        packer = null;
        atlas = null;
    }

    public void packAll(Array files) {
        // Only sorts the given array with the packer's ordering; nothing is packed here.
        packer.sort(files);
    }

    public void exportPages(String str) {
        int i=0;
        ObjectSet.ObjectSetIterator<Texture> it = atlas.getTextures().iterator();
        while(it.hasNext){
            // Files are named str followed by 0, 1, ... in the texture set's iteration order, e.g.
            // str "out/page" gives "out/page0.png"; the path is used as an absolute file handle.
            FileHandle fileHandle = new FileHandle(str + i++ + ".png");
            Texture texture = it.next();
            TextureData textureData = texture.getTextureData();

            if (!textureData.isPrepared()) {
                textureData.prepare();
            }
            PixmapIO.writePNG(fileHandle, textureData.consumePixmap());
        }
    }
}
