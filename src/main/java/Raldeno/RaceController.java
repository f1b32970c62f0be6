/*
 * Runs the race HUD. update advances HUD timers, and once the leader has reached the final
 * checkpoint with power below one, it builds up a finish delay. When that delay passes 8192, the
 * rider's time is stored and the flow moves on. In game mode 5 each hot-seat slot is played in
 * turn, and the race is re-prepared behind a new PlayerIntroScreen until the last slot, which
 * leads to HotSeatResultsScreen. Any mode other than 1 leads to RaceScreen. paint draws the HUD,
 * plus a countdown during the first ten painted frames, which tickTimer counts.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public class RaceController implements Widget 
{
	int pendingMode = -1;
    int lastAction = -1;

    long lastTime=-1;
    long elapsed=0;

    
	public boolean isActive() 
	{
		return false;
	}
	
	/**
	 * Resetting frameCount makes the countdown show again for a newly created controller.
	 */
	public RaceController(int index)
	{
		frameCount = 0;
	}

	public void keyPressed(int key) 
	{
		if (key==Application.rightSoftKey) {
		Application.competition.showPauseMenu();
		}
	}

	public void keyReleased(int key) 
	{
	}

	public void layout() {
		
	}

	public void activate() {
		
		// Marks the shared competition as ready and restarts the finish delay at zero.
		Competition.ready = true;
		elapsed = 0;

	}

	public void pointerPressed(int x, int y) {
	
	}

	public void pointerReleased(int x, int y) {
	}

	public void update( long deltaTime ) {
		
		
		HudRenderer.updateHud( deltaTime );
		
		   CarController leader = Application.race.getLeader();
		   int nextCheck = leader.getNextCheckpoint();
		   
		   // wait a while after the leader has finished before leaving the race
		   if  (nextCheck == Competition.checkpointCount && Application.race.getLeader().getPower() < 1) 
		   {
			  
			   
			   // The delay grows by race.frameTime, not deltaTime. With a frameTime of 100 it
			   // passes 8192 on the 82nd update after the leader finishes.
			   elapsed += Application.race.frameTime;
			       
			 if( elapsed > 8192 )
	         {
			  if(MainMenu.gameMode == 5)
			  {
	              // Stores rider 0's first checkpoint time in the slot of the player who just
	              // raced.
	              Application.race.times[Application.race.riderSlot] = Application.race.getRider(0).getCheckpointTime(0);

				  
	              // With sortCount 3, slots 0 and 1 move on to the next player and slot 2 goes to
	              // the results.
	              if( ( Application.race.riderSlot < (Application.race.sortCount -1 ) )  ) 
	              {
	                  
	            		  Application.race.riderSlot++;
		                  HotSeatResultsScreen.currentPlayer++;
		                  // The next race is prepared and its intro screen set while paused, then
		                  // play resumes. The intro screen gets Competition.track as its player
		                  // number and raceIndex as its team index.
		                  Application.getCompetition().pause();
		          	      Application.getCompetition().prepareRace(0);
		          	      Application.getCompetition().setScreen(new PlayerIntroScreen(Competition.track,Competition.raceIndex, HotSeatResultsScreen.currentPlayer));
		              	  Application.getCompetition().resume();
		              } 
	              else 
	              {
	                  Application.getCompetition().setScreen( new HotSeatResultsScreen() );
	              }	                 
			  } else if(MainMenu.gameMode != 1) {
				  // In mode 1 nothing is recorded and the screen stays, while the delay keeps
				  // growing.
				  Application.race.times[0] = Application.race.getRider(0).getCheckpointTime(0);
				  Application.getCompetition().setScreen( new RaceScreen() );
			  }
	          
			  
	          
	         }
		   }
	
	}

	/**
	 * The time 999999 marks a disqualification and yields the localized label. Any other time is
	 * formatted by HudRenderer and mapped through the main font.
	 */
	public static String getPlayerLabel( long time ) 
	{
	    	
		if (time == 999999) 
			return Application.textBundle.findString( OptionsMenu.languageIndex ,"ID_DISQUALIFIED");
	        
		return Application.mainFont.mapText(HudRenderer.formatTime(time));
	}
     
	private int frameCount = 0;
	
	
	public void paint(Graphics g) 
	{
		 if (!Application.getCompetition().isPaused()) 
         {
             g.setClip( 0, 0, Application.screenWidth, Application.screenHeight );
             g.setColor(0xFF070707);
             g.fillRect( 0, Application.screenHeight - Application.race.yOffset, Application.screenWidth , Application.race.yOffset);

             // The last argument is true once the leader's next checkpoint index is above zero.
             ButtonPainter.drawSoftKeyImage(g, ImageAssets.sbPause, Application.race.getLeader().getNextCheckpoint() > 0 );

             // paint the generic HUD elements
             if( !(Application.getCompetition().isPaused()) && Application.display.getScene() == null )
             {
        	 
                 HudRenderer.paintHud( g );
             
             }
		
             // frameCount rises on every unpaused paint, including while loading, so a countdown
             // of 3 shows only in the first ten frames that are painted after loading ends.
             if (frameCount < 10 && !Application.getInstance().loading)
             {    
            	HudRenderer.setCountdown(3);
            	HudRenderer.paintCountdown( g );
            
             }
        
         
             // Check for level finished
             if( tickTimer() ) 
             {
        
             }
         }
	}
	
	/**
	 * Counts one painted frame and reports whether the leader is complete; paint ignores that
	 * result.
	 */
	private boolean tickTimer() 
	{
		frameCount++;
		
		return Application.race.getLeader().isComplete();
	}
}
