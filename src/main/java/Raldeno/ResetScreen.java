/*
 * Asks for a yes/no confirmation to reset application data. On fire it deletes four record stores,
 * reapplies the language options while keeping the vibration setting, clears the in-memory best
 * results, and returns to the options menu. Back returns to the same menu without changing
 * anything.
 */
package Raldeno;

import javax.microedition.rms.RecordStore;

public class ResetScreen extends ScrollList 
{
	
    public ResetScreen() {
        super( false );
        layout();
        
        
        setChild(new PanelTitle(Application.textBundle.findString( OptionsMenu.languageIndex , "OPTIONS_RESETAPP_DATA")));
  
        setText(Application.textBundle.findString( OptionsMenu.languageIndex ,"RESET_APPLICATION_TB"));
  
        setSoftKeyIcons( ImageAssets.sbOk ,ImageAssets.sbBack);

        setSoftKeyLabels(Application.textBundle.findString( OptionsMenu.languageIndex ,"ID_YES"),Application.textBundle.findString( OptionsMenu.languageIndex ,"ID_NO"));
    }
    
    protected void back()
    {
        Application.getInstance().getDisplay().setScene(new OptionsMenu());       
    }
    
    protected void fire() {
    	resetAllData();
        
        Application.getInstance().getDisplay().setScene(new OptionsMenu());
    }

    private void resetAllData() {
        deleteStore( "BestResults" );
        deleteStore( "Configuration" );
        deleteStore( "Replays" );
        deleteStore( "GameState" );

        // The flag is read before applyLanguage and written back after it, so vibration keeps its
        // current value across the reset.
        boolean prevVib = OptionsMenu.vibrateEnabled; //save value
          
        OptionsMenu.applyLanguage();
        OptionsMenu.vibrateEnabled = prevVib;
        Application.bestResults.reset();
    }
    
    /**
     * Errors are swallowed, for example when a store does not exist yet, so the remaining
     * deletions still run.
     */
    private void deleteStore( String name ) {
        try {
            RecordStore.deleteRecordStore( name );
        } catch( Exception e ) {
        }
    }

}
