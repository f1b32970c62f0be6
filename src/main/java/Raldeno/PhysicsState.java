/*
 * Mutable record of timing fields, a value range with a 4096 scale, parent and next references and
 * an owning TrackLayer; release clears only the owner.
 */
package Raldeno;

class PhysicsState {
	public long startTime = 0;
	
	public long endTime = 0;
	
	public long duration = 0;    
	
	public long elapsed = 0;   
       
    public long minValue;       
    public long scale = 4096;    
	public PhysicsState parent = null;
	
	public PhysicsState next = null;
	
	public long startValue;
	public long endValue;
	public long currentValue;
   
	public TrackLayer owner = null;
	public PhysicsState() 
	{
	}

	
	public void release() 
	{
		this.owner = null;
	}
	
}
