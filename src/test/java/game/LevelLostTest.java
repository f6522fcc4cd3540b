package game;

import static org.junit.Assert.*;

import core.GameData;
import core.Play;
import org.junit.Test;

/** A story level ends in game over (state 10) when the time runs out. */
public class LevelLostTest {
	@Test
	public void outOfTimeEndsTheGame() throws Exception {
		Play.toTitleMenu();
		GameLevel level = Play.playLevel(0);
		Play.until(() -> Play.field(level, "banner") == null, 8000);
		Play.press(49);
		assertEquals("no cheats with Cheat_Support OFF", 5, GameData.lives);
		GameData.health = 800;
		Play.until(() -> Play.field(level, "phase").equals(3), 3000);
		Play.waitFor(menu.GameOverScreen.class);
	}
}
