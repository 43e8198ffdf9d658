/*
 * Builds the cinematic timelines for one entity from a JSON object and plays them forward or
 * backward in time. load passes each named section (Location, ROTATION, gameAction, UVS, Vertices,
 * Scale, color, sound) to a loader that parses the quoted string fields into KeyFrame objects.
 * addTimeLine then sorts each timeline and records the time of its last key frame, and
 * computeEndTime takes the largest of these as endTime. At runtime updateTimeLines advances every
 * timeline whose type is not excluded, at the whole-number part of currentTime, and applies to the
 * entity each one that reports a change. It then moves currentTime by speed times direction and
 * asks the Cinematic what to do at an end. rewind and reverse reset or flip the shared playback
 * state: currentTime, direction and each timeline's key frame cursor.
 */
package com.taltavik.gamemanager.cinematic;

import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonFace;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.timeLine.AnimationStateCinematicTimeLine;
import com.taltavik.gamemanager.cinematic.timeLine.AudioCinematicTimeline;
import com.taltavik.gamemanager.cinematic.timeLine.CinematicActionTimeLine;
import com.taltavik.gamemanager.cinematic.timeLine.CinematicTimeLine;
import com.taltavik.gamemanager.cinematic.timeLine.ColorCinematicTimeLine;
import com.taltavik.gamemanager.cinematic.timeLine.DialogueCinematicTimeLine;
import com.taltavik.gamemanager.cinematic.timeLine.LocationCinematicTimeLine;
import com.taltavik.gamemanager.cinematic.timeLine.RotationCinematicTimeLine;
import com.taltavik.gamemanager.cinematic.timeLine.ScaleCinematicTimeLine;
import com.taltavik.gamemanager.cinematic.timeLine.UVCinematicTimeLine;
import com.taltavik.gamemanager.cinematic.timeLine.VertexCinematicTimeLine;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

/**
 * One instance holds every timeline for a single entity in one cinematic, plus the one playback
 * clock they share.
 */
public class EntityTimeLineManager{

    /**
     * Shared by all instances and incremented once per construction; nothing here resets it.
     */
    public static int instanceCount = 0;
    /**
     * Taken from instanceCount at construction, so each instance created in this process gets a
     * distinct value.
     */
    public final int instanceId; 

    //Variable
    public ArrayList timeLines = new ArrayList();
    /**
     * Set by load right after the UV timeline is added; loadVertexTimeLine reads it to decide
     * whether UV faces must be reordered along with the vertex faces.
     */
    public boolean hasUvTimeLine;

    //Forward Backward Time Management
    public int endTime;
    /**
     * Starts at -1 so that the first forward update evaluates time -1 and then moves to 0.
     */
    public float currentTime = -1;
    /**
     * 1 plays forward, -1 plays backward, and 0 makes updateTimeLines return without doing
     * anything.
     */
    public int direction = 1;
    /**
     * Added to currentTime on every update, multiplied by direction; a fractional value makes
     * several updates share the same integer time.
     */
    public float speed = 1;
    /**
     * Set to true only when the cinematic's finish handler returns 1; while it is true the
     * end-of-timeline handler is not called again.
     */
    public boolean finished = false;
    /**
     * Compared for exact equality with currentTime at the end of each update, and only while
     * hasTarget is true.
     */
    public float targetTime;
    public Entity entity;
    public Cinematic cinematic;
    public boolean hasTarget = false;

    /**
     * Guards dispose so that its releases run only once per instance.
     */
    public boolean disposed = false;

    public EntityTimeLineManager() { 
        instanceId = instanceCount++;
    }

    public static void init() {
    }

    public int getId() { 
        return instanceId;
    }

//Load TImelines
    public static void loadActionTimeLine(EntityTimeLineManager entityTimeLineManager, JsonValue jsonValue) {
        // Collects gameAction entries that are neither animations nor dialogue into a generic
        // action timeline. For the action "'spawn|a|b'", the quotes are removed and the text is
        // split on the bar into ["spawn","a","b"]; actionName becomes "spawn" and actionParts
        // keeps the whole untrimmed array.
        CinematicTimeLine timeLine = new CinematicActionTimeLine();

        // Sized for every entry because the number that survive the filter is not known yet; a
        // trimmed copy is made after the loop.
        KeyFrame frames[] = new KeyFrame[jsonValue.size];
        int frameCount = 0;

        for (int i = 0; i < jsonValue.size; ++i) {
            // Single quotes are removed from each string field before it is compared or parsed, so
            // "'12.5'" parses as 12.5.
            String action = jsonValue.get(i).getString("action").replace("'", "");
            // This is a substring test, so any action whose text contains "animation" or
            // "dialogue" anywhere is left to the other two loaders.
            if (action.contains("animation") || action.contains("dialogue"))
                continue;

            float time = Float.parseFloat(jsonValue.get(i).getString("time").replace("'", ""));
            String actionS[] = action.split("\\|");

            // The float time is truncated toward zero, so 12.9 becomes frame time 12.
            KeyFrame frame = new KeyFrame((int) (time));
            // Counts only the entries kept, so frameIndex is the position among kept entries
            // before any sorting.
            frame.frameIndex = frameCount;
            frame.actionName = actionS[0].trim();
            frame.actionParts = actionS;

            frames[frameCount] = frame;
            frameCount++;
        }

        // An empty result adds no timeline; addTimeLine would otherwise read keyFrames[0] from an
        // empty array.
        if(frameCount == 0)
            return;

        timeLine.keyFrames = new KeyFrame[frameCount];
        System.arraycopy(frames, 0, timeLine.keyFrames, 0, timeLine.keyFrames.length);

        addTimeLine(entityTimeLineManager, timeLine);
    }

    /**
     * Keeps gameAction entries that contain "animation" but not "dialogue", in the form
     * tag|name|track|loop. For example "animation|walk|0|1" gives animationName "walk", track 0
     * and loop true; any loop value other than 1 means no loop.
     */
    public static void loadAnimationTimeLine(EntityTimeLineManager entityTimeLineManager, JsonValue jsonValue) {
        CinematicTimeLine cinematicTimeLine = new AnimationStateCinematicTimeLine();

        KeyFrame frames[] = new KeyFrame[jsonValue.size];
        int frameCount = 0;

        for (int i = 0; i < jsonValue.size; ++i) {
            String action = jsonValue.get(i).getString("action").replace("'", "");
            if (!action.contains("animation") || action.contains("dialogue"))
                continue;

            float time = Float.parseFloat(jsonValue.get(i).getString("time").replace("'", ""));
            String actionParts[] = action.split("\\|");

            // Fewer than four parts throws ArrayIndexOutOfBoundsException, and a non-integer part
            // throws NumberFormatException, which aborts the whole load.
            int track = Integer.parseInt(actionParts[2].trim());
            int loop = Integer.parseInt(actionParts[3].trim());

            KeyFrame timelineKeyFrame = new KeyFrame((int) (time));
            timelineKeyFrame.frameIndex = frameCount;
            timelineKeyFrame.animationName = actionParts[1].trim();
            // Caches a hash of the trimmed name so that playback can compare by id rather than by
            // string.
            timelineKeyFrame.animationId = PlatformService.computeStringHash(timelineKeyFrame.animationName);
            timelineKeyFrame.track = track;
            timelineKeyFrame.loop = loop == 1;

            frames[frameCount] = timelineKeyFrame;
            frameCount++;
        }

        if(frameCount == 0)
            return;

        cinematicTimeLine.keyFrames = new KeyFrame[frameCount];
        System.arraycopy(frames, 0, cinematicTimeLine.keyFrames, 0, cinematicTimeLine.keyFrames.length);

        addTimeLine(entityTimeLineManager, cinematicTimeLine);
    }

    /**
     * Turns every sound entry into a key frame without filtering, so frameIndex equals the entry's
     * position in the JSON array.
     */
    public static void loadAudioTimeLine(EntityTimeLineManager entityTimeLineManager, JsonValue jsonValue, Entity entity) {
        CinematicTimeLine cinematicTimeLine = new AudioCinematicTimeline();
        cinematicTimeLine.keyFrames = new KeyFrame[jsonValue.size];

        for (int i = 0; i < jsonValue.size; ++i) {
            String action = jsonValue.get(i).getString("action").replace("'", "");
            float time = Float.parseFloat(jsonValue.get(i).getString("time").replace("'", ""));
            KeyFrame timelineKeyFrame = new KeyFrame((int) (time));
            timelineKeyFrame.frameIndex = i;
            // The dictionary is created for every frame, even one with no sound, so dispose can
            // always iterate it.
            timelineKeyFrame.sounds = new DictionaryKeyValue();

            // An entry without both path and name keeps only its time and action.
            if (jsonValue.get(i).has("path") && jsonValue.get(i).has("name")) {
                //Sounds
                String path = jsonValue.get(i).getString("path").replace("'", "");
                String name = jsonValue.get(i).getString("name").replace("'", "");

                int soundId = SoundManager.toSoundId(path);

                // A "stop" entry records only the sound name and id; nothing is loaded and no
                // playback values are read.
                if (!action.equals("stop")) {
                    SoundManager.loadSound(soundId); //Load the sound only when it is needed

                    timelineKeyFrame.sounds.put(name, SoundManager.getSound(soundId));
                    // For entries other than "stop", loopCount, volume, pitch and pan are all
                    // required; JsonValue.getString throws when a named child is missing.
                    timelineKeyFrame.loopCount = Integer.parseInt(jsonValue.get(i).getString("loopCount").replace("'", ""));
                    timelineKeyFrame.volume = Float.parseFloat(jsonValue.get(i).getString("volume").replace("'", ""));
                    timelineKeyFrame.pitch = Float.parseFloat(jsonValue.get(i).getString("pitch").replace("'", ""));
                    timelineKeyFrame.pan = Float.parseFloat(jsonValue.get(i).getString("pan").replace("'", ""));
                }

                timelineKeyFrame.soundName = name;
                timelineKeyFrame.soundId = soundId;
            }

            timelineKeyFrame.action = action;

            cinematicTimeLine.keyFrames[i] = timelineKeyFrame;
        }

        addTimeLine(entityTimeLineManager, cinematicTimeLine);
    }

    /**
     * Parses one RGBA colour per entry. The interpolation string "LINEAR" maps to 0 and any other
     * value maps to 1, the same as in the location, rotation, scale, UV and vertex loaders.
     */
    public static void loadColorTimeLine(EntityTimeLineManager entityTimeLineManager, JsonValue colorJson, Entity entity) {
        CinematicTimeLine timeLine = new ColorCinematicTimeLine();
        timeLine.keyFrames = new KeyFrame[colorJson.size];

        for (int i = 0; i < colorJson.size; ++i) {
            float red = Float.parseFloat(colorJson.get(i).getString("red").replace("'", ""));
            float green = Float.parseFloat(colorJson.get(i).getString("green").replace("'", ""));
            float blue = Float.parseFloat(colorJson.get(i).getString("blue").replace("'", ""));
            float alpha = Float.parseFloat(colorJson.get(i).getString("alpha").replace("'", ""));
            float time = Float.parseFloat(colorJson.get(i).getString("time").replace("'", ""));

            KeyFrame keyFrame = new KeyFrame((int) (time));
            keyFrame.interpolation = (colorJson.get(i).getString("interpolation").replace("'", "").equals("LINEAR") ? 0 : 1);
            keyFrame.frameIndex = i;

            keyFrame.red = red;
            keyFrame.green = green;
            keyFrame.blue = blue;
            keyFrame.alpha = alpha;

            timeLine.keyFrames[i] = keyFrame;
        }

        addTimeLine(entityTimeLineManager, timeLine);
    }

    /**
     * Keeps gameAction entries containing "dialogue", in the form tag|seconds|text. For example
     * "dialogue|2.5|Hello" gives dialogueTime 2.5 and dialogueText "Hello".
     */
    public static void loadDialogueTimeLine(EntityTimeLineManager entityTimeLineManager, JsonValue jsonValue) {
        CinematicTimeLine cinematicTimeLine = new DialogueCinematicTimeLine();

        KeyFrame frames[] = new KeyFrame[jsonValue.size];
        int frameCount = 0;

        for (int i = 0; i < jsonValue.size; ++i) {
            String action = jsonValue.get(i).getString("action").replace("'", "");
            if (!action.contains("dialogue"))
                continue;

            float time = Float.parseFloat(jsonValue.get(i).getString("time").replace("'", ""));

            String dialogueS[] = action.split("\\|");
            KeyFrame timelineKeyFrame = new KeyFrame((int) time);
            timelineKeyFrame.frameIndex = frameCount;
            timelineKeyFrame.dialogueTime = Float.parseFloat(dialogueS[1].trim());
            // Only the third part is kept, and it is not trimmed, so any text after a further bar
            // in the action is dropped.
            timelineKeyFrame.dialogueText = dialogueS[2];

            frames[frameCount] = timelineKeyFrame;
            frameCount++;
        }

        if(frameCount == 0)
            return;

        cinematicTimeLine.keyFrames = new KeyFrame[frameCount];
        System.arraycopy(frames, 0, cinematicTimeLine.keyFrames, 0, cinematicTimeLine.keyFrames.length);

        addTimeLine(entityTimeLineManager, cinematicTimeLine);
    }

    /**
     * Location offsets are stored exactly as read, with no reference to the entity's set-up
     * values.
     */
    public static void loadLocationTimeLine(EntityTimeLineManager entityTimeLineManager, JsonValue locationJson) {
        CinematicTimeLine timeLine = new LocationCinematicTimeLine();
        timeLine.keyFrames = new KeyFrame[locationJson.size];

        for (int i = 0; i < locationJson.size; ++i) {
            float x = Float.parseFloat(locationJson.get(i).getString("x").replace("'", ""));
            float y = Float.parseFloat(locationJson.get(i).getString("y").replace("'", ""));
            float z = Float.parseFloat(locationJson.get(i).getString("z").replace("'", ""));
            float time = Float.parseFloat(locationJson.get(i).getString("time").replace("'", ""));

            KeyFrame keyFrame = new KeyFrame((int) (time));
            keyFrame.interpolation = (locationJson.get(i).getString("interpolation").replace("'", "").equals("LINEAR") ? 0 : 1);
            keyFrame.frameIndex = i;

            keyFrame.offsetX = x;
            keyFrame.offsetY = y;
            keyFrame.offsetZ = z;

            timeLine.keyFrames[i] = keyFrame;
        }

        addTimeLine(entityTimeLineManager, timeLine);
    }

    /**
     * Stores rotation as an offset from the entity's set-up rotation on each axis; a key of x 90
     * against a set-up x of 30 stores 60.
     */
    public static void loadRotationTimeLine(EntityTimeLineManager entityTimeLineManager, JsonValue rotationJson, Entity entity) {
        CinematicTimeLine timeLine = new RotationCinematicTimeLine();
        timeLine.keyFrames = new KeyFrame[rotationJson.size];

        for (int i = 0; i < rotationJson.size; ++i) {
            float x = Float.parseFloat(rotationJson.get(i).getString("x").replace("'", ""));
            float y = Float.parseFloat(rotationJson.get(i).getString("y").replace("'", ""));
            float z = Float.parseFloat(rotationJson.get(i).getString("z").replace("'", ""));
            float time = Float.parseFloat(rotationJson.get(i).getString("time").replace("'", ""));

            KeyFrame keyFrame = new KeyFrame((int) (time));
            keyFrame.interpolation = (rotationJson.get(i).getString("interpolation").replace("'", "").equals("LINEAR") ? 0 : 1);
            keyFrame.frameIndex = i;

            keyFrame.offsetX =  x - entity.setUpRotation.posX ;
            keyFrame.offsetY =  y - entity.setUpRotation.posY;
            keyFrame.offsetZ =  z - entity.setUpRotation.posZ;

            timeLine.keyFrames[i] = keyFrame;
        }

        addTimeLine(entityTimeLineManager, timeLine);
    }

    /**
     * Stores scale as a ratio to the entity's set-up scale; a key of x 2 against a set-up x of 0.5
     * stores 4.
     */
    public static void loadScaleTimeLine(EntityTimeLineManager entityTimeLineManager, JsonValue scaleJson, Entity entity) {
        CinematicTimeLine timeLine = new ScaleCinematicTimeLine();
        timeLine.keyFrames = new KeyFrame[scaleJson.size];

        for (int i = 0; i < scaleJson.size; ++i) {
            float x = Float.parseFloat(scaleJson.get(i).getString("x").replace("'", ""));
            float y = Float.parseFloat(scaleJson.get(i).getString("y").replace("'", ""));
            float z = Float.parseFloat(scaleJson.get(i).getString("z").replace("'", ""));
            float time = Float.parseFloat(scaleJson.get(i).getString("time").replace("'", ""));

            KeyFrame keyFrame = new KeyFrame((int) (time));
            keyFrame.interpolation = (scaleJson.get(i).getString("interpolation").replace("'", "").equals("LINEAR") ? 0 : 1);
            keyFrame.frameIndex = i;

            keyFrame.offsetX = x / entity.setUpScale.posX;
            keyFrame.offsetY = y / entity.setUpScale.posY;
            keyFrame.offsetZ = z / entity.setUpScale.posZ;

            timeLine.keyFrames[i] = keyFrame;
        }

        addTimeLine(entityTimeLineManager, timeLine);
    }

    /**
     * Each section is loaded only when it is present and non-empty, so an absent section adds no
     * timeline. The entity argument is used only for parsing; the entity field that playback uses
     * is set separately through setEntity.
     */
    public static EntityTimeLineManager load(JsonValue jsonValue, Cinematic cinematic, Entity entity) {
        EntityTimeLineManager entityTimeLineManager = new EntityTimeLineManager();
        entityTimeLineManager.cinematic = cinematic;

        JsonValue locationJson = jsonValue.get("Location");
        if (locationJson != null && locationJson.size > 0)
            loadLocationTimeLine(entityTimeLineManager, locationJson);

        JsonValue rotationJson = jsonValue.get("ROTATION");
        if (rotationJson != null && rotationJson.size > 0)
            loadRotationTimeLine(entityTimeLineManager, rotationJson, entity);
        
        JsonValue gameActionJson = jsonValue.get("gameAction");
        if (gameActionJson != null && gameActionJson.size > 0) {
            // All three loaders read the same array, and each one keeps only the entries its own
            // filter accepts.
            loadDialogueTimeLine(entityTimeLineManager, gameActionJson);
            loadAnimationTimeLine(entityTimeLineManager, gameActionJson);
            loadActionTimeLine(entityTimeLineManager, gameActionJson);
        }

        // UVS is loaded before Vertices so that the UV timeline and hasUvTimeLine already exist
        // when vertex faces are depth-sorted.
        JsonValue texturesJson = jsonValue.get("UVS");
        if (texturesJson != null && texturesJson.size > 0) {
            loadUVTimeLine(entityTimeLineManager, texturesJson);
            entityTimeLineManager.hasUvTimeLine = true;
        }

        JsonValue meshJson = jsonValue.get("Vertices");
        if (meshJson != null && meshJson.size > 0)
            loadVertexTimeLine(entityTimeLineManager, meshJson, entity);
        
        JsonValue scaleJson = jsonValue.get("Scale");
        if (scaleJson != null && scaleJson.size > 0)
            loadScaleTimeLine(entityTimeLineManager, scaleJson, entity);

        JsonValue colorJson = jsonValue.get("color");
        if (colorJson != null && colorJson.size > 0)
            loadColorTimeLine(entityTimeLineManager, colorJson, entity);

        JsonValue soundJson = jsonValue.get("sound");
        if (soundJson != null && soundJson.size > 0) 
            loadAudioTimeLine(entityTimeLineManager, soundJson, entity);
        
        // Runs once after every loader, so endTime covers all timelines added above.
        entityTimeLineManager.computeEndTime();
        return entityTimeLineManager;
    }

    /**
     * Reads the UVS string as faces separated by "],[" and points separated by "),(". For
     * "[(0.1,0.2),(0.3,0.4)],[(0.5,0.6)]" the first split gives "[(0.1,0.2),(0.3,0.4)" and
     * "(0.5,0.6)]". After the brackets and parentheses are stripped, the first face holds the
     * points "0.1,0.2" and "0.3,0.4".
     */
    public static void loadUVTimeLine(EntityTimeLineManager entityTimeLineManager, JsonValue jsonValue) {
        CinematicTimeLine cinematicTimeLine = new UVCinematicTimeLine();
        cinematicTimeLine.keyFrames = new KeyFrame[jsonValue.size];

        String[] faces;
        String[] face;
        String[] coordinates;

        for (int i = 0; i < jsonValue.size; ++i) {
            float time = Float.parseFloat(jsonValue.get(i).getString("time").replace("'", ""));

            KeyFrame keyFrame = new KeyFrame(Math.round((int) (time)));
            keyFrame.interpolation = (jsonValue.get(i).getString("interpolation").replace("'", "").equals("LINEAR") ? 0 : 1);
            keyFrame.frameIndex = i;

            // This field is split without removing single quotes first, unlike the other fields.
            faces = jsonValue.get(i).getString("UVS").split("],\\[");
            faces[0] = faces[0].replace("[", "");
            faces[faces.length - 1] = faces[faces.length - 1].replace("]", "");

            keyFrame.polygonFaces = new PolygonFace[faces.length];
            for (int faceIndx = 0; faceIndx < faces.length; faceIndx++) {
                keyFrame.polygonFaces[faceIndx] = new PolygonFace();
                face = faces[faceIndx].split("\\),\\(");
                face[0] = face[0].replace("[", "").replace("(", "");
                face[(face.length - 1)] = face[(face.length - 1)].replace("]", "").replace(")", "");

                keyFrame.polygonFaces[faceIndx].vertexData = new float[face.length * 5]; //5 stride for vertex data
                // Only slots 3 and 4 (u and v) of each five-float point are filled, and slots 0 to
                // 2 stay 0; the second point's u goes to index 8 and its v to index 9.
                for (int faceDataIndx = 0; faceDataIndx < keyFrame.polygonFaces[faceIndx].vertexData.length; faceDataIndx += 5) {
                    coordinates = face[faceDataIndx / 5].split(",");
                    keyFrame.polygonFaces[faceIndx].vertexData[faceDataIndx + 3] = Float.parseFloat(coordinates[0]); //u
                    keyFrame.polygonFaces[faceIndx].vertexData[faceDataIndx + 4] = Float.parseFloat(coordinates[1]); //v
                }
            }

            cinematicTimeLine.keyFrames[i] = keyFrame;
        }

        addTimeLine(entityTimeLineManager, cinematicTimeLine);
    }

    /**
     * Parses vertex faces in the same bracket format as UVs, but each point must have at least
     * three numbers, the third being a depth. x and y are transformed about the origin by the
     * entity's set-up Z rotation and X/Y scale. The faces of each frame are then sorted by
     * ascending depth.
     */
    public static void loadVertexTimeLine(EntityTimeLineManager entityTimeLineManager, JsonValue jsonValue, Entity entity) {
        CinematicTimeLine cinematicTimeLine = new VertexCinematicTimeLine();

        cinematicTimeLine.keyFrames = new KeyFrame[jsonValue.size];

        String[] faces;
        String[] face;

        float[] faceDepths = null;

        for (int j = 0; j < jsonValue.size; ++j) {
            float time = Float.parseFloat(jsonValue.get(j).getString("time").replace("'", ""));
            KeyFrame keyFrame = new KeyFrame((int) (time));
            keyFrame.interpolation = (jsonValue.get(j).getString("interpolation").replace("'", "").equals("LINEAR") ? 0 : 1);
            keyFrame.frameIndex = j;

            faces = jsonValue.get(j).getString("verts").split("],\\[");
            faces[0] = faces[0].replace("[", "");
            faces[faces.length - 1] = faces[faces.length - 1].replace("]", "");

            keyFrame.polygonFaces = new PolygonFace[faces.length];
            // Allocated per key frame and used only to order this frame's faces.
            faceDepths = new float[faces.length];
            for (int faceIndx = 0; faceIndx < faces.length; faceIndx++) {
                keyFrame.polygonFaces[faceIndx] = new PolygonFace();
                face = faces[faceIndx].split("\\),\\(");
                face[0] = face[0].replace("[", "").replace("(", "");
                face[face.length - 1] = face[face.length - 1].replace("]", "").replace(")", "");

                //if only one face - collision polygon
                if (faces.length == 1) {
                    keyFrame.vertexEdges = new float[face.length][2];
                    for (int indx = 0; indx < face.length; indx++) {
                        keyFrame.vertexEdges[indx] = Utility.splitToFloats(face[indx], ",");
                    }
                    // The hull is computed from the points parsed from the face together with the
                    // entity's edges, and it replaces the raw point list.
                    keyFrame.vertexEdges = Utility.convexHull(keyFrame.vertexEdges, entity.getEdges());
                }

                // A face's depth is the third value of its first point only.
                faceDepths[faceIndx] = Float.parseFloat(face[0].split(",")[2]);
                keyFrame.polygonFaces[faceIndx].vertexData = new float[face.length * 5]; // 5 stride length

                // Only x and y (slots 0 and 1) are written; slots 2 to 4 stay 0.
                for (int pointIndx = 0; pointIndx < keyFrame.polygonFaces[faceIndx].vertexData.length; pointIndx += 5) {
                    float[] point = Utility.splitToFloats(face[pointIndx / 5], ",");
                    keyFrame.polygonFaces[faceIndx].vertexData[pointIndx] = Utility.transformPointX(0, 0, point[0], point[1], entity.setUpRotation.posZ, entity.setUpScale.posX, entity.setUpScale.posY); //x
                    keyFrame.polygonFaces[faceIndx].vertexData[pointIndx + 1] = Utility.transformPointY(0, 0, point[0], point[1], entity.setUpRotation.posZ, entity.setUpScale.posX, entity.setUpScale.posY); //y
                }
            }

            // An exchange sort on depth. For depths [3,1,2], i=0 swaps 3 and 1 to give [1,3,2],
            // and i=1 swaps 3 and 2 to give [1,2,3]. Each swap moves the matching face, and the UV
            // face at the same indices when a UV timeline exists.
            if (keyFrame.polygonFaces.length > 1) {
                for (int i = 0; i < keyFrame.polygonFaces.length - 1; i++) {

                    for (int k = i + 1; k < keyFrame.polygonFaces.length; k++) {
                        if (faceDepths[i] > faceDepths[k]) {
                            float tempdepth = faceDepths[i];
                            faceDepths[i] = faceDepths[k];
                            faceDepths[k] = tempdepth;

                            PolygonFace tempface = keyFrame.polygonFaces[i];
                            keyFrame.polygonFaces[i] = keyFrame.polygonFaces[k];
                            keyFrame.polygonFaces[k] = tempface;

                            // Relies on the UV key frame with the same frameIndex having at
                            // least as many faces as this frame. That array is already sorted by
                            // addTimeLine, so it is searched by frameIndex.
                            if (entityTimeLineManager.hasUvTimeLine) {
                                // The UV timeline is looked up again for every swap, taking the
                                // first UVCinematicTimeLine in the list.
                                UVCinematicTimeLine uvTimeLine = null;

                                for (int l = 0; l < entityTimeLineManager.timeLines.size(); l++) {
                                    if (entityTimeLineManager.timeLines.get(l) instanceof UVCinematicTimeLine) {
                                        uvTimeLine = (UVCinematicTimeLine) entityTimeLineManager.timeLines.get(l);
                                        break;
                                    }
                                }

                                // keep the UV faces in the same order as the sorted vertex faces
                                PolygonFace[] uvFaces = null;
                                for (int m = 0; m < uvTimeLine.keyFrames.length; m++) {
                                    if (uvTimeLine.keyFrames[m].frameIndex == keyFrame.frameIndex) {
                                        uvFaces = uvTimeLine.keyFrames[m].polygonFaces;
                                        break;
                                    }
                                }
                                PolygonFace tempUvFace = uvFaces[i];
                                uvFaces[i] = uvFaces[k];
                                uvFaces[k] = tempUvFace;
                            }

                        }
                    }
                }
            }

            // Frames are stored in JSON order; addTimeLine sorts them afterwards.
            cinematicTimeLine.keyFrames[j] = keyFrame;
        }

        addTimeLine(entityTimeLineManager, cinematicTimeLine);
    }

    /**
     * After the first call, timeLines, cinematic and entity are null, so updateTimeLines, rewind,
     * reverse and the end-time methods can no longer be used on this instance.
     */
    public void dispose() {
        if (disposed)
            return;
        disposed = true;

        if (timeLines != null) {
            for (int i = 0; i < timeLines.size(); ++i) {
                if (timeLines.get(i) != null) {
                    ((CinematicTimeLine) timeLines.get(i)).dispose();
                }
            }
            timeLines.clear();
        }
        timeLines = null;

        if (cinematic != null)
            cinematic._deallocateClass();
        cinematic = null;
        
        if (entity != null)
            entity._deallocateClass();
        entity = null;
    }

    /**
     * Requires at least one key frame, because it reads the first and last elements. Sorting must
     * come first so that index 0 is the starting frame and the last element carries the latest
     * time. keyFrameIndex is set to that last time and later read as the timeline's length.
     */
    public static void addTimeLine(EntityTimeLineManager entityTimeLineManager, CinematicTimeLine timeLine) {
        timeLine.sortKeyFrames();
        timeLine.currentKeyFrame = timeLine.keyFrames[0];
        timeLine.keyFrameIndex = timeLine.keyFrames[timeLine.keyFrames.length - 1].time;
        entityTimeLineManager.timeLines.add(timeLine);
    }

    /**
     * Takes the largest keyFrameIndex. If the last times are 120, 300 and 45, endTime becomes 300.
     * With no timelines it stays Integer.MIN_VALUE.
     */
    public final void computeEndTime() {
        int sceneTime = Integer.MIN_VALUE;
        for (int i = 0; i < timeLines.size(); i++) {
            if (sceneTime < ((CinematicTimeLine) timeLines.get(i)).keyFrameIndex)
                sceneTime = ((CinematicTimeLine) timeLines.get(i)).keyFrameIndex;
        }

        endTime = sceneTime;
    }

    /**
     * Same as computeEndTime, but it first re-reads the time of whichever frame is currently last
     * in each array, so changes made to key frames after loading are picked up.
     */
    public void updateEndTime() {
        int sceneTime = Integer.MIN_VALUE;
        for (int i = 0; i < timeLines.size(); i++) {
            ((CinematicTimeLine) timeLines.get(i)).keyFrameIndex = (((CinematicTimeLine) timeLines.get(i)).keyFrames[((CinematicTimeLine) timeLines.get(i)).keyFrames.length - 1].time);
            if (sceneTime < ((CinematicTimeLine) timeLines.get(i)).keyFrameIndex)
                sceneTime = ((CinematicTimeLine) timeLines.get(i)).keyFrameIndex;
        }

        endTime = sceneTime;
    }

    /**
     * Puts the clock one step outside the range on the side playback starts from. Forward gives
     * -1; backward with endTime 300 gives 301. Each timeline's cursor is reset for the current
     * direction.
     */
    public void rewind() {
        finished = false;
        currentTime = -1;

        if (direction == -1) {
            currentTime = endTime + 1;
        }

        for (int i = 0; i < timeLines.size(); i++)
            ((CinematicTimeLine) timeLines.get(i)).resetKeyFrame(direction);
    }

    /**
     * currentTime is left unchanged, so playback continues from where it is; each timeline
     * reorders its key frames for the new direction.
     */
    public void reverse() {
        direction = -direction;
        for (int i = 0; i < timeLines.size(); i++) {
            ((CinematicTimeLine) timeLines.get(i)).swapKeyFrames();
        }
    }

    public void setEntity(Entity obj) {
        this.entity = obj;
    }
    
    /**
     * sparingTypes lists the timeline types to skip on this call. The guard makes the call do
     * nothing once forward playback is past endTime, once backward playback is below 0, or while
     * direction is 0.
     */
    public void updateTimeLines(CinematicTimeLine.TimeLineType... sparingTypes) {
        if ((direction == 1 && currentTime > endTime) || (direction == -1 && currentTime < 0) || (direction == 0))
            return;

        for (int i = 0; i < timeLines.size(); i++) {
            CinematicTimeLine timeLine = ((CinematicTimeLine) timeLines.get(i));
            boolean updateLineNow = true;
            for (CinematicTimeLine.TimeLineType sparingType : sparingTypes) {
                if (timeLine.type == sparingType) {
                    updateLineNow = false;
                    break;
                }
            }

            if (updateLineNow) {
                // Only a timeline whose cursor reports a change is applied, and the entity is
                // notified after it. entity must have been set, because it is dereferenced here.
                if (timeLine.advanceKeyFrame((int) currentTime, direction, cinematic, entity)) {
                    timeLine.applyToEntity(entity, (int) currentTime);
                    entity.onCinematicTimeLineApplied(timeLine, currentTime, cinematic);
                }
            }
        }

        // With currentTime 10, speed 0.5 and direction -1, the clock becomes 9.5, and the next
        // call evaluates integer time 9.
        currentTime += speed * direction;

        // The cinematic decides what happens at an end. 1 marks the timeline finished and returns
        // before clamping. 2 clears finished and also returns before clamping. -1 clears finished
        // and goes on to clamp. Any other value leaves finished unchanged and goes on to clamp.
        if (!finished && 
                ((direction == 1 && currentTime >= endTime) ||
                 (direction == -1 && currentTime <= 0)))
        {
            int valueOfHandler = this.cinematic.onActorTimelineFinished(entity, this);

            if (valueOfHandler == 1) {
                finished = true;
                return;
            }
            else if (valueOfHandler == 2) {
                finished = false;
                return;
            }
            else if (valueOfHandler == -1)
                finished = false;
        }

        // Clamps the clock into [0, endTime]; with endTime 300 and speed 1, a step to 301 is
        // pulled back to 300.
        if (currentTime > endTime) {
            currentTime = endTime;
        }

        if (currentTime < 0) {
            currentTime = 0;
        }

        // The test is exact float equality, so the target is met only if the clock lands on it
        // exactly after clamping. Once met, playback is forced forward and the target is cleared
        // to -1.
        if (currentTime == targetTime && hasTarget) {
             direction = 1;
             hasTarget = false;
             targetTime = -1;
        }
    }

    public static class JSONKeys {
        static public class Audio {

        }

        static public class GameAction {
            static public class Dialogue {

            }
            static public class Animation {

            }
        }

        static public class Mesh {

        }

        static public class Rotation {

        }

        static public class Color {

        }

        static public class Scale {

        }

        static public class Location {
        }
    }
}
