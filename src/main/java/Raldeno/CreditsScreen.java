/*
 * Shows a credits page as a titled scroll list. Its body joins the localized game title, version
 * label, runtime version string and credits text, and its only soft key is back, which returns to
 * the help menu.
 */
package Raldeno;

public class CreditsScreen extends ScrollList 
{
	
	public CreditsScreen()
	{
		super(false);
		layout();
		setChild(new PanelTitle(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_AUTHORS")));
		// Each piece passes through the text bundle or mainFont.mapText before it is joined, so
		// the whole string is already font-mapped when setText receives it.
		String mErrorText = Application.textBundle.findString(OptionsMenu.languageIndex, "GAME_TITLE")+Application.mainFont.mapText("+")+Application.textBundle.findString(OptionsMenu.languageIndex, "GAME_VERSION")+Application.mainFont.mapText(" ")+Application.mainFont.mapText(Application.version)+Application.textBundle.findString(OptionsMenu.languageIndex, "ID_CREDITS_TEXT");
		setText(mErrorText);
		setSoftKeyIcons(null,ImageAssets.sbBack);
		setSoftKeyLabels(null,Application.textBundle.findString(OptionsMenu.languageIndex, "SOFT_BUTTON_BACK"));
	}
	
	protected void fire()
	{
		
	}
	
	protected void back()
	{
		Application.getInstance().getDisplay().setScene(new HelpMainMenu());
	}
	
}
