/*
 * Draws a vertically scrolling list menu and moves a selection through it by keys and touch. Rows
 * are 18 pixels apart; the first column's entries set the item count, and firstVisible with
 * visibleCount pick the window shown. paintContent and the pointer handlers recompute visibleCount
 * and itemCount, and moveUp and moveDown scroll from those stored values, so a paint should come
 * before keys are handled.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class MenuScreen extends BaseScreen
{
	private static int columnGap = 4;
	
	/**
	 * ListColumn objects painted left to right; the row count comes from column 0, and every
	 * column needs at least that many entries.
	 */
	protected Vector columns = null;
	protected Vector labels = new Vector();
	protected boolean keysEnabled = true;
	protected int selectedIndex = 0;
	protected int firstVisible = 0;
	protected int visibleCount = 0;
	protected int itemCount = 0;
	protected int step = 1;
	public boolean highlighted = false;
	public boolean showLabels = false;
	
	/**
	 * Returns true when the touch hits either scroll-arrow zone or a visible row; a row hit only
	 * moves selectedIndex, leaving the choice to handlePointerReleased, and arrow hits change
	 * nothing.
	 */
	protected boolean handlePointerPressed(int x, int y) 
	{ 	
		
		int offset = 0;
		
		// Test if the scroll up or scroll down arrows have been pressed.
		int x1 = Application.screenWidth - (ImageAssets.scrollUpImage.getWidth() / 4) - ImageAssets.scrollUpImage.getWidth() -10;
		int x2 = x1 + ImageAssets.scrollUpImage.getWidth() + 10;
		// The arrow zones sit near the right edge at 2/10 and 7/10 of the height, each stretched
		// 15 pixels above and below the arrow image.
		int y1 = this.originY + 2 * this.height / 10 - offset + this.offsetY - 5 - 10;
		int y2 = this.originY + 2 * this.height / 10 - offset + this.offsetY + ImageAssets.scrollUpImage.getHeight() + 5 + 10;
		if( x>= x1 && x<x2 && y >= y1 && y <= y2)
		{
			return true;
		}
		y1 = this.originY + 7 * this.height / 10 + offset + this.offsetY - 5 - 10;  
		y2 = this.originY + 7 * this.height / 10 + offset + this.offsetY + ImageAssets.scrollUpImage.getHeight() + 5 + 10;
		if( x >= x1 && x < x2 && y >= y1&& y <= y2)
		{
			return true;
		}
		 
		final int menuItemSeparation = 18;
		// Test which row has been selected.
		this.visibleCount = this.innerHeight / menuItemSeparation; 
        int startY = this.originY + this.height / 2 - menuItemSeparation / 2;
		this.itemCount = this.getColumn(0).entries.size();
		// Replaces the centred value above: 7*18/24 is 5 in integer arithmetic, so the first row
		// starts 5 pixels below originY.
		startY = this.originY + 7 * menuItemSeparation / 24; 
		// A short list is centred instead: with innerHeight 180 and 4 items, startY is originY +
		// 90 - 36 = originY + 54, and scrolling resets.
		if( this.itemCount < this.visibleCount  )
		{
			final int innerSize = menuItemSeparation * this.itemCount;			
			startY = this.originY + this.innerHeight / 2- innerSize / 2;
			this.firstVisible = 0;			 
		}
		int max = this.visibleCount;
		if( max > this.itemCount )
			max = this.itemCount; 
 
		
		// The highlight is drawn three times, centred and one sixth of its width to each side, so
		// a 60-pixel highlight gives a hit span of 40 either side of centre.
		int menuHighlightX1 = Application.screenWidth/2 - ImageAssets.menuHighlight.getWidth()/6 - (ImageAssets.menuHighlight.getWidth()/2) ; 
		int menuHighlightX2 = Application.screenWidth/2 + ImageAssets.menuHighlight.getWidth()/6 + (ImageAssets.menuHighlight.getWidth()/2) ; 

		for( int iter = this.firstVisible; iter < this.firstVisible + max; iter++ ) 
		{
			final int rowY = startY + ( iter - firstVisible ) * menuItemSeparation;
			final int py2 = rowY + ImageAssets.menuHighlight.getHeight();
			// Rows are tested top down with an inclusive bottom edge, so where a tall highlight
			// overlaps the next row the upper row wins.
			if( x >= menuHighlightX1 && x < menuHighlightX2 && y >= rowY && y <= py2)
			{
				this.selectedIndex = iter;
				return true;
			}
			
		}

		return false ;
	}

	
	
	/**
	 * Uses the same row geometry as handlePointerPressed, but a hit also calls onItemSelected;
	 * arrow zones are not tested here.
	 */
	protected boolean handlePointerReleased(int x, int y) 
	{ 
		// Test which row has been selected.
		final int menuItemSeparation = 18;
		this.visibleCount = this.innerHeight / menuItemSeparation; 
        int startY = this.originY + this.height / 2 - menuItemSeparation / 2;
		this.itemCount = this.getColumn(0).entries.size();
		startY = this.originY + 7 * menuItemSeparation / 24; 
		if( this.itemCount < this.visibleCount  )
		{
			final int innerSize = menuItemSeparation * this.itemCount;			
			startY = this.originY + this.innerHeight / 2- innerSize / 2;
			this.firstVisible = 0;			 
		}
		int max = this.visibleCount;
		if( max > this.itemCount )
			max = this.itemCount; 
 
		  
		
		int menuHighlightX1 = Application.screenWidth/2 - ImageAssets.menuHighlight.getWidth()/6 - (ImageAssets.menuHighlight.getWidth()/2) ; 
		int menuHighlightX2 = Application.screenWidth/2 + ImageAssets.menuHighlight.getWidth()/6 + (ImageAssets.menuHighlight.getWidth()/2) ; 

		for( int iter = this.firstVisible; iter < this.firstVisible + max; iter++ ) 
		{
			final int rowY = startY + ( iter - firstVisible ) * menuItemSeparation;
			final int py2 = rowY + ImageAssets.menuHighlight.getHeight();
			if( x >= menuHighlightX1 && x < menuHighlightX2 && y >= rowY && y <= py2)
			{
				this.selectedIndex = iter;
				this.onItemSelected( selectedIndex);
				return true;
			}
			
		}

		return false ;
	}
	
	
	protected void onHide() 
	{ 
		this.selectedIndex = 0;
		this.firstVisible = 0;
	} 
	
	public MenuScreen() 
	{
		this.hasOverflow = true;
		this.columns = new Vector();
		this.columns.addElement(new ListColumn(4096L, 1));
		this.selectedIndex = 0;
		this.firstVisible = 0;
	}

	protected ListColumn getColumn(int columnNo) 
	{ 
		return (ListColumn) this.columns.elementAt(columnNo); 
	}

	public abstract void onItemSelected(int index);

	public abstract void onSelectionMoved(int itemNo, int newPos);

	/**
	 * Wraps from the first item to the last. In the normal branch the pre-decrement runs before
	 * the call, so onSelectionMoved already sees the new selectedIndex; the wrap branch assigns it
	 * after the call.
	 */
	protected void moveUp() 
	{
		int itemCount = this.getColumn(0).entries.size();
		if (this.selectedIndex > 0) 
		{
			this.onSelectionMoved( this.selectedIndex, --this.selectedIndex);

			if (this.itemCount > this.visibleCount) 
			{
				if (this.firstVisible > this.selectedIndex) 
				{
					this.firstVisible = this.selectedIndex;
				}
			}
		} 
		else 
		{
			this.onSelectionMoved( this.selectedIndex, itemCount - 1);
			this.selectedIndex = itemCount - 1;

			if (this.itemCount > this.visibleCount) 
			{
				// Shows the last page on wrap: with 10 items and 4 visible, selection 9 gives
				// firstVisible 6.
				this.firstVisible = this.itemCount - this.visibleCount;
			}
		}
	}

	protected void moveDown() 
	{
		int itemCount = this.getColumn(0).entries.size();
		if (this.selectedIndex < itemCount - 1) 
		{
			this.onSelectionMoved( this.selectedIndex, ++this.selectedIndex);
			if (this.itemCount > this.visibleCount) 
			{
				// Keeps the selection on the bottom visible row: with 4 visible and firstVisible
				// 0, moving to item 4 sets firstVisible to 1.
				if (this.selectedIndex >= this.firstVisible + this.visibleCount) 
				{
					this.firstVisible = this.selectedIndex - this.visibleCount + 1;
				}
			}
		} 
		else 
		{
			this.onSelectionMoved( this.selectedIndex, 0);
			this.selectedIndex = 0;
			this.firstVisible = 0;
		}
	}

	protected void fire() {}

	protected void onKeyPressed(int keyCode) {}

	/**
	 * Acts on release. Number keys 2, 8, 4, 6 and 5 override the canvas mapping as up, down, left,
	 * right and fire; left and right are ignored, and nothing happens while keysEnabled is false.
	 */
	protected void onKeyReleased( final int keyCode)
	{
		int gameAction = canvas.getGameAction( keyCode );
		
		if( keyCode == Canvas.KEY_NUM2) gameAction = Canvas.UP;
		else if( keyCode == Canvas.KEY_NUM8) gameAction = Canvas.DOWN;
		else if( keyCode == Canvas.KEY_NUM4) gameAction = Canvas.LEFT;
		else if( keyCode == Canvas.KEY_NUM6) gameAction = Canvas.RIGHT;
		else if( keyCode == Canvas.KEY_NUM5) gameAction = Canvas.FIRE;
		
		if (this.keysEnabled) 
		{
			switch ( gameAction ) 
			{
				case Canvas.UP:
					this.moveUp();
				break;

				case Canvas.DOWN:
					moveDown();
				break;

				case Canvas.LEFT:
				case Canvas.RIGHT:
					return;
				case Canvas.FIRE:
					if (this.selectedIndex != -1) 
					{
						this.onItemSelected( this.selectedIndex);
					}
				break;
			}
		}
	}

	protected void back() {}

	public void updateBounds() 
	{
		// oy always works out to 0, so the menu spans the full width from the top to 18 pixels
		// above the bottom, less any child's height at the top.
		int oh = Application.screenHeight - 18; 
		int oy = Application.screenHeight - 18 - oh; 
		
		this.originX = 0;
		this.originY = oy;
		this.width = Application.screenWidth;
		this.height = oh;

		if (this.child != null) 
		{
			this.originY += this.child.getHeight();
			this.height -= this.child.getHeight();
		}
	}

	public void paint( Graphics g)
	{
		int oh = Application.screenHeight - 18; 
		int oy = Application.screenHeight - 18 - oh; 
		
		g.setColor( 0x301715);
		g.fillRect( 0, oy, Application.screenWidth, oh);
		
		if (this.child != null) 
		{
			this.child.paint( g );
		}

		this.updateBounds();
		this.paintContent( g);
	}

	public void paintContent( Graphics g) 
	{
		final int menuItemSeparation = 18;

		// Clips to the inner rectangle so rows outside the window are cut off; the clip returns to
		// the full screen before paintOverlay.
		g.setClip( this.originX + this.padLeft, this.originY + this.padTop, this.innerWidth, this.innerHeight );

		this.visibleCount = this.innerHeight / menuItemSeparation; 
		
		int startY = this.originY + this.height / 2 - menuItemSeparation / 2;
		 this.itemCount = this.getColumn(0).entries.size();
		startY = this.originY + 7 * menuItemSeparation / 24; 
		if( this.itemCount < this.visibleCount  )
		{
			final int innerSize = menuItemSeparation * this.itemCount;			
			startY = this.originY + this.innerHeight / 2- innerSize / 2;
			this.firstVisible = 0;			 
		}
		int max = this.visibleCount;
		if( max > this.itemCount )
			max = this.itemCount; 
		
		for (int count = this.firstVisible; count < this.firstVisible + max; count++) 
		{
			int y = startY + (count - this.firstVisible) * menuItemSeparation;
			int startX1 = 0;

			if (count == this.selectedIndex) 
			{	 
				g.drawImage( ImageAssets.menuHighlight, Application.screenWidth / 2 - ImageAssets.menuHighlight.getWidth()/6, y, Graphics.HCENTER | Graphics.TOP);
				g.drawImage( ImageAssets.menuHighlight, Application.screenWidth / 2 + ImageAssets.menuHighlight.getWidth()/6, y, Graphics.HCENTER | Graphics.TOP);
				
				g.drawImage( ImageAssets.menuHighlight, Application.screenWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
			}

			for (int i = 0; i < this.columns.size(); i++) 
			{
				ListColumn column = this.getColumn(i);
				// unit is a fraction of the inner width over 4096, so 2048 on a 200-pixel width
				// gives a 100-pixel column.
				long colWidth = this.innerWidth * column.unit;
				Item entry = (Item) column.entries.elementAt(count);

				// Entries that are not focusable still take their column's space but are not
				// painted.
				if (entry.isFocusable()) {
					entry.paintItem( g, startX1, y, (int) (colWidth / 4096), menuItemSeparation, column.count);
				}
				startX1 = (int) (startX1 + (colWidth / 4096) + columnGap);
			}
		}
		
        if (this.showLabels) 
        {
			int cY = this.originY + this.padTop;
			int cX = this.originX + this.padLeft;
			
			for (int i = 0; i < this.columns.size(); i++) 
			{
				ListColumn column = this.getColumn(i);
				long colWidth = this.innerWidth * column.unit;

				if( column.count == 1 )
					BaseScreen.drawText( g, (String) this.labels.elementAt(i), cX + (int) (colWidth / 4096)/2, cY, Graphics.HCENTER | Graphics.TOP, 0);
				else  
					BaseScreen.drawText( g, (String) this.labels.elementAt(i), cX, cY, Graphics.LEFT | Graphics.TOP, 0);
                cX = (int) (cX + (colWidth / 4096)) + columnGap;
			}
		} 
		
		g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
		
		this.paintOverlay(g);
 	}

	/**
	 * Uses FontDefaults margins while not visible and fixed values (7 left, 9 bottom) once
	 * visible, relying on width and height set by updateBounds.
	 */
	public void layout() 
	{
		if (!this.visible)
		{
			this.padLeft = FontDefaults.marginLeft;
			this.innerWidth = this.width - FontDefaults.marginLeft - FontDefaults.marginRight;
			this.padTop = FontDefaults.marginBottom;
			this.innerHeight = this.height - FontDefaults.marginBottom - FontDefaults.paddingBottom;
		}
		else 
		{
			this.padLeft = 7;
			this.innerWidth = this.width - 7 - 0;
			this.padTop = 0;
			this.innerHeight = this.height - 0 - 9;
		}
	}

	public void paintOverlay( Graphics graphics) {}

	/**
	 * Adds to column 0 only; itemCount catches up on the next paint or pointer event.
	 */
	public void addItem(String label) 
	{
		this.getColumn(0).entries.addElement( new TextItem(label));
	}
}
