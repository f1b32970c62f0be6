/*
 * Contract for objects that advance by elapsed time, paint themselves and report a height.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public interface Renderable 
{
	public void update( final long elapsedTime);
	
	public void paint( final Graphics g);
	
	public int getHeight();  
}
