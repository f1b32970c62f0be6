package Raldeno;

/**
 * Fixed-point maths with 4096 as one; angles use 4096 per degree (1474560 is a full turn).
 */
public class MathTables
{
	// sine and cosine of each whole degree
	public static long[] sinTable = new long[360];
	public static long[] cosTable = new long[360];
	/**
	 * These are the same arrays as the tables above, not copies.
	 */
	public static long[] sinTableShifted = sinTable;
	public static long[] cosTableShifted = cosTable;

	// arc cosine, in fixed-point degrees, of each fixed-point value from 0 to 4096
	private static long[] arcCosTable = null;

	static
	{
		for (int i = 0; i < 360; i++)
		{
			// Example: 30 degrees gives sinTable[30] = 2048, which is 0.5.
			sinTable[i] = (long) (Math.sin(Math.toRadians(i)) * 4096.0);
			cosTable[i] = (long) (Math.cos(Math.toRadians(i)) * 4096.0);
		}
	}

	public static void loadArcCosTable()
	{
		// Must run before arcCos, which reads this table.
		arcCosTable = new long[4097];
		for (int i = 0; i <= 4096; i++)
		{
			arcCosTable[i] = (long) (Math.toDegrees(Math.acos(i / 4096.0)) * 4096.0);
		}
	}

	public static long arcCos(long value)
	{
		// Input is clamped to -1..1. Negatives use acos(-x) = 180° - acos(x), and 737280 is 180 *
		// 4096.
		if (value > 4096)
			value = 4096;
		if (value < -4096)
			value = -4096;
		if (value >= 0)
			return arcCosTable[(int) value];
		return 737280 - arcCosTable[(int) -value];
	}

	// square root of a fixed-point value
	public static long sqrt(long value)
	{
		// Zero and negative input give 0.
		if (value <= 0)
			return 0;
		// Scaling by 4096 before the root keeps the result in fixed point. Example: 4.0 (16384)
		// gives n = 67108864 and a root of 8192, which is 2.0. The loops correct floating-point
		// rounding to the exact integer root.
		long n = value * 4096L;
		long root = (long) Math.sqrt(n);
		while (root * root > n)
			root--;
		while ((root + 1) * (root + 1) <= n)
			root++;
		return root;
	}

	public static long absLong(long value)
	{
		return value < 0 ? -value : value;
	}

	public static int absInt(int value)
	{
		return value < 0 ? -value : value;
	}
}
