/*
 * Holds shared menu, HUD and track-selection images in static fields, which stay null until
 * loadImages fills them from resource paths through GraphicsUtils.loadImage. Because that helper
 * returns null instead of throwing, a missing file leaves its field null while loading carries on;
 * loadImages reports false only when something else in the sequence throws.
 */
package Raldeno;

import javax.microedition.lcdui.Image;

public class ImageAssets 
{
	
	public static Image gradient = null;
	/**
	 * Six main-menu images, filled from main_menu_1 to main_menu_6.
	 */
	public static Image[] mainMenuImages = new Image[ 6];
	public static Image title  = null;
	public static Image line  = null;
	public static Image footer = null;
	public static Image menuHighlight = null;
	public static Image redSquare=null;
	public static Image whiteSquare=null;	 
 
	 
	public static Image menuMask=null;
 
 
	public static Image sbBack=null;
	public static Image sbOk=null;
	public static Image sbCancel=null;
	public static Image sbPause=null;
 
	public static Image kartBottomBar=null;
	public static Image trackBackground=null;
 
	public static Image spareImageMB=null;
	
	public static Image trackLength=null;
	public static Image trackRecord=null;
 
	public static Image trackWeather=null;
	 
 
 
	/**
	 * Six small menu images, filled from menuSmall_1 to menuSmall_6.
	 */
	public static Image smallMenuImages[] = new Image[ 6];
	
	/**
	 * Index 0 holds the left arrow and index 1 the right, here and in mainMenuArrows.
	 */
	public static Image menuScrollArrows[] = new Image[ 2];
	public static Image mainMenuArrows[] = new Image[ 2];
	
	 public static Image scrollDownImage  = null;
	 public static Image scrollUpImage  = null;
	 public static Image scrollLeftImage  = null;
	 public static Image scrollRightImage  = null;
	 public static Image spareImageM  = null; 
	 
	public static Image spareImageI  = null;
	public static Image lapArrows[] = new Image[ 2];

	public static Image greenLights=null;
	public static Image redLights=null;
 
	public static Image lock=null;
	
	public static Image flagDouble=null;
	public static Image frames[] = new Image[ 2];  
	public static Image spareImageO  = null;
	public static Image spareImageA = null;
	
	/**
	 * Four slots from three files: slot 3 shares the image of slot 1, so stepping through 0 to 3
	 * shows dots 1, 2, 3, 2.
	 */
	public static Image redDots[] = new Image[ 4];
	public static Image yellowDot  = null; 
 
	public static Image menuScrollDown  = null;
	public static Image menuScrollUp  = null;
	 
	
	/**
	 * Returns true once every assignment has run, even if some images came back null, and false if
	 * a call throws part way, leaving the later fields unchanged.
	 */
	public static boolean loadImages() 
	{	 
		try 
		{
			// Runs before any image loads; an exception here skips every load below.
			HudRenderer.updateTimeWidth();
			
			ImageAssets.frames[0] = GraphicsUtils.loadImage("/misc_frame_01.png");
			ImageAssets.frames[1] = GraphicsUtils.loadImage("/misc_frame_02.png");
			 			
			ImageAssets.scrollUpImage = GraphicsUtils.loadImage("/scrollUp.png");
			ImageAssets.scrollDownImage = GraphicsUtils.loadImage("/scrollDown.png");
			scrollLeftImage = GraphicsUtils.loadImage("/scroll_left.png");
			scrollRightImage = GraphicsUtils.loadImage("/scroll_right.png");
			
			ImageAssets.flagDouble = GraphicsUtils.loadImage("/flag_double.png");
			
			ImageAssets.greenLights= GraphicsUtils.loadImage("/green_lights.png");
			ImageAssets.redLights= GraphicsUtils.loadImage("/red_lights.png");
			ImageAssets.lock = GraphicsUtils.loadImage("/lock.png");
			
			// HudRenderer loads its own images in the middle of the sequence; if it throws, the
			// fields after this point stay unloaded.
			HudRenderer.loadImages();
			ImageAssets.gradient = GraphicsUtils.loadImage("/gradient.png"); 
			for( int iter = 0; iter < 6; iter++)
			{
				// Files are numbered from 1 while array indices start at 0.
				ImageAssets.mainMenuImages[ iter] = GraphicsUtils.loadImage("/main_menu_"+ (iter+1)+".png"); 
			}
			
			ImageAssets.title = GraphicsUtils.loadImage("/raldeno3d.png");
			ImageAssets.line = GraphicsUtils.loadImage("/line.png");
			ImageAssets.footer = GraphicsUtils.loadImage("/footerImage.png");
			ImageAssets.menuHighlight = GraphicsUtils.loadImage("/menu_highlight.png"); 
			ImageAssets.menuMask = GraphicsUtils.loadImage("/menu_mask.png");

			 
			
			for( int iter = 0; iter < 6; iter++)
			{
				ImageAssets.smallMenuImages[ iter] = GraphicsUtils.loadImage("/menuSmall_"+ (iter+1)+".png"); 
			}
			
			ImageAssets.menuScrollArrows[ 0] = GraphicsUtils.loadImage("/menu_scroll_left.png");
			ImageAssets.menuScrollArrows[ 1] = GraphicsUtils.loadImage("/menu_scroll_right.png");
			ImageAssets.mainMenuArrows[ 0] = GraphicsUtils.loadImage("/main_menu_left.png");
			ImageAssets.mainMenuArrows[ 1] = GraphicsUtils.loadImage("/main_menu_right.png");
			 
			
			ImageAssets.redSquare = GraphicsUtils.loadImage("/menu_redSquare.png");
			ImageAssets.whiteSquare = GraphicsUtils.loadImage("/menu_whiteSquare.png");
			
			
			ImageAssets.sbBack = GraphicsUtils.loadImage("/sb_back.png");
			ImageAssets.sbOk = GraphicsUtils.loadImage("/sb_ok.png");
			ImageAssets.sbCancel = GraphicsUtils.loadImage("/sb_cancel.png");
			ImageAssets.sbPause = GraphicsUtils.loadImage("/sb_pause.png");
			
			
			ImageAssets.kartBottomBar = GraphicsUtils.loadImage("/selKart_bottomBar.png");
			
			ImageAssets.trackBackground = GraphicsUtils.loadImage("/selTrack_bckg.png");
			
			
			 
			ImageAssets.trackLength = GraphicsUtils.loadImage("/selTrack_length.png");
			ImageAssets.trackRecord = GraphicsUtils.loadImage("/selTrack_record.png");
			
			 
			ImageAssets.trackWeather = GraphicsUtils.loadImage("/selTrack_weather.png");
			
			
			
			ImageAssets.lapArrows[ 0] = GraphicsUtils.loadImage("/selTrack_lapArrows1.png");
			ImageAssets.lapArrows[ 1] = GraphicsUtils.loadImage("/selTrack_lapArrows2.png");
			
			ImageAssets.redDots[ 0] = GraphicsUtils.loadImage("/redDot_1.png");
			ImageAssets.redDots[ 1] = GraphicsUtils.loadImage("/redDot_2.png");
			ImageAssets.redDots[ 2] = GraphicsUtils.loadImage("/redDot_3.png");
			// Reuses the second dot instead of loading a fourth file.
			ImageAssets.redDots[ 3] = ImageAssets.redDots[1];
			
			ImageAssets.yellowDot = GraphicsUtils.loadImage("/yellowDot.png"); 
			
			ImageAssets.menuScrollDown= GraphicsUtils.loadImage("/menu_scroll_Down.png");
			ImageAssets.menuScrollUp= GraphicsUtils.loadImage("/menu_scroll_Up.png"); 
			
			return true;
		} 
		catch (Exception e) 
		{
			return false;
		}
	}
}
