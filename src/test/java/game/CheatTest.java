/*
 * With Cheat_Support ON, checks each cheat key's effect: the title key unlocks up to level 5 and
 * marks cheatUsed. In a level, keys set lives to 10, add 5, cut health, zero the lives, and clear
 * the level to the bonus screen.
 */
package game;

import static org.junit.Assert.*;

import core.GameData;
import core.Play;
import org.junit.Test;

/** Cheats, with Cheat_Support ON: * on the title menu, and 1, 4, 6, left and 3 in a level. */
public class CheatTest {
	@Test
	public void cheatKeys() throws Exception {
		Play.toTitleMenu("Cheat_Support: ON");
		Play.press(42);
		assertEquals(5, GameData.savedLevel);
		assertTrue(GameData.cheatUsed);
		GameLevel level = Play.playLevel(0);
		Play.until(() -> Play.field(level, "banner") == null, 8000);
		Play.press(49);
		assertEquals(10, GameData.lives);
		Play.press(-3);
		assertEquals(15, GameData.lives);
		Play.press(52);
		// Health is only bounded here, because time keeps draining health after the key.
		assertTrue(GameData.health <= 5000);
		Play.press(54);
		assertEquals(0, GameData.lives);
		Play.press(51);
		Play.waitFor(menu.BonusScreen.class);
	}
}
