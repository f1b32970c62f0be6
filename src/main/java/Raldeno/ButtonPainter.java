/*
 * Places soft-key icons, images and text labels at the screen corners, choosing positions by
 * whether the screen is currently wider than it is tall. Each drawing method first resets the clip
 * to the whole screen. It then anchors items to the screen edges, offset by FontDefaults.spacing
 * and FontDefaults.offsetY. In portrait the two keys sit at the bottom-left and bottom-right. In
 * landscape both move to the right edge, with the left key at the bottom and the right key at the
 * top.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ButtonPainter {

  public ButtonPainter() {
  }

  /**
   * Returns true only when the width is strictly greater than the height, so a square screen
   * counts as portrait.
   */
  public static boolean isLandscape() {
    boolean flag = false;
    if (Application.screenWidth > Application.screenHeight) {
      flag = true;
    }
    return flag;
  }

  public static void drawSoftKeys(Graphics graphics, Image leftIcon, Image rightIcon) {
    // Resetting the clip lets the keys draw over the full screen even if an earlier paint narrowed
    // the clip region.
    graphics.setClip(0, 0, Application.screenWidth, Application.screenHeight);
    if (leftIcon != null) {
      if (!isLandscape()) {
        graphics.drawImage(leftIcon, FontDefaults.spacing, Application.screenHeight
            - FontDefaults.offsetY, Graphics.BOTTOM | Graphics.LEFT);
      } else {
        // In landscape the left icon moves to the bottom-right corner and is anchored by its right
        // edge.
        graphics.drawImage(leftIcon,
            Application.screenWidth - FontDefaults.spacing,
            Application.screenHeight - FontDefaults.offsetY, Graphics.BOTTOM | Graphics.RIGHT);
      }
    }
    if (rightIcon != null) {
      if (!isLandscape()) {
        graphics.drawImage(rightIcon, Application.screenWidth - FontDefaults.spacing,
            Application.screenHeight - FontDefaults.offsetY, Graphics.BOTTOM | Graphics.RIGHT);
      } else {
        // The right icon goes to the top-right corner, anchored at its top edge, so it does not
        // collide with the left icon placed at the bottom-right.
        graphics.drawImage(rightIcon, Application.screenWidth - FontDefaults.spacing,
            FontDefaults.offsetY, Graphics.TOP | Graphics.RIGHT);
      }
    }
  }

  public static void drawSoftKeyImage(Graphics graphics, Image image,
      boolean flag) {
    graphics.setClip(0, 0, Application.screenWidth, Application.screenHeight);
    Image image1 = image;
    Image image2 = null;
    if (image2 != null) {
      if (!isLandscape()) {
        graphics.drawImage(image2, FontDefaults.spacing, Application.screenHeight
            - FontDefaults.offsetY, Graphics.BOTTOM | Graphics.LEFT);
      } else {
        graphics.drawImage(image2,
            Application.screenWidth - FontDefaults.spacing,
            Application.screenHeight - FontDefaults.offsetY, Graphics.BOTTOM | Graphics.RIGHT);
      }
    }
    if (image1 != null) {
      if (!isLandscape()) {
        graphics.drawImage(image1, Application.screenWidth - FontDefaults.spacing,
            Application.screenHeight - FontDefaults.offsetY, Graphics.BOTTOM | Graphics.RIGHT);
      } else {
        // In landscape the image sits below offsetY, pushed down by itemWidth when flag is set and
        // by fontHeight otherwise, so it clears the key drawn at the top-right.
        graphics.drawImage(image1, Application.screenWidth - FontDefaults.spacing,
            FontDefaults.offsetY
                + (flag ? FontDefaults.itemWidth : FontDefaults.fontHeight), Graphics.TOP | Graphics.RIGHT);
      }
    }
  }

  /**
   * Uses the same layout as drawSoftKeys but for text, so labels land where the matching icons
   * would; a null label is skipped.
   */
  public static void drawSoftKeyLabels(Graphics graphics, String leftLabel, String rightLabel) {
    graphics.setClip(0, 0, Application.screenWidth, Application.screenHeight);
    if (leftLabel != null) {
      if (!isLandscape()) {
        BaseScreen.drawText(graphics, leftLabel, FontDefaults.spacing,
            Application.screenHeight - FontDefaults.offsetY, Graphics.BOTTOM | Graphics.LEFT, 0);
      } else {
        BaseScreen.drawText(graphics, leftLabel, Application.screenWidth
            - FontDefaults.spacing, Application.screenHeight
            - FontDefaults.offsetY, Graphics.BOTTOM | Graphics.RIGHT, 0);
      }
    }
    if (rightLabel != null) {
      if (!isLandscape()) {
        BaseScreen.drawText(graphics, rightLabel, Application.screenWidth
            - FontDefaults.spacing, Application.screenHeight
            - FontDefaults.offsetY, Graphics.BOTTOM | Graphics.RIGHT, 0);
      } else {
        BaseScreen.drawText(graphics, rightLabel, Application.screenWidth
            - FontDefaults.spacing, FontDefaults.offsetY, Graphics.TOP | Graphics.RIGHT, 0);
      }
    }
  }
}
