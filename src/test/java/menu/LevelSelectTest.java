/*
 * Checks the level select's bounds: the cursor starts at savedLevel + 1 and cannot pass it, and
 * never passes level 6. Fire plays the chosen level, setting nextLevel to it.
 */
package menu;

import static org.junit.Assert.*;

import core.GameData;
import core.Play;
import org.junit.Test;

/** The level select: levels 0 to savedLevel + 1; fire plays the chosen one, a softkey goes back. */
public class LevelSelectTest {
	@Test
	public void chooseAmongTheLevelsReached() throws Exception {
		Play.toTitleMenu();
		GameData.savedLevel = 2;
		Play.choose(1);
		Play.waitFor(LevelSelectScreen.class);
		LevelSelectScreen select = (LevelSelectScreen)Play.screen();
		// With savedLevel 2, the cursor starts at 3, the highest level allowed.
		assertEquals(3, Play.field(select, "selected"));
		Play.press(-2);
		assertEquals("no level past savedLevel + 1", 3, Play.field(select, "selected"));
		Play.press(-7);
		Play.waitFor(TitleScreen.class);

		GameData.savedLevel = 5;
		Play.choose(1);
		Play.waitFor(LevelSelectScreen.class);
		LevelSelectScreen all = (LevelSelectScreen)Play.screen();
		Play.press(-2);
		// With savedLevel 5, the bound savedLevel + 1 is 6, the boss level; the last press shows
		// no further level exists.
		assertEquals("the boss level is the last", 6, Play.field(all, "selected"));
		Play.press(-1);
		Play.press(-1);
		// Two presses of -1 move from 6 to 4, so level 4 starts.
		Play.press(-5);
		assertEquals(4, GameData.nextLevel);
		assertEquals(4, Play.waitForLevel().levelIndex);
	}
}
