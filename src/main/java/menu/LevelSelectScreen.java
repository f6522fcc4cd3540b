package menu;

import core.Display;
import core.GameData;
import core.Screen;
import gvl.Painter;

/**
 * Chooses the level to play among those reached: 0 to savedLevel + 1, at most 6 (the boss).
 * Fire plays the chosen one (state 4), a softkey goes back to the title menu (state 2). Mode 1
 * marks nextLevel as just unlocked.
 */
public final class LevelSelectScreen extends Screen
{
	private final int mode;
	private int selected;
	private int last;

	public LevelSelectScreen(int mode)
	{
		this.mode = mode;
	}

	public final void loadImage()
	{
		last = Math.min(GameData.savedLevel + 1, 6);
		selected = GameData.nextLevel;
	}

	public final int handleKey(int key)
	{
		switch (key) {
			case -1:
			case -3:
				if (selected > 0) selected--;
				break;
			case -2:
			case -4:
				if (selected < last) selected++;
				break;
			case -5:
			case 53:
				GameData.nextLevel = selected;
				return 4;
			case -6:
			case -7:
			case -8:
				return 2;
		}
		return 0;
	}

	protected final void paint()
	{
		Painter.fillRect(0, 0, Display.width, Display.height, 0x000001);
		int y = Display.centerY - (last + 1) * 8;
		MenuBase.drawBox(Display.centerX - 50, y - 8, 100, (last + 1) * 16 + 12);
		MenuBase.fillBox(Display.centerX - 45, y - 2 + selected * 16, 90, 12, 0xD9AC6C);
		for (int i = 0; i <= last; i++) {
			Painter.drawString(Display.textData.get(42) + " " + (i + 1), Display.centerX - 40, y + i * 16, 20);
			if (mode == 1 && i == GameData.nextLevel) {
				Painter.drawString(Display.textData.get(43), Display.centerX + 45, y + i * 16, 24);
			}
		}
	}
}
