import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class ScoreForm extends Form implements CommandListener {

  // The form to return to
  private Form menu;

  // mode 0: record the score as the new top score; mode 1: show the top score
  public ScoreForm(CarRacer racer, Form menu, String title, int mode) {
    super(title);
    this.menu = menu;

    // Mode 0 does not compare scores, so callers pass it only when the score beats the top score.
    if (mode == 0) {
      ScoreStore.highScore = ScoreStore.score;
      ScoreStore.save();
    }
    else if (title.equals("Game over")) {
      append("Score: " + ScoreStore.score + "\r\n");
    }
    append("Top score: " + ScoreStore.highScore);

    addCommand(new Command("Back", Command.BACK, 1));
    setCommandListener(this);
  }

  public void commandAction(Command c, Displayable d) {
    // Every command goes back, though Back is the only one added.
    CarRacer.display.setCurrent(menu);
  }
}
