package Raldeno;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;

/**
 * Turns a key press into one of two callbacks: the right soft key into onBack, the left soft key
 * or the FIRE game action into onSelect. Before either callback it unregisters itself from the
 * game view and cancels its timer.
 */
public abstract class KeyHandler {

    private Timer timer;

    public KeyHandler() {
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected void handleKey(int keyCode) {

        if (Application.rightSoftKey == keyCode) {
            Application.gameView.setKeyHandler(null);
            stopTimer();
            onBack();
            return;
        } else if (Application.leftSoftKey == keyCode) {
            Application.gameView.setKeyHandler(null);
            stopTimer();
            onSelect();
            return;
        }
        // Any other key is ignored and leaves the handler registered.
        switch (Application.gameView.getGameAction(keyCode)) {
            case Canvas.FIRE:
                Application.gameView.setKeyHandler(null);
                stopTimer();
                onSelect();
                break;
        }
    }

    public abstract void onBack();

    public abstract void onSelect();
}
