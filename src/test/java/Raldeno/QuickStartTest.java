/*
 * Plays a quick race on the first track from the main menu. The locked second track can't be
 * started, the finish shows results with a time in range, and the player's row is selected before
 * the test returns to the menu.
 */
package Raldeno;

import static Raldeno.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class QuickStartTest
{
	@Test
	public void raceOnTheFirstTrackToTheResultsAndBack() throws Exception
	{
		startToMainMenu();
		mainMenu(0);
		waitScene(HintScreen.class);
		key(SOFT_LEFT);
		TrackSelectScreen tracks = waitScene(TrackSelectScreen.class);

		key(KEY_8);
		waitFor("the second track", () -> tracks.selectedIndex == 1);
		assertFalse(BestResultsStore.unlockedLevels[1]);
		key(SOFT_LEFT);
		// Gives a refused start time to change the scene before checking that it didn't.
		Thread.sleep(300);
		assertSame("a locked track is refused", tracks, Application.display.getScene());

		key(KEY_2);
		key(SOFT_LEFT);
		waitFor("the race", () -> Application.gameView.screenState == 4);
		takeOverLoop();
		startRace();
		RaceScreen results = driveToFinish(RaceScreen.class);
		assertEquals(2, Application.race.getLeader().getRaceState());
		assertTrue(Application.race.times[0] > 60000 && Application.race.times[0] < 200000);
		int place = 0;
		// Finds the player's place, which is where car 0 appears in order; the loop needs car 0 to
		// be there.
		while (Application.race.order[place] != 0)
			place++;
		assertEquals("the player's row is selected", place, results.roundTimes.selectedIndex);

		key(SOFT_LEFT);
		frame();
		handBackLoop();
		waitScene(MainMenu.class);
	}
}
