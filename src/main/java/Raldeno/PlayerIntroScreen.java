/*
 * Shows the pre-turn screen for a hot-seat player. The constructor sets the competition to one
 * tick per frame and builds a title from the localized default player label and the current
 * hot-seat player number. While the competition is not paused, paint draws a dark bottom strip,
 * the title (game mode 5 only), a blinking start hint and the pause soft key. Keys are ignored
 * during a spawn, the right soft key opens the pause menu, and a DOWN action swaps this screen for
 * an IntroScreen with the same player number and team index.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class PlayerIntroScreen implements Widget
{

	int playerNumber;
	int teamIndex;
	int count;
	String title;
	
    public PlayerIntroScreen(int index, int index2, int cnt) 
    {
		playerNumber = index;
		teamIndex = index2;
		
		Competition.ticksPerFrame = 1;
		this.count = cnt;
		
		// The number is currentPlayer plus one, so player 0 is shown as 1. Only the number part
		// goes through mapText; the label comes from the bundle in the selected language.
		title = Application.textBundle.findString( OptionsMenu.languageIndex ,"EDIT_PLAYERS_DEFAULT_PLAYER") + Application.mainFont.mapText( " " + (HotSeatResultsScreen.currentPlayer+1) );
	}

	public boolean isActive() {
		return false;
	}

	/**
	 * Grows by three times each frame delta and only sets the blink phase in paint.
	 */
	long elapsedTime = 0;
    
	public void update(long deltaTime) 
	{
		elapsedTime += deltaTime * 3;
	}
	  
	public void paint(Graphics g) 
	{
		 if (!Application.getCompetition().isPaused()) 
         {
             g.setClip( 0, 0, Application.screenWidth, Application.screenHeight );
             g.setColor(0xFF070707);
             // The strip is race.yOffset tall and sits on the bottom edge of the screen.
             g.fillRect( 0, Application.screenHeight - Application.race.yOffset, Application.screenWidth , Application.race.yOffset);
		
		     if (MainMenu.gameMode == 5)
		     {
		         BaseScreen.drawText( g, title, Application.screenWidth>>1,  ( Application.screenWidth>>3 ), Graphics.VCENTER | Graphics.HCENTER, 0);
		     }
		   
		     // blink the start hint
	         if (((int)(elapsedTime/4096))%4 < 2)
	         {
	             // The hint shows in phases 0 and 1 of every four. For example, elapsedTime 5000
	             // gives phase 1 and is shown, while 9000 gives phase 2 and is hidden. Because
	             // update triples deltaTime, each phase lasts about 1365 units of raw delta.
	             HudRenderer.drawLines(g, HudRenderer.startHint, Application.screenWidth/2, (1 * Application.screenHeight/4));
	         }   
		 
		     ButtonPainter.drawSoftKeys(g, null, ImageAssets.sbPause);
         }
	}
	
	public void keyPressed(int key) 
	{

		// While a spawn is in progress every key is dropped, including the pause soft key.
		if(TrackRoute.spawning)
		{
			return;
		}
		
		 if (key==Application.rightSoftKey) 
		 {
			Application.competition.showPauseMenu();
		 }
		 else
		 {
		    // The device mapping comes first, then the keypad digits override it, so 2/8/4/6/5 act
		    // the same on every handset.
		    int button = Application.gameView.getGameAction(key);
	        
	        // map the number keys to game actions
	        if (key==Canvas.KEY_NUM2 )
	        {
	       	button= Canvas.UP;
	        }
	        else if (key==Canvas.KEY_NUM8 )
	        {
	       	button= Canvas.DOWN;
	        }
	        else if (key==Canvas.KEY_NUM4 )
	        {
	       	button= Canvas.LEFT;
	        }
	        else if (key==Canvas.KEY_NUM6 )
	        {
	       	button= Canvas.RIGHT;
	        }
	        else if (key==Canvas.KEY_NUM5 )
	        {
	       	button= Canvas.FIRE;
	        }
	        // Only DOWN has an effect; every other action is discarded.
	        if (button == Canvas.DOWN)
	        {
	          Application.getCompetition().setScreen(new IntroScreen( playerNumber, teamIndex) );
	        }
		 }

	}

	public void keyReleased(int key) 
	{
		
	}

	public void layout() {
		
	}

	public void activate() 
	{
	}

	public void pointerPressed(int x, int y) 
	{
		// Pointer presses do nothing, whether or not a spawn is running.
		if(TrackRoute.spawning)
		{
			return;
		}
	}

	public void pointerReleased(int x, int y) 
	{
			
	}
}
