/*
 * Asks at startup whether to play sound. fire sets Application.musicEnabled true and back sets it
 * false, and either one replaces the scene with SplashScreen. paint draws the whole screen itself
 * each frame: the title, the wrapped prompt and the tube image centred as one block, and the soft
 * keys. paintContent and layout do nothing.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SoundPrompt extends BaseScreen 
{

	private Image tubeImage = null;
	private Vector lines = new Vector();
	
	public SoundPrompt() 
	{
		super();
		
		try
		{
			// A failure here is swallowed and the GraphicsUtils loader is tried next. If both
			// fail, tubeImage stays null and paint leaves the image out.
			tubeImage = Image.createImage( "/sndTube0.png");
		}catch( Exception e) {}
		
		
		if( tubeImage == null)
			tubeImage = GraphicsUtils.loadImage("/sndTube0.png");
	
		// The prompt is split at "+" and wrapped once, to the width the screen has when
		// constructed.
		lines = GraphicsUtils.splitAndWrap( Application.textBundle.findString( OptionsMenu.languageIndex, "SPLASH_ENABLESOUND"), "+", this.width, 0);
		
	}

	public void disableSound() 
	{
		Application.musicEnabled = false;

		this.goToNextScreen();
	}

	public void enableSound() 
	{
		Application.musicEnabled = true;

		this.goToNextScreen();
	}

	
	private void goToNextScreen()
	{
		Application.display.setScene( new SplashScreen());
	}
	
	public void paint(Graphics g ) 
	{
		// Each paint takes the canvas size and stores it both here and in Application.
		this.width = Application.screenWidth = Application.gameView.getWidth();
		this.height = Application.screenHeight = Application.gameView.getHeight();
		
		g.setColor( 0x000000);
		g.fillRect(0, 0, this.width, this.height);
		
		drawText( g, Application.textBundle.findString( OptionsMenu.languageIndex, "GAME_TITLE"), this.width>>1, 0, Graphics.HCENTER | Graphics.TOP, 0);

		int halfHeight = Application.mainFont.getCellHeight();
		// With height 220, cell height 20, three lines and a 40-pixel image, the offset is (220 -
		// 60 - 40) / 2 = 60.
		int offset = (height - (halfHeight*lines.size()) - (tubeImage!=null?tubeImage.getHeight():0)) / 2;

		int lineCnt;
		int yCoord = 0;
		for( lineCnt = 0; lineCnt < lines.size(); lineCnt++)
		{
			yCoord = 0 + lineCnt * halfHeight + 0 + offset;
			drawText( g, (String) lines.elementAt(lineCnt), width>>1, yCoord , Graphics.HCENTER | Graphics.TOP, 0);
		}				

		if( tubeImage != null)
			g.drawImage( tubeImage, width>>1,  yCoord + halfHeight, Graphics.HCENTER | Graphics.TOP);
		
		ButtonPainter.drawSoftKeys( g, ImageAssets.sbOk, ImageAssets.sbCancel);
	}

	public void paintTitleBar(Graphics g) 
	{

	}

	public void paintContent(Graphics g) 
	{
	
	}

	public void layout() {}

	protected void fire() 
	{
		enableSound();
	}

	protected void back() 
	{
		this.disableSound();
	}

	protected void onKeyPressed( final int keyCode) {}

	/**
	 * Fire acts on key release; presses are ignored.
	 */
	protected void onKeyReleased( final int keyCode)
	{
		final int gameAction = Application.gameView.getGameAction( keyCode );
		
		if( Canvas.FIRE == gameAction)
			this.fire();
	}
}
