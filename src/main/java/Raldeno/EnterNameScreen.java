/*
 * Lets the player enter a name by tapping a 4-by-7 letter grid drawn below the text field. A tap
 * adds the tapped letter while the text is shorter than maxLength, and the bottom-right cell
 * removes the last character. Confirming an empty name opens an info dialog built with this
 * screen. A non-empty name is copied to OptionsMenu, the championship is reset to round zero and
 * the career menu opens. Painting and hit testing each compute the same grid geometry, so a change
 * to one must be made to the other.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public class EnterNameScreen extends MultiTapTextField 
{
	/**
	 * Static, so each new screen starts with the last confirmed name, which is passed to the
	 * superclass constructor.
	 */
	public static String playerName = null;
	
	private static String[][] alphabetGrid =
	{
		{"A","B","C","D","E","F","G"},
		{"H","I","J","K","L","M","N"},
		{"O","P","Q","R","S","T","U"},
		{"V","W","X","Y","Z"," ","#"}
	};
	
	/**
	 * Guards the one-time in-place font mapping of alphabetGrid, so later constructions do not map
	 * strings that are already mapped.
	 */
	private static boolean alphabetReady = false;
	
	public EnterNameScreen()
	{
		super(playerName);
		setSoftKeyLabels(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_YES"),Application.textBundle.findString(OptionsMenu.languageIndex, "ID_NO"));
		setSoftKeyIcons(ImageAssets.sbOk,ImageAssets.sbBack);
		setChild(new PanelTitle(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_ENTER_PLAYER_NAME")));
		
		if(alphabetReady==false)
		{
			alphabetReady = true;
			
			for(int i = 0; i < 4; i++)
			{
				for(int j = 0; j < 7; j++)
				{
					alphabetGrid[i][j] = Application.mainFont.mapText(alphabetGrid[i][j]);
				}
			}
		}
	}
	
	public void paintContent(Graphics g)
	{
		super.paintContent(g);
		
		Application.touchScreen = true;
		
		// This first holds the font cell height, used to put the grid's top edge below the field.
		// It is then reused as the column spacing.
		int itemWidth	= Application.mainFont.getCellHeight();
		
		int START_Y = originY + padTop + itemWidth;
		
		final int END_Y		= Application.screenHeight - 9*2;
		
		// Splits the space from START_Y to END_Y into fifths for the row pitch. For example,
		// screenHeight 320 and START_Y 40 give END_Y 302 and a pitch of 52, so the first row is
		// centred at 92. On a 240-wide screen the columns sit 30 px apart, centred from 30 to 210.
		int itemWidth3 = (END_Y-START_Y)/5;
		
		itemWidth = Application.screenWidth / 8;
		START_Y += itemWidth3;
		
		for(int i = 0; i < 4; i++)
		{
			for(int j = 0; j < 7; j++)
			{
				int ix = itemWidth+itemWidth*j;
				int iy = START_Y + itemWidth3*i;
				g.setColor(0xAE4008);
				g.fillRect(ix-7, iy-6, 13, 13);
				
				BaseScreen.drawText(g,alphabetGrid[i][j],ix,iy, Graphics.HCENTER | Graphics.VCENTER,0);
			}
		}
	}
	
	protected boolean handlePointerPressed(int x,int y)
	{
		Application.touchScreen = true;
		
		int itemWidth	= Application.mainFont.getCellHeight();
		
		
		int START_Y = originY + padTop + itemWidth;
		
		final int END_Y		= Application.screenHeight - 9*2;
		
		int itemWidth3 = (END_Y-START_Y)/5;
		
		itemWidth = Application.screenWidth / 8;
		START_Y += itemWidth3;
		
		for(int i = 0; i < 4; i++)
		{
			for(int j = 0; j < 7; j++)
			{
				int ix= itemWidth+itemWidth*j-7;
				// The hit box starts 7 px left of and 6 px above the cell centre, like the painted
				// square, and the test below includes both edges.
				int iy = START_Y + itemWidth3*i-12/2;
				
				if(x>=ix&&x<=ix+13)
				{
					if(y>=iy&&y<=iy+13)
					{
						// the last cell deletes the last character
						if((j==6)&&(i==3))
						{
							if(text.length()>0)
							{
								this.text = text.substring(0, text.length()-1);
							}
						}
						else
						{
							if(text.length()<maxLength)
							{
								// Appends the font-mapped grid string, so the text holds mapped
								// characters just as the painted keys do.
								this.text = this.text + alphabetGrid[i][j];
							}
						}
						// Any tap inside a cell is consumed, even when the text was full or empty
						// and nothing changed.
						return true;
					}
				}
			}
		}
		return false;
	}
	
	protected boolean handlePointerReleased(int x,int y) 
	{
		
		return false;
		
	}
	
	protected void back()
	{
		Application.touchScreen = false;
		HintScreen.show(this,HintScreen.HINT_ENTER_CHAMPIONSHIPS,3);
	}
	
	protected void onKeyReleased(int keycode)
	{
	}
	
	protected void fire()
	{
		Application.touchScreen = false;
		if(text.length()<1)
		{
			ScrollList dialog = new ScrollList(false,this);
			String mErrorText = "";
			dialog.setChild(new PanelTitle(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_INFO")));
			dialog.setSoftKeyIcons(ImageAssets.sbOk,null);
			mErrorText = Application.textBundle.findString(OptionsMenu.languageIndex, "ID_EMPTY_STRING_TEXT")+Application.mainFont.mapText("+");
			dialog.layout();
			dialog.setWrappedText(mErrorText,"+");
			Application.getInstance().getDisplay().setScene(dialog);
			return;
		}
		// The name is stored before the championship reset, and the round is forced to 0 before
		// the career menu is built.
		playerName = text;
		OptionsMenu.playerName = playerName;
		Competition.resetChampionship();
		Competition.currentRound = 0;
		
		
		Application.getInstance().getDisplay().setScene(new CareerMenu());
	}
	
}
