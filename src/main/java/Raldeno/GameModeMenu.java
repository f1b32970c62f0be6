/*
 * Championship entry menu with two items, a new career and continuing the current one, plus a
 * title bar and select/back soft keys. Index 0 opens ResetDataDialog with argument 1. Index 1
 * copies Competition.championshipState into Race.riderNameSet and opens CareerMenu. fire routes
 * the highlighted index through onItemSelected, and back returns to MainMenu.
 */
package Raldeno;

public class GameModeMenu extends MenuScreen
{
    public GameModeMenu()
    {
        setChild(new TitleBar(Application.textBundle.findString(OptionsMenu.languageIndex, "GAME_TYPE_CHAMPIONSHIPS")));
        addItem(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_NEW_CAREER"));
        addItem(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_CONTINUE"));
        setSoftKeyIcons(ImageAssets.sbOk, ImageAssets.sbBack);
        setSoftKeyLabels(Application.textBundle.findString(OptionsMenu.languageIndex, "SOFT_BUTTON_SELECT"), Application.textBundle.findString(OptionsMenu.languageIndex, "SOFT_BUTTON_BACK"));
    }

    /**
     * Restores the same soft-key icons and labels that the constructor sets.
     */
    public void onHide()
    {
        setSoftKeyIcons(ImageAssets.sbOk, ImageAssets.sbBack);
        setSoftKeyLabels(Application.textBundle.findString(OptionsMenu.languageIndex, "SOFT_BUTTON_SELECT"), Application.textBundle.findString(OptionsMenu.languageIndex, "SOFT_BUTTON_BACK"));
    }

    public void onSelectionMoved(int from, int to)
    {
    }

    public void onItemSelected(int index)
    {
        switch (index)
        {
            case 0:
                Application.getInstance().getDisplay().setScene(new ResetDataDialog(1));

                break;

            case 1:
                // Any exception from the copy is swallowed, so CareerMenu still opens.
                try
                {
                    Race.riderNameSet = Competition.championshipState;
                }
                catch (Exception e) {}

                Application.getInstance().getDisplay().setScene(new CareerMenu());

                break;
        }
    }

    protected void back()
    {
        Application.getInstance().getDisplay().setScene(new MainMenu());
    }

    protected void fire()
    {
        onItemSelected(selectedIndex);
    }
}
