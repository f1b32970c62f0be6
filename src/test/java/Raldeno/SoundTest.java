/*
 * Says yes at the sound prompt and checks that music is on and the tune resource parses as MIDI.
 * It then toggles the sound off and on again from the first options row.
 */
package Raldeno;

import static Raldeno.GameDriver.*;
import static org.junit.Assert.*;

import javax.sound.midi.MidiSystem;

import org.junit.Test;

public class SoundTest
{
	/**
	 * Returns the text of the menu's first row, where the options show the sound state.
	 */
	private static String firstItem(MenuScreen menu)
	{
		return ((TextItem) menu.getColumn(0).entries.elementAt(0)).text;
	}

	@Test
	public void thePromptTurnsTheMusicOnAndOptionsTurnIt() throws Exception
	{
		start();
		waitScene(LanguageMenu.class);
		key(SOFT_LEFT);
		waitScene(SoundPrompt.class);
		key(SOFT_LEFT);
		waitScene(SplashScreen.class);
		assertTrue(Application.musicEnabled);
		// the tune MMAPI plays is a MIDI sequence (a machine without a sound device cannot open a player)
		assertNotNull(MidiSystem.getSequence(Application.class.getResourceAsStream("/skiJump.mid")));
		// Three presses of fire skip the splash screens to reach the main menu.
		for (int i = 0; i < 3; i++)
			key(FIRE);
		waitScene(MainMenu.class);

		mainMenu(3);
		OptionsMenu options = waitScene(OptionsMenu.class);
		assertEquals(Application.textBundle.findString(0, "OPTIONS_SOUND_ON"), firstItem(options));
		String off = Application.textBundle.findString(0, "OPTIONS_SOUND_OFF");
		key(SOFT_LEFT);
		waitFor("the sound off", () -> off.equals(firstItem(options)));
		assertFalse(Application.musicEnabled);
		key(SOFT_LEFT);
		waitFor("the sound on", () -> !off.equals(firstItem(options)));
		assertTrue(Application.musicEnabled);
	}
}
