/*
 * Shows an info panel saying the player failed to reach a checkpoint, with OK and cancel soft-key
 * icons. fire re-prepares race 0 for game modes 2, 3 or 5 and reopens the player intro screen.
 * back stores 999999 in the first slot of race.times and returns to a RaceScreen. Both paths
 * resume the competition, clear the display's scene and restart the same music.
 */
package Raldeno;

public class GameOverScreen extends ScrollList {

    /**
     * Screen to report that the player has failed to reach a checkpoint.
     */
    public GameOverScreen() 
    {
        super(true);

        layout();
        
        setChild(new PanelTitle(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_INFO")));
        setWrappedText(Application.textBundle.findString(OptionsMenu.languageIndex, "ID_FAILED_TO_REACH_CHECKPOINT"), "+");
        
        setSoftKeyIcons(ImageAssets.sbOk, ImageAssets.sbCancel);
        setSoftKeyLabels(Application.textBundle.findString(OptionsMenu.languageIndex, "SOFT_BUTTON_OK"), null);

        Application.playMusic("/skiJump.mid");
    }
    
    protected void back()
    {
        Application.race.times[0] = 999999;
        Application.getCompetition().resume();
        Application.getInstance().getDisplay().setScene(null);
        Application.getCompetition().setScreen(new RaceScreen());
        Application.playMusic("/skiJump.mid");
    }
    
    protected void fire()
    {
        // race again
        if( MainMenu.gameMode == 2 )
        {
            // Any gameMode other than 2, 3 or 5 prepares nothing and goes straight to the intro
            // screen with the current track and race index.
            Application.competition.prepareLongRace( 0 );
        }
        else if( MainMenu.gameMode == 3 )
        {
            Application.competition.prepareShortRace( 0 );
        }
        else if( MainMenu.gameMode == 5 )
        {
            Application.competition.prepareRace( 0 );
        }
        
        Application.getCompetition().setScreen(new PlayerIntroScreen(Competition.track, Competition.raceIndex, Application.race.riderSlot));
        Application.getCompetition().resume();
        Application.getInstance().getDisplay().setScene(null);
        Application.playMusic("/skiJump.mid");
    }
}
