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
		waitScene(Navigator.class);
		key(SOFT_LEFT);
		TrackSelectScreen tracks = waitScene(TrackSelectScreen.class);

		key(KEY_8);
		Thread.sleep(200);
		assertEquals(1, tracks.selectedIndex);
		assertFalse(BestResultsStore.unlockedLevels[1]);
		key(SOFT_LEFT);
		Thread.sleep(300);
		assertSame("a locked track is refused", tracks, Application.display.getScene());

		key(KEY_2);
		key(SOFT_LEFT);
		waitFor("the race", () -> Application.gameView.screenState == 4);
		takeOverLoop();
		startRace();
		long start = System.currentTimeMillis();
		RaceScreen results = driveToFinish(RaceScreen.class);
		System.out.println("race took " + (System.currentTimeMillis() - start) + " ms; time " + Application.race.times[0]);
		assertEquals(2, Application.race.getLeader().getRaceState());
		assertTrue(Application.race.times[0] > 60000 && Application.race.times[0] < 200000);

		key(SOFT_LEFT);
		frame();
		handBackLoop();
		waitScene(MainMenu.class);
	}
}
