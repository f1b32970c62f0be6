package Raldeno;

import static Raldeno.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class MissedCheckpointTest
{
	/** Brakes at the start until the first checkpoint's time runs out. */
	private static GameOverScreen missTheCheckpoint() throws Exception
	{
		startRace();
		Application.gameView.keyPressed(KEY_8);
		for (int i = 0; i < 1000 && !(Application.display.getScene() instanceof GameOverScreen); i++)
			frame();
		Application.gameView.keyReleased(KEY_8);
		assertTrue("the game is over", Application.display.getScene() instanceof GameOverScreen);
		assertTrue(Application.gameTrack.isPaused());
		return (GameOverScreen) Application.display.getScene();
	}

	@Test
	public void retryTheRaceThenGiveUpAndBeDisqualified() throws Exception
	{
		startToMainMenu();
		mainMenu(0);
		waitScene(Navigator.class);
		key(SOFT_LEFT);
		waitScene(TrackSelectScreen.class);
		key(SOFT_LEFT);
		waitFor("the race", () -> Application.gameView.screenState == 4);
		takeOverLoop();

		missTheCheckpoint();
		assertEquals(0, Application.race.getCourse().spawnCounter);
		key(SOFT_LEFT);
		frame();
		assertNull(Application.display.getScene());
		assertTrue("the race starts again", widget() instanceof PlayerIntroScreen);
		assertEquals(1638400, Application.race.getLeader().getDistance());

		missTheCheckpoint();
		key(SOFT_RIGHT);
		frame();
		RaceScreen results = runUntilWidget(RaceScreen.class, 5);
		assertEquals(999999, Application.race.times[0]);
		assertEquals("the player is last", 0, Application.race.order[11]);
		TextItem time = (TextItem) results.roundTimes.getColumn(2).entries.elementAt(11);
		assertEquals(Application.textBundle.findString(0, "ID_DISQUALIFIED"), time.text);
	}
}
