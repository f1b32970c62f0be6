/*
 * Shows three splash images on white, then hands over to the loading screen. update advances a
 * frame once elapsed passes 3*4096 time units, while a key or touch skips ahead at once; after the
 * last frame the images are released and showLoadingScreen is called. paint sets
 * Application.splashShown whenever an image is drawn, and touch skipping waits for that flag.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screens shown at startup.
 */
public class SplashScreen extends BaseScreen
{
    private int frameIndex;
    private String[] splashPaths = {"/splash_1.png", "/splash_2.png", "/splash_3.png"};
    private int[] splashColors = {0xffffff, 0xffffff, 0xffffff};
    private Image[] splashImages = null;

    private long elapsed = 0;
    
    public static boolean splashDone = false;

    public SplashScreen()
    {
        int i;
        
        splashImages = new Image[splashColors.length];

        for(i = 0; i < splashColors.length; i++)
        {
            try
            {
                // Tries the resource directly, falling back to GraphicsUtils.loadImage, which
                // gives null instead of throwing if that also fails.
                splashImages[i] = Image.createImage(splashPaths[i]);
            }
            catch(Exception e)
            {
                // Just in case 
            }
            
            if(splashImages[i] == null)
            {
                splashImages[i] = GraphicsUtils.loadImage(splashPaths[i]);
            }
        }

        frameIndex = 0;
    }

    public void update(long deltaTimeMillis)
    {
        super.update(deltaTimeMillis);
        
        elapsed += deltaTimeMillis;
        
        if(elapsed > 3 * 4096)
        {
            // move to next frame
            if(frameIndex < splashColors.length - 1)
            {
                frameIndex++;
                elapsed = 0;
            }
            else
            {
                int i;

                // that was last frame, clean up and show options
                for(i = 0; i < splashColors.length; i++)
                {
                    splashImages[i] = null;
                }
                splashImages = null;
                
                Application.instance.showLoadingScreen();
            }
        }
        
        // Set on every update, whichever frame is showing.
        splashDone = true;
    }

    public void paint(Graphics g)
    {
        // Solid colour
        g.setColor(splashColors[frameIndex]);
        g.fillRect(0, 0, Application.screenWidth, Application.screenHeight);

        // The images are gone after the last frame, so only the background is filled then.
        if(splashImages != null)
        {
            g.drawImage(splashImages[frameIndex], Application.screenWidth / 2, Application.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);        
            Application.splashShown = true;
        }
    }

    public void paintTitleBar(Graphics g){}
    public void paintContent(Graphics g){};
    public void layout(){};
    protected void fire(){};
    protected void back(){};

    protected boolean handlePointerPressed(int channel, int pointerId)
{
        
        // move to next frame
        if(frameIndex < splashColors.length - 1)
        {
            // A touch before any image has been painted only restarts the frame timer.
            if (Application.splashShown)
                frameIndex++;
            elapsed = 0;
        }
        else
        {
            Application.instance.showLoadingScreen();
        }

        return false;
}
protected boolean handlePointerReleased(int channel, int pointerId) {return false;}

    /**
     * Keys skip frames without waiting for splashShown.
     */
    protected void onKeyPressed(int keyCode)
    {
        // move to next frame
        if(frameIndex < splashColors.length - 1)
        {
            frameIndex++;
            elapsed = 0;
        }
        else
        {
            Application.instance.showLoadingScreen();
        }
    }

    protected void onKeyReleased(int keyCode){};
}
