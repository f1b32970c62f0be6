/*
 * Builds the localized start menu and routes each choice to its next screen, setting the static
 * gameMode for the race types. Items are added in the order the switch in onItemSelected expects,
 * so index 0 is quick start and 5 is quit; adding, removing or reordering an item means changing
 * both.
 */
package Raldeno;

public class MainMenu extends MenuScreen {

    public static int gameMode;

    public MainMenu() {
        super();
        addItem(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_QUICK_START"));
        addItem(Application.textBundle.findString(OptionsMenu.languageIndex, "GAME_TYPE_CHAMPIONSHIPS"));
        addItem(Application.textBundle.findString(OptionsMenu.languageIndex, "GAME_TYPE_HOT_SEAT"));
        addItem(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_OPTIONS"));
        addItem(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_HELP"));
        addItem(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_QUIT"));
        setSoftKeyIcons(ImageAssets.sbOk, null);
        setSoftKeyLabels(Application.textBundle.findString(OptionsMenu.languageIndex, "SOFT_BUTTON_SELECT"), Application.textBundle.findString(OptionsMenu.languageIndex, "SOFT_BUTTON_BACK"));
        setChild(new PanelTitle(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_START")));
    }

    public void onSelectionMoved(int fromIndex, int toIndex) {
    }

    /**
     * Quick start sets gameMode to 2, championships to 3 and hot seat to 5; these three pass their
     * next screen, title key and hint to HintScreen.showWithTitle, while options, help and quit
     * replace the scene directly.
     */
    public void onItemSelected(int itemIndex) {
        switch (itemIndex) {
            case 0:
                gameMode = 2;

                EnterNameScreen.playerName = Application.textBundle.findString(OptionsMenu.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
                HintScreen.showWithTitle(new TrackSelectScreen(), "ID_QUICK_START", HintScreen.HINT_ENTER_QUICK_RACE, 3);
                break;
            case 1:
                gameMode = 3;
                // Without a saved championship the player starts at name entry with the default
                // name; with one, the stored OptionsMenu name is reused and the game-mode menu
                // opens.
                if (!Competition.hasSavedGame()) {
                    EnterNameScreen.playerName = Application.textBundle.findString(OptionsMenu.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
                    HintScreen.showWithTitle(new EnterNameScreen(), "GAME_TYPE_CHAMPIONSHIPS", HintScreen.HINT_ENTER_CHAMPIONSHIPS, 3);
                } else {
                    EnterNameScreen.playerName = OptionsMenu.playerName;
                    HintScreen.showWithTitle(new GameModeMenu(), "GAME_TYPE_CHAMPIONSHIPS", HintScreen.HINT_ENTER_CHAMPIONSHIPS, 3);
                }
                break;
            case 2:
                // Hot-seat results are reset before a new hot-seat game is set up.
                HotSeatResultsScreen.reset();
                gameMode = 5;
                HintScreen.showWithTitle(new PlayerCountScreen(), "GAME_TYPE_HOT_SEAT", HintScreen.HINT_HOTSEAT, 3);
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

    /**
     * Back does nothing on this menu.
     */
    protected void back() {
    }

    /**
     * Fire acts as choosing the highlighted item.
     */
    protected void fire() {
        onItemSelected(selectedIndex);
    }
}
