/*
 * Entry point of the MIDlet. The constructor keeps the Display in a static field, fills the image
 * arrays of the menu, player car and traffic, reads the top score and builds the menu that
 * startApp shows.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class CarRacer extends MIDlet {

  public static Display display;

  private MainMenu menu;

  public CarRacer() {
    display = Display.getDisplay(this);

    // Load the images
    try {
      // The try spans every load, so one failing image leaves all later ones unloaded.
      MainMenu.logo = Image.createImage("/logo.png");
      for (int i = 0; i < PlayerCar.carFrames.length; i++) {
        PlayerCar.carFrames[i] = Image.createImage("/car" + i + ".png");
      }
      for (int i = 0; i < TrafficCar.sprites.length; i++) {
        TrafficCar.sprites[i] = Image.createImage("/sprite" + i + ".png");
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }

    // Read the top score
    ScoreStore.load();
    menu = new MainMenu(this);
  }

  protected void startApp() {
    display.setCurrent(menu);
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }

  public void exit() {
    destroyApp(true);
    notifyDestroyed();
  }

  // The game's thread has ended: free what it held
  public void dispose(Thread gameLoop) {
    System.gc();
  }
}
