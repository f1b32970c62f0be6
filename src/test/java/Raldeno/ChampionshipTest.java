/*
 * Plays the championship mode: an empty name refused, a name typed by multi-tap and a grid tap,
 * and the career menu's buttons. Two full rounds are checked for points, standings and unlocks.
 * Round three is left through the pause menu, which saves the game, then continued. Finally the
 * reset dialog's no keeps the save and yes clears it.
 */
package Raldeno;

import static Raldeno.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ChampionshipTest
{
	/** Races the career menu's next round and goes through its results and the standings. */
	private static void playRound() throws Exception
	{
		int round = Competition.currentRound;
		// A snapshot taken before the race, so each racer's gain can be checked.
		int[] before = Competition.points.clone();
		raceTheRound();
		assertEquals(round, Competition.track);
		// The racer at order[i] gains positionPoints[i]; the winner gains positionPoints[0].
		for (int i = 0; i < 12; i++)
			assertEquals("points for place " + (i + 1), before[Application.race.order[i]] + Competition.positionPoints[i],
					Competition.points[Application.race.order[i]]);

		StandingsScreen standings = standings();
		// The standings should highlight the row where player 0 ranks.
		Competition.rankPlayers();
		for (int i = 0; i < 12; i++)
			if (Competition.ranking[i] == 0)
				assertEquals("the player's row", i, standings.game.selectedIndex);
		leaveTheStandings();
		waitScene(CareerMenu.class);
		// A finished round unlocks its track for Quick Start and moves currentRound on by one.
		assertTrue(BestResultsStore.unlockedLevels[round]);
		assertEquals(round + 1, Competition.currentRound);
	}

	@Test
	public void nameTwoRoundsWithPointsAndContinue() throws Exception
	{
		startToMainMenu();
		mainMenu(1);
		waitScene(HintScreen.class);
		key(SOFT_LEFT);
		EnterNameScreen name = waitScene(EnterNameScreen.class);
		// Pound deletes one character per press, so ten presses empty up to ten letters.
		for (int i = 0; i < 10; i++)
			key(POUND);
		key(SOFT_LEFT);
		// The exact class is checked, since subclasses of ScrollList are other screens.
		assertSame("an empty name is refused with a message", ScrollList.class, waitScene(ScrollList.class).getClass());
		assertEquals(-1, Competition.currentRound);
		key(SOFT_LEFT);
		waitScene(EnterNameScreen.class);

		// Two quick presses of 2 cycle to B. The 1.5 s pause outlasts the tap window, so key 51
		// (the 3 key's code) starts a new letter, D.
		key(KEY_2);
		key(KEY_2);
		Thread.sleep(1500);
		key(51);
		// the letter A of the screen's grid, on the 176x220 device
		tap(22, 121);
		waitFor("the typed name", () -> name.text.equals(Application.mainFont.mapText("BDA")));
		key(SOFT_LEFT);
		waitScene(CareerMenu.class);
		assertEquals(name.text, EnterNameScreen.playerName);
		// Only track 0 is open at the first round.
		assertEquals(0, Competition.currentRound);
		assertFalse(BestResultsStore.unlockedLevels[1]);

		// a tapped button stays selected when tapped again (ranking, then next race, on the 176x220 device)
		CareerMenu career = (CareerMenu) Application.display.getScene();
		tap(100, 184);
		tap(100, 184);
		key(SOFT_LEFT);
		waitScene(ResultsScreen.class);
		key(SOFT_LEFT);
		// Back must return to the same CareerMenu instance, not a new one.
		waitFor("the career menu", () -> Application.display.getScene() == career);
		tap(20, 184);
		tap(20, 184);

		playRound();
		playRound();
		int[] points = Competition.points.clone();

		// leaving round 3's race through the pause menu saves the championship
		assertFalse(Competition.hasSavedGame());
		key(SOFT_LEFT);
		waitFor("the race", () -> Application.gameView.screenState == 4);
		takeOverLoop();
		startRace();
		key(SOFT_RIGHT);
		frame();
		for (int i = 0; i < 4; i++)
			key(KEY_8);
		key(SOFT_LEFT);
		frame();
		key(SOFT_LEFT);
		frame();
		handBackLoop();
		waitScene(MainMenu.class);
		assertTrue(Competition.hasSavedGame());

		continueTheChampionship();
		// Rounds count from zero, so 2 is round three, and the points must match the snapshot.
		assertEquals("continued at round 3", 2, Competition.currentRound);
		assertArrayEquals(points, Competition.points);

		key(SOFT_RIGHT);
		waitScene(GameModeMenu.class);
		key(SOFT_LEFT);
		waitScene(ResetDataDialog.class);
		// The right soft key answers no; the left one at 824 answers yes.
		key(SOFT_RIGHT);
		waitScene(MainMenu.class);
		assertTrue("no keeps the saved championship", Competition.hasSavedGame());
		mainMenu(1);
		waitScene(HintScreen.class);
		key(SOFT_LEFT);
		waitScene(GameModeMenu.class);
		key(SOFT_LEFT);
		waitScene(ResetDataDialog.class);
		key(SOFT_LEFT);
		waitScene(EnterNameScreen.class);
		assertFalse("yes resets it", Competition.hasSavedGame());
		assertEquals(0, Competition.points[0]);
	}
}
