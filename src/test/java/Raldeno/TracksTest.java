/*
 * Loads each of the twelve tracks in turn and checks its route is closed. It drives each to the
 * finish with the driver's steering and no missed checkpoint. At the end, it compares sideways
 * positions to show that each odd track mirrors the even one before it.
 */
package Raldeno;

import static Raldeno.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class TracksTest
{
	@Test
	public void everyTrackIsRacedToItsFinishInTimeAndOddTracksAreMirrored() throws Exception
	{
		startToMainMenu();
		takeOverLoop();
		long[] sides = new long[12];
		for (int track = 0; track < 12; track++)
		{
			MainMenu.gameMode = 2;
			TrackSelectScreen.chosenTrack = track;
			Application.instance.showLoading();
			runUntilWidget(PlayerIntroScreen.class, 5);
			frame();
			TrackRoute course = Application.race.getCourse();
			assertTrue("track " + track + " is closed", course.firstNode.next != null);
			// The last checkpoint distance is scaled by 4096 to compare with totalLength, and it
			// must fall before the lap's end.
			assertTrue(course.distances[course.distances.length - 1] * 4096L < course.totalLength);
			FixedVector position = new FixedVector(), direction = new FixedVector();
			course.findPosition(20000 * 4096L, 0, null, position, direction);
			sides[track] = position.dirX;

			// what IntroScreen does when its countdown ends
			Application.race.startRace();
			Application.competition.setScreen(new RaceController(track));
			// The 6000 frames bound a track that never finishes; the loop ends as soon as another
			// widget takes over.
			for (int i = 0; i < 6000 && widget() instanceof RaceController; i++)
			{
				steer();
				frame();
				assertFalse("track " + track + ": a checkpoint missed", Application.display.getScene() instanceof GameOverScreen);
			}
			letGo();
			assertTrue("track " + track + " finished", widget() instanceof RaceScreen);
			assertTrue(Application.race.times[0] < Race.maxSpeeds[track]);
			Application.instance.startGame();
		}
		for (int track = 0; track < 12; track += 2)
		{
			assertTrue(Math.abs(sides[track]) > 4096 * 1000);
			assertEquals("track " + (track + 1) + " mirrors track " + track, -sides[track], sides[track + 1], 4096 * 200);
		}
	}
}
