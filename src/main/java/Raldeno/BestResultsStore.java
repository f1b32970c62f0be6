package Raldeno;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The tracks unlocked for Quick Start, kept in the record store "BestResults".
 */
public class BestResultsStore
{
	/**
	 * One flag per track, indexed from 0. The length sets the loop bounds and the stored layout,
	 * one boolean per track in order, so changing it changes how existing records are read.
	 */
	public static boolean[] unlockedLevels = new boolean[12];

	public static void unlockLevel(int level)
	{
		// An out-of-range level is ignored rather than thrown.
		if (level < 0 || level >= unlockedLevels.length)
			return;
		unlockedLevels[level] = true;
		// Each unlock is written at once, but only once the shared store object exists.
		if (Application.bestResults != null)
			Application.bestResults.save();
	}

	// a fresh install leaves the first track to race
	public void resetUnlocks()
	{
		for (int i = 0; i < unlockedLevels.length; i++)
			unlockedLevels[i] = (i == 0);
	}

	public void load()
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore("BestResults", false);
			// A missing store throws and leaves every flag as it was. A record too short for all
			// flags throws part-way, and the flags already read keep their new values.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			for (int i = 0; i < unlockedLevels.length; i++)
				unlockedLevels[i] = in.readBoolean();
			store.closeRecordStore();
		}
		catch (Exception e)
		{
		}
	}

	public void save()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < unlockedLevels.length; i++)
				out.writeBoolean(unlockedLevels[i]);
			byte[] data = bytes.toByteArray();

			RecordStore store = RecordStore.openRecordStore("BestResults", true);
			try
			{
				// The first save adds the record, which gets ID 1 in a new store. Later saves
				// overwrite record 1 in place.
				if (store.getNumRecords() != 0)
					store.setRecord(1, data, 0, data.length);
				else
					store.addRecord(data, 0, data.length);
			}
			finally
			{
				// Closed in finally so a failed write does not leave the store open.
				store.closeRecordStore();
			}
		}
		catch (Exception e)
		{
		}
	}

	// the store itself is deleted by the caller; back to a fresh install's unlocks
	public void reset()
	{
		resetUnlocks();
	}
}
