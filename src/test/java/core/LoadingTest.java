/*
 * Checks that LoadingScreen.tick returns 0 and counts ticks while the next screen's loadImage is
 * still running, and returns 3 once loading ends.
 */
package core;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/** The loading screen turns its spinner while the next screen loads on its own thread. */
public class LoadingTest {
	@Test
	public void spinnerTurnsUntilTheNextScreenHasLoaded() throws Exception {
		Play.launch();
		Play.begin();
		Play.until(() -> Display.textData != null, 3000);
		CountDownLatch release = new CountDownLatch(1);
		Screen slow = new Screen() {
			protected void paint() {}
			public void loadImage() {
				// loadImage blocks on the latch, which keeps the loading screen in its waiting
				// state until the test counts the latch down.
				try { release.await(); } catch (InterruptedException e) {} } };
		LoadingScreen loading = (LoadingScreen)Play.field(Display.instance, "menuScreen");
		loading.startLoading(slow);
		for (int i = 0; i < 5; i++) { assertEquals(0, loading.tick()); }
		assertEquals(5, Play.field(loading, "ticks"));
		release.countDown();
		// tick() is called on each poll, so ticks keep counting until the loader thread finishes.
		Play.until(() -> loading.tick() == 3, 2000);
	}
}
