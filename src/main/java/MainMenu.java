import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

/**
 * Start form. Each Play builds a new GameCanvas, and its constructor starts a new loop thread
 * before the canvas is shown.
 */
public class MainMenu extends Form implements CommandListener {
  private CarRacer racer;

  // Commands
  private Command playCommand;
  private Command topScoreCommand;
  private Command helpCommand;
  private Command aboutCommand;
  private Command exitCommand;

  // Logo image
  public static Image logo;  


  public MainMenu(CarRacer racer) {
    super("CarRacer");

    // Keep arguments
    this.racer = racer;

    // Append logo image
    append(logo);

    // Make info string
    append("powered by Example Portal\r\n");
    append("(c)2001, Example Studio");

    // Initialize menu entries and commands
    playCommand = new Command("Play", Command.SCREEN, 1);
    topScoreCommand = new Command("Top score", Command.SCREEN, 2);
    helpCommand = new Command("Help", Command.SCREEN, 3);
    aboutCommand = new Command("About", Command.SCREEN, 4);
    // Exit uses the BACK type, so the device may put it on its back key.
    exitCommand = new Command("Exit", Command.BACK, 1);

    // Add menu items as defined above
    addCommand(playCommand);
    addCommand(topScoreCommand);
    addCommand(helpCommand);
    addCommand(aboutCommand);
    addCommand(exitCommand);

    // Register this form as handler for all
    // commands defined above
    setCommandListener(this);
  }


  public void commandAction(Command c, Displayable d) {
    if (c.equals(playCommand)) {
      // Start the game
      GameCanvas game = new GameCanvas(racer, this);
      CarRacer.display.setCurrent(game);
    } else if (c.equals(topScoreCommand)) {
      // Show top score screen
      ScoreForm topScore = new ScoreForm(racer, this, "Top score", 1);
      CarRacer.display.setCurrent(topScore);
    } else if (c.equals(helpCommand)) {
      // Show help information
      StringBuffer sb = new StringBuffer();
      // A \r breaks a line, and a \r\n also ends a section of the text.
      sb.append("Keys:\r");
      sb.append("  4 - left\r");
      sb.append("  6 - right\r");
      sb.append("  2 - faster\r");
      sb.append("  8 - slower\r\n");
      sb.append("Right side of screen:\r");
      sb.append("  First number - score\r");
      sb.append("  Second number - how many hitchikers are in the car\r");
      sb.append("  F - fuel meter\r");
      sb.append("  E - energy meter\r\n");
      sb.append("You are a car racer on the highway. Try to avoid other cars.");
      sb.append("Pick up hitchikers at the right side of the road and take them to the bus station.");
      sb.append("Maximum 4 hitchikers can be transported at a time.\r");
      sb.append("If you ran out of fuel, your car will move real slow. So pick up fuel can.");
      sb.append("Pick up tools, if you need more energy.");
      
      // Create an alert which will show help information
      Alert alert = new Alert("Help", sb.toString(), null, AlertType.INFO);
      // FOREVER keeps the alert until the user dismisses it. The one-argument setCurrent then
      // shows the screen that was current before.
      alert.setTimeout(Alert.FOREVER);

      // Return to main menu when it is finished
      CarRacer.display.setCurrent(alert);
    } else if (c.equals(aboutCommand)) {
      // Show information about the game
      StringBuffer sb = new StringBuffer();
      sb.append("powered by Example Portal\r\n");
      sb.append("(c)2001, Example Studio\r");
      sb.append("CarRacer v1.01");

      // Create an alert which will show the info
      Alert alert = new Alert("About", sb.toString(), null, AlertType.INFO);
      alert.setTimeout(Alert.FOREVER);

      // Return to main menu when it is finished
      CarRacer.display.setCurrent(alert);
    } else if (c.equals(exitCommand)) {
      // User wants to exit the game
      racer.exit();
    }
  }
}
