/*
 * Misses a checkpoint twice on the first quick race. The first time, the left soft key retries
 * from the intro with the leader's distance back at its start. The second time, the right soft key
 * gives up, and the results show the player disqualified.
 */
package Raldeno;

import static Raldeno.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class MissedCheckpointTest
{
	@Test
	public void retryTheRaceThenGiveUpAndBeDisqualified() throws Exception
	{
		quickRaceOnTheFirstTrack();

		missTheCheckpoint();
		assertTrue(Application.competition.isPaused());
		assertEquals(0, Application.race.getCourse().checkpointIndex);
		key(SOFT_LEFT);
		frame();
		assertNull(Application.display.getScene());
		assertTrue("the race starts again", widget() instanceof PlayerIntroScreen);
		assertEquals(1638400, Application.race.getLeader().getDistance());

		missTheCheckpoint();
		key(SOFT_RIGHT);
		frame();
		RaceScreen results = runUntilWidget(RaceScreen.class, 5);
		assertEquals(999999, Application.race.times[0]);
		// order holds car indices by place, so the player, car 0, must be in the twelfth and last
		// slot.
		assertEquals("the player is last", 0, Application.race.order[11]);
		TextItem time = (TextItem) results.roundTimes.getColumn(2).entries.elementAt(11);
		assertEquals(Application.textBundle.findString(0, "ID_DISQUALIFIED"), time.text);
	}
}
