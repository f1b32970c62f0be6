/*
 * Runs the game as a MIDlet and holds the shared global state that every screen reads through
 * static fields. On its first call, startApp loads sprite atlases, fonts, preferences and the text
 * table, makes gameView the current display, shows a language menu or a sound prompt, and starts
 * the game thread. run() then loops, converting each frame's elapsed milliseconds to units where
 * 4096 is one second. gameView.screenState picks the path: 3 drives the menu view, any other value
 * drives the competition, or renders a frozen race with an overlay while the competition is
 * paused. Music goes through one static Player that playMusic replaces.
 */
package Raldeno;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Application extends MIDlet implements Runnable{

    /**
     * Set to true only in startApp, when the stored preferences hold no language choice (index
     * -1).
     */
    public static boolean firstRun = false;
    public boolean loading = false;
    /**
     * Makes startApp load assets only once; the platform calls startApp again when the app resumes
     * after pauseApp.
     */
    private boolean needsInit = true;
    /**
     * Volatile because pauseApp and startApp write it on the platform thread while run() reads it
     * on the game thread.
     */
    public volatile boolean paused = false;
    public static boolean musicEnabled = false;

    public static String version = "";

    /**
     * Cleared at the start of initGame and set again once the race and track setup has finished.
     */
    public static boolean ready = true;
    public static boolean touchScreen = false;
    public static boolean splashShown = false;


    public static int screenWidth;
    public static int screenHeight;

    public static BitmapFont mainFont = null;
    public static BitmapFont smallFont = null;
    public static BitmapFont greyFont = null;

    public static StringTable textBundle = null;


       public static Application instance;

    /**
     * Timestamp taken at the start of each loop iteration; updateFrame measures the frame's work
     * from it, and HudRenderer uses it to time blinking.
     */
    public long currentTime = 0;
    private long lastTime;
    private long elapsed;


    public static SceneManager display = new SceneManager();
    public static BestResultsStore bestResults;
    public static boolean multilanguage;
    public static boolean netScores;
    /**
     * Key codes that gameView compares key events against; startApp and initGame both set them to
     * -6 and -7.
     */
    public static int leftSoftKey = 0;
    public static int rightSoftKey = 0;
    public static Competition competition;
    public static MenuView menuView;
    public static GameView gameView = new GameView();
    private boolean running = false;

    public static Race race;


    public static Application getInstance(){
        return instance;

    }

    public static Competition getCompetition(){
        return competition;
    }

    public Application(){
        instance = this;
    }


    public SceneManager getDisplay(){
        return display;
    }

    /**
     * Shows the splash with a progress bar, builds a new Competition for the chosen track, and
     * sets screenState 4 so that run() sends later frames down the competition path instead of the
     * menu path.
     */
    public void showLoading(){
        ProgressBar.setActive(true);
        gameView.showSplash(null,0,textBundle.findString(OptionsMenu.languageIndex, "ID_GAME_LOADING"));
        loading = false;
        display.setScene(null);
        competition = new Competition(TrackSelectScreen.chosenTrack,0);		
		competition.finishRace();
        gameView.screenState = 4;
        ProgressBar.finish();
		
    }
	/**
	 * Resets lastTime just before the thread starts so that the first frame's delta covers only
	 * the thread's startup.
	 */
	public void startGameThread()
	{
		lastTime = System.currentTimeMillis();
		elapsed = 0;
		running = true;
        (new Thread(this)).start();
    }

    //vibrates for the given time when vibration is enabled in the options
	public static void vibrate(int ms)
	{
		if (OptionsMenu.vibrateEnabled==true) {
			Display.getDisplay(instance).vibrate(ms);
		}
	}

    /**
     * Resets or loads the race, then counts one more round. Before round 12 play returns to the
     * career menu. At round 12 the championship ends: the final place picks the hint screen (place
     * 4 gives hint 101+4 = 105), and the competition is saved before the saved game is deleted.
     */
    public void startRace()
    {
        if(race.mode < 0)
        {
            race.loadCourse(Competition.trackMapFiles[0],0);
        }else
            race.resetRace();
        race.yOffset = 156;
        race.setRaceSize(0);
        display.setCanvas(gameView);
        gameView.screenState = 3;
        playMusic("/skiJump.mid");
        Competition.currentRound ++;


        if(Competition.currentRound < 12)//12 events in one championship.
        {
            display.setScene(new CareerMenu());
        }
        else
        {
            int place = Competition.findLeader();
            Competition.resetChampionship();
            if(competition!=null)
                competition.save();
            Competition.deleteSavedGame();
            if(place == 0)
            {
                HintScreen.show(new MainMenu(),HintScreen.HINT_GOLD_IN_CHAMPIONSHIPS,1);
            }else if(place == 1)
            {
                HintScreen.show(new MainMenu(),102,1);
            }else if(place == 2)
            {
                HintScreen.show(new MainMenu(),103,1);
            }else
            {
                HintScreen.show(new MainMenu(),101+place,1);
            }
            Competition.resetChampionship();
        }

    }

    /**
     * Prepares the race the same way startRace does, but switches to game mode 2 and shows the
     * main menu; layout runs after setScene so the menu is laid out as the active scene.
     */
    public void startGame()
    {
        if(race.mode < 0)
        {
            race.loadCourse(Competition.trackMapFiles[0],0);
        }else
            race.resetRace();
        race.yOffset = 156;
        race.setRaceSize(0);
        MainMenu.gameMode = 2;
        display.setCanvas(gameView);
        MenuScreen menu = new MainMenu();
        display.setScene(menu);
        menu.layout();
        gameView.screenState = 3;
        playMusic("/skiJump.mid");
    }
    public void showSoundPrompt() {
        display.setScene(new SoundPrompt());
    }

    /**
     * Builds the race and scales the track geometry from a reference height of 320 pixels, so
     * screenWidth and screenHeight must already be set and the height must not be zero. Also reads
     * JAD properties and loads the stored best results.
     */
    public void initGame(){

        ready = false;
        gameView.screenState = 3;
        ScrambleTable.initTable();
        ScrambleTable.setOffset(0);
        // Falls back to the default string when the descriptor has no MIDlet-Version attribute.
        version = getPropertyOr("MIDlet-Version", "1.0.0");
        multilanguage = getBooleanProperty("EnableMultilanguage", true);
        leftSoftKey = -6;
        rightSoftKey = -7;
        netScores = getBooleanProperty("NetScores", false);

        bestResults = new BestResultsStore();
        bestResults.resetUnlocks();
        bestResults.load();


        MathTables.loadArcCosTable();
        SpriteImage.setTileGrid(4, 2);

        race = new Race();
        // For screenHeight 320 this gives road 80, step 82, split 120 and 4096. For height 100 it
        // gives road 25 and step 25, so the check below raises the step to 26 and keeps the step
        // strictly wider than the road.
        int road_width = 80 * Application.screenHeight / 320;
        int widthStep = 82 * Application.screenHeight / 320;
        if (widthStep <= road_width) {
            widthStep = road_width + 1;
        }
        int palmGap = 21;
        int splitMaybe = 38400 / Application.screenHeight;
        race.setupTrack(screenWidth, Application.screenHeight, road_width, widthStep, splitMaybe, (Application.screenHeight * 4096) / 320, palmGap);
        race.loadCourse("/trck1.tk", 0);
        race.yOffset = 156;
        race.setRaceSize(0);

        ready = true;
        SplashScreen.splashDone = false;
        // Starts the music and pauses it at once if the view is hidden, keeping the Player so
        // resumeMusic can continue it later.
        playMusic("/skiJump.mid");
        if(!gameView.visible)
            pauseMusic();
    }
    public void showLoadingScreen(){
        display.setScene(new LoadingScreen());

    }
    /**
     * Clears the numeric-key flags because keys may have been released while the app was paused,
     * and no release event would have reached the canvas.
     */
    public void startApp(){
        GameView.key2Down = false;
        GameView.key4Down = false;
        GameView.key6Down = false;
        GameView.key8Down = false;

        if (needsInit) {
            ImageAtlas.loadSprites("/logo.txt", "/logo.png");
            ImageAtlas.loadSprites("/font.txt", "/font.png");
            ImageAtlas.loadSprites("/menu.txt", "/menu.png");
            ImageAtlas.loadSprites("/kart.txt", "/kart.png");
            ImageAtlas.loadSprites("/kart_shadow.txt", "/kart_shadow.png");

            mainFont = BitmapFont.load(FontDefaults.defaultFontPath);
            smallFont = BitmapFont.load(FontDefaults.smallFontPath);
            greyFont = BitmapFont.load(FontDefaults.greyFontPath);


            leftSoftKey = -6;
            rightSoftKey = -7;

            OptionsMenu.loadPreferences();
			OptionsMenu.loadConfiguration();		
			// An index of -1 marks a first launch; the index is then set to 0 in every case before
			// the text table loads.
			if(OptionsMenu.languageIndex == -1)
			{
				OptionsMenu.languageIndex = 1;
				firstRun = true;
			}

			OptionsMenu.languageIndex = 0;
			
				
			textBundle = StringTable.load("/gameTexts.EEE", OptionsMenu.languageIndex);
			// Gives the player a name from the text table when none was stored.
			if (EnterNameScreen.playerName == null || EnterNameScreen.playerName.length() == 0)
				EnterNameScreen.playerName = textBundle.findString(OptionsMenu.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");

            ImageAssets.loadImages();

            menuView = new MenuView();
            display.setCanvas(gameView);
            // The screen size is read from the canvas here; initGame and HudRenderer layout depend
            // on these values.
            screenWidth = gameView.getWidth();
            screenHeight = gameView.getHeight();
            Display.getDisplay(this).setCurrent(gameView);
            needsInit = false;
            gameView.screenState = 3;
            gameView.setKeyHandler(null);
			// Shows the language menu first when the text file holds more than one language table;
			// otherwise goes straight to the sound prompt.
			if (textBundle.getTableCount() > 1)
				display.setScene(new LanguageMenu());
            else
				showSoundPrompt();
			startGameThread();
        }
        paused = false;
    }

    /**
     * Treats any input source as pressed: the canvas key-state bits, the numeric key flag, the
     * touch hold flag, or the Competition flag. The other three direction checks follow the same
     * pattern.
     */
    public static boolean isLeftPressed(){
        return ( gameView.getKeyStates() & GameCanvas.LEFT_PRESSED ) != 0 || GameView.key4Down || GameView.leftHeld || Competition.leftPressed;
    }

    public static boolean isRightPressed(){
        return ( gameView.getKeyStates() & GameCanvas.RIGHT_PRESSED ) != 0 || GameView.key6Down || GameView.rightHeld || Competition.rightPressed;
    }

    public static boolean isUpPressed(){
        return ( gameView.getKeyStates() & GameCanvas.UP_PRESSED ) != 0 || GameView.key2Down || GameView.upHeld || Competition.active;
    }

    public static boolean isDownPressed(){
        return ( gameView.getKeyStates() & GameCanvas.DOWN_PRESSED ) != 0 || GameView.key8Down || GameView.downHeld || Competition.brakePressed;
    }

	/**
	 * Only the exact lowercase text "true" gives true, so "TRUE" gives false. A missing property
	 * returns def.
	 */
	public boolean getBooleanProperty( String key, boolean def )
	{
		final String prop = readProperty( key );
		if ( prop == null )
			return def;
		else
			return prop.compareTo( "true" ) == 0;
	}	

	public String getPropertyOr( String key, String def )
	{
		String p = readProperty( key );		
		return p == null ? def : p;
	}

	
	/**
	 * Swallows any exception from getAppProperty and returns null, so callers fall back to their
	 * default.
	 */
	private String readProperty( String key )
	{
		String value = null;
		
		try {
			value = getAppProperty( key );
		} catch ( Exception e )	{
		}		
		
		return value;
	}		
    /**
     * Only sets the flag; the run loop keeps turning and resets its timestamps so that the paused
     * time is never fed into an update.
     */
    public void pauseApp()
    {
        paused = true;
    }

    /**
     * Saves the configuration and any loaded best results; run() calls this when its loop ends.
     */
    public void destroyApp( boolean unconditional )
    {

        OptionsMenu.saveConfiguration();

        if (bestResults != null) {
            bestResults.save();
        }

    }

    /**
     * run() finishes its current iteration, leaves the loop, then destroys and exits the MIDlet.
     */
    public static void stopLoop()
    {
        instance.running = false;
    }

    private static Player music;
    private static int musicVolume = 0;
    /**
     * Stops any previous Player first, so at most one is held; if music is disabled, the method
     * returns after stopping it. A loop count of -1 repeats the track without end, and any failure
     * leaves music null.
     */
    public static void playMusic(String name)
    {
        stopMusic();
        if (!musicEnabled)
            return;

        try
        {
            music = Manager.createPlayer(instance.getClass().getResourceAsStream(name),"audio/midi");
            music.setLoopCount(-1);
            music.start();
        }catch(Exception e)
        {
        }
    }
    /**
     * Stops and closes the Player and drops it, unlike pauseMusic, which keeps it so resumeMusic
     * can restart it.
     */
    public static void stopMusic()
    {
        try
        {
            if(music!=null)
            {
                music.stop();
                music.close();
                music = null;
            }
        }catch(Exception e)
        {
        }
    }

    public void pauseMusic(){
        try
        {
            if(music!=null)
            {
                music.stop();

            }
        }catch(Exception e)
        {
        }
    }
    public void resumeMusic(){
        try
        {
            if(music!=null)
            {
                music.start();

            }
        }catch(Exception e)
        {
        }
    }
    // keeps each frame at least frameMillis long: the race's per-frame steps are tuned to a phone's frame rate
    private static final long frameMillis = 50;
    /**
     * Sleeps off whatever remains of the frame budget since currentTime; a 20 ms frame sleeps for
     * 30 ms, and a frame of 50 ms or more does not sleep.
     */
    public void updateFrame(){
        elapsed = System.currentTimeMillis() - currentTime;
        if (elapsed < frameMillis) {
            try {
                Thread.sleep(frameMillis - elapsed);
            } catch (InterruptedException e) {
            }
        }
    }
    /**
     * Game loop. Each pass measures ms since the previous pass and converts it to 4096-per-second
     * units; a 50 ms frame becomes 4096*50/1000 = 204.
     */
    public void run()
    {
        try
        {
            while ( this.running )
            {
                currentTime = System.currentTimeMillis();

                long ms = currentTime - lastTime;
                lastTime = currentTime;

                if (!paused) {


                    // Menu path: updates the menu view, paints, waits out the frame and flushes,
                    // then skips the race code below.
                    if(gameView.screenState == 3)
                    {
                        menuView.update(4096L * ms / 1000L);
                        gameView.paintCurrentScreen();
                        updateFrame();
                        gameView.flushGraphics();
                        continue;
                    }
                    boolean stepTook = false;

                    // When the canvas is not shown, the timestamps are reset so the hidden time is
                    // not counted as one large delta on return.
                    if (paused || !gameView.isShown()) {
                        currentTime = lastTime = System.currentTimeMillis();
                        elapsed = 0;
                        continue;
                    }

                    if (!competition.isPaused()) {
                        // update reports whether a step ran; only then is the frame painted and
                        // paced. Otherwise the pass ends without painting or sleeping.
                        stepTook = competition.update(4096L * ms / 1000L);

                        race.updateTimer();

                        if (stepTook) {

                            gameView.paintCurrentScreen();
                            updateFrame();
                            gameView.flushGraphics();
                            continue;
                        }
                    } else {


                        // The paused race is drawn with frameTime 0 so nothing moves, then
                        // frameTime takes the real delta for the timer update, and the scene
                        // overlay (such as a pause menu) is updated and painted over it.
                        race.frameTime = 0;
                        race.render();
                        race.frameTime = 4096L * ms/ 1000L;
                        race.updateTimer();
                        currentTime = lastTime = System.currentTimeMillis();
                        elapsed = 0;


                        display.update(4096L * ms / 1000L);
                        gameView.paintCurrentScreen();
                        updateFrame();
                        gameView.flushGraphics();
                        continue;
                    }
                }else{
                    // Keeps lastTime current while paused so the first frame after resuming gets a
                    // small delta.
                    currentTime = lastTime = System.currentTimeMillis();
                    elapsed = 0;
                }
            }
        }
        catch( Exception e )
        {
            // Any exception ends the loop, and the MIDlet is then destroyed exactly as after
            // stopLoop.
            e.printStackTrace();
        }
        instance.destroyApp( true );
        instance.notifyDestroyed();
        instance = null;
    }
}
