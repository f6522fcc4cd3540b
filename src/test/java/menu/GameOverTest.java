/*
 * Runs both game-over screens. In story mode, the stage score and jewels count into totalScore and
 * the saved high score. Yes on the popup (mode 9) retries, and a key during the count adds the
 * rest at once. A lower score leaves the high score as it is. The endless screen shows a header
 * image and a mode 8 popup.
 */
package menu;

import static org.junit.Assert.*;

import core.GameData;
import core.Play;
import org.junit.Test;

/** Game over: story mode counts the stage score and jewels into the total and the high score; yes retries, no goes to the title. */
public class GameOverTest {
	/**
	 * Sets the stage score and lowers health to 100, then waits for the level to give way to the
	 * game-over screen.
	 */
	private static GameOverScreen lose(game.GameLevel level, int stageScore) throws Exception {
		Play.until(() -> Play.field(level, "banner") == null, 8000);
		Play.until(() -> Play.field(level, "currentActor") != null, 3000);
		GameData.stageScore = stageScore;
		GameData.health = 100;
		Play.waitFor(GameOverScreen.class);
		return (GameOverScreen)Play.screen(); }

	@Test
	public void tallyThenRetryOrTitle() throws Exception {
		Play.toTitleMenu();
		game.GameLevel level = Play.playLevel(0);
		GameData.smallJewels = 2;
		GameData.mediumJewels = 1;
		GameData.largeJewels = 1;
		GameOverScreen over = lose(level, 250);
		Play.until(() -> Play.field(over, "phase").equals(2), 8000);
		// Jewels count 5 each for small, 10 for medium and 20 for large: 250 + 10 + 10 + 20 = 290.
		// All four counters are then cleared.
		assertEquals(250 + 2 * 5 + 10 + 20, GameData.totalScore);
		assertEquals(GameData.totalScore, GameData.score);
		assertEquals(0, GameData.stageScore + GameData.smallJewels + GameData.mediumJewels + GameData.largeJewels);
		Play.press(-5);
		assertEquals(9, ((InfoPopup)Play.field(over, "submenu")).mode);
		GameData.score = 0;
		GameData.load();
		assertEquals("the high score is saved", 290, GameData.score);
		Play.press(-4);
		Play.press(-5);
		// A stage score of 5 stays below 290, so the high score must still read 290 after the
		// tally.
		GameOverScreen again = lose(Play.waitForLevel(), 5);
		Play.until(() -> Play.field(again, "phase").equals(1), 8000);
		Play.press(-5);
		assertEquals("a key adds the rest at once", 2, Play.field(again, "phase"));
		assertEquals(290, GameData.score);
		Play.press(-5);
		Play.press(-5);
		Play.waitFor(TitleScreen.class);

		Play.choose(2);
		Play.waitFor(game.GameLevel.class);
		// A bonus of -1 ends the endless level.
		GameData.bonus = -1;
		Play.waitFor(GameOverScreen.class);
		assertNotNull("the short screen", Play.field(Play.screen(), "headerImage"));
		Play.until(() -> Play.field(Play.screen(), "phase").equals(2), 5000);
		Play.press(-5);
		assertEquals(8, ((InfoPopup)Play.field(Play.screen(), "submenu")).mode);
	}
}
