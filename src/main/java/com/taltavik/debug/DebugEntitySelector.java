/*
 * Lets a developer pick an entity under the pointer and then rotate, scale or reposition it,
 * delete it, or spawn a copy. A drag that misses the three state-machine buttons collects the
 * entities that contain the point in the grid cell under the pointer. It selects the first of them
 * and stores the world-space pointer. onResume applies that stored pointer to the selection: it
 * rotates in moveMode, scales in scaleMode, and otherwise places the entity at the pointer.
 * onTouchUp releases the selection unless a mode is active. Key handlers toggle the modes and
 * multi-select, and delete or copy the selection. Selection state lives in static fields.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class DebugEntitySelector extends DebugView{
	/**
	 * getInstance creates this list, so the null checks in onKeyPressed pass only after
	 * getInstance has run; every qualifying drag clears and refills it.
	 */
	public static ArrayList candidates = null;
	public static Entity selectedEntity = null;
	/**
	 * A width-by-height box centred on the screen and built once in getInstance; with the 100x100
	 * defaults on an 800x480 screen it spans x 350..450 and y 190..290.
	 */
	public static Rect bounds;
	public static GUIObject startStateButton;
	public static GUIObject playButton;
	public static GUIObject endStateButton;

	public static DebugEntitySelector instance;

	public static int width = 100;
	public static int height = 100;

	public float pointerX, pointerY;
	public boolean moveMode;
	public boolean scaleMode;
	public boolean multiSelect;
	public boolean keepSelection;
	public Entity lastSelected;
	public Point touchPoint = new Point();

	/**
	 * Besides the instance, this builds the candidate list, the bounds and the three buttons, so
	 * all those statics stay null until the first call.
	 */
	public static DebugEntitySelector getInstance() {
		if (instance == null) {
			instance = new DebugEntitySelector();
			candidates = new ArrayList();
			selectedEntity = null;
			bounds = new Rect(GameManager.screenWidth / 2 - width / 2, GameManager.screenHeight / 2 - height / 2, width, height);

			// Each button is as wide as its label in gameFont plus 10 pixels and one line height
			// plus 10 pixels tall; the buttons sit at 70%, 80% and 90% of the screen width, on the
			// row at 30% of the screen height.
			int w = Bitmap.gameFont.getTextWidth("startState") + 10;
			startStateButton = GUIObject.createTextScaled(-1, "startState", (int) (0.7f * GameManager.screenWidth), (int) (0.3f * GameManager.screenHeight), w, Bitmap.gameFont.getLineHeight() + 10, 0.8f);
			w = Bitmap.gameFont.getTextWidth("play") + 10;
			playButton = GUIObject.createTextScaled(-1, "play", (int) (0.8f * GameManager.screenWidth), (int) (0.3f * GameManager.screenHeight), w, Bitmap.gameFont.getLineHeight() + 10, 0.8f);
			w = Bitmap.gameFont.getTextWidth("endState") + 10;
			endStateButton = GUIObject.createTextScaled(-1, "endState", (int) (0.9f * GameManager.screenWidth), (int) (0.3f * GameManager.screenHeight), w, Bitmap.gameFont.getLineHeight() + 10, 0.8f);
		}
		return instance;
	}


	@Override
	public void onShow() {

	}

	@Override
	public void update(PolygonSpriteBatch polygonSpriteBatch, float _dt) {

	}

	@Override
	public void render3D(ModelBatch modelBatch) {

	}

	@Override
	public void render2D(PolygonSpriteBatch polygonSpriteBatch) {
		// The selection is reported to DebugScreenDisplay every frame; the buttons and the
		// last-selected label are drawn only while Debug.stateMachineSimulation is set.
		if (selectedEntity != null) {
			DebugScreenDisplay.addValue("selectedEntity", selectedEntity);
		}
		if (Debug.stateMachineSimulation) {
			startStateButton.paintOpaque(polygonSpriteBatch);
			playButton.paintOpaque(polygonSpriteBatch);
			endStateButton.paintOpaque(polygonSpriteBatch);
			if (lastSelected != null) {
				// Places lastSelected's text one and a half font lines above the startState
				// button.
				Bitmap.drawText(polygonSpriteBatch, lastSelected.toString(), startStateButton.getMinX(), startStateButton.getMinY() - Bitmap.getFontLineHeight() * 1.5f);
			}
		}
	}


	@Override
	public void onTouchDown(int _touchID, int _x, int _y) {
		// Touch down only records the world pointer; selection itself happens on drag.
		if (PolygonMap.getInstance() == null) return;
		// Converting to world coordinates needs a ready camera, so nothing is recorded before
		// CameraController reports ready.
		if (CameraController.isReady()) {
			pointerX = Debug.toWorldX(_x);
			pointerY = Debug.toWorldY(_y);
		}
	}

	@Override
	public void onTouchDragged(int _touchID, int _x, int _y) {
		if (PolygonMap.getInstance() == null) return;
		if (CameraController.isReady()) {
			// Button hits are checked first, so dragging over a button never changes the
			// selection.
			if (startStateButton.isTouched(_x, _y)) {
				PlatformService.trackEvent(87, "Enter Start state");
			} else if (endStateButton.isTouched(_x, _y)) {
				PlatformService.trackEvent(88, "Enter End state");
			} else if (playButton.isTouched(_x, _y)) {
				// The play button only checks that the selection is an Enemy and shows an error
				// dialog when it is not.
				if (!(selectedEntity instanceof Enemy)) {
					PlatformService.showOkDialog("Error", "Selecte entity is not Enemy");
				}

			} else {
				candidates.clear();

				float gx = Debug.toWorldX(_x);
				float gy = Debug.toWorldY(_y);

				// Only entities registered in the entity map of the cell that contains the pointer
				// are tested.
				int cellID = PolygonMap.getInstance().grid.getCellIndex(gx, gy);
				DictionaryKeyValue d = PolygonMap.getInstance().grid.getCell(cellID).getEntityMap();
				Integer key;
				Entity ge;
				Object[] keys = d.keys();
				for (Object o : keys) {
					key = (Integer) o;
					ge = (Entity) d.get(key);
					// entities with these ids are never selectable
					if (ge.ID == 503 || ge.ID == 8999 || ge.ID == 9000) continue;
					if (Utility.entityContainsPoint(ge, gx, gy)) {
						candidates.add(ge);
					}
				}

				// When nothing is hit, the previous selection and pointer stay unchanged.
				if (candidates.size() == 0) return;

				if (selectedEntity != null) selectedEntity.isSelected = false;
				// With several overlapping hits, the first one returned by the cell map's keys()
				// becomes the selection; the loop below logs every hit.
				selectedEntity = (Entity) candidates.get(0);
				selectedEntity.isSelected = true;
				pointerX = Debug.toWorldX(_x);
				pointerY = Debug.toWorldY(_y);

				// Captured when the selection is made, so holding the multi-select key during the
				// drag decides whether onTouchUp records lastSelected.
				keepSelection = multiSelect;

				for (int i = 0; i < candidates.size(); i++) {
					Debug.logWarning("Selected: " + ((Entity) candidates.get(i)).name + " " + candidates.get(i));
				}
			}
		}
	}

	@Override
	public void onTouchUp(int _touchID, int _x, int _y) {

		if (keepSelection && selectedEntity != null) {
			lastSelected = selectedEntity;
		}
		if (selectedEntity != null) {
			// In move or scale mode the entity stays selected after the release, so onResume keeps
			// applying the pointer to it.
			if (moveMode || scaleMode) {  //Scale mode or move mode.
				return;
			} else {
				Point pos = selectedEntity.position;
				Debug.logWarning(selectedEntity + " released at: " + pos);
			}
			// Otherwise the entity is deselected and notified through onRelease, and then the
			// static reference is cleared.
			selectedEntity.isSelected = false;
			selectedEntity.onRelease();
		}

		selectedEntity = null;
	}

	@Override
	public void onPause() {

	}

	/**
	 * Applies the pointer stored by the last touch or drag to the selection; it returns at once
	 * when nothing is selected.
	 */
	@Override
	public void onResume() {
		if (selectedEntity == null) return;

		if (moveMode) {
			// rotate the selected entity towards the pointer
			touchPoint.posX = pointerX;
			touchPoint.posY = pointerY;
			// Rotation faces the last pointer position in world space.
			float angle = (float) Utility.angleDegreesPoints(selectedEntity.position, touchPoint);
			selectedEntity.rotation = Utility.normalizeAngle(angle);

			// After the rotation changes, the animation and then the collision are refreshed when
			// each one exists.
			if (selectedEntity.gameObject.animation != null) {
				selectedEntity.gameObject.animation.update();
			}

			if (selectedEntity.gameObject.collision != null) {
				selectedEntity.gameObject.collision.update();
			}

		} else if (scaleMode) {
			touchPoint.posX = pointerX;
			touchPoint.posY = pointerY;
			// Scale is the pointer distance divided by 100 world units; for example, a pointer 250
			// units from the entity gives 2.5, and a pointer on the entity gives 0.
			float scale = Utility.pointDistance(selectedEntity.position, touchPoint) / 100.0f;
			selectedEntity.setScale(scale);

			if (selectedEntity.gameObject.animation != null) {
				selectedEntity.gameObject.animation.update();
			}

			// Unlike the rotate branch, this branch refreshes collision only when an animation
			// also exists.
			if (selectedEntity.gameObject.collision != null && selectedEntity.gameObject.animation != null) {
				selectedEntity.gameObject.collision.update();
			}

		} else {
			// An entity already flagged for removal is dropped from the selection instead of being
			// moved.
			if (selectedEntity.shouldRemove()) {
				selectedEntity = null;
				return;
			}
			selectedEntity.position.posX = pointerX;
			selectedEntity.position.posY = pointerY;
			// Any exception from the animation refresh or the root-bone rescale is printed and
			// logged, and the new position is kept.
			try {
				if (selectedEntity.gameObject != null) {
					selectedEntity.gameObject.animation.update();
					// Reapplies the entity's own scale to the skeleton root bone after the
					// animation update.
					selectedEntity.gameObject.animation.skeleton.skeleton.getRootBone().setScale(selectedEntity.getScaleX(), selectedEntity.getScaleY());
				}
			} catch (Exception e) {
				e.printStackTrace();
				Debug.logWarning("Error in Debug");
			}

		}

	}

	@Override
	public void onEvent(int id, String msg) {

	}

	@Override
	public void onArgsEvent(int id, int argsId, String[] args) {

	}

	@Override
	public void onStart(String _name) {

	}

	@Override
	public void onStop(String _name) {
		selectedEntity = null;
	}

	@Override
	public void onKeyDown(int keyCode, int digit) {

	}

	@Override
	public void onKeyPressed(int keyCode) {
		// Key 167 toggles move mode and key 168 toggles scale mode. Leaving either mode deselects
		// the entity, and entering one needs the candidate list that getInstance creates.
		if (keyCode == 167) {
			if (moveMode) {
				moveMode = false;
				if (selectedEntity != null) {
					selectedEntity.isSelected = false;
					selectedEntity = null;
				}
			} else if (candidates != null) {
				moveMode = true;
			}
		} else if (keyCode == 168) {
			if (scaleMode) {
				scaleMode = false;
				if (selectedEntity != null) {
					selectedEntity.isSelected = false;
					selectedEntity = null;
				}
			} else if (candidates != null) {
				scaleMode = true;
			}
		} else if (keyCode == 179) {
			// multiSelect stays true from this press until key 179 is released in onKeyReleased.
			multiSelect = true;
		}
	}

	@Override
	public void onKeyReleased(int keyCode) {
		if (keyCode == 177) {
			// removes the selected entity
			if (selectedEntity != null) {
				selectedEntity.isSelected = false;
				// The entity is only flagged through setRemove; the static reference is cleared,
				// so later callbacks stop acting on it.
				selectedEntity.setRemove(true);
				selectedEntity = null;
			}
		} else if (keyCode == 153) {
			// spawns a copy of the selected entity
			if (selectedEntity != null && !moveMode && !scaleMode) {//Scale mode or move mode.
				// The copy uses only the selection's name, at zero offset from the spawner's base
				// point, and is blocked while moving or scaling.
				DebugInGameObjectSpawner.spawnEntity(0, 0, selectedEntity.name);
			}
		} else if (keyCode == 179) {
			multiSelect = false;
		}
	}


	@Override
	public void onReset() {

	}


	@Override
	public void deallocate() {

	}
}
