/*
 * Holds one cell of the spatial grid: its row, column and world rectangle, worked out from its
 * index, plus the objects that overlap it. Entities and pending entities gather in lists until
 * toArrays copies them into arrays for indexed reading. Keyed maps sort entities, by UID_MAP or
 * polygon id, into all entities, bullets, magnets, targets, lights and collision polygons.
 * deallocate clears and drops several of these maps, after which their getters return null.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class GridCell {
    public int row;
    public int column;
    public float left;
    public float right;
    public float top;
    public float bottom;
    public float centerX;
    public float centerY;
    /**
     * Snapshot made by toArrays; null until the first call.
     */
    public Entity[] cellEntities;
    public Entity[] cellPendingEntities;
    public int cellIndex;
    public boolean deallocated = false;
    
    /**
     * Collects entities between toArrays calls.
     */
    public ArrayList entityList  = new ArrayList();
    public ArrayList pendingList = new ArrayList();
    
    /**
     * Keyed by polygon id, so a second polygon with the same id replaces the first.
     */
    public DictionaryKeyValue polyMap;

    public DictionaryKeyValue entityMap;
    public DictionaryKeyValue targetMap;
    public DictionaryKeyValue gameObjectMap;
    public DictionaryKeyValue otherMap;
    public DictionaryKeyValue magnetMap;
    /**
     * Every entity added through addAllEntity, keyed by UID_MAP, so re-adding one entity keeps a
     * single entry.
     */
    public DictionaryKeyValue allEntityMap;
    public DictionaryKeyValue lightMap;
    public DictionaryKeyValue bulletMap;

    /**
     * Row-major placement: index 5 with 3 columns is row 1, column 2, and with width 2304 and
     * originX 0 left is 4608. width / 2 is integer division, so an odd width rounds the center
     * down.
     */
    public GridCell(int i, int columns, int width, int height, float originX, float originY) {
        polyMap      = new DictionaryKeyValue<>();
        entityMap    = new DictionaryKeyValue<>();
        targetMap    = new DictionaryKeyValue<>();
        gameObjectMap= new DictionaryKeyValue<>();
        otherMap     = new DictionaryKeyValue<>();
        magnetMap    = new DictionaryKeyValue<>();
        allEntityMap = new DictionaryKeyValue<>();
        lightMap     = new DictionaryKeyValue<>();
        bulletMap    = new DictionaryKeyValue<>();
        cellIndex    = i;
        row          = i / columns;
        column       = i % columns;
        left         = originX + column * width;
        right        = left + width;
        top          = originY + row * height;
        bottom       = top + height;
        centerX      = left + width / 2;
        centerY      = top + height / 2;
    }

    public void addPendingEntity(Entity entity) {
        pendingList.add(entity);
    }

    public void addLightEntity(Entity entity) {
        // Keyed by UID_MAP, so the same light added twice keeps one entry.
        lightMap.put(entity.UID_MAP, entity);
    }

    public void addPoly(CollisionPoly poly) {

        polyMap.put(poly.id, poly);
    }

    public void addEntity(Entity entity) {
        entityList.add(entity);
    }

    /**
     * Clears the bullet, poly, entity, target, game-object and other maps but only nulls five of
     * them; bulletMap is kept, and magnetMap, allEntityMap, lightMap and the lists are left as
     * they are. debugPaint reads entityMap, so it must not run after this.
     */
    public void deallocate() {
    	
    	if(bulletMap != null)
    		bulletMap.clear();
    	if(polyMap != null)
    		polyMap.clear();
    	
    	polyMap = null;
    	
    	if(entityMap != null)
    		entityMap.clear();
    	
    	if(targetMap != null)
    		targetMap.clear();
    	
    	if(gameObjectMap != null)
    		gameObjectMap.clear();
    	
    	if(otherMap != null)
    		otherMap.clear();
    	
    	entityMap       = null;
    	targetMap       = null;
    	gameObjectMap   = null;
    	otherMap        = null;
    }

    /**
     * Every entity lands in allEntityMap; it is sorted further only when it has a game object.
     */
    public void addAllEntity(Entity e) {
        allEntityMap.put(e.UID_MAP, e);

        if (e.gameObject != null) {
            addClassifiedEntity(e);
        }
    }

    public void addClassifiedEntity(Entity e) {
        // Bullet filing is separate from the magnet test, so an entity can end up in both
        // bulletMap and magnetMap.
        if (e.isBullet && e.type == 2 && !e.bullet.isDestroyable) {
            bulletMap.put(e.UID_MAP, e);
        }
        // Magnetic entities go only to magnetMap and skip the target and entity maps.
        if (e.isMagnetic) {
            magnetMap.put(e.UID_MAP, e);
        } else {
            if (e.targetable)
                targetMap.put(e.UID_MAP, e.gameObject);

            if (e.shouldAddGameObjectToCell()) {
                entityMap.put(e.UID_MAP, e);
            }
        }
    }

    /**
     * Each call replaces the snapshots with only what was added since the previous call and
     * empties the lists, so two calls in a row leave empty arrays.
     */
    public void toArrays() {
        cellEntities = new Entity[entityList.size()];
        for (int i = 0; i < cellEntities.length; i++)
            cellEntities[i] = (Entity) entityList.get(i);

        entityList.clear();

        cellPendingEntities = new Entity[pendingList.size()];
        for (int i = 0; i < cellPendingEntities.length; i++)
            cellPendingEntities[i] = (Entity) pendingList.get(i);
        pendingList.clear();
    }

    /**
     * Needs toArrays to have run at least once, since the array starts null.
     */
    public int getPendingCount() {
        return cellPendingEntities.length;
    }

    public Entity getPendingEntity(int i) {
        return cellPendingEntities[i];
    }

    public DictionaryKeyValue getLightMap() {
        return lightMap;
    }

    public DictionaryKeyValue getMagnetMap() {
        return magnetMap;
    }

    public DictionaryKeyValue getPolyMap() {
        return polyMap;
    }

    public Entity getEntity(int i) {
        return cellEntities[i];
    }

    public int getEntityCount() {
        return cellEntities.length;
    }

    public DictionaryKeyValue getBulletMap() {
        return bulletMap;
    }

    public DictionaryKeyValue getAllEntityMap() {
        return allEntityMap;
    }

    public DictionaryKeyValue getOtherMap() {
        return otherMap;
    }

    public DictionaryKeyValue getEntityMap() {
        return entityMap;
    }

    public DictionaryKeyValue getGameObjectMap() {
        return gameObjectMap;
    }

    public DictionaryKeyValue getTargetMap() {
        return targetMap;
    }

    /**
     * Draws the four cell edges shifted by the camera position, using the camera border width as
     * line thickness, then the index, "(row,column)" and the entityMap size 25 units lower.
     */
    public void debugPaint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {

        int c = (int) CameraController.borderWidth;
        int r = 255;
        int g = 69;
        int b = 0;
        int a = 255;
        float topLeftX = left - cameraPosition.posX;
        float topLeftY = top - cameraPosition.posY;
        float topRightX = right - cameraPosition.posX;
        float topRightY = top - cameraPosition.posY;
        float bottomLeftX = left - cameraPosition.posX;
        float bottomLeftY = bottom - cameraPosition.posY;
        float bottomRightX = right - cameraPosition.posX;
        float bottomRightY = bottom - cameraPosition.posY;
        Bitmap.drawLine(polygonSpriteBatch, topLeftX, topLeftY, bottomLeftX, bottomLeftY, c, r, g, b, a);
        Bitmap.drawLine(polygonSpriteBatch, topRightX, topRightY, bottomRightX, bottomRightY, c, r, g, b, a);
        Bitmap.drawLine(polygonSpriteBatch, topRightX, topRightY, topLeftX, topLeftY, c, r, g, b, a);
        Bitmap.drawLine(polygonSpriteBatch, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY, c, r, g, b, a);
        Bitmap.drawTextColor(polygonSpriteBatch, "" + cellIndex + " (" + row + "," + column + ") ", topLeftX, topLeftY, r, g, b, a);
        Bitmap.drawTextColor(polygonSpriteBatch, "Go  " + entityMap.keys().length, topLeftX, topLeftY + 25, r, g, b, a);
    }
}
