package Raldeno;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;

/**
 * Starts the MIDlet the way MicroEmulator does, in this JVM, and plays it through GameView's key and
 * pointer handlers. Each test class runs in a JVM of its own (see pom.xml), so each starts the MIDlet once.
 */
class GameDriver
{
	/**
	 * Raw key codes that go straight to GameView's handlers.
	 */
	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	static final int KEY_2 = Canvas.KEY_NUM2, KEY_8 = Canvas.KEY_NUM8, POUND = Canvas.KEY_POUND;

	/** The time one pass of the game loop hands on: Application.updateFrame keeps a frame 50 ms long. */
	static final long FRAME = 4096L * 50 / 1000;

	static void start(String... options) throws Exception
	{
		List<String> args = new ArrayList<String>(Arrays.asList(options));
		// Runs the MIDlet on this JVM's class loader, so its statics are the ones these tests
		// read.
		args.add("--usesystemclassloader");
		args.add("Raldeno.Application");
		org.microemu.app.Headless.main(args.toArray(new String[0]));
		waitFor("the MIDlet's first screen", () -> Application.display.getScene() != null);
	}

	/** From the start: English, no sound, the splash screens skipped by a key each, loading, the main menu. */
	static void startToMainMenu(String... options) throws Exception
	{
		start(options);
		waitScene(LanguageMenu.class);
		key(SOFT_LEFT);
		waitScene(SoundPrompt.class);
		// Right soft key is "no sound", which keeps the tests silent.
		key(SOFT_RIGHT);
		waitScene(SplashScreen.class);
		for (int i = 0; i < 3; i++)
			key(FIRE);
		waitScene(MainMenu.class);
	}

	interface Condition
	{
		boolean holds() throws Exception;
	}

	static void waitFor(String what, Condition condition) throws Exception
	{
		// Gives up after 20 s and names the current scene; checks every 20 ms.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what + "; screen: " + Application.display.getScene());
			Thread.sleep(20);
		}
	}

	static <T> T waitScene(Class<T> type) throws Exception
	{
		waitFor(type.getSimpleName(), () -> type.isInstance(Application.display.getScene()));
		return type.cast(Application.display.getScene());
	}

	static void key(int code)
	{
		// Press then release, because some screens act only on release.
		Application.gameView.keyPressed(code);
		Application.gameView.keyReleased(code);
	}

	static void tap(int x, int y)
	{
		Application.gameView.pointerPressed(x, y);
		Application.gameView.pointerReleased(x, y);
	}

	/** Selects the main menu's item at the given row. */
	static void mainMenu(int row) throws Exception
	{
		// Each KEY_8 moves the cursor down one row from the top.
		for (int i = 0; i < row; i++)
			key(KEY_8);
		key(SOFT_LEFT);
	}

	/** Quick Start on the first track, up to the race's loading; the test then runs the race's frames. */
	static void quickRaceOnTheFirstTrack() throws Exception
	{
		startToMainMenu();
		mainMenu(0);
		waitScene(HintScreen.class);
		key(SOFT_LEFT);
		waitScene(TrackSelectScreen.class);
		key(SOFT_LEFT);
		// screenState 4 means the race has been loaded and is shown.
		waitFor("the race", () -> Application.gameView.screenState == 4);
		takeOverLoop();
	}

	/** Championships, with a saved one: its hint, then Continue. */
	static void continueTheChampionship() throws Exception
	{
		mainMenu(1);
		waitScene(HintScreen.class);
		key(SOFT_LEFT);
		waitScene(GameModeMenu.class);
		// Continue is the second item of the mode menu.
		key(KEY_8);
		key(SOFT_LEFT);
		waitScene(CareerMenu.class);
	}

	/** The career menu's next race, up to its results. */
	static void raceTheRound() throws Exception
	{
		key(SOFT_LEFT);
		waitFor("the race", () -> Application.gameView.screenState == 4);
		takeOverLoop();
		startRace();
		driveToFinish(RaceScreen.class);
	}

	static StandingsScreen standings() throws Exception
	{
		key(SOFT_LEFT);
		return runUntilWidget(StandingsScreen.class, 5);
	}

	/** From the standings on to what follows the round. */
	static void leaveTheStandings() throws Exception
	{
		key(SOFT_LEFT);
		frame();
		handBackLoop();
	}

	/** Brakes at the start until the first checkpoint's time runs out. */
	static GameOverScreen missTheCheckpoint() throws Exception
	{
		startRace();
		// Holds the brake until the game-over screen shows, at most 1000 frames, i.e. 50 s of game
		// time.
		Application.gameView.keyPressed(KEY_8);
		for (int i = 0; i < 1000 && !(Application.display.getScene() instanceof GameOverScreen); i++)
			frame();
		Application.gameView.keyReleased(KEY_8);
		assertTrue("the game is over", Application.display.getScene() instanceof GameOverScreen);
		return (GameOverScreen) Application.display.getScene();
	}

	static void quit() throws Exception
	{
		mainMenu(5);
		waitScene(QuitDialog.class);
		key(SOFT_LEFT);
		// Application.instance becomes null once the MIDlet has ended.
		waitFor("the MIDlet to end", () -> Application.instance == null);
	}

	/** The race runs two minutes of game time: the test pauses the MIDlet's loop and runs its frames itself. */
	static void takeOverLoop() throws Exception
	{
		Application.instance.pauseApp();
		// Gives the loop time to finish the pass it was in before the test runs frames itself.
		Thread.sleep(150);
	}

	static void handBackLoop()
	{
		// Restarts the MIDlet's own loop; use it only after the race has ended.
		Application.instance.startApp();
	}

	/** One pass of Application.run with a race on screen. */
	static void frame()
	{
		if (!Application.competition.isPaused())
		{
			Application.competition.update(FRAME);
			Application.race.updateTimer();
		}
		else
		{
			// Renders with zero frame time, then restores FRAME for the timer, as one pass of the
			// loop does.
			Application.race.frameTime = 0;
			Application.race.render();
			Application.race.frameTime = FRAME;
			Application.race.updateTimer();
			Application.display.update(FRAME);
		}
		Application.gameView.paintCurrentScreen();
	}

	static Widget widget()
	{
		return Application.competition.screen;
	}

	static <T> T runUntilWidget(Class<T> type, int maxFrames) throws Exception
	{
		// Runs at most maxFrames frames, stopping as soon as the widget matches.
		for (int i = 0; i < maxFrames && !type.isInstance(widget()); i++)
			frame();
		assertTrue("expected " + type.getSimpleName() + ", have " + widget(), type.isInstance(widget()));
		return type.cast(widget());
	}

	/** The player intro, the key that starts the countdown, and the four seconds of the countdown. */
	static void startRace() throws Exception
	{
		runUntilWidget(PlayerIntroScreen.class, 10);
		frame();
		// A key on the player intro starts the countdown.
		key(KEY_8);
		runUntilWidget(IntroScreen.class, 10);
		while (widget() instanceof IntroScreen)
		{
			frame();
			// Each frame waits 50 ms, so the countdown's four seconds pass as on the device.
			Thread.sleep(50);
		}
		assertTrue("the race runs", widget() instanceof RaceController);
	}

	private static int steering = 0;

	/** Holds left or right to keep the kart near the middle of the road, as a player does. */
	static void steer()
	{
		long lateral = Application.race.getLeader().getLateralPos();
		// Outside ±600 the kart is steered back; inside that band no key is held.
		int wanted = lateral > 600 ? LEFT : lateral < -600 ? RIGHT : 0;
		// Only changes are sent, so a held key stays held from frame to frame.
		if (wanted == steering)
			return;
		if (steering != 0)
			Application.gameView.keyReleased(steering);
		if (wanted != 0)
			Application.gameView.keyPressed(wanted);
		steering = wanted;
	}

	static void letGo()
	{
		if (steering != 0)
			Application.gameView.keyReleased(steering);
		steering = 0;
	}

	/** Drives the race to its finish and on to the screen that follows it. */
	static <T> T driveToFinish(Class<T> next) throws Exception
	{
		// Up to 6000 frames, 300 s of game time, which covers the two-minute race.
		for (int i = 0; i < 6000 && widget() instanceof RaceController; i++)
		{
			steer();
			frame();
		}
		letGo();
		return runUntilWidget(next, 10);
	}
}
