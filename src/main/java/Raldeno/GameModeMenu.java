package Raldeno;

public class GameModeMenu extends MenuScreen
{
    public GameModeMenu()
    {
        setChild(new TitleLabel(Application.textBundle.findString(Config.languageIndex, "GAME_TYPE_CHAMPIONSHIPS")));
        addText(Application.textBundle.findString(Config.languageIndex, "ID_NEW_CAREER"));
        addText(Application.textBundle.findString(Config.languageIndex, "ID_CONTINUE"));
        setSoftKeyIcons(Resources.sbOk, Resources.sbBack);
        setSoftKeyLabels(Application.textBundle.findString(Config.languageIndex, "SOFT_BUTTON_SELECT"), Application.textBundle.findString(Config.languageIndex, "SOFT_BUTTON_BACK"));
    }

    public void onHide()
    {
        setSoftKeyIcons(Resources.sbOk, Resources.sbBack);
        setSoftKeyLabels(Application.textBundle.findString(Config.languageIndex, "SOFT_BUTTON_SELECT"), Application.textBundle.findString(Config.languageIndex, "SOFT_BUTTON_BACK"));
    }

    public void onSelectionMoved(int from, int to)
    {
    }

    public void onItemSelected(int index)
    {
        switch (index)
        {
            case 0:
                Application.getInstance().getDisplay().setScreen(new ResetDataDialog(1));

                break;

            case 1:
                try
                {
                    GameUtils.savedStep = Competition.championshipStep;
                }
                catch (Exception e) {}

                Application.getInstance().getDisplay().setScreen(new CareerMenu());

                break;
        }
    }

    protected void activate()
    {
        Application.getInstance().getDisplay().setScreen(new GameState());
    }

    protected void fire()
    {
        onItemSelected(selectedIndex);
    }
}
