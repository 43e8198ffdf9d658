package host;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.taltavik.newgameproject.views.ViewSplash;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StartTest {
	@Test
	public void launcherStartsTheGameAtItsSplash () {
		GameHost host = new GameHost(1280, 720);
		assertTrue(host.runUntilView(ViewSplash.class, 300));
	}
}
