/*
 * Sets a championship at its last round with chosen points, loses that round by missing the
 * checkpoint and checks the hint shown after the standings. With 200 points against a rival's 300
 * the hint names second place; with 500 it is the gold hint.
 */
package Raldeno;

import static Raldeno.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ChampionshipEndTest
{
	/** Gives the twelfth round up and goes through its results and the standings. */
	private static HintScreen lastRound() throws Exception
	{
		key(SOFT_LEFT);
		waitFor("the race", () -> Application.gameView.screenState == 4);
		takeOverLoop();
		missTheCheckpoint();
		key(SOFT_RIGHT);
		frame();
		runUntilWidget(RaceScreen.class, 5);
		standings();
		leaveTheStandings();
		HintScreen hint = waitScene(HintScreen.class);
		// After the twelfth round the saved championship is gone and currentRound is back to -1.
		assertFalse("the championship is cleared", Competition.hasSavedGame());
		assertEquals(-1, Competition.currentRound);
		key(SOFT_LEFT);
		waitScene(MainMenu.class);
		return hint;
	}

	private static void championshipAtItsLastRound(int playerPoints) throws Exception
	{
		mainMenu(1);
		waitScene(HintScreen.class);
		key(SOFT_LEFT);
		waitScene(EnterNameScreen.class);
		key(SOFT_LEFT);
		waitScene(CareerMenu.class);
		// Round index 11 is the twelfth round. Racer 3 gets 300 points, so the player's 200 or 500
		// falls below or above that rival.
		Competition.currentRound = 11;
		Competition.points[0] = playerPoints;
		Competition.points[3] = 300;
	}

	@Test
	public void theFinalPlaceIsShownAfterRoundTwelve() throws Exception
	{
		startToMainMenu();
		championshipAtItsLastRound(200);
		HintScreen second = lastRound();
		assertEquals(102, second.hintIndex);
		assertTrue(second.lines.toString().indexOf(Application.mainFont.mapText(" 2 ")) >= 0);

		championshipAtItsLastRound(500);
		assertEquals(HintScreen.HINT_GOLD_IN_CHAMPIONSHIPS, lastRound().hintIndex);
	}
}
