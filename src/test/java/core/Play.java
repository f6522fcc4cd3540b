package core;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import com.movaya.M123456;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs the MIDlet headless in this JVM from a JAD and drives it by keys, as a player.
 */
public final class Play {
	public static M123456 midlet;

	/** Starts the MIDlet from the shipped JAD, with extra lines such as "Cheat_Support: ON". */
	public static void launch(String... extraLines) throws Exception {
		File jad = File.createTempFile("sbb", ".jad");
		jad.deleteOnExit();
		StringBuilder text = new StringBuilder();
		for (String line : java.nio.file.Files.readAllLines(new File("src/main/jad/SuperBoomBoom.jad").toPath())) {
			boolean replaced = false;
			for (String extra : extraLines) { replaced |= line.startsWith(extra.substring(0, extra.indexOf(':') + 1)); }
			if (!replaced) { text.append(line).append('\n'); } }
		for (String extra : extraLines) { text.append(extra).append('\n'); }
		try (FileWriter w = new FileWriter(jad)) { w.write(text.toString()); }
		Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320",
			"SuperBoomBoom", "--propertiesjad", jad.getPath()});
		midlet = (M123456)MIDletBridge.getCurrentMIDlet(); }

	/** Starts the game behind the purchase check, as the wrapper does once the game is bought. */
	public static void begin() throws Exception {
		midlet.constructor_123456();
		midlet.startApp_123456();
		until(() -> Display.instance != null && Display.instance.initialized, 5000); }

	/** Launches, begins, and goes through the splash with sound off to the title menu. */
	public static void toTitleMenu(String... extraLines) throws Exception {
		launch(extraLines);
		begin();
		until(() -> field(screen(), "phase").equals(1), 6000);
		press(-2);
		press(-5);
		until(() -> screen() instanceof menu.TitleScreen, 5000);
		until(() -> (Integer)field(screen(), "animFrame") > 5, 3000);
		press(35);
		until(() -> field(screen(), "state").equals(1), 1000); }

	/** Moves the title menu's cursor to item and confirms it. */
	public static void choose(int item) throws Exception {
		while (!field(screen(), "selected").equals(item)) { press(-2); }
		press(-5); }

	/** From the title menu, plays the given story level through Continue and the level select. */
	public static game.GameLevel playLevel(int level) throws Exception {
		GameData.savedLevel = Math.max(GameData.savedLevel, Math.max(0, level - 1));
		choose(1);
		waitFor(menu.LevelSelectScreen.class);
		while (!field(screen(), "selected").equals(level)) { press((Integer)field(screen(), "selected") < level ? -2 : -1); }
		press(-5);
		return waitForLevel(); }

	public static game.GameLevel waitForLevel() throws Exception {
		until(() -> screen() instanceof game.GameLevel, 5000);
		return (game.GameLevel)screen(); }

	/** A cannon holds the hero and the view has settled. */
	public static boolean settled(game.GameLevel level) {
		return field(level, "currentActor") != null && field(level, "currentActor").getClass().getSimpleName().equals("Player2")
			&& field(level, "scrollY").equals(field(level, "targetScroll")); }

	public static void settle(game.GameLevel level) throws Exception { until(() -> settled(level), 8000); }

	/** Fires once a cannon holds the hero and the view has settled, past a crusher above it as it opens. */
	public static void fire(game.GameLevel level) throws Exception { fire(level, false); }

	/** Fires as fire does, or, with intoCrusher, as the crusher above the cannon shuts, so that it knocks the hero down. */
	public static void fire(game.GameLevel level, boolean intoCrusher) throws Exception {
		settle(level);
		Object crusher = crusherAbove(level);
		if (crusher != null) {
			Object time = intoCrusher ? field(crusher, "period") : 0;
			until(() -> field(crusher, "time").equals(time), 5000); }
		press(-5); }

	/** The crusher in the column of the cannon that holds the hero, in the four rows above it, or null. */
	public static Object crusherAbove(game.GameLevel level) {
		Object cannon = field(level, "currentActor");
		Object[][] tiles = (Object[][])field(level, "tiles");
		int row = (Integer)field(cannon, "row");
		for (int r = row - 1; r >= Math.max(0, row - 4); r--) {
			for (int i = 0; tiles[r] != null && i < tiles[r].length; i++) {
				Object a = tiles[r][i];
				if (a != null && a.getClass().getSimpleName().equals("Crusher") && field(a, "col").equals(field(cannon, "col"))) { return a; } } }
		return null; }

	/** Waits for a screen of class c, then two frames more, for it to finish loading. */
	public static Screen waitFor(Class<?> c) throws Exception {
		until(() -> c.isInstance(screen()), 10000);
		Thread.sleep(Display.frameDelay * 2);
		return screen(); }

	public static Screen screen() { return (Screen)field(Display.instance, "currentScreen"); }

	/** Presses a key, waits until the screen has taken it, and lets the game run two frames more. */
	public static void press(int key) throws Exception {
		Screen s = screen();
		Display.instance.keyPressed(key);
		until(() -> s == null || Display.paused || field(s, "key").equals(-99), 3000);
		Thread.sleep(Display.frameDelay * 2); }

	public interface Condition { boolean holds() throws Exception; }

	public static void until(Condition c, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end) { throw new AssertionError("timed out"); }
			Thread.sleep(20); } }

	public static Object staticField(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null); }

	public static Object field(Object o, String name) {
		try {
			for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return f.get(o); }
				catch (NoSuchFieldException e) {} }
			throw new AssertionError("no field " + name); }
		catch (IllegalAccessException e) { throw new AssertionError(e); } } }
