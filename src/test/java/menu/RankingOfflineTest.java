package menu;

import static org.junit.Assert.*;

import core.GameData;
import core.Play;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

/** Ranking with no server, or cancelled while waiting: state 6, and fire goes back to the prompt or to name entry; a reply that comes in parts is read whole. */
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

		try (ServerSocket slow = new ServerSocket(11014)) {
			new Thread(() -> {
				try (Socket s = slow.accept()) {
					s.getInputStream().read(new byte[64]);
					s.getOutputStream().write(new byte[] {5, 0, 1});
					s.getOutputStream().flush();
					Thread.sleep(300);
					s.getOutputStream().write(new byte[] {1, 1});
					s.getInputStream().read(); }
				catch (Exception e) {} }).start();
			app.util.ScoreClient client = new app.util.ScoreClient();
			assertTrue("a login reply in two parts", client.connect("Ann", 1272, "1000", "localhost", 11014));
			client.disconnect(); }
	}
}
