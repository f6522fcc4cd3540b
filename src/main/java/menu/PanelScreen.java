package menu;

import core.Display;
import core.Screen;
import gvl.Painter;

/**
 * A screen that shows one panel made without a parent and returns exitState when it closes.
 */
abstract class PanelScreen extends Screen
{
	private final MenuBase panel;
	private final int exitState;

	PanelScreen(MenuBase panel, int exitState)
	{
		this.panel = panel;
		this.exitState = exitState;
	}

	public final int handleKey(int key)
	{
		if (panel.handleKey(key) != 0) {
			panel.close();
			return exitState;
		}
		return 0;
	}

	protected final void paint()
	{
		Painter.fillRect(0, 0, Display.width, Display.height, 0x000001);
		panel.draw();
	}

	public final void loadImage()
	{
	}
}
