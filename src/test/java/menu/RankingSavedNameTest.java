package menu;

import static org.junit.Assert.*;

import app.util.ScoreClient;
import core.GameData;
import core.Play;
import org.junit.After;
import org.junit.Test;
import rankserver.RankingServer;

/** Ranking with a stored name: confirm, the score is sent, and the ranking lists two pages of four and the player's rank. */
public class RankingSavedNameTest {
	private RankingServer server;

	static RankingServer serve() throws Exception {
		RankingServer server = new RankingServer(11014);
		new Thread(server).start();
		return server; }

	/** Registers a player and its score through the game's own client. */
	static void seed(String name, long score) {
		ScoreClient client = new ScoreClient();
		assertTrue(client.connect(name, 1272, "1000", "localhost", 11014));
		assertTrue(client.registerPlayer((byte)1, name));
		assertTrue(client.addLong(0, score).submitRecord("NONE", 0, 0));
		client.disconnect(); }

	@After
	public void stop() throws Exception { server.close(); }

	@Test
	public void sendTheScoreAndListTheRanking() throws Exception {
		server = serve();
		Play.toTitleMenu();
		for (int i = 1; i <= 7; i++) { seed("P" + i, i * 100); }
		GameData.playerName = "Ann";
		GameData.score = 450;
		Play.choose(5);
		RankingScreen ranking = (RankingScreen)Play.field(Play.screen(), "subScreen");
		Play.press(-4);
		Play.press(-5);
		assertEquals(7, ranking.state);
		Play.press(-5);
		Play.until(() -> ranking.state == 2, 5000);
		ScoreClient client = (ScoreClient)Play.field(ranking, "network");
		assertEquals(8, client.readRecordCount());
		assertEquals("P7", client.getRecordName(0));
		assertEquals(700, client.getRecordValue(0, 0));
		assertEquals("Ann", client.getRecordName(3));
		assertEquals(450, client.getRecordValue(3, 0));
		assertEquals(4, client.readResultCount());
		Play.press(-4);
		assertEquals(1, Play.field(ranking, "scoreTab"));
		Play.press(-3);
		assertEquals(0, Play.field(ranking, "scoreTab"));
		Play.press(-7);
		assertNull(Play.field(Play.screen(), "subScreen"));
	}
}
