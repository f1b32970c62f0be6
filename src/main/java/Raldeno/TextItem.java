/*
 * List item that draws its string in the main font, moved down by FontDefaults.marginTop: centred
 * for alignment 1 and left-aligned for any other value.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public class TextItem extends Item {

    public String text;

    public TextItem(String s) {
        text = s;
    }

    public void paintItem(Graphics g, int x, int y, int width, int height, int alignment) {
        if (alignment == 1)
            BaseScreen.drawText(g, text, x + width / 2, y + FontDefaults.marginTop, Graphics.TOP | Graphics.HCENTER, 0);
        else
            BaseScreen.drawText(g, text, x, y + FontDefaults.marginTop, Graphics.TOP | Graphics.LEFT, 0);
    }


}
