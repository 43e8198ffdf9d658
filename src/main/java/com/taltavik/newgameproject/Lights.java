/*
 * Produces a light map for the scene: applyAmbient binds an offscreen frame buffer and clears it
 * to the current ambient colour, render draws light entities from active grid cells plus runtime
 * lights with additive blending, and renderLights multiplies that texture over what is already
 * drawn. On each updateColors call, every ambient channel moves from its current value toward its
 * target by lerpSpeed, with targets set by switch commands. ViewGamePlay.playerDied serves as the
 * lights-on flag: the toggles and checkTurnOff set it and addToRunTimeLights checks it. State is
 * static, and init must run before the lists or buffer are touched.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GridCell;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Iterator;

public class Lights {
    public static FrameBuffer frameBuffer;
    public static TextureRegion frameRegion;
    public static ArrayList lights;
    public static ArrayList runTimeLights;
    /**
     * Per-render counters of painted entities and painted runtime lights, zeroed at the start of
     * render.
     */
    public static float paintedCount;
    public static float paintedLightCount;
    /**
     * Fraction passed to Utility.lerp on each updateColors; the instant toggle commands set it to
     * 1, and the fading commands use 0.04 when it is 0 or 1.
     */
    public static float lerpSpeed = 0.2f;
    public static float targetRed, targetGreen, targetBlue;
    public static float currentRed = 1, currentGreen = 1, currentBlue = 1;
    /**
     * Last ambient colour set by a setAmbientColor command, restored as the target whenever lights
     * are switched on.
     */
    public static float savedRed, savedGreen, savedBlue;
    /**
     * True during a fade back to neutral; checkTurnOff clears it, along with the lights-on flag,
     * once all channels are close to 1.
     */
    public static boolean turningOff;
    public static Bitmap bitmap;
    public static DictionaryKeyValue renderedUIDs; // to store the rendered IDs
    /**
     * Set when a frame buffer cannot be created; canEnable and the target toggles then fall back
     * to neutral brightness.
     */
    public static boolean unsupported;

    public static void setLerpSpeed(float f) {
        lerpSpeed = f;

    }

    public static void setTargetBrightness(float f) {
        targetRed = targetGreen = targetBlue = f;
    }

    public static boolean canEnable(boolean enable) {
        return enable && !unsupported;
    }

    /**
     * Instant switch: on restores the saved ambient colour with current channels reset to 1, off
     * targets neutral and clears the lights-on flag at once.
     */
    public static void toggleLights(String enable) {
        boolean e = Boolean.parseBoolean(enable);
        if (canEnable(e)) {
            restoreSavedColors();
            ViewGamePlay.playerDied = true;
        } else {
            setNeutralBrightness();
            ViewGamePlay.playerDied = false;

        }
    }

    /**
     * A target of 1 means off. Otherwise the current channels jump to 1 before the new target is
     * set, so the change always starts from full brightness.
     */
    public static void toggleWithTarget(float target) {
        if (target == 1 || unsupported) {
            setNeutralBrightness();
            ViewGamePlay.playerDied = false;

        } else {
            currentBlue = currentRed = currentGreen = 1;
            setTargetBrightness(target);
            ViewGamePlay.playerDied = true;

        }
    }

    public static void updateColors() {
        // Lerp each color channel independently
        currentRed = Utility.lerp(currentRed, targetRed, lerpSpeed);
        currentGreen = Utility.lerp(currentGreen, targetGreen, lerpSpeed);
        currentBlue = Utility.lerp(currentBlue, targetBlue, lerpSpeed);
        // Runs after every lerp step so the fade-out can finish on the step that brings the
        // channels near neutral.
        checkTurnOff();
    }

    public static void addRunTimeLight(Entity entity) {
        entity.hasRunTimeLight = true;
    }


    public static void addToRunTimeLights(Entity entity) {
        // Only registers while lights are on; render empties the list every time, so an entity
        // must register again for each frame it should glow.
        if (!ViewGamePlay.playerDied)
            return;
        runTimeLights.add(entity);
    }

    public static void restoreSavedColors() {
        currentRed = currentGreen = currentBlue = 1;
        targetRed = savedRed;
        targetBlue = savedBlue;
        targetGreen = savedGreen;
    }

    // use this whenever you need to render ambience with applying blend functions
    public static void applyAmbient() {
        // Later drawing goes into the buffer until unbindFrameBuffer is called.
        frameBuffer.bind();
        Gdx.gl.glClearColor(currentRed, currentGreen, currentBlue, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    public static void setTargetsToOne() {
        targetRed = targetBlue = targetGreen = 1;
    }

    public static void saveColors() {
        savedRed = targetRed;
        savedGreen = targetGreen;
        savedBlue = targetBlue;
    }

    public static void checkTurnOff() {
        // Each target must be exactly 1 and each current channel within 0.05 of it; for example
        // 0.97, 0.96 and 0.99 pass, while 0.94 in any channel does not. On the fading path the
        // lights-on flag is cleared only here, so lights keep rendering through the fade.
        if (1 - currentRed < 0.05 && targetRed == 1 && 1 - currentGreen < 0.05 && targetGreen == 1 && 1 - currentBlue < 0.05 && targetBlue == 1 && turningOff) {
            turningOff = false;
            ViewGamePlay.playerDied = false;
        }
    }

    public static void unbindFrameBuffer() {
        FrameBuffer.unbind();
    }

    public static void init() {
        lights = new ArrayList<>();
        runTimeLights = new ArrayList();
        renderedUIDs = new DictionaryKeyValue<>();
        ViewGamePlay.playerDied = false;
        unsupported = false;
        BitmapCacher.loadLightAssets();
        try {
            // Created at a fixed 1280 by 720 here, while recreateFrameBuffer later sizes it to the
            // viewport; a creation failure is caught and marks lights unsupported.
            frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, 1280, 720, false);
            frameRegion = new TextureRegion(frameBuffer.getColorBufferTexture(), 1280, 720);
            frameRegion.flip(false, false);
            frameRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        } catch (Exception e) {
            unsupported = true;
            e.printStackTrace();
        }
    }

    public static boolean isRunTimeLight(Entity entity) {
        return entity.hasRunTimeLight;
    }

    /**
     * Fading switch: on behaves like toggleLights, while off sets turningOff and targets neutral
     * but leaves the lights-on flag set until checkTurnOff sees the fade finish.
     */
    public static void lerpToggle(String enable) {
        boolean e = Boolean.parseBoolean(enable);
        if (canEnable(e)) {
            restoreSavedColors();
            ViewGamePlay.playerDied = true;

        } else {
            turningOff = true;
            setTargetBrightness(1);
        }
    }

    public static void lerpToggleWithTarget(float target) {
        // A target of 1 or an unsupported buffer fades to neutral; any other target starts from
        // full brightness and fades toward it with lights on.
        if (target == 1 || unsupported) {
            turningOff = true;
            setTargetBrightness(1);
        } else {
            currentBlue = currentRed = currentGreen = 1;
            setTargetBrightness(target);
            ViewGamePlay.playerDied = true;
        }
    }

    public static void handleSwitchFloat(Switch_v2 sw, String command, float val) {
        switch (command) {
            case "setLerpSpeed":
                setLerpSpeed(val);
                break;

            case "lerpToggleLightsWithTarget":
                // Speeds of 0 and 1 are replaced with 0.04, so this fade does not reuse the
                // instant speed left by a toggle command or a speed of 0.
                if (lerpSpeed == 0 || lerpSpeed == 1) {
                    setLerpSpeed(0.04f);
                }
                lerpToggleWithTarget(val);
                break;

            case "toggleLightsWithTarget":
                // Speed 1 goes with the instant toggle; the fading commands replace it the next
                // time they run.
                setLerpSpeed(1);
                toggleWithTarget(val);
                break;

            case "setAmbientColorB":
                setAmbientColorB(val);
                break;

            case "setAmbientColorG":
                setAmbientColorG(val);
                break;

            case "setAmbientColorR":
                setAmbientColorR(val);
                break;

        }
    }

    public static void handleSwitchString(Switch_v2 sw, String command, String val) {
        switch (command) {
            case "lerpToggleLights":
                if (lerpSpeed == 0 || lerpSpeed == 1) {
                    setLerpSpeed(0.04f);
                }
                lerpToggle(val);
                break;

            case "toggleLights":
                setLerpSpeed(1);
                toggleLights(val);
                break;

            case "setAmbientColor":
                setAmbientColorRGB(val);
                break;

        }
    }

    public static void drawDebug(PolygonSpriteBatch ex) {
        String[] val = Debug.debugStrings;
    }

    public static void recreateFrameBuffer() {
        // Rebuilds only when a buffer already exists and both GameManager.camera.worldViewport sizes are
        // non-zero. The old buffer is disposed first, so a failure leaves frameBuffer null and
        // marks lights unsupported.
        if (frameBuffer != null && GameManager.camera.worldViewport.getScreenWidth() != 0 && GameManager.camera.worldViewport.getScreenHeight() != 0) {
            frameBuffer.dispose();
            try {
                frameBuffer = null;
                frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, GameManager.camera.worldViewport.getScreenWidth(), GameManager.camera.worldViewport.getScreenHeight(), false);
                frameRegion = new TextureRegion(frameBuffer.getColorBufferTexture(), 1280, 720);
                frameRegion.flip(false, false);
                frameRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            } catch (Exception e) {
                unsupported = true;
                e.printStackTrace();
            }
        }
    }

    public static void removeRunTimeLight(Entity entity) {
        entity.hasRunTimeLight = false;
    }

    /**
     * Each active cell contributes its pending entities and its light map; renderedUIDs makes an
     * entity listed in several cells paint once per render, and only entities whose bounds are
     * inside PolygonMap.paintRect are drawn.
     */
    public static void render(PolygonSpriteBatch ex) {
        int[] activeCellIds = PolygonMap.activeCellIds;
        renderedUIDs.clear();

        ex.begin();
        // Additive blending, so overlapping lights add up in the buffer rather than cover each
        // other.
        ex.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
        ex.setProjectionMatrix(GameManager.camera.worldCamera.combined);
        paintedCount = paintedLightCount = 0;

        Point cameraMin = PolygonMap.getInstance().cameraMin;
        if (activeCellIds != null) {
            for (int cellID : activeCellIds) {
                GridCell cell = PolygonMap.getInstance().grid.getCell(cellID);

                //draw objects first
                for (int j = 0; j < cell.getPendingCount(); j++) {
                    Entity entity = cell.getPendingEntity(j);

                    if (entity.areObjectBoundsInsideRect(PolygonMap.paintRect)) {
                        if (!renderedUIDs.containsKey(entity.UID)) {
                            paintedCount++;
                            entity.paint(ex, cameraMin);
                            renderedUIDs.put(entity.UID, 1);
                        }
                    }
                }


                DictionaryKeyValue lightHashMap = cell.getLightMap();
                Iterator it = lightHashMap.iterator();
                while (it.moveNext()) {
                    Entity entity = (Entity) lightHashMap.get(it.getCurrent());
                    if (entity.areObjectBoundsInsideRect(PolygonMap.paintRect)) {
                        if (!renderedUIDs.containsKey(entity.UID)) {
                            paintedCount++;
                            entity.paint(ex, cameraMin);
                            renderedUIDs.put(entity.UID, 1);
                        }
                    }
                }
            }

            //render runtime lights
            for (int i = 0; i < runTimeLights.size(); i++) {
                Entity e = (Entity) runTimeLights.get(i);
                paintedCount++;
                e.paintLights(ex, cameraMin);
                paintedLightCount++;
            }
        }
        // Cleared even when no cells are active, so registrations never carry over to the next
        // frame.
        runTimeLights.clear();

        ex.end();

    }


    /**
     * Must be called while ex is drawing. DST_COLOR with ZERO multiplies the scene by the buffer:
     * a texel of 1 leaves the pixel unchanged, and 0.5 halves it. The texture is stretched over
     * the camera rectangle, offset by cameraMin.
     */
    public static void renderLights(PolygonSpriteBatch ex) {
        //render the final image
        ex.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);
        ex.draw(frameRegion.getTexture(), CameraController.getLeft() - PolygonMap.getInstance().cameraMin.posX, CameraController.getTopEdge() - PolygonMap.getInstance().cameraMin.posY, CameraController.getWidth(), CameraController.getHeight());

        //reset blend functions
        ex.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        drawDebug(ex);
    }

    public static void reset() {
        lights.clear();
        // Saved colours drop to 0 and current channels to 1, and the global sprite batch gets the
        // standard alpha blend back.
        savedRed = savedGreen = savedBlue = 0;
        currentGreen = currentBlue = currentRed = 1;
        turningOff = false;
        runTimeLights.clear();
        GameGDX.instance.spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Expects three hyphen-separated numbers such as 0.2-0.4-0.8; fewer parts show a message and
     * change nothing, extra parts are ignored, and a non-numeric part makes Float.parseFloat throw
     * NumberFormatException. The result becomes both target and saved colour.
     */
    public static void setAmbientColorRGB(String val) {
        String[] rgb = val.split("-");
        if (rgb.length < 3) {
            DebugScreenDisplay.showMessage("One Of The RGB component is Missing", 2000);
            return;
        }
        float r = Float.parseFloat(rgb[0]);
        float g = Float.parseFloat(rgb[1]);
        float b = Float.parseFloat(rgb[2]);
        targetRed = r;
        targetGreen = g;
        targetBlue = b;
        saveColors();
    }

    /**
     * Zeroes the other two channels and saves the result; during a fade-out the target goes back
     * to neutral so the fade continues, while the saved colour waits for the next switch-on.
     */
    public static void setAmbientColorB(float val) {
        targetRed = targetGreen = 0;
        targetBlue = val;
        saveColors();
        if (turningOff)
            setNeutralBrightness();
    }

    public static void setAmbientColorG(float val) {
        targetRed = targetBlue = 0;
        targetGreen = val;
        saveColors();
        if (turningOff)
            setNeutralBrightness();
    }

    public static void setAmbientColorR(float val) {
        targetGreen = targetBlue = 0;
        targetRed = val;
        saveColors();
        if (turningOff)
            setNeutralBrightness();
    }

    /**
     * Attaches each light that has a parentNameFromMap to the entity of that name in the given
     * map. A parent whose name equals the light's is skipped silently; a missing parent or one
     * with ID -1 is logged as not found.
     */
    public static void linkParents(DictionaryKeyValue _nameToPentityMap) {
        for (int i = 0; i < lights.size(); i++) {
            Entity entity = (Entity) lights.get(i);

            String parentName = entity.parentNameFromMap;
            if (parentName == null)
                continue;

            Entity parent = (Entity) _nameToPentityMap.get(parentName);
            if (parent == null || !parent.name.equals(entity.name)) {
                if (parent != null && parent.ID != -1) {
                    parent.addChild(entity);
                    Debug.logWarning(entity + " added as child for " + entity.parent);
                } else {
                    Debug.logMessage("NO PARENT FOUND WITH NAME " + entity.parentNameFromMap, (short) 2);
                }
            }
        }
    }

    public static void setNeutralBrightness() {
        targetBlue = targetGreen = targetRed = 1;

    }

}
