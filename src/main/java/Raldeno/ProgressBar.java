/*
 * Draws a loading bar straight onto the game view in ten steps. Each advance paints one white
 * segment a tenth of the screen wide and flushes. finish paints the remaining segments up to ten.
 * setActive resets the count, and while inactive both calls do nothing.
 */
package Raldeno;


public class ProgressBar 
{
	public static int progressCount = 0;
	
	protected static boolean active = false;
	
	public static  void setActive(boolean value)
	{
		progressCount = 0;
		active = value;
	}
	
	public static void advance()
	{
		if(active==false)
			return;
		
		final int PB_MARGIN = 10;
		final int PB_MARGIN2 = 3;
		final int PB_WIDTH = Application.screenWidth/10;
		final int PB_HEIGHT = Application.mainFont.getCellHeight();
		// The bar is 3 px tall and sits the cell height plus 16 px above the bottom. For example,
		// screenHeight 320 and cell height 12 give y = 292.
		final int PB_Y = Application.screenHeight - PB_MARGIN2 - (PB_HEIGHT+PB_MARGIN+PB_MARGIN2);
		
		Application.gameView.fillColorRect(progressCount*PB_WIDTH, PB_Y, PB_WIDTH, PB_MARGIN2, 0xFFFFFF);
		
		progressCount++;
		Application.gameView.flushGraphics();
	}
	
	public static void finish()
	{
		if(active==false)
			return;
		
		if(progressCount<10)
		{
			final int PB_MARGIN = 10;
			final int PB_MARGIN2 = 3;
			final int PB_WIDTH = Application.screenWidth/10;
			final int PB_HEIGHT = Application.mainFont.getCellHeight();
			final int PB_Y = Application.screenHeight - PB_MARGIN2 - (PB_HEIGHT+PB_MARGIN+PB_MARGIN2);
			// Paints one segment at a time with a flush after each, until the count reaches ten.
			do
			{
				Application.gameView.fillColorRect(progressCount*PB_WIDTH, PB_Y, PB_WIDTH, PB_MARGIN2, 0xFFFFFF);
				
				progressCount++;
				Application.gameView.flushGraphics();
			}
			while(progressCount<10);
		}
	}
	
}
