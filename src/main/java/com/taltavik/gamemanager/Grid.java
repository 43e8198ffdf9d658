/*
 * Splits a rectangular world area into row-major cells about 1.2 screens wide and high, and maps
 * any axis-aligned box to the indices of the cells it overlaps. Entities, collision polygons and
 * area lights are registered in each overlapped cell, and the indices are written back onto the
 * object as cellID or mapLayerIds. Some add methods first pull the object's own bounds inside the
 * grid, changing the object. Camera queries reuse one shared rectangle.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.PlatformService;

public class Grid {
	public float originX;
	public float originY;
	public float width;
	public float height;
	/**
	 * Row-major: a cell's index is column + row * columns.
	 */
	public GridCell[] cells;
	public int cellWidth;
	public int cellHeight;
	public int rows =1;
	public int columns =1;
	/**
	 * Scratch rectangle overwritten by each camera query, so it only holds the last query's box.
	 */
	public Rect bounds;
	
	public boolean deallocated = false;
	
	public Grid (float originX,float originY,float width,float height)
	{
		bounds = new Rect();
		// Truncated to int: a 1920x1080 screen gives cells of 2304x1296.
		cellWidth = (int)(GameManager.screenWidth*(1.2f));
		cellHeight = (int)(GameManager.screenHeight*(1.2f));
		
		this.originX = originX;
		this.originY = originY;
		this.height  = height;
		this.width   = width;
		// Rounds up so a partial strip still gets cells: width 5000 with cellWidth 2304 gives 3
		// columns.
		rows		= (int)(Math.ceil(height/cellHeight));
		columns	    = (int)(Math.ceil(width/cellWidth));
		cells = new GridCell[rows*columns];
		
		for (int i = 0; i < cells.length;i++)
		{
			cells[i] = new GridCell(i,columns,cellWidth,cellHeight,originX,originY);
		}
	}
	/**
	 * Drops the cell array without calling each cell's deallocate; the flag is reset at the end so
	 * it can run again.
	 */
	public void deallocateClass()
	{
		if(deallocated)
			return;
		
		deallocated = true;
		cells = null;
		if(bounds != null)
			bounds.clearDirty();
		
		bounds = null;
		deallocated = false;
	}
	public void addEntityToCells(Entity e) {
		// Bounds outside the grid are pulled 1 unit inside the edge and written into the entity
		// itself.
		if (e.left < originX)
			e.left = originX + 1;
		if (e.right > originX + width)
			e.right = originX + width - 1;
		if (e.top < originY)
			e.top = originY + 1;
		if (e.bottom > originY + height)
			e.bottom = originY + height - 1;

		// Negative indices are skipped; an index past the array throws, which is caught, logged,
		// and flags the entity for removal, while cellID is still set below.
		int ids[] = getCellIndices(e.left, e.right, e.top, e.bottom);
		for (int i = 0; i < ids.length; i++) {
			try {
				if (ids[i] >= 0)
					cells[ids[i]].addPendingEntity(e);
			} catch (Exception e1) {
				Debug.logWarning("Not inside grid Name " + e.name);
				e.setRemove(true);
			}
		}
		e.cellID = ids;
	}

	public void addPoly(CollisionPoly poly) {
		if (poly.left < originX)
			poly.left = originX + 1;
		if (poly.right > originX + width)
			poly.right = originX + width - 1;
		if (poly.top < originY)
			poly.top = originY + 1;
		if (poly.bottom > originY + height)
			poly.bottom = originY + height - 1;

		int ids[] = getCellIndices(poly.left, poly.right, poly.top, poly.bottom);
		// Indices are stored on the polygon before it is added to any cell.
		poly.mapLayerIds = ids;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] >= 0)
				cells[ids[i]].addPoly(poly);
		}
	}

	/**
	 * Same clamping as addEntityToCells, but entities go into each cell's direct list, and the
	 * entity's bounds are refreshed last.
	 */
	public void addEntityAndUpdateBounds(Entity e) {
		if (e.left < originX)
			e.left = originX + 1;
		if (e.right > originX + width)
			e.right = originX + width - 1;
		if (e.top < originY)
			e.top = originY + 1;
		if (e.bottom > originY + height)
			e.bottom = originY + height - 1;

		int ids[] = getCellIndices(e.left, e.right, e.top, e.bottom);
		for (int i = 0; i < ids.length; i++) {
			try {
				if (ids[i] >= 0)
					cells[ids[i]].addEntity(e);
			} catch (Exception e1) {
				Debug.logWarning("Not inside grid Name " + e.name);
				e.setRemove(true);
			}
		}
		e.cellID = ids;
		e.updateObjectBounds();
	}
	/**
	 * Needs cells to be non-null, so it must run before deallocateClass clears the array.
	 */
	public void deallocate() {
		for(int i = 0; i < cells.length; i++){
		cells[i].deallocate();
		}
	}

	/**
	 * Does not clamp, so indices outside 0..cells.length-1 are skipped but still kept in cellID.
	 */
	public void insertEntity(Entity e) {
		int ids[] = getCellIndices(e.left, e.right, e.top, e.bottom);
		e.cellID = ids;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] >= 0 && ids[i] < cells.length)
				cells[ids[i]].addAllEntity(e);
		}
	}
	
	public void insertEntityChecked(Entity e) {
		if (e.shouldAddGameObjectToCell()) {
			Animation anim = e.animation;
			if (anim != null) {
				// When left equals plus or minus Integer.MAX_VALUE, it logs with the animation
				// name and returns before cellID is touched.
				if (e.left == Integer.MAX_VALUE || e.left == -Integer.MAX_VALUE) {
					String name = PlatformService.getStringForHash(anim.currentIndex);
					Debug.logMessage("WARNING: : Bounds limits exceeded for " + e + ". Please Check bounding box in anim: " + name, (short) 2);
					return;
				}
			}
		}
		
		// cellID is set even when the entity is then kept out of the cells.
		int ids[] = getCellIndices(e.left, e.right, e.top, e.bottom);
		e.cellID = ids;
		if (!e.shouldAddGameObjectToCell())
			return;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] >= 0 && ids[i] < cells.length)
				cells[ids[i]].addAllEntity(e);
		}
	}
	
	public void addAreaLight(AreaLight entity) {
		int ids[] = getCellIndices(entity.left, entity.right, entity.top, entity.bottom);
		entity.cellID = ids;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] >= 0 && ids[i] < cells.length)
				cells[ids[i]].addLightEntity(entity);
		}
	}

	/**
	 * Overwrites the shared bounds with the camera rectangle adjusted by setScaleXY(x, y) before
	 * computing indices.
	 */
	public int[] getCellIndicesAt(float x, float y) {
		CameraController.copyCameraRectTo(bounds);
		bounds.setScaleXY(x, y);
		return getCellIndices(bounds.getLeft(), bounds.getRight(), bounds.getTop(), bounds.getBottom());
	}

	public GridCell getCell(int id) {
		return cells[id];
	}

	/**
	 * Division truncates toward zero: offsets (5000, 1500) with 2304x1296 cells and 3 columns give
	 * 2 + 1 * 3 = 5.
	 */
	public int getCellIndex(float x, float y) {
		return (int)((x - originX) / cellWidth) + (int)((y - originY) / cellHeight) * columns;
	}

	/**
	 * Uses the top-left, bottom-left and top-right corners; nStartRow counts the columns spanned
	 * and mStartCol the rows. With columns 3, start 0, end 3 and end1 1, it returns [0, 3, 1, 4],
	 * walking down each column before moving right.
	 */
	public int[] getCellIndices(float left, float right, float top, float bottom) {
		int start = getCellIndex(left, top);
		int end = getCellIndex(left, bottom);
		int end1 = getCellIndex(right, top);
		if (start == end && end == end1)
			return new int[] { start };

		int nStartRow = (int)(Math.abs(start - end1)) + 1;
		int mStartCol = (int)(Math.abs(start - end)) / columns + 1;
		int sizeRange = (nStartRow * mStartCol);

		int[] ids = new int[sizeRange];
		int ptr = 0;
		for (int i = 0; i < nStartRow; i++) {
			int idx = start;
			for (int j = 0; j < mStartCol; j++) {
				if (j == 0) {
				} else {
					idx = idx + columns;
				}
				ids[ptr++] = idx;
			}
			start = start + 1;
		}
		return ids;
	}

	public int[] getCameraCellIndices() {
		CameraController.copyCameraRectTo(bounds);
		return getCellIndices(bounds.getLeft(), bounds.getRight(), bounds.getTop(), bounds.getBottom());
	}

	/**
	 * Debug-only: draws every cell's outline and labels.
	 */
	public void paint(PolygonSpriteBatch g,Point cameraOffset) {

		for (int i = 0; i < cells.length; i++) {
			cells[i].debugPaint(g,cameraOffset);
		}

	}
}
