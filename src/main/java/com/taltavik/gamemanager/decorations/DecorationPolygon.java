/*
 * Turns map data into a drawable textured polygon decoration with depth parallax and optional
 * scrolling textures. The constructor packs each mesh into a PolygonFace, storing five floats per
 * vertex (x, y, packed color, u, v). It then sets world edges from position plus local bounds, and
 * derives parallaxFactor from depth. Culling, debug drawing and painting all shift edges and
 * position by parallaxFactor times the gap between a camera center and the position, except on a
 * locked axis. Polygons that have a scroll speed and an "originalBounds" property register in two
 * static tables. createMergedObjects then groups them under EmptyObject pivots and empties those
 * tables; registered polygons advance their UVs in updateFromParentEmpty, all others in paint.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonFace;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.EmptyObject;
import com.taltavik.newgameproject.EntityCreatorJA3;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.views.ViewGamePlay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.HashSet;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;

/**
 * Map entity that owns its mesh faces, keeps its edges in the inherited left/right/top/bottom
 * fields, and answers visibility queries through parallax-shifted copies of those edges.
 */
public class DecorationPolygon extends Entity{
    /**
     * Holds distinct rectangles registered through registerBounds. Because registerBounds compares
     * the four values before adding, each rectangle appears once as long as every addition goes
     * through it.
     */
    public static final HashSet sharedBounds = new HashSet();
    /**
     * Maps each rectangle array held in sharedBounds to the list of polygons registered with it;
     * createMergedObjects looks lists up with those same arrays.
     */
    public static final DictionaryKeyValue polygonsByBounds = new DictionaryKeyValue();
    /**
     * One face per mesh, built in the constructor; the scrolling code edits u (offset 3) and v
     * (offset 4) of each vertex's five floats in place.
     */
    public PolygonFace[] faces;
    /**
     * Recomputed on every visible paint: 255 times tintColor.a, or 100 while the
     * transparent-decoration debug flag is set.
     */
    public int tintAlpha;
    public float[] bounds;
    /**
     * Filled only by setMaxBounds; once hasMaxBounds is true, updateObjectBounds can only widen
     * the edges toward this box.
     */
    public float[] maxBounds;
    public boolean hasMaxBounds;
    /**
     * World edges computed in the constructor before extendBoundsForParallax widens the live
     * edges; updateFromParent shifts them by the same camera offset.
     */
    public float originalLeft,originalRight,originalTop,originalBottom;
    /**
     * When set, scrolling also pauses while the player is grounded and pressing neither left nor
     * right.
     */
    public boolean checkPlayerState;
    public boolean deallocating = false;
    public boolean isMoving;
    /**
     * Set only through the "moveWithPlayer" property. It makes updateAfterCinematicTimeLineUpdate
     * drive the timeline speed, and makes createMergedObjects turn uvScrolling back off.
     */
    public boolean followsPlayer;
    /**
     * -z/1000 for moving polygons, 0 for still ones. For example z = 200 gives -0.2; with the
     * camera center 500 units right of the position, every edge shifts by -100.
     */
    public float parallaxFactor;
    public boolean lockedX;
    public boolean lockedY;
    /**
     * Toggled by "visible" cinematic and switch events; it gates mesh drawing in paint but not the
     * debug overlay.
     */
    public boolean visibleFlag;
    /**
     * The steps run in a fixed order: parallaxFactor and the lock flags must be set before
     * extendBoundsForParallax, which reads them. The mesh arrays are read by the face builders
     * before they are dropped.
     */
    public DecorationPolygon(EntityMapInfo eme)
    {
        super(eme);
        // Local offsets relative to position, ordered left, top, right, bottom (indices 0 and 2
        // pair with x, 1 and 3 with y).
        bounds = eme.bounds;
        maxBounds = new float[4];

        left = originalLeft = eme.position[0] + bounds[0] ;
        right = originalRight = eme.position[0] + bounds[2];

        top = originalTop = eme.position[1] + bounds[1];
        bottom = originalBottom = eme.position[1] + bounds[3] ;

        faces = new PolygonFace[eme.vertices.length];
        // Color source precedence: per-vertex tintColorGroups first, then per-face tintColors,
        // then the single tintColor.
        if (eme.tintColorGroups != null) {
            buildFacesFromAltColors(eme);
        } else if (eme.tintColors != null) {
            buildFacesFromGroupColors(eme);
        } else {
            buildFacesWithTint(eme);
        }

        if(eme.properties.containsKey("moveWithPlayer"))
        {
            isMoving = true;
            followsPlayer = true;
            // The property value replaces the depth in both the map data and position.posZ, so the
            // parallaxFactor computed below uses it. A non-numeric value throws
            // NumberFormatException.
            eme.position[2] = Float.parseFloat((String)eme.properties.get("moveWithPlayer"));
            position.posZ =eme.position[2];
        }
        else
        {
            // moves by default only when the depth exceeds 20; the map property "move" overrides it
            isMoving = Math.abs(eme.position[2]) > 20;
            isMoving = Boolean.parseBoolean((String) eme.properties.getOrDefault("move",""+isMoving));
        }

        // A negative depth gives a positive factor; for example z = -300 gives 0.3.
        parallaxFactor = isMoving ? (-eme.position[2]/1000) : 0;
        // Both flags default to false; a locked axis gets a zero parallax offset in every method
        // of this class.
        lockedX = Boolean.parseBoolean((String ) eme.properties.getOrDefault("lockX","false"));
        lockedY = Boolean.parseBoolean((String ) eme.properties.getOrDefault("lockY","false"));

        // The widening term has 1000 - |z| as its denominator, so the extension grows steeply as
        // the depth magnitude nears 1000; deeper polygons are not extended.
        if(Math.abs(eme.position[2]) <= 1000)
            extendBoundsForParallax(eme);

        // Diagonal length of the local box from corner (bounds[0], bounds[1]) to corner
        // (bounds[2], bounds[3]), as computed by Utility.distance.
        boundsDiagonal = Utility.distance(bounds[0],bounds[1],bounds[2],bounds[3]);
        visibleFlag = true;

        // The rotation is cached as cosine and sine for the draw call; updateFromParent recomputes
        // them after the parent updates.
        cosRotation = Utility.cosDeg(rotation);
        sinRotation = Utility.sinDeg(rotation);

        // Nullify all data not needed anymore
        eme.uvs = null;
        eme.triangles = null;
        eme.tintColorGroups = null;
        eme.tintColors = null;
        eme.vertices = null;
        // The same mesh arrays are also dropped from properties.
        eme.properties.remove("triangles");
        eme.properties.remove("uvs");
        eme.properties.remove("vertices");

        // The scroll speed is turned into UV units per update by dividing by the texture width and
        // negating. For example speed 50 with width 500 gives -0.1 per update.
        if(eme.properties.containsKey("uvScrollSpeedX")){
            float[] fullBounds = bounds;
            if(eme.properties.get("originalBounds") != null){
                // An "originalBounds" value may carry a prefix before ':'; only the second
                // ':'-separated piece is parsed.
                if(((String)eme.properties.get("originalBounds")).contains(":"))
                    fullBounds = Utility.parseFloatArray(((String) eme.properties.get("originalBounds")).split(":")[1]);
                else
                    fullBounds = Utility.parseFloatArray((String) eme.properties.get("originalBounds"));
            }
            float width = Math.abs(fullBounds[2] - fullBounds[0]);

            uvScrollSpeedX = -Float.parseFloat((String) eme.properties.get("uvScrollSpeedX"))/width;
            // Only polygons with "originalBounds" register; registering sets uvScrolling, which
            // moves their scrolling from paint to updateFromParentEmpty.
            if(eme.properties.get("originalBounds")!= null)
                registerBounds(fullBounds);
        }
        if(eme.properties.containsKey("uvScrollSpeedY")){
            float[] fullBounds = bounds;
            if(eme.properties.get("originalBounds") != null){
                if(((String)eme.properties.get("originalBounds")).contains(":"))
                    fullBounds = Utility.parseFloatArray(((String) eme.properties.get("originalBounds")).split(":")[1]);
                else
                    fullBounds = Utility.parseFloatArray((String) eme.properties.get("originalBounds"));
            }
            float height = Math.abs(fullBounds[3] - fullBounds[1]);

            uvScrollSpeedY = -Float.parseFloat((String) eme.properties.get("uvScrollSpeedY"))/height;
            // The extra !uvScrolling test skips registration when the X branch already registered,
            // so a polygon with both speeds joins its list only once.
            if(eme.properties.get("originalBounds")!= null && !uvScrolling)
                registerBounds(fullBounds);
        }
    }

    /**
     * Copies triangle indices into the short array that PolygonFace receives; Java's narrowing
     * cast wraps any value above 32767 to a negative number.
     */
    public static short[] toShortArray(int[] intArray)
    {
        short[] shortArray = new short[intArray.length];
         for(int i=0; i< intArray.length;i++)
            shortArray[i] = (short)intArray[i];

        return shortArray;
    }

    /**
     * For each registered rectangle, collects the distinct positions of its polygons, using exact
     * float equality. It creates one always-active pivot EmptyObject per position, with that
     * rectangle as its bounds and the polygons at that exact position as its children. Example:
     * three polygons share a rectangle, two at (0,0) and one at (100,0); this yields two pivots
     * with two and one children. Both tables are cleared at the end, so call this only after every
     * polygon has been constructed.
     */
    public static void createMergedObjects()
    {

        Iterator keys = sharedBounds.iterator();

        ArrayList positions = new ArrayList();

        while (keys.hasNext())
        {
            // positions is reused for each rectangle, so it is emptied before collecting that
            // rectangle's positions.
            positions.clear();

            float[] rect = (float[])keys.next();
            ArrayList list = (ArrayList) polygonsByBounds.get(rect);

            for (int i=0;i<list.size();i++)
            {
                Point pos = ((DecorationPolygon)list.get(i)).position;
                boolean canAdd = true;
                // The first polygon is always added; later ones are added only if no collected
                // position matches both coordinates.
                if(positions.size()==0)
                    positions.add(((DecorationPolygon)list.get(i)).position);
                else{
                    for (int j = 0; j < positions.size(); j++)
                    {

                        if (((Point)positions.get(j)).posX == pos.posX && ((Point)positions.get(j)).posY == pos.posY)
                            canAdd = false;
                    }

                    if(canAdd ==true)
                        positions.add(pos);
                }

            }

            for (int posIndex=0; posIndex<positions.size();posIndex++)
            {
                EntityMapInfo eme = new EntityMapInfo();
                eme.initDefaults();
                eme.position[0]=((Point)positions.get(posIndex)).posX;
                eme.position[1]=((Point)positions.get(posIndex)).posY;
                eme.position[2] = 0;
                eme.bounds = rect;
                // The rectangle's hash plus a platform unique id keeps the names distinct when
                // several pivots share one rectangle.
                eme.name = "EmptyObject"+rect.hashCode()+ PlatformService.getUniqueId();
                EmptyObject pivotObject = new EmptyObject(eme);
                pivotObject.childrenList = new ArrayList();

                for (int i=0;i<list.size();i++)
                {
                    Point pos = ((DecorationPolygon)list.get(i)).position;
                    if (pos.posX == pivotObject.position.posX && pos.posY == pivotObject.position.posY)
                    {
                        (pivotObject.childrenList).add(list.get(i));
                        // Children that follow the player return to scrolling in paint, because
                        // updateFromParentEmpty returns early when uvScrolling is false.
                        if(((DecorationPolygon)list.get(i)).followsPlayer)
                            ((DecorationPolygon)list.get(i)).uvScrolling = false;
                    }
                }
                pivotObject.isPivot =true;
                PolygonMap.getInstance().addAlwaysActiveEntity(pivotObject);
                EntityCreatorJA3.addToList(PolygonMap.getInstance(),pivotObject,eme.name);
            }
        }

        positions.clear();
        sharedBounds.clear();
        polygonsByBounds.clear();
    }
    /**
     * Marks this polygon as pivot-scrolled and appends it to the list for an existing rectangle
     * with the same four values. Reusing that key array lets rectangles parsed separately share
     * one list. Example: A and B each parse "0,0,400,200" into their own arrays; A's array becomes
     * the key, and B finds it by value and joins A's list. Only an unmatched rectangle adds its
     * own array as a new key.
     */
    public final void registerBounds(float[] fullBounds) {
        uvScrolling = true;
        if (sharedBounds.size() != 0) {
            Iterator keys = sharedBounds.iterator();
            while (keys.hasNext()) {
                float[] rect = (float[]) keys.next();
                if (rect[0] == fullBounds[0] && rect[1] == fullBounds[1] && rect[2] == fullBounds[2] && rect[3] == fullBounds[3]) {
                    ArrayList list = (ArrayList) polygonsByBounds.get(rect);
                    if (list == null)
                        list = new ArrayList();
                    list.add(this);
                    polygonsByBounds.put(rect, list);
                    return;
                }
            }
        }

        sharedBounds.add(fullBounds);
        ArrayList list = (ArrayList) polygonsByBounds.get(fullBounds);
        if (list == null)
            list = new ArrayList();

        list.add(this);
        polygonsByBounds.put(fullBounds, list);

    }

    /**
     * Gives every vertex of every face the same color, packed by Color.toFloatBits from
     * eme.tintColor.
     */
    public final void buildFacesWithTint(EntityMapInfo eme) {
        for (int i = 0; i < eme.vertices.length; i++) {
            int vertexCount = eme.vertices[i].length;
            // Five floats per vertex: x, y, packed color, u, v. The scrolling loops step by 5 and
            // rely on this layout.
            float[] vert = new float[vertexCount * 5];
            int vertIndex = 0;

            for (int j = 0; j < vertexCount; j++) {
                float[] xy = eme.vertices[i][j];
                vert[vertIndex++] = xy[0];
                vert[vertIndex++] = xy[1];
                vert[vertIndex++] = Color.toFloatBits(eme.tintColor[0], eme.tintColor[1], eme.tintColor[2], eme.tintColor[3]);
                float[] uv = eme.uvs[i][j];
                vert[vertIndex++] = uv[0];
                vert[vertIndex++] = uv[1];
            }

            // Face i takes triangles[i] and textures[i], so these arrays must run parallel to
            // vertices and uvs.
            faces[i] = new PolygonFace(vert, toShortArray(eme.triangles[i]), eme.textures[i]);
        }
    }

    /**
     * Colors each face uniformly with its own entry tintColors[i].
     */
    public final void buildFacesFromGroupColors(EntityMapInfo eme) {
        for (int i = 0; i < eme.vertices.length; i++) {
            int vertexCount = eme.vertices[i].length;
            float[] vert = new float[vertexCount * 5];
            int vertIndex = 0;

            if (eme.tintColors != null) {
                for (int j = 0; j < vertexCount; j++) {
                    float[] xy = eme.vertices[i][j];
                    vert[vertIndex++] = xy[0];
                    vert[vertIndex++] = xy[1];
                    vert[vertIndex++] = Color.toFloatBits(
                            eme.tintColors[i][0], eme.tintColors[i][1],
                            eme.tintColors[i][2], eme.tintColors[i][3]
                    );
                    float[] uv = eme.uvs[i][j];
                    vert[vertIndex++] = uv[0];
                    vert[vertIndex++] = uv[1];
                }
            }

            faces[i] = new PolygonFace(vert, toShortArray(eme.triangles[i]), eme.textures[i]);
        }
    }

    /**
     * Colors each vertex individually from tintColorGroups[i][j].
     */
    public final void buildFacesFromAltColors(EntityMapInfo eme) {
        for (int i = 0; i < eme.vertices.length; i++) {
            int vertexCount = eme.vertices[i].length;
            float[] vert = new float[vertexCount * 5];
            int vertIndex = 0;

            if (eme.tintColorGroups != null) {
                for (int j = 0; j < vertexCount; j++) {
                    float[] xy = eme.vertices[i][j];
                    vert[vertIndex++] = xy[0];
                    vert[vertIndex++] = xy[1];
                    vert[vertIndex++] = Color.toFloatBits(
                            eme.tintColorGroups[i][j][0], eme.tintColorGroups[i][j][1],
                            eme.tintColorGroups[i][j][2], eme.tintColorGroups[i][j][3]
                    );
                    float[] uv = eme.uvs[i][j];
                    vert[vertIndex++] = uv[0];
                    vert[vertIndex++] = uv[1];
                }
            }

            faces[i] = new PolygonFace(vert, toShortArray(eme.triangles[i]), eme.textures[i]);
        }
    }

    /**
     * Widens the culling edges so a parallax-shifted polygon is not culled too early. Each edge
     * moves by (0.9 × screenWidth ∓ edge × sign(parallaxFactor)) × |z| / (1000 − |z|). Example:
     * screenWidth 1000, z = -500 (factor 0.5) and bounds[0] = -100 give dxLeft = (900 + 100) ×
     * 500/500 = 1000. Both axes use the same screenWidth-based half-span term.
     */
    public final void extendBoundsForParallax(EntityMapInfo eme) {
        if (!lockedX) {
            float dxLeft = ((GameManager.screenWidth * 1.8f / 2) - (bounds[0] * Math.signum(parallaxFactor)))
                    * (Math.abs(eme.position[2]) / (1000 - Math.abs(eme.position[2])));

            left -= dxLeft;

            float dxRight = ((GameManager.screenWidth * 1.8f / 2) + (bounds[2] * Math.signum(parallaxFactor)))
                    * (Math.abs(eme.position[2]) / (1000 - Math.abs(eme.position[2])));

            right += dxRight;
        }

        if (!lockedY) {
            float dyTop = ((GameManager.screenWidth * 1.8f / 2) - (bounds[1] * Math.signum(parallaxFactor)))
                    * (Math.abs(eme.position[2]) / (1000 - Math.abs(eme.position[2])));

            top -= dyTop;

            float dyBottom = ((GameManager.screenWidth * 1.8f / 2) + (bounds[3] * Math.signum(parallaxFactor)))
                    * (Math.abs(eme.position[2]) / (1000 - Math.abs(eme.position[2])));

            bottom += dyBottom;
        }
    }


    @Override
    public void _deallocateClass() {
        // The flag blocks re-entry while super._deallocateClass runs, and is cleared afterwards so
        // a later call runs again.
        if(deallocating)
            return;
        deallocating = true;

        faces =null;
        bounds = null;
        maxBounds = null;


        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int animID, float eventTime, String name) {

    }

    @Override
    public void animationStateComplete(int animID) {

    }

    /**
     * GUI entities are tested against the screen offset by the GUI camera. Layer 1001 takes its
     * parallax offset from CameraController's center rather than the rectangle's center; all other
     * layers defer to shouldUpdateObject.
     */
    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        if (isGUIEntity) {
            return (left - PolygonMap.guiCameraPosition.posX < GameManager.screenWidth && right - PolygonMap.guiCameraPosition.posX > 0
                    && top - PolygonMap.guiCameraPosition.posY < GameManager.screenHeight && bottom - PolygonMap.guiCameraPosition.posY > 0);
        }

        if (rect.layer == 1001)
        {
            float dx =!(lockedX) ? parallaxFactor * (CameraController.getCenterX() - position.posX) : 0;
            float dy =!(lockedY) ? parallaxFactor * (CameraController.getCenterY() - position.posY) : 0;
            float l=dx+left;
            float r=dx+right;
            float t=dy+top;
            float b=dy+bottom;
            // The comparisons are strict, so a box that only touches the rectangle's edge counts
            // as outside.
            return l < rect.right && r > rect.left && t < rect.bottom && b > rect.top;
        }

        return shouldUpdateObject(rect);
    }

    @Override
    public void delayedUpdate() {

    }

    /**
     * Debug-only: draws the four parallax-shifted edges in different colors, using
     * PolygonMap.cameraRect's center for the shift.
     */
    @Override
    public void drawBoundsWithParallax(PolygonSpriteBatch polyObject, Point cameraOffset) {
        float dx =!(lockedX) ? parallaxFactor*(PolygonMap.cameraRect.getCenterX() -this.position.posX)  : 0;
        float dy =!(lockedY) ? parallaxFactor * (PolygonMap.cameraRect.getCenterY() - this.position.posY) : 0;

        if(Debug.collisionsAndPaths)
        {
            Bitmap.drawLine(polyObject, left + dx - cameraOffset.posX, top + dy - cameraOffset.posY, left + dx - cameraOffset.posX, bottom + dy - cameraOffset.posY, 3, 255, 255, 0, 255 );
            Bitmap.drawLine(polyObject, right+ dx - cameraOffset.posX, top + dy - cameraOffset.posY, right + dx - cameraOffset.posX, bottom + dy - cameraOffset.posY, 3, 255, 150, 0, 255 );

            Bitmap.drawLine(polyObject, right+ dx - cameraOffset.posX, top + dy - cameraOffset.posY, left + dx - cameraOffset.posX, top + dy - cameraOffset.posY, 3, 64, 224, 208, 255 );
            Bitmap.drawLine(polyObject, right+ dx - cameraOffset.posX, bottom + dy - cameraOffset.posY, left + dx - cameraOffset.posX, bottom + dy - cameraOffset.posY, 3, 0, 0, 255, 255 );
        }
    }

    /**
     * The four edge getters shift by the distance from PolygonMap.cameraRect's center to the
     * position, giving zero on a locked axis.
     */
    @Override
    public float getBottomWithParallax() {
        float dy = (lockedY ? 0 : parallaxFactor * (PolygonMap.cameraRect.getCenterY() - this.position.posY));
        return bottom + dy;
    }

    @Override
    public PolygonFace[] getFaces() {
        return faces;
    }

    @Override
    public float getLeftWithParallax() {
        float dx =!(lockedX) ? parallaxFactor*(PolygonMap.cameraRect.getCenterX()-position.posX) : 0;
        return left + dx;
    }

    @Override
    public float getRightWithParallax() {
        float dx =!(lockedX) ? parallaxFactor*(PolygonMap.cameraRect.getCenterX()-position.posX) : 0;
        return right + dx;
    }

    @Override
    public float getTopWithParallax() {
        float dy = (lockedY ? 0 : parallaxFactor * (PolygonMap.cameraRect.getCenterY() - this.position.posY));
        return top + dy;
    }

    @Override
    public void onCinematicEvent(String eventType, String[] eventParts, Cinematic cinematic) {
        // The two checks are independent; eventParts[1] carries the value for both event types.
        if (eventType.equalsIgnoreCase("visible"))
        {
            visibleFlag = eventParts[1].equalsIgnoreCase("true");
        }
        if(eventType.equalsIgnoreCase("setAlpha")){
            // A non-numeric alpha throws NumberFormatException from Float.parseFloat.
            this.tintColor.a = Float.parseFloat(eventParts[1]);
        }
    }

    @Override
    public void onDemandTextureLoaded() {
        // Each face gets its own texture, as assigned at construction.
        for(int i=0;i<faces.length;i++)
            faces[i].texture = entityMapInfo.textures[i];
    }

    @Override
    public void onExternalEvent(int eventType, Entity sender) {

    }

    @Override
    public void onSwitchEvent(Switch_v2 mySwitch, String eventType, String value) {
        // Any value other than "true" (ignoring case) hides the polygon.
        if(eventType.equalsIgnoreCase("visible"))
            visibleFlag = value.equalsIgnoreCase("true");
    }

    @Override
    public void onSwitchEvent(Switch_v2 mySwitch, String eventType, float value) {
        if(eventType.equalsIgnoreCase("setAlpha"))
                this.tintColor.a = value;
    }

    /**
     * Running horizontal UV offset. Once it exceeds 1, one is subtracted from every u before the
     * step, keeping coordinates bounded. Example with step 0.3: the phase goes 0.3, 0.6, 0.9, 1.2;
     * on that fourth call every u drops by 0.7 net and the phase becomes 0.2.
     */
    public float uvScrollPhase;

    /**
     * True for polygons registered through registerBounds; createMergedObjects clears it again for
     * children that follow the player.
     */
    public boolean uvScrolling = false;
    @Override
    public void paint(PolygonSpriteBatch polyObject,Point cameraOffset) {
        // polygons registered under a merged parent scroll in updateFromParentEmpty instead
        if(!uvScrolling){
            // Because && binds tighter than ||, the player's stand or victory state pauses
            // scrolling whatever checkPlayerState is; the grounded, no-direction case pauses only
            // when checkPlayerState is set.
            if(checkPlayerState && (!(ViewGamePlay.player.isPressingRight || ViewGamePlay.player.isPressingLeft) && ViewGamePlay.player.isOnGround || ViewGamePlay.player.isInStandState() || ViewGamePlay.player.isInVictoryState())){

            }else{
                // A paused game freezes the UV offsets but does not stop drawing.
                if(!Game.gamePaused ) {
                    if (uvScrollSpeedX != 0) {
                        this.uvScrollPhase += uvScrollSpeedX;
                        for (int i = 0; i < faces.length; i++) {
                            for (int j = 0; j < faces[i].vertexData.length; j += 5) {
                                float currentUV = faces[i].vertexData[j + 3];
                                if (this.uvScrollPhase > 1) {
                                    currentUV -= 1;
                                }
                                faces[i].vertexData[j + 3] = currentUV + uvScrollSpeedX;
                            }
                        }
                        if (this.uvScrollPhase > 1)
                            this.uvScrollPhase -= 1;
                    }

                    // The v coordinate is advanced without the phase wrap that u uses.
                    if (uvScrollSpeedY != 0) {
                        for (int i = 0; i < faces.length; i++) {
                            for (int j = 0; j < faces[i].vertexData.length; j += 5) {
                                faces[i].vertexData[j + 4] = faces[i].vertexData[j + 4] + uvScrollSpeedY;
                            }
                        }
                    }
                }
            }
        }

        if (visibleFlag) {
            // Painting takes its parallax shift from CameraController's center, matching the
            // layer-1001 visibility test.
            float dx = !(lockedX) ? parallaxFactor * (CameraController.getCenterX() - this.position.posX) : 0;
            float dy = !(lockedY) ? parallaxFactor * (CameraController.getCenterY() - this.position.posY) : 0;

            if (Debug.decorationTransparent)
                tintAlpha = 100;
            else
                tintAlpha = (int) (255 * this.tintColor.a);

            for (PolygonFace face : faces) {
                // Vertices stay local; the whole mesh is placed at the position minus the camera
                // offset, plus the parallax shift, and tinted with tintColor scaled to 0-255.
                Bitmap.drawMeshRotatedDebug(polyObject, face.vertexData, position.posX - cameraOffset.posX + dx, position.posY - cameraOffset.posY + dy, 0f, 0f, getScaleX(), getScaleY(),
                        face.indices, face.texture, (int) (255 * this.tintColor.r), (int) (255 * this.tintColor.g), (int) (255 * this.tintColor.b), tintAlpha, sinRotation, cosRotation);
            }
            drawBounds(polyObject,cameraOffset);
        }
        // The rotation line and its text are drawn even when visibleFlag is false.
        if (Debug.collisionsAndPaths) {
            Bitmap.drawLineDefault(polyObject, position.posX, position.posY, rotation, 100, cameraOffset);
            Bitmap.drawTextAt(polyObject, rotation + "", position.posX, position.posY, cameraOffset);
        }
    }

    @Override
    public void resetEntity() {
        // Recomputing bounds on reset discards the constructor's parallax widening unless max
        // bounds are set.
        updateObjectBounds();
    }

    @Override
    public void setKeepAlive() {
        // keepAlive defaults to true, so polygons are always active unless the map sets
        // "keepAlive" to false.
        keepAlive = Boolean.parseBoolean((String) entityMapInfo.properties.getOrDefault("keepAlive","true"));
        if(keepAlive){
            PolygonMap.getInstance().addAlwaysActiveEntity(this);
        }
    }

    /**
     * Stores the union of the given box and this polygon's unextended box at its current position.
     * Example: given [0,0,100,100] with position (50,50) and local bounds [-80,-10,80,10], the
     * result is [-30,0,130,100].
     */
    @Override
    public void setMaxBounds(float[] bounds) {
        this.maxBounds[0] = Math.min(bounds[0],position.posX+this.bounds[0]);
        this.maxBounds[2] = Math.max(bounds[2],position.posX+this.bounds[2]);

        this.maxBounds[1] = Math.min(bounds[1],position.posY+this.bounds[1]);
        this.maxBounds[3] = Math.max(bounds[3],position.posY+this.bounds[3]);

        hasMaxBounds = true;
    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        // GUI entities are measured against screen coordinates only when a GUI camera position
        // exists; otherwise they fall through to the world test.
        if (isGUIEntity && PolygonMap.guiCameraPosition != null) {
            return (left - PolygonMap.guiCameraPosition.posX < GameManager.screenWidth && right - PolygonMap.guiCameraPosition.posX > 0
                    && top - PolygonMap.guiCameraPosition.posY < GameManager.screenHeight && bottom - PolygonMap.guiCameraPosition.posY > 0);
        }

        // Unlike paint, the shift here uses the queried rectangle's center, so culling matches
        // whatever rectangle the caller passes.
        float dx = lockedX ? 0 : (parallaxFactor * (rect.getCenterX() - position.posX));
        float dy = lockedY ? 0 : (parallaxFactor * (rect.getCenterY() - position.posY));

        return (left + dx < rect.right && right + dx > rect.left
                && top + dy < rect.bottom && bottom + dy > rect.top);
    }

    @Override
    public void update() {

    }

    @Override
    public void updateAfterCinematicTimeLineUpdate() {
        // Without a timeline, or while its direction is 0, the bounds are not refreshed either.
        if(currentEntityTimeLineManager == null || currentEntityTimeLineManager.direction == 0)
            return;
        updateObjectBounds();
        // Speeds the timeline up or reverses it to follow the map's horizontal movement. objWidth
        // is the width per timeline time unit, and t = 1 − diff/objWidth. Example: width 400 and
        // endTime 4 give objWidth 100. A diff of 30 gives t = 0.7 (forward, speed 0.7); a diff of
        // 250 gives t = -1.5 (backward, speed 1.5).
        if(followsPlayer && currentEntityTimeLineManager !=null && !currentEntityTimeLineManager.finished && currentEntityTimeLineManager.currentTime != 0) {
            PolygonMap be = PolygonMap.getInstance();
            float diff = be.currentPosition.posX - be.previousPosition.posX;
            float objWidth = (bounds[2] - bounds[0])/ currentEntityTimeLineManager.endTime;
            float t = (objWidth - diff)/objWidth;
            if (Math.abs(diff) > 0)
            {
                if(t < 0){
                    currentEntityTimeLineManager.direction = -1;
                }else {
                    currentEntityTimeLineManager.direction = 1;
                }
                currentEntityTimeLineManager.speed = Math.abs(t);
            } else {
                currentEntityTimeLineManager.speed = 1.0f;
                currentEntityTimeLineManager.direction = 1;
            }
        }
    }

    @Override
    public void updateObjectBounds() {
        // With max bounds, the edges only grow to cover the max box and never shrink back.
        if(hasMaxBounds){
            left = Math.min(maxBounds[0], left);
            right = Math.max(maxBounds[2], right);
            top = Math.min(maxBounds[1], top);
            bottom = Math.max(maxBounds[3], bottom);
        }
        else {
            // Without max bounds, the edges are rebuilt from the current position and local
            // bounds.
            left = position.posX + bounds[0]  ;
            right = position.posX + bounds[2];

            top = position.posY + bounds[1]  ;
            bottom = position.posY + bounds[3] ;
        }
    }

    @Override
    public void updateFromParent(float cameraX, float cameraY, float screenWidth, float screenHeight, float zoomScaleX) {
        // After the parent update, the rotation cache is refreshed, and the live and original
        // edges shift together by the camera offset.
        super.updateFromParent(cameraX, cameraY, screenWidth, screenHeight, zoomScaleX);

        cosRotation = Utility.cosDeg(rotation);
        sinRotation = Utility.sinDeg(rotation);
        left += cameraX;
        right += cameraX;
        top += cameraY;
        bottom += cameraY;

        originalLeft += cameraX;
        originalRight += cameraX;
        originalTop += cameraY;
        originalBottom += cameraY;
    }

    @Override
    public void updateFromParentEmpty() {
        // Scrolling here serves only registered polygons and mirrors paint's pause rules,
        // including the operator precedence that lets stand or victory state pause it.
        super.updateFromParentEmpty();
        if(!uvScrolling)
            return;
        if(checkPlayerState && (!(ViewGamePlay.player.isPressingRight || ViewGamePlay.player.isPressingLeft) && ViewGamePlay.player.isOnGround || ViewGamePlay.player.isInStandState() || ViewGamePlay.player.isInVictoryState())){
            return;
        }else{
            if(!Game.gamePaused ) {
                if (uvScrollSpeedX != 0) {
                    this.uvScrollPhase += uvScrollSpeedX ;
                    for (int i = 0; i < faces.length; i++) {
                        for (int j = 0; j < faces[i].vertexData.length; j += 5) {
                            float currentUV = faces[i].vertexData[j + 3];
                            if (this.uvScrollPhase > 1) {
                                currentUV -= 1;
                            }
                            faces[i].vertexData[j + 3] = currentUV + uvScrollSpeedX;
                        }
                    }
                    if (this.uvScrollPhase > 1)
                        this.uvScrollPhase -= 1;
                }

                if (uvScrollSpeedY != 0) {
                    for (int i = 0; i < faces.length; i++) {
                        for (int j = 0; j < faces[i].vertexData.length; j += 5) {
                            faces[i].vertexData[j + 4] = faces[i].vertexData[j + 4] + uvScrollSpeedY;
                        }
                    }
                }
            }
        }
    }

    /**
     * Set once in the constructor and not updated when position or bounds change.
     */
    public float boundsDiagonal;

    public float cosRotation,sinRotation;
    /**
     * UV units added per update: width- or height-normalized and negated in the constructor; 0
     * disables that axis.
     */
    public float uvScrollSpeedX,uvScrollSpeedY;
}
