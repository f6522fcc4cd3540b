package gvl;

import javax.microedition.lcdui.Image;

/**
 * A sprite sheet: one image and the frames cut from it.
 */
public final class Sprite {
	public Frame[] frames;
	Image image;

	/** One frame: its place on the sheet, its size and the pivot that drawFrame puts at x, y. */
	public static final class Frame {
		public int[] size = new int[2];
		int x, y, pivotX, pivotY;

		public int getWidth() { return size[0]; }

		public int getHeight() { return size[1]; } } }
