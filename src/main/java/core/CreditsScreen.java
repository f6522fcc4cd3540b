package core;

import gvl.Painter;

/**
 * The credits shown on quitting: they scroll up over about eight seconds, or until a key, and
 * then the game ends (state 11).
 */
final class CreditsScreen extends Screen {
	private int offset;

	public int handleKey(int key) {
		offset += 2;
		return (key != -99 && offset > 20) || offset > 200 ? 11 : 0; }

	protected void paint() {
		Painter.fillRect(0, 0, Display.width, Display.height, 0);
		Painter.drawTextBox(Display.textData.get(54), Display.centerX, Display.height - offset, Display.width - 20, 17, 5); }

	public void loadImage() {} }
