package menu;

import static org.junit.Assert.*;

import core.Play;
import org.junit.Test;

/** Quit: the clear key asks (mode 4); no keeps the menu, yes shows the credits and ends the MIDlet. */
public class QuitTest {
	@Test
	public void quitShowsTheCreditsAndEnds() throws Exception {
		Play.toTitleMenu();
		Play.press(-8);
		assertEquals(4, ((InfoPopup)Play.field(Play.screen(), "subScreen")).mode);
		Play.press(-5);
		assertNull(Play.field(Play.screen(), "subScreen"));
		Play.choose(6);
		Play.press(-3);
		Play.press(-5);
		Play.until(() -> Play.screen().getClass().getSimpleName().equals("CreditsScreen"), 2000);
		Thread gameThread = (Thread)Play.field(core.Display.instance, "gameThread");
		Play.until(() -> !gameThread.isAlive(), 15000);
		assertFalse((Boolean)Play.staticField(core.Display.class, "running"));
	}
}
