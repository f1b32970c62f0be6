/*
 * Confirms leaving the current game. Yes saves the competition when gameMode is 3, clears the
 * scene and starts a new game. No returns to the pause menu.
 */
package Raldeno;

public class QuitScreen extends ScrollList 
{
	
	public QuitScreen()
	{
		super(false);
		layout();
		setChild(new PanelTitle(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_QUIT")));
		setText(Application.textBundle.findString(OptionsMenu.languageIndex, "ABORT_GAME_TEXT"));
		setSoftKeyLabels(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_YES"),Application.textBundle.findString(OptionsMenu.languageIndex, "ID_NO"));
		setSoftKeyIcons(ImageAssets.sbOk,ImageAssets.sbCancel);
	}
	
	protected void back()
	{
		Application.getInstance().getDisplay().setScene(new PauseMenu());
	}
	
	protected void fire()
	{
		if(MainMenu.gameMode == 3)
		{
			Application.getCompetition().save();
		}
		
		// The scene is cleared before startGame is called.
		Application.getInstance().getDisplay().setScene(null);
		Application.getInstance().startGame();
	}
	
}
