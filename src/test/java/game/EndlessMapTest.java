package game;

import static org.junit.Assert.*;

import core.Play;
import java.lang.reflect.Field;
import org.junit.Test;

/** Endless maps: each row keeps only its own map's clouds, and one climb past the threshold loads one map, however often the level ticks before the loader runs. */
public class EndlessMapTest {
	@Test
	public void oneMapPerClimb() throws Exception {
		Play.toTitleMenu();
		((java.util.Random)Play.staticField(gvl.Random.class, "random")).setSeed(9);
		Play.choose(2);
		GameLevel level = Play.waitForLevel();
		assertEquals("the sky with clouds", 0, Play.field(level, "bgStyle"));
		Object[] decor = (Object[])Play.field(level, "decor");
		for (int row = 0; row < decor.length; row++) {
			assertTrue("row " + row + " keeps its own cloud", decor[row] == null || Play.field(decor[row], "row").equals(row)); }

		Play.settle(level);
		int base = (Integer)Play.field(level, "baseScroll");
		synchronized (level) {
			// scrollY one row short of the threshold: two thirds of a 30-row map, 340.
			set(level, "scrollY", 323);
			set(level, "targetScroll", 323);
			level.handleKey(-99);
			level.handleKey(-99); }
		Play.until(() -> !Play.field(level, "baseScroll").equals(base), 3000);
		Thread.sleep(500);
		assertEquals("one map height lower", base + 510, Play.field(level, "baseScroll"));
	}

	private static void set(Object o, String name, int value) throws Exception {
		Field f = GameLevel.class.getDeclaredField(name);
		f.setAccessible(true);
		f.setInt(o, value); }
}
