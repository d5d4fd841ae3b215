/*
 * Keeps a fixed pool of MARKER_SLOTS Marker objects, which init rebuilds as idle at each game
 * start. updateAll takes a FIRE action as a single spawn request and steps every moving marker. It
 * hands the request to the first idle marker if fuel remains and records the last other idle
 * marker it sees in spareMarker.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class TrafficManager {

  public static int MARKER_SLOTS = 6;
  public static Marker[] markers = new Marker[MARKER_SLOTS];
  
  public static Marker spareMarker;

  public static void init() {
    for (int i = 0; i < MARKER_SLOTS; i++) {
      Marker marker = new Marker();
      marker.moving = false;
      marker.posX = 20;
      marker.posY = 20;
      markers[i] = marker;
    } 
    spareMarker = null;     
  }  

  public static void updateAll(Graphics g) {
    boolean spawn = false;
    if (GameCanvas.pendingAction == Canvas.FIRE) {
      spawn = true;
      GameCanvas.pendingAction = 0;
    }
  
    for (int i = 0; i < MARKER_SLOTS; i++) {
      Marker marker = markers[i];
      if (marker.moving) {
        marker.step(g);
      }  
      else {
        // A request is dropped if there is no idle marker or no fuel left, because pendingAction
        // has already been cleared.
        if (spawn && PlayerCar.fuel > 0) {
          spawn = false;
          marker.setup(false, null, g);
          if (marker == spareMarker) {
             spareMarker = null;     
          }  
        }
        else {
          spareMarker = marker;
        }     
      }  
    }
  }  
}
