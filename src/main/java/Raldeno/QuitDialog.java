package Raldeno;

/**
 * Asks before the game ends: yes ends the MIDlet, no returns to the main menu.
 */
public class QuitDialog extends ScrollList
{
	public QuitDialog()
	{
		super(false);
		layout();
		setChild(new PanelTitle(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_QUIT")));
		setText(Application.textBundle.findString(OptionsMenu.languageIndex, "QUIT_GAME_TEXT"));
		setSoftKeyLabels(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_YES"), Application.textBundle.findString(OptionsMenu.languageIndex, "ID_NO"));
		setSoftKeyIcons(ImageAssets.sbOk, ImageAssets.sbCancel);
	}

	/**
	 * "No" always goes back to the main menu, not to the screen shown before.
	 */
	protected void back()
	{
		Application.getInstance().getDisplay().setScene(new MainMenu());
	}

	/**
	 * "Yes" stops the game loop, which ends the MIDlet.
	 */
	protected void fire()
	{
		Application.stopLoop();
	}
}
