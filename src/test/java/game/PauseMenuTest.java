/*
 * Exercises each pause-menu item in turn: resume, volume, restart, back to the title, and quit.
 * Each step checks where control lands. open, pick and yes share the pattern of a softkey to open
 * the menu, -2 to step the cursor and fire to choose. Items that need confirmation show an
 * InfoPopup, whose mode identifies it.
 */
package game;

import static org.junit.Assert.*;

import app.util.SoundManager;
import core.Play;
import menu.InfoPopup;
import menu.OptionsMenu;
import org.junit.Test;

/** The pause menu (softkeys in a level): resume, restart, volume, to the title, quit. */
public class PauseMenuTest {
	/**
	 * The softkey must leave pauseMenu set and expanded; later helpers read the same field.
	 */
	private static OptionsMenu open(GameLevel level) throws Exception {
		Play.press(-7);
		OptionsMenu menu = (OptionsMenu)Play.field(level, "pauseMenu");
		assertTrue(menu.expanded);
		return menu; }

	private static void pick(OptionsMenu menu, int item) throws Exception {
		while (menu.selected != item) { Play.press(-2); }
		Play.press(-5); }

	/**
	 * Checks which confirmation popup is open by its mode, then moves to the yes choice with -4
	 * and confirms.
	 */
	private static void yes(GameLevel level, int mode) throws Exception {
		OptionsMenu menu = (OptionsMenu)Play.field(level, "pauseMenu");
		assertEquals(mode, ((InfoPopup)Play.field(menu, "subMenu")).mode);
		Play.press(-4);
		Play.press(-5); }

	@Test
	public void pauseMenuItems() throws Exception {
		Play.toTitleMenu();
		GameLevel level = Play.playLevel(0);
		Play.until(() -> Play.field(level, "banner") == null, 8000);
		OptionsMenu menu = open(level);
		int health = core.GameData.health;
		// Health drains while the level runs, so an unchanged value after 500 ms shows the pause
		// freezes it.
		Thread.sleep(500);
		assertEquals("the game stands still", health, core.GameData.health);
		pick(menu, 0);
		assertNull(Play.field(level, "pauseMenu"));

		menu = open(level);
		int volume = SoundManager.getVolume();
		pick(menu, 2);
		assertEquals(volume + 1, SoundManager.getVolume());
		// Restart asks first (mode 11) and builds a new GameLevel instead of reusing the old one.
		pick(menu, 1);
		yes(level, 11);
		GameLevel restarted = Play.waitForLevel();
		assertNotSame(level, restarted);

		// Back to the title asks with mode 5 and lands on the title menu in state 1; quit uses
		// mode 4 and shows the credits.
		pick(open(restarted), 3);
		yes(restarted, 5);
		Play.waitFor(menu.TitleScreen.class);
		assertEquals(1, Play.field(Play.screen(), "state"));

		GameLevel again = Play.playLevel(0);
		pick(open(again), 4);
		yes(again, 4);
		Play.until(() -> Play.screen().getClass().getSimpleName().equals("CreditsScreen"), 3000);
	}
}
