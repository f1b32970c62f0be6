package Raldeno;

import javax.microedition.lcdui.Graphics;

/**
 * A screen shown inside a race by Competition: intro, countdown, the race itself and its results.
 */
public interface Widget
{
	/**
	 * Widgets take turns as Competition's current screen.
	 */
	public void activate();

	public boolean isActive();

	public void layout();

	/**
	 * Tests pass FRAME, 204 units per 50 ms frame, so time is counted in 4096ths of a second.
	 */
	public void update( final long elapsedTime);

	public void paint( final Graphics g);

	public void keyPressed( int keyCode);

	public void keyReleased( int keyCode);

	public void pointerPressed( int x, int y);

	public void pointerReleased( int x, int y);
}
