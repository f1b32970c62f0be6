/*
 * Options list screen and the preference storage behind it. The constructor and refreshItems build
 * a one-column list of toggle rows whose labels come from the current language's string table.
 * They reload that table when languageIndex no longer matches the loaded one. Selecting a row
 * flips sound or vibration, or opens the reset screen, then rebuilds the rows. Back saves the
 * settings to the "Configuration" record store, and static helpers load and save those settings in
 * one fixed field order.
 */
package Raldeno;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class OptionsMenu extends MenuScreen {

  public static int selectedOption = -1;
  public static int rowCount = 3;
  public static String playerName = new String();
  public static boolean msgEnabled = true;
  public static boolean vibrateEnabled = false;
  public static int languageIndex = 1;
  public static String netResultsURL = new String();
  private static String languageKeys[] = { "ID_LANGUAGE_ENGLISH", "ID_LANGUAGE_FRENCH",
      "ID_LANGUAGE_GERMAN", "ID_LANGUAGE_ITALIAN", "ID_LANGUAGE_SPANISH",
      "ID_LANGUAGE_PORTUGUESE", "ID_LANGUAGE_BRASIL" };

  public OptionsMenu() {
    super();
    columns = new Vector();
    ListColumn columnfixedarray = new ListColumn(4096L, 1);
    columns.addElement(columnfixedarray);
    if (Application.gameView.screenState == 3) {
      setChild(new TitleBar(Application.textBundle.findString(languageIndex,
          "ID_OPTIONS")));
    } else {
      setChild(new TitleBar(Application.textBundle.findString(languageIndex,
          "ID_OPTIONS")));
    }
    refreshItems();
    visibleCount = 4;
    setSoftKeyIcons(ImageAssets.sbOk, ImageAssets.sbBack);
    setSoftKeyLabels(Application.textBundle.findString(languageIndex,
        "SOFT_BUTTON_SELECT"), Application.textBundle.findString(languageIndex,
        "SOFT_BUTTON_BACK"));
  }

  /**
   * Remembers the language index and reloads preferences. It reloads the string table and HUD
   * strings only if the index has changed. It then resets the championship and, when a competition
   * exists, saves it so the stored game is reset too. Finally it sets the default player name in
   * the current language.
   */
  public static void applyLanguage() {
    int i = languageIndex;
    loadPreferences();
    if (i != languageIndex) {
      Application.textBundle = StringTable.load("/gameTexts.EEE", languageIndex);
      HudRenderer.initStrings();
    }
    Competition.resetChampionship();
    if (Application.competition != null) {
      Application.competition.save();
    }
    EnterNameScreen.playerName = Application.textBundle.findString(languageIndex,
        "EDIT_PLAYERS_DEFAULT_PLAYER");
    playerName = EnterNameScreen.playerName;
  }

  /**
   * Reads the two toggles from application properties, each false when absent, and the results URL
   * with a fallback.
   */
  public static void loadPreferences() {
    msgEnabled = Application.getInstance().getBooleanProperty(
        "Options_GFXOnOff", false);
    vibrateEnabled = Application.getInstance().getBooleanProperty(
        "Options_Vibration", false);
    netResultsURL = Application.getInstance().getPropertyOr("netResultsURL",
        "http://results.example:8080/");
  }

  /**
   * Reads record 1 in the order saveConfiguration writes it: two booleans, the language index,
   * then the player name as modified UTF-8. If the store is missing or any read fails,
   * loadPreferences supplies the toggles instead, though fields read before the failure keep their
   * new values. Returns false only when closing the store throws.
   */
  public static boolean loadConfiguration() {
    RecordStore recordstore = null;
    try {
      recordstore = RecordStore.openRecordStore("Configuration", false);
      recordstore.enumerateRecords(null, null, true);
      ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(
          recordstore.getRecord(1));
      DataInputStream datainputstream = new DataInputStream(
          bytearrayinputstream);
      msgEnabled = datainputstream.readBoolean();
      vibrateEnabled = datainputstream.readBoolean();
      languageIndex = datainputstream.readInt();
      playerName = datainputstream.readUTF();
    } catch (Exception ex) {
      loadPreferences();
    }
    try {
      if (recordstore != null) {
        recordstore.closeRecordStore();
      }
      return true;
    } catch (Exception ex) {
      return false;
    }
  }

  /**
   * The field order must match loadConfiguration. The record is replaced when the store already
   * has one and added otherwise, and any failure is ignored.
   */
  public static void saveConfiguration() {
    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
    DataOutputStream dataoutputstream = new DataOutputStream(
        bytearrayoutputstream);
    try {
      dataoutputstream.writeBoolean(msgEnabled);
      dataoutputstream.writeBoolean(vibrateEnabled);
      dataoutputstream.writeInt(languageIndex);
      dataoutputstream.writeUTF(playerName);
    } catch (IOException ioexception) {
    }
    byte data[] = bytearrayoutputstream.toByteArray();
    try {
      RecordStore recordstore = RecordStore
          .openRecordStore("Configuration", true);
      try {
        if (recordstore.getNumRecords() != 0) {
          recordstore.setRecord(1, data, 0, data.length);
        } else {
          recordstore.addRecord(data, 0, data.length);
        }
      } finally {
        recordstore.closeRecordStore();
      }
    } catch (RecordStoreException recordstoreexception) {
    }
  }

  /**
   * The image argument is ignored, so rows are text only.
   */
  private void addItem(String s, Image image) {
    addItem(s);
  }

  /**
   * Empties the column and rebuilds the rows in a fixed order, so row indices 0, 1 and 2 match the
   * branches in onItemSelected. When the chosen language differs from the loaded table, the table,
   * title, soft keys, HUD strings and default player name are refreshed first, so the rows use the
   * new language.
   */
  private void refreshItems() {
    getColumn(0).clear();
    Image image = null;
    if (languageIndex != StringTable.loadedIndex) {
      Application.textBundle = StringTable.load("/gameTexts.EEE", languageIndex);
      setChild(new TitleBar(Application.textBundle.findString(languageIndex,
          "ID_OPTIONS")));
      setSoftKeyIcons(ImageAssets.sbOk, ImageAssets.sbBack);
      setSoftKeyLabels(Application.textBundle.findString(languageIndex,
          "SOFT_BUTTON_SELECT"), Application.textBundle.findString(languageIndex,
          "SOFT_BUTTON_BACK"));
      HudRenderer.initStrings();
      EnterNameScreen.playerName = Application.textBundle.findString(languageIndex,
          "EDIT_PLAYERS_DEFAULT_PLAYER");
    }
    if (Application.musicEnabled) {
      addItem(Application.textBundle.findString(languageIndex, "OPTIONS_SOUND_ON"), image);
    } else {
      addItem(Application.textBundle.findString(languageIndex, "OPTIONS_SOUND_OFF"), image);
    }
    if (vibrateEnabled) {
      addItem(
          Application.textBundle.findString(languageIndex, "OPTIONS_VIBRATION_ON"),
          image);
    } else {
      addItem(
          Application.textBundle.findString(languageIndex, "OPTIONS_VIBRATION_OFF"),
          image);
    }
    // The reset row exists only when screenState is 3, the same condition under which back goes to
    // the main menu instead of the pause menu.
    if (Application.gameView.screenState == 3) {
      addItem(
          Application.textBundle.findString(languageIndex, "OPTIONS_RESETAPP_DATA"),
          image);
    }
  }

  public void onSelectionMoved(int i, int j) {
  }

  /**
   * Row 0 toggles music and starts or stops it at once. Row 1 toggles vibration and, when it turns
   * on, calls vibrate with 400 as feedback. Row 2 opens the reset screen. Afterwards languageIndex
   * is wrapped into the table range, so -1 becomes the last table and a value equal to the count
   * becomes 0. The rows are then rebuilt to show the new state.
   */
  public void onItemSelected(int i) {
    if (i == 0) {
      Application.musicEnabled = !Application.musicEnabled;
      if (Application.musicEnabled) {
        Application.playMusic("/skiJump.mid");
      } else {
        Application.stopMusic();
      }
    } else if (i == 1) {
      vibrateEnabled = !vibrateEnabled;
      if (vibrateEnabled) {
        Application.vibrate(400);
      }
    } else if (i == 2) {
      Application.getInstance().getDisplay().setScene(new ResetScreen());
    }
    if (languageIndex < 0) {
      languageIndex = Application.textBundle.getTableCount() - 1;
    }
    if (languageIndex >= Application.textBundle.getTableCount()) {
      languageIndex = 0;
    }
    refreshItems();
  }

  /**
   * Settings are saved before leaving, whichever screen comes next.
   */
  protected void back() {
    saveConfiguration();
    if (Application.gameView.screenState != 3) {
      Application.getInstance().getDisplay().setScene(new PauseMenu());
    } else {
      Application.getInstance().getDisplay().setScene(new MainMenu());
    }
  }

  /**
   * Fire acts on the highlighted row, just as selecting it does.
   */
  protected void fire() {
    onItemSelected(selectedIndex);
  }

}
