/*
 * Races the first track with keys held for whole frames. It checks that the kart accelerates on
 * its own, the boost works only once its bar fills by a checkpoint, braking stops the kart,
 * steering right stops at the road's limit, and leaving the road slows it.
 */
package Raldeno;

import static Raldeno.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class RaceRulesTest
{
	/** The kart's top speed on the first straight: Competition's engine scale and CarController's 80%. */
	private static final long TOP_SPEED = 1843200L * 6144 / 4096 * 800 / 1000;

	/**
	 * Presses the key before the first frame and releases it after the last, so it is held through
	 * all count frames.
	 */
	private static void frames(int count, int heldKey)
	{
		Application.gameView.keyPressed(heldKey);
		for (int i = 0; i < count; i++)
			frame();
		Application.gameView.keyReleased(heldKey);
	}

	@Test
	public void boostWhenChargedBrakeOffRoadAndCheckpoints() throws Exception
	{
		quickRaceOnTheFirstTrack();
		startRace();
		CarController kart = Application.race.getLeader();

		frames(20, KEY_2);
		assertTrue("no boost before the bar is full", kart.getBoostLevel() < 4096);
		for (int i = 0; i < 180; i++)
			frame();
		assertTrue("the kart speeds up by itself", kart.getPower() > TOP_SPEED * 95 / 100 && kart.getPower() <= TOP_SPEED);
		assertEquals("the first checkpoint is passed", 1, Application.race.getCourse().checkpointIndex);
		assertTrue("its timer starts again", kart.segmentTime < 10 * 4096);
		assertEquals(4096, kart.getBoostLevel());

		frames(40, KEY_2);
		assertTrue("boosted", kart.getPower() > TOP_SPEED);

		frames(60, KEY_8);
		assertEquals("braked to a stop", 0, kart.getPower());
		frames(30, FIRE);
		assertTrue(kart.getPower() > 0);

		for (int i = 0; i < 100; i++)
		{
			steer();
			frame();
		}
		letGo();
		assertTrue(kart.getPower() > TOP_SPEED * 95 / 100);
		frames(60, RIGHT);
		assertEquals("at the road's edge", CarController.limit, kart.getLateralPos());
		assertTrue("off the road is slower", kart.getPower() < TOP_SPEED * 9 / 10);
	}
}
