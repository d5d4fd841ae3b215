/*
 * Sets up one game session on a canvas. The constructor fixes the static screen and road bounds,
 * prepares the road grid, resets score, traffic and player car, and then starts a GameLoop thread
 * at maximum priority. Key presses only store a pending action in a static field, which the car
 * and traffic code read each frame. paint builds an off-screen buffer once and publishes its
 * Graphics in a field that GameLoop draws into, so later paints just copy that buffer to the
 * screen. Showing the canvas resumes the loop and hiding it pauses the loop.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements CommandListener {

  private static int frameDelay;
    
  private Font font;
  
  // The form to return to
  private Form menu;
  
  private CarRacer racer;
    
  public static int gamePhase;
  /**
   * initGame sets this so that the next paint rebuilds the back buffer, and paint clears it once
   * the buffer exists.
   */
  public static boolean needsRedraw;
  /**
   * Holds the last direction or game action chosen by keyPressed. It stays set between frames, so
   * the car keeps moving until a key toggles it off or PlayerCar.update clears it at an edge.
   */
  public static int pendingAction;
  Image backBuffer;
  /**
   * This is the Graphics of backBuffer. It stays null until the first paint, and GameLoop skips
   * drawing while it is null.
   */
  Graphics graphics;

  private GameLoop gameLoop;
  
  private Command backCommand;
  
  public static int screenWidth;
  public static int screenHeight;
  public static int minX;
  public static int minY;
  public static int maxX;
  public static int maxY;


  public GameCanvas(CarRacer racer, MainMenu menu) {
    // Keep arguments
    this.racer = racer;
    this.menu = menu;

    // Add "Back" command to return to main menu
    backCommand = new Command("Back", Command.BACK, 1);
    addCommand(backCommand);

    // Register for commands
    setCommandListener(this);

    // Use a small proportional font
    font = Font.getFont(Font.FACE_PROPORTIONAL,
                        Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // Get screen width/height and calculate basic position/size properties
    screenWidth = getWidth();
    screenHeight = getHeight();

    // Allow full-screen movement
    minX = 0;
    maxX = screenWidth;
    minY = 0;
    maxY = screenHeight;

    Road.initLanes();
    Road.resetCells();

    // The road is capped at 85 pixels wide and kept at least 7 pixels left of the right edge,
    // where the meters sit at screenWidth - 7. A 101-pixel screen gives min(85, 94) = 85, and an
    // 80-pixel screen gives 73.
    maxX = 85;
    if (maxX > screenWidth - 7) {
      maxX = screenWidth - 7;
    }  

    // Initialize the game
    initGame();

    // initGame has to run before the loop starts. PlayerCar.reset reads maxX and maxY and sets
    // energy above zero, and the loop ends as soon as energy is not positive.
    gameLoop = new GameLoop(this);
    gameLoop.setPriority(Thread.MAX_PRIORITY);

    // Start the background thread
    gameLoop.start();
  }
  
  static int getFrameDelay() {
    return frameDelay;
  }
  
  static void setFrameDelay(int frameDelay) {
    GameCanvas.frameDelay = frameDelay;
  }

  static CarRacer getRacer(GameCanvas canvas) {
    return canvas.racer;
  }

  static Form getMenu(GameCanvas canvas) {
    return canvas.menu;
  }
  
  public void commandAction(Command c, Displayable s) {
    // Zeroing energy ends GameLoop's while loop on its next check, and that thread then shows the
    // score form. The score is cleared first, so this run is compared against the high score as 0.
    if (c.equals(backCommand)) {
      PlayerCar.energy = 0;
      ScoreStore.score = 0;
    }
  }

  protected void hideNotify() {
    gameLoop.suspendLoop();
  }


  private void initGame() {
    needsRedraw = true;
    gamePhase = 1;
    ScoreStore.score = 0;

    // Init the traffic
    TrafficManager.init();
    PlayerCar.reset();
  }  

  public void keyPressed(int keyCode) {
    int prev = pendingAction;
    // Positive codes are digit keys: 4, 6 and 2 choose LEFT, RIGHT and UP. Any other digit leaves
    // the action unchanged, which the toggle below then turns into 0.
    if (keyCode > 0) {
      if (keyCode == Canvas.KEY_NUM4)
        pendingAction = LEFT;
      else if (keyCode == Canvas.KEY_NUM6)
        pendingAction = RIGHT;
      else if (keyCode == Canvas.KEY_NUM2)
        pendingAction = UP;
    }  
    else {
      // Negative codes are device keys mapped through getGameAction. This is the only way to reach
      // DOWN or FIRE.
      pendingAction = getGameAction(keyCode);
    }
    // Choosing the action that is already pending cancels it, so pressing 4 twice first starts and
    // then stops leftward movement.
    if (prev == pendingAction) {  
        pendingAction = 0;
    }
  }  

  public void paint(Graphics screen) {
    // The buffer is built once per game. Later paints only copy whatever GameLoop has drawn into
    // it.
    if (needsRedraw) {
      // Draw the game off screen: this host resets the screen's Graphics after paint
      backBuffer = Image.createImage(screenWidth, screenHeight);
      Graphics g = backBuffer.getGraphics();
      // Clear screen
      g.setColor(0x00FFFFFF);
      g.fillRect(0, 0, screenWidth, screenHeight);

      drawHud(g);
      needsRedraw = false;
      graphics = g;
    }
    screen.drawImage(backBuffer, 0, 0, Graphics.LEFT|Graphics.TOP);
  }

  public static void drawHud(Graphics g) {
    g.setColor(0x00000000);
    // The labels sit just below the meter bars that drawMeters paints, which end at y 35 and y 65.
    g.drawString("F", screenWidth-7, 37, Graphics.LEFT|Graphics.TOP);
    g.drawString("E", screenWidth-7, 67, Graphics.LEFT|Graphics.TOP);
    PlayerCar.drawScore(g);
    ScoreStore.drawScore(g, 0);
  }

  protected void showNotify() {
    gameLoop.resumeLoop();
  }

}
