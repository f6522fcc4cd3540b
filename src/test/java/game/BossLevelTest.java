package game;

import static org.junit.Assert.*;

import core.Play;
import org.junit.Test;

/**
 * The boss level: a player who fires at every cannon climbs to the top one before the boss arrives;
 * there the view stops, a shot falls back into it, and the boss reaches the hero: state 8.
 */
public class BossLevelTest {
	@Test
	public void bossReachesThePlayerAtTheTop() throws Exception {
		Play.toTitleMenu();
		GameLevel level = Play.playLevel(6);
		Boss boss = (Boss)Play.field(level, "boss");
		int startY = boss.y;
		Play.until(() -> Play.field(level, "banner") == null, 8000);
		int top = Integer.MAX_VALUE;
		for (int shots = 0; shots < 40 && Play.field(level, "phase").equals(1); shots++) {
			Play.until(() -> !Play.field(level, "phase").equals(1) || Play.settled(level), 8000);
			if (Play.field(level, "phase").equals(1)) {
				top = Math.min(top, level.getCurrentActor().row);
				Play.press(-5); } }
		assertEquals("the boss reached the hero", 2, Play.field(level, "phase"));
		assertEquals("at the top cannon", 25, top);
		assertTrue(level.levelComplete);
		assertTrue(boss.y < startY);
		Play.waitFor(menu.HelpScreen.class);
		Play.press(-7);
		Play.waitFor(menu.TitleScreen.class);
	}
}
