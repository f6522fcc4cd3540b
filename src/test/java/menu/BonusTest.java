/*
 * Clears level 1 with the cheat key, then follows the bonus screen's tally. bonusLeft counts down
 * from 40 into bonusTotal before the time left is added. Fire ends the tally with health at 0,
 * reward = total / 20 added to lives and the checkpoint, and level 1 saved as reached.
 */
package menu;

import static org.junit.Assert.*;

import core.GameData;
import core.Play;
import org.junit.Test;

/** Level cleared: the bonus and the time left count into the total, the reward goes to the lives, the level opens the next. */
public class BonusTest {
	@Test
	public void tallyRewardAndAdvance() throws Exception {
		Play.toTitleMenu("Cheat_Support: ON");
		// savedLevel starts at 0, so clearing level 1 must raise it to 1 and nextLevel to 2.
		GameData.savedLevel = 0;
		game.GameLevel level = Play.playLevel(1);
		Play.until(() -> Play.field(level, "banner") == null, 8000);
		Play.press(51);
		Play.waitFor(BonusScreen.class);
		BonusScreen bonus = (BonusScreen)Play.screen();
		assertEquals(40, Play.field(bonus, "bonusLeft"));
		Play.until(() -> Play.field(bonus, "phase").equals(1), 5000);
		Play.until(() -> (Integer)Play.field(bonus, "bonusTotal") >= 45, 3000);
		assertEquals("the bonus is counted first", 0, Play.field(bonus, "bonusLeft"));
		Play.press(-5);
		assertEquals(2, Play.field(bonus, "phase"));
		assertEquals(0, GameData.health);
		int total = (Integer)Play.field(bonus, "bonusTotal");
		assertTrue(total > 40 + 100);
		// For example, a total of 160 gives a reward of 8, so lives go from 5 to 13.
		int reward = total / 20;
		assertEquals(reward, Play.field(bonus, "reward"));
		assertEquals(5 + reward, GameData.lives);
		assertEquals(GameData.lives, GameData.checkpoint);
		assertEquals(1, GameData.savedLevel);
		assertEquals(2, GameData.nextLevel);

		Play.press(-5);
		Play.waitFor(LevelSelectScreen.class);
		assertEquals("just unlocked", 1, Play.field(Play.screen(), "mode"));
		GameData.savedLevel = -1;
		// Loading after setting savedLevel to -1 proves the advance was written to the record.
		GameData.load();
		assertEquals("saved", 1, GameData.savedLevel);
	}
}
