package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.taltavik.gamemanager.GameManager;

/** The start command (see README): runs the launcher under Robolectric for start.frames frames (600 by default) and
 * prints each view the game shows. Its name keeps it out of the plain test run. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class Start {
	@Test
	public void run () {
		GameHost host = new GameHost(1280, 720);
		Object shown = host;
		for (int i = 0, n = Integer.getInteger("start.frames", 600); i < n; i++) {
			host.frame();
			if (GameManager.currentView != shown) {
				shown = GameManager.currentView;
				System.out.println("frame " + i + ": " + (shown == null ? "no view" : shown.getClass().getSimpleName()));
			}
		}
		GameHost.stopAssetServer();
	}
}
