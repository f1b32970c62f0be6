/*
 * Tracks play state with an index that start sets to 0 and stop resets to -1, the idle value.
 */
package Raldeno;

import java.util.Vector;

public class AnimationPlayer {

    private Vector queue = new Vector(3, 2);
    private SpriteImage current;
    private int index = -1;

    public AnimationPlayer() {
        current = null;
    }

    public void start() {
        index = 0;
    }

    public void stop() {
        index = -1;
    }

    public void tick() {

    }
}
