/*
 * Lists the championship standings in three columns: place, name and credits, for the 12 riders
 * ordered by Competition.ranking. Rider index 0 is the player; that row shows
 * EnterNameScreen.playerName and gets the selection cursor. The static active flag is true from
 * construction until fire runs.
 */
package Raldeno;

import java.util.Vector;

public class ResultsScreen extends ListScreen
{

    BaseScreen parent;
    public static boolean active=false;

    public ResultsScreen(BaseScreen _parent)
    {
        parent = _parent;
        buildList();
    }

    public ResultsScreen()
    {
        buildList();
    }

    private void buildList()
    {
        columns = new Vector();

        columns.addElement(new ListColumn(614, 4));
        columns.addElement(new ListColumn(1638, 4));
        columns.addElement(new ListColumn(1843, 1));

        columnLabels.addElement(Application.mainFont.mapText(""));
        columnLabels.addElement(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_RESULTS_NICK"));
        columnLabels.addElement(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_RESULTS_CREDITS"));
        showLabels = true;
        wrapEnabled = false;
        hasOverflow = false;
        setChild(new PanelTitle(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_CHAMPIONSHIPS_RESULTS")));
        active = true;
        refreshRows();


        setSoftKeyIcons(ImageAssets.sbOk, null);
        setSoftKeyLabels(Application.textBundle.findString(OptionsMenu.languageIndex, "SOFT_BUTTON_EXIT"), Application.textBundle.findString(OptionsMenu.languageIndex, "SOFT_BUTTON_NEXT"));
    }

    public void refreshRows()
    {
        refreshColumns();

        int cursorPos = -1;
        Competition.rankPlayers();

        // Rider names come from the keys RIDER_NAME_<set>_<index>. If the player is not among the
        // ranked entries, cursorPos stays -1 when passed to selectIndex.
        for ( int i = 0; i < 12; i++ )
        {
            int idx = Competition.ranking[i];
            String name = new String(Application.textBundle.findString(OptionsMenu.languageIndex, "RIDER_NAME_" + Race.riderNameSet + "_" + idx));

            if(idx == 0)
            {
                name = EnterNameScreen.playerName;
                cursorPos = i;
            }

            int points = Competition.points[idx];

            addItem(new TextItem(Application.mainFont.mapText(" "+(i+1)+". ")), 0);
            addItem(new TextItem(name), 1);
            addItem(new TextItem(Application.mainFont.mapText(""+points)), 2);

        }
        selectIndex(cursorPos);


    }
    /**
     * Clears active; when no parent was given, the screen stays displayed.
     */
    protected void fire()
    {
        active = false;
        if(parent!=null)
            Application.getInstance().getDisplay().setScene(parent);

    }

    protected void back()
    {
    }
}
