/*
 * Wraps a ResultsScreen shown after a race. activate creates the screen and lays it out; update
 * and paint forward to it while the competition is not paused. paint also draws a dark bottom
 * strip, an orange 18-pixel bar and the OK soft key. Confirming with the left soft key, FIRE, or a
 * tap near the bottom-left OK icon drops the results, unlocks the current round and calls
 * startRace. A null game field makes any later confirm a no-op.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class  StandingsScreen implements Widget 
{
    public void activate() {
        game = new ResultsScreen();
        game.layout();
        
    }

    public boolean isActive() {
        return true;
    }


    public void paint(Graphics g) {
    
    	
    	 if( !Application.getCompetition().isPaused() ) {
             g.setClip( 0, 0, Application.screenWidth, Application.screenHeight );
             g.setColor( 0xFF070707 );
             g.fillRect( 0, Application.screenHeight - Application.race.yOffset, Application.screenWidth , Application.race.yOffset);

             g.setColor( 0xAE4008 );
             g.fillRect(0, Application.screenHeight - 18, Application.screenWidth  , 18);

             ButtonPainter.drawSoftKeys(g, ImageAssets.sbOk, null);
            
             
             if (game != null) game.paint(g);
    	 }

     
    }

    public void keyPressed(int key) {
    
    	
    	int keyOK = Application.leftSoftKey; // the middle key also works as the ok button
    	
    	  
    
    	 if( !Application.getCompetition().isPaused() )
         {
    		 // A key that is both the left soft key and mapped to FIRE calls exitIfRunning twice.
    		 // The second call does nothing because game is already null.
    		 if (key == keyOK)
    			 exitIfRunning();
    		 
                 switch( Application.gameView.getGameAction( key ) ) 
                 {
                 case Canvas.FIRE:
                     exitIfRunning();
                     break;
                 }
         }
    }

    
    private void exitToMenu() {
        // Clearing game first means repeated confirms in the same event cannot unlock or restart
        // twice.
        game = null;
        BestResultsStore.unlockLevel( Competition.currentRound );
        Application.getInstance().startRace();
         
    }
    
    private void exitIfRunning() {
        if( game != null ) {
            exitToMenu();
        }
    }
    
    public void update( long deltaTime ) {
        if( !Application.getCompetition().isPaused() && game != null ) {
            game.update( deltaTime );
        }
       
    }

    public void keyReleased(int key) {}
    
    ResultsScreen game = null;

	public void layout() {
		
	}

	public void pointerPressed(int x, int y)
	{
        // Presses always reach the results. Releases reach them only outside the OK hit area.
        if (game != null) 
        	game.handlePointerPressed(x,y);
	}

	public void pointerReleased(int x, int y)
	{
		//Check ok button 
		if(x < (ImageAssets.sbOk.getWidth() + 30) && y > (Application.screenHeight  - ImageAssets.sbOk.getHeight() - 20)) 
		{
			// The hit area is x below the icon width plus 30 and y below screenHeight minus icon
			// height minus 20. For example, a 40x20 icon on a 320-high screen gives x<70 and
			// y>280. Pause is not checked here, and active is cleared even if game is null.
			ResultsScreen.active = false;
			exitIfRunning();
		}
		else
		{
	        if (game != null) game.handlePointerReleased(x,y);
		}
		
	}
    
}
