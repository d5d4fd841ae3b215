import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class TrafficManager {

  public static int CAR_SLOTS = 6;
  public static Marker[] cars = new Marker[CAR_SLOTS];
  
  public static Marker spareCar;

  public static void init() {
    for (int i = 0; i < CAR_SLOTS; i++) {
      Marker car = new Marker();
      car.moving = false;
      car.posX = 20;
      car.posY = 20;
      cars[i] = car;
    } 
    spareCar = null;     
  }  

  public static void updateAll(Graphics g) {
    boolean spawn = false;
    if (GameCanvas.pendingAction == Canvas.FIRE) {
      spawn = true;
      GameCanvas.pendingAction = 0;
    }
  
    for (int i = 0; i < CAR_SLOTS; i++) {
      Marker car = cars[i];
      if (car.moving) {
        car.step(g);
      }  
      else if (!car.moving) {
        if (spawn && PlayerCar.fuel > 0) {
          spawn = false;
          car.setup(false, null, g);
          if (car == spareCar) {
             spareCar = null;     
          }  
        }
        else {
          spareCar = car;
        }     
      }  
    }
  }  
}
