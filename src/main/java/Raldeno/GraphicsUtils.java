/*
 * Scales images by bilinear resampling of their ARGB pixels and breaks text into lines that fit a
 * pixel width. scaleImage reads the pixels, resamplePixels fills the destination buffer, and a new
 * RGB image is built from it. splitAndWrap cuts text at a font-mapped delimiter and passes the
 * pieces to wrapWords, which packs words using BaseScreen.measureText.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * GraphicsUtils provides utility functions for graphics and text manipulation.
 */
public class GraphicsUtils 
{
	/**
	 * Works in fixed point where 4096 is one source pixel: each destination pixel maps to a source
	 * position, and the low byte, red and green are blended from the four surrounding pixels by
	 * fractional distance, while alpha is copied from the top-left one.
	 */
	private static void resamplePixels( int[] src, int[] dst, int srcWidth, int srcHeight, int dstWidth, int dstHeight)
	{
		final long scaleSize = 4096;
		// Source pixels per destination pixel, times 4096; a 100-wide source scaled to 50 gives
		// 8192, so destination column 3 maps to source column 6 with no fraction.
		long stepX = 4096*srcWidth / dstWidth;
		long stepY = 4096*srcHeight / dstHeight;
		
		for( int x = 0; x < dstWidth; x++)
		{
			for( int y = 0; y < dstHeight; y++)
			{
				long mappedX = x*stepX;
				long mappedY = y*stepY;
				
				// Rounded down to a whole pixel but still scaled by 4096, which keeps (x0 +
				// y0*srcWidth)/4096 a plain array index.
				long x0 = (mappedX/scaleSize)*scaleSize;
				long y0 = (mappedY/scaleSize)*scaleSize;
				long x1, y1;
				long xFrac = mappedX - x0;
				long yFrac = mappedY - y0;
				long xFrac1 = scaleSize - xFrac;
				long yFrac1 = scaleSize - yFrac;
				
				// On the last column or row the second neighbour is clamped to the first, so reads
				// stay inside the source.
				if( x0 + scaleSize >= scaleSize*srcWidth)
				{
					x1 = x0;
				}
				else
				{
					x1 = x0+scaleSize;
				}
				if( y0 + scaleSize >= scaleSize*srcHeight)
				{
					y1 = y0;
				}
				else
				{
					y1 = y0+scaleSize;
				}
				 
				
				// Calculate the channel values for the 4 corners.
				long lt00, lt10, lt11, lt01;
				lt00 = (((src[(int)((x0+y0*srcWidth)/scaleSize)]))&0xff);
				lt10 = (((src[(int)(x1+y0*srcWidth)/4096]))&0xff);									
				lt01 = (((src[(int)(x0+y1*srcWidth)/4096]))&0xff);
				lt11 = (((src[(int)(x1+y1*srcWidth)/4096]))&0xff);
				
				long red00, red10, red11, red01;
				red00 = (((src[(int)((x0+y0*srcWidth)/scaleSize)]))&0xff0000)>>16;
				red10 = (((src[(int)(x1+y0*srcWidth)/4096]))&0xff0000)>>16;									
				red01 = (((src[(int)(x0+y1*srcWidth)/4096]))&0xff0000)>>16;
				red11 = (((src[(int)(x1+y1*srcWidth)/4096]))&0xff0000)>>16;
				
				long green00, green10, green11, green01;
				green00 = (((src[(int)((x0+y0*srcWidth)/scaleSize)]))&0x00ff00)>>8;
				green10 = (((src[(int)(x1+y0*srcWidth)/4096]))&0x00ff00)>>8;									
				green01 = (((src[(int)(x0+y1*srcWidth)/4096]))&0x00ff00)>>8;
				green11 = (((src[(int)(x1+y1*srcWidth)/4096]))&0x00ff00)>>8;
				
				long alpha00;
				alpha00 = (((src[(int)((x0+y0*srcWidth)/scaleSize)]))&0xff000000)>>0x18;
				
				
				
				// Each channel is blended across the top and bottom pairs by xFrac, then between
				// those results by yFrac, each step divided by 4096 to return to 0-255 before
				// shifting into place.
				dst[x + y*(dstWidth)] = (int)(
						(int)((((lt00*xFrac1 + lt10*xFrac)/scaleSize)*yFrac1+
						((lt01*xFrac1 + lt11*xFrac)/scaleSize)*yFrac)/scaleSize) |
						(((int)((((red00*xFrac1 + red10*xFrac)/scaleSize)*yFrac1+
								((red01*xFrac1 + red11*xFrac)/scaleSize)*yFrac)/scaleSize))<<16) |
						(((int)((((green00*xFrac1 + green10*xFrac)/scaleSize)*yFrac1+
								((green01*xFrac1 + green11*xFrac)/scaleSize)*yFrac)/scaleSize))<<8) |
								(alpha00<<0x18));
			}
		}
	}
	
	
	/**
	 * Returns the same image when the size already matches and null when its pixels cannot be
	 * read.
	 */
	public static Image scaleImage(Image image, int dstWidth, int dstHeight, boolean processAlpha) 
	{
		int[] dstRGB = new int[ dstWidth * dstHeight];
		
		int[] srcRGB = new int[ image.getWidth() * image.getHeight()];
		
		if( image.getWidth() == dstWidth && image.getHeight() == dstHeight)
		{
			return image;
		}
		
		try
		{
			image.getRGB( srcRGB, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
	     }catch (Exception e)
	     {
			return null;
	     }

		GraphicsUtils.resamplePixels( srcRGB, dstRGB, image.getWidth(), image.getHeight(), dstWidth, dstHeight);
		
		image = null;
		srcRGB = null;
		image = Image.createRGBImage( dstRGB, dstWidth, dstHeight, processAlpha);
		dstRGB = null;

		return image;
	}
	
	public static Vector splitByDelimiter(String stringToSplit, String delimString, int inWidth) 
	{
		return GraphicsUtils.splitAndWrap(stringToSplit, delimString, inWidth, 0); 
	}
	
	/**
	 * wrapWords starts each piece on a new line. Consecutive delimiters give empty pieces, a
	 * trailing delimiter adds none, and text without the delimiter stays one piece.
	 */
	public static Vector splitAndWrap(String stringToSplit, String delimString, int inWidth, int mode) 
	{
		int iter = 0;
		int delimOffset = 0;
		Vector parsedList = new Vector();

		// The delimiter is passed through mainFont.mapText before searching, so it is compared in
		// that mapped form.
		String delim = Application.mainFont.mapText(delimString);
		
		while( true)
		{
			delimOffset = stringToSplit.indexOf( delim, iter);
			
			if( delimOffset == -1)
			{
				break;
			}
			parsedList.addElement( stringToSplit.substring( iter, delimOffset));
			// Resumes one character past the match, which steps over a one-character delimiter.
			iter = delimOffset+1;
			
		}
		if( iter < stringToSplit.length())
			parsedList.addElement( stringToSplit.substring( iter, stringToSplit.length()));
		
		if( parsedList.size() == 0) parsedList.addElement( stringToSplit);
		
	
		
		return GraphicsUtils.wrapWords(parsedList, inWidth, mode);
	}
	
	/**
	 * Words keep their trailing space and join the current line while its measured width stays
	 * below inWidth; a word that would reach inWidth ends the line. The last word of each string
	 * is handled on its own, and an empty line can be added when a first word alone is too wide.
	 */
	public static Vector wrapWords(Vector inVector, int inWidth, int mode)
	{
		Vector resultVector = new Vector(); 
		String space = Application.mainFont.mapText(" " );
		
		String currPhrase = new String(); 
		
		for( int iter = 0; iter < inVector.size(); iter++)
		{
			
			String currString = (String)inVector.elementAt(iter);
			int charsScanned = 0;
			currPhrase = new String();
			
			while( true)
			{
				
				if( currString.indexOf( space, charsScanned) == -1)
				{
					String pixelString = currPhrase + currString.substring( charsScanned, currString.length() );
					if( BaseScreen.measureText( pixelString, mode) >= inWidth)
					{
						resultVector.addElement( currPhrase);
						resultVector.addElement( currString.substring( charsScanned, currString.length()));
					}
					else
					{
						resultVector.addElement( pixelString);
					}
					
				
					break;
				}
				int nextSpace = currString.indexOf( space, charsScanned);
				String pixelString = currPhrase + currString.substring( charsScanned, nextSpace+1 );
				if( BaseScreen.measureText( pixelString, mode) >= inWidth)
				{
					resultVector.addElement( currPhrase);
					currPhrase = currString.substring( charsScanned, nextSpace+1 );
				}
				else
				{
					currPhrase = currPhrase + currString.substring( charsScanned, nextSpace+1 );
				}
				charsScanned = nextSpace + 1;
				
			}
		}

		return resultVector;
	}
	
	/**
	 * Any exception from ImageAtlas becomes a null result.
	 */
	public static Image loadImage( String name)
	{
		try 
		{
			return ImageAtlas.getImage(name);
		} 
		catch( Exception e) 
		{
		}
		return null;
	}

}
