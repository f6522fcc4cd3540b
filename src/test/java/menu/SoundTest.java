package menu;

import static org.junit.Assert.*;

import app.util.SoundManager;
import core.Play;
import javax.microedition.media.Player;
import org.junit.Test;

/** The title plays title.mid with the sound on, a new track closes the one before, and a menu item that leaves the title stops it. */
public class SoundTest {
	@Test
	public void titleMusicPlaysAndStops() throws Exception {
		Play.launch();
		Play.begin();
		Play.until(() -> Play.field(Play.screen(), "phase").equals(1), 6000);
		Play.press(-5);
		Play.waitFor(TitleScreen.class);
		assertTrue(SoundManager.enabled);
		assertEquals(23, SoundManager.trackId);
		assertNotNull(SoundManager.player);
		Player title = SoundManager.player;
		SoundManager.playTrack(22, false);
		assertEquals("a new track closes the last", Player.CLOSED, title.getState());
		Play.until(() -> (Integer)Play.field(Play.screen(), "animFrame") > 5, 3000);
		Play.press(35);
		Play.choose(3);
		assertEquals(Player.CLOSED, SoundManager.player.getState());
	}
}
