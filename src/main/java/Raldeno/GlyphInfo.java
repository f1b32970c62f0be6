/*
 * Plain record of a glyph's rectangle with an optional label and image.
 */
package Raldeno;

import javax.microedition.lcdui.Image;

class GlyphInfo {

	public int x;
	public int y;
	public int width;
	public int height;
	public String label = null;
	public Image image = null;

	GlyphInfo() {
	}
}
