import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public class ScoreStore {

  public static int score;     // Score of the current game
  public static int highScore; // Top score, kept in the record store

  /**
   * Passing 0 points only redraws the score. The 30×10 box is cleared first so that a shorter
   * number leaves no old digits behind.
   */
  public static void drawScore(Graphics g, int points) {
    score += points;
    g.setColor(0x00FFFFFF);
    g.fillRect(GameCanvas.screenWidth-30, 0, 30, 10);
    g.setColor(0x00000000);
    g.drawString(String.valueOf(score),
      GameCanvas.screenWidth, 0, Graphics.RIGHT|Graphics.TOP);
  }

  // Read the top score from the record store
  public static void load() {
    try {
      RecordStore store = RecordStore.openRecordStore("CarRacer", true);
      // The top score is the store's only record, ID 1, kept as decimal text, so 7 is stored as
      // "7".
      if (store.getNumRecords() > 0) {
        highScore = Integer.parseInt(new String(store.getRecord(1)));
      }
      store.closeRecordStore();
    }
    catch (Exception e) {
      // Any failure, including text that does not parse, leaves highScore as it was.
      e.printStackTrace();
    }
  }

  // Write the top score to the record store
  public static void save() {
    try {
      RecordStore store = RecordStore.openRecordStore("CarRacer", true);
      byte[] data = String.valueOf(highScore).getBytes();
      if (store.getNumRecords() > 0) {
        // An existing record is overwritten, so the store never holds more than one score.
        store.setRecord(1, data, 0, data.length);
      }
      else {
        store.addRecord(data, 0, data.length);
      }
      store.closeRecordStore();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
