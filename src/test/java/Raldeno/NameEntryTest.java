/*
 * Drives the championship's name entry: repeated presses of one key cycle through its letters, the
 * name stops at ten characters, and a tap on the grid's last cell removes one.
 */
package Raldeno;

import static Raldeno.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class NameEntryTest
{
	@Test
	public void lettersCycleTheNameHasAMaximumAndTheGridDeletes() throws Exception
	{
		startToMainMenu();
		mainMenu(1);
		waitScene(HintScreen.class);
		key(SOFT_LEFT);
		EnterNameScreen name = waitScene(EnterNameScreen.class);
		String player = name.text;
		for (int i = 0; i < 4; i++)
			key(KEY_2);
		waitFor("the fourth press back at A", () -> name.text.equals(player + Application.mainFont.mapText("A")));

		for (int i = 0; i < 5; i++)
		{
			// The pause lets each letter settle, so the next press of key code 51 adds a new
			// letter instead of cycling the one before.
			Thread.sleep(1200);
			key(51);
		}
		waitFor("ten letters", () -> name.text.length() == 10);
		Thread.sleep(500);
		assertEquals("no more than ten", player + Application.mainFont.mapText("ADDD"), name.text);

		// the grid's last cell, on the 176x220 device
		tap(154, 181);
		waitFor("a letter deleted", () -> name.text.length() == 9);
	}
}
