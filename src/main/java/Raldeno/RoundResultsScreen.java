/*
 * Builds a three-column list for place, name and time, with a header row whose only label names
 * the nick column. fillResults refreshes the columns and adds one row per entry from two parallel
 * vectors. Pointer events go to ListScreen's handlers.
 */
package Raldeno;

import java.util.Vector;

/**
 * The list of a race's names and times under a title.
 */
public class RoundResultsScreen extends ListScreen
{
    public RoundResultsScreen(String titleKey)
    {
        columns = new Vector();
        columns.addElement(new ListColumn(614, 4));
        columns.addElement(new ListColumn(1638, 4));
        columns.addElement(new ListColumn(1843, 1));
        // a ListScreen draws its first row under the labels' row
        columnLabels.addElement(Application.mainFont.mapText(""));
        columnLabels.addElement(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_RESULTS_NICK"));
        columnLabels.addElement(Application.mainFont.mapText(""));
        showLabels = true;
        wrapEnabled = false;
        setChild(new PanelTitle(Application.textBundle.findString(OptionsMenu.languageIndex, titleKey)));
    }

    public void fillResults(Vector names, Vector times)
    {
        refreshColumns();
        for (int i = 0; i < names.size(); i++)
        {
            // Index 0 is labelled " 1. ". times needs at least as many entries as names, or
            // elementAt throws.
            addItem(new TextItem(Application.mainFont.mapText(" " + (i + 1) + ". ")), 0);
            addItem(new TextItem((String) names.elementAt(i)), 1);
            addItem(new TextItem((String) times.elementAt(i)), 2);
        }
    }

    public void pointerPressed(int x, int y)
    {
        handlePointerPressed(x, y);
    }

    public void pointerReleased(int x, int y)
    {
        handlePointerReleased(x, y);
    }
}
