/*
 * Simulates and draws falling snow as flakes with positions and sizes seeded from ScrambleTable by
 * init, which must run first. update moves each flake with a drift set by rider 0's power and
 * wraps it around the screen; draw paints single dots in mode 2 or short coloured streaks in other
 * non-zero modes. Mode 0 turns both off.
 */
package Raldeno;

import java.util.Random;

public class Snowfall 
{
	private int[] shades = new int[] { 0x555566, 0x444455, 0x666677, 0x333344 };
	int count;
	int xs[] = null;
	int ys[] = null;
	int sizes[] = null;
	Random random;
	int direction;
	int targetX;
	int targetY;
	int timer;
	int mode = 0;
	/**
	 * In mode 2, draw picks a colour by flake size minus one.
	 */
	private int[] palette = new int[] {
		0xffd0d0ff,          
		0xffd8d8ff,          
		0xfff0f0ff,          
		0xfff8f8ff,          
		0xffffffff,          
		};
	
	public void init( final int numSnowStars)
	{
		this.count = numSnowStars;
		this.random = new Random();
		
		this.xs = new int[ this.count];
		this.ys = new int[ this.count];
		this.sizes = new int[ this.count];
		
		for( int iter = 0; iter < this.count; iter++)
		{
			this.xs[ iter] = Math.abs(ScrambleTable.nextValue()) % Application.screenWidth;
			this.ys[ iter] = Math.abs(ScrambleTable.nextValue()) % Application.screenHeight;
			this.sizes[ iter] = Math.abs(ScrambleTable.nextValueBelow(5))+1;
		}
		
		this.timer = 0;
	}
	
	public void update( final long duration)
	{
		if( this.mode == 0) return;
		
		int xDif = -5;
		int yDif = 8;
		
		// Power relative to baseTarget in fixed point, where 4096 means equal; at half of
		// baseTarget this gives 2048, which fails the 2048 test and falls to the 1024 band, so
		// xDif is -3.
		long percent = Application.race.riders[0].getPower() / (Application.race.riders[0].baseTarget/4096);
		
		if(percent > 4096)
		{
			xDif = -1;
			yDif = 8;
		}
		else  if(percent > 3072)
		{
			xDif = -1;
			yDif = 8;
		}
		else  if(percent > 2048)
		{
			xDif = -2;
			yDif = 8; 
		}
		else  if(percent > 1024)
		{
			xDif = -3;
			yDif = 8;
		}
		
		int xDif2, yDif2;
		
		
		// Mode 2 halves the drift and other modes double it, then each flake's size scales it
		// again.
		if( this.mode == 2 )
		{
			xDif2 = xDif/2;
			yDif2 = yDif/2;
		}
		else
		{
			xDif2 = xDif * 2;
			yDif2 = yDif * 2;
		}
		
		for( int iter = 0; iter < this.count; iter++)
		{
			
			this.xs[ iter]+= xDif2 * this.sizes[ iter];
			// x wraps by screen width and y by the track's screen height.
			if( this.xs[ iter] < 0)
				this.xs[iter] += Application.screenWidth;
			this.ys[ iter]+= yDif2 * this.sizes[ iter];
			if( this.ys[ iter] > Application.race.track.screenHeight )
				this.ys[iter] -= Application.race.track.screenHeight;
		}
		
		// Every 3000 to 3999 timer units, new target, timer and direction values are drawn.
		this.timer-= duration*1000;
		if( this.timer <= 0) 
		{
			this.targetX = Math.abs(ScrambleTable.nextValue()) % Application.screenWidth;
			
			this.targetY = (Math.abs(ScrambleTable.nextValue()) % Application.race.track.screenHeight);
			
			
			this.timer = 3000 + Math.abs(ScrambleTable.nextValue()) % 1000;
			this.direction = Math.abs(ScrambleTable.nextValue()) % 2;
		} 
	}
	
	public void draw()
	{
		if( this.mode == 0) return;
		 
		int step = 1;
		int xDif = 4;
		int yDif = 10;
		int skip = 2;
		
		long percent = Application.race.riders[0].getPower() / (Application.race.riders[0].baseTarget/4096);
		
		if(percent > 4096)
		{
			skip = 1;
			xDif = 1;
			yDif = 5;
		}
		else  if(percent > 3072)
		{
			skip = 2;
			xDif = 1;
			yDif = 6;
		}
		else  if(percent > 2048)
		{
			skip = 2;
			xDif = 2;
			yDif = 8;
		}
		else  if(percent > 1024)
		{
			skip = 2;
			xDif = 3;
			yDif = 9;
		}
		
		if( this.mode == 2 )
		{
			final int size = 1;
	
			for( int iter = 0; iter < this.count; iter+=skip)
			{
				Application.gameView.drawColoredRect( this.palette[this.sizes[iter]-1] , this.xs[iter], this.ys[iter], size, size);
			}
		}
		else
		{
			
			int colour = 0x7788CC;
			int colour2 = 0x997744; 
			
			if( Race.stages[ Application.race.mode] == 2)
			{
				colour = 0x88AACC;
				colour2 = 0xCC9944;
			}
			
			for( int iter = 0; iter < this.count; iter+=skip)
			{
				int stepSize = step;
				
				if( this.sizes[ iter] < 2) stepSize = 2;
				
				int col = colour;
				
				// Flakes below the midline, shifted by race.yOffset, use the second colour.
				if( this.ys[iter] > Application.screenHeight / 2 - Application.race.yOffset )
					col = colour2;
				
				// Size-1 flakes halve the streak: with xDif 4 and yDif 10 it runs to (-2, +5) from
				// the flake.
				Application.gameView.drawColoredLine( col, this.xs[iter], this.ys[iter], this.xs[iter]-xDif*step/stepSize, this.ys[iter] + yDif*step/stepSize);
				
			}
		}
		

	}
	
	public void setMode(int onOff)
	{
		this.mode = onOff;
	}
}
