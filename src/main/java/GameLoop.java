/**
 * Runs one game as a background thread. While the player's energy stays positive, it draws each
 * frame into the canvas back buffer, requests a repaint and paces itself by the delay PlayerCar
 * reports. resumeLoop and suspendLoop share the paused flag with run, which blocks on this
 * object's monitor until resumeLoop notifies it. When energy runs out, it shows a ScoreForm titled
 * "Top score" if the score beats the high score and "Game over" otherwise, then passes itself to
 * the racer's dispose.
 */
public class GameLoop extends Thread {
  private final GameCanvas canvas;
  public volatile boolean paused;

  public GameLoop(GameCanvas canvas) {
    this.canvas = canvas;
  }

  public synchronized void resumeLoop() {
    paused = false;
    notify();
  }

  public void run() {
    // The offset cycles -15, -10, -5, 0, 5 and back, and -12 only starts the cycle at -15. Dashes
    // are 8 pixels long every 25 pixels, so a 5-pixel shift per frame makes the lane marks scroll
    // down and repeat every five frames.
    int dashOffset = -12;
    int leftLineX = Road.laneSpacing * Road.columnWidth - 5;
    int rightLineX = Road.laneSpacing * 2 * Road.columnWidth - 5;
    while (PlayerCar.energy > 0) {
      long startTime = System.currentTimeMillis();
      if (canvas.graphics != null) {
        canvas.graphics.setColor(0x00FFFFFF);
        canvas.graphics.drawLine(leftLineX, 0, leftLineX, GameCanvas.screenHeight);
        canvas.graphics.drawLine(rightLineX, 0, rightLineX, GameCanvas.screenHeight);
        canvas.graphics.setColor(0x00000000);
        if (dashOffset == -15) {
          dashOffset = -10;
        }  
        else if (dashOffset == -10) {
          dashOffset = -5;
        }
        else if (dashOffset == -5) {
          dashOffset = 0;
        }
        else if (dashOffset == 0) {
          dashOffset = 5;
        }
        else {
          dashOffset = -15;
        }
        for (int y = dashOffset; y < GameCanvas.screenHeight; y += 25) {
          canvas.graphics.drawLine(leftLineX, y, leftLineX, y + 8);
          canvas.graphics.drawLine(rightLineX, y, rightLineX, y + 8);
        }
        synchronized (canvas.graphics) {
          PlayerCar.drawMeters(canvas.graphics);
          PlayerCar.update(canvas.graphics);
          Road.paintLanes(canvas.graphics);
        }
        canvas.repaint();
        GameCanvas.setFrameDelay(PlayerCar.getDelay());
      }
      // A 30 ms delay with a 12 ms frame sleeps 18 ms, then the fixed 10 ms below. That fixed
      // sleep also lets other threads run when a frame overran its delay.
      long elapsed = System.currentTimeMillis() - startTime;
      try {
        if (elapsed < GameCanvas.getFrameDelay()) {
          Thread.sleep(GameCanvas.getFrameDelay() - elapsed);
        }
  
        Thread.sleep(10L);
      } catch (Exception e) {
        e.printStackTrace();
      }
  
      if (paused) {
        synchronized (this) {
          try {
            // Shown again before this lock was taken: no wait
            while (paused) {
              wait();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        GameCanvas.drawHud(canvas.graphics);
      }
    }  

    ScoreForm scoreForm;
    if (ScoreStore.score > ScoreStore.highScore) {
      scoreForm = new ScoreForm(
                GameCanvas.getRacer(canvas), 
                GameCanvas.getMenu(canvas), 
                "Top score", 
                0);
    }  
    else {
      scoreForm = new ScoreForm(
                GameCanvas.getRacer(canvas),
                GameCanvas.getMenu(canvas), 
                "Game over", 
                1);
    }  
    CarRacer.display.setCurrent(scoreForm);
    GameCanvas.getRacer(canvas).dispose(this);
  }

  public void suspendLoop() {
		paused = true;
  }

}
