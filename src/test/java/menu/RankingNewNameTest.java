/*
 * Runs the ranking flow against a local RankingServer seeded with the name "BM". A name taken on
 * the server is refused (state 5), leaving playerName empty. A new name is registered (state 8),
 * stored in GameData and saved, and the result is sent once. Closing the server in @After frees it
 * for the next test.
 */
package menu;

import static org.junit.Assert.*;

import core.GameData;
import core.Play;
import org.junit.After;
import org.junit.Test;
import rankserver.RankingServer;

/** Ranking without a stored name: no closes the prompt; a taken name is refused; a new one is registered, saved and ranked. */
public class RankingNewNameTest {
	private RankingServer server;

	@After
	public void stop() throws Exception { server.close(); }

	@Test
	public void registerANewName() throws Exception {
		server = RankingSavedNameTest.serve();
		Play.toTitleMenu();
		RankingSavedNameTest.seed("BM", 50);
		GameData.score = 120;
		Play.choose(5);
		Play.press(-5);
		// The first fire answers no to the name prompt, so the subscreen closes without contacting
		// the server.
		assertNull("no closes the prompt", Play.field(Play.screen(), "subScreen"));

		Play.press(-5);
		RankingScreen ranking = (RankingScreen)Play.field(Play.screen(), "subScreen");
		Play.press(-4);
		Play.press(-5);
		assertEquals(3, ranking.state);
		for (int key : new int[] {50, 50, -4, 54}) { Play.press(key); }
		Play.press(-5);
		Play.until(() -> ranking.state == 5, 5000);
		assertEquals("", GameData.playerName);
		Play.press(-5);
		assertEquals(3, ranking.state);
		// Two -8 presses clear the refused entry before the new name is typed.
		Play.press(-8);
		Play.press(-8);
		for (int key : new int[] {50, -4, 50, 50, 50}) { Play.press(key); }
		Play.press(-5);
		Play.until(() -> ranking.state == 8, 5000);
		assertEquals("AC", GameData.playerName);
		GameData.playerName = "";
		GameData.load();
		assertEquals("saved", "AC", GameData.playerName);
		Play.press(-5);
		assertEquals(2, ranking.state);
		// Only the accepted name's result reaches the server, so exactly one result is counted.
		assertEquals(1, ((app.util.ScoreClient)Play.field(ranking, "network")).readResultCount());
	}
}
