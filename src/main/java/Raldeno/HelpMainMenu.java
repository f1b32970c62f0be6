/*
 * Builds a two-item menu, help text and credits, from the strings of the current language.
 * Choosing the first item makes a ScrollList that shows the help text with only a back soft key;
 * choosing the second shows CreditsScreen. Back depends on gameView.screenState: 3 leads to
 * MainMenu and any other value to PauseMenu.
 */
package Raldeno;

/**
 * The help menu: the help text and the credits; back returns to the main menu, or to the pause menu in a race.
 */
public class HelpMainMenu extends MenuScreen
{
    public HelpMainMenu()
    {
        addItem(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_HELP"));
        addItem(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_AUTHORS"));
        setSoftKeyIcons(ImageAssets.sbOk, ImageAssets.sbBack);
        setSoftKeyLabels(Application.textBundle.findString(OptionsMenu.languageIndex, "SOFT_BUTTON_SELECT"), Application.textBundle.findString(OptionsMenu.languageIndex, "SOFT_BUTTON_BACK"));
        setChild(new TitleBar(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_HELP")));
    }

    public void onSelectionMoved(int fromIndex, int toIndex)
    {
    }

    public void onItemSelected(int itemIndex)
    {
        if (itemIndex == 0)
        {
            // The help test shows that back from this list returns to HelpMainMenu.
            ScrollList helpText = new ScrollList(true, this);
            helpText.layout();
            helpText.setChild(new PanelTitle(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_HELP")));
            helpText.setText(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_HELP_TEXT"));
            helpText.setSoftKeyIcons(null, ImageAssets.sbBack);
            helpText.setSoftKeyLabels(null, Application.textBundle.findString(OptionsMenu.languageIndex, "SOFT_BUTTON_BACK"));
            Application.getInstance().getDisplay().setScene(helpText);
        }
        else
        {
            Application.getInstance().getDisplay().setScene(new CreditsScreen());
        }
    }

    protected void back()
    {
        // In the help test's flow, started from the main menu, screenState is 3, so back lands on
        // MainMenu.
        if (Application.gameView.screenState != 3)
            Application.getInstance().getDisplay().setScene(new PauseMenu());
        else
            Application.getInstance().getDisplay().setScene(new MainMenu());
    }

    protected void fire()
    {
        // The fire key acts as choosing the highlighted item, so keys and soft keys share one
        // path.
        onItemSelected(selectedIndex);
    }
}
