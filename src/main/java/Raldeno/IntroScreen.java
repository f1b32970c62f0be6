/*
 * Runs the pre-race countdown: the constructor records the start time and lays out the HUD, update
 * counts whole elapsed seconds, and after four seconds it starts the race and hands the
 * competition a RaceController for the level. While not paused, paint fills the strip below the
 * race view, draws the pause soft key and the countdown, and adds the HUD when no menu scene is
 * shown.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public class IntroScreen implements Widget {

    int level,  variant;
    long startTime;
    int elapsedSeconds = 0;

    public boolean isActive() {
        return false;
    }

    public IntroScreen(int level, int variant) {
        this.level = level;
        this.variant = variant;

        Competition.ticksPerFrame = 1;
        HudRenderer.layoutHud();
        startTime = Application.instance.currentTime;
    }

    public IntroScreen() {
        startTime = Application.instance.currentTime;
        HudRenderer.layoutHud();
    }

    public void update(long time) {

        int newElapsedSeconds = (int) ((Application.instance.currentTime - startTime) / 1000);
        if (newElapsedSeconds != elapsedSeconds) {
            elapsedSeconds = newElapsedSeconds;
        }

        // the countdown is over after four seconds
        if (elapsedSeconds >= 4) {
            Application.race.startRace();
            Application.getCompetition().setScreen(new RaceController(level));
        }
    }

    public void keyReleased(int keyCode) {
    }

    public void pointerPressed(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }

    public void paint(Graphics g) {
        if (!Application.getCompetition().isPaused()) {

            g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
            g.setColor(0xFF070707);
            g.fillRect(0, Application.screenHeight - Application.race.yOffset, Application.screenWidth, Application.race.yOffset);

            ButtonPainter.drawSoftKeyImage(g, ImageAssets.sbPause, Application.race.getLeader().getNextCheckpoint() > 0);
            // The value shown is one less than the elapsed seconds, so it is -1 during the first
            // second and 2 in the last.
            HudRenderer.setCountdown(elapsedSeconds - 1);
            HudRenderer.paintCountdown(g);
            if (!(Application.getCompetition().isPaused()) && Application.display.getScene() == null) {
                HudRenderer.paintHud(g);
            }
        }
    }

    /**
     * The right soft key opens the pause menu; other keys are ignored.
     */
    public void keyPressed(int keyCode) {
        if (keyCode == Application.rightSoftKey) {
            Application.competition.showPauseMenu();
        }
    }

    public void activate() {
    }

    public void layout() {
    }
}
