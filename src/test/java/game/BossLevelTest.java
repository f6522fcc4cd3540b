package game;

import static org.junit.Assert.*;

import core.Play;
import org.junit.Test;

/** The boss level: the boss climbs after the player and, reaching it, ends the level with state 8. */
public class BossLevelTest {
	@Test
	public void bossReachesThePlayer() throws Exception {
		Play.toTitleMenu();
		GameLevel level = Play.playLevel(6);
		Boss boss = (Boss)Play.field(level, "boss");
		int startY = boss.y;
		Play.until(() -> boss.y < startY, 15000);
		Play.waitFor(menu.HelpScreen.class);
		Play.press(-7);
		Play.waitFor(menu.TitleScreen.class);
	}
}
