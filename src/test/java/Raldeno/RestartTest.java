/*
 * Sets vibration, a name and two championship rounds with record stores kept in a temporary
 * user.home, quits, then starts RestartTest.main in a new JVM pointed at the same home. The child
 * prints key=value lines of what it read back. The test collects them and compares each with what
 * the first run set.
 */
package Raldeno;

import static Raldeno.GameDriver.*;
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Plays, quits, and starts the MIDlet again in a new JVM with the same record stores on disk
 * (MicroEmulator's --rms file, under user.home): what the game keeps must come back.
 */
public class RestartTest
{
	/** The new start: prints what the MIDlet read back, then continues the championship. */
	public static void main(String[] args) throws Exception
	{
		// Reopens the record stores from the user.home that the parent passed with -D.
		startToMainMenu("--rms", "file");
		System.out.println("vibration=" + OptionsMenu.vibrateEnabled);
		System.out.println("name=" + OptionsMenu.playerName);
		System.out.println("unlocked1=" + BestResultsStore.unlockedLevels[1]);
		System.out.println("points0=" + Competition.points[0]);
		continueTheChampionship();
		System.out.println("round=" + Competition.currentRound);
		// Exits with 0 explicitly, which the parent checks through waitFor.
		System.exit(0);
	}

	@Test
	public void settingsUnlocksAndTheChampionshipComeBack() throws Exception
	{
		File home = Files.createTempDirectory("raldeno").toFile();
		// Set before the MIDlet starts, so the file record stores land in the fresh directory.
		System.setProperty("user.home", home.getPath());
		startToMainMenu("--rms", "file");

		mainMenu(3);
		waitScene(OptionsMenu.class);
		key(KEY_8);
		key(SOFT_LEFT);
		waitFor("vibration on", () -> OptionsMenu.vibrateEnabled);
		key(SOFT_RIGHT);
		waitScene(MainMenu.class);

		mainMenu(1);
		waitScene(HintScreen.class);
		key(SOFT_LEFT);
		waitScene(EnterNameScreen.class);
		key(KEY_2);
		key(SOFT_LEFT);
		waitScene(CareerMenu.class);
		// Read once the name is confirmed, to compare with the name the child loads.
		String name = EnterNameScreen.playerName;
		for (int round = 0; round < 2; round++)
		{
			raceTheRound();
			standings();
			leaveTheStandings();
			waitScene(CareerMenu.class);
		}
		int points = Competition.points[0];
		key(SOFT_RIGHT);
		waitScene(GameModeMenu.class);
		key(SOFT_RIGHT);
		waitScene(MainMenu.class);
		quit();

		Process again = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + home.getPath(), "-cp", System.getProperty("java.class.path"), RestartTest.class.getName())
				.redirectErrorStream(true).start();
		Map<String, String> read = new HashMap<String, String>();
		BufferedReader out = new BufferedReader(new InputStreamReader(again.getInputStream(), "UTF-8"));
		// Reads the whole output before waitFor so the child can't block on a full pipe. stderr is
		// merged in, and only lines with a key before the first '=' are kept.
		for (String line; (line = out.readLine()) != null;)
			if (line.indexOf('=') > 0)
				read.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
		assertEquals(0, again.waitFor());

		assertEquals("true", read.get("vibration"));
		assertEquals(name, read.get("name"));
		assertEquals("true", read.get("unlocked1"));
		assertEquals(String.valueOf(points), read.get("points0"));
		assertEquals("2", read.get("round"));
	}
}
