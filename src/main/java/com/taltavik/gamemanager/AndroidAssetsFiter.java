package com.taltavik.gamemanager;

/**
 * Normalises an asset path the way the Android asset lookups expect it: forward slashes, no
 * leading or trailing slash.
 */
public class AndroidAssetsFiter {

    private final String file;

    private AndroidAssetsFiter(String file) {
        this.file = file;
    }

    public static AndroidAssetsFiter resolve(String path) {
        path = path.replace('\\', '/');
        if (path.startsWith("/")) path = path.substring(1);
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return new AndroidAssetsFiter(path);
    }

    public String getFile() {
        return file;
    }
}
