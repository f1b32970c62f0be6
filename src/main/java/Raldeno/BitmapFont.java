/*
 * Draws text and race times from one atlas image split into a square grid of equal cells. load
 * reads a binary description through readFrom, which fetches the atlas and fills the per-glyph
 * tables; drawText and drawTime then draw each character's cell with drawGlyph and step right by
 * advanceOf. Characters are taken directly as glyph indices, so text is expected in index form,
 * such as mapText produces.
 */
package Raldeno;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {

    private int flags;
    private int underlineY;
    private int cellHeight;
    private int cellWidth;
    private Image fontImage;
    private int imageWidth;
    private int columns;
    private int rows;

    public int getCellHeight() {
        return cellHeight;
    }
    private short charIds[] = null;
    private int glyphX[] = null;
    private int glyphY[] = null;
    private int advances[] = null;

    /**
     * Any failure, such as a missing resource or short data, is caught and gives null, so callers
     * must check the result.
     */
    public static BitmapFont load(String name) {
        BitmapFont font = new BitmapFont();
        try {
            InputStream in = Application.getInstance().getClass().getResourceAsStream(name);
            DataInputStream ds = new DataInputStream(in);
            font.readFrom(ds);
            ds.close();
            return font;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads a length-prefixed atlas name, the atlas width, one grid size used for both columns and
     * rows, then a short id and three ints per cell. A 256-pixel atlas with a grid of 16 gives
     * 16-pixel square cells and 256 entries.
     */
    public BitmapFont readFrom(DataInputStream data) throws IOException {
        String bitmapName = readString(data);
        fontImage = ImageAtlas.getImage("/" + bitmapName);
        imageWidth = data.readInt();
        columns = rows = data.readInt();

        cellWidth = cellHeight = imageWidth / rows;

        int glyphCount = columns * rows;
        charIds = new short[glyphCount];
        glyphX = new int[glyphCount];
        glyphY = new int[glyphCount];
        advances = new int[glyphCount];

        for (int i = 0; i < glyphCount; i++) {
            charIds[i] = data.readShort();
            glyphX[i] = data.readInt();
            glyphY[i] = data.readInt();
            advances[i] = data.readInt();
        }
        return null;
    }

    /**
     * Replaces each character with the index of its charIds entry; an unknown one gives -1, which
     * the cast turns into 0xFFFF.
     */
    public String mapText(String str) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            buf.append((char) indexOfGlyph((short) str.charAt(i)));
        }
        return buf.toString();
    }

    public int indexOfGlyph(short charID) {
        for (int i = 0; i < charIds.length; i++) {
            if (charID == charIds[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Identity mapping, so every draw and measure call uses the string's characters as glyph
     * indices.
     */
    public int toCode(char code) {
        return code;
    }
    char[] timeChars = new char[8];

    public int measureRange(String str, int start, int len) {
        int w = 0;
        for (int i = start; i < start + len; i++) {
            w += advanceOf((char) toCode(str.charAt(i)));
        }
        return w;
    }

    /**
     * Indices past the advance table measure as zero width.
     */
    public int advanceOf(char glyph) {
        if (glyph >= advances.length) {
            return 0;
        }
        return advances[glyph];
    }

    public int getTextWidth(String str) {
        return measureRange(str, 0, str.length());
    }

    /**
     * strI is a character count, as the short overload passing str.length() shows. RIGHT shifts
     * the start left by the full width, HCENTER by half of it, BOTTOM up one cell and VCENTER half
     * a cell; glyphs are then drawn top-left.
     */
    public void drawText(Graphics graphics, String str, int strStartIndex, int strI, int tx, int ty, int anchorFlags) {
        int strEndIndex = strI;

        if ((anchorFlags & Graphics.RIGHT) != 0) {
            tx -= measureRange(str, strStartIndex, strEndIndex);
        } else if ((anchorFlags & Graphics.HCENTER) != 0) {
            tx -= measureRange(str, strStartIndex, strEndIndex) / 2;
        }

        if ((anchorFlags & Graphics.BOTTOM) != 0) {
            ty -= cellHeight;
        } else if ((anchorFlags & Graphics.VCENTER) != 0) {
            ty -= cellHeight / 2;
        }
        for (int i = 0; i < strEndIndex; i++) {
            char ch = str.charAt(i + strStartIndex);
            drawGlyph(graphics, (char) toCode(ch), tx, ty, Graphics.TOP | Graphics.LEFT);
            tx += advanceOf((char) toCode(ch));
        }
    }

    /**
     * Offsets the whole atlas so the wanted cell lands at (tx, ty) and clips to that cell: glyph
     * 37 on a 16-column grid is row 2, col 5.
     */
    private void drawGlyph(Graphics g, char code, int tx, int ty, int anchor) {
        int cx0 = g.getClipX(),
                cy0 = g.getClipY(), cw0 = g.getClipWidth(), ch0 = g.getClipHeight();
        int row = code / columns;
        int col = code - row * columns;
        // Flag 2 draws the top half one pixel right of the bottom half, and flag 1 adds a copy one
        // more pixel right; these clips replace the caller's clip instead of intersecting it.
        if ((flags & 2) != 0) {
            g.setClip(tx + 1, ty, cellWidth, cellHeight / 2);
            g.drawImage(fontImage, tx - cellWidth * col + 1, ty - cellHeight * row, anchor);
            g.setClip(tx, ty + cellHeight / 2, cellWidth, cellHeight / 2);
            g.drawImage(fontImage, tx - cellWidth * col, ty - cellHeight * row, anchor);

            if ((flags & 1) != 0) {
                g.setClip(tx, ty, cellWidth, cellHeight / 2);
                g.drawImage(fontImage, tx - cellWidth * col + 2, ty - cellHeight * row, anchor);
                g.setClip(tx, ty + cellHeight / 2, cellWidth, cellHeight / 2);
                g.drawImage(fontImage, tx - cellWidth * col + 1, ty - cellHeight * row, anchor);
            }
        } else {
            g.setClip(tx, ty, cellWidth, cellHeight);
            g.clipRect(cx0, cy0, cw0, ch0);
            g.drawImage(fontImage, tx - cellWidth * col, ty - cellHeight * row, anchor);
            if ((flags & 1) != 0) {
                g.drawImage(fontImage, tx - cellWidth * code + 1, ty - cellHeight * row, anchor);
            }
        }
        // Flag 4 draws a line across the cell two pixels below underlineY.
        if ((flags & 4) != 0) {
            g.drawLine(tx, ty + underlineY + 2, tx + cellWidth, ty + underlineY + 2);
        }
        g.setClip(cx0, cy0, cw0, ch0);
    }
    char[] scratch = new char[3];

    /**
     * Draws eight glyphs at (tx, ty): 83456 ms gives 1 minute, 23 seconds and 45 hundredths, drawn
     * as glyphs 16, 17, 26, 18, 19, 26, 20, 21.
     */
    public void drawTime(Graphics graphics, long timeMs, int startIndex, int tx, int ty, int anchor) {
        int idx = 0;
        long seconds = timeMs / 1000;
        long minutes = seconds / 60;
        seconds %= 60;
        long cents = timeMs % 1000 / 10;
        // digits map to glyphs from 16 on, glyph 26 is the separator
        timeChars[idx++] = (char) (16 + minutes / 10);
        timeChars[idx++] = (char) (16 + minutes % 10);
        timeChars[idx++] = 26;

        timeChars[idx++] = (char) (16 + seconds / 10);
        timeChars[idx++] = (char) (16 + seconds % 10);
        timeChars[idx++] = 26;

        timeChars[idx++] = (char) (16 + cents / 10);
        timeChars[idx++] = (char) (16 + cents % 10);
        for (int i = 0; i < 8; i++) {
            char ch = timeChars[i];
            drawGlyph(graphics, (char) toCode(ch), tx, ty, Graphics.TOP | Graphics.LEFT);
            tx += advanceOf((char) toCode(ch));
        }
    }

    public void drawText(Graphics graphics, String str, int tx, int ty, int anchorFlags) {
        drawText(graphics, str, 0, str.length(), tx, ty, anchorFlags);
    }

    public void drawTime(Graphics graphics, long timeMs, int tx, int ty, int anchor) {
        drawTime(graphics, timeMs, 0, tx, ty, anchor);
    }

    /**
     * The length is a four-byte int, and the bytes are decoded with the platform default encoding.
     */
    public String readString(DataInputStream data) throws IOException {
        int count = data.readInt();
        byte[] arr = new byte[count];
        data.readFully(arr, 0, count);
        String ret = new String(arr);
        return ret;
    }
}
