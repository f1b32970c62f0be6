/*
 * Image loaded by path in one of three forms: an ARGB pixel array, a set of scaled frames, or the
 * plain image. load looks in ImageAtlas first and then in the resources, and returns 1 on success
 * or 0 when neither yields an image. The static grid values are shared by all sprites and set how
 * many frames sliceFrames builds.
 */
package Raldeno;

import javax.microedition.lcdui.Image;

public class SpriteImage {

    public String path;
    public Image image;
    public int[] pixels;
    public int width;
    public int height;
    public Image[] frames;
    /**
     * Number of frames sliceFrames creates; setTileGrid sets it equal to the row count.
     */
    public static int tileSize = 10;
    public static int tileCols = 4;
    public static int tileRows = 10;

    public static void setTileGrid(int cols, int rows) {
        tileCols = cols;
        tileRows = rows;
        tileSize = tileRows;
    }


    public static Image scaleImage(Image image, int width, int height) {
        return GraphicsUtils.scaleImage(image, width, height, true);
    }

    public SpriteImage() {
        image = null;
        pixels = null;
        frames = null;
        // path starts non-null so ImageCache.find can call equals on it.
        path = new String("");
    }

    /**
     * pixelFlag takes priority over frameFlag; width and height are set in every successful case.
     */
    public int load(String path, int pixelFlag, int frameFlag, int[] w, int[] h) {
        Image img = null;
        try {
            img = ImageAtlas.getImage(path);
        } catch (Exception e) {
        }
        if (img == null)
            try {
                img = Image.createImage(path);
            } catch (Exception e) {
            }
        if (img == null) {
            return 0;
        }
        width = img.getWidth();
        height = img.getHeight();
        if (pixelFlag > 0)
            readPixels(img);
        else if (frameFlag > 0)
            sliceFrames(img, w, h);
        else
            image = img;
        return 1;
    }

    /**
     * w and h need at least tileSize entries; non-positive sizes are clamped to 1 in the caller's
     * arrays. Each frame is a scaled copy of the whole image, and only the first call builds them.
     */
    public void sliceFrames(Image img, int[] w, int[] h) {
        if (frames != null)
            return;
        frames = new Image[tileSize];
        for (int i = 0; i < tileSize; i++) {
            if (w[i] <= 0)
                w[i] = 1;
            if (h[i] <= 0)
                h[i] = 1;
            frames[i] = scaleImage(img, w[i], h[i]);
        }
    }

    /**
     * Fills one ARGB int per pixel in row order with scan length width; later calls keep the first
     * array.
     */
    public void readPixels(Image img) {
        if (pixels != null)
            return;

        pixels = new int[width * height];
        img.getRGB(pixels, 0, width, 0, 0, width, height);
    }
}
