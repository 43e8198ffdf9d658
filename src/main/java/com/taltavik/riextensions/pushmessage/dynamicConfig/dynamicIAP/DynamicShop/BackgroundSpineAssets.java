package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicShop;

import java.io.File;

/**
 * The downloaded files of one Spine skeleton of the dynamic shop: atlas and its texture, and the
 * skeleton as JSON or binary (jsonFile null or missing: use skeletonFile).
 */
public class BackgroundSpineAssets {
    public File atlasFile;
    public File pngFile;
    public File jsonFile;
    public File skeletonFile;
    public float scale = 1f;
    public String[] animations;
}
