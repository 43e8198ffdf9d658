/*
 * Launches the game on a 1280 by 720 landscape surface and checks that its splash shows within 300
 * frames and that its window can take touches.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.view.WindowManager;

import com.taltavik.newgameproject.views.ViewSplash;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StartTest {
	@Test
	public void launcherStartsTheGameAtItsSplash () {
		GameHost host = new GameHost(1280, 720);
		assertTrue(host.runUntilView(ViewSplash.class, 300));
	}

	/** The launched game's window takes the player's touches. */
	@Test
	public void launcherWindowTakesTouches () {
		GameHost host = new GameHost(1280, 720);
		// A zero masked result means FLAG_NOT_TOUCHABLE is clear, so touches reach the window.
		assertEquals(0, host.launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}
}
