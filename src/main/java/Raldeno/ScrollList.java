/*
 * Screen showing wrapped text, optionally scrollable. setWrappedText splits the text into lines.
 * If they exceed the inner height, it enables scrolling and arrows and rewraps narrower to make
 * room for them. update moves a fixed-point offset while up/down or an arrow is held. paintContent
 * draws each line centred and clipped to the inner area. fire and back return to the target screen
 * when one was given and the matching soft-key icon is set.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScrollList extends BaseScreen {

    private Vector items = new Vector();
    private int contentHeight = 0;
    /**
     * Fixed-point offset at 4096 units per pixel: 0 shows the first line, and it goes negative as
     * text moves up.
     */
    private long scrollOffset = 0;
    private boolean scrollable = false;
    private final int scrollSpeed = 30;
    private BaseScreen target = null;

    public ScrollList(boolean flag) {
        this.scrollable = flag;
        setScrollable(scrollable);
    }

    public ScrollList(boolean flag, BaseScreen menuscreen) {
        this.scrollable = flag;
        this.target = menuscreen;
        setScrollable(scrollable);
    }

    /**
     * setWrappedText compares against innerHeight, which stays 0 until this runs, so before layout
     * any non-empty text counts as overflowing.
     */
    public void layout() {
        padLeft = FontDefaults.marginLeft;
        innerWidth = width - FontDefaults.marginLeft - FontDefaults.marginRight;

        padTop = FontDefaults.marginBottom;
        innerHeight = height - FontDefaults.marginBottom - FontDefaults.paddingBottom;
    }

    public void update(long l) {
        super.update(l);

        if (!scrollable)
            return;

        // Scrolling up continues only while the offset is below 0, so the top stops at about 0;
        // with l 100 one step is 3000 units, under one pixel.
        if ((Application.isUpPressed() || scrollDir == -1) && scrollOffset < 0L)
            scrollOffset += l * 30L;

        if (Application.isDownPressed() || scrollDir == 1) {
            // limit is the negative pixel height of the lines beyond those that fit; with 12-pixel
            // cells, 20 lines and innerHeight 120, 10 fit and limit is -120.
            int limit = -Application.mainFont.getCellHeight() * (items.size() - innerHeight / Application.mainFont.getCellHeight());

            if (scrollOffset > 4096 * limit)
                scrollOffset -= l * 30L;
        }
    }

    protected void onKeyPressed(int i) {
    }

    /**
     * Keypad 2/8/4/6/5 are mapped to directions and fire, but only FIRE acts here; scrolling comes
     * from update polling the keys.
     */
    protected void onKeyReleased(int i) {

        int gameAction = canvas.getGameAction(i);
        if (i == Canvas.KEY_NUM2) {
            gameAction = Canvas.UP;
        } else if (i == Canvas.KEY_NUM8) {
            gameAction = Canvas.DOWN;
        } else if (i == Canvas.KEY_NUM4) {
            gameAction = Canvas.LEFT;
        } else if (i == Canvas.KEY_NUM6) {
            gameAction = Canvas.RIGHT;
        } else if (i == Canvas.KEY_NUM5) {
            gameAction = Canvas.FIRE;
        }

        switch (gameAction) {

            case Canvas.FIRE:
                fire();
                break;

        }
    }

    /**
     * Requires both a right soft-key icon and a target; the target is made the scene first and
     * then sent onHide.
     */
    protected void back() {
        if (rightIcon != null && target != null) {
            Application.getInstance().getDisplay().setScene(target);
            target.onHide();
        }
    }

    /**
     * Text is wrapped to the full screen width first; if it overflows, it is rewrapped to leave
     * 5/4 of the arrow width, for example 20 pixels for a 16-pixel arrow.
     */
    public void setWrappedText(String s, String s1) {
        String text = s;
        int maxWidth = Application.screenWidth;

        items = GraphicsUtils.splitByDelimiter(text,
                s1, maxWidth);

        contentHeight = items.size() * Application.mainFont.getCellHeight();
        scrollable = contentHeight > innerHeight;
        hasOverflow = scrollable;
        if (scrollable) {
            int sc_width = (5 * ImageAssets.scrollUpImage.getWidth()) / 4;
            items = GraphicsUtils.splitByDelimiter(text,
                    s1, maxWidth - sc_width);
            contentHeight = items.size() * Application.mainFont.getCellHeight();
        }
    }

    /**
     * Uses "+" as the line delimiter.
     */
    public void setText(String s) {
        setWrappedText(s, "+");
    }

    public void paintContent(Graphics g) {

        if (hasOverflow)
            paintScrollArrows(g);


        int h = Application.mainFont.getCellHeight();
        int y = 0;


        // Non-scrolling text is centred vertically; innerHeight 120 with four 12-pixel lines gives
        // y = 36.
        if (!scrollable)
            y = (innerHeight - h * items.size()) / 2;
        g.setClip(originX + FontDefaults.marginLeft, originY + FontDefaults.marginBottom,
                width - FontDefaults.marginLeft - FontDefaults.marginRight,
                height - FontDefaults.marginBottom - FontDefaults.paddingBottom);


        int scroller_width = (5 * ImageAssets.scrollUpImage.getWidth()) / 4;

        for (int i = 0; i < items.size(); i++) {

            // The offset is converted to whole pixels by dividing by 4096.
            int itemY = originY + padTop + i * h + (int) (scrollOffset / 4096L) + y;

            // Lines whose top lies off screen are skipped.
            if (itemY >= 0 && itemY <= Application.screenHeight) {
                if (!hasOverflow)
                    BaseScreen.drawText(g, (String) items.elementAt(i), originX + width / 2,
                            itemY, Graphics.TOP | Graphics.HCENTER, 0);
                else
                    BaseScreen.drawText(g, (String) items.elementAt(i), originX + width / 2 - scroller_width / 2,
                            itemY, Graphics.TOP | Graphics.HCENTER, 0);
            }
        }
    }

    /**
     * Requires a left soft-key icon and a target.
     */
    protected void fire() {
        if (leftIcon != null && target != null) {
            Application.getInstance().getDisplay().setScene(target);
            target.onHide();
        }
    }
}
