/*
 * Holds a three-component vector in fixed point with 4096 as one; normalize divides each component
 * by its length and returns that length, or 0 when the squared length is at most 1.
 */
package Raldeno;

public class FixedVector3
{
	public long cx;
	public long cy;
	public long cz = 0L;
	
	public FixedVector3()
	{
		this.cx = this.cy = 0;
	}
	
	public long normalize()
	{
		long lengthSqd = (this.cx * this.cx / 4096L) + (this.cy * this.cy / 4096L) + (this.cz * this.cz / 4096L);
		long length = 0;
		
		if (lengthSqd > 1) 
		{
			length = MathTables.sqrt(lengthSqd);
			
			this.cx *= 4096L;
			this.cx /= length;
			this.cy *= 4096L;
			this.cy /= length;
			this.cz *= 4096L;
			this.cz /= length;
		}
		return length;
	}
}
