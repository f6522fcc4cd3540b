package menu;

import core.Display;
import gvl.Painter;
import gvl.Sprites;

/**
 * Help popup: three pages of text 51 to 53, turned with left and right, closed by a softkey or
 * fire. With a parent it uses the TitleScreen frame and sheets; without one, a plain box.
 */
public final class HelpPanel extends MenuBase
{
	private int page;
	private TitleScreen parent;

	public HelpPanel()
	{
	}

	public HelpPanel(TitleScreen parent)
	{
		this.parent = parent;
	}

	public final void draw()
	{
		int w = Display.width - 40;
		int h = 150;
		int x = Display.centerX - w / 2;
		int y = Display.centerY - h / 2 + 3;
		if (parent != null) {
			TitleScreen.drawFrame(x, y, w, h);
			Sprites.drawFrame(TitleScreen.fontSheet, x + w / 2, y, 16);
		} else {
			MenuBase.drawBox(x, y, w, h);
			Painter.drawString(Display.textData.get(41), x + w / 2, y + 5, 17);
		}
		Painter.drawTextBox(Display.textData.get(51 + page), x + 8, y + 20, w - 16, 4, 3);
		MenuBase.drawCounter(x + w / 2, y + h - 14, page, 2);
	}

	public final int handleKey(int key)
	{
		switch (key) {
			case -3:
				page = (page + 2) % 3;
				break;
			case -4:
				page = (page + 1) % 3;
				break;
			case -5:
			case -6:
			case -7:
			case -8:
				return 99;
		}
		return 0;
	}

	public final void close()
	{
	}
}
