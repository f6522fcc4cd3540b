package menu;

import static org.junit.Assert.*;

import core.GameData;
import core.Play;
import org.junit.Test;

/** New game: with a save it asks first (mode 7); yes resets and saves; then the options screen starts the first stage with 5 lives. */
public class NewGameTest {
	@Test
	public void newGameAsksOverASaveThenGoesThroughTheOptionsScreen() throws Exception {
		Play.toTitleMenu();
		GameData.savedLevel = 2;
		GameData.lives = 1;
		GameData.checkpoint = 24;
		Play.choose(0);
		InfoPopup popup = (InfoPopup)Play.field(Play.screen(), "subScreen");
		assertEquals(7, popup.mode);
		Play.press(-5);
		assertNull("no keeps the menu", Play.field(Play.screen(), "subScreen"));
		assertEquals(2, GameData.savedLevel);

		Play.press(-5);
		Play.press(-4);
		Play.press(-5);
		Play.waitFor(OptionsScreen.class);
		assertEquals(-1, GameData.savedLevel);
		assertTrue(GameData.mainMode);

		Play.press(-7);
		assertEquals("the first stage", 0, Play.waitForLevel().levelIndex);
		assertEquals(5, GameData.lives);
		GameData.savedLevel = 4;
		GameData.load();
		assertEquals("the reset was saved", -1, GameData.savedLevel);
	}
}
