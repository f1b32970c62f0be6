/*
 * Reads the pixels the game canvas drew during a quick race and checks the picture. The road
 * colour narrows from the bottom rows toward the horizon, and the kart sits on the road at the
 * screen's centre. The ground has several shades between the stage's top and bottom colours,
 * steering shifts the road, and the track's curve turns the heading.
 */
package Raldeno;

import static Raldeno.GameDriver.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;

public class RenderTest
{
	/**
	 * Reaches GameCanvas's private offscreenBuffer by reflection and copies it into ARGB ints, row
	 * by row, at index y * width + x.
	 */
	private static int[] screen() throws Exception
	{
		Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
		buffer.setAccessible(true);
		Image image = (Image) buffer.get(Application.gameView);
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return pixels;
	}

	/**
	 * Samples the image's centre pixel, which stands for the image's colour.
	 */
	private static int colour(Image image)
	{
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
		return pixel[0];
	}

	/** The first and the last x of the road's colour on a row. */
	private static int[] road(int[] screen, int y, int roadColour)
	{
		// first and last both stay -1 when the row has no road colour.
		int w = Application.screenWidth, first = -1, last = -1;
		for (int x = 0; x < w; x++)
			if (screen[y * w + x] == roadColour)
			{
				if (first < 0)
					first = x;
				last = x;
			}
		return new int[] {first, last};
	}

	private static boolean between(int value, int a, int b)
	{
		// Orders the bounds itself, so a top colour may be above or below the bottom one.
		return value >= Math.min(a, b) && value <= Math.max(a, b);
	}

	@Test
	public void roadGroundAndKartAreDrawnAndTheViewFollowsTheKart() throws Exception
	{
		quickRaceOnTheFirstTrack();
		startRace();
		for (int i = 0; i < 40; i++)
			frame();
		int[] screen = screen();
		int roadColour = colour(Race.getResources().find("/Road" + Race.stages[Competition.track] + ".png").image);
		int[] near = road(screen, 200, roadColour), middle = road(screen, 170, roadColour), far = road(screen, 150, roadColour);
		// far[0] >= 0 makes sure the far row has road at all; without it, an empty row's width of
		// -1 - -1 = 0 would still pass.
		assertTrue("the road narrows to the horizon",
				near[1] - near[0] > middle[1] - middle[0] && middle[1] - middle[0] > far[1] - far[0] && far[0] >= 0);

		int kart = colour(Application.race.getLeader().carSprites[3].frames[1]);
		int w = Application.screenWidth;
		assertEquals("the kart is on the road", kart, screen[200 * w + w / 2]);
		assertTrue(screen[200 * w + near[0] + 1] == roadColour);

		RoadRenderer ground = Application.race.roadRenderer;
		Set<Integer> shades = new HashSet<Integer>();
		for (int y = 0; y < Application.screenHeight; y++)
			for (int x = 0; x < w; x++)
			{
				int c = screen[y * w + x];
				// Keeps colours whose red, green and blue each fall within the stage's
				// top-to-bottom range; the distinct ones are counted as shades.
				if (between((c >> 16) & 255, ground.topRed, ground.bottomRed) && between((c >> 8) & 255, ground.topGreen, ground.bottomGreen)
						&& between(c & 255, ground.topBlue, ground.bottomBlue))
					shades.add(c);
			}
		assertTrue("the ground is shaded between the stage's colours", shades.size() >= 3);

		int centre = (near[0] + near[1]) / 2;
		Application.gameView.keyPressed(RIGHT);
		for (int i = 0; i < 10; i++)
			frame();
		Application.gameView.keyReleased(RIGHT);
		int[] steered = road(screen(), 200, roadColour);
		assertTrue("steering right moves the road left", (steered[0] + steered[1]) / 2 < centre - 10);

		long heading = Application.race.heading, turned = 0;
		for (int i = 0; i < 800; i++)
		{
			steer();
			frame();
			turned = Math.max(turned, Math.abs(Application.race.heading - heading));
		}
		letGo();
		assertTrue("the track's curve turns the view", turned > 30 * 4096);
	}
}
