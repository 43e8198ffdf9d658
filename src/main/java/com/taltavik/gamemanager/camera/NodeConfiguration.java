/*
 * Holds one camera node's settings, parsed from a string dictionary. Most numeric fields use -999
 * for "not set", and lockX/lockY use 0 for unset, 1 for true and -1 for false. copyFrom overlays
 * only the set values of another config onto this one, so a live config keeps earlier values for
 * anything a node leaves out. The copy constructor snapshots every camera value, with defaults
 * around the player as a fallback. release unlocks the position point and disposes the node and
 * the timer.
 */
package com.taltavik.gamemanager.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class NodeConfiguration {
    public Point camPosition;
    public CamNode node;
    public float scale;
    public float scaleMax;
    public boolean isTrapPlayerX;
    public boolean isTrapPlayerY;
    public byte lockX;
    public byte lockY;
    public int scrollFunction;
    public float lerp;
    public float offsetX;
    public float offsetY;
    public int lockDelay;
    public int maxActivation;
    public boolean isBonusArea;
    public boolean isBossArea;
    public boolean continueMusic;
    public int killPlayerWhenOutOfScreen = -999;
    public float offsetYBottom;
    public float offsetYTop;
    public float hardLimitLeft, hardLimitRight, hardLimitTop, hardLimitBottom;
    public boolean deallocating = false;
    public boolean ignoreLimits;
    public SecretLevelTimer timer;
    public boolean keepAlive;

    public NodeConfiguration(DictionaryKeyValue info, DictionaryKeyValue settings, Point nodePos) {
        if (settings.containsKey("scaleMax")) {
			scaleMax = Float.parseFloat((String) settings.get("scaleMax"));
			// A setting below 1 is reported through GameError; a valid setting of 2 ends up stored
			// as 0.5.
			if (scaleMax < 1)
				GameError.showError("Scale max cannot be less than 1 for " + info.get("name"));

			// stored as its inverse
			scaleMax = 1f / scaleMax;
		} else
			scaleMax = -999;
        // Absence gives 0 so copyFrom can tell "unset" from "false". Any value other than exactly
        // "true" gives -1.
        if (settings.containsKey("lockScrollX"))
            lockX = (settings.get("lockScrollX").equals("true")) ? (byte) 1 : (byte) -1;
        else
            lockX = 0;

        if (settings.containsKey("lockScrollY"))
            lockY = (settings.get("lockScrollY").equals("true")) ? (byte) 1 : (byte) -1;
        else
            lockY = 0;

        // A missing key leaves the field at its default, false.
        if (settings.containsKey("isTrapPlayerX"))
            isTrapPlayerX = settings.get("isTrapPlayerX").equals("true");

        if (settings.containsKey("isTrapPlayerY"))
            isTrapPlayerY = ((String) settings.get("isTrapPlayerY")).equalsIgnoreCase("true");

        // A name is turned into its index in CamNode.scrollFunctionNames, ignoring case. A missing
        // name stays -999, and an unknown one is reported and also stays -999.
        String funcName = (String) settings.get("scrollFunction");
        scrollFunction = -999;
        if (funcName != null) {
            for (int i = 0; i < CamNode.scrollFunctionNames.length; i++) {
                if (funcName.equalsIgnoreCase(CamNode.scrollFunctionNames[i])) {
                    scrollFunction = i;
                    break;
                }
            }

            if (scrollFunction == -999)
                GameError.showError("Unrecognized scrollFunction " + funcName + " for " + info.get("name"));
        }

        if (settings.containsKey("lerp")) {
            lerp = Float.parseFloat((String) settings.get("lerp"));
        } else
            lerp = -999;

        // The "-999" default strings make unset offsets parse to the same sentinel the other
        // fields use.
        offsetX = Float.parseFloat((String) settings.getOrDefault("offsetX", "-999"));
        offsetY = Float.parseFloat((String) settings.getOrDefault("offsetY", "-999"));
        offsetYTop = Float.parseFloat((String) settings.getOrDefault("offsetY_top", "-999"));
        offsetYBottom = Float.parseFloat((String) settings.getOrDefault("offsetY_bottom", "-999"));
        ignoreLimits = Boolean.parseBoolean((String) settings.getOrDefault("ignoreLimits","false"));
        // With ignoreLimits the hard limits come from the map bounds. Otherwise each limit is a
        // distance from the node.
        if(ignoreLimits) {
            applyScreenLimits();
        }
        else{
            hardLimitTop = Float.parseFloat((String) settings.getOrDefault("hardLimit_top", "-999"));
            hardLimitLeft = Float.parseFloat((String) settings.getOrDefault("hardLimit_left", "-999"));
            hardLimitBottom = Float.parseFloat((String) settings.getOrDefault("hardLimit_bottom", "-999"));
            hardLimitRight = Float.parseFloat((String) settings.getOrDefault("hardLimit_right", "-999"));
            // Top and left are subtracted from the node position, and bottom and right are added.
            // For a node at (100, 400), hardLimit_top 200 gives 200 and hardLimit_bottom 50 gives
            // 450.
            if (hardLimitTop != -999)
                hardLimitTop = nodePos.posY - hardLimitTop;
            if (hardLimitBottom != -999)
                hardLimitBottom = nodePos.posY + hardLimitBottom;
            if(hardLimitRight != -999)
                hardLimitRight = nodePos.posX + hardLimitRight;
            if(hardLimitLeft != -999)
                hardLimitLeft = nodePos.posX - hardLimitLeft;
        }

        // Stored inverted like scaleMax, so "scale" 0.5 becomes 2.
        if (settings.containsKey("scale"))
            scale = 1f / Float.parseFloat((String) settings.get("scale"));
        else
            scale = -999;

        if (settings.containsKey("maxActivation"))
            maxActivation = (int) Float.parseFloat((String) settings.get("maxActivation"));
        else
            maxActivation = -999;

        // lockDelay is given in seconds and converted at 60 frames per second, so 1.5 becomes 90.
        // It only applies when an axis lock is "true".
        if (lockX == 1 || lockY == 1) {
            if (settings.containsKey("lockDelay"))
                lockDelay = (int) (Float.parseFloat((String) settings.get("lockDelay")) * 60f);
            else
                lockDelay = 0;
        } else
            lockDelay = 0;

        if (settings.containsKey("killPlayerWhenOutOfScreen")) {
            killPlayerWhenOutOfScreen = Integer.parseInt((String) settings.get("killPlayerWhenOutOfScreen"));
        } else
            killPlayerWhenOutOfScreen = -999;

        // These flags depend only on the key being present, so a value of "false" still sets them.
        isBonusArea = settings.containsKey("isBonusArea");
        isBossArea = settings.containsKey("isBossArea");
        continueMusic = settings.containsKey("continueMusic");

        if (settings.containsKey("timer")) {
            int timerDuration = Integer.parseInt((String) settings.get("timer"));
            // SecretLevelDigitalTimer reads the duration as milliseconds, so "30000" counts down
            // from 30 seconds.
            timer = new SecretLevelDigitalTimer(timerDuration);
        } else
            timer = null;

        keepAlive = settings.containsKey("keepAlive");
    }

    public void release() {
        // The deallocating guard makes a nested call return while a release is in progress. Once a
        // release finishes, every reference is null, so a second call does nothing.
        if (deallocating)
            return;

        deallocating = true;
        if(camPosition !=null) {
            camPosition.unlock();
        }
        camPosition = null;
        if(node != null) {
            node.dispose();
        }
        node = null;
        if (timer != null) timer._deallocateClass();
        timer = null;
        deallocating = false;
    }

    public float getOffsetYBottom() {
        // Maps the sentinel to 0 so callers can add the offset directly.
        return (offsetYBottom == -999) ? 0f : offsetYBottom;
    }

    public float getOffsetYTop() {
        return (offsetYTop == -999) ? 0f : offsetYTop;
    }

    /**
     * Overlays newConfig onto this one, skipping its unset values.
     */
    public void copyFrom(NodeConfiguration newConfig) {
        if (newConfig == null) GameError.showError("newConfig is null");

        // The position is copied into this config's existing Point, so camPosition here must be
        // non-null whenever newConfig has one.
        if (newConfig.camPosition != null) {
            camPosition.posX = newConfig.camPosition.posX;
            camPosition.posY = newConfig.camPosition.posY;
            camPosition.posZ = newConfig.camPosition.posZ;
        }

        if (newConfig.hardLimitTop != -999) hardLimitTop = newConfig.hardLimitTop;
        if (newConfig.hardLimitBottom != -999) hardLimitBottom = newConfig.hardLimitBottom;
        if (newConfig.hardLimitRight != -999) hardLimitRight = newConfig.hardLimitRight;
        if (newConfig.hardLimitLeft != -999) hardLimitLeft = newConfig.hardLimitLeft;
        if (newConfig.offsetYTop != -999) offsetYTop = newConfig.offsetYTop;
        if (newConfig.offsetYBottom != -999) offsetYBottom = newConfig.offsetYBottom;

        if (newConfig.scale != -999) scale = newConfig.scale;
        // When newConfig sets no scaleMax, it falls back to the scale just resolved. For example,
        // a new scale of 2 without scaleMax makes scaleMax 2.
        if (newConfig.scaleMax == -999) scaleMax = scale;
        else scaleMax = newConfig.scaleMax;
        if (newConfig.lockX != 0) lockX = newConfig.lockX;
        if (newConfig.lockY != 0) lockY = newConfig.lockY;

        if (newConfig.scrollFunction != -999) scrollFunction = newConfig.scrollFunction;

        if (newConfig.lerp != -999) lerp = newConfig.lerp;

        if (newConfig.offsetX != -999) offsetX = newConfig.offsetX;
        if (newConfig.offsetY != -999) offsetY = newConfig.offsetY;

        // From here on, values are taken unconditionally, sentinels included. An unset
        // maxActivation in newConfig therefore resets this one to -999.
        isTrapPlayerX = newConfig.isTrapPlayerX;
        isTrapPlayerY = newConfig.isTrapPlayerY;

        lockDelay = newConfig.lockDelay;
        maxActivation = newConfig.maxActivation;

        killPlayerWhenOutOfScreen = newConfig.killPlayerWhenOutOfScreen;

        isBonusArea = newConfig.isBonusArea;
        isBossArea = newConfig.isBossArea;
        continueMusic = newConfig.continueMusic;

        // Both configs now refer to the same node object.
        node = newConfig.node;
    }

    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point cPos, Point loc)
    {
        // Draws in opaque red.
        paintDebugWithColor(polygonSpriteBatch, cPos, loc, 255, 0, 0, 255);
    }

    public void paintDebugWithColor(PolygonSpriteBatch polygonSpriteBatch, Point cPos, Point loc, int r, int g, int b, int alpha)
    {
        int row = 0;
        if (camPosition != null)
            Bitmap.drawTextColorScaled(polygonSpriteBatch, "camPosition: " + camPosition, loc.posX - cPos.posX, loc.posY - cPos.posY + row++ * 12.5f, r, g, b, alpha, 0.5f);

        // Scale is shown as 1 / scale to give back the configured value.
        if (scale != -999)
            Bitmap.drawTextColorScaled(polygonSpriteBatch, "camScale: " + (1 / scale), loc.posX - cPos.posX, loc.posY - cPos.posY + row++ * 12.5f, r, g, b, alpha, 0.5f);

        if (scaleMax != -999)
            Bitmap.drawTextColorScaled(polygonSpriteBatch, "scaleMax: " + (1 / scaleMax), loc.posX - cPos.posX, loc.posY - cPos.posY + row++ * 12.5f, r, g, b, alpha, 0.5f);

        Bitmap.drawTextColorScaled(polygonSpriteBatch, "isTrapPlayerX: " + isTrapPlayerX, loc.posX - cPos.posX, loc.posY - cPos.posY + row++ * 12.5f, r, g, b, alpha, 0.5f);
        Bitmap.drawTextColorScaled(polygonSpriteBatch, "isTrapPlayerY: " + isTrapPlayerY, loc.posX - cPos.posX, loc.posY - cPos.posY + row++ * 12.5f, r, g, b, alpha, 0.5f);

        if (lockX != 0)
            Bitmap.drawTextColorScaled(polygonSpriteBatch, "lockX: " + ((lockX == 1) ? "TRUE" : "FALSE"), loc.posX - cPos.posX, loc.posY - cPos.posY + row++ * 12.5f, r, g, b, alpha, 0.5f);

        if (lockY != 0)
            Bitmap.drawTextColorScaled(polygonSpriteBatch, "lockY: " + ((lockY == 1) ? "TRUE" : "FALSE"), loc.posX - cPos.posX, loc.posY - cPos.posY + row++ * 12.5f, r, g, b, alpha, 0.5f);

        // scrollFunction is an index into CamNode.scrollFunctionNames, so it is drawn by name.
        if (scrollFunction != -999)
            Bitmap.drawTextColorScaled(polygonSpriteBatch, "scrollFunction: " + CamNode.scrollFunctionNames[scrollFunction], loc.posX - cPos.posX, loc.posY - cPos.posY + row++ * 12.5f, r, g, b, alpha, 0.5f);

        if (lerp != -999)
            Bitmap.drawTextColorScaled(polygonSpriteBatch, "lerp: " + lerp, loc.posX - cPos.posX, loc.posY - cPos.posY + row++ * 12.5f, r, g, b, alpha, 0.5f);

        if (offsetX != -999)
            Bitmap.drawTextColorScaled(polygonSpriteBatch, "camOffsetX: " + offsetX, loc.posX - cPos.posX, loc.posY - cPos.posY + row++ * 12.5f, r, g, b, alpha, 0.5f);

        if (offsetY != -999)
            Bitmap.drawTextColorScaled(polygonSpriteBatch, "camOffsetY: " + offsetY, loc.posX - cPos.posX, loc.posY - cPos.posY + row++ * 12.5f, r, g, b, alpha, 0.5f);

        if (maxActivation != -999)
            Bitmap.drawTextColorScaled(polygonSpriteBatch, "maxActivation: " + maxActivation, loc.posX - cPos.posX, loc.posY - cPos.posY + row++ * 12.5f, r, g, b, alpha, 0.5f);

        // This is the last line, so row is not advanced.
        if (killPlayerWhenOutOfScreen != -999)
            Bitmap.drawTextColorScaled(polygonSpriteBatch, "killPlayerWhenOutOfScreen: " + killPlayerWhenOutOfScreen, loc.posX - cPos.posX, loc.posY - cPos.posY + row * 12.5f, r, g, b, alpha, 0.5f);
    }

    /**
     * Sets all four hard limits to the map bounds. It is used for ignoreLimits and for the copy
     * constructor's fallback.
     */
    public void applyScreenLimits(){
        Rect mapBounds = PolygonMap.getInstance().getMapBounds();
        hardLimitTop = mapBounds.getTop();
        hardLimitLeft = mapBounds.getLeft();
        hardLimitBottom = mapBounds.getBottom();
        hardLimitRight = mapBounds.getRight();
    }

    @Override
    public String toString() {
        // Unlike paintDebug, this prints the stored, inverted scale values.
        return "camPosition:" + camPosition + "\n" + "camScale:" + scale + "\n" + "scaleMax:" + scaleMax + "\n" + "isTrapPlayerX:" + isTrapPlayerX + "\n" + "isTrapPlayerY:" + isTrapPlayerY + "\n" + "lockX:" + lockX + "\n" + "lockY:" + lockY + "\n" + "scrollFunction:" + scrollFunction + "\n" + "lerp:" + lerp + "\n" + "camOffsetX:" + offsetX + "\n" + "camOffsetY:" + offsetY;
    }

    /**
     * Copies every camera value, taking a new Point for the position. The node, timer,
     * ignoreLimits and keepAlive are not copied and keep their defaults.
     */
    public NodeConfiguration(NodeConfiguration cur) {
        try {
            camPosition = new Point(cur.camPosition);
            scale = cur.scale;
            scaleMax = cur.scaleMax;
            isTrapPlayerX = cur.isTrapPlayerX;
            isTrapPlayerY = cur.isTrapPlayerY;
            lockX = cur.lockX;
            lockY = cur.lockY;
            scrollFunction = cur.scrollFunction;
            lerp = cur.lerp;
            offsetX = cur.offsetX;
            offsetY = cur.offsetY;
            lockDelay = cur.lockDelay;
            maxActivation = cur.maxActivation;
            isBonusArea = cur.isBonusArea;
            isBossArea = cur.isBossArea;
            continueMusic = cur.continueMusic;
            killPlayerWhenOutOfScreen = cur.killPlayerWhenOutOfScreen;
            offsetYBottom = cur.offsetYBottom; offsetYTop = cur.offsetYTop;
            hardLimitLeft = cur.hardLimitLeft; hardLimitRight = cur.hardLimitRight;
            hardLimitTop = cur.hardLimitTop; hardLimitBottom = cur.hardLimitBottom;
        } catch (NullPointerException e) {
            Debug.logWarning("SETTING CAMNODE DEFAULT VALUES BECAUSE OF NULLPOINTER EXCEPTION");
            // A NullPointerException (for example, cur being null) replaces all values with
            // defaults. These are centred on the player, use scroll function index 1, and take the
            // hard limits from the map bounds.
            camPosition = new Point(ViewGamePlay.player.position);
            scale = 1f;
            scaleMax = 1f;
            isTrapPlayerX = false; isTrapPlayerY = false;
            lockX = -1; lockY = -1;
            scrollFunction = 1;
            lerp = 0.1f;
            offsetX = 0.5f; offsetY = 0.7f;
            offsetYTop = 0.7f; offsetYBottom = 0.7f;
            isBonusArea = false; isBossArea = false;
            continueMusic = false; lockDelay = 0; maxActivation = -999; killPlayerWhenOutOfScreen = -999;
            applyScreenLimits();

        }
    }
}
