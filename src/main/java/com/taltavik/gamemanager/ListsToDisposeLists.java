/*
 * Collects bitmaps and texture atlases in static lists so they can be released together later. The
 * add methods record an item only while enabled is true, creating their list on first use.
 * disposeAll disposes bitmaps, then pixmaps, then atlases, printing any exception and carrying on
 * with the rest, clears each list, and finally has Bitmap dispose its packages. reset puts every
 * field back to its starting state and drops the lists without disposing what they hold.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class ListsToDisposeLists
{
    public static ArrayList bitmapsToDispose;
    public static ArrayList atlasesToDispose;
    /**
     * No add method exists for this list here, so disposeAll skips it unless code elsewhere
     * assigns it.
     */
    public static ArrayList<Pixmap> pixmapsToDispose;

    public static boolean isDisposing = false;
    public static boolean enabled = false;

    public static void addAtlasToDispose(TextureAtlas cachedAtlas)
    {
        if(!enabled)
        {
            return;
        }

        if (atlasesToDispose == null)
        {
            atlasesToDispose = new ArrayList();
        }
        atlasesToDispose.add(cachedAtlas);
    }

    public static void addBitmapToDispose(Bitmap cachedBitmap)
    {
        if(!enabled)
        {
            return;
        }

        if (bitmapsToDispose == null)
        {
            bitmapsToDispose = new ArrayList();
        }
        bitmapsToDispose.add(cachedBitmap);
    }

    public static void disposeAll()
    {
        // Set before anything is disposed and never restored by this class; reset leaves it as it
        // is.
        Bitmap.packerDisabled = true;

        if (bitmapsToDispose != null)
        {
            for (int i = 0; i < bitmapsToDispose.size(); i++)
            {
                try
                {
                    ((Bitmap)bitmapsToDispose.get(i)).dispose();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Clearing rather than nulling keeps the list, so later adds reuse it.
            bitmapsToDispose.clear();
        }
        if (pixmapsToDispose != null)
        {
            for (int i = 0; i < pixmapsToDispose.size(); i++)
            {
                try
                {
                    pixmapsToDispose.get(i).dispose();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            pixmapsToDispose.clear();
        }

        if (atlasesToDispose != null)
        {
            for (int i = 0; i < atlasesToDispose.size(); i++)
            {
                try
                {
                    ((TextureAtlas)atlasesToDispose.get(i)).dispose();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            atlasesToDispose.clear();
        }

        Bitmap.disposeAllPackages();
    }

    public static ArrayList getBitmapsToDispose()
    {
        return bitmapsToDispose;
    }

    public static void reset(){
        isDisposing = false;
        enabled = false;
        bitmapsToDispose = null;
        atlasesToDispose = null;
        pixmapsToDispose = null;
    }
}
