/*
 * Turns quick sequences of keys into debug toggles by adding up the key codes typed close
 * together. Each onKeyDown clears the running sum if more than tapTimeoutMs passed since the
 * previous key, then adds the new code. It fires the action whose case value matches the sum, and
 * that action resets the sum. getInstance also initialises platform gesture support when GameGDX
 * has none.
 */
package com.taltavik.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;

public class DebugGesturesDetector extends DebugView {


	public int tapCount;
	/**
	 * The comparison is strictly greater-than, so a gap of exactly 1000 ms still continues the
	 * sequence.
	 */
	public final int tapTimeoutMs = 1000;
	public long lastTapTime;

	public static DebugGesturesDetector instance;

	public static DebugGesturesDetector getInstance() {
		if (instance == null) {
			instance = new DebugGesturesDetector();
			if(GameGDX.instance.gesture == null)
				PlatformService.initGesture();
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
		//this is for keyboard input

		//register a tap
		long now = PlatformService.currentTimeMillis();
		if (now - lastTapTime > tapTimeoutMs)
			tapCount = 0;
		lastTapTime = now;
		// Only the sum matters, not the order, so any codes typed within the window that add up to
		// a case value trigger it. For example, codes 200 and 157 give 357.
		tapCount += keyCode;

		//check if the tap combination is for any debug function. If it is, execute it
		switch (tapCount) {
			case 357: // speed controller on/off
				DebugSpeedController.getInstance().active = !DebugSpeedController.getInstance().active;
				tapCount = 0;
				break;
			case 354: // speed controller visibility
				DebugSpeedController.getInstance().visible = !DebugSpeedController.getInstance().visible;
				tapCount = 0;
				break;
			case 360: // logger visibility
				DebugLogger.getInstance().visible = !DebugLogger.getInstance().visible;
				tapCount = 0;
				break;
			case 242: // on-screen keyboard
				Gdx.input.setOnscreenKeyboardVisible(true);
				Debug.logWarning("showing keyboard");
				tapCount = 0;
				break;
		}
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
