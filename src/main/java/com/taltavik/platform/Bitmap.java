/*
 * Loads game images as libGDX textures and sprites and draws them, along with text, lines, shapes
 * and textured meshes, onto a PolygonSpriteBatch. A path bitmap is looked up first in the runtime
 * packer and the loaded atlas packages, and is read from its file only when neither holds it;
 * packRuntimeImages fills that packer by decoding PNGs on four loader threads while one thread
 * packs them in order. GL objects are created and disposed on the main thread: calls from other
 * threads post a Runnable with Gdx.app.postRunnable and sleep in a loop on a flag (loaded,
 * disposed, disposeDone, pixmapAddDone or a per-thread threadDoneFlags entry) until it has run.
 * initStatic must run before any bitmap is built or drawn, since it creates the dictionaries,
 * tintColor, pixelBitmap and gameFont the rest relies on. Most draw helpers end in drawRegion or
 * renderMesh, which reuse the static tintColor, scratchSprite and meshScratch on every call.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectSet;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugDrawable;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.AssetsBundleManager;
import com.taltavik.gamemanager.BitmapBuffer;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonFace;
import com.taltavik.gamemanager.RuntimePacker;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.AssetDownloadTracker;
import com.taltavik.newgameproject.Game;

import java.io.IOException;
import java.io.PrintStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Bitmap {

    /**
     * Decoder threads for packRuntimeImages; each of the four workers takes one contiguous slice
     * of the file list, and the pool is shared by every call.
     */
    public static ExecutorService loaderPool = Executors.newFixedThreadPool(4);
    /**
     * A single thread, so images go into the runtime packer one at a time in file-list order while
     * the loaders keep decoding ahead.
     */
    public static ExecutorService packPool = Executors.newSingleThreadExecutor();

    public Texture texture;
    public Sprite sprite;
    public String path;
    public Packing packing;
    /**
     * Serves as a ready flag and also as the completion flag for posted main-thread work: the
     * constructors and setWrap clear it, post a task that sets it, and sleep until it turns true.
     */
    public boolean loaded = false;
    /**
     * Completion flag for dispose when it is called off the main thread; the direct main-thread
     * path leaves it unchanged.
     */
    public boolean disposed = false;
    public int instanceId;
    /**
     * When true, findAtlasRegion and isRegionPacked skip the runtime packer, and the constructors
     * treat no path as a map image.
     */
    public static boolean packerDisabled;
    public static boolean saveAtlasEnabled;
    /**
     * Static, yet rewritten by every path constructor, so it holds the result for the most
     * recently constructed bitmap: true for paths that start with map and do not end in .tex,
     * while the packer is enabled.
     */
    public static boolean isMapImage;

    public static Bitmap protectorBitmap;

    public static boolean drawDebugBounds;  // for debug

    /**
     * One PixmapAtlas per packing mode; createDefaultAtlas puts only DEFAULT, and packAtlasNamed
     * and disposeAtlas return early when they are handed null.
     */
    public static DictionaryKeyValue<Packing, PixmapAtlas> pixmapAtlases;
    /**
     * One completion flag per waiting thread, keyed by thread id, so several worker threads can
     * each wait on their own posted atlas load at the same time; each entry is removed once its
     * wait ends.
     */
    public static DictionaryKeyValueConcurrent<Long, Boolean> threadDoneFlags;

    /**
     * disposeDone, packFlag and pixmapAddDone are single shared completion flags: a waiter resets
     * its flag to false before posting and polls until the posted task sets it again.
     */
    public static boolean disposeDone;
    public static boolean packFlag;
    public static boolean pixmapAddDone;
    /**
     * When set, the path constructors add the nanoseconds spent in the atlas lookup to
     * atlasLookupTime.
     */
    public static boolean timingEnabled; // To check profiling

    public static void setDisposeDone(boolean done) {
        disposeDone = done;
    }

    public static void setPackFlag(boolean set) {
        packFlag = set;
    }

    public static void setPixmapAddDone(boolean set) {
        pixmapAddDone = set;
    }

    /**
     * Loaded atlas packages keyed by their normalized path, which ends in .atlas and has no
     * leading slash; null until initStatic or loadPackage creates it, and set back to null by
     * disposeAllPackages.
     */
    public static DictionaryKeyValue<String, TextureAtlas> atlasPackages;
    /**
     * Read from PlatformService in initStatic; createDefaultAtlas uses it to choose between 2048
     * and 4096 square pages.
     */
    public static int maxTextureSize;

    /**
     * Running total in nanoseconds across all constructions while timingEnabled is set; only
     * initStatic resets it.
     */
    public static long atlasLookupTime;

    /**
     * Blocks the caller until the main-thread task has run: a null pixmap makes that task call
     * ensureLoaded on the location, otherwise the pixmap is added under that name.
     */
    public static void addPixmapOnMainThread(final PixmapAtlas fromAtlas, final String toLocation, final Pixmap pixmap) {
        // Reset before posting so the wait loop below cannot pass on the true left behind by an
        // earlier call.
        pixmapAddDone = false;
        Utility.runOnMainThread(new Runnable() {
            public void run() {
                if (pixmap == null) {
                    fromAtlas.ensureLoaded(toLocation);
                } else {
                    fromAtlas.addPixmap(toLocation, pixmap);
                }

                setPixmapAddDone(true);
            }
        });

        // Polls in 5 ms steps until the posted task has finished.
        while (!pixmapAddDone) {
            PlatformService.sleepThread(5);
        }
    }

    /**
     * Maps 1 to Nearest and any other value to Linear, so the constructors' setFilter(2, 2) means
     * linear both ways; Texture.setFilter changes GL state, so it belongs where a GL context is
     * current, normally the main thread.
     */
    public void setFilter(int minFilter, int magFilter) {
        Texture.TextureFilter tfmin = minFilter == 1 ? Texture.TextureFilter.Nearest : Texture.TextureFilter.Linear;
        Texture.TextureFilter tfmax = magFilter == 1 ? Texture.TextureFilter.Nearest : Texture.TextureFilter.Linear;

        texture.setFilter(tfmin, tfmax);
    }

    /**
     * Applies 1 as Repeat and any other value as ClampToEdge on each axis; off the main thread the
     * change is posted and the caller waits on loaded, which stays false until the task ends.
     */
    public void setWrap(final int wrapX, final int wrapY) {

        if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
            loaded = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        texture.setWrap(wrapX == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge, wrapY == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // Set even when texture was null and the NullPointerException was caught, so
                    // the waiting thread is released either way.
                    loaded = true;
                }
            });

            while (!loaded) {
                PlatformService.sleepThread(1);
            }

        } else {
            texture.setWrap(wrapX == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge, wrapY == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge);
        }

    }

    /**
     * Off the main thread, disposal is posted and the caller waits on disposed; a
     * GdxRuntimeException from either path is caught and logged as an earlier disposal. A
     * sub-bitmap from createSubBitmap shares its parent's texture, so disposing either one
     * disposes that shared texture.
     */
    public void dispose() {
        try {
            if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
                disposed = false;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Debug.logWarning("Disposing: " + path + " packing: " + packing);
                        if (texture != null)
                            texture.dispose();
                        disposed = true;
                    }
                });
                while (!disposed) {
                    PlatformService.sleepThread(1);
                }

            } else {
                if (texture != null)
                    texture.dispose();
            }

        } catch (GdxRuntimeException e) {
            Debug.logWarning("Pixmap Already Disposed !!");
        }
    }

    @Override
    public String toString() {
        return super.toString() + " : " + path;
    }

    /**
     * Only assigns an instance id; createSubBitmap fills the remaining fields and registers the
     * result for disposal itself.
     */
    public Bitmap() {
        instanceId = instanceCount++;
    }

    // Returns null if entry not found
    public static TextureAtlas.AtlasRegion findAtlasRegion(String location) {
        // The runtime packer is asked with the full path, .png included; atlas packages are asked
        // with .png removed and with each package key's directory taken out of the name. Example:
        // location Images/ui/button.png with key Images/ui/pack.atlas gives the name button. A key
        // without a slash yields an empty prefix, so the whole location is searched. The first
        // package in key order with a match wins.
        location = location.replace('\\', '/');

        if (runtimePacker != null && !packerDisabled && runtimePacker.findRegion(location) != null)
            return runtimePacker.findRegion(location);

        if (atlasPackages == null) return null;
        location = location.replace(".png", "");

        Object[] keys = atlasPackages.keys();
        for (int i = 0; i < keys.length; i++) {
            String name = location.replace(((String) keys[i]).substring(0, ((String) keys[i]).lastIndexOf("/") + 1), "");
            TextureAtlas t = (TextureAtlas) atlasPackages.get((String) keys[i]);
            Debug.logMessage("searching:" + name, (short) 1);
            if (t.findRegion(name) != null) {
                // Both the package's .atlas and its page .png are reported, so the tracker records
                // the pair as used.
                AssetDownloadTracker.trackAsset("" + keys[i]);
                AssetDownloadTracker.trackAsset("" + ((String) keys[i]).replace(".atlas", ".png"));
                Debug.logMessage("***Found in package: Bitmap: " + location + ", Package:" + keys[i], (short) 64);
                return t.findRegion(name);
            }
        }

        return null;
    }

    public static Pixmap.Format getPixmapFormat(String location) {
        // Textures that Game.isTextureExcluded reports get RGBA4444, 16 bits per pixel, half the
        // memory of RGBA8888 at the cost of colour depth.
        if (Game.isTextureExcluded(location))
            return Pixmap.Format.RGBA4444;
        else
            return Pixmap.Format.RGBA8888;
    }

    public Bitmap(String location) {
        // Registered first, so the bitmap is on the disposal list even if the loading below throws
        // or returns early.
        ListsToDisposeLists.addBitmapToDispose(this);

        // Normalization runs in this order: slashes, remap lookup, default .png extension,
        // Content/ prefix, leading slash. Example: Content\Images\hero with no remap becomes
        // Content/Images/hero, then Content/Images/hero.png, then Images/hero.png.
        location = location.replace("\\", "/");
        String remappedLocation = location.substring(0);

        DictionaryKeyValue<String, String> locationRemaps = locationRemap;
        // The remap lookup tries the exact path, then the path plus .png, and for a .tex path the
        // same name with .png (Images/bg.tex looks up Images/bg.png); when the chosen lookup
        // yields null, the check below keeps the original location.
        if (locationRemaps != null) {
            if (locationRemaps.containsKey(remappedLocation)) {
                remappedLocation = locationRemap.get(remappedLocation);
                Debug.logWarning("/*-/*-/*-/-" + location + " found on location " + remappedLocation + ".tex");
            } else if (locationRemap.containsKey(remappedLocation + ".png")) {
                remappedLocation = locationRemap.get(remappedLocation + ".png");
            } else if (remappedLocation.endsWith(".tex")) {
                remappedLocation = locationRemap.get(remappedLocation.replace(".tex", "") + ".png");
            }
        }
        if (remappedLocation != null)
            location = remappedLocation;

        if (!location.endsWith(".png") && !location.endsWith(".tex")) location += ".png";

        if (!location.endsWith(".png") && !location.endsWith(".tex")) {
            location += ".png";
        }

        // String.replace drops every occurrence of Content/ in the path, not only the leading one.
        if (location.startsWith("Content/")) {
            location = location.replace("Content/", "");
        }

        // Example: /Images/hero.png becomes Images/hero.png.
        if (location.startsWith("/"))
            location = location.substring(1);

        Debug.logMessage("Loading Bitmap..." + location, (short) 64);

        // path keeps the normalized form, forward slashes included, and is what toString and the
        // debug labels show.
        path = location;

        // the result is not used, the location keeps its forward slashes
        location.replace('/', '\\');

        isMapImage = location.startsWith("map") && !packerDisabled && !location.endsWith(".tex");

        boolean packed = false;

        long start = System.nanoTime();

        // A region found in the runtime packer or an atlas package gives a sprite that shares that
        // page's texture, and packed then skips the file load below.
        if (sprite == null) {
            TextureAtlas.AtlasRegion region = findAtlasRegion(location);
            if (region != null) {
                texture = (sprite = new Sprite(region)).getTexture();
                packed = true;
            }
        }

        long end = System.nanoTime();
        if (timingEnabled) {
            atlasLookupTime += end - start;
        }

        if (!packed) {

            // A preloaded-asset hit returns at once, leaving texture and sprite null and skipping
            // the flip, instance id and packing assignment at the end.
            if (AssetsBundleManager.ensureAssetPreloaded(location)) {
                return;
            }

            // Texture creation needs the GL context, so a bitmap built off the main thread either
            // reuses a runtime packer region or posts the file load to the main thread and waits
            // for it.
            if (Thread.currentThread().getId() != GameGDX.mainThreadId) {

                // Map images loaded off the main thread come from the runtime packer; one that the
                // packer does not hold is read from its file below.
                if (isMapImage && runtimePacker.findRegion(location) != null) {
                    TextureAtlas.AtlasRegion region = runtimePacker.findRegion(location);

                    // The scale getScaleForName gives for this location is undone on the sprite
                    // size: a scale of 0.5 gives unscale 2, so a 100x60 region is sized 200x120.
                    float unscale = 1.0f / LowEndDeviceConfigManager.getScaleForName(location);

                    if (region != null) {
                        texture = (sprite = new Sprite(region)).getTexture();

                        sprite.setSize(sprite.getWidth() * unscale, sprite.getHeight() * unscale);
                    }

                } else {

                    // Unlike in the two-argument constructor, the posted task has no catch, so
                    // loaded turns true only once the texture, sprite and filter have all been
                    // set.
                    loaded = false;
                    final String locationPath = location;

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            FileHandle file = AssetsBundleManager.resolveAssetHandle(locationPath);
                            texture = new Texture(file, formatFor(locationPath), false);

                            // The sprite covers the whole texture; the flip happens after the
                            // wait, back on the calling thread.
                            sprite = new Sprite(texture, 0, 0, texture.getWidth(), texture.getHeight());
                            setFilter(2, 2);

                            loaded = true;
                        }
                    });
                    // Sleeps 1 ms at a time until the posted load has run.
                    while (!loaded) {
                        PlatformService.sleepThread(1);
                    }

                }
            } else {
                // Already on the main thread, the texture is created directly; getPixmapFormat and
                // formatFor give the same format.
                Texture loadedTexture = new Texture(AssetsBundleManager.resolveAssetHandle(location), getPixmapFormat(location), false);
                texture = loadedTexture;
                sprite = new Sprite(loadedTexture, 0, 0, loadedTexture.getWidth(), texture.getHeight());
                setFilter(2, 2);
            }

            // Only file loads are tracked here; packed hits from an atlas package are tracked
            // inside findAtlasRegion.
            AssetDownloadTracker.trackAsset(location);
        }

        // Flips the region vertically; createSubBitmap and the partial-region path of drawRegion
        // flip their sprites the same way, so those sprites share one orientation.
        sprite.flip(false, true);
        instanceId = instanceCount++;
        // Records the packing mode active at construction, as last set by setPacking.
        packing = currentPacking;

    }

    /**
     * Follows the same loading path as the one-argument constructor, with three differences: map
     * images skip the atlas lookup, the wrap mode is set from isRepeating, and a failed
     * main-thread load is caught so the waiting thread is released.
     */
    public Bitmap(String location, final boolean isRepeating) {
        ListsToDisposeLists.addBitmapToDispose(this);

        location = location.replace("\\", "/");
        String remappedLocation = location.substring(0);

        DictionaryKeyValue<String, String> locationRemaps = locationRemap;
        if (locationRemaps != null) {
            if (locationRemaps.containsKey(remappedLocation)) {
                remappedLocation = locationRemap.get(remappedLocation);
                Debug.logWarning("/*-/*-/*-/-" + location + " found on location " + remappedLocation + ".tex");
            } else if (locationRemap.containsKey(remappedLocation + ".png")) {
                remappedLocation = locationRemap.get(remappedLocation + ".png");
            } else if (remappedLocation.endsWith(".tex")) {
                remappedLocation = locationRemap.get(remappedLocation.replace(".tex", "") + ".png");
            }
        }
        if (remappedLocation != null)
            location = remappedLocation;

        if (!location.endsWith(".png") && !location.endsWith(".tex")) location += ".png";

        if (!location.endsWith(".png") && !location.endsWith(".tex")) {
            location += ".png";
        }

        if (location.startsWith("Content/")) {
            location = location.replace("Content/", "");
        }

        if (location.startsWith("/"))
            location = location.substring(1);

        Debug.logMessage("Loading Bitmap..." + location, (short) 64);

        path = location;

        // the result is not used, the location keeps its forward slashes
        location.replace('/', '\\');

        isMapImage = location.startsWith("map") && !packerDisabled && !location.endsWith(".tex");

        boolean packed = false;

        long start = System.nanoTime();

        // Map images skip the atlas packages; off the main thread they come from the runtime
        // packer below.
        if (sprite == null && !isMapImage) {
            TextureAtlas.AtlasRegion region = findAtlasRegion(location);
            if (region != null) {
                texture = (sprite = new Sprite(region)).getTexture();
                packed = true;
            }
        }

        long end = System.nanoTime();
        if (timingEnabled) {
            atlasLookupTime += end - start;
        }

        if (!packed) {

            if (AssetsBundleManager.ensureAssetPreloaded(location)) {
                return;
            }

            if (Thread.currentThread().getId() != GameGDX.mainThreadId) {

                if (isMapImage && runtimePacker.findRegion(location) != null) {
                    float unscale = 1.0f / LowEndDeviceConfigManager.getScaleForName(location);

                    TextureAtlas.AtlasRegion region = runtimePacker.findRegion(location);

                    if (region != null) {
                        texture = (sprite = new Sprite(region)).getTexture();

                        sprite.setSize(sprite.getWidth() * unscale, sprite.getHeight() * unscale);
                    }

                } else {

                    loaded = false;
                    final String locationPath = location;

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                texture = new Texture(AssetsBundleManager.resolveAssetHandle(locationPath), formatFor(locationPath), false);
                                sprite = new Sprite(texture, 0, 0, texture.getWidth(), texture.getHeight());
                                setFilter(2, 2);
                                // setWrap is called from inside the posted task, on the main
                                // thread, so it takes its direct branch; posting again and waiting
                                // on loaded from the main thread would not return, since that
                                // thread is the one that runs posted tasks.
                                if (isRepeating) {
                                    setWrap(1, 1);
                                } else {
                                    setWrap(2, 2);
                                }
                            } catch (Exception e) {
                                // a failed load leaves the bitmap without a texture
                            }

                            loaded = true;
                        }
                    });
                    while (!loaded) {
                        PlatformService.sleepThread(1);
                    }

                }
            } else {

                Texture loadedTexture = new Texture(AssetsBundleManager.resolveAssetHandle(location), getPixmapFormat(location), false);
                texture = loadedTexture;
                sprite = new Sprite(loadedTexture, 0, 0, loadedTexture.getWidth(), texture.getHeight());
                setFilter(2, 2);
                if (isRepeating) {
                    setWrap(1, 1);
                } else {
                    setWrap(2, 2);
                }
            }

            AssetDownloadTracker.trackAsset(location);
        }

        sprite.flip(false, true);
        instanceId = instanceCount++;
        packing = currentPacking;
    }

    /**
     * Alias of getPixmapFormat, used by the posted loads and by the pixmap conversion in
     * packRuntimeImages.
     */
    public static Pixmap.Format formatFor(String location) {
        return getPixmapFormat(location);
    }

    /**
     * Wraps an existing texture over its full area; path and packing stay null, and the texture is
     * stored by reference, so disposing this bitmap disposes the caller's texture.
     */
    public Bitmap(Texture texture) throws Exception {
        ListsToDisposeLists.addBitmapToDispose(this);

        if (texture == null)
            throw new Exception("texture2d null");

        this.texture = texture;

        sprite = new Sprite(texture, 0, 0, texture.getWidth(), texture.getHeight());
        sprite.flip(false, true);
        instanceId = instanceCount++;
    }

    /**
     * The font used by every text helper below; created in initStatic.
     */
    public static GameFont gameFont;
    /**
     * The image stretched by drawLine and by the rect and dot helpers, which pass their length,
     * width or stroke as drawRegion's scale.
     */
    public static Bitmap pixelBitmap;
    public static GameGDX gameGdx;
    /**
     * Incremented once per constructed bitmap (the path constructors, the Texture one and the
     * empty one), so instanceId values follow construction order.
     */
    public static int instanceCount;

    /**
     * A single Color reused for every drawRegion call: its components are overwritten from the
     * 0-255 ints on each draw and then handed to the sprite with setColor.
     */
    public static Color tintColor;
    /**
     * Shared sprite for partial-region draws in drawRegion; its texture, region, transform and
     * colour are reset on each use.
     */
    public static Sprite scratchSprite;
    /**
     * Numbers the debug labels in draw order; nothing here resets it.
     */
    public static int debugLabelCount;

    /**
     * Maps requested paths to the paths actually loaded; the empty dictionary from initStatic
     * means no remapping.
     */
    public static DictionaryKeyValue<String, String> locationRemap;

    public static DictionaryKeyValue<String, Texture> textureCache;
    /**
     * The last atlas loaded by loadTextureAtlas or loadPlainTextureAtlas; both set it to null
     * before loading, so it stays null when a preloaded asset cuts the load short.
     */
    public static TextureAtlas currentAtlas;
    /**
     * currentPacking is stamped on each new path bitmap; previousPacking keeps one earlier value
     * for restorePacking.
     */
    public static Packing currentPacking;
    public static Packing previousPacking;
    /**
     * Filled by packRuntimeImages; findAtlasRegion and isRegionPacked check it for null before
     * using it.
     */
    public static RuntimePacker runtimePacker;

    /**
     * Must run before any bitmap is built or drawn. The dictionaries, tintColor and NONE packing
     * are set up first because the pixel and protector bitmaps built next go through the path
     * constructor, which reads locationRemap, findAtlasRegion and currentPacking. If GameFont
     * throws IOException, the catch logs it and the assignments after it, including scratchSprite
     * and protectorBitmap, are skipped.
     */
    public static void initStatic() {
        threadDoneFlags = new DictionaryKeyValueConcurrent<>();
        atlasLookupTime = 0L;
        instanceCount = 0;

        tintColor = new Color(Color.WHITE);

        locationRemap = new DictionaryKeyValue<>();
        maxTextureSize = PlatformService.getMaxTextureSize();

        textureCache = new DictionaryKeyValue<>();

        // On the first call currentPacking is still null, so this sets NONE with previousPacking
        // null; a later call while NONE is current changes nothing.
        setPacking(Packing.NONE);

        pixmapAtlases = new DictionaryKeyValue<>();
        atlasPackages = new DictionaryKeyValue<>();

        try {
            // The path constructor keeps donotdelete/pixel.png as it is; the protector path loses
            // its leading slash to become donotdelete/protector.png.
            pixelBitmap = new Bitmap("donotdelete/pixel.png");
            gameFont = new GameFont("/donotdelete/font");
            gameGdx = GameGDX.instance;
            scratchSprite = new Sprite();
            drawDebugBounds = false;
            protectorBitmap = new Bitmap("/donotdelete/protector.png");
        } catch (IOException e) {
            Debug.logException("Bitmap->static initializer", e);
            PlatformService.logError("Bitmap->static initializer", e);
        }
    }

    public static void disposeAllPackages() {
        // The runtime packer is disposed but stays assigned; each package is then disposed and
        // removed, and the dictionary is dropped so that loadPackage creates a fresh one.
        if (runtimePacker != null) {
            runtimePacker.dispose();
        }
        if (atlasPackages == null) return;
        Object[] keys = atlasPackages.keys();
        for (int i = 0; i < keys.length; i++) {
            // Keys are stored already normalized, so disposePackage finds each one under the same
            // name.
            Bitmap.disposePackage((String) keys[i]);
            atlasPackages.remove((String) keys[i]);
        }
        atlasPackages = null;
    }

    public static void disposePackage(String package_path) {
        // Normalized the same way as in loadPackage: /ui/pack.png becomes ui/pack.atlas, and
        // ui/pack also becomes ui/pack.atlas.
        if (package_path.endsWith(".png"))
            package_path = package_path.replace(".png", "");
        if (!package_path.endsWith(".atlas"))
            package_path += ".atlas";
        if (package_path.startsWith("/")) {
            package_path = package_path.substring(1);
        }
        if (atlasPackages == null) return;
        if (atlasPackages.containsKey(package_path)) {
            try {
                // The entry is removed before dispose, so a failing dispose still leaves the
                // package out of the dictionary.
                TextureAtlas atlas = (TextureAtlas) atlasPackages.remove(package_path);
                atlas.dispose();
                Debug.logWarning("***Removed package");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Debug.logMessage("***Package not found: " + package_path, (short) 2);
        }
    }

    // create new atlases, previous if exists
    public static void recreateAtlas() {
        // Delegates to createDefaultAtlas; recreateAtlases posts this to the main thread when
        // called from elsewhere.
        createDefaultAtlas();
    }

    public static boolean isSaveAtlasEnabled() {
        return saveAtlasEnabled;
    }

    public static void clearPixmapAtlases() {
        // Drops the atlas references without disposing them; disposeDefaultAtlases has to come
        // first for the atlases to be disposed.
        pixmapAtlases.clear();
    }

    public static void createDefaultAtlas() {

        // Clearing only drops references; earlier atlases are disposed separately through
        // disposeAtlas. Size example: a maxTextureSize of 8192 or 4096 gives 4096 pages, while
        // 3000 or 2048 gives 2048.
        pixmapAtlases.clear();

        int size = maxTextureSize < 4096 ? 2048 : 4096;
        Debug.logWarning("Using Atlas Size Of : " + size);
        Debug.logWarning("Creating ATLAS: " + Packing.DEFAULT);
        PixmapAtlas defaultAtlas = new PixmapAtlas("DEFAULT", size, size, 12, true, true);

        pixmapAtlases.put(Packing.DEFAULT, defaultAtlas);

    }

    public static boolean isAtlasEmpty() {
        return pixmapAtlases.size() == 0;
    }

    public static int getFontLineHeight() {
        return gameFont.getLineHeight();
    }

    /**
     * Setting the current mode again returns early, so previousPacking is not overwritten: NONE,
     * then HUD, then HUD again leaves previousPacking at NONE.
     */
    public static void setPacking(Packing packing) {

        if (packing == currentPacking) return;

        previousPacking = currentPacking;
        currentPacking = packing;
    }

    public static void restorePacking() {
        // previousPacking is not updated, so a second restore has no further effect: from HUD with
        // previous NONE, restore gives NONE, and restoring again keeps NONE.
        if (previousPacking != null)
            currentPacking = previousPacking;
    }

    public static void packDefaultAtlases() {
        packAtlasNamed(pixmapAtlases.get(Packing.DEFAULT), "DEFAULT_ATLAS");
        packAtlasNamed(pixmapAtlases.get(Packing.HUD), "HUD_ATLAS");
    }

    public static void packDefaultAtlasNamed(String name) {
        // Example: the name Level1 exports as Level1 DEFAULT_ATLAS.
        packAtlasNamed(pixmapAtlases.get(Packing.DEFAULT), name + " " + "DEFAULT_ATLAS");
    }

    /**
     * A null atlas is skipped without error.
     */
    public static void packAtlasNamed(PixmapAtlas pixmapAtlas, String name) {
        if (pixmapAtlas == null) return;
        pixmapAtlas.exportPages(name);
    }

    public static void disposeDefaultAtlases() {
        disposeAtlas(pixmapAtlases.get(Packing.DEFAULT));
        disposeAtlas(pixmapAtlases.get(Packing.HUD));
    }

    /**
     * Does not remove the atlas from pixmapAtlases; clearPixmapAtlases does that, and
     * recreateAtlases reports an error while the map is not empty. Off the main thread, disposal
     * is posted and the caller polls disposeDone.
     */
    public static void disposeAtlas(final PixmapAtlas pixmapAtlas) {

        if (pixmapAtlas == null) return;

        if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
            disposeDone = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Debug.logWarning("Disposing Atlas: " + pixmapAtlas.getName());
                    pixmapAtlas.dispose();
                    setDisposeDone(true);
                }
            });
            while (!disposeDone) {
                PlatformService.sleepThread(1);
            }
        } else {
            Debug.logWarning("Disposing Atlas: " + pixmapAtlas.getName());
            pixmapAtlas.dispose();
        }
    }

    public static void recreateAtlases() {

        // The error is reported, but the method continues, clearing the map and building a fresh
        // default atlas.
        if (!isAtlasEmpty())
            GameError.showError("ATLAS INITIALZIED WITHOUT DEALLOCATING PREVIOUS");

        pixmapAtlases.clear();
        // Off the main thread the rebuild is posted and awaited through disposeDone, the same flag
        // disposeAtlas uses.
        if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
            disposeDone = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {

                    recreateAtlas();
                    setDisposeDone(true);
                }
            });
            while (!disposeDone) {
                PlatformService.sleepThread(5);
            }
        } else {
            createDefaultAtlas();
        }
    }

    public static void packAtlasArray(Array atlasArray) {
        // Requires a DEFAULT atlas in pixmapAtlases, from createDefaultAtlas or recreateAtlases.
        pixmapAtlases.get(Packing.DEFAULT).packAll(atlasArray);
    }

    public static void addDefaultPixmap(String targetName, Pixmap pixmap) {
        // Blocks until the main thread has added the pixmap, through addPixmapOnMainThread.
        addPixmap(pixmapAtlases.get(Packing.DEFAULT), targetName, pixmap);
    }

    public static void loadPackage(String package_path) {

        // The checks run in order: normalize the name, skip a package already loaded, stop on a
        // preloaded asset, stop with a log message when the file is missing. Only then is the
        // TextureAtlas built, on the main thread since it creates textures.
        if (atlasPackages == null) {

            atlasPackages = new DictionaryKeyValue<>();
        }
        if (package_path.endsWith(".png"))
            package_path = package_path.replace(".png", "");
        if (!package_path.endsWith(".atlas"))
            package_path += ".atlas";
        if (package_path.startsWith("/")) {
            package_path = package_path.substring(1);
        }
        if (atlasPackages.containsKey(package_path)) {
            Debug.logMessage("***Package already loaded " + package_path, (short) 2);
            return;
        }

        if (AssetsBundleManager.ensureAssetPreloaded(package_path)) {
            return;
        }

        else if (!LoadResources.fileExists(package_path)) {
            Debug.logMessage("***Package does not exist***" + package_path, (short) 2);
            return;
        }

        Debug.logMessage("***Loading Package..." + package_path, (short) 1);
        if (Thread.currentThread().getId() != GameGDX.mainThreadId)   //Not the main Thread
        {

            // Flags are keyed by this thread's id, so concurrent loadPackage or loadTextureAtlas
            // calls from different threads each wait on their own entry.
            final long threadId = Thread.currentThread().getId();
            threadDoneFlags.put(threadId, false);


            final String assetName = package_path;

            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        long var = System.currentTimeMillis();
                        FileHandle fl = AssetsBundleManager.resolveAssetHandle(assetName);
                        // The put happens on the main thread; the waiting thread reads
                        // atlasPackages only after its flag has been set.
                        atlasPackages.put(assetName, new TextureAtlas(fl));

                        long var1 = System.currentTimeMillis();
                        System.out.println("EndTime Package" + (var1 - var) + " Path = " + assetName);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set after the put, or after a failure, so the waiting thread can return; on
                    // success it finds the entry when it registers it for disposal below.
                    threadDoneFlags.put(threadId, true);

                }
            });

            // The entry was put as false before posting and is removed only after this loop, so
            // the lookup here always finds it.
            while (!threadDoneFlags.get(threadId)) {
                PlatformService.sleepThread(1);
            }

            // Removed so the map does not keep an entry for every thread that has loaded a
            // package.
            threadDoneFlags.remove(threadId);
        } else {

            // On the main thread the atlas is built directly, and an exception here reaches the
            // caller, unlike in the posted task.
            atlasPackages.put(package_path, new TextureAtlas(AssetsBundleManager.resolveAssetHandle(package_path)));
        }
        ListsToDisposeLists.addAtlasToDispose(atlasPackages.get(package_path));
    }

    /**
     * Adds the .png files in the folder (shipped or downloaded) to files, with recurse also those
     * of its subfolders.
     */
    public static void listImageFiles(String folder, ArrayList files, boolean recurse) {
        // Child paths are built by joining with /, and the extension test ignores case, so PNG
        // files are included too.
        FileHandle dir = AssetsBundleManager.resolveAssetHandle(folder);
        for (FileHandle f : dir.list()) {
            if (f.isDirectory()) {
                if (recurse) listImageFiles(folder + "/" + f.name(), files, true);
            } else if (f.extension().equalsIgnoreCase("png")) {
                files.add(f);
            }
        }
    }

    // Loads the listed image folders in parallel and packs them into the runtime packer
    public static void packRuntimeImages(String folder) {
        // Besides the given folder, the PowerUp and coinSprites folders are listed on every call
        // that gets past the preload check. Decoding runs on four loader threads and packing on
        // one thread, and this thread sleeps until all five finish, then posts updateAtlas to the
        // main thread and waits again.
        if (AssetsBundleManager.ensureAssetPreloaded(folder)) {
            return;
        }
        final long[] packTime = new long[1];
        final long[] pixmapTime = new long[1];
        long startTime = System.currentTimeMillis();
        final ArrayList files = new ArrayList<>();
        runtimePacker = new RuntimePacker();
        listImageFiles(folder, files, true);
        listImageFiles("Images/GameObjects/PowerUp", files, true);
        listImageFiles("Images/GameObjects/coinSprites", files, true);
        long pathsTime = System.currentTimeMillis();
        // Hand-off buffer. Loaders fill slots, and the packer consumes them in index order,
        // waiting while a slot is null and not marked failed, and nulling it after disposal.
        final Pixmap[] pixmaps = new Pixmap[files.size()];
        final boolean[] failed = new boolean[files.size()];
        // Example: 10 files give chunkSize 2, so workers 0 to 2 take indexes 0-1, 2-3 and 4-5 and
        // worker 3 takes 6-9; with fewer than 4 files chunkSize is 0 and worker 3 loads them all.
        final int chunkSize = files.size() / 4;
        // flags 0-3 are the loader threads, flag 4 is the packing thread
        final boolean[] done = {false, false, false, false, false};
        for (int t = 0; t < 4; t++) {
            final int worker = t;
            loaderPool.submit(new Runnable() {
                @Override
                public void run() {
                    int index = worker * chunkSize;
                    while (true) {
                        // the last loader also takes the remainder
                        int end;
                        if (worker + 1 >= 4) {
                            end = files.size();
                        } else {
                            end = worker * chunkSize + chunkSize;
                        }
                        if (index >= end) {
                            done[worker] = true;
                            return;
                        }
                        long start = System.currentTimeMillis();
                        try {
                            FileHandle handle = (FileHandle) files.get(index);
                            Pixmap pixmap = new Pixmap(handle);
                            // Excluded textures whose path lacks texture are redrawn into a new
                            // pixmap in formatFor's format, and the decoded one is disposed; all
                            // others are stored as decoded.
                            if (!handle.path().contains("texture") && Game.isTextureExcluded(handle.path())) {
                                Pixmap converted = new Pixmap(pixmap.getWidth(), pixmap.getHeight(), Bitmap.formatFor(handle.path()));
                                converted.drawPixmap(pixmap, 0, 0);
                                pixmap.dispose();
                                pixmaps[index] = converted;
                            } else {
                                pixmaps[index] = pixmap;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Marking the slot failed is what lets the packer move past it instead
                            // of waiting for a pixmap that is not coming.
                            failed[index] = true;
                        }
                        pixmapTime[0] += System.currentTimeMillis() - start;
                        index++;
                    }
                }
            });
        }
        packPool.submit(new Runnable() {
            @Override
            public void run() {
                // Packing consumes the slots strictly in index order, so one slow early file holds
                // up packing of later files that are already decoded.
                int index = 0;
                try {
                    for (; index < files.size(); index++) {
                        long start = System.currentTimeMillis();
                        // Polls every 2 ms until a loader fills the slot or marks it failed.
                        while (pixmaps[index] == null && !failed[index]) {
                            PlatformService.sleepThread(2);
                        }
                        if (failed[index]) {
                            continue;
                        }
                        String filePath = ((FileHandle) files.get(index)).path();
                        String[] parts = filePath.split("/");
                        // The name is the parent folder with _skeleton removed:
                        // Images/GameObjects/Hero_skeleton/idle.png gives Hero, and that name
                        // selects the scale.
                        String name = parts[parts.length - 2].replace("_skeleton", "");
                        float scale = LowEndDeviceConfigManager.getScaleForName(name);
                        // Coin sprites are packed at full size, whatever scale their name gives.
                        if (filePath.contains("coinSprites")) {
                            scale = 1.0F;
                        }
                        // Names on the allow list are not added to the packer, but their pixmaps
                        // are still disposed below.
                        if (!LowEndDeviceConfigManager.isInAllowList(name)) {
                            // Region keys are the file path with assets_bundles_extracted/
                            // removed; findAtlasRegion and isRegionPacked later query the packer
                            // with a normalized bitmap path, which must equal this key for a hit.
                            Bitmap.runtimePacker.addImage(((FileHandle) files.get(index)).path().replace("assets_bundles_extracted/", ""), pixmaps[index], scale);
                        }
                        // The pixmap is disposed once addImage returns, and the slot is nulled so
                        // the array holds no disposed pixmap.
                        pixmaps[index].dispose();
                        pixmaps[index] = null;
                        packTime[0] += System.currentTimeMillis() - start;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set after the catch, so an exception that ends the loop early still releases the
                // waiting thread.
                done[4] = true;
            }
        });
        // Waits for all four loaders and the packer; the packer finishes only after every slot has
        // been filled or marked failed.
        while (!done[0] || !done[1] || !done[2] || !done[3] || !done[4]) {
            PlatformService.sleepThread(5);
        }
        long updateStart = System.currentTimeMillis();
        // done[0] is reused as the completion flag for the main-thread atlas update.
        done[0] = false;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap.runtimePacker.updateAtlas();
                    // Packer pixmaps are kept only when atlas saving is enabled, which is also
                    // when exportRuntimePackerTextures runs afterwards.
                    if (!Bitmap.isSaveAtlasEnabled()) {
                        Bitmap.runtimePacker.disposePixmaps();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                done[0] = true;
            }
        });
        while (!done[0]) {
            PlatformService.sleepThread(5);
        }
        long updateEnd = System.currentTimeMillis();
        PrintStream out = System.out;
        // Timing output in milliseconds: the listing, the decode time summed across loaders, the
        // pack time and the main-thread update.
        out.println("EndTime Paths" + (pathsTime - startTime));
        out.println("EndTime Pixmap" + pixmapTime[0]);
        out.println("EndTime Pack" + packTime[0]);
        out.println("EndTime Update" + (updateEnd - updateStart));
        if (saveAtlasEnabled) {
            exportRuntimePackerTextures();
        }
    }

    // Writes every runtime packer page to a numbered png file
    public static void exportRuntimePackerTextures() {
        // Files are named 1.png, 2.png and so on in local storage, numbered in the set's iteration
        // order; texture data not yet prepared is prepared before its pixmap is consumed and
        // written.
        ObjectSet.ObjectSetIterator iterator = runtimePacker.getTextures().iterator();
        int index = 1;
        while (iterator.hasNext) {
            FileHandle handle = Gdx.files.local(index + ".png");
            index++;
            Texture pageTexture = (Texture) iterator.next();
            if (!pageTexture.getTextureData().isPrepared()) {
                pageTexture.getTextureData().prepare();
            }
            PixmapIO.writePNG(handle, pageTexture.getTextureData().consumePixmap());
        }
    }

    public static boolean isRegionPacked(String location) {
        // Runs the same two-stage search as findAtlasRegion, first the runtime packer with the
        // full path, then each package with .png and the package's directory removed, but only
        // answers yes or no and does no logging or tracking.
        String normalized = location.replace('\\', '/');
        if (!packerDisabled) {
            if (runtimePacker != null && runtimePacker.findRegion(normalized) != null) {
                return true;
            }
        }
        String name = normalized.replace(".png", "");
        if (atlasPackages == null) {
            return false;
        }
        Object[] keys = atlasPackages.keys();
        for (int i = 0; i < keys.length; i++) {
            TextureAtlas atlas = (TextureAtlas) atlasPackages.get((String) keys[i]);
            String key = (String) keys[i];
            // Example: Images/ui/icon.png with key Images/ui/pack.atlas is looked up as icon.
            if (atlas.findRegion(name.replace(key.substring(0, key.lastIndexOf("/") + 1), "")) != null) {
                return true;
            }
        }
        return false;
    }

    // Loads an atlas whose image is already packed and remaps its regions onto the packed region
    public static TextureAtlas loadScaledTextureAtlas(String atlasPath) {
        // Collapses doubled slashes one pair at a time: a//b becomes a/b, while a///b becomes
        // a//b.
        String normalized = atlasPath.replace('\\', '/');
        String cleanPath;
        if (normalized.contains("//")) {
            cleanPath = normalized.replace("//", "/");
        } else {
            cleanPath = normalized;
        }
        Debug.logWarning("loadTextuerAtlas: " + normalized);
        // The atlas regions are remapped onto the packed image only when the matching png is
        // packed; otherwise the atlas loads with its own page images through loadTextureAtlas.
        if (isRegionPacked(cleanPath.replace(".atlas", ".png"))) {
            // Page images resolve from donotdelete here; each region's texture is replaced below,
            // so only the regions' coordinates are carried over.
            TextureAtlas atlas = loadPlainTextureAtlas(cleanPath);
            TextureRegion packedRegion = findAtlasRegion(cleanPath.replace(".atlas", ".png"));
            Array regions = atlas.getRegions();
            String[] parts = cleanPath.split("/");
            parts[parts.length - 2].replace("_skeleton", "");
            for (int i = 0; i < regions.size; i++) {
                TextureRegion region = (TextureAtlas.AtlasRegion) regions.get(i);
                float scale;
                // The low-end scale applies only when the runtime packer holds the png and the
                // packer is enabled; a png found in an atlas package keeps scale 1.
                if (runtimePacker != null && runtimePacker.findRegion(normalized.replace(".atlas", ".png")) != null && !packerDisabled) {
                    scale = LowEndDeviceConfigManager.getScaleForName(cleanPath);
                } else {
                    scale = 1.0F;
                }
                // Each region's x and y go through Utility.transformPointX and transformPointY
                // with the scale, are added to the packed region's origin and are rounded up.
                float offsetX = Utility.transformPointX(0.0F, 0.0F, region.getRegionX(), region.getRegionY(), 0.0F, scale, scale);
                float offsetY = Utility.transformPointY(0.0F, 0.0F, region.getRegionX(), region.getRegionY(), 0.0F, scale, scale);
                int x = (int) Math.ceil(packedRegion.getRegionX() + offsetX);
                int y = (int) Math.ceil(packedRegion.getRegionY() + offsetY);
                float width = region.getRegionWidth();
                float height = region.getRegionHeight();
                double scaledWidth = region.getRegionWidth() * scale;
                double widthFactor;
                // Regions 50 px or less on an axis use the factor min(1, scale * 0.96 / 0.5)
                // there; larger ones keep 1. Example at scale 0.5: a 40 px width becomes ceil(40 *
                // 0.5 * 0.96) = 20, and a 60 px width ceil(30) = 30; from a scale of about 0.521
                // up the factor caps at 1.
                if (width > 50.0F) {
                    widthFactor = 1.0;
                } else {
                    widthFactor = Math.min(1.0, scale * 0.96 / 0.5);
                }
                int newWidth = (int) Math.ceil(scaledWidth * widthFactor);
                int newHeight = (int) Math.ceil(region.getRegionHeight() * scale * (height > 50.0F ? 1.0 : Math.min(1.0, scale * 0.96 / 0.5)));
                // Each region now points into the packed page at the computed rectangle.
                region.setTexture(packedRegion.getTexture());
                region.setRegion(x, y, newWidth, newHeight);
            }
            return atlas;
        }
        return loadTextureAtlas(cleanPath);
    }

    /**
     * currentAtlas is cleared first, so after a preloaded-asset return it is null. Off the main
     * thread the atlas is built in a posted task, tracked by a per-thread threadDoneFlags entry,
     * and the result comes back through the one-element array.
     */
    public static TextureAtlas loadTextureAtlas(final String pack) {
        currentAtlas = null;
        final TextureAtlas[] result = new TextureAtlas[1];

        if (AssetsBundleManager.ensureAssetPreloaded(pack))
            return null;

        if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
            final long threadId = Thread.currentThread().getId();
            threadDoneFlags.put(threadId, false);

            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    result[0] = new TextureAtlas(AssetsBundleManager.resolveAssetHandle(pack));
                    // currentAtlas is set on the main thread before the flag, so the waiting
                    // caller sees it once released.
                    currentAtlas = result[0];
                    threadDoneFlags.put(threadId, true);
                }
            });
            while (!threadDoneFlags.get(threadId)) {
                PlatformService.sleepThread(1);
            }

            threadDoneFlags.remove(threadId);
        } else {
            result[0] = new TextureAtlas(AssetsBundleManager.resolveAssetHandle(pack));
            currentAtlas = result[0];
        }
        // Every atlas this returns is registered for disposal; a preloaded return gives null and
        // registers nothing.
        ListsToDisposeLists.addAtlasToDispose(result[0]);
        return result[0];
    }

    /**
     * Uses the TextureAtlas constructor that takes a separate images directory, so page images
     * resolve from donotdelete instead of beside the .atlas file, and regions are not flipped.
     */
    public static TextureAtlas loadPlainTextureAtlas(final String pack) {
        currentAtlas = null;
        final TextureAtlas[] result = new TextureAtlas[1];
        if (AssetsBundleManager.ensureAssetPreloaded(pack))
            return null;

        if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
            final long threadId = Thread.currentThread().getId();
            threadDoneFlags.put(threadId, false);

            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    result[0] = new TextureAtlas(AssetsBundleManager.resolveAssetHandle(pack), AssetsBundleManager.resolveAssetHandle("donotdelete"), false);
                    currentAtlas = result[0];
                    threadDoneFlags.put(threadId, true);
                }
            });

            while (!threadDoneFlags.get(threadId)) {
                PlatformService.sleepThread(1);
            }
            threadDoneFlags.remove(threadId);
        } else {
            result[0] = new TextureAtlas(AssetsBundleManager.resolveAssetHandle(pack), AssetsBundleManager.resolveAssetHandle("donotdelete"), false);
            currentAtlas = result[0];
        }
        ListsToDisposeLists.addAtlasToDispose(result[0]);
        return result[0];
    }

    public static void addPixmap(PixmapAtlas pixmapAtlas, String location, Pixmap pixmap) {
        addPixmapOnMainThread(pixmapAtlas, location, pixmap);
    }

    /**
     * Packing mode stamped on each path bitmap; pixmapAtlases is keyed by it.
     */
    public enum Packing {
        NONE,
        HUD,
        DEFAULT;


        /**
         * Returns a new array on each call, so callers may modify it.
         */
        public static Packing[] allValues() {
            return new Packing[]{NONE, HUD, DEFAULT};
        }
    }

    public static void drawTextRaw(PolygonSpriteBatch sb, String text, int x, int y, int r, int g, int b, int a) {
        // Draws at integer coordinates, with 0-255 colour components passed straight to the font.
        gameFont.drawColoredInt(text, sb, x, y, r, g, b, a);
    }

    public static int getTextWidth(String text) {
        // Width in the font's units, unscaled; drawTextCenteredScaled multiplies it by the scale.
        return gameFont.getTextWidth(text);
    }

    public static void drawTextOffset(PolygonSpriteBatch sb, String text, float x, float y, Point p) {
        // p is subtracted from the position, as in the other helpers that take a Point.
        gameFont.drawText(text, sb, x - p.posX, y - p.posY);
    }

    public static void drawTextCentered(PolygonSpriteBatch sb, String text, float x, float y, Point p) {
        drawTextCenteredScaled(sb, text, x, y, p, 1.0f);
    }

    /**
     * Text is centred by subtracting half the scaled, truncated width and line height, and is
     * drawn in opaque red. Example: width 100, line height 20 and scale 0.5 at (200, 100) with p
     * at (0, 0) draw from (175, 95).
     */
    public static void drawTextCenteredScaled(PolygonSpriteBatch sb, String text, float x, float y, Point p, float scale) {
        int width = (int) (gameFont.getTextWidth(text) * scale);
        int height = (int) (gameFont.getLineHeight() * scale);

        drawTextColorScaled(sb, text, (int) x - p.posX - width / 2, (int) y - p.posY - height / 2, 255, 0, 0, 255, scale);
    }

    public static void drawText(PolygonSpriteBatch sb, String text, float x, float y) {
        // Drawn in opaque white; drawTextScaled below draws in opaque red instead.
        drawTextRaw(sb, text, (int) x, (int) y, 255, 255, 255, 255);
    }

    public static void drawTextScaled(PolygonSpriteBatch sb, String text, float x, float y, float scale) {
        gameFont.drawColoredScaled(text, sb, x, y, 255, 0, 0, 255, scale);

    }

    public static void drawTextColor(PolygonSpriteBatch sb, String text, float x, float y, int r, int g, int b, int a) {
        gameFont.drawColoredInt(text, sb, (int) x, (int) y, r, g, b, a);
    }

    public static void drawTextColorScaled(PolygonSpriteBatch sb, String text, float x, float y, int r, int g, int b, int a, float scale) {
        gameFont.drawColoredScaled(text, sb, x, y, r, g, b, a, scale);
    }

    public static void drawTextBounded(PolygonSpriteBatch sb, String text, float x, float y, int r, int g, int b, int a, float boxWidth, float rotation, float scaleX, float scaleY) {
        // Box width, rotation and separate x and y scales go to the font's rotated draw.
        gameFont.drawColoredRotated(text, sb, x, y, r, g, b, a, boxWidth, rotation, scaleX, scaleY);
    }

    public static void drawTextAt(PolygonSpriteBatch sb, String text, float x, float y, Point p) {
        drawTextColor(sb, text, (int) x - p.posX, (int) y - p.posY, 255, 255, 255, 255);
    }

    public static void drawTextBetween(PolygonSpriteBatch sb, String text, Point p1, Point p2) {
        // Draws at p1 minus p2, in opaque white.
        drawText(sb, text, p1.posX - p2.posX, p1.posY - p2.posY);
    }

    public static void drawTextRgbaScaled(PolygonSpriteBatch sb, String text, float x, float y, ColorRGBA c, float scale) {
        // ColorRGBA components are passed as 0-255 ints, and the position is truncated to int.
        drawTextColorScaled(sb, text, (int) x, (int) y, c.red, c.green, c.blue, c.alpha, scale);
    }

    public static void drawTextRgba(PolygonSpriteBatch sb, String text, float x, float y, ColorRGBA c) {
        drawTextRaw(sb, text, (int) x, (int) y, c.red, c.green, c.blue, c.alpha);
    }

    public static void drawRectFloat(PolygonSpriteBatch sb, float x, float y, float width, float height, int r, int g, int b, int a, int strokeSize) {
        // Position and size are truncated to int before the outline is drawn.
        drawRectInts(sb, (int) x, (int) y, (int) width, (int) height, r, g, b, a, strokeSize);
    }

    public static void drawRectInts(PolygonSpriteBatch sb, int x, int y, int width, int height, int r, int g, int b, int a, int strokeSize) {

        float xf1 = x;
        float yf1 = y;
        float xf2 = x + width;
        float yf2 = y;
        float xf3 = x + width;
        float yf3 = y + height;
        float xf4 = x;
        float yf4 = y + height;

        // Corners in order are (x, y), (x + width, y), (x + width, y + height) and (x, y +
        // height); drawPolyline closes the last edge back to the first.
        float[] ptsf = {xf1, yf1, xf2, yf2, xf3, yf3, xf4, yf4};

        drawPolyline(sb, ptsf, strokeSize, 4, r, g, b, a, 0.0f, 0.0f);

    }

    /**
     * Draws pixelBitmap anchored at the start point with scale (length, strokeSize), rotated so it
     * runs to the end point. Example: (0, 0) to (3, 4) gives length 5 and angle -53.13; drawRegion
     * negates it again, so the sprite's rotation is 53.13. The start is truncated to int; the end
     * point enters only through the angle and length.
     */
    public static void drawLine(PolygonSpriteBatch sb, float x1, float y1, float x2, float y2, int strokeSize, int R, int G, int B, int A) {
        float distY = y2 - y1;
        float distX = x2 - x1;
        float angle = (float) -(Math.atan2((double) distY, (double) distX) * 180.0 / Math.PI);
        float length = (float) Math.sqrt(Math.pow((double) distX, 2.0) + Math.pow((double) distY, 2.0));
        drawRegion(sb, pixelBitmap, (int) x1, (int) y1, -1, -1, -1, -1, R, G, B, A, 0, 0, angle, length, strokeSize);
    }

    public static void drawLineAt(PolygonSpriteBatch sb, float x1, float y1, float x2, float y2, int strokeSize, int R, int G, int B, int A, Point p) {
        // Gives the same line as drawLineOffset: p cancels out of the length and angle and only
        // shifts the start.
        float startX = x1 - p.posX;
        float startY = y1 - p.posY;
        double distY = y2 - p.posY - startY;
        double distX = x2 - p.posX - startX;
        float angle = (float) -(Math.atan2(distY, distX) * 180.0 / Math.PI);
        float length = (float) Math.sqrt(Math.pow(distX, 2.0) + Math.pow(distY, 2.0));
        drawRegion(sb, pixelBitmap, (int) startX, (int) startY, -1, -1, -1, -1, R, G, B, A, 0, 0, angle, length, strokeSize);
    }

    public static void drawLineOffset(PolygonSpriteBatch sb, float x1, float y1, float x2, float y2, Point p, int strokeSize, int r, int g, int b, int a) {
        // Subtracts p from both ends, then draws as drawLine.
        drawLine(sb, x1 - p.posX, y1 - p.posY, x2 - p.posX, y2 - p.posY, strokeSize, r, g, b, a);
    }

    public static void drawLineDefault(PolygonSpriteBatch sb, float x, float y, float angle, float length, Point p) {
        // Default style: opaque yellow, with stroke 4 from drawRotatedLine.
        drawRotatedLine(sb, x, y, angle, length, p, 255, 255, 0);
    }

    public static void drawRotatedLine(PolygonSpriteBatch sb, float x1, float y1, float angle, float length, Point p, int r, int g, int b) {
        // The end point is (x1 + length, y1) turned by angle around the start through
        // Utility.rotateX and rotateY.
        float x2 = x1 + length;
        float xf2 = Utility.rotateX(x1, y1, x2, y1, angle);
        float yf2 = Utility.rotateY(x1, y1, x2, y1, angle);

        drawLine(sb, x1 - p.posX, y1 - p.posY, xf2 - p.posX, yf2 - p.posY, 4, r, g, b, 255);
    }

    public static void drawDot(PolygonSpriteBatch sb, float x, float y) {
        // A 5x5 opaque red square placed at x, y like any other bitmap draw, not centred on the
        // point.
        drawPixelRectColor(sb, (int) x, (int) y, 5, 5, 255, 0, 0, 255);
    }

    public static void drawColoredDot(PolygonSpriteBatch sb, float x, float y, ColorRGBA c) {
        // The same 5x5 square, in the given colour.
        drawPixelRectColor(sb, (int) x, (int) y, 5, 5, c.red, c.green, c.blue, c.alpha);
    }

    public static void drawDotAtPoint(PolygonSpriteBatch sb, Point p) {
        drawDot(sb, p.posX, p.posY);
    }

    public static void drawDotAt(PolygonSpriteBatch sb, float x, float y, Point p) {
        drawDot(sb, x - p.posX, y - p.posY);
    }

    public static void drawDotBetween(PolygonSpriteBatch sb, Point p1, Point p2) {
        drawDot(sb, p1.posX - p2.posX, p1.posY - p2.posY);
    }

    public static void drawColoredDotAt(PolygonSpriteBatch sb, float x, float y, Point p, ColorRGBA c) {
        // The same 5x5 square as drawColoredDot, with p subtracted after x and y are truncated.
        drawPixelRect(sb, (int) x - p.posX, (int) y - p.posY, 5.0f, 5.0f, c.red, c.green, c.blue, c.alpha);
    }

    public static void drawColoredDotBetween(PolygonSpriteBatch sb, Point p1, Point p2, ColorRGBA c) {
        drawColoredDot(sb, p1.posX - p2.posX, p1.posY - p2.posY, c);
    }

    public static void drawPixelRect(PolygonSpriteBatch sb, float x, float y, float width, float height, int r, int g, int b, int a) {
        // Width and height become drawRegion's scale on pixelBitmap.
        drawRegion(sb, pixelBitmap, (int) x, (int) y, -1, -1, -1, -1, r, g, b, a, 0, 0, 0.0f, width, height);
    }

    public static void drawPixelRectColor(PolygonSpriteBatch sb, int x, int y, int width, int height, int r, int g, int b, int a) {
        drawRegion(sb, pixelBitmap, x, y, -1, -1, -1, -1, r, g, b, a, 0, 0, 0.0f, width, height);
    }

    // Line Accessors
    public static void drawCircle(PolygonSpriteBatch sb, Vector2 position, float radius, int strokeSize, int sliceCount, int r, int g, int b, int a) {

        // Vertices are evenly spaced, starting at angle 0 on the positive x side. Example:
        // sliceCount 4 and radius 10 at (0, 0) give points near (10, 0), (0, 10), (-10, 0) and (0,
        // -10). A sliceCount of 0 makes an empty array, and drawPolygon draws nothing.
        Vector2[] points = new Vector2[sliceCount];

        int i = 0;
        double increment = 2 * Math.PI / sliceCount;
        double theta = 0.0;

        while (i < sliceCount) {
            // calculate the vertex position
            points[i] = new Vector2((float) Math.cos(theta) * radius + position.x, (float) Math.sin(theta) * radius + position.y);
            i = (i + 1);
            theta += increment;
        }

        drawPolygon(sb, points, strokeSize, sliceCount, r, g, b, a);


    }

    public static void drawCircleAt(PolygonSpriteBatch sb, Point position, float radius, int strokeSize, int sliceCount, int r, int g, int b, int a, Point p) {

        // Same as drawCircle, with the centre taken from a Point and p subtracted from every
        // vertex.
        Vector2[] points = new Vector2[sliceCount];

        int i = 0;
        double increment = 2 * Math.PI / sliceCount;
        double theta = 0.0;

        while (i < sliceCount) {
            // calculate the vertex position
            points[i] = new Vector2((float) Math.cos(theta) * radius + position.posX - p.posX, (float) Math.sin(theta) * radius + position.posY - p.posY);
            i = (i + 1);
            theta += increment;
        }

        drawPolygon(sb, points, strokeSize, sliceCount, r, g, b, a);


    }

    public static void drawPolygon(PolygonSpriteBatch sb, Vector2[] points, int strokeSize, int count, int r, int g, int b, int a) {
        // Draws count edges, the last one closing back to points[0]; count 1 draws a zero-length
        // line, and a count of 0 or less draws nothing. points must hold at least count entries.
        if (count > 0) {
            int i = 0;
            while (i < (count - 1)) {
                drawLine(sb, points[i].x, points[i].y, points[(i + 1)].x, points[(i + 1)].y, strokeSize, r, g, b, a);
                i = (i + 1);
            }
            drawLine(sb, points[(count - 1)].x, points[(count - 1)].y, points[0].x, points[0].y, strokeSize, r, g, b, a);
        }
    }


    public static void drawClosedPolygon(PolygonSpriteBatch sb, Point[] points, int strokeSize, int count, int r, int g, int b, int a, float anchorX, float anchorY, boolean closed) {
        if (count > 0) {
            int i = 0;
            while (i < (count - 1)) {
                drawLine(sb, points[i].posX + anchorX, points[i].posY + anchorY, points[(i + 1)].posX + anchorX, points[(i + 1)].posY + anchorY, strokeSize, r, g, b, a);
                i = (i + 1);
            }
            // Unlike drawPolygon, the closing edge is optional, and anchorX, anchorY are added to
            // every point.
            if (closed) {
                drawLine(sb, points[(count - 1)].posX + anchorX, points[(count - 1)].posY + anchorY, points[0].posX + anchorX, points[0].posY + anchorY, strokeSize, r, g, b, a);
            }
        }
    }

    public static void drawPointPolygon(PolygonSpriteBatch sb, Point[] points, int strokeSize, int count, int r, int g, int b, int a) {
        // Same as drawPolygon for Point arrays, using posX and posY as the coordinates.
        if (count > 0) {
            int i = 0;
            while (i < (count - 1)) {
                drawLine(sb, points[i].posX, points[i].posY, points[(i + 1)].posX, points[(i + 1)].posY, strokeSize, r, g, b, a);
                i = (i + 1);
            }
            drawLine(sb, points[(count - 1)].posX, points[(count - 1)].posY, points[0].posX, points[0].posY, strokeSize, r, g, b, a);
        }
    }

    public static void drawPolyline(PolygonSpriteBatch sb, float[] points, int strokeSize, int count, int r, int g, int b, int a, float anchorX, float anchorY) {
        // points holds flat x, y pairs and count is the number of pairs; the shape is closed
        // whenever count is positive. Example: count 4 draws edges 0-1, 1-2 and 2-3 from i = 0, 2,
        // 4, then endIndex 6 closes 3-0.
        if (count > 0) {
            int i = 0;
            while (i < ((count * 2) - 2)) {
                drawLine(sb, points[i] + anchorX, points[(i + 1)] + anchorY, points[(i + 2)] + anchorX, points[(i + 3)] + anchorY, strokeSize, r, g, b, a);
                i = (i + 2);
            }

            int endIndex = (count * 2) - 2;

            drawLine(sb, points[endIndex] + anchorX, points[(endIndex + 1)] + anchorY, points[0] + anchorX, points[1] + anchorY, strokeSize, r, g, b, a);
        }
    }

    public static void drawBitmap(PolygonSpriteBatch sb, Bitmap bitmap, float x, float y) {
        // Draws the whole sprite with an opaque white tint, origin 0, no rotation and scale 1.
        drawRegion(sb, bitmap, x, y, -1, -1, -1, -1, 255, 255, 255, 255, 0, 0, 0.0f, 1, 1);
    }

    public static void drawBitmapAtOffset(PolygonSpriteBatch sb, Bitmap bitmap, float x, float y, int sx, int sy, int swidth, int sheight, float anchX, float anchY, float rotation, float scaleX, float scaleY, Point p) {
        // The position is shifted by p and truncated to int before drawRegion.
        drawRegion(sb, bitmap, (int) (x - p.posX), (int) (y - p.posY), sx, sy, swidth, sheight, 255, 255, 255, 255, anchX, anchY, rotation, scaleX, scaleY);
    }

    public static void drawBitmapCenteredAt(PolygonSpriteBatch sb, float x, float y, Bitmap bitmap) {
        // Half sizes use int division: a 101 px wide bitmap is shifted by 50.
        drawBitmapTinted(sb, bitmap, (x - bitmap.getWidth() / 2), (y - bitmap.getHeight() / 2), 255);
    }

    public static void drawBitmapCentered(PolygonSpriteBatch sb, float x, float y, float scaleX, float scaleY, Bitmap bitmap) {
        // The anchor sits at the bitmap's centre, so the scale is applied around it.
        drawBitmapScaled(sb, bitmap, (x - bitmap.getWidth() / 2), (y - bitmap.getHeight() / 2), bitmap.getWidth() / 2, bitmap.getHeight() / 2, 0.0f, scaleX, scaleY);
    }

    public static void drawFrame(PolygonSpriteBatch sb, SpriteFrame frame, float x, float y) {
        // Frame offsets are added before truncation to int; the variants below also scale them by
        // scaleX and scaleY.
        drawRegion(sb, frame.bitmap, (int) (x + frame.offsetX), (int) (y + frame.offsetY), -1, -1, -1, -1, 255, 255, 255, 255, 0, 0, 0.0f, 1, 1);
    }

    public static void drawFrameTinted(PolygonSpriteBatch sb, SpriteFrame frame, float x, float y, int sx, int sy, int swidth, int sheight, float anchX, float anchY, float rotation, float scaleX, float scaleY, Point p) {
        // Frame offsets are scaled with the draw before p is subtracted; the source rectangle is
        // passed through.
        drawRegion(sb, frame.bitmap, (int) (x + frame.offsetX * scaleX - p.posX), (int) (y + frame.offsetY * scaleY - p.posY), sx, sy, swidth, sheight, 255, 255, 255, 255, anchX, anchY, rotation, scaleX, scaleY);
    }

    public static void drawFrameScaled(PolygonSpriteBatch sb, SpriteFrame frame, float x, float y, float anchx, float anchy, float rotation, float scaleX, float scaleY, Point p) {
        drawRegion(sb, frame.bitmap, (int) (x + frame.offsetX * scaleX - p.posX), (int) (y + frame.offsetY * scaleY - p.posY), -1, -1, -1, -1, 255, 255, 255, 255, anchx, anchy, rotation, scaleX, scaleY);
    }

    public static void drawFrameRotated(PolygonSpriteBatch sb, SpriteFrame frame, float x, float y, float anchx, float anchy, float scaleX, float scaleY, float rotation) {
        // The frame offset turns with the draw: x gains offsetX * scaleX * cosDeg + offsetY *
        // scaleY * sinDeg, and y gains offsetY * scaleY * cosDeg - offsetX * scaleX * sinDeg.
        drawRegion(sb, frame.bitmap, (int) (x + frame.offsetX * scaleX * Utility.cosDeg(rotation) + frame.offsetY * scaleY * Utility.sinDeg(rotation)), (int) (y - frame.offsetX * scaleX * Utility.sinDeg(rotation) + frame.offsetY * scaleY * Utility.cosDeg(rotation)), -1, -1, -1, -1, 255, 255, 255, 255, anchx, anchy, rotation, scaleX, scaleY);
    }

    public static void drawFrameAlpha(PolygonSpriteBatch sb, SpriteFrame frame, float x, float y, float anchx, float anchy, float scaleX, float scaleY, float rotation, int alpha) {
        // Same placement as drawFrameRotated, with the given alpha and a white tint.
        drawRegion(sb, frame.bitmap, (int) (x + frame.offsetX * scaleX * Utility.cosDeg(rotation) + frame.offsetY * scaleY * Utility.sinDeg(rotation)), (int) (y - frame.offsetX * scaleX * Utility.sinDeg(rotation) + frame.offsetY * scaleY * Utility.cosDeg(rotation)), -1, -1, -1, -1, 255, 255, 255, alpha, anchx, anchy, rotation, scaleX, scaleY);
    }

    public static void drawBitmapSimple(PolygonSpriteBatch sb, Bitmap resource, int x, int y, int r, int g, int b, int a) {
        drawRegion(sb, resource, (x), (y), -1, -1, -1, -1, r, g, b, a, 0, 0, 0.0f, 1, 1);
    }

    public static Bitmap createSubBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        // The sub-bitmap shares the parent's texture. Its region y is recovered from the flipped
        // parent: flipping swaps v and v2, so getRegionY returns the bottom edge. Example: a
        // parent region with top 64 and height 64 reports 128, and y = 16 gives 128 - 64 + 16 =
        // 80, which is top + 16.
        Bitmap v2 = new Bitmap();
        v2.path = bitmap.path;
        v2.texture = bitmap.texture;
        v2.sprite = new Sprite(v2.texture, bitmap.sprite.getRegionX() + x, bitmap.sprite.getRegionY() - bitmap.getHeight() + y, width, height);
        v2.sprite.flip(false, true);
        v2.packing = bitmap.packing;
        // Registered for disposal like any path bitmap, although its texture also belongs to the
        // parent.
        ListsToDisposeLists.addBitmapToDispose(v2);
        return v2;
    }

    public static Bitmap[] splitBitmap(Bitmap bitmap, int offsetX, int offsetY, int columnCount, int rowCount) {

        // Cells are laid out row by row, left to right, with sizes from int division: 100 px split
        // into 3 columns gives 33 px cells and leaves the last pixel column out; offsetX and
        // offsetY shift the whole grid.
        Bitmap[] splitedBitmaps = new Bitmap[columnCount * rowCount];

        int colSize = (bitmap.getWidth() / columnCount);
        int rowSize = (bitmap.getHeight() / rowCount);

        int index = 0;
        for (int j = 0; j < rowCount; j++) {
            for (int i = 0; i < columnCount; i++) {
                splitedBitmaps[index] = createSubBitmap(bitmap, i * colSize + offsetX, j * rowSize + offsetY, colSize, rowSize);
                index++;
            }
        }
        return splitedBitmaps;
    }

    /**
     * When activeShader is set and valid, drawing is delegated to it and sx, sy, swidth,
     * sheight and the anchors are not passed on. All four source values at -1 mean the whole
     * sprite; any other values draw that part through scratchSprite. A null sb queues the sprite
     * for DebugScreenDisplay instead of drawing it.
     */
    /**
     * A custom shader that draws bitmaps instead of the batch while it is set and valid.
     */
    public static RIShader activeShader;

    /**
     * The whole-sprite path changes the bitmap's own sprite, so colour, position, origin, rotation
     * and scale persist on it after the call; origin, rotation and scale are set only when they
     * differ from the current values.
     */
    public static void drawRegion(PolygonSpriteBatch sb, Bitmap resource, float x, float y, int sx, int sy, int swidth, int sheight, int r, int g, int b, int a, float anchx, float anchy, float rotation, float scalex, float scaley) {
        if (activeShader != null && activeShader.isValid()) {
            activeShader.renderBitmap(sb, resource, x, y, rotation, scalex, scaley, r, g, b, a);
        } else {
            // sprites rotate in the opposite direction
            rotation = -rotation;
            // Colour ints 0-255 become 0-1 components; 128, for example, becomes about 0.502.
            tintColor.r = (((float) r) / 255.0f);
            tintColor.g = (((float) g) / 255.0f);
            tintColor.b = (((float) b) / 255.0f);
            tintColor.a = (((float) a) / 255.0f);

            if (sx == -1 && sy == -1 && swidth == -1 && sheight == -1) {
                resource.sprite.setColor(tintColor);

                resource.sprite.setPosition(x, y);
                if (!(resource.sprite.getOriginX() == anchx && resource.sprite.getOriginY() == anchy)) {
                    resource.sprite.setOrigin(anchx, anchy);
                }

                if (resource.sprite.getRotation() != rotation) {
                    resource.sprite.setRotation(rotation);
                }
                if (!(resource.sprite.getScaleX() == scalex && resource.sprite.getScaleY() == scaley)) {
                    resource.sprite.setScale(scalex, scaley);
                }

                if (sb == null) {
                    DebugScreenDisplay.debugDrawables.add(new DebugDrawable(resource.sprite.getTexture(), resource.sprite.getVertices()));
                } else {
                    resource.sprite.draw(sb);
                }

                if (drawDebugBounds && sb != null && !resource.path.contains("pixel.png") && !resource.path.contains("font")) {
                    // Debug drawing is switched off while the outline and label are drawn, since
                    // they go through drawRegion again and would otherwise outline their own
                    // pieces; the pixel.png and font checks above skip those draws too.
                    drawDebugBounds = false;
                    float[] points = resource.sprite.getVertices();
                    if (sx != -1 || sy != -1 || swidth != -1 || sheight != -1) {
                        points = scratchSprite.getVertices();
                    }
                    // The stroke keeps to about one screen pixel: zoom 0.5 gives 2, and zoom 1
                    // gives 1.
                    int thickness = Math.round(1f / GameManager.camera.getZoom());
                    // Sprite vertices hold 5 floats per corner (x, y, colour, u, v), so indexes
                    // 0/1, 5/6, 10/11 and 15/16 are the four corner positions.
                    drawPolyline(sb, new float[]{points[0], points[1], points[5], points[6], points[10], points[11], points[15], points[16]}, thickness, 4, 0xE2, 0x46, 0xE2, 0xFF, 0f, 0f);
                    if (resource.path != null) {
                        drawTextColorScaled(sb, "" + (debugLabelCount++) + ": " + resource.path, x, y, 0, 0, 255, 255, 0.5f);
                    }
                    drawDebugBounds = true;
                }

                // For Debug Mode Only
                if (DebugScreenDisplay.trackFillRate && sb != null) {

                    if (sx == -1 && sy == -1 && swidth == -1 && sheight == -1) {
                        // pixelFill adds the drawn area including scale, textureFill the bitmap's
                        // unscaled area.
                        GameGDX.pixelFill += (double) (resource.getWidth() * scalex * resource.getHeight() * scaley);
                    } else {
                        GameGDX.pixelFill += (double) (swidth * sheight);
                    }

                    GameGDX.textureFill += (double) (resource.getWidth() * resource.getHeight());
                }
            } else {

                // The flips are cleared while the region is read, so getRegionX and getRegionY
                // give the unflipped origin, then restored; sx and sy are offsets from that
                // origin, and Math.abs keeps the drawn size positive for a negative swidth or
                // sheight.
                boolean flipx = resource.sprite.isFlipX();
                boolean flipy = resource.sprite.isFlipY();
                resource.sprite.setFlip(false, false);
                scratchSprite.setTexture(resource.texture);
                scratchSprite.setRegion(resource.sprite.getRegionX() + sx, resource.sprite.getRegionY() + sy, swidth, sheight);
                scratchSprite.setSize(Math.abs(swidth), Math.abs(sheight));
                scratchSprite.flip(false, true);
                resource.sprite.setFlip(flipx, flipy);

                scratchSprite.setColor(tintColor);

                scratchSprite.setPosition(x, y);
                if (!(scratchSprite.getOriginX() == anchx && scratchSprite.getOriginY() == anchy)) {
                    scratchSprite.setOrigin(anchx, anchy);
                }

                if (scratchSprite.getRotation() != rotation) {
                    scratchSprite.setRotation(rotation);
                }
                if (!(scratchSprite.getScaleX() == scalex && scratchSprite.getScaleY() == scaley)) {
                    scratchSprite.setScale(scalex, scaley);
                }

                if (sb == null) {
                    DebugScreenDisplay.debugDrawables.add(new DebugDrawable(scratchSprite.getTexture(), scratchSprite.getVertices()));
                } else {
                    scratchSprite.draw(sb);
                }
            }
        }
    }

    public static void drawBitmapTinted(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, int alpha) {
        // Draws at x, y with the anchor at the centre, a white tint and the given alpha.
        drawBitmapRotated(batch, bitmap, (x), (y), bitmap.getWidth() / 2, bitmap.getHeight() / 2, 0, 1, 1, alpha);
    }

    public static void drawBitmapScaled(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float anchorX, float anchorY, float rotation, float scaleX, float scaleY) {
        // Identical to drawBitmapTransformed; both draw the whole sprite in opaque white.
        drawRegion(batch, bitmap, (x), (y), -1, -1, -1, -1, 255, 255, 255, 255, anchorX, anchorY, rotation, scaleX, scaleY);
    }

    public static void drawBitmapTransformed(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float anchorX, float anchorY, float rotation, float scaleX, float scaleY) {
        drawRegion(batch, bitmap, x, y, -1, -1, -1, -1, 255, 255, 255, 255, anchorX, anchorY, rotation, scaleX, scaleY);
    }

    public static void drawBitmapRotated(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float anchorX, float anchorY, float rotation, float scaleX, float scaleY, float alpha) {
        // alpha is truncated to int before use: 127.9 becomes 127.
        drawRegion(batch, bitmap, (x), (y), -1, -1, -1, -1, 0xFF, 0xFF, 0xFF, (int) alpha, anchorX, anchorY, rotation, scaleX, scaleY);
    }

    public static void drawBitmapRegion(PolygonSpriteBatch batch, Bitmap resource, float x, float y, float anchorX, float anchorY, float rotation, float scaleX, float scaleY, int r, int g, int b, int a) {
        // Whole sprite with a full colour tint and transform.
        drawRegion(batch, resource, (x), (y), -1, -1, -1, -1, r, g, b, a, anchorX, anchorY, rotation, scaleX, scaleY);
    }

    public static void drawBitmapSector(PolygonSpriteBatch batch, Bitmap bitmap, int x, int y, float rotation, float rotationAnchorY, float scaleX, float scaleY, int r, int g, int b, int a)  //angle > 0 and angle <= 360
    {
        // Draws a sector of the bitmap as a triangle mesh around its centre, with rotation as the
        // sweep: the end vertex sits at (W * cosDeg, H * sinDeg) with u, v at 0.5 + cosDeg / 2 and
        // 0.5 - sinDeg / 2, and each band past 90, 180 and 270 adds one more corner vertex so the
        // triangles cover the swept area. W and H are half sizes from int division, with H
        // negative.
        int W = bitmap.getWidth() / 2;
        int H = -bitmap.getHeight() / 2;
        // The white packed here is replaced by r, g, b, a in renderMesh.
        float color = Color.toFloatBits(1f, 1f, 1f, 1f);

        float vertices[] = null;
        short triangles[] = null;

        if (rotation <= 90) {
            vertices = new float[]{
                    0, 0, color, 0.5f, 0.5f,// V0
                    W, 0, color, 1, 0.5f,// V1
                    W, H, color, 1, 0,// V2
                    W * Utility.cosDeg(rotation), H * Utility.sinDeg(rotation), color, 0.5f + Utility.cosDeg(rotation) / 2, 0.5f - Utility.sinDeg(rotation) / 2// V3
            };

            // Up to 90: two triangles, V0-V1-V3 and V3-V1-V2, with the end vertex at index 3.
            triangles = new short[]{0, 1, 3, 3, 1, 2};
        } else if (rotation <= 180) {
            vertices = new float[]{
                    0, 0, color, 0.5f, 0.5f,// V0
                    W, 0, color, 1, 0.5f,// V1
                    W, H, color, 1, 0,// V2
                    -bitmap.getWidth() / 2, H, color, 0, 0,// V5
                    W * Utility.cosDeg(rotation), H * Utility.sinDeg(rotation), color, 0.5f + Utility.cosDeg(rotation) / 2, 0.5f - Utility.sinDeg(rotation) / 2// V3
            };

            // Up to 180: the end vertex moves to index 4, and the third triangle reaches the added
            // corner (-W, H) at index 3.
            triangles = new short[]{4, 0, 1, 4, 1, 2, 3, 4, 2};
        } else if (rotation <= 270) {
            vertices = new float[]{
                    0, 0, color, 0.5f, 0.5f,// V0
                    W, 0, color, 1, 0.5f,// V1
                    W, H, color, 1, 0,// V2
                    -bitmap.getWidth() / 2, H, color, 0, 0,// V5
                    -bitmap.getWidth() / 2, bitmap.getHeight() / 2, color, 0, 1,// V4
                    W * Utility.cosDeg(rotation), H * Utility.sinDeg(rotation), color, 0.5f + Utility.cosDeg(rotation) / 2, 0.5f - Utility.sinDeg(rotation) / 2// V3
            };

            // Up to 270: the end vertex is at index 5, with the added corner (-W, half height) at
            // index 4.
            triangles = new short[]{3, 0, 1, 3, 1, 2, 3, 5, 0, 3, 4, 5};
        } else if (rotation <= 360) {
            vertices = new float[]{
                    0, 0, color, 0.5f, 0.5f,// V0
                    W, 0, color, 1, 0.5f, // V1
                    W, H, color, 1, 0,// V2
                    -bitmap.getWidth() / 2, H, color, 0, 0,// V5
                    -bitmap.getWidth() / 2, bitmap.getHeight() / 2, color, 0, 1,// V4
                    W, bitmap.getHeight() / 2, color, 1, 1,// V6
                    W * Utility.cosDeg(rotation), H * Utility.sinDeg(rotation), color, 0.5f + Utility.cosDeg(rotation) / 2, 0.5f - Utility.sinDeg(rotation) / 2// V3
            };

            // Up to 360: the corner (W, half height) is added at index 5, and the end vertex moves
            // to index 6.
            triangles = new short[]{3, 0, 1, 3, 1, 2, 3, 4, 0, 0, 4, 6, 6, 4, 5};
        }

        // Positioned at the bitmap's centre (x + W, y + half height) and drawn through
        // drawMeshDebug with anchor (0, rotationAnchorY).
        drawMeshDebug(batch, vertices, x + W, y + bitmap.getHeight() / 2, 0, rotationAnchorY, scaleX, scaleY, triangles, bitmap, r, g, b, a);
    }

    public static void drawBufferBitmap(PolygonSpriteBatch batch, BitmapBuffer bitMapBuffer, float x, float y) {
        // Each face is drawn as its own mesh at x, y, unscaled and unrotated.
        for (PolygonFace poly : bitMapBuffer.faces) {
            drawMeshDebug(batch, poly.vertexData, x, y, 0, 0, 1, 1, poly.indices, bitMapBuffer.bitmap, bitMapBuffer.frameWidth, bitMapBuffer.frameHeight, bitMapBuffer.offsetX, bitMapBuffer.offsetY);
        }
    }

    public int getWidth() {
        // The sprite size truncated to int, without the scale drawRegion sets; for runtime-packer
        // sprites it includes the unscale applied in the constructors.
        return (int) sprite.getWidth();
    }

    public int getHeight() {
        return (int) sprite.getHeight();
    }

    public static void clearScreenBlack() {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        // color buffer bit
        Gdx.gl.glClear(16384);
    }

    public static void clearScreen(ColorRGBA c) {
        // Only sets the clear colour; nothing is cleared until glClear runs, as it does in
        // clearScreenBlack.
        Gdx.gl.glClearColor(((float) c.red) / 255f, ((float) c.green) / 255f, ((float) c.blue) / 255f, ((float) c.alpha) / 255f);
    }

    public static void setDebugDrawing(boolean enable) {
        // Turns the debug outlines and path labels in drawRegion and the mesh helpers on or off.
        drawDebugBounds = enable;
    }

    /**
     * Grows to the largest vertex array seen and is reused; PolygonSpriteBatch.draw copies the
     * vertices into its own buffer, so the next call may overwrite this one.
     */
    private static float[] meshScratch = new float[0];

    /**
     * Draws a textured triangle mesh of the bitmap. Vertices have a stride of 5 (x, y, colour,
     * u, v); each position is taken relative to the anchor, scaled, rotated by the given sin and
     * cos (as Utility.transformX/Y do) and moved to x, y. u, v span the bitmap's region; the
     * colour is r, g, b, a in 0-255.
     */
    static void renderMesh(PolygonSpriteBatch batch, float[] vertices, float x, float y, float anchX, float anchY, float scaleX, float scaleY, short[] triangles, Bitmap bitmap, int r, int g, int b, int a, float sin, float cos) {
        if (meshScratch.length < vertices.length) meshScratch = new float[vertices.length];
        // The int overload of Color.toFloatBits packs 0-255 components, such as 255, 0, 0, 255 for
        // opaque red.
        float color = Color.toFloatBits(r, g, b, a);
        Sprite region = bitmap.sprite;
        // Without a sprite, the raw texture is used and u, v pass through unchanged; with one, u
        // and v from 0 to 1 are mapped into the sprite's region.
        Texture texture = region != null ? region.getTexture() : bitmap.texture;
        for (int i = 0; i < vertices.length; i += 5) {
            // Example with sin 0 and cos 1: vertex (10, 5), anchor (0, 0), scale 2 and position
            // (100, 50) give (120, 60).
            float vx = (vertices[i] - anchX) * scaleX, vy = (vertices[i + 1] - anchY) * scaleY;
            meshScratch[i] = x + vx * cos + vy * sin;
            meshScratch[i + 1] = y + vy * cos - vx * sin;
            meshScratch[i + 2] = color;
            float u = vertices[i + 3], v = vertices[i + 4];
            meshScratch[i + 3] = region == null ? u : region.getU() + u * (region.getU2() - region.getU());
            meshScratch[i + 4] = region == null ? v : region.getV() + v * (region.getV2() - region.getV());
        }
        // Only vertices.length floats are passed, so the tail of a larger meshScratch is not
        // drawn.
        batch.draw(texture, meshScratch, 0, vertices.length, triangles, 0, triangles.length);
    }

    /**
     * Draws with no rotation (sin 0, cos 1). The debug box uses the untransformed vertex positions
     * offset by x, y, so it ignores anchor and scale.
     */
    public static void drawMeshIndexed(PolygonSpriteBatch batch, float[] vertices, float x, float y, float anchX, float anchY, float scaleX, float scaleY, short[] triangles, Bitmap bitmap, int r, int g, int b, int a) {

        renderMesh(batch, vertices, x, y, anchX, anchY, scaleX, scaleY, triangles, bitmap, r, g, b, a, 0f, 1f);

        // The flag is cleared around the nested outline and label draws so they are not outlined
        // themselves, then set again.
        if (drawDebugBounds && !bitmap.path.contains("pixel.png")) {
            drawDebugBounds = false;

            int thickness = Math.round(1f / GameManager.camera.getZoom());

            // bounding box of the vertex positions (5 floats per vertex)
            float minX = vertices[0];
            // Scans every fifth float from vertex 0 for x; the y loops below start at indexes 1
            // and 6.
            for (int i = 5; i < vertices.length; i += 5) {
                if (vertices[i] < minX) {
                    minX = vertices[i];
                }

            }
            float maxX = vertices[0];
            for (int i = 5; i < vertices.length; i += 5) {
                if (vertices[i] > maxX) {
                    maxX = vertices[i];
                }

            }
            float minY = vertices[1];
            for (int i = 6; i < vertices.length; i += 5) {
                if (vertices[i] < minY) {
                    minY = vertices[i];
                }

            }
            float maxY = vertices[1];
            for (int i = 6; i < vertices.length; i += 5) {
                if (vertices[i] > maxY) {
                    maxY = vertices[i];
                }

            }

            minX += x;
            maxX += x;
            minY += y;
            maxY += y;

            drawPolyline(batch, new float[]{minX, minY, maxX, minY, maxX, maxY, minX, maxY}, thickness, 4, 0xE2, 0x46, 0xE2, 0xFF, 0, 0);
            // Labels are numbered by debugLabelCount and drawn at half size in opaque blue.
            drawTextColorScaled(batch, (debugLabelCount++) + ": " + bitmap.path, x, y, 0, 0, 255, 255, 0.5f);

            drawDebugBounds = true;
        }
    }

    public static void drawMeshDebug(PolygonSpriteBatch batch, float[] vertices, float x, float y, float anchX, float anchY, float scaleX, float scaleY, short[] triangles, Bitmap bitmap, int r, int g, int b, int a) {
        // Identical to drawMeshIndexed, including the debug box built from untransformed
        // positions.
        renderMesh(batch, vertices, x, y, anchX, anchY, scaleX, scaleY, triangles, bitmap, r, g, b, a, 0f, 1f);

        if (drawDebugBounds && !bitmap.path.contains("pixel.png")) {
            drawDebugBounds = false;

            int thickness = Math.round(1f / GameManager.camera.getZoom());

            // bounding box of the vertex positions (5 floats per vertex)
            float minX = vertices[0];
            for (int i = 5; i < vertices.length; i += 5) {
                if (vertices[i] < minX) {
                    minX = vertices[i];
                }

            }
            float maxX = vertices[0];
            for (int i = 5; i < vertices.length; i += 5) {
                if (vertices[i] > maxX) {
                    maxX = vertices[i];
                }

            }
            float minY = vertices[1];
            for (int i = 6; i < vertices.length; i += 5) {
                if (vertices[i] < minY) {
                    minY = vertices[i];
                }

            }
            float maxY = vertices[1];
            for (int i = 6; i < vertices.length; i += 5) {
                if (vertices[i] > maxY) {
                    maxY = vertices[i];
                }

            }

            minX += x;
            maxX += x;
            minY += y;
            maxY += y;

            drawPolyline(batch, new float[]{minX, minY, maxX, minY, maxX, maxY, minX, maxY}, thickness, 4, 0xE2, 0x46, 0xE2, 0xFF, 0, 0);
            drawTextColorScaled(batch, (debugLabelCount++) + ": " + bitmap.path, x, y, 0, 0, 255, 255, 0.5f);

            drawDebugBounds = true;
        }

    }

    public static void drawMeshRotatedDebug(PolygonSpriteBatch batch, float[] vertices, float x, float y, float anchX, float anchY, float scaleX, float scaleY, short[] triangles, Bitmap bitmap, int r, int g, int b, int a, float angle, float palaya) {
        // angle goes into renderMesh's sin slot and palaya into its cos slot; the debug box stays
        // unrotated and unscaled.
        renderMesh(batch, vertices, x, y, anchX, anchY, scaleX, scaleY, triangles, bitmap, r, g, b, a, angle, palaya);

        if (drawDebugBounds && !bitmap.path.contains("pixel.png")) {
            drawDebugBounds = false;

            int thickness = Math.round(1f / GameManager.camera.getZoom());

            // bounding box of the vertex positions (5 floats per vertex)
            float minX = vertices[0];
            for (int i = 5; i < vertices.length; i += 5) {
                if (vertices[i] < minX) {
                    minX = vertices[i];
                }

            }
            float maxX = vertices[0];
            for (int i = 5; i < vertices.length; i += 5) {
                if (vertices[i] > maxX) {
                    maxX = vertices[i];
                }

            }
            float minY = vertices[1];
            for (int i = 6; i < vertices.length; i += 5) {
                if (vertices[i] < minY) {
                    minY = vertices[i];
                }

            }
            float maxY = vertices[1];
            for (int i = 6; i < vertices.length; i += 5) {
                if (vertices[i] > maxY) {
                    maxY = vertices[i];
                }

            }

            minX += x;
            maxX += x;
            minY += y;
            maxY += y;

            drawPolyline(batch, new float[]{minX, minY, maxX, minY, maxX, maxY, minX, maxY}, thickness, 4, 0xE2, 0x46, 0xE2, 0xFF, 0, 0);
            drawTextColorScaled(batch, (debugLabelCount++) + ": " + bitmap.path, x, y, 0, 0, 255, 255, 0.5f);

            drawDebugBounds = true;
        }

    }

}
