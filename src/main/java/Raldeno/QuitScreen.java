package Raldeno;

public class QuitScreen extends ScrollList 
{
	
	public QuitScreen()
	{
		super(false);
		layout();
		setChild(new LoadingBar(Application.textBundle.getText(OptionsMenu.languageIndex, "ID_QUIT")));
		setText(Application.textBundle.getText(OptionsMenu.languageIndex, "ABORT_GAME_TEXT"));
		setSoftKeyLabels(Application.textBundle.getText(OptionsMenu.languageIndex, "ID_YES"),Application.textBundle.getText(OptionsMenu.languageIndex, "ID_NO"));
		setSoftKeyIcons(ImageAssets.sbOk,ImageAssets.sbCancel);
	}
	
	protected void activate()
	{
		Application.getInstance().getDisplay().setScreen(new PauseMenu());
	}
	
	protected void fire()
	{
		if(MainMenu.gameMode == 3)
		{
			Application.getTrack().save();
		}
		
		Application.getInstance().getDisplay().setScreen((BaseScreen) null);
		Application.getInstance().startGame();
	}
	
}
