package menu;

/**
 * State 5: the options panel before a new game; closing it starts the game (state 4).
 */
public final class OptionsScreen extends PanelScreen
{
	public OptionsScreen()
	{
		super(new OptionsPanel(), 4);
	}
}
