/*
 * Offers two, three or four players for a hot-seat race and keeps the choice in the static
 * playerCount. It then moves on to TrackSelectScreen, and back returns to MainMenu.
 */
package Raldeno;

/**
 * Chooses how many players share the hot seat, then the track.
 */
public class PlayerCountScreen extends MenuScreen
{
    /**
     * Two matches the first item and holds until a choice is made.
     */
    public static int playerCount = 2;

    public PlayerCountScreen()
    {
        for (int count = 2; count <= 4; count++)
            addItem(Application.mainFont.mapText("" + count));
        setSoftKeyIcons(ImageAssets.sbOk, ImageAssets.sbBack);
        setSoftKeyLabels(Application.textBundle.findString(OptionsMenu.languageIndex, "SOFT_BUTTON_SELECT"), Application.textBundle.findString(OptionsMenu.languageIndex, "SOFT_BUTTON_BACK"));
        setChild(new TitleBar(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_NUMBER_OF_PLAYERS")));
    }

    public void onSelectionMoved(int fromIndex, int toIndex)
    {
    }

    public void onItemSelected(int itemIndex)
    {
        // Items are 2, 3 and 4 at indices 0 to 2, so index 1 gives three players.
        playerCount = itemIndex + 2;
        Application.getInstance().getDisplay().setScene(new TrackSelectScreen());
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
