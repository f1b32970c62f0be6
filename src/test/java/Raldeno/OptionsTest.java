/*
 * Turns vibration on in the options and checks that leaving them writes the Configuration and
 * BestResults record stores. It then asks to reset all data twice: the right soft key keeps
 * everything, and the left one deletes both stores and the unlocked tracks while the vibration
 * flag in memory stays on.
 */
package Raldeno;

import static Raldeno.GameDriver.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class OptionsTest
{
	private static List<String> stores()
	{
		String[] names = RecordStore.listRecordStores();
		// listRecordStores answers null when the MIDlet has no stores; that becomes an empty list,
		// so contains simply returns false.
		return names == null ? Arrays.<String>asList() : Arrays.asList(names);
	}

	@Test
	public void vibrationAndResettingAllDataAfterAsking() throws Exception
	{
		startToMainMenu();
		BestResultsStore.unlockLevel(5);
		mainMenu(3);
		waitScene(OptionsMenu.class);
		assertFalse(OptionsMenu.vibrateEnabled);
		key(KEY_8);
		key(SOFT_LEFT);
		waitFor("vibration on", () -> OptionsMenu.vibrateEnabled);
		key(SOFT_RIGHT);
		waitScene(MainMenu.class);
		assertTrue(stores().contains("Configuration"));
		assertTrue(stores().contains("BestResults"));

		mainMenu(3);
		waitScene(OptionsMenu.class);
		// Two rows down from the top is the reset entry.
		key(KEY_8);
		key(KEY_8);
		key(SOFT_LEFT);
		waitScene(ResetScreen.class);
		key(SOFT_RIGHT);
		waitScene(OptionsMenu.class);
		assertTrue("no keeps the data", stores().contains("Configuration"));
		assertTrue(BestResultsStore.unlockedLevels[5]);

		key(KEY_8);
		key(KEY_8);
		key(SOFT_LEFT);
		waitScene(ResetScreen.class);
		key(SOFT_LEFT);
		waitScene(OptionsMenu.class);
		assertFalse(stores().contains("Configuration"));
		assertFalse(stores().contains("BestResults"));
		assertFalse("back to a fresh install's tracks", BestResultsStore.unlockedLevels[5]);
		assertTrue(BestResultsStore.unlockedLevels[0]);
		assertTrue("the vibration setting stays", OptionsMenu.vibrateEnabled);
	}
}
