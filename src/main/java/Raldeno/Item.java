/*
 * Base for list entries, which start visible and focusable; subclasses draw themselves by
 * implementing paintItem.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public abstract class Item {

    protected boolean visible;
    protected boolean focusable;

    public Item() {
        visible = true;
        focusable = true;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public abstract void paintItem(Graphics g, int i, int j, int k, int l, int i1);

}
