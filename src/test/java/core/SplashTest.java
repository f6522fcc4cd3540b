/*
 * Walks the splash: the logo phase lasts about 2 s, then the sound choice. Each key is checked
 * against SoundManager, and the record is written only when the choice is confirmed.
 */
package core;

import static org.junit.Assert.*;

import app.util.SoundManager;
import gvl.Random;
import org.junit.Test;

/** The splash, then the SOUND ON/OFF choice; fire saves it and goes on to the title. */
public class SplashTest {
	@Test
	public void soundChoiceIsSavedAndLeadsToTheTitle() throws Exception {
		Play.launch();
		Play.begin();
		Thread.sleep(1000);
		assertEquals("the logo shows for 2 s", 0, Play.field(Play.screen(), "phase"));
		Play.until(() -> Play.field(Play.screen(), "phase").equals(1), 3000);
		assertTrue(SoundManager.enabled);
		Play.press(-1);
		assertFalse(SoundManager.enabled);
		assertEquals(0, SoundManager.getVolume());
		Play.press(-2);
		assertTrue(SoundManager.enabled);
		Play.press(-2);
		// The record does not exist yet: moving between ON and OFF changes SoundManager but saves
		// nothing.
		assertNull(Random.loadRecord("sbbdata"));
		Play.press(-5);
		assertNotNull("the choice is saved", Random.loadRecord("sbbdata"));
		Play.waitFor(menu.TitleScreen.class);
		assertEquals(0, Play.field(Play.screen(), "state"));
	}
}
