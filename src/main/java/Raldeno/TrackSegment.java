/*
 * Describes one piece of roadside scenery: distances, sizes in fixed point (value << 12), a type
 * id, a flag and a prescaled sprite. load reads one from a stream, and create builds one from the
 * static tables using a 1-based segmentId. Both compute tileSize sprite sizes that rise evenly
 * from a race-progress factor to 1.0 and pass them to the Race resource loader.
 */
package Raldeno;

import java.io.DataInputStream;

// Filename: TrackSegment.java

public class TrackSegment
{
	/// resources
	static String roadSprites[] =
			{
					"/2_tree_2.png", "/2_tree_1.png", "/2_low_grass.png",
					"/4.png", "/9.png",    "/1_tree_2.png", "/1_tree_1.png", "/1_low_grass.png",
					"/5.png", "/9.png", "/3_tree_1.png", "/3_tree_2.png", "/3_low_grass.png",
					"/8.png", "/9.png", "/curve_1.png", "/curve_1.png", "/sign_start.png",
					"/sign_check.png", "/sign_meta.png", "/rocks_1.png", "/rocks_2.png",
					"/rocks_3.png"
			};

	/**
	 * Base sizes in pixels. create shifts them left by 12 into fixed point.
	 */
	static int[] segmentWidths =
			{
					34, 100, 34, 64, 83, 48, 125, 42,
					35, 83, 48, 127, 42, 42, 83, 24,
					24, 27, 27, 27, 40, 40, 40
			};

	static int[] segmentHeights =
			{
					84, 125, 27, 54, 33, 122, 161, 27,
					46, 33, 122, 125, 27, 26, 33, 30,
					30, 33, 33, 33, 20, 20, 20
			};

	/**
	 * create copies this value into typeId.
	 */
	static int[] segmentXOffs =
			{
					0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 0, 0, 0
			};

	static int[] segmentFlags =
			{
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0
			};

	public long startDistance;
	public long endDistance;
	public long midDistance;
	public long scale;
	public long roadWidth;
	public long lapFactor;
	public long heightFactor;
	public long speedFactor;

	public int typeId;
	public int flag = 0;

	public long lengthUnits;
	public SpriteImage model;

	public void load(DataInputStream dis) throws java.io.IOException
	{
		// A length-prefixed name follows, one byte per char. Bytes above 127 sign-extend into
		// chars from U+FF80 up.
		int length = dis.readInt();
		char[] chars = new char[length];

		for (int i = 0; i < length; i++)
		{
			chars[i] = (char) dis.readByte();
		}
		String str = new String(chars);
		str = "/" + str;

		// The five ints are read in the order start, mid, width, scale, end, so they must appear
		// in that order in the stream.
		startDistance = dis.readInt() * 4096;
		midDistance = dis.readInt() * 4096;
		roadWidth = dis.readInt() * 4096;
		scale = dis.readInt() * 4096;
		endDistance = dis.readInt() * 4096;

		typeId = dis.readInt();
		flag = dis.readInt();

		// Any positive flag becomes 2.
		if (flag > 0)
			flag = 2;

		long currentRangeStart = Application.race.getProgress();
		// Spreads the sizes evenly up to 4096 and needs tileSize > 1. For example, progress 1024
		// and tileSize 4 give factors 1024, 2048, 3072 and 4096.
		long rangeStep = (4096L - currentRangeStart) / (SpriteImage.tileSize - 1);

		int[] segmentWidths = new int[SpriteImage.tileSize];
		int[] segmentHeights = new int[SpriteImage.tileSize];

		for (int i = 0; i < SpriteImage.tileSize; i++)
		{
			// Width is whole pixels × baseScale × factor / 2^24. For example, 34 px, baseScale
			// 4096 and factor 2048 give 17 px.
			segmentWidths[i] = (int) ((this.roadWidth / 4096) * Application.race.track.baseScale * (currentRangeStart + i * rangeStep) / 16777216L);
			segmentHeights[i] = (int) ((this.scale / 4096) * Application.race.track.baseScale * (currentRangeStart + i * rangeStep) / 16777216L);
		}

		model = Race.getResources().load(str, 0, 1, segmentWidths, segmentHeights);
	}

	public static TrackSegment create(int segmentId, long startDistance,
		                                  long endDistance, long midDistance)
	{
		TrackSegment type = null;
		type = new TrackSegment();

		type.startDistance = startDistance;
		type.endDistance = endDistance;
		type.midDistance = midDistance;
		type.roadWidth = segmentWidths[segmentId - 1] << 12;
		type.scale = segmentHeights[segmentId - 1] << 12;
		type.typeId = segmentXOffs[segmentId - 1];
		type.flag = segmentFlags[segmentId - 1];

		String sz = roadSprites[segmentId - 1];
		if (sz != null)
		{
			if (type.flag > 0)
				type.flag = 2;

			// Sets the shared SpriteImage.tileSize, which later load calls also read.
			SpriteImage.tileSize = SpriteImage.tileCols;

			// The smallest size starts at 1.3 times the progress. For example, progress 1000
			// starts at 1300.
			long currentRangeStart = Application.race.getProgress() * 13L / 10L;
			long rangeStep = (4096L - currentRangeStart) / (SpriteImage.tileSize - 1);

			int[] segmentWidths = new int[SpriteImage.tileSize];
			int[] segmentHeights = new int[SpriteImage.tileSize];

			for (int i = 0; i < SpriteImage.tileSize; i++)
			{
				segmentWidths[i] = (int) ((type.roadWidth / 4096) * Application.race.track.baseScale * (currentRangeStart + i * rangeStep) / 16777216L);
				segmentHeights[i] = (int) ((type.scale / 4096) * Application.race.track.baseScale * (currentRangeStart + i * rangeStep) / 16777216L);
			}

			type.model = Race.getResources().load(sz, 0, 1, segmentWidths, segmentHeights);
		}

		return type;
	}
}
