/*
 * Turns a map entity's string property table into parsed fields (position, rotation, bounds,
 * scale, tint, attributes, textures, font and, for polygon maps, per-part mesh data) and can copy
 * or release them. The caller picks a loader: loadSprite or loadSpritePacked for sprites,
 * loadPolygonMap for multi-part meshes, loadAttachment for attachments. Each loader reads mapPath
 * first, because textures and fonts are fetched from the PolygonMap relative to it. The attributes
 * property is itself a list split on ';' and '=' into a second dictionary, which controls tint,
 * on-demand texture loading and spine attachment paths. The copy constructor must run initDefaults
 * before copyFrom, since copyFrom writes into arrays that already exist.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class EntityMapInfo {
    public String name;
    /**
     * Parsed from the 'position' property; initDefaults makes it three floats, and copyFrom copies
     * into it element by element.
     */
    public float[] position;
    public float[] rotation;
    /**
     * Four floats; the sprite loaders use all zeros when 'bounds' is absent, while loadAttachment
     * leaves it null.
     */
    public float[] bounds;
    public float[] scale;
    /**
     * The sprite loaders default to 1.0 per channel, while initDefaults uses 255 per channel.
     */
    public float[] tintColor;
    /**
     * Set only by loadPolygonMap, when the tintColor attribute starts with '[' and holds no '),(':
     * one color per bracketed group.
     */
    public float[][] tintColors;
    /**
     * Set only by loadPolygonMap, when the tintColor attribute contains '),(': a list of colors
     * for each group.
     */
    public float[][][] tintColorGroups;
    public String mapPath;
    /**
     * Bitmaps fetched from the map; release disposes each one, and copyFrom shares this same array
     * instead of copying it.
     */
    public Bitmap[] textures;
    public GameFont font;
    public DictionaryKeyValue<String, String> attributes;
    public DictionaryKeyValue<String, String> properties;
    /**
     * Indexed by part, then vertex, then coordinate; index 2 of a part's first vertex is the z
     * value that loadPolygonMap sorts parts by.
     */
    public float[][][] vertices;
    /**
     * One index list per part, kept aligned with vertices, uvs and textures.
     */
    public int[][] triangles;
    public float[][][] uvs;
    public String type;
    /**
     * Set while release runs so a nested call returns at once; it is reset at the end so a later
     * release can run again.
     */
    public boolean disposing = false;
    public String attachedSpineAnimationPath;

    /**
     * initDefaults has to run first, because copyFrom uses System.arraycopy into this object's own
     * position, rotation, bounds, scale and tint arrays, and arraycopy throws on a null target.
     */
    public EntityMapInfo(EntityMapInfo src) {
        initDefaults();
        copyFrom(src);
    }

    public EntityMapInfo() {
    }

    /**
     * Drops the parsed data and disposes any textures and font. Because copyFrom shares textures
     * and font by reference, releasing one copy disposes objects that the other copy still holds.
     * name, type, mapPath, tintColors and attachedSpineAnimationPath are left as they are.
     */
    public void release() {
        if (disposing) return;
        disposing = true;
        position = null;
        rotation = null;
        bounds = null;
        scale = null;
        tintColor = null;
        tintColorGroups = null;
        if (textures != null) {
            for (Bitmap texture : textures) {
                texture.dispose();
            }
        }
        textures = null;
        if (font != null) {
            font.dispose();
        }
        font = null;
        attributes = null;
        properties = null;
        vertices = null;
        triangles = null;
        uvs = null;
        disposing = false;
    }

    /**
     * Splits the 'texture' property on commas and fetches each name from the map relative to
     * mapPath, so mapPath must already be set; 'a,b' yields two bitmaps in that order.
     */
    public Bitmap[] loadTextures(PolygonMap p, DictionaryKeyValue<String, String> properties) {
        String textureList = properties.get("texture");
        String[] textureNames = textureList.split(",");
        Bitmap[] bitmaps = new Bitmap[textureNames.length];
        for (int i = 0; i < textureNames.length; i++) {
            bitmaps[i] = p.getBitmap(textureNames[i], this.mapPath);
        }
        return bitmaps;
    }

    /**
     * Parses a sprite entry into locals and assigns them to the fields only at the end. rotation
     * stays null when absent, while bounds and scale fall back to zeros and ones.
     */
    public void loadSprite(PolygonMap p, DictionaryKeyValue<String, String> properties) {

        String name = properties.get("name");

        if (name.equals("Spring.000"))
            Debug.logWarning("");
        // Set before any texture or font lookup, because both resolve names relative to mapPath.
        this.mapPath = properties.get("mapPath");
        float[] position = Utility.parseFloatArray(properties.get("position"));
        float[] rotation = null;

        if (properties.containsKey("rotation")) {
            rotation = Utility.parseFloatArray(properties.get("rotation"));
        }

        float[] bounds = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        if (properties.containsKey("bounds")) {
            bounds = Utility.parseFloatArray(properties.get("bounds"));
        }

        float[] scale = new float[]{1.0f, 1.0f, 1.0f};
        if (properties.containsKey("scale")) {
            scale = Utility.parseFloatArray(properties.get("scale"));
        }

         /* ----------parse attributes----------- */
        DictionaryKeyValue<String, String> attributes = Utility.parseKeyValues(Utility.splitString(properties.get("attributes"), ";"), "=");

        // Defaults to 1.0 on all four channels; a tintColor attribute replaces the whole array.
        float[] tintColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        if (attributes != null && attributes.get("tintColor") != null) {
            tintColor = Utility.parseFloatArray(attributes.get("tintColor"));
        }

        /* ----------parse attributes----------- */

        Bitmap[] textures = null;
        // Textures load here only when 'texture' is present and the attributes lack
        // 'onDemandLoading'; otherwise the field is set to null.
        if (properties.containsKey("texture") && attributes != null && !attributes.containsKey("onDemandLoading")) {
            textures = loadTextures(p, properties);

        }

        String entType = properties.get("type");
        // Trimmed and upper-cased, so ' sprite ' becomes 'SPRITE'.
        String type = entType.trim().toUpperCase();
        if (properties.containsKey("font")) {
            // The font goes straight into the field, unlike the other values, which are assigned
            // together below.
            this.font = p.getFontAt(properties.get("font"), this.mapPath);
        }
        String attachedSpineAnimationPath = null;
        // Keeps the attached_spine_animation_path attribute when present; otherwise the field
        // becomes null.
        if (attributes.containsKey("attached_spine_animation_path")) {
            attachedSpineAnimationPath = attributes.get("attached_spine_animation_path");
        }

        this.name = name;
        this.position = position;
        this.rotation = rotation;
        this.bounds = bounds;
        this.scale = scale;
        this.tintColor = tintColor;
        this.attributes = attributes;
        this.properties = properties;
        this.textures = textures;
        this.type = type;
        this.attachedSpineAnimationPath = attachedSpineAnimationPath;

    }

    /**
     * Same parsing as loadSprite, except that the caller can turn bitmap packing off for this
     * entity's textures; it does not set attachedSpineAnimationPath.
     */
    public void loadSpritePacked(PolygonMap p, DictionaryKeyValue<String, String> properties, boolean packing) {
        String name = properties.get("name");
        this.mapPath = properties.get("mapPath");
        float[] position = Utility.parseFloatArray(properties.get("position"));
        float[] rotation = null;
        if (properties.containsKey("rotation")) {
            rotation = Utility.parseFloatArray(properties.get("rotation"));
        }
        float[] bounds = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        if (properties.containsKey("bounds")) {
            bounds = Utility.parseFloatArray(properties.get("bounds"));
        }

        float[] scale = new float[]{1.0f, 1.0f, 1.0f};
        if (properties.containsKey("scale")) {
            scale = Utility.parseFloatArray(properties.get("scale"));
        }


         /* ----------parse attributes----------- */
        DictionaryKeyValue<String, String> attributes = Utility.parseKeyValues(Utility.splitString(properties.get("attributes"), ";"), "=");

        float[] tintColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        if (attributes != null && attributes.get("tintColor") != null) {
            tintColor = Utility.parseFloatArray(attributes.get("tintColor"));
        }
         /* ----------parse attributes----------- */


        Bitmap[] textures = null;

        // With packing false, packing is set to NONE only around loadTextures and restored right
        // after, so loads that follow see the earlier mode again.
        if (!packing) {
            Bitmap.setPacking(Bitmap.Packing.NONE);
        }

        if (properties.containsKey("texture") && attributes != null && !attributes.containsKey("onDemandLoading")) {
            textures = loadTextures(p, properties);
        }

        if (!packing) {
            Bitmap.restorePacking();
        }

        String entType = properties.get("type");
        String type = entType.trim().toUpperCase();
        if (properties.containsKey("font")) {
            this.font = p.getFontAt(properties.get("font"), this.mapPath);
        }


        this.name = name;
        this.position = position;
        this.rotation = rotation;
        this.bounds = bounds;
        this.scale = scale;
        this.tintColor = tintColor;
        this.attributes = attributes;
        this.properties = properties;
        this.textures = textures;
        this.type = type;

    }

    /**
     * Builds a multi-part mesh. A vertices value starting with '[' holds parts separated by '],[',
     * whose vertices are separated by '),('; any other value is a single part. Unlike the sprite
     * loaders, bounds, vertices, triangles, uvs and texture are all read with no defaults, and
     * rotation and scale are fixed at zeros and ones.
     */
    public void loadPolygonMap(PolygonMap p, DictionaryKeyValue<String, String> properties) {
        String name = properties.get("name");
        this.mapPath = properties.get("mapPath");
        float[] position = Utility.parseFloatArray(properties.get("position"));

        float[] bounds = Utility.parseFloatArray(properties.get("bounds"));

        float[][][] vertices;
        if (properties.get("vertices").startsWith("[")) {
            String[] li = Utility.splitString(properties.get("vertices"), "],[");
            vertices = new float[li.length][][];
            for (int k = 0; k < li.length; k++) {
                vertices[k] = Utility.parseFloatRows(Utility.splitString(li[k], "),("));
            }
        } else {
            vertices = new float[][][]{Utility.parseFloatRows(Utility.splitString(properties.get("vertices"), "),("))};
        }


        int[][] triangles;
        // The branch follows the vertices format, not the triangles string. Indices arrive as one
        // flat comma list, and part k takes a slice as long as its own vertex count, starting at k
        // times that count; for example, two 3-vertex parts with '0,1,2,0,2,1' give part 0 '0,1,2'
        // and part 1 '0,2,1'.
        if (properties.get("vertices").startsWith("[")) {
            triangles = new int[vertices.length][];
            int[] triangle = Utility.parseIntArray(Utility.splitString(properties.get("triangles"), ","));
            for (int k = 0; k < vertices.length; k++) {
                triangles[k] = new int[vertices[k].length];
                for (int i = 0; i < triangles[k].length; i++) {
                    triangles[k][i] = triangle[i + (k * triangles[k].length)];
                }
            }
        } else {
            triangles = new int[][]{Utility.parseIntArray(Utility.splitString(properties.get("triangles"), ","))};
        }

        float[][][] uvs;
        // The uvs string uses the same bracket and separator rules as vertices but is checked on
        // its own.
        if (properties.get("uvs").startsWith("[")) {
            String[] li = Utility.splitString(properties.get("uvs"), "],[");
            uvs = new float[li.length][][];
            for (int k = 0; k < li.length; k++) {
                uvs[k] = Utility.parseFloatRows(Utility.splitString(li[k], "),("));
            }
        } else {
            uvs = new float[][][]{Utility.parseFloatRows(Utility.splitString(properties.get("uvs"), "),("))};
        }

        Bitmap[] t = null;
        // Several comma-separated names give one bitmap per name; a single name is fetched once
        // and the same bitmap fills every part's slot.
        if (properties.get("texture").contains(",")) {
            String[] tn = properties.get("texture").split(",");
            t = new Bitmap[tn.length];
            for (int k = 0; k < tn.length; k++) {
                t[k] = p.getBitmap(tn[k], this.mapPath);
            }
        } else {
            Bitmap b = p.getBitmap(properties.get("texture"), this.mapPath);
            t = new Bitmap[vertices.length];
            for (int k = 0; k < t.length; k++) {
                t[k] = b;
            }
        }

        float[] rotation = new float[]{0.0f, 0.0f, 0.0f};
        float[] scale = new float[]{1.0f, 1.0f, 1.0f};


         /* ----------parse attributes----------- */
        DictionaryKeyValue<String, String> attributes = Utility.parseKeyValues(Utility.splitString(properties.get("attributes"), ";"), "=");

        float[] tintColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        float[][] tintColors = null;
        float[][][] tintColorGroups = null;

        // If the attribute contains '),(', it holds groups of colors separated by '],['. Otherwise
        // a leading '[' means one color per group, and anything else is one color for the whole
        // mesh. Only the chosen field moves off its default.
        if (attributes.containsKey("tintColor")) {
            String tintColorString = attributes.get("tintColor");
            if (tintColorString.contains("),(")) {
                String[] li = Utility.splitString(attributes.get("tintColor"), "],[");
                tintColorGroups = new float[li.length][][];
                for (int k = 0; k < li.length; k++) {
                    tintColorGroups[k] = Utility.parseFloatRows(Utility.splitString(li[k], "),("));
                }
            } else {
                if (tintColorString.startsWith("[")) {
                    String[] li = Utility.splitString(attributes.get("tintColor"), "],[");
                    tintColors = new float[li.length][];
                    for (int k = 0; k < li.length; k++) {
                        tintColors[k] = Utility.parseFloatArray(li[k]);
                    }

                } else {
                    tintColor = Utility.parseFloatArray(attributes.get("tintColor"));
                }
            }
        }


        // sort the parts by the z value of their first vertex
        if (vertices.length > 1) {
            // Exchange sort: any later part with a smaller z than slot i swaps into that slot, so
            // slot i ends each pass with the lowest remaining z and the order becomes ascending.
            // For example, z values 5, 1, 3 become 1, 5, 3 after the first pass and 1, 3, 5 after
            // the second. Equal z values never swap.
            for (int i = 0; i < vertices.length - 1; i++) { // Start from the first element and go to the second-to-last element
                int j = i + 1;
                for (int i1 = j; i1 < vertices.length; i1++) {
                    float[][] a = vertices[i];
                    float[][] b = vertices[i1];
                    if (a[0][2] > b[0][2]) {
                        // Swap vertices arrays
                        vertices[i] = b;
                        vertices[i1] = a;

                        // Swap UVs arrays
                        float[][] aUvs = uvs[i];
                        float[][] bUvs = uvs[i1];
                        uvs[i] = bUvs;
                        uvs[i1] = aUvs;

                        // Swap triangles arrays
                        int[] aTriangles = triangles[i];
                        int[] bTriangles = triangles[i1];
                        triangles[i] = bTriangles;
                        triangles[i1] = aTriangles;

                        // Swap textures
                        Bitmap aTex = t[i];
                        Bitmap bTex = t[i1];
                        t[i] = bTex;
                        t[i1] = aTex;
                    }
                }
            }
        }

        this.name = name;
        this.position = position;
        this.rotation = rotation;
        this.scale = scale;
        this.vertices = vertices;
        this.triangles = triangles;
        this.uvs = uvs;
        this.bounds = bounds;
        this.tintColorGroups = tintColorGroups;
        this.tintColors = tintColors;
        this.tintColor = tintColor;
        this.attributes = attributes;
        this.properties = properties;
        this.textures = t;
    }

    /**
     * Parses an attachment entry. Unlike the sprite loaders, it reads rotation and scale
     * unconditionally, leaves bounds null when absent, and loads no textures or font.
     */
    public void loadAttachment(PolygonMap p, DictionaryKeyValue<String, String> properties) {
        String name = properties.get("name");
        this.mapPath = properties.get("mapPath");
        float[] position = Utility.parseFloatArray(properties.get("position"));
        float[] rotation = Utility.parseFloatArray(properties.get("rotation"));
        float[] bounds = null;
        if (properties.containsKey("bounds")) {
            bounds = Utility.parseFloatArray(properties.get("bounds"));

        }


        float[] scale = Utility.parseFloatArray(properties.get("scale"));
        float[] tintColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
         /* ----------parse attributes----------- */
        DictionaryKeyValue<String, String> attributes = Utility.parseKeyValues(Utility.splitString(properties.get("attributes"), ";"), "=");
        if (attributes != null && attributes.get("tintColor") != null) {
            tintColor = Utility.parseFloatArray(attributes.get("tintColor"));
        }
        String texture = (properties.get("texture"));
        // The texture property serves as the default spine animation path, and the
        // attached_spine_animation_path attribute overrides it.
        String attachedSpineAnimationPath = texture;
        if (attributes.containsKey("attached_spine_animation_path")) {
            attachedSpineAnimationPath = attributes.get("attached_spine_animation_path");
        }
        this.name = name;
        this.position = position;
        this.rotation = rotation;
        this.bounds = bounds;
        this.scale = scale;
        this.tintColor = tintColor;
        this.attributes = attributes;
        this.properties = properties;
        this.attachedSpineAnimationPath = attachedSpineAnimationPath;
    }


    /**
     * Allocates fresh arrays and empty dictionaries for copyFrom to fill; tint here is 255 per
     * channel, while the loaders default to 1.0.
     */
    public void initDefaults() {
        name = "";
        position = new float[]{0.0f, 0.0f, 0.0f};
        rotation = new float[]{0.0f, 0.0f, 0.0f};
        bounds = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        scale = new float[]{1.0f, 1.0f, 1.0f};
        tintColor = new float[]{255f, 255f, 255f, 255f};
        attributes = new DictionaryKeyValue<String, String>();
        properties = new DictionaryKeyValue<String, String>();
    }

    /**
     * Copies array contents into this object's existing arrays, so each target must be non-null
     * and at least as long as its source; rotation and bounds are skipped when the source has
     * null. textures and font are shared by reference, and dictionary entries are copied with
     * Utility.copyEntries. tintColors, tintColorGroups and the mesh arrays are not copied.
     */
    public void copyFrom(EntityMapInfo defaultMapInfo) {
        this.name = defaultMapInfo.name;
        System.arraycopy(defaultMapInfo.position, 0, this.position, 0, defaultMapInfo.position.length);
        if (defaultMapInfo.rotation != null)
            System.arraycopy(defaultMapInfo.rotation, 0, this.rotation, 0, defaultMapInfo.rotation.length);
        if (defaultMapInfo.bounds != null)
            System.arraycopy(defaultMapInfo.bounds, 0, this.bounds, 0, defaultMapInfo.bounds.length);
        System.arraycopy(defaultMapInfo.scale, 0, this.scale, 0, defaultMapInfo.scale.length);
        System.arraycopy(defaultMapInfo.tintColor, 0, this.tintColor, 0, defaultMapInfo.tintColor.length);
        this.textures = defaultMapInfo.textures;
        this.font = defaultMapInfo.font;
        this.attachedSpineAnimationPath = defaultMapInfo.attachedSpineAnimationPath;
        Utility.copyEntries(defaultMapInfo.attributes, this.attributes);
        Utility.copyEntries(defaultMapInfo.properties, this.properties);
        this.type = defaultMapInfo.type;
        this.mapPath = defaultMapInfo.mapPath;
    }
}
