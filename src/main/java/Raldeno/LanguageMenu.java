/*
 * Menu of seven language names, where the position of each entry becomes the language index.
 * Selecting an entry loads a new text bundle for every index except 0 and stores the index. It
 * then reinitialises the HUD strings, fills in a default player name if none is set, and moves on
 * to the sound prompt. Back does nothing, and fire selects the highlighted entry.
 */
package Raldeno;

/**
 * Menu for choosing the language of the game texts.
 */
public class LanguageMenu extends MenuScreen {
    public LanguageMenu() {

        // The order of these calls fixes the index passed to StringTable.load and findString, so
        // reordering them changes which texts each entry loads.
        addItem(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_LANGUAGE_ENGLISH"));
        addItem(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_LANGUAGE_FRENCH"));
        addItem(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_LANGUAGE_GERMAN"));
        addItem(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_LANGUAGE_ITALIAN"));
        addItem(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_LANGUAGE_SPANISH"));
        addItem(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_LANGUAGE_PORTUGUESE"));

        addItem(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_LANGUAGE_BRASIL"));


        // Only the left soft key gets an icon; back() on this screen has no effect.
        setSoftKeyIcons(ImageAssets.sbOk, null);
        setSoftKeyLabels(Application.textBundle.findString(OptionsMenu.languageIndex, "SOFT_BUTTON_SELECT"), Application.textBundle.findString(OptionsMenu.languageIndex, "SOFT_BUTTON_BACK"));

        setChild(new TitleBar(Application.textBundle.findString(OptionsMenu.languageIndex, "GAME_TITLE")));

    }

    public void onSelectionMoved(int i, int j) {

    }

    public void onItemSelected(int selectedIndex) {

        // a new text bundle is loaded for every language but the first
        if (selectedIndex != 0)
            Application.textBundle = StringTable.load("/gameTexts.EEE", selectedIndex);

        // The index is stored before the default-name lookup below so that lookup reads the newly
        // chosen language.
        OptionsMenu.languageIndex = selectedIndex;
        HudRenderer.initStrings();
        // A name the player has already entered is kept; only a null or empty name is replaced.
        if(EnterNameScreen.playerName == null || EnterNameScreen.playerName.length()==0)
            EnterNameScreen.playerName = Application.textBundle.findString(OptionsMenu.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");

        Application.instance.showSoundPrompt();

    }

    protected void back() {

    }

    /**
     * Selects whichever entry the inherited selectedIndex points at.
     */
    protected void fire() {
        onItemSelected(selectedIndex);


    }
}
