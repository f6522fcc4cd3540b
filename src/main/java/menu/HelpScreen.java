package menu;

/**
 * State 8: the help panel on its own screen; closing it returns to the title menu (state 2).
 */
public final class HelpScreen extends PanelScreen
{
	public HelpScreen()
	{
		super(new HelpPanel(), 2);
	}
}
