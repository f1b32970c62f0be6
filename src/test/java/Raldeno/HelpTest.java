/*
 * Walks the help menu: the help text and back, then the credits with a version check and back,
 * then back again to MainMenu.
 */
package Raldeno;

import static Raldeno.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class HelpTest
{
	@Test
	public void helpTextCreditsAndBack() throws Exception
	{
		startToMainMenu();
		mainMenu(4);
		waitScene(HelpMainMenu.class);
		key(SOFT_LEFT);
		ScrollList help = waitScene(ScrollList.class);
		// The exact class is checked, because QuitDialog and others extend ScrollList.
		assertSame(ScrollList.class, help.getClass());
		key(SOFT_RIGHT);
		waitScene(HelpMainMenu.class);

		key(KEY_8);
		key(SOFT_LEFT);
		waitScene(CreditsScreen.class);
		assertEquals("1.0.0", Application.version);
		key(SOFT_RIGHT);
		waitScene(HelpMainMenu.class);
		key(SOFT_RIGHT);
		waitScene(MainMenu.class);
	}
}
