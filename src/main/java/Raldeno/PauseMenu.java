/*
 * Pause menu shown over a race, with resume, restart, help, options and main-menu items. Building
 * it stops the music. Resume and restart let the competition continue, clear the overlay scene and
 * start the track again from the beginning, because playMusic creates a new Player. Restart first
 * prepares the race again according to MainMenu.gameMode. The other three items replace the scene.
 * The back key does nothing, and fire selects the highlighted item.
 */
package Raldeno;

public class PauseMenu extends MenuScreen {
	
	public PauseMenu(){
		
        addItem( Application.textBundle.findString( OptionsMenu.languageIndex, "ID_MENU_RESUME" ) );
        addItem( Application.textBundle.findString( OptionsMenu.languageIndex, "ID_MENU_RESTART" ) );
        addItem( Application.textBundle.findString( OptionsMenu.languageIndex, "ID_HELP" ) );
        addItem( Application.textBundle.findString( OptionsMenu.languageIndex, "ID_OPTIONS" ) );
        addItem( Application.textBundle.findString( OptionsMenu.languageIndex, "ID_MAIN_MENU" ) );

        setSoftKeyIcons( ImageAssets.sbOk, null );
        setSoftKeyLabels( Application.textBundle.findString( OptionsMenu.languageIndex, "SOFT_BUTTON_SELECT" ), Application.textBundle.findString( OptionsMenu.languageIndex, "SOFT_BUTTON_EXIT" ) );
        setChild( new PanelTitle( Application.textBundle.findString( OptionsMenu.languageIndex, "ID_PAUSE_MENU" ) ) );
        Application.stopMusic();
	}
    /**
     * Puts back the soft-key icons with the back icon, which the constructor leaves out.
     */
    protected void onHide()
    {
        setSoftKeyIcons( ImageAssets.sbOk, ImageAssets.sbBack );
        setSoftKeyLabels( Application.textBundle.findString( OptionsMenu.languageIndex, "SOFT_BUTTON_SELECT" ), Application.textBundle.findString( OptionsMenu.languageIndex, "SOFT_BUTTON_EXIT" ) );
    }
    public void onSelectionMoved( int oldIndex, int newIndex )
    {
    }

    public void onItemSelected( int index )
    {

        switch(index)
        {
            case 0://resume
            {
                Application.getCompetition().resume();
                Application.getInstance().getDisplay().setScene(null);
                Application.playMusic("/skiJump.mid");
                break;
            }
            case 1://restart
            {
                {

                    // Modes 2, 3 and 5 map to the long race, short race and single race
                    // preparations; any other mode only sets the intro screen and resumes.
                    if(MainMenu.gameMode == 2)
                        Application.competition.prepareLongRace(0);
                    else if(MainMenu.gameMode == 3)
                        Application.competition.prepareShortRace(0);
                    else if(MainMenu.gameMode == 5)
                        Application.competition.prepareRace(0);

                    Application.getCompetition().setScreen(new PlayerIntroScreen(Competition.track, Competition.raceIndex, Application.race.riderSlot));
                    Application.getCompetition().resume();
                    Application.getInstance().getDisplay().setScene(null);
                    Application.playMusic("/skiJump.mid");
                }
                break;
            }
            case 2://help
            {
                Application.getInstance().getDisplay().setScene(new HelpMainMenu());
                break;
            }
            case 3://options
            {
                Application.getInstance().getDisplay().setScene(new OptionsMenu());
                break;
            }
            case 4://Main menu
            {
                Application.getInstance().getDisplay().setScene(new QuitScreen());
                break;
            }

            default:
            {
                break;
            }
        }
    }

    /**
     * Left empty so the back key cannot close the pause menu; leaving is done only through an
     * item.
     */
    protected void back()
    {
    }

    protected void fire()
    {
        onItemSelected(selectedIndex);
    }
}
