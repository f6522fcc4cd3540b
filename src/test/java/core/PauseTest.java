/*
 * Checks that while paused, navigation keys leave the title cursor where it is, and that pausing
 * by key or by hideNotify ends on the next key shown.
 */
package core;

import static org.junit.Assert.*;

import org.junit.Test;

/** Pause: key -20 or hideNotify pauses the game; fire resumes it. */
public class PauseTest {
	@Test
	public void pauseAndResume() throws Exception {
		Play.toTitleMenu();
		Screen title = Play.screen();
		Play.press(-20);
		assertTrue(Display.paused);
		int selected = (Integer)Play.field(title, "selected");
		Play.press(-2);
		assertEquals("keys go to the RESUME box", selected, Play.field(title, "selected"));
		Play.press(-5);
		assertFalse(Display.paused);

		Display.instance.hideNotify();
		assertTrue(Display.paused);
		Play.press(53);
		assertFalse(Display.paused);
		Play.press(-2);
		// Once resumed, the same key moves the cursor again, by exactly one item.
		assertEquals(selected + 1, Play.field(title, "selected"));
	}
}
