package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import java.io.File;

/**
 * An extra Spine skeleton drawn on a bone of a dynamic product's skeleton.
 */
public class SkeletonToAttachInfo {
    public String boneName;
    public String animationName;
    public File atlasFile;
    public File jsonFile;
    public File binaryFile;
    public float scale = 1f;
    public float skeletonScale = 1f;
}
