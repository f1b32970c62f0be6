/*
 * Shows the championship hub between races: the round counter, the current track's country name
 * and icon, and a two-button bar that chooses between the next race and the standings. A key
 * release or a tap on the bar changes selectedOption. paintBottomBar reads selectedOption to place
 * the highlight, and fire acts on it. Time accumulated in update drives the bouncing arrows on the
 * bar. Every per-round lookup is indexed by Competition.currentRound, so the constructor loads one
 * icon for each of twelve rounds.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class CareerMenu extends BaseScreen
{
    private final long frameDuration = 6L;
    /**
     * Arrow displacement in pixels for each animation step; the rise and fall over eight steps
     * gives a back-and-forth bounce.
     */
    private int[] bounceOffsets = { 0, 1, 2, 3, 4, 3, 2, 1 };
    public static int MODE_RANKING = 2;
    public static int MODE_PLAY = 1;
    private int selectedOption = 0;
    private SpriteImage[] trackImages = null;
    /**
     * Text keys for the two bar labels in selectedOption order: index 0 is the next race, index 1
     * the ranking.
     */
    private String[] buttonKeys = { "ID_CAREER_NEXT_RACE", "ID_CAREER_RANKING" };
    public static String[] trackIconPaths =  { "/giant_ico.png", "/downhill_ico.png", "/slalom_ico.png" };
    /**
     * Maps a round to an entry of trackIconPaths, and only the first twelve entries are read; for
     * example, round 4 maps to index 1, "/downhill_ico.png".
     */
    public int[] trackIconIndices = { 2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2 };
    public static int nextId = 0;

    public CareerMenu()
    {
        // One slot per championship round; paintContent indexes this array with
        // Competition.currentRound, so the round has to stay below 12.
        trackImages = new SpriteImage[12];

        for (int i = 0; i < 12; i++)
            trackImages[i] = Race.getResources().load(trackIconPaths[trackIconIndices[i]], 0, 0, null, null);

        setSoftKeyIcons(ImageAssets.sbOk, ImageAssets.sbBack);
        setChild(new TitleBar(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_CAREER_SCREEN_HEADER")));
    }

    public void update(long deltaTime)
    {
        time += deltaTime;
    }

    public void layout()
    {
    }

    public void paintContent(Graphics g)
    {
        int xPosition = Application.screenWidth / 2;
        // Vertical centre of the track icon, a fixed distance above the bottom edge of the screen.
        int menuY = Application.screenHeight - 9 - 69;
        int yPosition = Application.screenHeight - 18 - 138 + 3 * Application.mainFont.getCellHeight() / 2;
        // The round counter is shown one-based, so currentRound 0 displays "1/12".
        drawText(g, Application.mainFont.mapText(Competition.currentRound + 1 + "/" + 12), Application.screenWidth / 2, yPosition, Graphics.TOP | Graphics.HCENTER, 0);
        // Bottom-anchors the country name just above the icon: half the icon height above its
        // centre, plus a quarter of a text cell as a gap.
        yPosition = menuY - trackImages[Competition.currentRound].image.getHeight() / 2 - Application.mainFont.getCellHeight() / 4;
        drawText(g, Application.textBundle.findString(OptionsMenu.languageIndex, "ID_TRACK_COUNTRY_" + Competition.currentRound), xPosition, yPosition, Graphics.BOTTOM | Graphics.HCENTER, 0);
        g.drawImage(trackImages[Competition.currentRound].image, xPosition, menuY, Graphics.VCENTER | Graphics.HCENTER);
        // The bar's bottom edge sits 18 pixels plus the whiteSquare height above the screen
        // bottom; handlePointerPressed hit-tests against the same edge.
        yPosition = Application.screenHeight - 18 - ImageAssets.whiteSquare.getHeight();
        paintBottomBar(g, yPosition);
    }

    /**
     * Hit-tests a tap against the two buttons of the bar and only moves the selection, since
     * confirming still goes through fire. Returns true when a button was hit and false otherwise.
     */
    protected boolean handlePointerPressed(int x, int y)
    {
        // The hit band is one scroll-arrow height tall and ends at the bar's bottom edge, the same
        // y that paintContent passes to paintBottomBar.
        int yPosition = Application.screenHeight - 18 - ImageAssets.whiteSquare.getHeight() - ImageAssets.menuScrollArrows[0].getHeight();
        int yMax = yPosition + ImageAssets.menuScrollArrows[0].getHeight();

        if (y >= yPosition && y <= yMax)
        {
            // Button zones are measured from the right edge; on a 240-pixel screen, option 0
            // covers x 51 to 99 and option 1 covers x 136 to 189.
            if (x > Application.screenWidth - 190 && x < Application.screenWidth - 140)
            {
                selectedOption = 0;
                
                return true;
            }

            if (x > Application.screenWidth - 105 && x < Application.screenWidth - 50)
            {
                selectedOption = 1;
                
                return true;
            }
        }

        return false;
    }

    /**
     * Draws the bar bottom-anchored at y: end caps, a filled middle, a highlight under the
     * selected half, bouncing arrows at both edges and the two labels.
     */
    private void paintBottomBar(Graphics g, int y)
    {
        int centerX = Application.screenWidth / 2;
        int localCenterX = Application.screenWidth / 3;
        int translatedX = 0;
        g.drawImage(ImageAssets.smallMenuImages[2], 0, y, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(ImageAssets.smallMenuImages[3], Application.screenWidth, y, Graphics.BOTTOM | Graphics.RIGHT);

        // The middle is filled one pixel column at a time from the left cap to the right cap,
        // split at the centre.
        for (translatedX = ImageAssets.smallMenuImages[2].getWidth(); translatedX < centerX; ++translatedX)
            g.drawImage(ImageAssets.smallMenuImages[5], translatedX, y, Graphics.BOTTOM | Graphics.LEFT);

        for (translatedX = centerX; translatedX <= Application.screenWidth - ImageAssets.smallMenuImages[3].getWidth(); ++translatedX)
            g.drawImage(ImageAssets.smallMenuImages[5], translatedX, y, Graphics.BOTTOM | Graphics.LEFT);

        // Screens wider than 128 pixels keep the highlight inside the outer sixths. At 240 wide,
        // localCenterX is 80, so the left tiles start at x 40 and the right tiles stop at x 200.
        // Narrow screens run the tiles out to the edges.
        if (Application.screenWidth > 128)
        {
            // Option 0 anchors image 1 with its right edge at the centre and tiles image 4 to its
            // left. Option 1 mirrors this, with image 0 starting at the centre and tiles to its
            // right.
            if (selectedOption == 0)
            {
                g.drawImage(ImageAssets.smallMenuImages[1], centerX, y, Graphics.BOTTOM | Graphics.RIGHT);

                for (translatedX = localCenterX / 2; translatedX <= centerX - ImageAssets.smallMenuImages[1].getWidth(); translatedX += ImageAssets.smallMenuImages[4].getWidth())
                    g.drawImage(ImageAssets.smallMenuImages[4], translatedX, y, Graphics.BOTTOM | Graphics.LEFT);
            }
            else
            {
                g.drawImage(ImageAssets.smallMenuImages[0], centerX, y, Graphics.BOTTOM | Graphics.LEFT);

                for (translatedX = centerX + ImageAssets.smallMenuImages[0].getWidth(); translatedX <= 5 * (localCenterX / 2); translatedX += ImageAssets.smallMenuImages[4].getWidth())
                    g.drawImage(ImageAssets.smallMenuImages[4], translatedX, y, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        else if (selectedOption == 0)
        {
            g.drawImage(ImageAssets.smallMenuImages[1], centerX, y, Graphics.BOTTOM | Graphics.RIGHT);

            for (translatedX = 0; translatedX <= centerX - ImageAssets.smallMenuImages[1].getWidth(); translatedX += ImageAssets.smallMenuImages[4].getWidth())
                g.drawImage(ImageAssets.smallMenuImages[4], translatedX, y, Graphics.BOTTOM | Graphics.LEFT);
        }
        else
        {
            g.drawImage(ImageAssets.smallMenuImages[0], centerX, y, Graphics.BOTTOM | Graphics.LEFT);

            for (translatedX = centerX + ImageAssets.smallMenuImages[0].getWidth(); translatedX <= Application.screenWidth; translatedX += ImageAssets.smallMenuImages[4].getWidth())
                g.drawImage(ImageAssets.smallMenuImages[4], translatedX, y, Graphics.BOTTOM | Graphics.LEFT);
        }

        // Advances one step about every 683 time units (4096 / 6) and wraps over the eight
        // offsets; for example, time 1366 gives 8196 / 4096 = 2, an offset of 2 pixels. Both
        // arrows move inward by the same amount.
        translatedX = bounceOffsets[(int)(time * 6L) / 4096 % bounceOffsets.length];
        g.drawImage(ImageAssets.menuScrollArrows[0], 0 + translatedX, y, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(ImageAssets.menuScrollArrows[1], Application.screenWidth - translatedX, y, Graphics.BOTTOM | Graphics.RIGHT);
        // Moves y from the bar's bottom to its vertical middle so the VCENTER labels sit inside
        // the bar.
        y -= ImageAssets.smallMenuImages[0].getHeight() >> 1;

        if (Application.screenWidth > 128)
        {
            // Labels are centred at one third and two thirds of the width here, and at one quarter
            // and three quarters on narrow screens.
            drawText(g, Application.textBundle.findString(OptionsMenu.languageIndex, buttonKeys[0]), Application.screenWidth / 3, y, Graphics.VCENTER | Graphics.HCENTER, 2);
            drawText(g, Application.textBundle.findString(OptionsMenu.languageIndex, buttonKeys[1]), 2 * Application.screenWidth / 3, y, Graphics.VCENTER | Graphics.HCENTER, 2);
        }
        else
        {
            drawText(g, Application.textBundle.findString(OptionsMenu.languageIndex, buttonKeys[0]), Application.screenWidth / 4, y, Graphics.VCENTER | Graphics.HCENTER, 2);
            drawText(g, Application.textBundle.findString(OptionsMenu.languageIndex, buttonKeys[1]), 3 * Application.screenWidth / 4, y, Graphics.VCENTER | Graphics.HCENTER, 2);
        }
    }

    protected void onKeyPressed(int keyCode)
    {
    }

    /**
     * Input is handled on key release, and number keys 2, 8, 4, 6 and 5 override the device's
     * game-action mapping so the keypad works as a direction pad.
     */
    protected void onKeyReleased(int keyCode)
    {
        int gameAction = canvas.getGameAction(keyCode);

        if (keyCode == Canvas.KEY_NUM2)
            gameAction = Canvas.UP;
        else if (keyCode == Canvas.KEY_NUM8)
            gameAction = Canvas.DOWN;
        else if (keyCode == Canvas.KEY_NUM4)
            gameAction = Canvas.LEFT;
        else if (keyCode == Canvas.KEY_NUM6)
            gameAction = Canvas.RIGHT;
        else if (keyCode == Canvas.KEY_NUM5)
            gameAction = Canvas.FIRE;

        switch (gameAction)
        {
            // With only two options, left and right both toggle between 0 and 1; up and down are
            // mapped but have no effect on this screen.
            case Canvas.LEFT:
                selectedOption = 1 - selectedOption;

                break;

            case Canvas.RIGHT:
                selectedOption = 1 - selectedOption;

                break;

            case Canvas.FIRE:
                fire();

                break;
        }
    }

    /**
     * Saves the championship, when one exists, before returning to the mode menu.
     */
    protected void back()
    {
        if (Application.getCompetition() != null)
            Application.getCompetition().save();

        Application.getInstance().getDisplay().setScene(new GameModeMenu());
    }

    /**
     * A finished championship takes precedence over the selected option: confirming then clears
     * the championship and its saved game, and shows the closing hint before the main menu.
     */
    protected void fire()
    {
        if (Competition.isChampionshipFinished())
        {
            Competition.resetChampionship();
            Competition.deleteSavedGame();
            HintScreen.show(new MainMenu(), HintScreen.HINT_END_OF_CHAMPIONSHIPS1, 1);
        }
        else if (selectedOption == 0)
        {
            // Hands the current round to the track-selection state before the loading screen
            // starts the race.
            TrackSelectScreen.chosenTrack = Competition.currentRound;
            Application.getInstance().showLoading();
        }
        else if (selectedOption == 1)
            Application.getInstance().getDisplay().setScene(new ResultsScreen(this));
    }
}
