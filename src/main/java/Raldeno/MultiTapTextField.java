package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A text field typed on the phone keys by multi-tap: pressing a key again soon after cycles through its letters.
 */
public abstract class MultiTapTextField extends BaseScreen
{
	private static String[] keyLetters = {" ", "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};

	// a second press of the same key within a second (BaseScreen.time runs at 3 * 4096 a second) cycles the letter
	private static final long tapTimeout = 3 * 4096;

	protected String text;
	protected int maxLength = 10;
	private int lastKey = -1;
	private int tapCount = 0;
	private long lastTapTime = 0;

	public MultiTapTextField(String text)
	{
		this.text = text == null ? "" : text;
	}

	public void layout()
	{
		padLeft = FontDefaults.marginLeft;
		innerWidth = width - FontDefaults.marginLeft - FontDefaults.marginRight;
		padTop = FontDefaults.marginBottom;
		innerHeight = height - FontDefaults.marginBottom - FontDefaults.paddingBottom;
	}

	public void paintContent(Graphics g)
	{
		BaseScreen.drawText(g, text, originX + width / 2, originY + padTop, Graphics.TOP | Graphics.HCENTER, 0);
	}

	protected void onKeyPressed(int keyCode)
	{
		if (keyCode == Canvas.KEY_POUND)
		{
			if (text.length() > 0)
				text = text.substring(0, text.length() - 1);
			lastKey = -1;
			return;
		}
		if (keyCode < Canvas.KEY_NUM0 || keyCode > Canvas.KEY_NUM9)
			return;

		String letters = keyLetters[keyCode - Canvas.KEY_NUM0];
		if (letters.length() == 0)
			return;

		if (keyCode == lastKey && time - lastTapTime < tapTimeout && text.length() > 0)
		{
			tapCount++;
			text = text.substring(0, text.length() - 1);
		}
		else
		{
			if (text.length() >= maxLength)
				return;
			tapCount = 0;
		}
		text = text + Application.mainFont.mapText(letters.substring(tapCount % letters.length(), tapCount % letters.length() + 1));
		lastKey = keyCode;
		lastTapTime = time;
	}

	protected void onKeyReleased(int keyCode)
	{
	}
}
