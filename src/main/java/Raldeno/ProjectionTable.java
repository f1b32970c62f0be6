/*
 * Builds fixed-point tables (4096 = 1.0) for projecting road segments onto the screen.
 * buildThresholds must run before buildRatios, which reads thresholds, and buildRatios before
 * lookupRatio, which reads ratios. buildGearMap depends only on segmentCount. projectSegment
 * writes left and right x into slots 0 and 2 and two y values into slots 1 and 3 of the caller's
 * array.
 */
package Raldeno;

// Filename: ProjectionTable.java

class ProjectionTable
{
	public int screenWidth    = 240;
	public int screenHeight   = 320;
	public int offset         = 0;
	public int lowSpeed       = 105;
	public int highSpeed      = 150;
	public int segmentCount   = 100;
	public long baseScale      = 4096L;
	
	protected long[] thresholds;
	public long[] ratios;
	public int[] gearMap;
	
	protected long maxValue;
	protected long minValue;
	protected long step;
	protected long lastValue;
	
	protected PhysicsState owner;
	
	ProjectionTable()
	{
		maxValue   = baseScale;
		minValue   = maxValue;
		// minValue equals maxValue here, so step is 0.
		step       = (maxValue - minValue) / segmentCount;
		thresholds = null;
		owner      = null;
	}
	
	/**
	 * Returns the first index whose threshold is above value, or the last index when none is.
	 * Needs buildThresholds first.
	 */
	int findSegment(long value)
	{
		for (int i = 0; i < segmentCount; i++)
		{
			if (thresholds[i] > value)
			{
				return i;
			}
		}
		return segmentCount - 1;
	}
	
	public void setOwner(PhysicsState newOwner)
	{
		owner = newOwner;
	}
	
	public PhysicsState getOwner()
	{
		return owner;
	}
	
	public void buildThresholds()
	{
		long totalSpeed = offset + lowSpeed;
		int count = segmentCount;
		this.thresholds = new long[count];
		
		for (int i = 0; i < count; i++)
		{
			long currentOffset = i + offset;
			// With the defaults (offset 0, low 105, high 150): i=0 gives 0, i=1 gives 614400/104 =
			// 5907 and i=99 gives 10137600. The divisor stays positive only while i+offset <
			// offset+lowSpeed.
			long threshold = (currentOffset * highSpeed * 4096L) / (totalSpeed - currentOffset);
			this.thresholds[i] = threshold;
		}
		
		this.lastValue = this.thresholds[segmentCount - 1];
	}
	
	public void buildRatios()
	{
		int count = segmentCount;
		this.ratios = new long[count];
		
		long stdDistance = 4096L * 100;
		long stdRatio = computeRatio(stdDistance, this.thresholds[0]);
		// With thresholds[0] = 0, stdRatio is 61440000/150 = 409600, so normFactor is 100 and
		// ratios[0] = 4096 (1.0). For example, ratios[1] = 61440000/151/100 = 4068.
		long normFactor = stdRatio / 4096L;
		
		for (int i = 0; i < count; i++)
		{
			long currentStdRatio = computeRatio(stdDistance, this.thresholds[i]);
			this.ratios[i] = currentStdRatio / normFactor;
		}
	}
	
	public long scaleValue(long value)
	{
		long stdDistance = 4096L * 100;
		long ratio = computeRatio(stdDistance, value);
		// Dividing by 100 scales the result so that value 0 gives 4096.
		return ratio / 100;
	}
	
	public void buildGearMap()
	{
		int count = this.segmentCount;
		this.gearMap = new int[count];
		
		// With count 100 the bands fall at 91, 85, 75, 61, 45, 31 and 15. Indices 91–99 get 0, and
		// so on down, until 0–14 get 7.
		int boundary4 = count - (int)((count * 409L) / 4096L);
		for (int i = count - 1; i >= boundary4; i--)
		{
			this.gearMap[i] = 0;
		}
		
		int boundary3 = count - (int)((count * 655L) / 4096L);
		for (int i = boundary4 - 1; i >= boundary3; i--)
		{
			this.gearMap[i] = 1;
		}
		
		int boundary2 = count - (int)((count * 1024L) / 4096L);
		for (int i = boundary3 - 1; i >= boundary2; i--)
		{
			this.gearMap[i] = 2;
		}
		
		int boundary1 = count - (int)((count * 1638L) / 4096L);
		for (int i = boundary2 - 1; i >= boundary1; i--)
		{
			this.gearMap[i] = 3;
		}
		
		int boundary0 = count - (int)((count * 2253L) / 4096L);
		for (int i = boundary1 - 1; i >= boundary0; i--)
		{
			this.gearMap[i] = 4;
		}
		
		int boundaryN1 = count - (int)((count * 2867L) / 4096L);
		for (int i = boundary0 - 1; i >= boundaryN1; i--)
		{
			this.gearMap[i] = 5;
		}
		
		int boundaryN2 = count - (int)((count * 3482L) / 4096L);
		for (int i = boundaryN1 - 1; i >= boundaryN2; i--)
		{
			this.gearMap[i] = 6;
		}
		
		for (int i = boundaryN2 - 1; i >= 0; i--)
		{
			this.gearMap[i] = 7;
		}
	}
	
	public long computeRatio(long distance, long value)
	{
		long v1 = highSpeed * distance;
		// Integer division drops the fraction, so a value below 4096 leaves v2 equal to highSpeed.
		long v2 = (highSpeed * 4096L + value) / 4096L;
		long result = v1 / v2;
		return result;
	}
	
	public int projectSegment(TrackSegment segment, int[] outProjectedPoint)
	{
		long denominatorTerm = highSpeed * 4096L;
		long numeratorTerm = (offset + lowSpeed) * 4096L * segment.speedFactor;
		// Slot 3 is the base line: (offset+low)·sf/(sf+high·4096) in whole units, minus offset.
		outProjectedPoint[3] = (int)((numeratorTerm / (segment.speedFactor + denominatorTerm)) / 4096L - offset);
		
		long distFac = MathTables.sqrt((segment.heightFactor * segment.heightFactor / 4096L) +
			(segment.speedFactor * segment.speedFactor / 4096L));
		long scaledDistance = scaleValue(distFac);
		long halfScaledDist = scaledDistance / 2;
		
		long roadPixelWidth = (segment.roadWidth * halfScaledDist) / 4096L;
		long roadPixelHeight= (segment.scale * scaledDistance) / 4096L;
		long scaledHeight = (segment.heightFactor * scaledDistance) / 4096L;
		
		roadPixelWidth = (roadPixelWidth * baseScale) / 4096L;
		long heightPixels = (roadPixelHeight * baseScale) / 4096L;
		
		outProjectedPoint[1] = outProjectedPoint[3] + (int)(heightPixels / 4096L);
		outProjectedPoint[1] += scaledHeight / 4096L;
		outProjectedPoint[3] += scaledHeight / 4096L;
		
		long lengthRatio = computeRatio(segment.lapFactor, segment.speedFactor);
		// The centre x comes from computeRatio on lapFactor against speedFactor, scaled by
		// baseScale.
		int centerX = (int)(lengthRatio * baseScale / 4096L / 4096L);
		
		outProjectedPoint[0] = centerX - (int)roadPixelWidth / 4096;
		outProjectedPoint[2] = centerX + (int)roadPixelWidth / 4096;
		
		return 1;
	}
	
	public long lookupRatio(long param)
	{
		long denom = highSpeed * 4096L + param;
		long numer = (offset + lowSpeed) * 4096L * param;
		// Uses the same index formula as slot 3 in projectSegment. An index past the table returns
		// -4096 (-1.0).
		int index = (int)((numer / denom) / 4096L - offset);
		
		if (index >= segmentCount)
		{
			return -4096L;
		}
		
		return (ratios[index] * baseScale) / 4096L;
	}
}
