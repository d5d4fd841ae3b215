import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.impl.ui.CommandManager;

// The MIDlet's jobs, run in MicroEmulator with no window
public class CarRacerTest {

  static MainMenu menu;

  // Start the MIDlet as the phone does, unless it runs
  static void start() throws InterruptedException {
    if (!(MIDletBridge.getCurrentMIDlet() instanceof CarRacer)) {
      // The memory record store keeps scores from carrying over to another test run.
      Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "CarRacer"});
      waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof CarRacer
              && CarRacer.display.getCurrent() instanceof MainMenu && CarRacer.display.getCurrent() != menu);
      menu = (MainMenu) CarRacer.display.getCurrent();
    }
    // Tests may leave any screen showing, so each one starts back at the menu.
    CarRacer.display.setCurrent(menu);
    shown(MainMenu.class);
    // A key still pending from an earlier game would be taken back by the next press
    GameCanvas.pendingAction = 0;
  }

  // Choose a command of the shown screen, as its soft keys do
  static void choose(String label) throws Exception {
    Displayable d = CarRacer.display.getCurrent();
    // MIDP's Displayable has no public way to list its commands.
    Method commands = Displayable.class.getDeclaredMethod("getCommands");
    commands.setAccessible(true);
    for (Object c : (Vector<?>) commands.invoke(d)) {
      if (((Command) c).getLabel().equals(label)) {
        // The command is delivered through the display, so the screen's own listener handles it.
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) c, d);
        return;
      }
    }
    fail("no " + label + " on " + d);
  }

  static void waitFor(BooleanSupplier state) throws InterruptedException {
    // Polls every 5 ms and fails after 30 seconds.
    for (long end = System.currentTimeMillis() + 30000; !state.getAsBoolean(); Thread.sleep(5)) {
      assertTrue("timed out", System.currentTimeMillis() < end);
    }
  }

  // Wait until the phone has done what was asked and shows a screen of this type
  static <T> T shown(Class<T> type) throws InterruptedException {
    AtomicBoolean queued = new AtomicBoolean();
    // callSerially runs after the events already queued, so the check below never sees the screen
    // from before the request.
    CarRacer.display.callSerially(() -> queued.set(true));
    waitFor(() -> queued.get() && type.isInstance(CarRacer.display.getCurrent()));
    return type.cast(CarRacer.display.getCurrent());
  }

  static GameLoop loop() {
    // The loop is found among all live threads. This gives null once it has ended.
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      if (t instanceof GameLoop) {
        return (GameLoop) t;
      }
    }
    return null;
  }

  // Play, and wait until the loop draws
  static GameCanvas play() throws Exception {
    choose("Play");
    GameCanvas game = shown(GameCanvas.class);
    waitFor(() -> game.graphics != null);
    return game;
  }

  // Let the running game end, and return the form it shows
  static Form endGame() throws InterruptedException {
    PlayerCar.energy = 0;
    // Waiting for the loop to end as well keeps the next test from meeting a loop that is still
    // running.
    waitFor(() -> CarRacer.display.getCurrent() instanceof ScoreForm && loop() == null);
    return (Form) CarRacer.display.getCurrent();
  }

  static String text(Form form) {
    String s = "";
    for (int i = 0; i < form.size(); i++) {
      // Form.append(String) adds StringItems, so every item here is one.
      s += ((StringItem) form.get(i)).getText();
    }
    return s;
  }

  @Before
  public void showMenu() throws InterruptedException {
    start();
  }

  @Test
  public void startShowsMenu() {
    assertEquals("CarRacer", menu.getTitle());
    assertEquals(3, menu.size());
  }

  @Test
  public void helpAndAboutShowAlertsAndReturnToMenu() throws Exception {
    String[][] alerts = {{"Help", "4 - left"}, {"About", "CarRacer v1.01"}};
    for (String[] a : alerts) {
      // As the phone window does: the Menu soft key, then the entry
      CommandManager.getInstance().commandAction(CommandManager.CMD_MENU);
      List list = shown(List.class);
      for (int i = 0; i < list.size(); i++) {
        if (list.getString(i).equals(a[0])) {
          list.setSelectedIndex(i, true);
        }
      }
      // On the event thread, as a key is: the menu reads the entry before showing the menu form rebuilds the list
      CarRacer.display.callSerially(
          () -> MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(List.SELECT_COMMAND, list));
      Alert alert = shown(Alert.class);
      assertEquals(a[0], alert.getTitle());
      assertTrue(alert.getString().contains(a[1]));
      choose("OK");
      shown(MainMenu.class);
    }
  }

  @Test
  public void playMovesCarOnKey4AndBackEndsOnGameOver() throws Exception {
    play();
    int x = PlayerCar.carX;
    MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Canvas.KEY_NUM4);
    waitFor(() -> PlayerCar.carX < x);
    choose("Back");
    assertEquals("Game over", endGame().getTitle());
  }

  @Test
  public void hiddenGamePausesAndShownResumes() throws Exception {
    GameCanvas game = play();
    CarRacer.display.setCurrent(menu);
    shown(MainMenu.class);
    // WAITING means the hidden game has parked its loop in wait().
    waitFor(() -> loop().getState() == Thread.State.WAITING);
    int x = PlayerCar.carX;
    // The key is set while the game is hidden, so it must take effect once the game is shown
    // again.
    GameCanvas.pendingAction = Canvas.LEFT;
    CarRacer.display.setCurrent(game);
    waitFor(() -> PlayerCar.carX < x);

    // Hidden and shown again while the loop is between its paused check and wait()
    synchronized (loop()) {
      game.hideNotify();
      waitFor(() -> loop().getState() == Thread.State.BLOCKED);
      game.showNotify();
    }
    int x2 = PlayerCar.carX;
    GameCanvas.pendingAction = Canvas.RIGHT;
    waitFor(() -> PlayerCar.carX > x2);
    endGame();
  }

  @Test
  public void topScoreIsRecordedKeptAndShown() throws Exception {
    // With 0, the score of 7 beats the top score and gives the "Top score" form.
    ScoreStore.highScore = 0;
    play();
    ScoreStore.score = 7;
    Form top = endGame();
    assertEquals("Top score", top.getTitle());
    assertTrue(text(top).contains("7"));

    // Read back from the record store
    ScoreStore.highScore = 0;
    ScoreStore.load();
    assertEquals(7, ScoreStore.highScore);

    choose("Back");
    shown(MainMenu.class);
    choose("Top score");
    assertTrue(text(shown(ScoreForm.class)).contains("Top score: 7"));
    choose("Back");
    shown(MainMenu.class);

    // A game that does not beat it
    play();
    ScoreStore.score = 3;
    Form over = endGame();
    assertEquals("Game over", over.getTitle());
    assertTrue(text(over).contains("Score: 3"));
    assertEquals(7, ScoreStore.highScore);
  }

  @Test
  public void exitEndsMidlet() throws Exception {
    choose("Exit");
    // The MIDlet is no longer current, so the next start launches it again.
    assertFalse(MIDletBridge.getCurrentMIDlet() instanceof CarRacer);
  }
}
