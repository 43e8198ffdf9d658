/*
 * Writes a warning-level log line for every key press and release. keyName turns the code into
 * text, giving lines such as "LEFT Pressed".
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

public class DebugKeyLogger extends DebugView{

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

	}

	@Override
	public void onStop(String _name) {

	}

	@Override
	public void onKeyDown(int keyCode, int digit) {

	}

	@Override
	public void onKeyPressed(int keyCode) {
		Debug.logWarning(keyName(keyCode) + " Pressed");
	}

	@Override
	public void onKeyReleased(int keyCode) {
		Debug.logWarning(keyName(keyCode) + " Released");
	}

	/**
	 * Only 114, 116, 117 and 150 get names. Codes 114, 116 and 117 are the ones
	 * DebugFreeScroller's touch regions send for up, left and right.
	 */
	public final String keyName(int keyCode) {
		switch (keyCode) {
			case 114:
				return "UP";
			case 116:
				return "LEFT";
			case 117:
				return "RIGHT";
			case 150:
				return "A";
			default:
				// Any other code is logged as its decimal text; for example, 115 gives "115
				// Pressed".
				return keyCode +"";
		}

	}

	@Override
	public void onReset() {

	}

	@Override
	public void deallocate() {
	}
}
