package game;

import static org.junit.Assert.*;

import core.GameData;
import core.Play;
import org.junit.Test;

/** A hero knocked down by the map's crusher falls past its cannon and costs a life; with none left the game is over (state 10). */
public class LevelLostTest {
	@Test
	public void aCrusherCostsALifeUntilNoneAreLeft() throws Exception {
		Play.toTitleMenu();
		GameLevel level = Play.playLevel(0);
		Play.until(() -> Play.field(level, "banner") == null, 8000);
		Play.press(49);
		assertEquals("no cheats with Cheat_Support OFF", 5, GameData.lives);
		for (Play.settle(level); Play.crusherAbove(level) == null; Play.settle(level)) { Play.fire(level); }
		Actor cannon = level.getCurrentActor();
		Play.fire(level, true);
		Play.until(() -> GameData.lives == 4, 5000);
		Play.until(() -> level.getCurrentActor() == cannon, 3000);

		GameData.lives = 0;
		Play.fire(level, true);
		Play.waitFor(menu.GameOverScreen.class);
		assertEquals(-1, GameData.lives);
	}
}
