/*
 * Pauses a running race with the right soft key, a tap in the screen's corner and hideNotify. It
 * walks each pause-menu row (resume, restart, help, options and quit), comes back from the
 * sub-screens to the pause menu, and finally quits to the main menu.
 */
package Raldeno;

import static Raldeno.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest
{
	/**
	 * Runs one frame so the pause takes effect, then returns the scene it left on the display.
	 */
	private static PauseMenu pauseMenu() throws Exception
	{
		frame();
		assertTrue(Application.competition.isPaused());
		return (PauseMenu) Application.display.getScene();
	}

	/**
	 * Counts rows from the top, so it relies on the pause menu opening with its first row selected
	 * each time.
	 */
	private static void choose(int row)
	{
		for (int i = 0; i < row; i++)
			key(KEY_8);
		key(SOFT_LEFT);
		frame();
	}

	@Test
	public void pauseResumeRestartHelpOptionsAndLeaveTheRace() throws Exception
	{
		quickRaceOnTheFirstTrack();
		startRace();
		for (int i = 0; i < 100; i++)
			frame();

		key(SOFT_RIGHT);
		pauseMenu();
		long distance = Application.race.getLeader().getDistance();
		frame();
		assertEquals("the race stands still", distance, Application.race.getLeader().getDistance());
		choose(0);
		assertNull(Application.display.getScene());
		assertFalse(Application.competition.isPaused());
		frame();
		assertTrue("resumed", Application.race.getLeader().getDistance() > distance);

		tap(Application.screenWidth - 5, Application.screenHeight - 5);
		pauseMenu();
		choose(2);
		assertTrue(Application.display.getScene() instanceof HelpMainMenu);
		key(SOFT_RIGHT);
		pauseMenu();
		choose(3);
		assertTrue(Application.display.getScene() instanceof OptionsMenu);
		key(SOFT_RIGHT);
		pauseMenu();
		choose(4);
		assertTrue(Application.display.getScene() instanceof QuitScreen);
		key(SOFT_RIGHT);
		pauseMenu();
		choose(1);
		assertTrue("restarted", widget() instanceof PlayerIntroScreen);
		assertEquals(1638400, Application.race.getLeader().getDistance());

		startRace();
		// Calls the canvas's hide notification directly, as when the canvas leaves the screen, and
		// this must pause the race just as a key does.
		Application.gameView.hideNotify();
		pauseMenu();
		choose(4);
		key(SOFT_LEFT);
		frame();
		handBackLoop();
		waitScene(MainMenu.class);
		assertEquals(3, Application.gameView.screenState);
	}
}
