/*
 * Race results widget. On activation it builds names and formatted times in finishing order,
 * awards championship points in mode 3, and fills a RoundResultsScreen with the player's row
 * highlighted. While shown it raises ticksPerFrame to 20, and layout restores 1. Fire, the left
 * soft key, or a tap in the bottom-left corner leaves for the standings in mode 3 and restarts the
 * game otherwise.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class RaceScreen implements Widget {

  RoundResultsScreen roundTimes;
  private Vector names;
  private Vector times;

  public RaceScreen() {
    roundTimes = null;
    names = new Vector();
    times = new Vector();
  }

  public boolean isActive() {
    return true;
  }

  /**
   * Walks race.order by finishing position i, and in mode 3 rider l earns positionPoints[i], so a
   * rider finishing third gets 10. Rider 0 is shown under the player's name, and its row index k
   * is selected; k stays -1 if rider 0 is absent.
   */
  public void activate() {
    Competition.ticksPerFrame = 20;
    names.removeAllElements();
    times.removeAllElements();
    Application.race.sortTimes();
    int j = Application.race.order.length;
    int k = -1;
    for (int i = 0; i < j; i++) {
      int l = Application.race.order[i];
      String s = new String(Application.textBundle.findString(
          OptionsMenu.languageIndex,
          (new StringBuffer()).append("RIDER_NAME_").append(Race.riderNameSet)
              .append("_").append(l).toString()));
      if (MainMenu.gameMode == 3) {
        Competition.points[l] += Competition.positionPoints[i];
      }
      if (l == 0) {
        s = EnterNameScreen.playerName;
        k = i;
      }
      long l1 = Application.race.times[l];
      names.addElement(s);
      times.addElement(RaceController.getPlayerLabel(l1));
    }

    roundTimes = new RoundResultsScreen("ID_ROUND_TIMES");
    roundTimes.layout();
    roundTimes.fillResults(names, times);
    roundTimes.selectIndex(k);
  }

  public void layout() {
    Competition.ticksPerFrame = 1;
  }

  public void update(long l) {
    if (!Application.getCompetition().isPaused() && roundTimes != null) {
      roundTimes.update(l);
    }
  }

  public void paint(Graphics graphics) {
    if (!Application.getCompetition().isPaused()) {
      graphics
          .setClip(0, 0, Application.screenWidth, Application.screenHeight);
      // Fills a dark band yOffset pixels tall along the bottom, then draws the 18-pixel soft-key
      // bar over it.
      graphics.setColor(0xff070707);
      graphics.fillRect(0, Application.screenHeight - Application.race.yOffset,
          Application.screenWidth, Application.race.yOffset);
      graphics.setColor(0xae4008);
      graphics.fillRect(0, Application.screenHeight - 18,
          Application.screenWidth, 18);
      ButtonPainter.drawSoftKeys(graphics, ImageAssets.sbOk, null);
      if (roundTimes != null) {
        roundTimes.paint(graphics);
      }
    }
  }

  public void keyReleased(int i) {
  }

  public void keyPressed(int i) {
    if (!Application.getCompetition().isPaused()) {
      if (i == Application.leftSoftKey) {
        exitRound();
      }
      if (Application.gameView.getGameAction(i) == Canvas.FIRE) {
        exitRound();
      }
    }
  }

  public void pointerReleased(int i, int j) {
    if (roundTimes != null) {
      roundTimes.pointerReleased(i, j);
    }
  }

  public void pointerPressed(int i, int j) {
    // A tap within the OK icon's width plus 30 of the left edge and its height plus 20 of the
    // bottom clears ResultsScreen.active and exits; other taps go to the results list.
    if (i < ImageAssets.sbOk.getWidth() + 30
        && j > Application.screenHeight - ImageAssets.sbOk.getHeight() - 20) {
      ResultsScreen.active = false;
      exitRound();
    } else if (roundTimes != null) {
      roundTimes.pointerPressed(i, j);
    }
  }

  private void exitRound() {
    if (MainMenu.gameMode == 3) {
      Application.getCompetition().setScreen(new StandingsScreen());
    } else {
      Application.getInstance().startGame();
    }
  }

}
