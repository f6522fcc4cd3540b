package menu;

import static org.junit.Assert.*;

import core.Play;
import org.junit.Test;

/** The title art advances frame by frame; once unlocked a key opens the 7-item menu, whose cursor wraps. */
public class TitleTest {
	@Test
	public void keyOpensTheMenuAndTheCursorWraps() throws Exception {
		Play.launch();
		Play.begin();
		Play.until(() -> Play.field(Play.screen(), "phase").equals(1), 6000);
		Play.press(-2);
		Play.press(-5);
		Play.waitFor(TitleScreen.class);
		TitleScreen title = (TitleScreen)Play.screen();
		Play.until(() -> (Integer)Play.field(title, "animFrame") > 5, 3000);
		assertEquals(0, Play.field(title, "state"));
		Play.press(35);
		assertEquals(1, Play.field(title, "state"));
		assertEquals(0, Play.field(title, "selected"));
		Play.press(-1);
		assertEquals(6, Play.field(title, "selected"));
		Play.press(-2);
		assertEquals(0, Play.field(title, "selected"));
		Play.press(-2);
		assertEquals(1, Play.field(title, "selected"));
	}
}
