/*
 * Picks the third language at the first screen and checks that the main menu's first item is the
 * index-2 text from the string file and differs from the English one.
 */
package Raldeno;

import static Raldeno.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class LanguageTest
{
	@Test
	public void germanSwitchesTheTexts() throws Exception
	{
		start();
		waitScene(LanguageMenu.class);
		String english = Application.textBundle.findString(0, "ID_QUICK_START");
		// Two moves down select language index 2.
		key(KEY_8);
		key(KEY_8);
		key(SOFT_LEFT);
		waitScene(SoundPrompt.class);
		assertEquals(2, OptionsMenu.languageIndex);
		key(SOFT_RIGHT);
		waitScene(SplashScreen.class);
		for (int i = 0; i < 3; i++)
			key(FIRE);
		MainMenu menu = waitScene(MainMenu.class);

		String german = ((TextItem) menu.getColumn(0).entries.elementAt(0)).text;
		// The table is loaded afresh, so the check does not rely on Application's copy.
		assertEquals(StringTable.load("/gameTexts.EEE", 2).findString(2, "ID_QUICK_START"), german);
		assertNotEquals(english, german);
	}
}
