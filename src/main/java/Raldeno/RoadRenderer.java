/*
 * Keeps a texture's pixels as ARGB ints and paints the road one screen row per drawRow call. Each
 * row stretches the texture across roadWidth scaled by its segment's ratio and fades texels toward
 * the fog colour by hit index. load and init must both run first, or drawRow returns without
 * drawing, and mode 0 also turns rows off. drawGradient fills length rows above the given bottom,
 * blending from the top colour to the bottom colour.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the ground and the road of a race: the ground as a gradient, the road one screen row per ray.
 */
public class RoadRenderer
{
	public int mode = 0;
	public int stage = -1;
	public int length = 0;

	// rows from threshold on fade into the colour (fogRed, fogGreen, fogBlue), fully at highThreshold
	public int threshold;
	public int highThreshold;
	public int fogRed;
	public int fogGreen;
	public int fogBlue;

	public int topRed, topGreen, topBlue;
	public int bottomRed, bottomGreen, bottomBlue;

	private int[] texture = null;
	private int textureWidth;
	private int textureHeight;
	private int roadWidth;
	private long[] ratios = null;
	private int segmentCount;
	/**
	 * Replaced only when a wider row is needed, so one buffer serves the later rows.
	 */
	private int[] row = new int[0];

	public void load(Image image)
	{
		textureWidth = image.getWidth();
		textureHeight = image.getHeight();
		texture = new int[textureWidth * textureHeight];
		image.getRGB(texture, 0, textureWidth, 0, 0, textureWidth, textureHeight);
	}

	public void init(int width, long[] ratios, int segmentCount)
	{
		this.roadWidth = width;
		this.ratios = ratios;
		this.segmentCount = segmentCount;
	}

	private static int blend(int from, int to, int amount, int range)
	{
		// Integer interpolation: amount 0 gives from and amount equal to range gives to. For
		// example, from 0 to 200 at 64 of 256 gives 50.
		return from + (to - from) * amount / range;
	}

	public void drawGradient(int bottom)
	{
		Graphics g = Application.gameView.clippedGraphics();
		// A length of 0 is drawn as one row, which keeps blend's range above zero.
		int rows = length > 0 ? length : 1;
		int top = bottom - rows;

		for (int y = 0; y < rows; y++)
		{
			g.setColor(blend(topRed, bottomRed, y, rows), blend(topGreen, bottomGreen, y, rows), blend(topBlue, bottomBlue, y, rows));
			g.fillRect(0, top + y, Application.screenWidth, 1);
		}
	}

	public void drawRow(int index, int hitIndex, long sortKey, int screenX, int screenY, long phase)
	{
		if (mode == 0 || texture == null || ratios == null || screenY < 0 || screenY >= Application.screenHeight)
			return;

		// Hit indices past the last segment reuse the last segment's ratio.
		int segment = hitIndex < segmentCount ? hitIndex : segmentCount - 1;
		// For example, roadWidth 200 with ratio 2048 gives 100 pixels.
		int width = (int) (roadWidth * ratios[segment] / 4096L);
		if (width <= 0)
			return;

		int left = screenX - width / 2;
		// left stays unclipped so texture columns stay anchored to the road's real edge.
		int start = left < 0 ? 0 : left;
		int end = left + width > Application.screenWidth ? Application.screenWidth : left + width;
		if (end <= start)
			return;

		int fade = 0;
		// With threshold 10 and highThreshold 30, hit index 20 gives fade 128, half fog.
		if (hitIndex >= highThreshold)
			fade = 256;
		else if (hitIndex > threshold)
			fade = 256 * (hitIndex - threshold) / (highThreshold - threshold);

		if (row.length < end - start)
			row = new int[end - start];

		// The phase is wrapped into 0 to 255, so -1 becomes 255. It is then scaled to a texture
		// row and multiplied by the width to give that row's offset.
		int line = (int) ((phase % 256 + 256) % 256) * textureHeight / 256 * textureWidth;
		for (int x = start; x < end; x++)
		{
			// The column (x - left) * textureWidth / width stretches the whole texture across the
			// road's width.
			int texel = texture[line + (x - left) * textureWidth / width];
			row[x - start] = 0xFF000000
					| blend((texel >> 16) & 0xFF, fogRed, fade, 256) << 16
					| blend((texel >> 8) & 0xFF, fogGreen, fade, 256) << 8
					| blend(texel & 0xFF, fogBlue, fade, 256);
		}
		Application.gameView.clippedGraphics().drawRGB(row, 0, end - start, start, screenY, end - start, 1, false);
	}
}
