/*
 * Yes/no dialog that resets the championship. Confirming restores the default player name, resets
 * the championship and saves the competition if one exists. Mode 1 then asks for a new name; any
 * other mode returns to the options menu. Declining returns to the options menu in mode 0 and to
 * the main menu otherwise.
 */
package Raldeno;

public class ResetDataDialog extends ScrollList {
    private int mode; //0 - options, 1 - championship menu options

    public ResetDataDialog(int _mode)
    {
        super(false);
        mode = _mode;
        layout();
        setText(Application.textBundle.findString(OptionsMenu.languageIndex, "RESET_GAME_DATA"));


        setSoftKeyIcons(ImageAssets.sbOk, ImageAssets.sbBack);
        setSoftKeyLabels(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_YES"), Application.textBundle.findString(OptionsMenu.languageIndex, "ID_NO"));
        setChild(new PanelTitle(Application.textBundle.findString(OptionsMenu.languageIndex, "GAME_TYPE_CHAMPIONSHIPS")));
    }

    protected void back()
    {
        Application.getInstance().getDisplay().setScene(mode == 0 ? new OptionsMenu() : new MainMenu());
    }

    protected void fire()
    {
        EnterNameScreen.playerName = Application.textBundle.findString(OptionsMenu.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");

        Competition.resetChampionship();
        if(Application.competition != null)
            Application.competition.save();
        // Mode 1 goes to name entry so the reset championship starts with a new player name.
        if(mode == 1)
        {
            Application.getInstance().getDisplay().setScene(new EnterNameScreen());
        }else
        {
            Application.getInstance().getDisplay().setScene(new OptionsMenu());
        }
    }
}
