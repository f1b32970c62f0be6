/*
 * Goes from launch through the language menu, a no at the sound prompt, and the splash and loading
 * screens to the main menu. It checks that the track is loaded and that each menu row shows its
 * bundle string.
 */
package Raldeno;

import static Raldeno.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest
{
	@Test
	public void languageSoundSplashesLoadingAndTheMainMenu() throws Exception
	{
		start();
		LanguageMenu languages = waitScene(LanguageMenu.class);
		assertEquals(7, Application.textBundle.getTableCount());
		assertEquals(7, languages.getColumn(0).entries.size());
		key(SOFT_LEFT);
		waitScene(SoundPrompt.class);
		key(SOFT_RIGHT);
		waitScene(SplashScreen.class);
		waitScene(LoadingScreen.class);
		MainMenu menu = waitScene(MainMenu.class);

		assertTrue("the track is loaded behind the menus", Application.race.getCourse().totalLength > 0);
		String[] keys = {"ID_QUICK_START", "GAME_TYPE_CHAMPIONSHIPS", "GAME_TYPE_HOT_SEAT", "ID_OPTIONS", "ID_HELP", "ID_QUIT"};
		for (int i = 0; i < keys.length; i++)
		{
			String text = ((TextItem) menu.getColumn(0).entries.elementAt(i)).text;
			assertEquals(Application.textBundle.findString(0, keys[i]), text);
			// Keeps the check above from passing when both sides are the NO_STRING_FOUND text.
			assertNotEquals("NO_STRING_FOUND", text);
		}
	}
}
