package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Holds the one active scene, passes it the canvas and lays it out when it is set; each update
 * lays it out again, updates it and then drains the view's input queue into it. paint draws the
 * scene and then its title bar on top.
 */
public class SceneManager {

    private Canvas canvas;
    private BaseScreen scene = null;

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public BaseScreen getScene() {
        return scene;
    }

    public void setScene(BaseScreen tmp) {
        scene = tmp;
        if (scene != null) {
            scene.setCanvas(canvas);
            scene.layout();
        }
    }

    public void paint(Graphics g) {
        if (scene != null) {
            scene.paint(g);
            scene.paintTitleBar(g);
        }
    }

    public void update(long time) {

        if (scene != null) {
            scene.layout();
            scene.update(time);

            handleInput();
        }
    }

    public void handleInput() {
        InputEvent event = null;
        // Any exception ends the event loop for this update without being reported.
        try {

            // The loop stops as soon as no scene is set.
            while ((event = Application.gameView.pollEvent()) != null && scene != null) {
                // negative coordinates mark a key event, anything else is a pointer event
                if (event.x < 0 && event.y < 0) {
                    if (event.pressed) {
                        scene.onKeyPressed(event.keyCode);
                    } else {
                        // Soft keys act on release: left calls fire and right calls back, and
                        // neither reaches onKeyReleased.
                        if (event.keyCode == Application.leftSoftKey) {
                            scene.fire();
                        } else if (event.keyCode == Application.rightSoftKey) {
                            scene.back();
                        } else {
                            scene.onKeyReleased(event.keyCode);
                            if (canvas != null && scene != null) {
                                scene.onTick(canvas.getGameAction(event.keyCode));
                            }
                        }
                    }
                } else if (event.pressed) {
                    // A press near the bottom-left corner fires and one near the bottom-right goes
                    // back; with a 320-pixel-high screen and a 40x20 icon, (50, 300) fires since
                    // 50 < 70 and 300 > 285. The press is still passed on to handlePointerPressed.
                    if (event.x < ImageAssets.sbOk.getWidth() + 30 && event.y > Application.screenHeight - ImageAssets.sbOk.getHeight() - 15) {
                        scene.fire();
                    } else if (event.x > (Application.screenWidth - ImageAssets.sbOk.getWidth() - 30) && event.y > Application.screenHeight - ImageAssets.sbOk.getHeight() - 10) {
                        scene.back();
                    }
                    scene.handlePointerPressed(event.x, event.y);
                } else {
                    scene.handlePointerReleased(event.x, event.y);
                }
            }
        } catch (Exception e) {
        }
    }
}
