import javax.microedition.lcdui.Graphics;

public class Road {

  public static int columnWidth = 4; // width of a column in pixels
  public static int rowHeight = 3;   // height of a row in pixels
  public static int laneSpacing = 9; // columns from one lane to the next

  // The raster, 25 cells a row: -2 empty, -1 the player's car,
  // 0 and up the index in lanes of the traffic object there
  public static int[] cells = new int[70*25];

  // One traffic object a lane
  public static TrafficCar[] lanes = new TrafficCar[3];

  public static void initLanes() {
    for (int i = 0; i < lanes.length; i++) {
      lanes[i] = new TrafficCar();
    }
  }

  public static void resetCells() {
    for (int i = 0; i < cells.length; i++) {
      cells[i] = -2;
    }
  }

  public static void paintLanes(Graphics g) {
    TrafficManager.updateAll(g);

    for (int i = 0; i < lanes.length; i++) {
      TrafficCar car = lanes[i];
      if (car.active && car.marker == -1) {
        // Hit by the player's marker
        car.remove(g);
      }
      else if (car.active) {
        car.move(g);
        // move can take the object off the road, so it is checked again before drawing.
        if (car.active) {
          car.drawOrCollide(g, i);
          // Shoot back
          car.lifeTicks--;
          // Only one object can take the spare marker. The others keep counting down while it is
          // null.
          if (car.lifeTicks <= 0 && TrafficManager.spareMarker != null) {
            TrafficManager.spareMarker.setup(true, car, g);
            TrafficManager.spareMarker = null;
          }
        }
      }
      else if ((TrafficCar.random.nextInt() >>> 1) % 20 == 0) {
        // The start column is lane × 9, for example 18 for lane 2.
        car.spawn(i * laneSpacing);
      }
    }
  }
}
