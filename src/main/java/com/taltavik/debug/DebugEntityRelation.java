/*
 * Draws every map entity's relations, plus a colour legend, while relations display is switched
 * on. The static relationsVisible flag holds that switch: onStart turns it on, onStop turns it
 * off, and the constructor resets it to false. When the inherited enabled flag is set, each update
 * call walks the map's entity list. It asks each entity to draw its relations against the camera
 * minimum and also draws rule links for Switch_v2 entities. The other lifecycle and input
 * callbacks have empty bodies.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.platform.Bitmap;

public class DebugEntityRelation extends DebugView{
	/**
	 * Static, so it is shared by every instance; the constructor resets it, so the first
	 * getInstance call starts with relations hidden.
	 */
	public static boolean relationsVisible;

	public static DebugEntityRelation instance;

	public DebugEntityRelation() {
		relationsVisible = false;
	}

	/**
	 * Creates the shared instance on the first call and returns that same object on later calls.
	 */
	public static DebugEntityRelation getInstance() {
		if (instance == null) {
			instance = new DebugEntityRelation();
		}
		return instance;
	}

	@Override
	public void onShow() {

	}

	@Override
	public void update(PolygonSpriteBatch polygonSpriteBatch, float _dt) {

		if (!enabled) return;
		// Every map access goes through PolygonMap.getInstance(), so these checks skip drawing
		// when no map is loaded or its entity list is not built yet.
		if (relationsVisible && PolygonMap.getInstance() != null && PolygonMap.getInstance().entityList != null) {
			for (int i = 0; i < PolygonMap.getInstance().entityList.size(); i++) {
				Entity e = (Entity) PolygonMap.getInstance().entityList.get(i);
				e.showRelations(polygonSpriteBatch, PolygonMap.getInstance().cameraMin);
				// Switch_v2 entities get their rule links drawn on top of the relations that
				// showRelations has already drawn.
				if(e instanceof Switch_v2)
					((Switch_v2)e).paintRuleLinks(polygonSpriteBatch, PolygonMap.getInstance().cameraMin);
			}

			// Legend labels sit at 60% and 72% of GameManager.screenWidth, on rows at 3% and 10%
			// of GameManager.screenHeight.
			Bitmap.drawTextColor(polygonSpriteBatch, "Child", 0.6f * GameManager.screenWidth, 0.03f * GameManager.screenHeight, 255,
					165, 0, 255);
			Bitmap.drawTextColor(polygonSpriteBatch, "Parent", 0.72f * GameManager.screenWidth, 0.03f * GameManager.screenHeight,
					0, 255, 0, 255);
			// Colours are red, green, blue and alpha components in 0..255; for example, the Switch
			// label uses 0, 255, 255 at full alpha.
			Bitmap.drawTextColor(polygonSpriteBatch, "Switch", 0.6f * GameManager.screenWidth, 0.1f * GameManager.screenHeight
					, 0, 255, 255, 255);
			Bitmap.drawTextColor(polygonSpriteBatch, "Actor", 0.72f * GameManager.screenWidth,
					0.1f * GameManager.screenHeight, 0, 153, 255, 255);
		}
	}

	@Override
	public void render3D(ModelBatch modelBatch) {

	}

	@Override
	public void render2D(PolygonSpriteBatch polygonSpriteBatch) {

	}


	@Override
	public void onTouchDown(int _touchID, int _x, int _y) {

	}

	@Override
	public void onTouchDragged(int _touchID, int _x, int _y) {

	}

	@Override
	public void onTouchUp(int _touchID, int _x, int _y) {

	}

	@Override
		public void onPause() {

	}

	@Override
		public void onResume() {

	}

	@Override
	public void onEvent(int id, String msg) {

	}

	@Override
	public void onArgsEvent(int id, int argsId, String[] args) {

	}

	@Override
	public void onStart(String _name) {
		relationsVisible = true;
	}

	@Override
	public void onStop(String _name) {
		relationsVisible = false;
	}

	@Override
	public void onKeyDown(int keyCode, int digit) {

	}

	@Override
	public void onKeyPressed(int keyCode) {

	}

	@Override
	public void onKeyReleased(int keyCode) {

	}


	@Override
	public void onReset() {

	}


	@Override
	public void deallocate() {
	}


}
