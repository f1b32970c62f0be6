/*
 * Answers no in the quit dialog, then quits for real and checks that the Configuration record
 * store was written.
 */
package Raldeno;

import static Raldeno.GameDriver.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class QuitTest
{
	@Test
	public void noReturnsAndYesEndsTheMidlet() throws Exception
	{
		startToMainMenu();
		mainMenu(5);
		waitScene(QuitDialog.class);
		key(SOFT_RIGHT);
		waitScene(MainMenu.class);

		quit();
		assertTrue("the configuration is saved", Arrays.asList(RecordStore.listRecordStores()).contains("Configuration"));
	}
}
