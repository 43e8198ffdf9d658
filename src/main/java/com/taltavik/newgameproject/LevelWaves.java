/*
 * Decides when wave-clear flags appear during gameplay and removes them when the camera gets close
 * to the level's clear door or start point. Settings come from remote config or a bundled JSON
 * fallback through loadConfig, which may replace the wave duration for the current level;
 * updateWaveTimer then loads that duration into waveTimer. Each frame, update runs the distance
 * checks, counts waveTimer down, and spawns a right and a left WaveClearObject, each with a
 * confetti generator, once it fires, deferring the spawn while the player is airborne or dying.
 * All state is static, so reset must run before the timers and cameraPoint are used.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.gamemanager.AssetsBundleManager;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.decorations.DecorationAnimation;
import com.taltavik.newgameproject.player.WaveClearObject;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

public class LevelWaves {
    /**
     * Counts down to the next flag spawn; update stops it after it fires, and only clearWaves,
     * resetTimers or updateWaveTimer restart it.
     */
    public static Timer waveTimer;
    /**
     * Camera-to-door distance below which flags are cancelled until reset; -1 turns the check off.
     */
    public static int minDistanceFromLevelClear;
    public static Timer clearTimer;
    /**
     * Screen-space pixels beyond each screen edge where the two flags are placed before conversion
     * to world coordinates.
     */
    public static int spawnOffset = 250;
    /**
     * Set when waveTimer fires while the player is in the air or dying; update then waits for
     * isOnGround before spawning.
     */
    public static boolean doWaveClearAfterLanding;

    public static boolean enabled;
    /**
     * Per-level wave duration in milliseconds, since updateWaveTimer divides it by 1000 for the
     * timer; -1 keeps the timer's existing duration.
     */
    public static long waveClearTime;
    public static boolean printDebugs;
    public static int minDistanceFromStart;
    public static int maxHPIncrease;
    public static int maxMaxHP;
    public static Point cameraPoint;
    public static Point levelStartPoint;
    /**
     * Latches true once the camera comes within minDistanceFromLevelClear of the door; update
     * returns early from then on until reset clears it.
     */
    public static boolean nearLevelClear;
    /**
     * Recomputed on every update, unlike nearLevelClear, so leaving the start area lets spawning
     * resume.
     */
    public static boolean nearLvlStart;

    public static void applyHealthIncrease() {
        ViewGamePlay.player.increaseMaxHP(maxHPIncrease, maxMaxHP);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Start-of-level defaults: both distance checks are off at -1, there is no wave-time override,
     * and the start point is unset, so the start check stays off until setLevelStartPoint.
     */
    public static void reset() {
        waveTimer = new Timer(2.0f);
        clearTimer = new Timer(2.5f);
        doWaveClearAfterLanding = false;

        printDebugs = false;
        waveClearTime = -1;
        enabled = false;
        minDistanceFromLevelClear = -1;
        minDistanceFromStart = -1;
        maxHPIncrease = 0;
        cameraPoint = new Point();
        levelStartPoint = null;
        nearLevelClear = false;
        nearLvlStart = false;
    }

    public static void loadConfig() {
        String jsonString = null;
        // A failing remote lookup leaves jsonString null, which sends loading down the
        // bundled-file path below.
        try {
            jsonString = RemoteConfigManager.getString("levelWaves");
        }catch (Exception e) {
            e.printStackTrace();
        }

        JsonValue root;
        // The bundled file wraps the settings in a levelWaves node, while the remote string is
        // parsed as the settings object itself.
        if(jsonString == null || jsonString.isEmpty()) {
            root = new JsonReader().parse(AssetsBundleManager.resolveAssetHandle("jsonFiles/levelWaves.json")).get("levelWaves");
        } else {
            root = new JsonReader().parse(jsonString);
        }

        // When disabled the method stops here, so the remaining fields keep whatever reset or an
        // earlier load left in them.
        enabled = root.getBoolean("enabled", false);
        if(!enabled)
            return;

        printDebugs = root.getBoolean("printDebugs", false);
        minDistanceFromLevelClear = root.getInt("waveClearFlag_MinDistanceFromLevelClear", -1);
        minDistanceFromStart = root.getInt("waveClearFlag_MinDistanceFromStart", -1);
        // Fixed default used for every level, then possibly replaced by the matching level entry
        // below.
        waveClearTime = Time.parseDuration("0M 10S");
        maxHPIncrease = root.getInt("maxHPIncrease", -1);
        maxMaxHP = root.getInt("maxMaxHP", -1);

        // Level entries are the children whose names contain a hyphen; the first one equal to the
        // mission name, with the word Mission removed and trimmed, wins. For example a mission
        // name of "Mission 3-2" becomes "3-2" and matches a child named 3-2.
        JsonValue.JsonIterator iterator = root.iterator();
        String currentLevelName = LevelInfo.getCurrentLevel().getMissionName().replace("Mission", "").trim();
        while (iterator.hasNext()) {
            JsonValue levelNode = iterator.next();
            if(!levelNode.name.contains("-"))
                continue;

            if(!currentLevelName.equals(levelNode.name)) {
                continue;
            }
            // libGDX getString without a default throws when the child is missing, so a matching
            // entry needs waveClearTime. The value noChange maps to -1; any other text is
            // upper-cased before parsing.
            String waveClearTimeStr = levelNode.getString("waveClearTime");
            if(waveClearTimeStr.equals("noChange")) {
                waveClearTime = -1;
            } else {
                waveClearTime = Time.parseDuration(waveClearTimeStr.toUpperCase());
            }
            break;
        }
    }

    /**
     * Plays the exit animation on every current flag, then restarts the countdown, drops any
     * pending landing spawn and stops clearTimer.
     */
    public static void clearWaves() {
        if(WaveClearObject.instances.size() > 0) {
            // Iterates over a copy so the loop is unaffected if an exit animation changes
            // WaveClearObject.instances.
            ArrayList<WaveClearObject> clones = new ArrayList<>(WaveClearObject.instances);
            for(int i = 0; i < clones.size(); i++)
            {
                WaveClearObject c = clones.get(i);
                c.playExitAnimation();
            }
        }

        waveTimer.restart();
        doWaveClearAfterLanding = false;
        clearTimer.stop();
    }

    public static void reloadConfig() {
        loadConfig();
    }

    public static void updateWaveTimer() {
        if(!enabled)
            return;

        // Any value above -1 replaces the duration; for example 30000 becomes
        // resetWithDuration(30.0f), and the timer starts over.
        if(waveClearTime > -1) {
            waveTimer.resetWithDuration(waveClearTime / 1000.0f);
            waveTimer.restart();
        }
    }

    public static void resetTimers() {
        waveTimer.restart();
        doWaveClearAfterLanding = false;
        clearTimer.stop();
    }

    public static void drawDebug(PolygonSpriteBatch ex) {
        if(!enabled)
            return;
        if (!printDebugs)
            return;

        // Each line first advances ViewGamePlay.screenAlpha by 30 and uses the new value as its y
        // position, so consecutive lines stack 30 apart.
        Bitmap.drawTextScaled(ex, "==LevelWaves==", 0, (ViewGamePlay.screenAlpha += 30), 0.8f);
        if (waveClearTime == -1) {
            Bitmap.drawTextScaled(ex, "lvlClearTime: " + waveClearTime, 0, (ViewGamePlay.screenAlpha += 30), 0.7f);
        } else {
            Bitmap.drawTextScaled(ex, "lvlClearTime: " + Time.formatMinutesSeconds((int) (waveClearTime / 1000)), 0, (ViewGamePlay.screenAlpha += 30), 0.7f);
        }

        // Only one status line is drawn, chosen in priority order: running countdown, pending
        // landing spawn, near the door, then whether flags currently exist.
        if (waveTimer.isRunning()) {
            Bitmap.drawTextScaled(ex, "currentTime: " + Time.formatMinutesSeconds(waveTimer.getWholeSeconds()), 0, (ViewGamePlay.screenAlpha += 30), 0.7f);
        } else if (doWaveClearAfterLanding) {
            Bitmap.drawTextScaled(ex, "doWaveClearAfterLanding true", 0, (ViewGamePlay.screenAlpha += 30), 0.7f);
        } else if (nearLevelClear) {
            Bitmap.drawTextScaled(ex, "near level clear", 0, (ViewGamePlay.screenAlpha += 30), 0.7f);
        } else {
            if (WaveClearObject.instances.size() > 0) {
                Bitmap.drawTextScaled(ex, "..flag spawned", 0, (ViewGamePlay.screenAlpha += 30), 0.7f);
            } else {
                Bitmap.drawTextScaled(ex, "..waiting for fight to finish", 0, (ViewGamePlay.screenAlpha += 30), 0.7f);
            }
        }
        if (nearLvlStart) {
            Bitmap.drawTextScaled(ex, "nearLvlStart true", 0, (ViewGamePlay.screenAlpha += 30), 0.7f);
        }
    }

    /**
     * Moves a 300-wide flag span starting at x off each 700-wide decoration span it overlaps, in
     * one pass over the list: past the decoration's right edge for dir 1, otherwise so the flag
     * ends at its left edge. Example: x 100 against a decoration at 0 overlaps because 100 < 700
     * and 400 > 0, giving 700 for dir 1 or -300 for dir -1.
     */
    public static float avoidDecorations(float x, int dir, ArrayList decorations) {
        if (decorations == null)
            return x;

        // shift the flag past any decoration it would overlap
        for(DecorationAnimation dec : (java.util.ArrayList<DecorationAnimation>)decorations.list) {
            float decX = dec.position.posX;
            float decRight = 700 + decX;
            if (x < decRight && x + 300 > decX) {
                if (dir==1)
                    x = decRight;
                else
                    x = decX - 300;
            }
        }

        return x;
    }

    /**
     * Stores a new Point built from the argument rather than the argument itself; a non-null start
     * point is one of the two conditions for the start-distance check in update.
     */
    public static void setLevelStartPoint(Point point) {
        levelStartPoint = new Point(point);
    }

    public static void spawnWaveClearObjects() {
        // Does nothing while any flag exists, so repeated calls cannot stack extra pairs.
        if (WaveClearObject.instances.size() == 0) {
            //Right flag
            float x = GameManager.screenWidth - 0.0f + spawnOffset;
            float y = GameManager.screenHeight / 2;

            x = Utility.toWorldX(x);
            y = Utility.toWorldY(y);

            x = avoidDecorations(x, 1, DecorationAnimation.tutorialDecorations);

            //spawn first WaveClearObject
            WaveClearObject object = new WaveClearObject(x, y, 1);
            object.update();
            object.updateObjectBounds();
            PolygonMap.getInstance().grid.insertEntity(object);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), object, object.name);

            FallingConfettiGenerator confettiGenerator = new FallingConfettiGenerator(x, y, 400);
            confettiGenerator.waveClearObject = object;
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), confettiGenerator, confettiGenerator.name);
            confettiGenerator.drawOrder = object.drawOrder - 1;
            confettiGenerator.activate();
            confettiGenerator.update();
            confettiGenerator.updateObjectBounds();
            PolygonMap.getInstance().grid.insertEntity(confettiGenerator);
            object.confettiGenerator = confettiGenerator;

            //Left flag
            x = 0.0f - spawnOffset;
            x = avoidDecorations(x, -1, DecorationAnimation.tutorialDecorations);
            y = GameManager.screenHeight / 2;

            x = Utility.toWorldX(x);
            y = Utility.toWorldY(y);

            object = new WaveClearObject(x, y, -1);
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), object, object.name);
            object.update();
            object.updateObjectBounds();
            PolygonMap.getInstance().grid.insertEntity(object);

            confettiGenerator = new FallingConfettiGenerator(x, y, 400);
            confettiGenerator.waveClearObject = object;
            EntityCreatorJA3.addToList(PolygonMap.getInstance(), confettiGenerator, confettiGenerator.name);
            confettiGenerator.drawOrder = object.drawOrder - 1;
            confettiGenerator.activate();
            confettiGenerator.update();
            confettiGenerator.updateObjectBounds();
            PolygonMap.getInstance().grid.insertEntity(confettiGenerator);
            object.confettiGenerator = confettiGenerator;
        }
    }

    /**
     * Per-frame driver whose checks run in order: door proximity (latching), start proximity (per
     * frame), a pending landing spawn, then the countdown; each of the first three can end the
     * frame before the countdown ticks.
     */
    public static void update() {
        if(!enabled)
            return;

        if (nearLevelClear)
            return;

        //cancel flag spawning if near level clear
        if (LevelClearDoor.instance != null && minDistanceFromLevelClear > -1) {
            cameraPoint.setXY(CameraController.getCenterX(), CameraController.getCenterY());
            float dist = Utility.squaredDistancePoints(LevelClearDoor.instance.position, cameraPoint);
            if (dist < minDistanceFromLevelClear * minDistanceFromLevelClear) {
                nearLevelClear = true;
                //remove wave clear object
                if (WaveClearObject.instances.size() > 0) {
                    ArrayList<WaveClearObject> clones = new ArrayList<>(WaveClearObject.instances);
                    for(int i = 0; i < clones.size(); i++)
                    {
                        WaveClearObject c = clones.get(i);
                        c.playExitAnimation();
                    }
                }
                return;
            }
        }

        //cancel flag spawning if near level start
        nearLvlStart = false;

        if (levelStartPoint != null && minDistanceFromStart > -1) {
            cameraPoint.setXY(CameraController.getCenterX(), CameraController.getCenterY());
            float dist = Utility.squaredDistancePoints(levelStartPoint, cameraPoint);
            if (dist < minDistanceFromStart * minDistanceFromStart) {
                nearLvlStart = true;
                //remove wave clear object
                if (WaveClearObject.instances.size() > 0) {
                    ArrayList<WaveClearObject> clones = new ArrayList<>(WaveClearObject.instances);
                    for(int i = 0; i < clones.size(); i++)
                    {
                        WaveClearObject c = clones.get(i);
                        c.playExitAnimation();
                    }
                }

                return;
            }

        }

        if (nearLvlStart)
            return;

        // The landing wait bypasses the countdown entirely, and the spawn happens on the first
        // grounded frame.
        if (doWaveClearAfterLanding) {
            if (ViewGamePlay.player.isOnGround) {
                doWaveClearAfterLanding = false;
                spawnWaveClearObjects();
                waveTimer.stop();
            }
            return;
        }

        // The timer is stopped whichever branch runs, so each countdown leads to one spawn or one
        // deferral.
        if (waveTimer.tick()) {
            if (ViewGamePlay.player.isInAir() || ViewGamePlay.player.isInDieState()) {
                doWaveClearAfterLanding = true;
            } else {
                spawnWaveClearObjects();
            }

            waveTimer.stop();
        }

    }
}
