package gvl;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing on the Graphics of the current paint: shapes, images and text in the bitmap font.
 */
public final class Painter {
	static Graphics g;
	private static Font font;

	public static void setGraphics(Graphics graphics) { g = graphics; }

	public static void setFont(Font f) { font = f; }

	/** Loads the current font's glyph sheet, tinted in the font's colour. */
	public static void init() {
		Image sheet;
		try { sheet = Image.createImage(font.path); }
		catch (IOException e) { throw new RuntimeException(font.path + ": " + e); }
		int w = sheet.getWidth(), h = sheet.getHeight();
		int[] argb = new int[w * h];
		sheet.getRGB(argb, 0, w, 0, 0, w, h);
		for (int i = 0; i < argb.length; i++) {
			argb[i] = (argb[i] >>> 24) > 127 ? 0xFF000000 | font.color : 0; }
		font.glyphs = Image.createRGBImage(argb, w, h, true); }

	/** Loads /name.png. */
	public static Image loadImage(String name) {
		try { return Image.createImage("/" + name + ".png"); }
		catch (IOException e) { throw new RuntimeException(name + ": " + e); } }

	public static void fillRect(int x, int y, int w, int h, int color) {
		g.setColor(color);
		g.fillRect(x, y, w, h); }

	/** The outline of a w by h rectangle. */
	public static void drawRect(int x, int y, int w, int h, int color) {
		g.setColor(color);
		g.drawRect(x, y, w - 1, h - 1); }

	/** A filled rectangle; style 2 cuts its corner pixels off. */
	public static void drawRect(int x, int y, int w, int h, int style, int color) {
		g.setColor(color);
		if (style == 2) {
			g.fillRect(x + 1, y, w - 2, h);
			g.fillRect(x, y + 1, w, h - 2); }
		else { g.fillRect(x, y, w, h); } }

	public static void drawHLine(int x, int y, int length, int color) {
		g.setColor(color);
		g.drawLine(x, y, x + length - 1, y); }

	public static void drawImage(Image image, int x, int y, int anchor) { g.drawImage(image, x, y, anchor); }

	public static void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }

	public static void translate(int x, int y) { g.translate(x, y); }

	/** Draws in the bitmap font; the anchor's LEFT, HCENTER or RIGHT bit places it, its top at y. */
	public static void drawString(String s, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) { x -= font.stringWidth(s) / 2; }
		else if ((anchor & Graphics.RIGHT) != 0) { x -= font.stringWidth(s); }
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int cell = (c < 32 || c > 127) ? '?' - 32 : c - 32;
			g.drawRegion(font.glyphs, cell % 16 * font.cellWidth, cell / 16 * font.cellHeight,
				font.cellWidth, font.cellHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
			x += font.charWidth(c); } }

	/** Draws value with its right edge at x; pad 1 fills it with zeros to the given digits. */
	public static void drawNumber(int x, int y, int value, int digits, int pad) {
		StringBuffer s = new StringBuffer().append(value);
		while (pad == 1 && s.length() < digits) { s.insert(0, '0'); }
		drawString(s.toString(), x, y, Graphics.TOP | Graphics.RIGHT); }

	/**
	 * Draws text broken into lines no wider than width, at words and at '\n', lineGap pixels
	 * between lines; the anchor places each line as in drawString.
	 */
	public static void drawTextBox(String text, int x, int y, int width, int anchor, int lineGap) {
		int start = 0;
		while (start < text.length()) {
			int end = start, fit = start;
			while (end < text.length() && text.charAt(end) != '\n') {
				end++;
				if (end == text.length() || text.charAt(end) == ' ' || text.charAt(end) == '\n') {
					if (font.stringWidth(text.substring(start, end)) > width && fit > start) { break; }
					fit = end; } }
			if (fit == start) { fit = end; }
			drawString(text.substring(start, fit), x, y, anchor);
			y += font.cellHeight + lineGap;
			start = fit < text.length() ? fit + 1 : fit; } } }
