/*
 * Paints menus over a black screen, with the race rendered behind when one exists, plus an
 * 18-pixel bar along the bottom; updating and scene drawing go to the application display.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public class MenuView {

  public static boolean enabled = true;

  public void update(long elapsedTime) {
    Application.getInstance().getDisplay().update(elapsedTime);
  }

  public void paint(Graphics g) {
    clearScreen(g);
    g.setColor(0xae4008);
    g.fillRect(0, Application.screenHeight - 18, Application.screenWidth, 18);
    Application.getInstance().getDisplay().paint(g);
  }

  private void clearScreen(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, Application.screenWidth, Application.screenHeight);
    if (Application.race != null) {
      Application.race.render();
      Application.race.updateTimer();
    }
  }
}
