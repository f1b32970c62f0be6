/*
 * Abstract base for screens drawn in a 138-pixel panel that sits just above an 18-pixel bar at the
 * bottom of the screen. paint fills the panel and paints an optional child header. It then
 * recomputes bounds so the header's height shrinks the content area, draws bouncing scroll arrows
 * when content overflows, and finally calls the subclass's paintContent. update advances a time
 * counter that sets the arrow bounce phase, and pointer hit-testing reads the same phase, so touch
 * areas follow the drawn arrows. Static helpers pick one of three bitmap fonts by a numeric id.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen {

    /**
     * Bit 1 enables soft-key labels and bit 2 soft-key icons in paintTitleBar; the value 2 draws
     * icons only.
     */
    private int drawMask = 2;
    public boolean visible = false;
    /**
     * Animation clock, advanced by update at three times the elapsed value; the arrow bounce phase
     * is derived from it.
     */
    protected long time = 0L;
    protected int originX;
    protected int originY;
    protected int width;
    protected int height;
    protected int padLeft;
    protected int padTop;
    protected int innerWidth;
    protected int innerHeight;
    protected boolean pressed = false;
    protected boolean hasOverflow = false;
    protected boolean showScrollHint = false;
    protected int offsetY = 0;
    /**
     * -1 while the up arrow is held, 1 for the down arrow, 0 otherwise; set on pointer press and
     * cleared on release.
     */
    protected int scrollDir = 0;

    protected Renderable child = null;

    protected Canvas canvas = null;

    /**
     * Pixel offsets for the arrow bounce, indexed by time*4/4096 modulo 8; for example time 5000
     * gives 20000/4096 = 4, so offset 4.
     */
    private int[] bounceTable = {
            0, 1, 2, 3, 4, 3, 2, 1
    };

    private String leftLabel;
    private String rightLabel;
    protected Image leftIcon;
    protected Image rightIcon;
    public static int frameCounter = 0;
    public static int maxScrollSpeed = 200;


    /**
     * Bounds are computed here for the full panel and computed again once setChild adds a header.
     */
    public BaseScreen() {
        updateBounds();
        Application.gameView.clearPendingMessages();
    }

    public void setChild(Renderable obj) {
        child = obj;
        updateBounds();
    }

    public void setCanvas(Canvas c) {
        canvas = c;
    }

    public void setScrollable(boolean flag) {
        hasOverflow = flag;
    }

    public void setSoftKeyLabels(String left, String right) {
        leftLabel = left;
        rightLabel = right;
    }

    public void setSoftKeyIcons(Image left, Image right) {
        leftIcon = left;
        rightIcon = right;
    }

    /**
     * The panel top is screenHeight - 156; with a 320-pixel screen it is 164 and the height is
     * 138, and a 20-pixel child moves originY to 184 and cuts height to 118.
     */
    public void updateBounds() {
        int top = Application.screenHeight - 18 - 138;
        originX = 0;
        originY = top;
        width = Application.screenWidth;
        height = 138;
        if (child != null) {
            originY += child.getHeight();
            height -= child.getHeight();
        }
    }

    protected boolean handlePointerPressed(int x, int y) {

        int i1;

        // Same phase formula as paintScrollArrows, so the hit boxes move with the drawn arrows.
        i1 = bounceTable[(int) ((time * 4L) / 4096L) % bounceTable.length];


        // Arrows are right-anchored at screenWidth - w/4, so their left edge is w further in and
        // the box reaches 10 more pixels left; with w 16 and width 240, right_x is 210 and span
        // 236.
        int right_x = Application.screenWidth - (ImageAssets.scrollUpImage.getWidth() / 4) -
                ImageAssets.scrollUpImage.getWidth() - 10;
        int span = right_x + ImageAssets.scrollUpImage.getWidth() + 10;
        // The up box surrounds the arrow drawn at 2/10 of the panel height, padded 15 pixels above
        // and 15 below its image height.
        int up_min = originY + (2 * height / 10) - i1 + offsetY - 5 - 10;
        int up_max = originY + (2 * height / 10) - i1 + offsetY + ImageAssets.scrollUpImage.getHeight() + 5 + 10;

        if ((x >= right_x && x < span) && (y >= up_min && y <= up_max)) {

            scrollDir = -1;
            return true;
        }

        // The down arrow sits at 7/10 and adds the bounce instead of subtracting it, so the two
        // arrows move in opposite directions.
        int down_min = originY + (7 * height / 10) + i1 + offsetY - 5 - 10;
        int down_max = originY + (7 * height / 10) + i1 + offsetY + ImageAssets.scrollUpImage.getHeight() + 5 + 10;
        if ((x >= right_x && x < span) && (y >= down_min && y <= down_max)) {

            scrollDir = 1;
            return true;
        }

        // A press outside both boxes stops any scrolling.
        scrollDir = 0;

        return false;
    }

    /**
     * Releasing ends continuous scrolling; the event is never reported as consumed.
     */
    protected boolean handlePointerReleased(int x, int y) {
        scrollDir = 0;
        return false;
    }

    protected abstract void onKeyPressed(int i);

    protected abstract void onKeyReleased(int i);

    public abstract void paintContent(Graphics g);

    public abstract void layout();

    protected abstract void fire();

    protected abstract void back();

    /**
     * Both arrows share one x, computed from the up image's width.
     */
    protected void paintScrollArrows(Graphics g) {
        int x = 0;

        x = bounceTable[(int) ((time * 4L) / 4096L) % bounceTable.length];

        g.drawImage(ImageAssets.scrollUpImage, Application.screenWidth
                - (ImageAssets.scrollUpImage.getWidth() / 4), originY
                + (2 * height / 10) - x + offsetY, Graphics.TOP | Graphics.RIGHT);
        g.drawImage(ImageAssets.scrollDownImage, Application.screenWidth
                - (ImageAssets.scrollUpImage.getWidth() / 4), originY
                + (7 * height / 10) + x + offsetY, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Draws a left and a right arrow side by side, 9 pixels in from the panel edge and below
     * innerHeight, which a subclass's layout must set.
     */
    protected void paintHint(Graphics g) {
        int x = originX + 9;
        g.drawImage(ImageAssets.scrollLeftImage, x, originY + innerHeight
                + FontDefaults.offsetX, Graphics.TOP | Graphics.LEFT);
        g.drawImage(ImageAssets.scrollRightImage, x
                + ImageAssets.scrollLeftImage.getWidth(), originY + innerHeight
                + FontDefaults.offsetX, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Bounds are refreshed after the child paints, so arrows and content use the child's current
     * height; arrows are skipped on screens 128 pixels wide or less.
     */
    public void paint(Graphics g) {
        int top = Application.screenHeight - 18 - 138;

        g.setColor(3151637);
        g.fillRect(0, top, Application.screenWidth, 138);

        if (child != null)
            child.paint(g);

        updateBounds();

        if (hasOverflow && Application.screenWidth > 128)
            paintScrollArrows(g);

        if (showScrollHint)
            paintHint(g);

        paintContent(g);
    }

    /**
     * The clip is reset to the whole screen because paintContent may have narrowed it.
     */
    public void paintTitleBar(Graphics g) {
        g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        g.setColor(11419656);
        g.fillRect(0, Application.screenHeight - 18, Application.screenWidth, 18);
        if ((drawMask & 1) != 0)
            ButtonPainter.drawSoftKeyLabels(g, leftLabel, rightLabel);
        if ((drawMask & 2) != 0)
            ButtonPainter.drawSoftKeys(g, leftIcon, rightIcon);
    }

    /**
     * The child receives the unscaled elapsed value, not the tripled one.
     */
    public void update(long l) {
        time += l * 3L;

        if (child != null)
            child.update(l);
    }

    public void onTick(int i) {
    }

    protected void onHide() {
    }




    /**
     * Font id 1 selects the small font, 2 the grey font, and any other value the main font;
     * drawNumber and drawText use the same mapping.
     */
    public static int measureText(String text, int fontID) {
        BitmapFont font = Application.mainFont;
        switch (fontID) {
            default:
                font = Application.mainFont;
                break;
            case 1:
                font = Application.smallFont;
                break;
            case 2:
                font = Application.greyFont;
                break;
        }
        return font.getTextWidth(text);
    }

    public static void drawNumber(Graphics g, long number, int x, int y, int anchor, int id) {
        BitmapFont font = Application.mainFont;
        switch (id) {
            default:
                font = Application.mainFont;
                break;
            case 1:
                font = Application.smallFont;
                break;
            case 2:
                font = Application.greyFont;
                break;
        }
        font.drawTime(g, number, x, y, anchor);
    }

    public static void drawText(Graphics g, String text, int x, int y, int anchor, int id) {
        BitmapFont font = Application.mainFont;
        switch (id) {
            default:
                font = Application.mainFont;
                break;
            case 1:
                font = Application.smallFont;
                break;
            case 2:
                font = Application.greyFont;
                break;
        }
        font.drawText(g, text, x, y, anchor);
    }
}
