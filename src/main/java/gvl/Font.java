package gvl;

import javax.microedition.lcdui.Image;

/**
 * A bitmap font: a glyph sheet of 16 columns holding characters 32 to 127, one cell each. Every
 * glyph advances by the cell width, the space by spaceWidth. Painter.init loads the sheet in the
 * font's colour.
 */
public final class Font {
	final String path;
	final int cellWidth, cellHeight, spaceWidth, color;
	Image glyphs;

	public Font(String path, int cellWidth, int cellHeight, int spaceWidth, int color) {
		this.path = path;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.spaceWidth = spaceWidth;
		this.color = color; }

	int charWidth(char c) { return c == ' ' ? spaceWidth : cellWidth; }

	int stringWidth(String s) {
		int w = 0;
		for (int i = 0; i < s.length(); i++) { w += charWidth(s.charAt(i)); }
		return w; } }
