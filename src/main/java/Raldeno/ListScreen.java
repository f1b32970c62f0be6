/*
 * Base for scrolling multi-column list screens. Each ListColumn holds one Item per row, painted at
 * a fixed 18 px pitch, and its width is its unit share of innerWidth in 4096ths. Every paint
 * recomputes scrollMax from the row count and moves scrollOffset 5 px while up or down is held or
 * a touch arrow is pressed. Key releases map the digit keys to directions, and only FIRE acts, by
 * calling fire(). Subclasses override fire, back and paintOverlay.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class ListScreen extends BaseScreen 
{
	
	/**
	 * Pixels added after each column, both for rows and for labels.
	 */
	private static int columnGap = 4;
	
	public void refreshColumns()
	{
		for(int i=0;i<columns.size();i++)
		{
			getColumn(i).clear();
		}
	}
	
	private int columnOrder[] = new int[]{0,1,2,1};
	
	protected int scrollMin,scrollMax,scrollOffset;
	
	protected Vector columns;
	protected Vector columnLabels;
	
	protected boolean wrapEnabled;
	protected int selectedIndex;
	protected int visibleColumns;
	
	protected ListColumn getColumn (int id)
	{
		return((ListColumn)columns.elementAt (id));
	}
	
	public boolean pressed2 = false;
	
	public boolean showLabels = false;
	
	public ListScreen()
	{
		columnLabels = new Vector();
		hasOverflow		= true;
		wrapEnabled		= true;
		selectedIndex	= 0;
		visibleColumns	= 1;
		
		columns = new Vector();
		// Starts with one column spanning the full width (4096 of 4096) with count 1.
		// selectIndex(-1) then leaves no row highlighted.
		columns.addElement (new ListColumn (4096L,1));
		
		scrollMin = scrollMax = scrollOffset = 0;
		
		selectIndex (-1);
	}
	
	protected boolean handlePointerPressed(int x,int y)
	{
		final int TOUCH_MARGIN = 10;
		final int SCROLL_ICON_TOUCH_WIDTH = ImageAssets.scrollUpImage.getWidth();
		// The touch band lies left of the right edge by the icon width, a quarter icon and the
		// margin. For example, screenWidth 240 and a 16 px icon give x1 = 210 and x2 = 236.
		int x1 = (int)(Application.screenWidth - (ImageAssets.scrollUpImage.getWidth()/4) - ImageAssets.scrollUpImage.getWidth()-TOUCH_MARGIN);
		int x2 = x1 + SCROLL_ICON_TOUCH_WIDTH+TOUCH_MARGIN;
		
		int extraOffset = 0;
		
		// The up zone sits near 20% of the height and the down zone near 70%. Each is the icon
		// height widened by 15 px above and below (TOUCH_MARGIN/2 + TOUCH_MARGIN).
		int y1 = originY+2*height/10-extraOffset+offsetY-TOUCH_MARGIN/2-TOUCH_MARGIN;
		int y2 = originY+2*height/10-extraOffset+offsetY+ImageAssets.scrollUpImage.getHeight()+TOUCH_MARGIN/2+TOUCH_MARGIN;
		if((x>=x1&&x<x2))
		{
			if(y>=y1&&y<=y2)
			{
				scrollDir = -1;
				return true;
			}
		}
		
		
		y1 = originY+7*height/10+extraOffset+offsetY-TOUCH_MARGIN/2-TOUCH_MARGIN;
		y2 = originY+7*height/10+extraOffset+offsetY+ImageAssets.scrollUpImage.getHeight()+TOUCH_MARGIN/2+TOUCH_MARGIN;
		if((x>=x1&&x<x2))
		{
			if(y>=y1&&y<=y2)
			{
				scrollDir = 1;
				return true;
			}
		}
		// A press outside both zones stops scrolling, and so does any release.
		scrollDir = 0;
		return false;
	}
	
	protected boolean handlePointerReleased(int x,int y)
	{
		scrollDir = 0;
		return false;
	}
	
	protected void onKeyPressed(int keycode)
	{
		
	}
	
	void selectIndex (int id)
	{
		// The bounds are checked against column 0. Any id out of range, including -1, clears the
		// selection.
		if((id>=0)&&(id<getColumn (0).entries.size()))
			selectedIndex = id;
		else
			selectedIndex = -1;
	}
	
	protected void scrollUp()
	{
		scrollOffset-=5;
		if(scrollOffset<scrollMin)
			scrollOffset=scrollMin;
	}
	
	protected void scrollDown()
	{
		scrollOffset+=5;
		if(scrollOffset>scrollMax)
			scrollOffset=scrollMax;
	}
	
	public void paintContent (Graphics g)
	{
		final int entryHeight = 18;
		
		int size =  getColumn (0).entries.size();
		// For example, 10 rows and innerHeight 150 give (10+1)*18 - 150 = 48 px of scroll. A list
		// that fits gives a negative value, clamped to 0.
		scrollMax = (size+1)*entryHeight - innerHeight;
		if(scrollMax<0)
			scrollMax = 0;
		
		// Down is tested first, so it wins when both directions are active.
		if(Application.isDownPressed()||(scrollDir==1))
		{
			scrollDown();
		}
		else if(Application.isUpPressed()||(scrollDir==-1))
		{
			scrollUp();
		}
		
		// The clip top is lowered by 3/4 of a row (13 px), so rows scrolled above the top are cut
		// off there.
		g.setClip(originX+padLeft,originY+padTop+3*entryHeight/4,innerWidth,innerHeight-3*entryHeight/4);
		
		int firstVisible 	= 0;
		int lastVisible 	= getColumn (0).entries.size() - 1;
		int startY		= originY;
		int i, j, k;
		
		if(showLabels)
			startY+=entryHeight;
		
		for(i=firstVisible;i<=lastVisible;i++)
		{
			j=i;
			if(j<0)
			{
				j+=size;
			}
			if(j>=size)
			{
				j-=size;
			}
			
			int x = 0;
			// Every row is painted each frame and the clip hides the rest. showLabels pushes all
			// rows down by one row height.
			int y = startY + i*entryHeight-scrollOffset;
			
			if(i==selectedIndex)
			{
				g.setColor(0xAE4008);
				if(Application.screenWidth>128)
					g.fillRect(0,y-entryHeight/4,Application.screenWidth,entryHeight);
				else
					g.fillRect(0,y-entryHeight/4,Application.screenWidth,entryHeight);
			}
			
			for(k=0;k<columns.size();k++)
        	{
				ListColumn col = getColumn(k);
				// For example, innerWidth 233 and unit 2048 give 116 px. Each column is read at
				// the row index, so every column needs at least as many entries as column 0.
				long rectWidth = (innerWidth * col.unit) / 4096L;
				Item item = (Item)(col.entries.elementAt (j));
				
				// A non-focusable item is not painted, but its column width is still skipped.
				if(item.isFocusable ())
					item.paintItem(g, x, y, (int)rectWidth, entryHeight, col.count);
				
				x += rectWidth + columnGap;
        	}
		}
		
		g.setClip(originX+padLeft,originY+padTop,innerWidth,innerHeight);
		if(showLabels)
		{
			int x = originX + padLeft;
			for (int ix = 0; ix < columns.size(); ix++) 
			{
				ListColumn col = getColumn(ix);
				long rectWidth = (innerWidth * col.unit) ;
				
				// Columns with count 1 get centred labels, and others get left-aligned labels. The
				// width comes from the same unit formula, with the division by 4096 done
				// afterwards.
				if(col.count==1)
					BaseScreen.drawText(g,(String)columnLabels.elementAt(ix), x+(int)(rectWidth/4096)/2, originY + padTop, Graphics.TOP | Graphics.HCENTER, 0);
				else
					BaseScreen.drawText(g,(String)columnLabels.elementAt(ix), x, originY + padTop, Graphics.TOP | Graphics.LEFT, 0);
				
				x += rectWidth / 4096L + columnGap;
			}
		}
		
		if(canvas!=null)
			g.setClip(0,0,canvas.getWidth(),canvas.getHeight());
		else
			g.setClip(0,0,Application.screenWidth,Application.screenHeight);
		
		// Arrows are drawn only when there is something to scroll and the screen is wider than 128
		// px.
		if((scrollMax>0)&&(Application.screenWidth>128))
		{
			paintScrollArrows(g);
		}
		
		paintOverlay (g);
	}
	
	public void paintOverlay (Graphics g)
	{
		
	}
	
	public void layout ()
	{
		
		// When not visible, the margins come from FontDefaults. When visible, fixed gaps of 7 px
		// on the left and 9 px at the bottom are used.
		if(!visible)
		{
			padLeft 		= FontDefaults.marginLeft;
			innerWidth 		= width - FontDefaults.marginLeft - FontDefaults.marginRight;
			padTop 			= FontDefaults.marginBottom;
			innerHeight		= height - FontDefaults.marginBottom - FontDefaults.paddingBottom;
		}
		else
		{
			final int leftGap = 7;
			final int rightGap = 0;
			final int topGap = 0;
			final int bottomGap = 9;
			padLeft 		= leftGap;
			innerWidth 		= width - leftGap - rightGap;
			padTop 			= topGap;
			innerHeight		= height - topGap - bottomGap;
		}
		
	}
	
	protected void back()
	{
		
	}
	
	protected void fire()
	{
		
	}
	
	protected void onKeyReleased(int keycode)
	{
		// Digit keys 2, 8, 4, 6 and 5 replace the canvas game action. In this class only a
		// resulting FIRE has any effect.
		int action = canvas.getGameAction(keycode);
		if(keycode==Canvas.KEY_NUM2)
		{
			action=Canvas.UP;
		}
		else
		if(keycode==Canvas.KEY_NUM8)
		{
			action=Canvas.DOWN;
		}
		else
		if(keycode==Canvas.KEY_NUM4)
		{
			action=Canvas.LEFT;
		}
		else
		if(keycode==Canvas.KEY_NUM6)
		{
			action=Canvas.RIGHT;
		}
		else
		if(keycode==Canvas.KEY_NUM5)
		{
			action=Canvas.FIRE;
		}
		if(action==Canvas.FIRE)
		{
			fire();
		}
	}
	
	public void addItem(Item item,int column)
	{
		getColumn(column).entries.addElement(item);
	}
}
