package menu;

import static org.junit.Assert.*;

import core.Play;
import org.junit.Test;

/** Help: a popup of help pages from text.scr, turned with left and right, closed by a softkey. */
public class HelpPanelTest {
	@Test
	public void helpPagesTurnAndASoftkeyCloses() throws Exception {
		Play.toTitleMenu();
		Play.choose(4);
		HelpPanel help = (HelpPanel)Play.field(Play.screen(), "subScreen");
		assertTrue(core.Display.textData.get(51).startsWith("Climb"));
		Play.press(-4);
		assertEquals(1, Play.field(help, "page"));
		Play.press(-3);
		Play.press(-3);
		assertEquals("left from the first page wraps to the last", 2, Play.field(help, "page"));
		Play.press(-6);
		assertNull(Play.field(Play.screen(), "subScreen"));
	}
}
