/*
 * Holds one key frame for any kind of timeline. A single class carries the fields for offsets,
 * colour, vertex and UV faces, animation, dialogue, sound and action data, and each loader fills
 * only the fields for its own kind. dispose releases the arrays and every sound held in the sounds
 * dictionary.
 */
package com.taltavik.gamemanager.cinematic;

import com.taltavik.gamemanager.PolygonFace;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.Sound;

public class KeyFrame{
    public boolean disposed = false;
    
    /**
     * Frame position in whole units, truncated from the JSON time.
     */
    public int time;
    public int frameIndex;
    /**
     * 0 for LINEAR; 1 for any other interpolation string.
     */
    public int interpolation;

    //Location
    public float offsetX;
    public float offsetY;
    public float offsetZ;

    //Rotation
    //Shared with Location
    
    //Color
    public float alpha;
    
    //Vertices
    public PolygonFace[] polygonFaces;
    
    public float[][] vertexEdges;
    
    //Animation
    public String animationName;
    public int track;
    public boolean loop;
    public int animationId;

    //Dialogue
    public float dialogueTime;
    public String dialogueText;

    //Sound
    public String soundName;
    public int soundId;
    
    public int loopCount;
    public float volume;
    public float pitch;
    public float pan;

    //Color
    public float red;
    public float green;
    public float blue;

    //Action
    public String action;

    public String actionName;
    public String[] actionParts;

    public DictionaryKeyValue sounds;

    public KeyFrame(int timee) {
        time = timee;
    }

    /**
     * Each non-null sound in the dictionary is disposed by key before the dictionary is cleared
     * and dropped.
     */
    public void dispose() {
        if (disposed)
            return;
        disposed = true;

        actionParts = null;
        polygonFaces = null;
        vertexEdges = null;
        if (sounds != null) {
            Iterator it;

            for (it = sounds.iterator(); it.moveNext();) {
                if (sounds.get((String) it.getCurrent()) != null)
                    ((Sound) sounds.get((String) it.getCurrent())).dispose();
            }
            sounds.clear();
        }
        sounds = null;

        disposed = false;
    }
}
