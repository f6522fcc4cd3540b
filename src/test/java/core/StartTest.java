/*
 * Checks the start-up order: launching alone stops at the purchase Form with no Display built.
 * Play.begin then builds the game, showing the sound splash first, with the font, screen size,
 * cheat flag and version read in.
 */
package core;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Start: the purchase check answers "not bought"; behind it the game thread starts. */
public class StartTest {
	@Test
	public void startStopsAtNotBoughtAndTheGameStartsBehindIt() throws Exception {
		Play.launch();
		// The Form is the purchase check; Display.instance stays null until begin runs the wrapped
		// start-up.
		Play.until(() -> javax.microedition.lcdui.Display.getDisplay(Play.midlet).getCurrent() instanceof Form, 3000);
		assertNull("nothing of the game is built", Display.instance);

		Play.begin();
		assertTrue(Play.screen() instanceof SoundSplashScreen);
		Play.until(() -> Display.textData != null, 3000);
		assertNotNull("the font is loaded", Play.field(Play.staticField(gvl.Painter.class, "font"), "glyphs"));
		assertEquals(240, Display.width);
		assertEquals(208, Display.height);
		assertEquals("OFF is the shipped cheat setting", false, Display.cheatSupport);
		assertEquals("1.0.0", Display.version);
	}
}
