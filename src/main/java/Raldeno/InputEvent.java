package Raldeno;

/**
 * A key or pointer event queued by GameView; key events carry negative x and y.
 */
public class InputEvent
{
	public int x;
	public int y;
	public boolean pressed;
	public int keyCode;

	public InputEvent(int x, int y, boolean pressed, int keyCode)
	{
		this.x = x;
		this.y = y;
		this.pressed = pressed;
		this.keyCode = keyCode;
	}
}
