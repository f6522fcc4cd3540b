/*
 * Plays level 0 by firing from cannon to cannon, at most five shots, until the bonus screen
 * appears. It then checks that the view climbed (scrollY fell), progress passed the goal, time
 * drained health, at least 8 jewels were taken, no life was lost and the stage scored 140 or more.
 */
package game;

import static org.junit.Assert.*;

import core.GameData;
import core.Play;
import org.junit.Test;

/** A story level: the banner, cannon to cannon by fire, the view climbs, jewels and time count, the top clears it. */
public class StoryLevelTest {
	@Test
	public void climbToTheTopClearsTheLevel() throws Exception {
		Play.toTitleMenu();
		GameLevel level = Play.playLevel(0);
		assertNotNull(Play.field(level, "banner"));
		Play.until(() -> Play.field(level, "banner") == null, 8000);
		// Track 14 is the looping track of level 0, as the assertion states.
		assertEquals("the first level plays track 14", 14, app.util.SoundManager.loopingTrack);
		int startScroll = (Integer)Play.field(level, "scrollY");
		int startHealth = GameData.health;
		for (int shots = 0; Play.screen() == level && shots < 5; shots++) { Play.fire(level); }
		Play.waitFor(menu.BonusScreen.class);
		assertTrue((Integer)Play.field(level, "scrollY") < startScroll);
		assertTrue(GameData.progress >= GameData.progressGoal + 23);
		assertTrue("time runs down", GameData.health < startHealth);
		assertTrue(GameData.smallJewels + GameData.mediumJewels + GameData.largeJewels >= 8);
		assertEquals(5, GameData.lives);
		assertTrue(GameData.stageScore >= 140);
	}
}
