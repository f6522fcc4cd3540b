/*
 * Drives both rows of the options panel. Volume wraps from 0 to 5 and back, and 0 turns sound off.
 * Difficulty stays within 1 to 5 and sets Display.frameDelay. Closing with the softkey saves both.
 */
package menu;

import static org.junit.Assert.*;

import app.util.SoundManager;
import core.GameData;
import core.Play;
import org.junit.Test;

/** The options panel: volume wraps at its ends, the level stays in 1..5 and sets the frame time, a softkey saves and closes. */
public class OptionsPanelTest {
	@Test
	public void volumeAndLevelRows() throws Exception {
		Play.toTitleMenu();
		Play.choose(3);
		assertTrue(Play.field(Play.screen(), "subScreen") instanceof OptionsPanel);
		// Volume starts at 0 because Play.toTitleMenu turned sound off at the splash.
		assertEquals(0, SoundManager.getVolume());
		Play.press(-3);
		assertEquals("below 0 wraps to the top", 5, SoundManager.getVolume());
		Play.press(-4);
		assertEquals("past the top wraps to off", 0, SoundManager.getVolume());
		assertFalse(SoundManager.enabled);
		Play.press(-4);
		assertEquals(1, SoundManager.getVolume());

		Play.press(-2);
		assertEquals(4, GameData.getDifficulty());
		Play.press(-4);
		// Two presses from 4 stop at 5, the top, where frameDelay is 70.
		Play.press(-4);
		assertEquals(5, GameData.getDifficulty());
		assertEquals(70, Play.staticField(core.Display.class, "frameDelay"));
		// Six presses from 5 must clamp at 1 rather than wrap as volume does.
		for (int i = 0; i < 6; i++) { Play.press(-3); }
		assertEquals(1, GameData.getDifficulty());

		Play.press(-7);
		assertNull(Play.field(Play.screen(), "subScreen"));
		// Setting difficulty 3 before load shows that the 1 read back came from the saved record.
		GameData.setDifficulty(3);
		GameData.load();
		assertEquals("saved on closing", 1, GameData.getDifficulty());
		assertEquals(1, SoundManager.getVolume());
	}
}
