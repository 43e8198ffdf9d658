/*
 * Loads a particle effect described by a data.xml file and runs it one fixed step at a time. The
 * constructor parses shared emitter curves, such as area size, angle, emission range and global
 * zoom, plus one set of per-particle-type settings and curves into parallel arrays indexed by
 * particle type. start() must be called before update() and paint() do anything. Each update()
 * advances every curve, spawns particles from a fractional per-type amount, drops expired ones
 * back into the pool and may notify listeners. paint() draws the live particles, removes the ones
 * it reports finished and recycles them.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;

import java.io.StringBufferInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Every per-type array below has one slot per PARTICLE element, in document order, so index i
 * means the same particle type in all of them.
 */
public class ParticleEffect {
    /**
     * Created on the first addEventListener call, so it stays null when nobody listens and
     * update() then skips all notification work.
     */
    ArrayList<ParticleEffectEventListener> listeners;

    /**
     * Number of Particle objects put into each instance's pool at construction; update() grows the
     * pool by 8 whenever it runs dry.
     */
    final int POOL_SIZE = 512;
    /**
     * Compared against blendMode entries; a match makes paint() switch to source-alpha plus one
     * blending for that pass.
     */
    final int BLENDING_ADDITIVE = 4;

    /**
     * Set once update() sees every amount curve at its last keyframe with no live particles;
     * start() clears it.
     */
    boolean particleEffectComplete;
    /**
     * Set when the amount curves have all reached their last keyframe while particles may still be
     * alive; start() clears it.
     */
    boolean particleEffectEmmisionComplete;


    String path;
    /**
     * True when EFFECT TYPE is "0": spawns then ignore the area width, height and angle curves,
     * and update() stops advancing them.
     */
    boolean isPointSource;

    /**
     * Emitter-wide curves, each a Frame built from keyframe values and times and advanced with
     * currentTime.
     */
    Frame areaWidth;
    Frame areaHeight;
    Frame areaAngle;
    Frame emissionRange;
    Frame globalZoom;

    /**
     * Static per-type data: bitmap, handle, base values and the over-time curves handed to each
     * new Particle.
     */
    ParticleInfo[] particleInfos;
    Frame[] amounts;
    Frame[] lifeVariations;
    Frame[] sizeVariations;
    Frame[] velocityVariations;
    Frame[] spinVariations;
    Frame[] weightVariations;
    /**
     * Fractional spawn carry per type; only the whole part is spawned each update and the
     * remainder is kept for the next one.
     */
    float[] toSpawn;
    /**
     * New particles go into the list at index layers[i], so a type's layer value picks the list it
     * is added to, while the expiry pass and paint() walk the lists by index.
     */
    ArrayList<Particle> particles[];
    /**
     * -1 means not started: paint() and update() return at once until start() sets it to 0, and
     * each update() then adds 16.
     */
    long currentTime = -1;
    int layers[];
    float[] angleOffset;
    boolean[] useEffectEmmision;
    /**
     * Only filled for types whose USE_EFFECT_EMISSION is not "1"; other slots stay null and every
     * access is guarded by useEffectEmmision.
     */
    Frame[] emissionRangeParticle;
    Frame[] splatter;
    int blendMode[];

    long effectStartTime;

    // Pool of reusable Particle objects
    ObjectPool objectPool;

    /**
     * Listeners are kept in insertion order and duplicates are not filtered, so adding the same
     * listener twice gets it notified twice.
     */
    public void addEventListener (ParticleEffectEventListener listener) {
        if (listeners == null) listeners = new ArrayList<ParticleEffectEventListener>();
        listeners.add(listener);
    }

    /**
     * Builds the effect from path + "data.xml", matching SHAPES images first against the supplied
     * bitmaps and loading the rest from the effect folder; any malformed number or missing
     * required element ends in an exception.
     */
    public ParticleEffect(String path, Bitmap[] bitmaps) throws Exception {
        // Normalises the folder so both data.xml and image URLs can be appended directly, e.g.
        // "fx/spark" becomes "fx/spark/".
        if (!path.endsWith("/")) path += "/";
        this.path = path;
        String xmlString = LoadResources.readText(path + "data.xml");
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(new StringBufferInputStream(xmlString));
        // Only the first SHAPES element is read; its IMAGE children map an INDEX to a bitmap that
        // particles later look up by SHAPE_INDEX.
        org.w3c.dom.Element e = (org.w3c.dom.Element) doc.getElementsByTagName(
                "SHAPES").item(0);

        org.w3c.dom.NodeList nl = e.getElementsByTagName("IMAGE");

        Bitmap particleBitmap = null;
        DictionaryKeyValue<String, Bitmap> bitmapDictionary = new DictionaryKeyValue<String, Bitmap>();
        for (int i = 0; i < nl.getLength(); i++) {
            org.w3c.dom.Element imageNode = (org.w3c.dom.Element) nl.item(i);
            String url = imageNode.getAttribute("URL");
            int index = Integer.parseInt(imageNode.getAttribute("INDEX"));

            // Reset for each image so a match from the previous IMAGE cannot leak into this one.
            particleBitmap = null;
            if (bitmaps != null) {
                for (int bi = 0; bi < bitmaps.length; bi++) {
                    String bitmapName = bitmaps[bi].path;
                    // Compares bare file names with ".png" removed, e.g. a bitmap path
                    // "gfx/spark.png" gives "spark" and matches a URL of "spark.png" or "spark".
                    bitmapName = bitmapName.substring(bitmapName.lastIndexOf("/") + 1)
                            .replace(".png", "");
                    String currentUrl = url.replace(".png", "");
                    if (bitmapName.equals(currentUrl)) {
                        Debug.logMessage("Particle Effect -> bitmap loaded from bitmap array: "
                                + bitmaps[bi].path, (short) 64);
                        particleBitmap = bitmaps[bi];
                        break;
                    }
                }
            }

            // No supplied bitmap matched, so the image is loaded relative to the effect folder.
            if (particleBitmap == null)
                particleBitmap = new Bitmap(path + url);

            // The INDEX is stored as a string key, matching the string lookup made per particle
            // below.
            bitmapDictionary.put(index + "", particleBitmap);
        }

        org.w3c.dom.Element eElement;
        e = (org.w3c.dom.Element) doc.getElementsByTagName("EFFECT").item(0);

        // Any TYPE other than "0", including a missing attribute, which DOM returns as an empty
        // string, makes the emitter an area source.
        isPointSource = e.getAttribute("TYPE").equals("0");

        // Each curve is two parallel arrays, all VALUE attributes and all FRAME attributes of the
        // matching elements in document order; when the tag is absent both are empty.
        FrameInfo info = new FrameInfo(
                parseFloats(getAttributes(e, "AREA_WIDTH", "VALUE")), parseFloats(getAttributes(e,
                "AREA_WIDTH", "FRAME")));
        areaWidth = new Frame(info, currentTime);

        info = new FrameInfo(parseFloats(getAttributes(e, "AREA_HEIGHT", "VALUE")),
                parseFloats(getAttributes(e, "AREA_HEIGHT", "FRAME")));
        areaHeight = new Frame(info, currentTime);

        info = new FrameInfo(parseFloats(getAttributes(e, "ANGLE", "VALUE")), parseFloats(getAttributes(
                e, "ANGLE", "FRAME")));
        areaAngle = new Frame(info, currentTime);

        info = new FrameInfo(parseFloats(getAttributes(e, "EMISSIONRANGE", "VALUE")),
                parseFloats(getAttributes(e, "EMISSIONRANGE", "FRAME")));
        emissionRange = new Frame(info, currentTime);

        info = new FrameInfo(parseFloats(getAttributes(e, "GLOBAL_ZOOM", "VALUE")),
                parseFloats(getAttributes(e, "GLOBAL_ZOOM", "FRAME")));
        globalZoom = new Frame(info, currentTime);

        org.w3c.dom.NodeList nl2 = ((org.w3c.dom.Element) doc
                .getElementsByTagName("EFFECT").item(0))
                .getElementsByTagName("PARTICLE");

        // All per-type arrays are sized once from the PARTICLE count so that one index addresses a
        // type everywhere.
        particleInfos = new ParticleInfo[nl2.getLength()];
        amounts = new Frame[nl2.getLength()];

        lifeVariations = new Frame[nl2.getLength()];
        sizeVariations = new Frame[nl2.getLength()];
        velocityVariations = new Frame[nl2.getLength()];
        spinVariations = new Frame[nl2.getLength()];
        weightVariations = new Frame[nl2.getLength()];
        layers = new int[nl2.getLength()];
        angleOffset = new float[nl2.getLength()];
        useEffectEmmision = new boolean[nl2.getLength()];
        emissionRangeParticle = new Frame[nl2.getLength()];
        splatter = new Frame[nl2.getLength()];
        blendMode = new int[nl2.getLength()];

        toSpawn = new float[nl2.getLength()];
        particles = new ArrayList[nl2.getLength()];

        for (int i = 0; i < nl2.getLength(); i++) {
            eElement = (org.w3c.dom.Element) ((org.w3c.dom.Element) doc
                    .getElementsByTagName("EFFECT").item(0))
                    .getElementsByTagName("PARTICLE").item(i);
            // SHAPE_INDEX is read as element text, not an attribute, and selects the bitmap
            // registered under the same INDEX above.
            int index = Integer.parseInt(getValue(eElement, "SHAPE_INDEX"));
            Bitmap currentImage = bitmapDictionary.get(index + "");

            float handleX = Float
                    .parseFloat(eElement.getAttribute("HANDLE_X"));
            float handleY = Float
                    .parseFloat(eElement.getAttribute("HANDLE_Y"));

            // When HANDLE_CENTERED is "1", the explicit HANDLE_X and HANDLE_Y are still parsed but
            // then replaced by half the image size.
            if (eElement.getAttribute("HANDLE_CENTERED").equals("1")) {
                handleX = currentImage.getWidth() / 2;
                handleY = currentImage.getHeight() / 2;
            }

            // Base values fall back to 0 when their element is missing, because getAttribute
            // returns null and parseFloat maps null to 0; e.g. no BASE_WEIGHT gives weight 0.
            float life = parseFloat(getAttribute(eElement, "LIFE", "VALUE"));
            float sizeX = parseFloat(getAttribute(eElement, "BASE_SIZE_X",
                    "VALUE"));
            float velocity = parseFloat(getAttribute(eElement, "BASE_SPEED",
                    "VALUE"));
            float spin = parseFloat(getAttribute(eElement, "BASE_SPIN", "VALUE"));
            float weight = parseFloat(getAttribute(eElement, "BASE_WEIGHT",
                    "VALUE"));

            // Over-time and variation curves go through parseFloats, which has no null case, so an
            // element present without VALUE or FRAME fails on an empty string.
            FrameInfo particleAmountInfo = new FrameInfo(parseFloats(getAttributes(
                    eElement, "AMOUNT", "VALUE")), parseFloats(getAttributes(eElement,
                    "AMOUNT", "FRAME")));
            FrameInfo particleSizeXInfo = new FrameInfo(parseFloats(getAttributes(eElement,
                    "SCALE_X_OVERTIME", "VALUE")), parseFloats(getAttributes(eElement,
                    "SCALE_X_OVERTIME", "FRAME")));
            FrameInfo particleSizeYInfo = new FrameInfo(parseFloats(getAttributes(eElement,
                    "SCALE_Y_OVERTIME", "VALUE")), parseFloats(getAttributes(eElement,
                    "SCALE_Y_OVERTIME", "FRAME")));
            FrameInfo particleVelocityInfo = new FrameInfo(parseFloats(getAttributes(
                    eElement, "VELOCITY_OVERTIME", "VALUE")), parseFloats(getAttributes(
                    eElement, "VELOCITY_OVERTIME", "FRAME")));
            FrameInfo particleDirectionInfo = new FrameInfo(parseFloats(getAttributes(
                    eElement, "DIRECTION", "VALUE")), parseFloats(getAttributes(eElement,
                    "DIRECTION", "FRAME")));
            FrameInfo particleSpinInfo = new FrameInfo(parseFloats(getAttributes(eElement,
                    "SPIN_OVERTIME", "VALUE")), parseFloats(getAttributes(eElement,
                    "SPIN_OVERTIME", "FRAME")));
            FrameInfo particleWeightInfo = new FrameInfo(parseFloats(getAttributes(
                    eElement, "WEIGHT_OVERTIME", "VALUE")), parseFloats(getAttributes(
                    eElement, "WEIGHT_OVERTIME", "FRAME")));
            FrameInfo particleAlphaInfo = new FrameInfo(parseFloats(getAttributes(eElement,
                    "ALPHA_OVERTIME", "VALUE")), parseFloats(getAttributes(eElement,
                    "ALPHA_OVERTIME", "FRAME")));
            FrameInfo particleColorInfo_R = new FrameInfo(parseFloats(getAttributes(
                    eElement, "RED_OVERTIME", "VALUE")), parseFloats(getAttributes(eElement,
                    "RED_OVERTIME", "FRAME")));
            FrameInfo particleColorInfo_G = new FrameInfo(parseFloats(getAttributes(
                    eElement, "GREEN_OVERTIME", "VALUE")), parseFloats(getAttributes(
                    eElement, "GREEN_OVERTIME", "FRAME")));
            FrameInfo particleColorInfo_B = new FrameInfo(parseFloats(getAttributes(
                    eElement, "BLUE_OVERTIME", "VALUE")), parseFloats(getAttributes(eElement,
                    "BLUE_OVERTIME", "FRAME")));

            FrameInfo lifeVariationInfo = new FrameInfo(parseFloats(getAttributes(eElement,
                    "LIFE_VARIATION", "VALUE")), parseFloats(getAttributes(eElement,
                    "LIFE_VARIATION", "FRAME")));
            FrameInfo sizeXVariationInfo = new FrameInfo(parseFloats(getAttributes(
                    eElement, "SIZE_X_VARIATION", "VALUE")), parseFloats(getAttributes(
                    eElement, "SIZE_X_VARIATION", "FRAME")));
            FrameInfo velocityVariationInfo = new FrameInfo(parseFloats(getAttributes(
                    eElement, "VELOCITY_VARIATION", "VALUE")), parseFloats(getAttributes(
                    eElement, "VELOCITY_VARIATION", "FRAME")));
            FrameInfo spinVariationInfo = new FrameInfo(parseFloats(getAttributes(eElement,
                    "SPIN_VARIATION", "VALUE")), parseFloats(getAttributes(eElement,
                    "SPIN_VARIATION", "FRAME")));
            FrameInfo weightVariationInfo = new FrameInfo(parseFloats(getAttributes(
                    eElement, "WEIGHT_VARIATION", "VALUE")), parseFloats(getAttributes(
                    eElement, "WEIGHT_VARIATION", "FRAME")));
            FrameInfo splatterInfo = new FrameInfo(
                    parseFloats(getAttributes(eElement, "SPLATTER", "VALUE")),
                    parseFloats(getAttributes(eElement, "SPLATTER", "FRAME")));

            // The same particleAmountInfo also drives amounts[i] below, so the spawn rate and the
            // data given to particles share one curve definition.
            particleInfos[i] = new ParticleInfo(handleX, handleY, currentImage,
                    life, sizeX, velocity, spin, weight, particleAmountInfo,
                    particleSizeXInfo, particleSizeYInfo, particleVelocityInfo,
                    particleDirectionInfo, particleSpinInfo,
                    particleWeightInfo, particleAlphaInfo, particleColorInfo_R,
                    particleColorInfo_G, particleColorInfo_B);

            // Separate Frame objects carry the running state of each curve for this effect
            // instance.
            amounts[i] = new Frame(particleAmountInfo, currentTime);

            lifeVariations[i] = new Frame(lifeVariationInfo, currentTime);
            sizeVariations[i] = new Frame(sizeXVariationInfo, currentTime);
            velocityVariations[i] = new Frame(velocityVariationInfo,
                    currentTime);
            spinVariations[i] = new Frame(spinVariationInfo, currentTime);
            weightVariations[i] = new Frame(weightVariationInfo, currentTime);
            // LAYER, ANGLE_OFFSET and BLENDMODE are required attributes; a missing one throws
            // NumberFormatException.
            layers[i] = Integer.parseInt(eElement.getAttribute("LAYER"));
            angleOffset[i] = Float
                    .parseFloat(eElement.getAttribute("ANGLE_OFFSET"));

            splatter[i] = new Frame(splatterInfo, currentTime);
            blendMode[i] = Integer.parseInt(eElement.getAttribute("BLENDMODE"));
            // An initial capacity of 50 per type.
            particles[i] = new ArrayList<Particle>(50);

            useEffectEmmision[i] = eElement.getAttribute(
                    "USE_EFFECT_EMISSION").equals("1");

            // The per-type range is parsed only when the effect-wide emissionRange is not used,
            // leaving the slot null otherwise.
            if (!useEffectEmmision[i]) {
                FrameInfo emissionRange = new FrameInfo(parseFloats(getAttributes(eElement,
                        "EMISSION_RANGE", "VALUE")), parseFloats(getAttributes(eElement,
                        "EMISSION_RANGE", "FRAME")));
                emissionRangeParticle[i] = new Frame(emissionRange, currentTime);
            }

        }
        effectStartTime = currentTime;
        objectPool = new ObjectPool();
        // Preallocation happens after parsing, so a failed parse creates no pool.
        objectPool.preallocate(Particle.class, POOL_SIZE);

    }

    /**
     * Makes an independent runnable copy without reparsing XML: curves are rebuilt from the shared
     * keyframe data, particle lists and pool are fresh, and listeners are not copied.
     */
    public ParticleEffect(ParticleEffect orignialEffect) throws Exception{
        path = orignialEffect.path;
        isPointSource = orignialEffect.isPointSource;

        // currentTime still holds its initial -1 here, so every rebuilt Frame gets -1, the same as
        // the explicit value on this line, and the copy stays unstarted until start().
        areaWidth = new Frame(orignialEffect.areaWidth.info, -1);
        areaHeight = new Frame(orignialEffect.areaHeight.info, currentTime);
        areaAngle = new Frame(orignialEffect.areaAngle.info, currentTime);
        emissionRange = new Frame(orignialEffect.emissionRange.info, currentTime);
        globalZoom = new Frame(orignialEffect.globalZoom.info, currentTime);

        // The array itself is shared with the source effect, so both effects hand the same
        // ParticleInfo objects to their particles.
        particleInfos = orignialEffect.particleInfos;
        amounts = new Frame[orignialEffect.amounts.length];
        for (int i = 0; i < amounts.length; i++){
            amounts[i] = new Frame(orignialEffect.amounts[i].info, currentTime);
        }

        
        lifeVariations = new Frame[orignialEffect.lifeVariations.length];
        for (int i = 0; i < lifeVariations.length; i++){
            lifeVariations[i] = new Frame(orignialEffect.lifeVariations[i].info, currentTime);
        }
        
        sizeVariations = new Frame[orignialEffect.sizeVariations.length];
        for (int i = 0; i < sizeVariations.length; i++){
            sizeVariations[i] = new Frame(orignialEffect.sizeVariations[i].info, currentTime);
        }
        velocityVariations = new Frame[orignialEffect.velocityVariations.length];
        for (int i = 0; i < velocityVariations.length; i++){
            velocityVariations[i] = new Frame(orignialEffect.velocityVariations[i].info, currentTime);
        }

        spinVariations = new Frame[orignialEffect.spinVariations.length];
        for (int i = 0; i < spinVariations.length; i++){
            spinVariations[i] = new Frame(orignialEffect.spinVariations[i].info, currentTime);
        }

        weightVariations = new Frame[orignialEffect.weightVariations.length];
        for (int i = 0; i < weightVariations.length; i++){
            weightVariations[i] = new Frame(orignialEffect.weightVariations[i].info, currentTime);
        }

        // The spawn carry starts at zero instead of copying the source's pending fraction.
        toSpawn = new float[orignialEffect.toSpawn.length];
        particles = new ArrayList[orignialEffect.particles.length];
        for (int i = 0; i < particles.length; i++){
            particles[i] = new ArrayList<Particle>();
        }

        layers = new int[orignialEffect.layers.length];
        for (int i = 0; i < layers.length; i++){
            layers[i] = orignialEffect.layers[i];
        }

        angleOffset = new float[orignialEffect.angleOffset.length];
        for (int i = 0; i < angleOffset.length; i++){
            angleOffset[i] = orignialEffect.angleOffset[i];
        }

        useEffectEmmision = new boolean[orignialEffect.useEffectEmmision.length];
        for (int i = 0; i < useEffectEmmision.length; i++){
            useEffectEmmision[i] = orignialEffect.useEffectEmmision[i];
        }


        // Mirrors the source's null slots: a per-type range Frame is rebuilt only where the type
        // does not use the effect-wide range.
        emissionRangeParticle = new Frame[orignialEffect.emissionRangeParticle.length];
        for (int i = 0; i < emissionRangeParticle.length; i++){
            if (!orignialEffect.useEffectEmmision[i]){
                emissionRangeParticle[i] = new Frame(orignialEffect.emissionRangeParticle[i].info, currentTime);
            }
        }

        splatter = new Frame[orignialEffect.splatter.length];
        for (int i = 0; i < splatter.length; i++){
            splatter[i] = new Frame(orignialEffect.splatter[i].info, currentTime);
        }

        // Sized from layers, which has the same per-type length as blendMode.
        blendMode = new int[orignialEffect.layers.length];
        for (int i = 0; i < blendMode.length; i++){
            blendMode[i] = orignialEffect.blendMode[i];
        }

        effectStartTime = currentTime;
        objectPool = new ObjectPool();
        objectPool.preallocate(Particle.class, POOL_SIZE);
    }

    /**
     * Returns the attribute of the first descendant named tag, or null when there is none; callers
     * rely on that null to default to 0.
     */
    private String getAttribute(org.w3c.dom.Element e, String tag, String attr) {
        if (e.getElementsByTagName(tag).item(0) != null) {
            return ((org.w3c.dom.Element) e.getElementsByTagName(tag).item(0))
                    .getAttribute(attr);
        } else
            return null;
    }

    /**
     * Collects the attribute from every descendant named tag, in document order; an element
     * lacking it yields an empty string.
     */
    private String[] getAttributes(org.w3c.dom.Element e, String tag, String attr) {
        String[] attrs = new String[e.getElementsByTagName(tag).getLength()];

        for (int i = 0; i < attrs.length; i++) {
            attrs[i] = ((org.w3c.dom.Element) e.getElementsByTagName(tag).item(i))
                    .getAttribute(attr);
        }

        return attrs;
    }

    /**
     * Reads the text of the first descendant named attr; if none exists, item(0) returns null and
     * the call fails.
     */
    private String getValue(org.w3c.dom.Element e, String attr) {
        return e.getElementsByTagName(attr).item(0).getTextContent();
    }

    /**
     * Null means the element was absent and becomes 0; an empty or malformed string still throws
     * NumberFormatException.
     */
    private float parseFloat(String value) {
        if (value == null)
            return 0;

        return Float.parseFloat(value);

    }

    /**
     * Converts every entry with no default, so an empty array gives an empty result and any blank
     * entry throws.
     */
    private float[] parseFloats(String[] values) {
        float[] floats = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            floats[i] = Float.parseFloat(values[i]);
        }
        return floats;
    }

    /**
     * Empties every particle list at once; start() calls this so a restart begins with no
     * particles on screen.
     */
    public void kill() {
        for (int i = 0; i < particles.length; i++) {
            particles[i].clear();
        }
    }

    /**
     * Draws each list in index order at the given offset; a particle whose updateAndDraw returns
     * true is removed and handed back to the pool in the same pass.
     */
    public void paint(PolygonSpriteBatch gl, Point pos) {
        // Nothing is drawn before start() has set the clock.
        if (currentTime == -1) {
            return;
        }
       
        // Holders for the batch's current blend factors, saved before switching to additive
        // blending and restored after the list is drawn.
        int sfactor = -1, dfactor = -1;

        for (int i = 0; i < particleInfos.length; i++) {
            // The blend mode is looked up through layers[i], so the entry used is the one at the
            // type's layer value, not at i.
            if (blendMode[layers[i]] == BLENDING_ADDITIVE) {
                sfactor = gl.getBlendSrcFunc();
                dfactor = gl.getBlendDstFunc();
                gl.setBlendFunction(GL20.GL_SRC_ALPHA,
                        GL20.GL_ONE);
            }

            int size = particles[i].size();
            for (int j = 0; j < size; j++) {
                Particle particle = particles[i].get(j);
                if (particle.updateAndDraw(gl, currentTime, pos.posX, pos.posY)) {
                    particles[i].removeAt(j);
                    objectPool.recycle(particle);
                    // After removeAt the next element shifts into slot j, so size and j both step
                    // back to visit it; e.g. removing at j=2 of 5 leaves size 4 and rechecks index
                    // 2.
                    size--;
                    j--;
                }
            }

            if (blendMode[layers[i]] == BLENDING_ADDITIVE) {
                gl.setBlendFunction(sfactor, dfactor);
            }

        }
        
    }

    /**
     * Clears live particles, resets both completion flags and restarts every curve and spawn carry
     * at the current clock time.
     */
    public void start() {
        kill();
        // The clock is set to 0 only on the first start; later starts keep the running time and
        // restart the curves from it.
        if (currentTime == -1) {
            currentTime = 0;
        }
        particleEffectEmmisionComplete = false;
        particleEffectComplete = false;
        areaWidth.restart(currentTime);
        areaHeight.restart(currentTime);
        areaAngle.restart(currentTime);
        emissionRange.restart(currentTime);
        globalZoom.restart(currentTime);

        for (int i = 0; i < amounts.length; i++) {
            amounts[i].restart(currentTime);
            lifeVariations[i].restart(currentTime);
            sizeVariations[i].restart(currentTime);
            velocityVariations[i].restart(currentTime);
            spinVariations[i].restart(currentTime);
            weightVariations[i].restart(currentTime);
            // Guarded because the per-type range Frame is null for types that use the effect-wide
            // range.
            if (!useEffectEmmision[i]) {
                emissionRangeParticle[i].restart(currentTime);
            }
            splatter[i].restart(currentTime);
            toSpawn[i] = 0;
        }

        effectStartTime = currentTime;
    }

    /**
     * Advances the effect by one fixed step of 16 time units, spawns new particles at pos, removes
     * expired ones and updates completion state; zPosOffset is subtracted from each new particle's
     * emission angle value.
     */
    public void update(Point pos, float zPosOffset) {
        if (currentTime == -1)
            return;

        currentTime += 16;

        // Area curves only move for area emitters, since point sources never read them when
        // spawning.
        if (!isPointSource) {
            areaWidth.update(1, currentTime);
            areaHeight.update(1, currentTime);
            areaAngle.update(1, currentTime);
        }
        emissionRange.update(1, currentTime);
        globalZoom.update(1, currentTime);

        for (int i = 0; i < amounts.length; i++) {
            amounts[i].update(1, currentTime);
            lifeVariations[i].update(1, currentTime);
            sizeVariations[i].update(1, currentTime);
            velocityVariations[i].update(1, currentTime);
            spinVariations[i].update(1, currentTime);
            weightVariations[i].update(1, currentTime);
            if (!useEffectEmmision[i]) {
                emissionRangeParticle[i].update(1, currentTime);
            }
            splatter[i].update(1, currentTime);

            // The amount is divided by 60 per step, so e.g. an amount of 90 adds 1.5: the first
            // step spawns 1 and keeps 0.5, the second reaches 2.0 and spawns 2.
            toSpawn[i] += (amounts[i].value / 60f);

            // The local truncates toward zero, so a carry below 1 spawns nothing this step and the
            // field keeps the fraction.
            int toSpawn = (int) this.toSpawn[i];

            for (int j = 0; j < toSpawn; j++) {
                float emitterRange = 0;
                // Each particle draws a value symmetric around zero from whichever emission range
                // its type uses.
                if (useEffectEmmision[i])
                    emitterRange = PlatformService.randomFloatRange(-emissionRange.value,
                            emissionRange.value);
                else
                    emitterRange = PlatformService.randomFloatRange(
                            -emissionRangeParticle[i].value,
                            emissionRangeParticle[i].value);
                // Splatter picks a random direction and a random distance up to the splatter
                // curve, scaled by globalZoom; e.g. splatter 10 at zoom 2 can place a particle up
                // to 20 units from the emitter.
                float angle = PlatformService.randomFloatRange(0, 360);
                float splatterRange = PlatformService.randomFloatRange(0,
                        splatter[i].value);
                float x = Utility.cosDeg(angle) * splatterRange
                        * globalZoom.value;
                float y = Utility.sinDeg(angle) * splatterRange
                        * globalZoom.value;

                // A null from obtain means the pool is empty, so it is grown by 8 and obtain is
                // tried once more; a preallocate failure is only printed.
                Particle p = (Particle) objectPool.obtain(Particle.class);
                if (p == null) {
                    try {
                        Debug.logMessage(
                                "ParticleEffect -> increasing pool size by 8 ("
                                        + path + ")", (short) 64);
                        objectPool.preallocate(Particle.class, 8);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    p = (Particle) objectPool.obtain(Particle.class);
                }

                // A random point inside the area box centred on the emitter, later rotated by
                // areaAngle.
                float areaX = PlatformService.randomFloatRange(-areaWidth.value / 2,
                        areaWidth.value / 2);
                float areaY = PlatformService.randomFloatRange(-areaHeight.value / 2,
                        areaHeight.value / 2);

                // Area sources rotate the box point by areaAngle before adding it; e.g. at 90
                // degrees an areaX of 10 with areaY 0 becomes an offset of 0 in x and 10 in y.
                if (isPointSource)
                    p.initialize(currentTime, particleInfos[i], x + pos.posX, y
                                    + pos.posY, emitterRange - zPosOffset,
                            (lifeVariations[i].value) / 1000f,
                            sizeVariations[i].value, velocityVariations[i].value,
                            spinVariations[i].value, weightVariations[i].value,
                            globalZoom.value, angleOffset[i]);
                else
                    p.initialize(
                            currentTime,
                            particleInfos[i],
                            x
                                    + pos.posX
                                    + areaX * Utility.cosDeg(areaAngle.value)
                                    - areaY * Utility.sinDeg(areaAngle.value),
                            y
                                    + pos.posY
                                    + areaX * Utility.sinDeg(areaAngle.value)
                                    + areaY * Utility.cosDeg(areaAngle.value),
                            emitterRange - zPosOffset, (lifeVariations[i].value)
                            / 1000f, sizeVariations[i].value,
                            velocityVariations[i].value,
                            spinVariations[i].value, weightVariations[i].value,
                            globalZoom.value, angleOffset[i]);

                // The particle goes into the list selected by its type's layer value rather than
                // by i.
                particles[layers[i]].add(p);
            }

            // Subtracting only the whole part keeps the fraction for the next step.
            this.toSpawn[i] -= toSpawn;
        }

        // Both start true and are cleared by any list that still holds particles or any amount
        // curve not yet on its last keyframe.
        boolean emitterEmpty = true;
        boolean allFramesEnd = true;

        for (int i = 0; i < amounts.length; i++) {
            int size = particles[i].size();
            for (int j = 0; j < size; j++) {
                Particle particle = particles[i].get(j);
                // Same backward-stepping removal as in paint(), so no element is skipped after
                // removeAt.
                if (particle.isExpired()) {
                    particles[i].removeAt(j);
                    objectPool.recycle(particle);
                    size--;
                    j--;
                }
            }
            if (size > 0)
                emitterEmpty = false;

           
            // A type's emission counts as finished once its amount curve sits on its final
            // keyframe index.
            if (amounts[i].frameIndex != amounts[i].info.times.length - 1) {
                allFramesEnd = false;
            }
        }

        // Once both flags are set, no more listener calls happen until start() clears them.
        if (!particleEffectComplete || !particleEffectEmmisionComplete) {

            if (listeners != null
                    && (emitterEmpty || allFramesEnd)) {
                // The branch is chosen once, so every listener gets the same callback.
                boolean fireComplete = !particleEffectComplete && allFramesEnd && emitterEmpty;
                // If both conditions first hold in the same step, only fireComplete is taken; the
                // emission flag stays false and fireEmission is taken on a later step.
                boolean fireEmission = !fireComplete && !particleEffectEmmisionComplete
                        && allFramesEnd;
                // Flags are set before listeners run, so a listener that calls start() from the
                // callback clears them for the new run.
                if (fireComplete) particleEffectComplete = true;
                if (fireEmission) particleEffectEmmisionComplete = true;
                // The size is read once before the loop, so listeners added during a callback are
                // not called until the next update.
                for (int i = 0, n = listeners.size(); i < n; i++) {
                    ParticleEffectEventListener listener = listeners.get(i);

                    if (fireComplete) {
                        listener.onEffectStarted(this);
                    } else if (fireEmission) {
                        listener.onEffectCompleted(this);
                    }

                }
            }
        }

    }
}
