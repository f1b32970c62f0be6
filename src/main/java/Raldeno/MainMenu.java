package Raldeno;

public class MainMenu extends MenuScreen {

    public static int gameMode;

    public MainMenu() {
        super();
        addText(Application.textBundle.getText(OptionsMenu.languageIndex, "ID_QUICK_START"));
        addText(Application.textBundle.getText(OptionsMenu.languageIndex, "GAME_TYPE_CHAMPIONSHIPS"));
        addText(Application.textBundle.getText(OptionsMenu.languageIndex, "GAME_TYPE_HOT_SEAT"));
        addText(Application.textBundle.getText(OptionsMenu.languageIndex, "ID_OPTIONS"));
        addText(Application.textBundle.getText(OptionsMenu.languageIndex, "ID_HELP"));
        addText(Application.textBundle.getText(OptionsMenu.languageIndex, "ID_QUIT"));
        setSoftKeyIcons(Resources.sbOk, null);
        setSoftKeyLabels(Application.textBundle.getText(OptionsMenu.languageIndex, "SOFT_BUTTON_SELECT"), Application.textBundle.getText(OptionsMenu.languageIndex, "SOFT_BUTTON_BACK"));
        setChild(new LoadingBar(Application.textBundle.getText(OptionsMenu.languageIndex, "ID_START")));
    }

    public void onSelectionMoved(int fromIndex, int toIndex) {
    }

    public void onItemSelected(int itemIndex) {
        switch (itemIndex) {
            case 0:
                gameMode = 2;

                EnterNameScreen.playerName = Application.textBundle.getText(OptionsMenu.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
                Navigator.showWithTitle(new TrackSelectScreen(), "ID_QUICK_START", Navigator.HINT_ENTER_QUICK_RACE, 3);
                break;
            case 1:
                gameMode = 3;
                if (!Competition.hasSavedGame()) {
                    EnterNameScreen.playerName = Application.textBundle.getText(OptionsMenu.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
                    Navigator.showWithTitle(new EnterNameScreen(), "GAME_TYPE_CHAMPIONSHIPS", Navigator.HINT_ENTER_CHAMPIONSHIPS, 3);
                } else {
                    EnterNameScreen.playerName = OptionsMenu.playerName;
                    Navigator.showWithTitle(new GameModeMenu(), "GAME_TYPE_CHAMPIONSHIPS", Navigator.HINT_ENTER_CHAMPIONSHIPS, 3);
                }
                break;
            case 2:
                RoundResultsScreen2.reset();
                gameMode = 5;
                Navigator.showWithTitle(new PlayerCountScreen(), "GAME_TYPE_HOT_SEAT", Navigator.HINT_HOTSEAT, 3);
                break;
            case 3:
                Application.getInstance().getDisplay().setScene(new OptionsMenu());
                break;
            case 4:
                Application.getInstance().getDisplay().setScene(new HelpMainMenu());
                break;
            case 5:
                Application.getInstance().getDisplay().setScene(new QuitDialog());
                break;
        }
    }

    protected void activate() {
    }

    protected void fire() {
        onItemSelected(selectedIndex);
    }
}
