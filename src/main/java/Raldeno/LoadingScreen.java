/*
 * Splash screen that counts its own paint calls to drive start-up. It draws the splash centred on
 * black with a loading caption along the bottom. The second paint starts game initialisation,
 * after at least one frame has shown the splash. The fifth paint switches to the main menu. Keys
 * and the title bar are ignored.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingScreen extends BaseScreen {

    private Image splashImage;
    private int frame = 0;


    public LoadingScreen() {
        splashImage = null;
        // The three earlier splash images are removed from the atlas before the loading splash is
        // created.
        ImageAtlas.removeImage("/splash_1.png");
        ImageAtlas.removeImage("/splash_2.png");
        ImageAtlas.removeImage("/splash_3.png");
        // Image.createImage throws on failure, and GraphicsUtils.loadImage is then the fallback.
        try {
            splashImage = Image.createImage("/splash.png");
        } catch (Exception exception) {
        }
        if (splashImage == null)
            splashImage = GraphicsUtils.loadImage("/splash.png");
    }

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Application.screenWidth, Application.screenHeight);

        if (splashImage != null) {
            g.drawImage(splashImage, Application.screenWidth / 2,
                    Application.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            // The caption sits 3 pixels above the bottom edge, centred horizontally.
            drawText(g, Application.textBundle.findString(OptionsMenu.languageIndex, "ID_GAME_LOADING"), Application.screenWidth >> 1,
                    Application.screenHeight - 3, Graphics.BOTTOM | Graphics.HCENTER, 0);
        } else {
            drawText(g, Application.textBundle.findString(OptionsMenu.languageIndex, "ID_GAME_LOADING"), Application.screenWidth >> 1,
                    Application.screenHeight - 3, Graphics.BOTTOM | Graphics.HCENTER, 0);
        }

        paintContent(g);
    }

    /**
     * Overridden to draw nothing, so no soft-key bar appears while loading.
     */
    public void paintTitleBar(Graphics g) {
    }

    public void layout() {
    }

    protected void onKeyPressed(int i) {
    }

    protected void onKeyReleased(int i) {
    }

    public void paintContent(Graphics g) {

        // The counter advances only when the screen is painted, so start-up steps follow repaints,
        // not elapsed time.
        frame++;
        if (frame == 2)
            Application.instance.initGame();

        if (frame == 5)
            Application.display.setScene(new MainMenu());

    }

    protected void fire() {
    }

    protected void back() {
    }
}
