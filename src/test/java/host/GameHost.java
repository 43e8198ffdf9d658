package host;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import assetserver.AssetServer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.android.AndroidLauncher;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;

/** The host's part of a run under Robolectric: the launcher activity, the GL stand-in, the frame calls at the display's
 * 60 Hz, media that plays for a second, and touches. */
public class GameHost {
	static final GL10 GL10_STAND_IN = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] {GL10.class},
		(proxy, method, args) -> null);

	/** The asset server stand-in (stubs/assetserver), running from the first host on until stopAssetServer. */
	static AssetServer assetServer;

	public final AndroidLauncher launcher;
	final AndroidGraphics graphics;
	long lastFrame;

	/** Starts the asset server if it isn't running, creates and resumes the launcher, then gives libGDX a surface of the
	 * given size with the GL stand-in. */
	public GameHost (int width, int height) {
		if (assetServer == null) {
			try {
				assetServer = new AssetServer(new File("stubs/assetserver/bundles"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		// An earlier game's thread (a bundle preload) may still be fetching: its request ends first, and none starts
		// until this game's start resets the shared request state, or that thread would take this game's answer.
		for (int i = 0; i < 100 && PlatformService.requestInProgress; i++) PlatformService.sleepThread(10);
		PlatformService.requestInProgress = true;
		// An earlier game's loading thread (GameGDX.startLoadingGame) runs that game's updates while its loop is paused and
		// no view or gameplay is current, as the line below makes it, and would load that game's level into this one:
		// clearing the pause ends it after the update in hand, which runs on until it ends or waits for that game's main
		// thread (which runs no more) before this game's start takes the main thread's queue.
		if (GameGDX.instance != null) GameGDX.instance.gameLoopPaused = false;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getEnclosingClass() != GameGDX.class) continue;
			for (int i = 0; i < 500 && thread.getState() == Thread.State.RUNNABLE; i++) PlatformService.sleepThread(10);
		}
		GameManager.currentView = null; // a view left by an earlier test in the same sandbox is no view of this game
		ShadowMediaPlayer.setMediaInfoProvider( (DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		graphics = (AndroidGraphics)Gdx.graphics;
		graphics.setGL20(new StandInGL20());
		graphics.onSurfaceChanged(GL10_STAND_IN, width, height);
	}

	/** Stops the asset server: the game's requests to it then fail as with no connection. */
	public static void stopAssetServer () {
		if (assetServer != null) assetServer.stop();
		assetServer = null;
	}

	/** One frame, 16 ms after the last: the main looper's pending work, then libGDX's draw call. */
	public void frame () {
		long wait = lastFrame + 16 - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		lastFrame = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idle();
		graphics.onDrawFrame(GL10_STAND_IN);
	}

	/** Runs frames until the current view's class is the given one, at most maxFrames; returns whether it got there. */
	public boolean runUntilView (Class<?> view, int maxFrames) {
		for (int i = 0; i < maxFrames; i++) {
			frame();
			if (view.isInstance(GameManager.currentView)) return true;
		}
		return false;
	}

	/** A tap at screen pixel (x, y): touch down, a frame, touch up, a frame. */
	public void tap (float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	/** A key going down or up on the device's keyboard, sent to the game view. */
	public void key (int keyCode, boolean down) {
		long now = SystemClock.uptimeMillis();
		graphics.getView().dispatchKeyEvent(new KeyEvent(now, now, down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode, 0));
	}

	public void touch (int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		View view = graphics.getView();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
