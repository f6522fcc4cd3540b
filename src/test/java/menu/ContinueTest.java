/*
 * Checks that Continue without a save shows a notice (mode 10), and that with one it opens the
 * level select at nextLevel = savedLevel + 1.
 */
package menu;

import static org.junit.Assert.*;

import core.GameData;
import core.Play;
import org.junit.Test;

/** Continue: without a save a notice (mode 10); with one, the level select. */
public class ContinueTest {
	@Test
	public void continueNeedsASave() throws Exception {
		Play.toTitleMenu();
		Play.choose(1);
		InfoPopup notice = (InfoPopup)Play.field(Play.screen(), "subScreen");
		assertEquals(10, notice.mode);
		Play.press(-5);
		assertNull(Play.field(Play.screen(), "subScreen"));

		GameData.savedLevel = 1;
		// The title cursor still rests on Continue, so fire chooses it again now that savedLevel
		// is 1.
		Play.press(-5);
		Play.waitFor(LevelSelectScreen.class);
		assertEquals(2, GameData.nextLevel);
		assertEquals(0, Play.field(Play.screen(), "mode"));
	}
}
