/*
 * Holds mutable static defaults shared by screens: font resource paths, plus margins and sizes in
 * pixels. ListScreen.layout reads the margin and padding fields when a list is not visible.
 */
package Raldeno;

public class FontDefaults 
{
	
	public static String defaultFontPath	= "/font_small_grey.fte";
	public static String smallFontPath	= "/font_small_grey.fte";
	public static String greyFontPath	= "/font_small_grey.fte";
	
	
	public static int marginTop		= 3;
	public static int marginLeft		= 0;
	public static int marginRight		= 0;
	public static int marginBottom		= 0;
	public static int paddingBottom	= 0;
	public static int gap			= 3;
	public static int offsetX		= 0;
	public static int lineHeight		= 20;
	public static int fontHeight		= 24;
	public static int itemWidth		= 40;
	public static int spacing			= 2;
	public static int offsetY			= 0;
	
	
}
