package Raldeno;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ButtonPainter {

  public ButtonPainter() {
  }

  public static boolean isLandscape() {
    boolean flag = false;
    if (Application.screenWidth > Application.screenHeight) {
      flag = true;
    }
    return flag;
  }

  public static void drawSoftKeys(Graphics graphics, Image image, Image image1) {
    graphics.setClip(0, 0, Application.screenWidth, Application.screenHeight);
    Image image2 = image1;
    Image image3 = image;
    if (image3 != null) {
      if (!isLandscape()) {
        graphics.drawImage(image3, FontDefaults.spacing, Application.screenHeight
            - FontDefaults.offsetY, 36);
      } else {
        graphics.drawImage(image3,
            Application.screenWidth - FontDefaults.spacing,
            Application.screenHeight - FontDefaults.offsetY, 40);
      }
    }
    if (image2 != null) {
      if (!isLandscape()) {
        graphics.drawImage(image2, Application.screenWidth - FontDefaults.spacing,
            Application.screenHeight - FontDefaults.offsetY, 40);
      } else {
        graphics.drawImage(image2, Application.screenWidth - FontDefaults.spacing,
            FontDefaults.offsetY, 24);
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
            - FontDefaults.offsetY, 36);
      } else {
        graphics.drawImage(image2,
            Application.screenWidth - FontDefaults.spacing,
            Application.screenHeight - FontDefaults.offsetY, 40);
      }
    }
    if (image1 != null) {
      if (!isLandscape()) {
        graphics.drawImage(image1, Application.screenWidth - FontDefaults.spacing,
            Application.screenHeight - FontDefaults.offsetY, 40);
      } else {
        graphics.drawImage(image1, Application.screenWidth - FontDefaults.spacing,
            FontDefaults.offsetY
                + (flag ? FontDefaults.itemWidth : FontDefaults.fontHeight), 24);
      }
    }
  }

  public static void drawSoftKeyLabels(Graphics graphics, String s, String s1) {
    graphics.setClip(0, 0, Application.screenWidth, Application.screenHeight);
    String s2 = s1;
    String s3 = s;
    if (s3 != null) {
      if (!isLandscape()) {
        BaseScreen.drawText(graphics, s3, FontDefaults.spacing,
            Application.screenHeight - FontDefaults.offsetY, 36, 0);
      } else {
        BaseScreen.drawText(graphics, s3, Application.screenWidth
            - FontDefaults.spacing, Application.screenHeight
            - FontDefaults.offsetY, 40, 0);
      }
    }
    if (s2 != null) {
      if (!isLandscape()) {
        BaseScreen.drawText(graphics, s2, Application.screenWidth
            - FontDefaults.spacing, Application.screenHeight
            - FontDefaults.offsetY, 40, 0);
      } else {
        BaseScreen.drawText(graphics, s2, Application.screenWidth
            - FontDefaults.spacing, FontDefaults.offsetY, 24, 0);
      }
    }
  }
}
