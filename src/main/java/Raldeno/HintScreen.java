/*
 * Shows one numbered hint as wrapped, localized text under a title panel, then hands the display
 * back to the screen that asked for it. The static show methods either build a HintScreen and make
 * it the scene or, when hintShown marks that hint, return straight to the parent. init wraps the
 * text and, if it is taller than the visible area, wraps it narrower and turns on scrolling.
 * update then moves scrollOffset while up/down keys or the on-screen arrows are held, and
 * drawLines reads it on each paint.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A hint screen which explains to the user how to proceed.
 */
public class HintScreen extends BaseScreen 
{
    /**
     * Each index selects the hintIds entry at the same position; 17 reuses the text key of 10, and
     * 11 uses ID_GAME_OVER. Indices above 100 are built by init as a numbered end-of-championships
     * message.
     */
    public static int HINT_HOTSEAT = 0;
    public static int HINT_ENTER_CHAMPIONSHIPS = 1;
    public static int HINT_ENTER_CAREER_SCREEN = 2;
    public static int HINT_ENTER_GARAGE = 3;
    public static int HINT_MULTIPLAYER = 4;
    public static int HINT_ENTER_QUICK_RACE = 5;
    public static int HINT_ENTER_TIME_ATTACK = 6;
    public static int HINT_LOCAL_RESULTS = 7;
    public static int HINT_WORLD_RESULTS = 8;
    public static int HINT_ENTER_SYNCHRONIZATION = 9;
    public static int HINT_END_OF_CHAMPIONSHIPS1 = 10;
    public static int HINT_GAME_OVER = 11;
    public static int HINT_START_LEAGUE1 = 12;
    public static int HINT_START_LEAGUE2 = 13;
    public static int HINT_START_LEAGUE3 = 14;
    public static int HINT_PROMOTED_TO_NEXT_LEAGUE1 = 15;
    public static int HINT_PROMOTED_TO_NEXT_LEAGUE2 = 16;
    public static int HINT_END_OF_CHAMPIONSHIPS1_ALT = 17;
    public static int HINT_PROMOTED_TO_NEXT_LEAGUE1B = 18;
    public static int HINT_PROMOTED_TO_NEXT_LEAGUE2B = 19;
    
    public static int HINT_FAILED_CHAMPIONSHIPS = 20;
    public static int HINT_GOLD_IN_CHAMPIONSHIPS = 21;
    public static int HINT_NOT_IN_DEMO = 22;
    
    private static boolean[] hintShown = new boolean[23];
    private static String[] hintIds = {"ID_HINT_HOTSEAT", 
    "ID_HINT_ENTER_CHAMPIONSHIPS", 
    "ID_HINT_ENTER_CAREER_SCREEN",
    "ID_HINT_ENTER_GARAGE",
    "ID_HINT_MULTIPLAYER",
    "ID_HINT_ENTER_QUICK_RACE",
    "ID_HINT_ENTER_TIME_ATTACK",
    "ID_HINT_LOCAL_RESULTS",
    "ID_HINT_WORLD_RESULTS",
    "ID_HINT_ENTER_SYNCHRONIZATION",
    "ID_HINT_END_OF_CHAMPIONSHIPS1",
    "ID_GAME_OVER",
    "ID_HINT_START_LEAGUE1",
    "ID_HINT_START_LEAGUE2",
    "ID_HINT_START_LEAGUE3",
    "ID_HINT_PROMOTED_TO_NEXT_LEAGUE1",
    "ID_HINT_PROMOTED_TO_NEXT_LEAGUE2",
    "ID_HINT_END_OF_CHAMPIONSHIPS1",
    "ID_HINT_PROMOTED_TO_NEXT_LEAGUE1B",
    "ID_HINT_PROMOTED_TO_NEXT_LEAGUE2B",
    "ID_HINT_FAILED_CHAMPIONSHIPS",
    "ID_HINT_GOLD_IN_CHAMPIONSHIPS",
    "ID_HINT_NOT_IN_DEMO"};
    private static boolean[] hintFlags = {false, false, false, false, false, false, false, false, false, false, false,
    false, false, false, false, false, false, false, false, false, false, false, false};
    
    BaseScreen parentScreen;
    int hintIndex;
    Vector lines;
    private boolean scrollable = false;
    private final long scrollSpeed = 30;
    /**
     * Pixel offset scaled by 4096; 0 is the top and it goes negative as the text scrolls up. At
     * scrollSpeed 30 per millisecond the text moves 30000/4096, about 7.3 pixels a second.
     */
    private long scrollOffset = 0;
    private int contentHeight;
    private int unused = 0;
    private int visibleHeight;
    /**
     * Bitmask: bit 0x01 lets fire return to the parent, bit 0x02 lets back open the main menu.
     */
    private int buttonFlags;
    
    public static void show(BaseScreen parentScreen, int hintIndex, int buttonFlags)
    {
        // hintIndex % 100 folds numbered hints onto the 23-slot table, so 105 checks the flag of
        // slot 5.
        if (!hintShown[hintIndex % 100])
        {
            HintScreen hs = new HintScreen(parentScreen, hintIndex, buttonFlags);
            Application.display.setScene(hs);
        }
        else
        {
            // hint already shown
            Application.display.setScene(parentScreen);
        }
    }

    public static void showWithTitle(BaseScreen parentScreen, String title, int hintIndex, int buttonFlags)
    {
        if (!hintShown[hintIndex % 100])
        {
            HintScreen hs = new HintScreen(parentScreen, title, hintIndex, buttonFlags);
            Application.display.setScene(hs);
        }
        else
        {
            // hint already shown
            Application.display.setScene(parentScreen);
        }
    }

    /**
     * constructor
     */
    public HintScreen(BaseScreen parentScreen, int hintIndex, int buttonFlags)
    {
		super();
        init(parentScreen, null, hintIndex, buttonFlags);
    }

    /**
     * constructor
     */
    public HintScreen(BaseScreen parentScreen, String title, int hintIndex, int buttonFlags)
    {
        super();
        init(parentScreen, title, hintIndex, buttonFlags);
    }
    
    public void init(BaseScreen parentScreen, String title, int hintIndex, int buttonFlags)
    {
        this.parentScreen = parentScreen;
        this.hintIndex = hintIndex;
        this.buttonFlags = buttonFlags;

        // Icons are set only for exactly 1, 2 or 3; any other value sets none here.
        if(this.buttonFlags == 1)
        {
            setSoftKeyIcons(ImageAssets.sbOk, null);
        }
        else if(this.buttonFlags == 2)
        {
            setSoftKeyIcons(null, ImageAssets.sbBack);
        }
        else if(this.buttonFlags == 3)
        {
            setSoftKeyIcons(ImageAssets.sbOk, ImageAssets.sbBack);
        }

        // The gold hint and every hint numbered 100 or more get the ID_INFO header, ignoring any
        // title passed in; otherwise a non-null title is looked up as a text-bundle key.
        if(hintIndex == HintScreen.HINT_GOLD_IN_CHAMPIONSHIPS || hintIndex >= 100)
        {
            setChild(new PanelTitle(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_INFO")));
        }
        else
        {
            if(title == null)
            {
                setChild(new PanelTitle(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_HINT_HEADER")));
            }
            else
            {
                setChild(new PanelTitle(Application.textBundle.findString(OptionsMenu.languageIndex, title)));
            }
        }

        // layout must run first, because it recomputes innerHeight from height and the font
        // margins.
        layout();

        visibleHeight = innerHeight;

        int graphicalWidth = Application.screenWidth;

		
        // Above 100 the message is built around hintIndex - 100, so 103 puts " 3 " through
        // mainFont.mapText between the two end-of-championships strings.
        if(hintIndex <= 100)
        {
            lines = GraphicsUtils.splitAndWrap(Application.textBundle.findString(OptionsMenu.languageIndex, hintIds[hintIndex]), "+", graphicalWidth, 2);
        }
        else
        {
            lines = GraphicsUtils.splitAndWrap(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_HINT_END_OF_CHAMPIONSHIPS1") + Application.mainFont.mapText(" " + (hintIndex - 100) + " ") + Application.textBundle.findString(OptionsMenu.languageIndex, "ID_HINT_END_OF_CHAMPIONSHIPS2"),"+", graphicalWidth, 2);
        }

        // Height of the wrapped text in pixels; 10 lines of a 12-pixel cell give 120, which
        // updateScrollable compares with visibleHeight.
        contentHeight = (lines.size() + unused) * Application.greyFont.getCellHeight();
        updateScrollable();
        
        //scroll icons
        if(scrollable == true)
        {
            int sbWidth = ImageAssets.scrollUpImage.getWidth();

            graphicalWidth = Application.screenWidth - sbWidth;
        
            if(hintIndex <= 100)
            {
                lines = GraphicsUtils.splitAndWrap(Application.textBundle.findString(OptionsMenu.languageIndex, hintIds[hintIndex]), "+", graphicalWidth, 2);
            }
            else
            {
                lines = GraphicsUtils.splitAndWrap(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_HINT_END_OF_CHAMPIONSHIPS1") + Application.mainFont.mapText(" " + (hintIndex - 100) + " ") + Application.textBundle.findString(OptionsMenu.languageIndex, "ID_HINT_END_OF_CHAMPIONSHIPS2"),"+", graphicalWidth, 2);
            }

            contentHeight = (lines.size() + unused) * Application.greyFont.getCellHeight();
        }
    }
    
    /**
     * Draws the hint text, with scroll arrows when it does not fit.
     */
    public void paintContent(Graphics g) 
    {
        // draw scroll arrows
        if(hasOverflow)
        {
            paintScrollArrows(g);
        }

        drawLines(g,  Application.screenHeight - 18);
    }
    
     /**
      * Keeps scrollable and the inherited hasOverflow equal, so the arrows and the shifted
      * centring in drawLines agree.
      */
     private boolean updateScrollable()
    {
        scrollable = contentHeight > visibleHeight;

        hasOverflow = scrollable;

        return scrollable;
    }

    protected boolean handlePointerPressed(int x, int y) 
    {
        int scrollPad = 0;
        // The hit column sits near the right edge; a 240-pixel screen and a 16-pixel arrow give x
        // from 210 up to 236, after widening 10 pixels left.
        int startX = Application.screenWidth - ImageAssets.scrollUpImage.getWidth() / 4 - ImageAssets.scrollUpImage.getWidth();
        int endX = startX + ImageAssets.scrollUpImage.getWidth();
        startX -= 10;
        // The up box starts at 20% of the height, the down box at 70%, each grown 15 pixels above
        // and below; with height 200, origin and offset 0 and a 16-pixel arrow the up box spans y
        // 25 to 71 and the down box 125 to 171.
        int startY = originY + (2 * height / 10) - scrollPad + offsetY;
        int endY = startY + ImageAssets.scrollUpImage.getHeight();
        startY -= 5;
        endY += 5;
        startY -= 10;
        endY += 10;
        
        if((x >= startX) && (x < endX) && (y >= startY) && (y <= endY))
        {
            // scrollDir stays set until the pointer is released, so update keeps scrolling while
            // an arrow is held.
            scrollDir = -1;

            return true;
        }
        
        startY = originY + (7 * height / 10) + scrollPad + offsetY;
        endY = startY + ImageAssets.scrollUpImage.getHeight();
        startY -= 5;
        endY += 5;
        startY -= 10;
        endY += 10;
        
        if((x >= startX) && (x < endX) && (y >= startY) && (y <= endY))
        {
            scrollDir =  1;

            return true;
        }

        scrollDir = 0;

        return false;
    }

    protected boolean handlePointerReleased(int x, int y)
    {
        scrollDir = 0;

        return false;
    }

    private void drawLines(Graphics g, int maxY)
    {
        int lineHeight = Application.greyFont.getCellHeight();
        int lineOffset = 0;

        // Short text is centred vertically: visibleHeight 100 with 3 lines of 12 pixels gives an
        // offset of 32; scrolling text starts at the top.
        if(!scrollable)
        {
            // centre the text
            lineOffset = (visibleHeight - (lineHeight * lines.size())) / 2;
        }

        g.setClip(originX + FontDefaults.marginLeft, originY + FontDefaults.marginBottom, width - FontDefaults.marginLeft - FontDefaults.marginRight, visibleHeight);

        for (int i = 0; i < lines.size(); i++) 
        {
            // The cast applies before the division, turning the scaled scrollOffset into whole
            // pixels; lines whose top lies above 0 or below the screen height are skipped.
            int adjustedY = originY + padTop + i * lineHeight + (int)scrollOffset / 4096 + lineOffset;
            if(adjustedY < 0)
            {
                // will not render above this point
                continue;
            }

            if(adjustedY > Application.screenHeight)
            {
                // will not render below this point
                continue;
            }

            if(hasOverflow == false)
            {
                BaseScreen.drawText(g, (String)lines.elementAt(i), originX + width / 2, adjustedY, Graphics.TOP | Graphics.HCENTER, 2);
            }
            else
            {
                // make sure text doesn't write over [up], [down] arrow icons
                int arrowIconWidth = ImageAssets.scrollUpImage.getWidth();
                // centre the text
                BaseScreen.drawText(g, (String)lines.elementAt(i), originX + width / 2 - arrowIconWidth / 2, adjustedY, Graphics.TOP | Graphics.HCENTER, 2);
            }
        }
    }
    
    private void closeScreen()
    {
        Application.display.setScene(parentScreen);
    }
    
	protected void onKeyPressed(int keyCode)
    {
        
    }

    protected void onKeyReleased(int keyCode)
    {
        // Number keys 2, 8, 4, 6 and 5 override the canvas's own mapping; only FIRE acts here, as
        // up and down are polled in update.
        int gameAction = canvas.getGameAction(keyCode);

        if(keyCode == Canvas.KEY_NUM2) gameAction = Canvas.UP;
        else if(keyCode == Canvas.KEY_NUM8) gameAction = Canvas.DOWN;
        else if(keyCode == Canvas.KEY_NUM4) gameAction = Canvas.LEFT;
        else if(keyCode == Canvas.KEY_NUM6) gameAction = Canvas.RIGHT;
        else if(keyCode == Canvas.KEY_NUM5) gameAction = Canvas.FIRE;

		if (gameAction == Canvas.FIRE) 
        {
            fire();
        }
    }

    public void update(long deltaTimeMillis)
    {
        super.update(deltaTimeMillis);

        if(scrollable)
        {
            // Scrolling up only moves toward 0, the top of the text.
            if((Application.isUpPressed() || scrollDir == -1) && scrollOffset < 0)
            {
                scrollOffset += deltaTimeMillis * scrollSpeed;
            }
        
            if(Application.isDownPressed() || scrollDir == 1)
            {
                // The lower limit lets the last line plus one spare line come into view: 10 lines
                // of 12 pixels in a 60-pixel view give 5 visible lines and a limit of -12 × 6 =
                // -72 pixels, or -294912 scaled.
                int lineHeight = Application.greyFont.getCellHeight();
                int numLines = lines.size() + 1;
                int visibleLines = visibleHeight / lineHeight;
                int maxOffsetUnscaled = -lineHeight  * (numLines - visibleLines);
                int maxOffsetScaled = 4096 * maxOffsetUnscaled;
                if(scrollOffset > maxOffsetScaled)
                {
                    scrollOffset -= deltaTimeMillis * scrollSpeed;
                }
            }
        }
    }

    protected void fire()
    {
        // Without bit 0x01 fire does nothing and the hint stays on screen.
        if((buttonFlags & 0x01) > 0)
        {
            closeScreen();
        }
    }

    protected void back()
    {
        // With bit 0x02 back opens a new MainMenu instead of returning to the parent screen.
        if((buttonFlags & 0x02) > 0)
        {
            Application.display.setScene(new MainMenu());
        }
    }

    /**
     * Inner area is the panel size less the font margins, with marginBottom used as the top
     * padding.
     */
    public void layout()
    {
        padLeft = FontDefaults.marginLeft;
        innerWidth = width - (padLeft + FontDefaults.marginRight);
        padTop = FontDefaults.marginBottom;
        innerHeight = height - (padTop + FontDefaults.paddingBottom);
    }
}
