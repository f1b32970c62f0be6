package Raldeno;

public class CreditsScreen extends ScrollList 
{
	
	public CreditsScreen()
	{
		super(false);
		layout();
		setChild(new LoadingBar(Application.textBundle.getText(OptionsMenu.languageIndex, "ID_AUTHORS")));
		String mErrorText = Application.textBundle.getText(OptionsMenu.languageIndex, "GAME_TITLE")+Application.mainFont.convertText("+")+Application.textBundle.getText(OptionsMenu.languageIndex, "GAME_VERSION")+Application.mainFont.convertText(" ")+Application.mainFont.convertText(Application.version)+Application.textBundle.getText(OptionsMenu.languageIndex, "ID_CREDITS_TEXT");
		setText(mErrorText);
		setSoftKeyIcons(null,ImageAssets.sbBack);
		setSoftKeyLabels(null,Application.textBundle.getText(OptionsMenu.languageIndex, "SOFT_BUTTON_BACK"));
	}
	
	protected void fire()
	{
		
	}
	
	protected void activate()
	{
		Application.getInstance().getDisplay().setScreen(new HelpMainMenu());
	}
	
}
