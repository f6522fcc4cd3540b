package game;

import static org.junit.Assert.*;

import core.GameData;
import core.Play;
import org.junit.Test;

/** A hero that misses every cannon falls to the bottom of the view and costs a life; with none left the game is over (state 10). */
public class LevelLostTest {
	private static void missTheNextCannon(GameLevel level) throws Exception {
		Play.fire(level);
		Actor.hero.drift = 4; }

	@Test
	public void fallingCostsALifeUntilNoneAreLeft() throws Exception {
		Play.toTitleMenu();
		GameLevel level = Play.playLevel(0);
		Play.until(() -> Play.field(level, "banner") == null, 8000);
		Play.press(49);
		assertEquals("no cheats with Cheat_Support OFF", 5, GameData.lives);
		Actor cannon = level.getCurrentActor();
		missTheNextCannon(level);
		Play.until(() -> GameData.lives == 4, 5000);
		Play.until(() -> level.getCurrentActor() == cannon, 3000);

		GameData.lives = 0;
		missTheNextCannon(level);
		Play.waitFor(menu.GameOverScreen.class);
		assertEquals(-1, GameData.lives);
	}
}
