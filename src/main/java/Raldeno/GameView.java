/*
 * Full-screen MIDP game canvas that serves as the game's drawing surface and its input source. The
 * constructor records the screen size into Application and loads the saved competition. Key and
 * pointer callbacks update static held-key flags and append InputEvent objects to a static queue,
 * which pollEvent drains oldest first; when a KeyHandler is set, key releases go to it instead of
 * the queue. paintCurrentScreen picks the menu or the competition by screenState. Each drawing
 * helper first resets the clip through clippedGraphics, and showNotify and hideNotify pause,
 * resume, save and clear held keys as the canvas leaves or regains the display.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameView extends GameCanvas
{
	public boolean enabled;
    public boolean visible;
    private boolean ready;
    /**
     * Shared by all instances and filled by the key and pointer callbacks; pollEvent removes from
     * index 0, so events come out in arrival order.
     */
    private static Vector pendingEvents;
    /**
     * Only cleared here, through clearPendingMessages.
     */
    private static Vector pendingMessages;
    /**
     * Digit-key flags are set on press and cleared on release and in hideNotify, so code can poll
     * whether a key is still held.
     */
    public static boolean key2Down;
    public static boolean key4Down;
    public static boolean key6Down;
    public static boolean key8Down;
    /**
     * Direction flags come from getGameAction rather than from raw codes, so they follow whatever
     * keys the device maps to UP, DOWN, LEFT and RIGHT.
     */
    public static boolean upHeld;
    public static boolean downHeld;
    public static boolean leftHeld;
    public static boolean rightHeld;
    /**
     * Value 3 selects the menu and 4 the competition, both when painting and in the show and hide
     * callbacks; any other value paints nothing.
     */
    public int screenState;
    /**
     * When non-null, it receives key releases directly and those releases are not queued; key
     * presses are always queued.
     */
    public KeyHandler keyHandler;
    /**
     * The off-screen buffer Graphics, fetched once and reused by every drawing helper; nothing
     * drawn here appears until flushGraphics is called.
     */
    private Graphics graphics;
    /**
     * Records which path the last key release took: 700 for the key handler, 701 for the queue,
     * 999 when getGameAction threw.
     */
    public static int lastInputState = -1;
    private static int lastKeyCode = -1;
    
    public GameView()
    {
        // Passing false keeps key events flowing to keyPressed and keyReleased instead of
        // suppressing them.
        super(false);
        this.enabled = true;
        this.visible = true;
        this.ready = false;
        this.screenState = 3;
        this.keyHandler = null;
        // Full-screen mode is switched on before the size is read, so Application gets the
        // full-screen dimensions.
        this.setFullScreenMode(true);
        Application.screenHeight = this.getHeight();
        Application.screenWidth = this.getWidth();
        Application.touchScreen = false;
        this.graphics = this.getGraphics();
        try
        {
            // Load failures are swallowed, so construction always completes, even with no saved
            // game.
            Competition.loadGame();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Other code may have narrowed the clip on the shared Graphics, so every helper resets it to
     * the whole screen before drawing.
     */
    public Graphics clippedGraphics()
    {
        this.graphics.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        return this.graphics;
    }
    
    /**
     * Returns the oldest queued event and removes it, or null when the queue is empty.
     */
    public InputEvent pollEvent()
    {
        if (pendingEvents.size() > 0)
        {
            final InputEvent evt = (InputEvent)pendingEvents.elementAt(0);
            pendingEvents.removeElementAt(0);
            return evt;
        }
        return null;
    }
    
    /**
     * In menu state before the splash is done, music restarts from the beginning; in every other
     * case it resumes. In competition state with no scene, both happen: the music is started and
     * then resumeMusic is also called, since state 4 falls into the else branch.
     */
    protected void showNotify()
    {
        this.visible = true;
        if (this.screenState == 4 && Application.display.getScene() == null)
        {
            Application.playMusic("/skiJump.mid");
        }
        if (this.screenState == 3 && !SplashScreen.splashDone)
        {
            Application.playMusic("/skiJump.mid");
        }
        else
        {
            Application.getInstance().resumeMusic();
        }
        Application.instance.paused = false;
    }
    
    /**
     * Saves only in game mode 3, and opens the pause menu only in competition state with no scene
     * and an inactive competition screen. The held flags are cleared because a key released while
     * hidden would otherwise stay marked as down.
     */
    protected void hideNotify()
    {
        this.visible = false;
        if (MainMenu.gameMode == 3 && Application.getCompetition() != null)
        {
            Application.getCompetition().save();
        }
        if (this.screenState == 4 && Application.display.getScene() == null && Application.getCompetition() != null && Application.getCompetition().screen != null && !Application.getCompetition().screen.isActive())
        {
            Application.getCompetition().showPauseMenu();
        }
        GameView.key2Down = false;
        GameView.key4Down = false;
        GameView.key6Down = false;
        GameView.key8Down = false;
        GameView.upHeld = false;
        GameView.downHeld = false;
        GameView.leftHeld = false;
        GameView.rightHeld = false;
        Application.stopMusic();
        Application.instance.paused = true;
    }
    
    /**
     * Releases are filtered, recorded into the flags and then routed, but only once
     * Application.ready is set.
     */
    public void keyReleased(final int code)
    {
        // Code -7 is ignored while the results screen is active, so that key cannot interfere with
        // it.
        if (ResultsScreen.active && code == -7)
        {
            return;
        }
        // Codes -6, -5 or the 5 key dismiss the results screen.
        if (code == -6 || code == -5 || code == Canvas.KEY_NUM5)
        {
            ResultsScreen.active = false;
        }
        GameView.lastKeyCode = code;
        if (code == Canvas.KEY_NUM2)
        {
            GameView.key2Down = false;
        }
        if (code == Canvas.KEY_NUM4)
        {
            GameView.key4Down = false;
        }
        if (code == Canvas.KEY_NUM6)
        {
            GameView.key6Down = false;
        }
        if (code == Canvas.KEY_NUM8)
        {
            GameView.key8Down = false;
        }
        // getGameAction throws IllegalArgumentException for a code that is not a valid key, so the
        // lookups are guarded and the failure is marked as 999.
        try
        {
            if (this.getGameAction(code) == Canvas.UP)
            {
                GameView.upHeld = false;
            }
            if (this.getGameAction(code) == Canvas.DOWN)
            {
                GameView.downHeld = false;
            }
            if (this.getGameAction(code) == Canvas.LEFT)
            {
                GameView.leftHeld = false;
            }
            if (this.getGameAction(code) == Canvas.RIGHT)
            {
                GameView.rightHeld = false;
            }
        }
        catch (Exception e)
        {
            GameView.lastInputState = 999;
        }
        if (Application.ready)
        {
            if (this.keyHandler != null)
            {
                GameView.lastInputState = 700;
                this.keyHandler.handleKey(code);
            }
            else
            {
                GameView.lastInputState = 701;
                this.queueKeyEvent(code, false);
            }
        }
    }
    
    /**
     * Press handling mirrors keyReleased: flags are set, and once Application.ready is set the
     * press is always queued, even when a key handler exists.
     */
    public void keyPressed(final int code)
    {
        if (ResultsScreen.active && code == -7)
        {
            return;
        }
        if (code == Canvas.KEY_NUM2)
        {
            GameView.key2Down = true;
        }
        if (code == Canvas.KEY_NUM4)
        {
            GameView.key4Down = true;
        }
        if (code == Canvas.KEY_NUM6)
        {
            GameView.key6Down = true;
        }
        if (code == Canvas.KEY_NUM8)
        {
            GameView.key8Down = true;
        }
        if (this.getGameAction(code) == Canvas.UP)
        {
            GameView.upHeld = true;
        }
        if (this.getGameAction(code) == Canvas.DOWN)
        {
            GameView.downHeld = true;
        }
        if (this.getGameAction(code) == Canvas.LEFT)
        {
            GameView.leftHeld = true;
        }
        if (this.getGameAction(code) == Canvas.RIGHT)
        {
            GameView.rightHeld = true;
        }
        if (Application.ready)
        {
            this.queueKeyEvent(code, true);
        }
    }
    
    /**
     * A keyCode of -1 marks the event as a pointer press at the given position.
     */
    protected void pointerPressed(final int x, final int y)
    {
        pendingEvents.addElement(new InputEvent(x, y, true, -1));
    }
    
    /**
     * Drags are ignored; only presses and releases are queued.
     */
    protected void pointerDragged(final int x, final int y)
    {
    }
    
    /**
     * Releases are queued only when ButtonPainter reports portrait layout.
     */
    protected void pointerReleased(final int x, final int y) {
    	
        if (!ButtonPainter.isLandscape()) {
            pendingEvents.addElement(new InputEvent(x, y, false, -1));
        }
    }
    
    /**
     * Screen size is read again on every paint, in case it changed after construction. Painting
     * exceptions are swallowed, and drawing goes to the off-screen buffer without flushing.
     */
    public void paintCurrentScreen()
    {
        final Graphics g = this.clippedGraphics();
        try
        {
            Application.screenHeight = this.getHeight();
            Application.screenWidth = this.getWidth();
            switch (this.screenState)
            {
                case 3:
                {
                    Application.menuView.paint(g);
                    break;
                }
                case 4:
                {
                    Application.competition.paint(g);
                    break;
                }
            }
        }
        catch (Exception ex) {}
    }
    
    public void setKeyHandler(final KeyHandler handler)
    {
        this.keyHandler = handler;
    }
    
    public void fillColorRect(final int x, final int y, final int w, final int h, final int color)
    {
        final Graphics g = this.clippedGraphics();
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }
    
    /**
     * Tries the resource image first and falls back to GraphicsUtils.loadImage; the fallback runs
     * even when imgPath is null. The image is centred by halving the screen size with a shift, the
     * text is bottom-centred 3 pixels above the bottom edge, and the buffer is flushed so the
     * splash shows at once.
     */
    public void showSplash(final String imgPath, final int bgColor, final String loadingText)
    {
        final Graphics g = this.clippedGraphics();
        Image img = null;
        try
        {
            img = ((imgPath == null) ? null : Image.createImage(imgPath));
        }
        catch (Exception ex) {}
        if (img == null)
        {
            img = GraphicsUtils.loadImage(imgPath);
        }
        g.setColor(bgColor);
        g.fillRect(0, 0, Application.screenWidth, Application.screenHeight);
        if (img != null)
        {
            g.drawImage(img, Application.screenWidth >> 1, Application.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
        }
        if (loadingText != null)
        {
            BaseScreen.drawText(g, loadingText, Application.screenWidth >> 1, Application.screenHeight - 3, Graphics.BOTTOM | Graphics.HCENTER, 0);
        }
        this.flushGraphics();
    }
    
    /**
     * Coordinates of -1, -1 mark this as a key event rather than a pointer event.
     */
    public void queueKeyEvent(final int keyCode, final boolean isPressed)
    {
        pendingEvents.addElement(new InputEvent(-1, -1, isPressed, keyCode));
    }
    
    public void clearPendingMessages()
    {
        pendingMessages.removeAllElements();
    }
    
    public void drawColoredLine(final int color, final int x1, final int y1, final int x2, final int y2)
    {
        final Graphics g = this.clippedGraphics();
        g.setColor(color);
        g.drawLine(x1, y1, x2, y2);
    }
    
    public void drawImageAt(final Image img, final int x, final int y)
    {
        this.clippedGraphics().drawImage(img, x, y, 0);
    }
    
    /**
     * Tiles the image across the given width at height offsetY. Example: with imgW 40 and offsetX
     * 50, the remainder 10 becomes -10, so tiles land at -10, 30, 70 and so on until x reaches
     * width. A negative remainder is kept as is, and the do-while always draws at least one tile.
     */
    public void drawTiledImage(final Image img, final int width, final int y, final int offsetX, final int offsetY)
    {
        final Graphics g = this.clippedGraphics();
        final int imgW = img.getWidth();
        int startX = offsetX % imgW;
        if (startX > 0)
        {
            startX = -startX;
        }
        do
        {
            g.drawImage(img, startX, offsetY, 0);
            startX += imgW;
        }
        while (startX < width);
    }
    
    public void drawColoredRect(final int color, final int x, final int y, final int width, final int height)
    {
        final Graphics g = this.clippedGraphics();
        g.setColor(color);
        g.drawRect(x, y, width, height);
    }
    
    /**
     * Every size is a fraction of the panel width, floored at 1 pixel, so even vertical positions
     * scale with width, and y2 only sets the column heights. Example at width 240: k is 983, which
     * gives outer columns of 9, stripes of 1, the bottom border at y1+56, inner bars at x1+49 and
     * x1+189, and squares of 13.
     */
    public void drawStripedPanel(final int x1, final int y1, final int x2, final int y2)
    {
        // sizes below are given in thousandths of the panel width, scaled in 12-bit fixed point
        final long k = 4096 * (x2 - x1) / 1000;
        final Graphics g = this.clippedGraphics();
        int edgeW = (int)(3L * k / 4096L);
        if (edgeW < 1)
        {
            edgeW = 1;
        }
        g.setColor(0);
        int leftW = (int)(38L * k / 4096L);
        if (leftW < 1)
        {
            leftW = 1;
        }
        g.fillRect(x1, y1, leftW, y2 - y1);
        g.setColor(13750737);
        int innerW = (int)(7L * k / 4096L);
        if (innerW < 1)
        {
            innerW = 1;
        }
        g.fillRect(x1 + edgeW, y1, innerW, y2 - y1);
        g.setColor(10132122);
        int midW = (int)(7L * k / 4096L);
        if (midW < 1)
        {
            midW = 1;
        }
        g.fillRect(x1 + edgeW + innerW, y1, midW, y2 - y1);
        g.setColor(3947580);
        g.fillRect(x1 + edgeW + innerW + midW, y1, midW, y2 - y1);
        g.setColor(2171169);
        g.fillRect(x1 + edgeW + innerW + 2 * midW, y1, midW, y2 - y1);
        g.setColor(0);
        int rightW = (int)(38L * k / 4096L);
        if (rightW < 1)
        {
            rightW = 1;
        }
        // The right column mirrors the left one, measured back from x2.
        final int rightBase = x2 - rightW;
        g.fillRect(rightBase, y1, rightW, y2 - y1);
        g.setColor(13750737);
        int rInnerW = (int)(7L * k / 4096L);
        if (rInnerW < 1)
        {
            rInnerW = 1;
        }
        g.fillRect(rightBase + edgeW, y1, rInnerW, y2 - y1);
        g.setColor(10132122);
        int rMidW = (int)(7L * k / 4096L);
        if (rMidW < 1)
        {
            rMidW = 1;
        }
        g.fillRect(rightBase + edgeW + rInnerW, y1, rMidW, y2 - y1);
        g.setColor(3947580);
        g.fillRect(rightBase + edgeW + rInnerW + rMidW, y1, rMidW, y2 - y1);
        g.setColor(2171169);
        g.fillRect(rightBase + edgeW + rInnerW + 2 * rMidW, y1, rMidW, y2 - y1);
        int topY = y1 + edgeW;
        g.setColor(0);
        int innerBorderX = (int)(35L * k / 4096L);
        if (innerBorderX < 1)
        {
            innerBorderX = 1;
        }
        int topBorderH = (int)(28L * k / 4096L);
        if (topBorderH < 1)
        {
            topBorderH = 1;
        }
        g.fillRect(x1 + innerBorderX, topY, x2 - x1 - 2 * innerBorderX, topBorderH);
        g.setColor(13750737);
        int topLineH = (int)(7L * k / 4096L);
        if (topLineH < 1)
        {
            topLineH = 1;
        }
        g.fillRect(x1 + innerBorderX, topY + topLineH, x2 - x1 - 2 * innerBorderX, topLineH);
        g.setColor(10132122);
        g.fillRect(x1 + innerBorderX, topY + 2 * topLineH, x2 - x1 - 2 * innerBorderX, topLineH);
        // The bottom border sits 237 thousandths of the width below y1, so the panel's height
        // follows its width.
        int bottomY = y1 + (int)(237L * k / 4096L);
        g.setColor(0);
        int bottomInner = (int)(35L * k / 4096L);
        if (bottomInner < 1)
        {
            bottomInner = 1;
        }
        int bottomPad = (int)(28L * k / 4096L);
        if (bottomPad < 1)
        {
            bottomPad = 1;
        }
        g.fillRect(x1 + bottomInner, bottomY, x2 - x1 - 2 * bottomInner, bottomPad);
        g.setColor(13750737);
        int btmStripe = (int)(7L * k / 4096L);
        if (btmStripe < 1)
        {
            btmStripe = 1;
        }
        g.fillRect(x1 + bottomInner, bottomY + btmStripe, x2 - x1 - 2 * bottomInner, btmStripe);
        g.setColor(10132122);
        g.fillRect(x1 + bottomInner, bottomY + 2 * btmStripe, x2 - x1 - 2 * bottomInner, btmStripe);
        int leftBar1 = x1 + (int)(205L * k / 4096L);
        g.setColor(0);
        g.fillRect(leftBar1, y1 + edgeW, btmStripe, bottomY + btmStripe - (y1 + edgeW));
        g.setColor(13750737);
        g.fillRect(leftBar1 + btmStripe, y1 + edgeW + btmStripe, btmStripe, bottomY + btmStripe - (y1 + edgeW) - btmStripe);
        int rightBar = x1 + (int)(788L * k / 4096L);
        g.setColor(0);
        g.fillRect(rightBar, y1 + edgeW, btmStripe, bottomY + btmStripe - (y1 + edgeW));
        g.setColor(13750737);
        g.fillRect(rightBar - btmStripe, y1 + edgeW + btmStripe, btmStripe, bottomY + btmStripe - (y1 + edgeW) - btmStripe);
        g.setColor(3947580);
        g.fillRect(leftBar1 + 2 * btmStripe, y1 + edgeW + 2 * btmStripe, rightBar - leftBar1 - 3 * btmStripe, bottomY - (y1 + edgeW + 2 * btmStripe));
        int charSizeE = (int)(55L * k) / 4096;
        int charSizeF = (int)(55L * k / 4096L);
        int startEx = x1 + (int)(205L * k / 4096L) + 5 * btmStripe;
        int startFy = y1 + edgeW + 3 * btmStripe;
        g.setColor(16777215);
        // Each pass draws 4 white squares: two in an even column on rows 0 and 2, and two in the
        // next column on rows 1 and 3. Five passes give a 10-column, 4-row checkerboard.
        for (int row = 0; row < 5; ++row)
        {
            final int blockOffset = 2 * row * charSizeE;
            final int px = startEx + blockOffset;
            final int py = startFy + 2 * charSizeE;
            g.fillRect(px, startFy, charSizeF, charSizeF);
            g.fillRect(px, py, charSizeF, charSizeF);
            final int hx = startEx + (2 * row * charSizeE + charSizeE);
            g.fillRect(hx, startFy + charSizeF, charSizeF, charSizeF);
            g.fillRect(hx, py + charSizeE, charSizeF, charSizeF);
        }
    }
    
    /**
     * Anchor 0 is treated as top-left, so this matches drawImageAt.
     */
    public void drawImageAtTopLeft(final Image img, final int x, final int y)
    {
        this.clippedGraphics().drawImage(img, x, y, 0);
    }
    
    /**
     * Centres the image horizontally on midX with its bottom edge on baseY. Example: a 30x20 image
     * at (100, 200) is drawn from (85, 180). The offsets use the untransformed size, even when a
     * 90-degree transform swaps width and height.
     */
    public void drawImageBottomCentered(final Image img, final int midX, final int baseY, final int transform)
    {
        final Graphics g = this.clippedGraphics();
        final int destX = midX - img.getWidth() / 2;
        final int destY = baseY - img.getHeight();
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, destX, destY, 0);
    }
    
    /**
     * The queues are created once at class load and shared by every instance.
     */
    static
    {
        GameView.pendingEvents = new Vector();
        GameView.pendingMessages = new Vector();
        GameView.key2Down = false;
        GameView.key4Down = false;
        GameView.key6Down = false;
        GameView.key8Down = false;
        GameView.upHeld = false;
        GameView.downHeld = false;
        GameView.leftHeld = false;
        GameView.rightHeld = false;
    }
}
