/*
 * Two players race the third track in turn. The second brakes for 100 frames and so finishes
 * slower, and the results order and winner name follow from that.
 */
package Raldeno;

import static Raldeno.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class HotSeatTest
{
	@Test
	public void twoPlayersRaceInTurnAndTheFasterWins() throws Exception
	{
		startToMainMenu();
		mainMenu(2);
		waitScene(HintScreen.class);
		key(SOFT_LEFT);
		waitScene(PlayerCountScreen.class);
		key(SOFT_LEFT);
		waitScene(TrackSelectScreen.class);
		key(SOFT_RIGHT);
		waitScene(PlayerCountScreen.class);
		key(SOFT_LEFT);
		waitScene(TrackSelectScreen.class);
		assertEquals(2, PlayerCountScreen.playerCount);
		// Two moves down select index 2, which is checked through Competition.track.
		key(KEY_8);
		key(KEY_8);
		key(SOFT_LEFT);
		waitFor("the race", () -> Application.gameView.screenState == 4);
		takeOverLoop();
		assertEquals(2, Application.race.sortCount);
		assertEquals(2, Competition.track);

		startRace();
		driveToFinish(PlayerIntroScreen.class);
		// riderSlot 1 is the second player's turn.
		assertEquals("the second player's turn", 1, Application.race.riderSlot);
		int first = Application.race.times[0];

		startRace();
		// the second player brakes for the first seconds
		Application.gameView.keyPressed(KEY_8);
		for (int i = 0; i < 100; i++)
			frame();
		Application.gameView.keyReleased(KEY_8);
		HotSeatResultsScreen results = driveToFinish(HotSeatResultsScreen.class);
		assertTrue(Application.race.times[1] > first);
		// Slot 0, the faster one, is first.
		assertArrayEquals(new int[] {0, 1}, Application.race.order);

		key(SOFT_LEFT);
		frame();
		String player = Application.textBundle.findString(0, "EDIT_PLAYERS_DEFAULT_PLAYER");
		// The winner is named by the default player text plus " 1".
		assertEquals(player + Application.mainFont.mapText(" 1"), results.winnerName);
		key(SOFT_LEFT);
		frame();
		assertNotNull("the congratulation", results.resultsDialog);
		key(SOFT_LEFT);
		frame();
		handBackLoop();
		waitScene(MainMenu.class);
	}
}
