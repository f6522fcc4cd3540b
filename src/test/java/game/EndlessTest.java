/*
 * Plays endless mode and checks each rule of its progress. New maps load into the 60-row tile
 * array as the view climbs. Bonus lives rise at each 100 progress, up to 5, while
 * Player2.targetRowLimit shrinks. Crusher hits spend bonus lives until bonus drops below 0 and the
 * game-over screen shows.
 */
package game;

import static org.junit.Assert.*;

import core.GameData;
import core.Play;
import org.junit.Test;

/** Endless mode: maps are loaded above as the view climbs, a bonus life per 100 progress, the shortest shot reaches the next cannon, game over when a crusher has spent the bonus lives. */
public class EndlessTest {
	@Test
	public void endlessClimb() throws Exception {
		Play.toTitleMenu();
		Play.choose(2);
		GameLevel level = Play.waitForLevel();
		assertEquals(-1, GameData.nextLevel);
		assertFalse(GameData.mainMode);
		assertEquals(-1, level.levelIndex);
		assertEquals(3, GameData.bonus);
		Object[] tiles = (Object[])Play.field(level, "tiles");
		assertEquals(60, tiles.length);
		Object top = tiles[1];
		int map = (Integer)Play.field(level, "mapNumber");
		Play.until(() -> Play.field(level, "banner") == null, 8000);
		// Fires until both a new map has replaced row 1 and progress has reached 100, with at most
		// 25 shots.
		for (int shots = 0; shots < 25 && (tiles[1] == top || GameData.progress < 100); shots++) { Play.fire(level); }
		assertNotSame("a new map was loaded above", top, tiles[1]);
		assertNotEquals(map, Play.field(level, "mapNumber"));
		assertEquals("a bonus life at 100", 4, GameData.bonus);
		assertEquals("and shorter shots", 8000, Player2.targetRowLimit);
		Play.settle(level);
		Play.until(() -> !(Boolean)Play.field(level, "bonusActive"), 5000);
		// Resetting the limit to 5000 shows that reaching progress 200 lowers it to 4000 and adds
		// the fifth bonus life.
		Player2.targetRowLimit = 5000;
		GameData.progress = 200;
		Play.until(() -> GameData.bonus == 5, 3000);
		assertEquals(4000, Player2.targetRowLimit);
		GameData.progress = 300;
		// bonusStep reaching 3 shows that the 300 step was taken, but bonus stays at 5, its cap.
		Play.until(() -> Play.field(level, "bonusStep").equals(3), 3000);
		assertEquals("five bonus lives at most", 5, GameData.bonus);
		for (Play.settle(level); Play.crusherAbove(level) == null; Play.settle(level)) { Play.fire(level); }
		assertEquals("the shortest shots reach the next cannon", 5, GameData.bonus);
		// Each shot into a closing crusher costs a bonus life. The wait ends when either the game
		// is lost or a cannon holds the hero again.
		for (int shots = 0; shots < 12 && GameData.bonus >= 0; shots++) {
			Play.fire(level, true);
			Play.until(() -> GameData.bonus < 0 || level.getCurrentActor() != null, 5000); }
		Play.waitFor(menu.GameOverScreen.class);
	}
}
