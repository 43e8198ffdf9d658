/*
 * Loads a Spine skeleton, meaning its texture atlas plus skeleton data, and prepares its animation
 * events for sound playback. The path-based constructors normalize the directory and check the
 * atlas, then a JSON file in state-machine mode or a binary .skel file otherwise, through
 * AssetsBundleManager. They read the data scaled by scale and record the asset with
 * AssetDownloadTracker. Once data is present, indexSoundEvents walks every animation event, loads
 * the named sounds and rewrites the events' int and float values, keeping lists of looping sound
 * ids in soundLists. releaseResources and dispose drop the atlas, the data and the sound lists.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.AssetsBundleManager;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.AssetDownloadTracker;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;

public class SkeletonResources {
    /**
     * Re-entry flag for releaseResources; dispose also clears it.
     */
    public boolean disposing = false;
    public TextureAtlas atlas;
    public SkeletonData skeletonData;
    public String path;
    public float scale;
    public DictionaryKeyValue soundLists;

    public SkeletonResources(String path, float scale) {
        loadFromDirectory(path, scale, false, false);
    }

    public SkeletonResources(String path, float scale, String reference) {
        loadFromSeparateDirs(path, scale, false, reference);
    }

    /**
     * This constructor wraps objects that are already loaded, and indexSoundEvents runs here too,
     * so skeletonData must not be null.
     */
    public SkeletonResources(TextureAtlas atlas, SkeletonData skeletonData) {
        this.atlas = atlas;
        this.skeletonData = skeletonData;
        indexSoundEvents();
    }

    public SkeletonResources(String path, float scale, boolean isStateMachine, boolean isNewEnemy) {
        loadFromDirectory(path, scale, isStateMachine, isNewEnemy);
    }

    public void releaseResources() {
        if (disposing) return;
        disposing = true;
        if (atlas != null) {
            atlas.dispose();
        }
        atlas = null;
        skeletonData = null;
        soundLists = null;
        disposing = false;
    }


    /**
     * Shifts the code four bits left and ORs in ten times the optional fourth parameter, which
     * defaults to 1. Example: code 555 with no fourth parameter gives (555 << 4) | 10 = 8890. Code
     * 557 with a fourth parameter of 2 gives 8912 | 20 = 8916. Text that is not a number throws
     * NumberFormatException.
     */
    public final int encodeEvent(int code, String[] params) {
        float loopCount = 1.0f;
        if (params.length > 3) {
            loopCount = Float.parseFloat(params[3]);
        }
        int loopCountInt = (int) (loopCount * 10);
        return (code << 4) | loopCountInt;
    }

    /**
     * The atlas is checked under path but loaded from reference, while the .json or .skel data and
     * the stored path come from path.
     */
    public final void loadFromSeparateDirs(String path, float scale, boolean isStateMachine, String reference) {
        // Backslashes become slashes and a trailing slash is added, so that appending "skeleton"
        // names a file inside the directory.
        path = path.replace("\\", "/");
        reference = reference.replace("\\", "/");

        if (!path.endsWith("/")) {
            path += "/";
        }

        if (!reference.endsWith("/")) {
            reference += "/";
        }

        // A zero scale is reported, but loading still goes on.
        if (scale == 0) {
            GameError.showError("Scale is 0 for skeleton :" + path, 1);
        }

        String skeletonName = path + "skeleton";
        String skeletonNameReference = reference + "skeleton";

        // A true result ends loading early, leaving atlas, skeletonData and soundLists unset.
        boolean atlasMissing = AssetsBundleManager.ensureAssetPreloaded(skeletonName + ".atlas");

        if (atlasMissing) {
            return;
        }


        this.scale = scale;
        this.atlas = Bitmap.loadTextureAtlas(skeletonNameReference + ".atlas");
        if (isStateMachine) {
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(scale);
            // An early return at this point leaves the atlas loaded, skeletonData null and
            // indexSoundEvents not run.
            if (AssetsBundleManager.ensureAssetPreloaded(skeletonName + ".json")) {
                return;
            }
            this.skeletonData = json.readSkeletonData(AssetsBundleManager.resolveAssetHandle(skeletonName + ".json"));
            AssetDownloadTracker.trackAsset(skeletonName + ".json");
        } else {
            SkeletonBinary binary = new SkeletonBinary(atlas);
            binary.setScale(scale);
            if (AssetsBundleManager.ensureAssetPreloaded(skeletonName + ".skel")) {
                return;
            }
            this.skeletonData = binary.readSkeletonData(AssetsBundleManager.resolveAssetHandle(skeletonName + ".skel"));
            AssetDownloadTracker.trackAsset(skeletonName + ".skel");
        }
        // This runs only after skeletonData has been read, since it walks its animations.
        indexSoundEvents();

        this.setPath(skeletonName);
    }

    /**
     * Same flow as loadFromSeparateDirs, with one directory serving every file.
     */
    public final void loadFromDirectory(String path, float scale, boolean isStateMachine, boolean isNewEnemy) {
        path = path.replace("\\", "/");
        if (!path.endsWith("/")) {
            path += "/";
        }

        if (scale == 0) {
            GameError.showError("Scale is 0 for skeleton :" + path, 1);
        }

        String skeletonName = path + "skeleton";
        boolean atlasMissing = AssetsBundleManager.ensureAssetPreloaded(skeletonName + ".atlas");
        if (atlasMissing) {
            return;
        }
        this.scale = scale;
        this.atlas = Bitmap.loadTextureAtlas(skeletonName + ".atlas");
        if (isStateMachine) {
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(scale);
            if (AssetsBundleManager.ensureAssetPreloaded(skeletonName + ".json")) {
                return;
            }
            this.skeletonData = json.readSkeletonData(AssetsBundleManager.resolveAssetHandle(skeletonName + ".json"));
            AssetDownloadTracker.trackAsset(skeletonName + ".json");
        } else {
            SkeletonBinary binary = new SkeletonBinary(atlas);
            binary.setScale(scale);
            if (isNewEnemy) {
                // Only the .skel lookup moves into the newEnemies subfolder; for example,
                // "a/enemies/bat/skeleton" becomes "a/enemies/newEnemies/bat/skeleton". The atlas
                // was already loaded from the original directory, and the renamed path is the one
                // setPath stores.
                skeletonName = skeletonName.replace("/enemies/", "/enemies/newEnemies/");
            }
            if (AssetsBundleManager.ensureAssetPreloaded(skeletonName + ".skel")) {
                return;
            }
            this.skeletonData = binary.readSkeletonData(AssetsBundleManager.resolveAssetHandle(skeletonName + ".skel"));
            AssetDownloadTracker.trackAsset(skeletonName + ".skel");

        }
        indexSoundEvents();

        this.setPath(skeletonName);
    }

    public void dispose() {
        // Off the main thread only a warning is logged, and disposal still goes ahead. Unlike
        // releaseResources, this method has no re-entry check.
        boolean isMainThread = Thread.currentThread().getId() == GameGDX.mainThreadId;
        if (!isMainThread) {
            Debug.logWarning("WTF");
        }

        if (atlas != null) {
            atlas.dispose();
        }
        atlas = null;
        skeletonData = null;

        soundLists = null;
        disposing = false;
    }

    /**
     * Maps the mode text of a looping sound event to list 1 or 2 in soundLists. Any other text
     * gives -1, and that id then goes into no list.
     */
    public final int eventModeCode(String mode) {
        return switch (mode) {
            case "stopOnAnimChange" -> 1;
            case "continuePlaying" -> 2;
            default -> -1;
        };
    }

    /**
     * Registers the sounds named by the events of all animations and collects the repeating sounds
     * by playback mode (1: stop on animation change, 2: continue playing).
     */
    public final void indexSoundEvents() {
        soundLists = new DictionaryKeyValue<>();
        int[] collected1 = new int[0];
        int[] collected2 = new int[0];

        Array<Animation> spineAnimations = skeletonData.getAnimations();
        for (int animationIndex = 0; animationIndex < spineAnimations.size; animationIndex++) {
            Animation spineAnimation = spineAnimations.get(animationIndex);
            final Array<Animation.Timeline> timelines = spineAnimation.getTimelines();
            for (int timelineIndex = 0; timelineIndex < timelines.size; timelineIndex++) {
                if (timelines.get(timelineIndex) instanceof Animation.EventTimeline) {
                    Animation.EventTimeline eventTimeline = (Animation.EventTimeline) timelines.get(timelineIndex);
                    for (int eventIndex = 0; eventIndex < eventTimeline.getEvents().length; eventIndex++) {
                        Event event = eventTimeline.getEvents()[eventIndex];
                        // An event whose float is 555 carries text split on "|": a sound name, an
                        // optional loop count, a mode and an optional fourth value that
                        // encodeEvent reads. Spaces in the name become underscores before it is
                        // turned into an id. The sound for that id is loaded and the id is stored
                        // in the event's int.
                        if (event.getFloat() == 555.0f) {
                            String[] params = Utility.splitString(event.getString(), "|");
                            String name = params[0].trim().replace(" ", "_");
                            int numLoops = 1;
                            if (params.length > 1) {
                                numLoops = Integer.parseInt(params[1].trim());
                            }

                            int id = SoundManager.toSoundId(name);
                            SoundManager.loadSound(id);
                            event.setInt(id);
                            // A loop count of -1 switches the float to 557 before encoding, and it
                            // requires a third parameter naming the mode.
                            if (numLoops == -1) {
                                event.setFloat(557.0f);
                                int playbackModeCode = eventModeCode(params[2].trim());
                                if (playbackModeCode == 1) {
                                    collected1 = Utility.growIntArray(collected1, 1);
                                    collected1[collected1.length - 1] = id;
                                } else if (playbackModeCode == 2) {
                                    collected2 = Utility.growIntArray(collected2, 1);
                                    collected2[collected2.length - 1] = id;
                                }
                            }
                            // The float is overwritten with the packed value, for example 8890 for
                            // 555 with no fourth parameter, so a second pass over the same data
                            // would no longer match 555.
                            event.setFloat(encodeEvent((int) event.getFloat(), params));
                        } else if (event.getFloat() == 556.0f) {
                            String name = event.getString().trim().replace(" ", "_");
                            int id = SoundManager.toSoundId(name);
                            SoundManager.loadSound(id);
                            event.setInt(id);
                        }
                    }
                }
            }
        }
        // Both keys are always present, though their arrays may be empty.
        soundLists.put(1, collected1);
        soundLists.put(2, collected2);
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns false when the path contains any of these substrings, compared case-sensitively, and
     * true otherwise.
     */
    public final boolean needsPostProcess(String path) {
        return !(path.contains("boosters") || path.contains("jackpot") || path.contains("mole") || path.contains("whitemonkey") || path.contains("plant") || path.contains("armadillo") || path.contains("pausescreen") || path.contains("menu"));
    }


}
