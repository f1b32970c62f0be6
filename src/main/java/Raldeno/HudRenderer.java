/*
 * Draws the in-race overlay: the lap timer under an alarm clock icon, a checkpoint countdown, a
 * boost bar, a track progress bar with checkpoint marks, touch buttons and the start countdown.
 * All state is static. loadImages must run before layoutHud, because layoutHud reads the sprite
 * sizes. updateHud copies the leading rider's time and boost level into fields each frame, and
 * paintHud draws from those fields. formatTime turns milliseconds into a text timer using one
 * shared buffer.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HudRenderer {

	/**
	 * Start countdown step: 0 or below shows "3", 1 shows "2", 2 shows "1", and 3 or more shows
	 * "GO".
	 */
	private static int countdown = 0;

	public static void setCountdown(int _countdown){
		countdown = _countdown;
	}
	public static int boostBarX;
	public static int boostBarY;
	/**
	 * X position of the left touch button
	 */
	public static int leftButtonX;
	/**
	 * Y position of the left touch button
	 */
	public static int leftButtonY;
	/**
	 * X position of the right touch button
	 */
	public static int rightButtonX;
	/**
	 * Y position of the right touch button
	 */
	public static int rightButtonY;
	/**
	 * X position of the brake touch button
	 */
	public static int brakeButtonX;
	/**
	 * Y position of the brake touch button
	 */
	public static int brakeButtonY;

	/**
	 * Resets the timer and boost values and places the boost icon and touch buttons from the
	 * sprite sizes. On a 240-pixel-wide screen with a 40-pixel right sprite, rightButtonX = 240 -
	 * 20 - 40 = 180. boostSprite and ImageAssets.sbOk must already be loaded.
	 */
	public static void layoutHud() {
        boostCharge = 0;
		setTimerValue(0);
		setLastStamp(0);
		timeStamp = 0;

		boostBarX = Application.screenWidth - boostSprite.image.getWidth() ;
		boostBarY = Application.screenHeight / 2 + 3;

		if( leftTouchSprite != null )
		{
			leftButtonX = leftTouchSprite.image.getWidth() / 2;
			leftButtonY = Application.screenHeight - ( 2 * ImageAssets.sbOk.getHeight() ) - leftTouchSprite.image.getHeight();
		}

		if( rightTouchSprite != null )
		{
			rightButtonX = Application.screenWidth - ( rightTouchSprite.image.getWidth() / 2 ) - rightTouchSprite.image.getWidth();
			rightButtonY = Application.screenHeight - ( 2 * ImageAssets.sbOk.getHeight() ) - rightTouchSprite.image.getHeight();
		}

		if( brakeTouchSprite != null )
		{
			brakeButtonX =  Application.screenWidth / 2 - brakeTouchSprite.image.getWidth() / 2;
			brakeButtonY = Application.screenHeight - brakeTouchSprite.image.getHeight();
		}
	}

    public static void setBoostCharge(long value) {
            boostCharge = value;
    }
	public static void updateHud(long frameTime)
	{
        // While the leader's race state is below 2 the running lap time is shown; after that the
        // final time is shown.
        if ( Application.race.getLeader().getRaceState() < 2 )
            setTimerValue( Application.race.getLeader().getLapTimeMillis());
        else
            setTimerValue( Application.race.getLeader().getFinalTime());

        setBoostCharge( Application.race.getLeader().getBoostLevel());
	}
	/**
	 * Fixed point where 4096 means a full boost bar; paintHud clamps larger values to 4096.
	 */
	private static long boostCharge = 0;
	private static long timerValue = 0;
    private static int timeWidth = 0;
	private static StringBuffer timeBuffer = new StringBuffer();
	public static long timeStamp = 0;
	public static boolean hudHidden = false;
	public static boolean alarmHidden = false;
	public static long lastStamp = 0;
	/**
	 * Records the stamp; a value equal to the current one returns early with nothing to change.
	 */
	public static void setLastStamp(long stamp) {
		if (lastStamp == stamp)
			return;

		lastStamp = stamp;
	}
	public static void setTimerValue(long value) {
		timerValue = value;
	}

    public static Image overlayImage = null;

    public static SpriteImage alarmSprite = null;
    public static SpriteImage backgroundSprite = null;
    public static SpriteImage boostSprite = null;

	public static SpriteImage leftTouchSprite = null;
	public static SpriteImage rightTouchSprite = null;
	public static SpriteImage brakeTouchSprite = null;
	
	/**
	 * Hint texts split at "+" and wrapped to the screen width, one Vector element per drawn line.
	 */
	public static Vector startHint = new Vector(), boostHint = new Vector();

	/**
	 * Draws each line centred on x, stepping down by the grey font's cell height per line.
	 */
	public static void drawLines(Graphics g, Vector strings, int x, int y)
	{
		int smallFontHeight = Application.greyFont.getCellHeight();
		for (int i = 0; i < strings.size(); i++)
		{
			BaseScreen.drawText(g,((String)strings.elementAt(i)), x, y + (smallFontHeight * i), Graphics.TOP | Graphics.HCENTER, 0);
		}
	}
	/**
	 * Touch screens get the text variants whose keys end in _TS; other devices get the key-based
	 * texts.
	 */
	public static void initStrings()
	{
        if (Application.touchScreen) {
			boostHint = GraphicsUtils.splitAndWrap(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_PRESS_KEY_TO_BOOST_TS"), "+", Application.screenWidth, 0);
			startHint = GraphicsUtils.splitAndWrap(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_PRESS_KEY_TO_START_TS"), "+", Application.screenWidth, 0);
		}else
        {
			boostHint = GraphicsUtils.splitAndWrap(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_PRESS_KEY_TO_BOOST"), "+", Application.screenWidth, 0);
			startHint = GraphicsUtils.splitAndWrap(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_PRESS_KEY_TO_START"), "+", Application.screenWidth, 0);
        }
	}
	/**
	 * The touch button sprites are loaded only when touchScreen is set; paintHud draws them under
	 * the same flag, so the two must agree.
	 */
	public static void loadImages()
	{
        alarmSprite = Race.getResources().load( "/alarmClock.png", 0, 0, null, null );
        backgroundSprite = Race.getResources().load( "/bg1.png", 0, 0, null, null);
        boostSprite = Race.getResources().load("/boost.png", 0, 0, null, null);


		if( Application.touchScreen )
		{
			leftTouchSprite = Race.getResources().load( "/Touch_left.png", 0, 0, null, null );
			rightTouchSprite = Race.getResources().load( "/Touch_right.png", 0, 0, null, null );
			brakeTouchSprite = Race.getResources().load( "/Touch_Brake.png", 0, 0, null, null );
		}

		// init hint strings
		initStrings();
	}
    /**
     * Measures a sample time string so paintHud can centre the timer; until this runs, timeWidth
     * stays 0.
     */
    public static void updateTimeWidth() {
        timeWidth = BaseScreen.measureText(Application.mainFont.mapText(" 00:00:00 "),0);
    }
    public static void paintHud(Graphics g)
    {
        if(!hudHidden)
        {
            g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
                if(!alarmHidden)
                    {

                int alarmY = 1;

                // The timer starts 2 pixels right of the centred time width, and the alarm icon
                // ends 2 pixels left of it, so the pair is centred together.
                BaseScreen.drawNumber(g,timerValue, Application.screenWidth / 2 - timeWidth / 2 + 2, alarmSprite.image.getHeight() / 2, Graphics.TOP | Graphics.LEFT, 0);
                g.drawImage(alarmSprite.image,Application.screenWidth / 2 - timeWidth / 2 - 2, alarmY, Graphics.TOP | Graphics.RIGHT);
            }


            g.setClip(0, 0, Application.screenWidth, Application.screenHeight);

            if(Application.race.getRider(0).getRaceState() == 1)//rider really racing so draw hud
            {
                if(MainMenu.gameMode != 5)
                {
                    // Seconds left to reach the current checkpoint: the course time minus the
                    // rider's segment time in whole seconds. With a course time of 30 and
                    // segmentTime 25*4096, this gives 5, and it is shown because only 0 to 10 are
                    // displayed.
                    long l = Application.race.getCourse().times[Application.race.getCourse().checkpointIndex] - ((Application.race.getRider(0).segmentTime) / 4096L);
                    if(l < 11 && l >= 0)
                    {
                        BaseScreen.drawText(g, Application.textBundle.findString(OptionsMenu.languageIndex, "ID_TIME_TO_CHECKPOINT"), Application.screenWidth /2, Application.screenHeight /2 - Application.greyFont.getCellHeight(), Graphics.VCENTER | Graphics.HCENTER, 0);
                        BaseScreen.drawText(g, Application.mainFont.mapText(l + ""), Application.screenWidth /2, Application.screenHeight /2, Graphics.VCENTER | Graphics.HCENTER, 0);
                    }
                }

                if (boostCharge > 4096) {
                    boostCharge = 4096;
                }
				{

                    // The boost bar sits at 27/30 of the width, starts at height/6 and is a third
                    // of the height tall. On a 320-pixel screen, y = 160 - 106 = 54 and h = 106. A
                    // charge of 2048 fills 53 pixels from the bottom.
                    int x = 27 * Application.screenWidth / 30;
                    int y = Application.screenHeight / 2 - Application.screenHeight / 3;
                    int h = Application.screenHeight / 3;
                    int w = 1 * Application.screenWidth / 30;
                    g.setColor( 0x2C0A09 );
                    g.fillRect( x - 2, y - 2, w + 4, h + 4 );

                    int colored = ( int )boostCharge * h / 4096;
                    if ( boostCharge < 4096 && Application.race.getRider(0).getSparkEffect() == null )
                        g.setColor( 0xF78709 );
                    else
                        g.setColor( 0xF78709 );

                    g.fillRect( x, y + ( h - colored ), w, colored );

                    if ( boostCharge >= 4096 )
                    {
                        // Blinks with a 400 ms period, visible for the first 200 ms of each.
                        if ( ( Application.instance.currentTime % 400 ) < 200 )
                        {
                            if ( boostSprite == null )
                                BaseScreen.drawText( g, Application.mainFont.mapText( "BOOST" ), 29 * Application.screenWidth / 30, Application.screenHeight / 2 + 3, Graphics.TOP | Graphics.RIGHT, 0 );
                            else
                            {
                                g.drawImage( boostSprite.image, boostBarX, boostBarY, Graphics.TOP | Graphics.LEFT );
                            }
                            drawLines( g, boostHint, Application.screenWidth / 2, 1 * Application.screenHeight / 4 );
                        }
                    }
                    else
                    {
                        // While the rider's spark effect is present, the boost icon is drawn
                        // right-aligned at the screen edge even though the bar is not full.
                        if(Application.race.getRider(0).getSparkEffect() != null)
                        {
                            if ( boostSprite == null )
                                BaseScreen.drawText( g, Application.mainFont.mapText( "BOOST" ), 29 * Application.screenWidth / 30, Application.screenHeight / 2 + 3, Graphics.TOP | Graphics.RIGHT, 0 );
                            else
                            {
                                g.drawImage( boostSprite.image, Application.screenWidth, Application.screenHeight / 2 + 3, Graphics.TOP | Graphics.RIGHT );
                            }
                        }
                    }
                }
                if( Application.touchScreen )
                {
                    //draw touch screen area
                    g.drawImage( leftTouchSprite.image, leftButtonX, leftButtonY, Graphics.TOP | Graphics.LEFT );
                    g.drawImage( rightTouchSprite.image, rightButtonX, rightButtonY, Graphics.TOP | Graphics.LEFT );
                    g.drawImage( brakeTouchSprite.image, brakeButtonX, brakeButtonY, Graphics.TOP | Graphics.LEFT );
                }
                // Progress bar on the left, half the screen tall, filled from the bottom in
                // proportion to track progress, where 4096 means the end. With h = 160 and
                // progress 1024, 40 pixels are filled.
                int x = 1 * Application.screenWidth / 30;
                int y = Application.screenHeight / 2 - Application.screenHeight / 3;
                int w = 1 * Application.screenWidth / 35;
                int h = Application.screenHeight / 2;
                g.setColor( 0x2C0A09 );
                g.fillRect( x - 2, y - 2, w + 4, h + 4 );

                g.setColor( 0xFFFFFF );
                g.fillRect( x, y, w, h );

                int colored = ( int )( h * Application.race.riders[0].getTrackProgress() / 4096L );
                g.setColor( 0x008C11 );
                g.fillRect( x, y + ( h - colored ), w, colored );
                if(MainMenu.gameMode != 5)
                {
                    g.setColor( 0x2C0A09 );
                    // Marks each interior checkpoint, skipping the first and last distances and
                    // scaling by the last distance. With distances {0, 500, 1000} and h = 160, the
                    // one mark lands 160*2048/4096 + 1 = 81 pixels up.
                    for ( int i = 1; i < Application.race.getCourse().distances.length - 1; i++ )
                    {
                        colored = ( int )( ( ( long )h * ( 4096 * Application.race.getCourse().distances[i] / Application.race.getCourse().distances[Application.race.getCourse().distances.length - 1]) ) / 4096 ) + 1;
                        g.drawLine( x, y + ( h - colored ), x + w, y + ( h - colored ) );
                    }
                }

            }
        }
    }


    /**
     * Formats as mm:ss:cc, where cc is hundredths of a second; 75230 ms becomes "01:15:23".
     * Minutes of 100 or more print with extra digits. The static buffer is reused on each call.
     */
    public static String formatTime(long timeMS) {
        timeBuffer.delete(0, timeBuffer.length());
        long sec = timeMS / 1000;
        long min = sec / 60L;

        long ms = timeMS % 1000;

        sec = sec % 60;
        ms = ms / 10;//since no need to print full digit
        if (min < 10L) {
            timeBuffer.append(0);
        }
        timeBuffer.append(min);
        timeBuffer.append(":");

        if (sec < 10L) {
            timeBuffer.append( 0);
        }
        timeBuffer.append(sec);
        timeBuffer.append(":");

        if (ms < 10L) {
            timeBuffer.append(0);
        }
        timeBuffer.append(ms);
        return timeBuffer.toString();
    }


	public static void paintCountdown(Graphics g) {
		if( countdown <= 0 )
		{
		BaseScreen.drawText(g, Application.mainFont.mapText("3"), Application.screenWidth >> 1, Application.screenHeight / 3, Graphics.TOP | Graphics.HCENTER, 0);
                            
		}
		else if( countdown >= 3 )
		{
		BaseScreen.drawText(g, Application.mainFont.mapText("GO"), Application.screenWidth >> 1, Application.screenHeight / 3, Graphics.TOP | Graphics.HCENTER, 0);
		}
		else if( countdown == 1 )
		{
		BaseScreen.drawText(g, Application.mainFont.mapText("2"), Application.screenWidth >> 1, Application.screenHeight / 3, Graphics.TOP | Graphics.HCENTER, 0);
		}
		else if( countdown == 2 )
		{
		BaseScreen.drawText(g, Application.mainFont.mapText("1"), Application.screenWidth >> 1, Application.screenHeight / 3, Graphics.TOP | Graphics.HCENTER, 0);
		}
	}
}
