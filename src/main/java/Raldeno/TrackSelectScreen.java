/*
 * Track picker over 12 tracks: each track shows one of three icons chosen through trackIconIndex,
 * plus a country name and a counter. Up/down keys or pointer presses on the arrows cycle
 * selectedIndex through 0..11 with wrap-around. In game mode 3 the selection is fixed to the
 * current competition round and cannot move. fire stores the choice in the static chosenTrack and
 * shows loading, which in mode 2 works only for unlocked tracks. back leads to the main menu in
 * mode 2 and the player-count screen in mode 5.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TrackSelectScreen extends BaseScreen {

    /**
     * Zero-based track index, 0..11.
     */
    public int selectedIndex = 0;
    /**
     * Static, so the choice outlives this screen once loading replaces it.
     */
    public static int chosenTrack = 0;
    private int menuLayout;
    private SpriteImage[] trackIcons = null;
    private Image backdrop = null;
    private int[] iconPattern = {
            0, 1, 2, 1
    };
    public static String[] iconPaths = {
            "/giant_ico.png", "/downhill_ico.png", "/slalom_ico.png"
    };
    /**
     * Maps each track to an entry of iconPaths; only the first 12 values are read, so track 4 maps
     * to 1 and uses the downhill icon.
     */
    public int trackIconIndex[] = {
            2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2
    };

    public void layout() {
    }

    /**
     * Does not call super, so the title child is not updated; time still drives the arrow bounce.
     */
    public void update(long l) {
        time += l * 3L;
    }

    /**
     * Same boxes as BaseScreen.handlePointerPressed but with the bounce fixed at 0; presses are
     * ignored in mode 3, and misses return false without touching scrollDir.
     */
    protected boolean handlePointerPressed(int x, int y) {
        int buttonY = 0;

        int right_x = Application.screenWidth - (ImageAssets.scrollUpImage.getWidth() / 4) -
                ImageAssets.scrollUpImage.getWidth() - 10;
        int span = right_x + ImageAssets.scrollUpImage.getWidth() + 10;
        int up_min = originY + (2 * height / 10) - buttonY + offsetY - 5 - 10;
        int up_max = originY + (2 * height / 10) - buttonY + offsetY + ImageAssets.scrollUpImage.getHeight() + 5 + 10;

        if ((x >= right_x && x < span) && (y >= up_min && y <= up_max) && MainMenu.gameMode != 3) {

            selectedIndex--;
            if (selectedIndex < 0)
                selectedIndex = 11;
            refreshSelection();
            return true;
        }

        int down_min = originY + (7 * height / 10) + buttonY + offsetY - 5 - 10;
        int down_max = originY + (7 * height / 10) + buttonY + offsetY + ImageAssets.scrollUpImage.getHeight() + 5 + 10;
        if ((x >= right_x && x < span) && (y >= down_min && y <= down_max) && MainMenu.gameMode != 3) {

            selectedIndex++;

            if (selectedIndex >= 12)
                selectedIndex = 0;
            refreshSelection();
            return true;
        }

        return false;


    }

    public void paintContent(Graphics g) {

        // With a 320-pixel screen, yPos3 is the panel top at 164 and yPos2 at 242 centres the icon
        // between that top and the screen bottom.
        int centerX2 = Application.screenWidth / 2;

        int yPos2 = Application.screenHeight - 9 - 69;
        int yPos3 = Application.screenHeight - 18 - 138;

        // The counter shows index + 1, so index 0 reads 1/12.
        drawText(g, Application.mainFont.mapText("" + (selectedIndex + 1) + "/12"), Application.screenWidth / 2, yPos3 + 3 * Application.mainFont.getCellHeight() / 2, Graphics.TOP | Graphics.HCENTER, 0);
        // The string key uses the zero-based index, and the name is drawn just above the icon.
        drawText(g, Application.textBundle.findString(OptionsMenu.languageIndex, "ID_TRACK_COUNTRY_" + selectedIndex), centerX2,
                yPos2 - trackIcons[selectedIndex].image.getHeight() / 2 - Application.mainFont.getCellHeight() / 4,
                Graphics.BOTTOM | Graphics.HCENTER, 0);


        g.drawImage(trackIcons[selectedIndex].image, centerX2, yPos2, Graphics.VCENTER | Graphics.HCENTER);

        // In mode 2 a lock is centred on the right edge of a locked track's icon.
        if (MainMenu.gameMode == 2)
            if (!BestResultsStore.unlockedLevels[selectedIndex])
                g.drawImage(ImageAssets.lock, centerX2 + trackIcons[selectedIndex].image.getWidth() / 2, yPos2, Graphics.VCENTER | Graphics.HCENTER);

        paintScrollArrows(g);
    }


    public TrackSelectScreen() {
        trackIcons = new SpriteImage[12];
        for (int i = 0; i < 12; i++)
            trackIcons[i] = Race.getResources().load(iconPaths[trackIconIndex[i]], 0, 0, null, null);

        Application.race.stopPending();
        Application.race.stopCurrent();
        setSoftKeyIcons(ImageAssets.sbOk, ImageAssets.sbBack);

        setChild(new PanelTitle(Application.textBundle.findString(OptionsMenu.languageIndex, MainMenu.gameMode == 3 ? "ID_CAREER_NEXT_RACE" : "ID_CHOOSE_TRACK")));

        // In mode 3 the selection comes from the competition round, and the key and pointer
        // handlers leave it unchanged.
        if (MainMenu.gameMode == 3)
            selectedIndex = Competition.currentRound;

        menuLayout = ScrambleTable.nextValueBelow(3);

        refreshSelection();
    }


    /**
     * Other game modes ignore back.
     */
    protected void back() {
        if (MainMenu.gameMode == 2)
            Application.getInstance().getDisplay().setScene(new MainMenu());
        else if (MainMenu.gameMode == 5)
            Application.getInstance().getDisplay().setScene(new PlayerCountScreen());
    }

    /**
     * In mode 2 fire on a locked track does nothing; every other mode accepts any track.
     */
    protected void fire() {
        if (MainMenu.gameMode == 2) {
            if (BestResultsStore.unlockedLevels[selectedIndex]) {
                TrackSelectScreen.chosenTrack = selectedIndex;
                Application.getInstance().showLoading();
            }
        } else {
            TrackSelectScreen.chosenTrack = selectedIndex;
            Application.getInstance().showLoading();
        }
    }

    private void refreshSelection() {
    }


    protected void onKeyPressed(int i) {

    }

    /**
     * Keypad 2/8/4/6/5 act as up/down/left/right/fire; UP from 0 wraps to 11 and DOWN from 11
     * wraps to 0.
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

            case Canvas.UP:
                if (MainMenu.gameMode == 3)
                    break;
                selectedIndex--;

                if (selectedIndex < 0)
                    selectedIndex = 11;
                refreshSelection();
                break;

            case Canvas.DOWN:
                if (MainMenu.gameMode == 3)
                    break;
                selectedIndex++;

                if (selectedIndex >= 12)
                    selectedIndex = 0;
                refreshSelection();
                break;

        }
    }
}
