/*
 * Shows hot-seat results as a widget in three steps. activate fills a round-times list from the
 * race's sorted order. The first advance rebuilds that list under a race-results title and records
 * the first-ranked player as winner. The second shows a congratulation dialog, and the third
 * starts a new game. The left soft key, a FIRE game action or a release in the bottom-left corner
 * calls advance. Painting and key input do nothing while the competition is paused. The static
 * name and time vectors are cleared and refilled on each build.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class HotSeatResultsScreen implements Widget
{
	RoundResultsScreen roundTimes;
	ScrollList resultsDialog;
	String winnerName = new String();

	private static Vector cachedEntries = new Vector();
	private static Vector names = new Vector();
	private static Vector times = new Vector();

	/**
	 * Set to 0 by activate and to 1 by the first advance. Once resultsDialog is non-null, the next
	 * advance starts the game.
	 */
	private int phase = 0;
	
	public static int currentPlayer = 0;
	
	public static void reset()
	{
		currentPlayer = 0;
		cachedEntries.removeAllElements();
	}

	public boolean isActive()
	{
		return true;
	}

	public void activate()
	{
		phase = 0;

		names.removeAllElements();
		times.removeAllElements();

		// After sorting, order holds player ids by rank, and times is indexed by id rather than by
		// rank.
		Application.race.sortTimes();

		int length = Application.race.order.length;

		for (int i = 0; i < length; i++)
		{
			int id		= Application.race.order[i];
			// The label is the localized default-player text plus a 1-based id, so id 0 is shown
			// as player 1.
			String name = new String(Application.textBundle.findString(OptionsMenu.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER") + Application.mainFont.mapText((" " + (id + 1))));
			long time	= Application.race.times[id];

			names.addElement(name);
			times.addElement(RaceController.getPlayerLabel(time));
		}

		roundTimes = new RoundResultsScreen("ID_ROUND_TIMES");
		roundTimes.layout();
		roundTimes.fillResults(names,times);
	}

	public void paint(Graphics g)
	{
		if (!Application.getCompetition().isPaused())
		{
			g.setClip(0, 0, Application.screenWidth, Application.screenHeight);

			g.setColor(0xFF070707);
			// Fills the strip of height race.yOffset at the bottom of the screen before the lists
			// paint over it.
			g.fillRect(0, Application.screenHeight - Application.race.yOffset, Application.screenWidth, Application.race.yOffset);
			
			if (roundTimes != null)
				roundTimes.paint(g);

			if (resultsDialog != null)
				resultsDialog.paint(g);

			// The clip is reset again because the child screens may have narrowed it.
			g.setClip(0, 0, Application.screenWidth, Application.screenHeight);

			g.setColor(0xAE4008);
			// Draws an 18 px bar at the bottom, then only the OK soft-key icon on it.
			g.fillRect(0,Application.screenHeight-18,Application.screenWidth,18);
			
			ButtonPainter.drawSoftKeys(g, ImageAssets.sbOk,null);
		}
	}

	public void keyPressed(int keycode)
	{
		if (!Application.getCompetition().isPaused())
		{
			if (keycode == Application.leftSoftKey)
				advance();

			if (Application.gameView.getGameAction(keycode) == Canvas.FIRE)
				advance();
		}
	}

	public void layout()
	{
		
	}
	
	public void pointerPressed(int x, int y)
	{
		if (roundTimes != null)
			roundTimes.handlePointerPressed(x,y);
	}

	public void pointerReleased(int x, int y)
	{
		// A release counts as the OK key only within the OK icon's width plus 30 px from the left
		// edge, and within its height plus 20 px from the bottom. Other releases go to the list.
		if(x<ImageAssets.sbOk.getWidth()+30)
		if(y>Application.screenHeight - ImageAssets.sbOk.getHeight()-20)
		{
				advance();
				return;
		}
		
		if (roundTimes != null)
			roundTimes.handlePointerReleased(x,y);
	}

	public void keyReleased(int keycode)
	{		
	}

	public void update(long deltaMillis)
	{
		if (roundTimes != null)
			roundTimes.update(deltaMillis);
	}

	private void advance()
	{
		if (phase == 0)
		{

			phase = 1;

			names.removeAllElements();
			times.removeAllElements();

			Application.race.sortTimes();

			int length = Application.race.order.length;

			for (int i = 0; i < length; i++)
			{
				int id		= Application.race.order[i];
				String name = new String(Application.textBundle.findString(OptionsMenu.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER") + Application.mainFont.mapText((" " + (id + 1))));
				long time	= Application.race.times[id];

				// Order is sorted, so index 0 is the first-ranked player, whose name goes into the
				// congratulation text.
				if (i == 0)
					winnerName = name;
				names.addElement(name);
				times.addElement(RaceController.getPlayerLabel(time));
			}

			roundTimes = new RoundResultsScreen("ID_ROUND_TIMES");
			roundTimes.setChild(new PanelTitle(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_RACE_RESULTS")));
			roundTimes.layout();
			roundTimes.fillResults(names,times);
		}
		else
		{
			if (resultsDialog == null)
			{
				resultsDialog = new ScrollList(false);
				resultsDialog.setChild(new PanelTitle(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_RACE_RESULTS")));
				resultsDialog.layout();
				
				
				resultsDialog.setWrappedText(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_HS_CONGRATULATION")+winnerName+Application.mainFont.mapText("+"),"+");

				// Clearing the list leaves only the dialog to paint and stops forwarding pointer
				// and update calls.
				roundTimes = null;
			}
			else
			{
				Application.getInstance().startGame();
			}
		}
	}
}
