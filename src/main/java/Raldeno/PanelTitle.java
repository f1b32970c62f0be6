/*
 * Header drawn at the top of the 138-pixel panel: frames[0] tiles sit under the label and
 * frames[1] fills the rest of the row. getHeight (tile height plus 9) is what
 * BaseScreen.updateBounds subtracts from the content area.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public class PanelTitle implements Renderable {

    private String label;

    public PanelTitle(String s) {
        label = s;
    }

    public int getHeight() {
        return ImageAssets.frames[0].getHeight() + 9;
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, Application.screenWidth, Application.screenHeight);

        int str_width = Application.mainFont.getTextWidth(label);

        int tile_width = ImageAssets.frames[0].getWidth();

        int obj_per_row = Application.screenWidth / tile_width;

        // At least half a row is label tiles; with width 240 and 16-pixel tiles a row holds 15,
        // and a 100-pixel label needs 7, which equals 15/2, so 7 label tiles and 8 filler tiles
        // are drawn.
        int tiles = 1 + str_width / tile_width;

        if (tiles < obj_per_row / 2)
            tiles = obj_per_row / 2;

        int y = Application.screenHeight - 18 - 138;

        for (int i = 0; i < tiles; i++)
            g.drawImage(ImageAssets.frames[0], i * tile_width, y + 3, 0);
        for (int i = tiles; i < obj_per_row; i++)
            g.drawImage(ImageAssets.frames[1], i * tile_width, y + 3, 0);

        // The label starts at the panel top, 3 pixels above the tiles.
        Application.mainFont.drawText(g, label, FontDefaults.gap, y, 0);
    }

    public void update(long l) {
    }
}
