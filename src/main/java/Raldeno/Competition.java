/*
 * Holds championship state for a twelve-entry field in static fields and drives one race session.
 * startRace stores the track and race index, initializeCompetition picks a preparation path from
 * MainMenu.gameMode, and a prepare method loads or resets the course and tunes rider 0. Each
 * update polls input, runs tick ticksPerFrame times, updates the current screen widget, and turns
 * key and touch state into boost, brake and steering on the rider from getLeader. Points and the
 * round counter persist to the "GameState" record store through saveGame and loadGame, which share
 * one field order.
 */
package Raldeno;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Competition {

  public static final int[] podiumPoints = { 5, 3, 1, 0 };
  /**
   * Points per finishing position, added by RaceScreen in game mode 3: first earns 20, fifth earns
   * 5, ninth earns 1, and tenth onward earns nothing.
   */
  public static final int[] positionPoints = { 20, 14, 10, 7, 5, 4, 3, 2, 1, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0 };
  /**
   * Running championship totals, one per rider index 0..11; RaceScreen shows index 0 under the
   * player's name.
   */
  public static int[] points;
  /**
   * Rider indices in descending order of points, rebuilt by rankPlayers.
   */
  public static int[] ranking;
  public static int count;
  public static boolean ready;
  public static int checkpointCount;
  public static int track;
  public static int raceIndex;
  public static int currentRound;
  public static int championshipState;
  private boolean paused;
  public static boolean visible;
  /**
   * Number of tick calls per update; RaceScreen sets it to 20 while its results are shown and
   * restores 1 in layout.
   */
  public static int ticksPerFrame;
  public Widget screen;
  public static boolean active;
  /**
   * Touch-held controls set and cleared by handleInput, and also cleared by resume and finishRace
   * so a press made earlier does not keep acting.
   */
  public static boolean brakePressed;
  public static boolean leftPressed;
  public static boolean rightPressed;
  /**
   * Twelve entries, two per course file. Prepare methods mirror odd indices, so track 3 loads
   * /trck2.tk mirrored.
   */
  public static String[] trackMapFiles;
  long startTime;
  
  static {
    points = new int[12];
    ranking = new int[12];
    count = 0;
    ready = false;
    checkpointCount = 0;
    raceIndex = 0;
    currentRound = -1;
    championshipState = 0;
    visible = true;
    ticksPerFrame = 1;
    active = false;
    brakePressed = false;
    leftPressed = false;
    rightPressed = false;
    String s[] = new String[12];
    s[0] = "/trck1.tk";
    s[1] = "/trck1.tk";
    s[2] = "/trck2.tk";
    s[3] = "/trck2.tk";
    s[4] = "/trck3.tk";
    s[5] = "/trck3.tk";
    s[6] = "/trck4.tk";
    s[7] = "/trck4.tk";
    s[8] = "/trck5.tk";
    s[9] = "/trck5.tk";
    s[10] = "/trck6.tk";
    s[11] = "/trck6.tk";
    trackMapFiles = s;
  }

  /**
   * Returns the championship to its start: state 0, round -1, and all points zero.
   */
  public static void resetChampionship() {
    championshipState = 0;
    currentRound = -1;
    clearTotals();
  }

  public static boolean isChampionshipFinished() {
    // True once currentRound reaches 12, the number of entries in trackMapFiles.
    return currentRound == 12;
  }

  public static void clearTotals() {
    for (int i = 0; i < 12; i++) {
      points[i] = 0;
    }
    // -1 marks that no round has been played; hasSavedGame treats a negative round as no save.
    currentRound = -1;
  }

  /**
   * Selection sort on a copy of points. Each pass finds the highest remaining score, records its
   * rider index, then marks that slot so it is not picked again. Ties go to the lower index
   * because only a strictly greater score replaces the current best. Example: points {4, 9, 4, 0,
   * ...} rank rider 1 first, then 0, then 2, then 3.
   */
  public static void rankPlayers() {
    int i = 12;
    int scores[] = new int[12];
    for (int j = 0; j < i; j++) {
      scores[j] = points[j];
    }

    ranking = new int[i];
    for (int k = 0; k < i; k++) {
      int l = scores[0];
      int i1 = 0;
      for (int k1 = 1; k1 < i; k1++) {
        if (scores[k1] > l) {
          l = scores[k1];
          i1 = k1;
        }
      }

      ranking[k] = i1;
      // Marking the picked slot with -10 keeps it from winning a later pass while any unpicked
      // score is higher.
      scores[i1] = -10;
    }

    scores = null;
  }

  /**
   * Re-ranks, then returns the position (0 = top) at which rider 0 appears; for example, it
   * returns 2 when rider 0 holds the third-highest total.
   */
  public static int findLeader() {
    rankPlayers();
    for (int i = 0; i < 12; i++) {
      if (ranking[i] == 0) {
        return i;
      }
    }

    return -1;
  }

  public void drawOverlay(Graphics graphics) {
    if (Application.getCompetition() == null) {
      return;
    }
    if (Application.getCompetition().isPaused())
      ;
  }

  /**
   * Serializes the state to memory first, then stores it as record 1 of "GameState", replacing the
   * record when one exists and adding it otherwise. The store is closed even if the write throws.
   */
  public static void saveGame() throws RecordStoreException, IOException {
    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
    DataOutputStream dataoutputstream = new DataOutputStream(
        bytearrayoutputstream);
    writeState(dataoutputstream);
    RecordStore recordstore = RecordStore.openRecordStore("GameState", true);
    byte data[] = bytearrayoutputstream.toByteArray();
    try {
      if (recordstore.getNumRecords() != 0) {
        recordstore.setRecord(1, data, 0, data.length);
      } else {
        recordstore.addRecord(data, 0, data.length);
      }
    } finally {
      recordstore.closeRecordStore();
    }
  }

  /**
   * Opens with create set, so a missing store is created empty and nothing is read; otherwise
   * record 1 is decoded in the order writeState uses.
   */
  public static void loadGame() throws RecordStoreException, IOException {
    RecordStore recordstore = RecordStore.openRecordStore("GameState", true);
    if (recordstore != null && recordstore.getNumRecords() != 0) {
      ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(
          recordstore.getRecord(1));
      DataInputStream datainputstream = new DataInputStream(
          bytearrayinputstream);
      readState(datainputstream);
    }
    recordstore.closeRecordStore();
  }

  /**
   * Layout is championshipState, then currentRound, then the twelve point totals, each a 4-byte
   * big-endian int, 56 bytes in all; readState must read the same order.
   */
  private static void writeState(DataOutputStream dataoutputstream)
      throws IOException {
    dataoutputstream.writeInt(championshipState);
    dataoutputstream.writeInt(currentRound);
    for (int i = 0; i < 12; i++) {
      dataoutputstream.writeInt(points[i]);
    }

  }

  private static void readState(DataInputStream datainputstream)
      throws IOException {
    championshipState = datainputstream.readInt();
    currentRound = datainputstream.readInt();
    for (int i = 0; i < 12; i++) {
      points[i] = datainputstream.readInt();
    }

  }

  /**
   * Stores the track and race index in static fields before initializing, because the prepare
   * methods read track. Any exception is printed and swallowed.
   */
  public void startRace(int track, int raceIndex) {
    try {
      Competition.raceIndex = raceIndex;
      Competition.track = track;
      initializeCompetition();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Dispatches on game mode. Modes 2 and 3 seed times from the per-track speed tables with
   * sortCount 1. Mode 5 uses fixed bounds 50000 and 70000, sets sortCount to the hot-seat player
   * count and starts at player 0. Modes 1, 4 and any others only print an error. Passing 1 to the
   * prepare method makes it load the course file.
   */
  public void initializeCompetition() {
    ready = false;
    switch (MainMenu.gameMode) {
    case 2:
      Application.race.fillTimes(Race.baseSpeeds[track], Race.maxSpeeds[track]);
      Application.race.sortCount = 1;
      Application.race.riderSlot = 0;
      ProgressBar.advance();
      prepareLongRace(1);
      return;

    case 3:
      Application.race.fillTimes(Race.baseSpeeds[track], Race.maxSpeeds[track]);
      Application.race.sortCount = 1;
      Application.race.riderSlot = 0;
      ProgressBar.advance();
      prepareShortRace(1);
      return;

    case 5:
      Application.race.fillTimes(50000, 70000);
      Application.race.sortCount = PlayerCountScreen.playerCount;
      Application.race.riderSlot = 0;
      HotSeatResultsScreen.currentPlayer = 0;
      ProgressBar.advance();
      prepareRace(1);
      return;

    case 1:
    case 4:
    default:
      System.out.println("Error in initializeCompetition...");
      return;
    }
  }

  /**
   * Odd track indices are mirrored. A positive argument loads the course file, while zero only
   * resets the loaded race. Rider 0 then gets engine scale 4096 + 5*4096/10 = 6144, boost duration
   * 5324 + 4*4096/10 = 6962 and steer scale 4096 + 12*4096/10 = 9011, all with integer division.
   */
  public void prepareRace(int i) {
    checkpointCount = 1;
    long l = 4096L;
    long l1 = 4096L;
    long l2 = 4096L;
    if (track % 2 > 0) {
      TrackRoute.mirrored = true;
    } else {
      TrackRoute.mirrored = false;
    }
    if (i > 0) {
      ProgressBar.advance();
      Application.race.loadCourse(trackMapFiles[track], track);
    } else {
      ProgressBar.advance();
      Application.race.resetRace();
    }
    Application.race.yOffset = 0;
    Application.race.setRaceSize(0);
    Application.race.getRider(0).setEngineScale(4096L + (5L * l) / 10L);
    Application.race.getRider(0).setBoostDuration(5324L + (4L * l1) / 10L);
    Application.race.getRider(0).setSteerScale(4096L + (12L * l2) / 10L);
    ProgressBar.advance();
    // The rider state is applied last, after the course is ready and rider 0 is tuned, using
    // checkpointCount 1.
    Application.race.setRiderState(checkpointCount);
  }

  /**
   * Matches prepareRace except that the steer multiplier is 100, giving 4096 + 100*4096/10 =
   * 45056.
   */
  public void prepareLongRace(int i) {
    checkpointCount = 1;
    long l = 4096L;
    long l1 = 4096L;
    long l2 = 4096L;
    if (track % 2 > 0) {
      TrackRoute.mirrored = true;
    } else {
      TrackRoute.mirrored = false;
    }
    if (i > 0) {
      ProgressBar.advance();
      Application.race.loadCourse(trackMapFiles[track], track);
    } else {
      ProgressBar.advance();
      Application.race.resetRace();
    }
    Application.race.yOffset = 0;
    Application.race.setRaceSize(0);
    Application.race.getRider(0).setEngineScale(4096L + (5L * l) / 10L);
    Application.race.getRider(0).setBoostDuration(5324L + (4L * l1) / 10L);
    Application.race.getRider(0).setSteerScale(4096L + (100L * l2) / 10L);
    ProgressBar.advance();
    Application.race.setRiderState(checkpointCount);
  }

  /**
   * Uses the same values as prepareRace, including the steer scale of 9011.
   */
  public void prepareShortRace(int i) {
    checkpointCount = 1;
    long l = 4096L;
    long l1 = 4096L;
    long l2 = 4096L;
    if (track % 2 > 0) {
      TrackRoute.mirrored = true;
    } else {
      TrackRoute.mirrored = false;
    }
    if (i > 0) {
      ProgressBar.advance();
      Application.race.loadCourse(trackMapFiles[track], track);
    } else {
      ProgressBar.advance();
      Application.race.resetRace();
    }
    Application.race.yOffset = 0;
    Application.race.setRaceSize(0);
    Application.race.getRider(0).setEngineScale(4096L + (5L * l) / 10L);
    Application.race.getRider(0).setBoostDuration(5324L + (4L * l1) / 10L);
    Application.race.getRider(0).setSteerScale(4096L + (12L * l2) / 10L);
    ProgressBar.advance();
    Application.race.setRiderState(checkpointCount);
  }

  public void pause() {
    paused = true;
  }

  /**
   * Clearing the touch flags stops a press made before pausing from still steering or braking
   * after resuming.
   */
  public void resume() {
    paused = false;
    brakePressed = false;
    leftPressed = false;
    rightPressed = false;
  }

  public boolean isPaused() {
    return paused;
  }

  /**
   * Passes the next screen to PlayerIntroScreen. In hot-seat mode 5 the third argument is fixed at
   * 1; otherwise it is the race's current rider slot.
   */
  public void finishRace() {
    if (MainMenu.gameMode == 5) {
      setScreen(new PlayerIntroScreen(track, raceIndex, 1));
    } else {
      setScreen(new PlayerIntroScreen(track, raceIndex, Application.race.riderSlot));
    }
    brakePressed = false;
    leftPressed = false;
    rightPressed = false;
  }

  /**
   * Negative arguments build an idle competition without starting a race.
   */
  public Competition(int i, int j) {
    paused = false;
    screen = null;
    startTime = 0L;
    if (i >= 0 && j >= 0) {
      startGame(i, j);
    }
  }

  public void startGame(int i, int j) {
    try {
      startRace(i, j);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * The outgoing screen's layout runs before the new one activates. So when RaceScreen replaces
   * another screen, its ticksPerFrame of 20 stays in effect, and leaving it restores 1.
   */
  public void setScreen(Widget widget) {
    if (screen != null) {
      screen.layout();
    }
    widget.activate();
    screen = widget;
  }

  /**
   * Drains the event queue each frame. Pointer events are those with a nonnegative coordinate. A
   * press in the bottom-right soft-key area opens the pause menu unless results are showing. In
   * race state 0, any other press is forwarded as KEY_NUM8. Those branches break out of the loop,
   * so no further events are read in this call. Any exception ends processing silently.
   */
  public void handleInput() {
    try {
      InputEvent inputevent;
      while ((inputevent = Application.gameView.pollEvent()) != null) {
        // events with both coordinates negative are key events
        if (inputevent.x >= 0 || inputevent.y >= 0) {
          if (inputevent.pressed) {
            if (inputevent.x > Application.screenWidth
                - ImageAssets.sbOk.getWidth() - 30
                && inputevent.y > Application.screenHeight
                    - ImageAssets.sbOk.getHeight() - 10) {
              if (ResultsScreen.active == true) {
                break;
              }
              showPauseMenu();
              break;
            }
            if (Application.race.state == 0) {
              if (screen != null) {
                screen.keyPressed(Canvas.KEY_NUM8);
              }
              break;
            }
            // The boost zone runs from boostBarX rightward, spans the boost sprite's height, and
            // fires only while the race is in state 1.
            if (inputevent.x >= HudRenderer.boostBarX
                && inputevent.y >= HudRenderer.boostBarY
                && inputevent.y <= HudRenderer.boostBarY
                    + HudRenderer.boostSprite.image.getHeight()
                && Application.race.getState() == 1) {
              Application.race.getLeader().activateBoost();
            }
            // The left and right zones use the boost sprite's size plus 20 pixels of slack on the
            // left, right and bottom; the brake zone adds slack only below.
            if (inputevent.x >= HudRenderer.leftButtonX - 20
                && inputevent.x <= HudRenderer.leftButtonX
                    + HudRenderer.boostSprite.image.getWidth() + 20
                && inputevent.y >= HudRenderer.leftButtonY
                && inputevent.y <= HudRenderer.leftButtonY
                    + HudRenderer.boostSprite.image.getHeight() + 20) {
              leftPressed = true;
            }
            if (inputevent.x >= HudRenderer.rightButtonX - 20
                && inputevent.x <= HudRenderer.rightButtonX
                    + HudRenderer.boostSprite.image.getWidth() + 20
                && inputevent.y >= HudRenderer.rightButtonY
                && inputevent.y <= HudRenderer.rightButtonY
                    + HudRenderer.boostSprite.image.getHeight() + 20) {
              rightPressed = true;
            }
            if (inputevent.x >= HudRenderer.brakeButtonX
                && inputevent.x <= HudRenderer.brakeButtonX
                    + HudRenderer.boostSprite.image.getWidth()
                && inputevent.y >= HudRenderer.brakeButtonY
                && inputevent.y <= HudRenderer.brakeButtonY
                    + HudRenderer.boostSprite.image.getHeight() + 20) {
              brakePressed = true;
            }
            if (screen != null) {
              screen.pointerPressed(inputevent.x, inputevent.y);
            }
            continue;
          }
          // On release, a held flag clears only when the pointer lifts inside that same zone.
          if (inputevent.x >= HudRenderer.leftButtonX - 20
              && inputevent.x <= HudRenderer.leftButtonX
                  + HudRenderer.boostSprite.image.getWidth() + 20
              && inputevent.y >= HudRenderer.leftButtonY
              && inputevent.y <= HudRenderer.leftButtonY
                  + HudRenderer.boostSprite.image.getHeight() + 20) {
            leftPressed = false;
          }
          if (inputevent.x >= HudRenderer.rightButtonX - 20
              && inputevent.x <= HudRenderer.rightButtonX
                  + HudRenderer.boostSprite.image.getWidth() + 20
              && inputevent.y >= HudRenderer.rightButtonY
              && inputevent.y <= HudRenderer.rightButtonY
                  + HudRenderer.boostSprite.image.getHeight() + 20) {
            rightPressed = false;
          }
          if (inputevent.x >= HudRenderer.brakeButtonX
              && inputevent.x <= HudRenderer.brakeButtonX
                  + HudRenderer.boostSprite.image.getWidth()
              && inputevent.y >= HudRenderer.brakeButtonY
              && inputevent.y <= HudRenderer.brakeButtonY
                  + HudRenderer.boostSprite.image.getHeight() + 20) {
            brakePressed = false;
          }
          if (screen != null) {
            screen.pointerReleased(inputevent.x, inputevent.y);
          }
          continue;
        }
        // Key events reach the current screen with the event's key code.
        if (!inputevent.pressed) {
          if (screen != null) {
            screen.keyPressed(inputevent.keyCode);
          }
          continue;
        }
        if (screen != null) {
          screen.keyReleased(inputevent.keyCode);
        }
      }

    } catch (Exception ex) {
      return;
    }
  }

  /**
   * Returns false and does nothing while paused. Otherwise it handles input, runs ticksPerFrame
   * ticks, updates the screen, then applies controls. Up activates boost in race state 1.
   * Otherwise, in state 1, down or the brake zone brakes with throttle mode 1, and anything else
   * coasts. Left takes priority over right, and with neither pressed the steer direction is reset
   * to 0. The race renders last.
   */
  public boolean update(long l) {
    if (isPaused()) {
      return false;
    }
    handleInput();
    for (int j = 0; j < ticksPerFrame; j++) {
      tick(l);
    }

    if (screen != null) {
      screen.update(l);
    }
    Application.race.frameTime = l;
    if (Application.isUpPressed()) {
      if (Application.race.getState() == 1) {
        Application.race.getLeader().activateBoost();
      }
    } else if (Application.race.getState() == 1) {
      if (Application.isDownPressed() || brakePressed) {
        Application.race.getLeader().brake();
        Application.race.getLeader().setThrottleMode(1);
      } else {
        Application.race.getLeader().coast();
      }
    }
    if (Application.isLeftPressed() || leftPressed) {
      Application.race.getLeader().pressLeft();
    } else if (Application.isRightPressed() || rightPressed) {
      Application.race.getLeader().pressRight();
    } else {
      Application.race.getLeader().setSteerDir(0);
    }
    Application.race.render();
    return true;
  }

  /**
   * Pauses before switching scene, so update stops advancing the race while the menu is shown.
   */
  public void showPauseMenu() {
    Application.competition.pause();
    Application.getInstance().getDisplay().setScene(new PauseMenu());
  }

  public void save() {
    try {
      saveGame();
    } catch (Exception ex) {
    }
  }

  /**
   * Opens without create, so a missing store throws and the catch leaves the result false. A
   * stored record counts only while the in-memory currentRound is 0 or more.
   */
  public static boolean hasSavedGame() {
    boolean flag = false;
    try {
      RecordStore recordstore = RecordStore.openRecordStore("GameState", false);
      if (recordstore != null && recordstore.getNumRecords() != 0
          && currentRound >= 0) {
        flag = true;
      }
      recordstore.closeRecordStore();
    } catch (Exception ex) {
    }
    return flag;
  }

  public static void deleteSavedGame() {
    try {
      RecordStore.deleteRecordStore("GameState");
    } catch (Exception ex) {
    }
  }

  public void tick(long l) {
  }

  /**
   * The overlay and the current screen paint first, then the display's scene draws on top.
   */
  public void paint(Graphics graphics) {
    drawOverlay(graphics);
    if (screen != null) {
      screen.paint(graphics);
    }
    Application.getInstance().getDisplay().paint(graphics);
  }

}
