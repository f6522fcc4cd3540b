package menu;

import static org.junit.Assert.*;

import core.GameData;
import core.Play;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

/** Ranking with no server, or cancelled while waiting: state 6, and fire goes back to the prompt or to name entry. */
public class RankingOfflineTest {
	@Test
	public void noServerAndCancel() throws Exception {
		Play.toTitleMenu();
		GameData.playerName = "Ann";
		Play.choose(5);
		RankingScreen ranking = (RankingScreen)Play.field(Play.screen(), "subScreen");
		Play.press(-4);
		Play.press(-5);
		Play.press(-5);
		Play.until(() -> ranking.state == 6, 5000);
		Play.press(-5);
		assertEquals("back to the prompt", 0, ranking.state);

		try (ServerSocket silent = new ServerSocket(11014)) {
			GameData.playerName = "";
			Play.press(-5);
			for (int key : new int[] {50, -5}) { Play.press(key); }
			Socket waiting = silent.accept();
			assertEquals(4, ranking.state);
			Play.press(-7);
			assertEquals(6, ranking.state);
			Play.press(-5);
			assertEquals("back to name entry", 3, ranking.state);
			waiting.close(); }
	}
}
