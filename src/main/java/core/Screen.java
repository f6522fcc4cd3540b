package core;

import gvl.Painter;

/**
 * One screen of the game. Display ticks the current screen once a frame and paints it; tick hands
 * handleKey the key pressed since the last frame, or -99 when there was none, and the screen
 * answers with the next state code, 0 to stay.
 */
public abstract class Screen {
	private volatile int key = -99;

	int tick() {
		int k = key;
		key = -99;
		return handleKey(k); }

	public void onKeyPressed(int k) { key = k; }

	public int handleKey(int key) { return 0; }

	protected abstract void paint();

	public abstract void loadImage();

	protected void unloadImage() {}

	/** Black bands, band pixels apart, that thin out as tick grows from 0 until they are gone. */
	public static void drawFadeIn(int x, int y, int w, int h, int band, int tick) {
		drawBands(x, y, w, h, band, band - tick); }

	/** Black bands, band pixels apart, that thicken as tick grows from 1 until they cover all. */
	public static void drawFadeOut(int x, int y, int w, int h, int band, int tick) {
		drawBands(x, y, w, h, band, tick); }

	private static void drawBands(int x, int y, int w, int h, int band, int thickness) {
		if (thickness <= 0) { return; }
		for (int top = y; top < y + h; top += band) {
			Painter.fillRect(x, top, w, Math.min(thickness, band), 0); } } }
