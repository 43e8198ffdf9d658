/*
 * Pairs an original asset file with its replacement, filled by loadRemoteAssets.
 */
package com.taltavik.newgameproject.liveEvents;

import com.badlogic.gdx.files.FileHandle;

public class DynamicAssets {
    public FileHandle replacementFile;
    public FileHandle originalFile;
}
