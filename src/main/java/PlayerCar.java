/*
 * Holds the player's car as static state: pixel and grid-cell rectangles, fuel, energy, passengers
 * and animation frame. reset must run after the canvas bounds are set and the car frames are
 * loaded. Each frame GameLoop calls drawMeters and then update, which erases the car, moves it one
 * cell in the pending direction and redraws it. Erasing writes -2 into the car's cells in
 * Road.cells and drawing writes -1, and TrafficCar reads those -1 marks to detect crashes. pickUp
 * and dropPassengers run when the car touches a hitchhiker or the bus.
 */
import com.siemens.mp.game.Sound;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerCar {
  
  public static final int MAX_FUEL = 15; 
  public static final int MAX_ENERGY = 15;
  public static final int MAX_PASSENGERS = 4;
  
  // The delay of the car movement depends on fuel
  public static int noFuelDelay = 150; 
  public static int normalDelay = 30;

  private static final int BASE_STEP = 1;

  // Position (in pixels) of the rectangle that 
  // contains the car
  public static int carX;      // rectangle left x
  public static int carY;      // rectangle top y
  public static int carRight;  // rectangle right x
  public static int carBottom; // rectangle bottom y
  
  // Position (in raster cells) of the rectangle that
  // contains the car
  public static int carColumn; // rectangle left column
  public static int topRow;    // rectangle top row
  public static int bottomRow; // rectangle bottom row
  
  public static int carHeight;  // height in pixels
  public static int frameWidth; // frame width in pixels
  public static int halfCarWidth;
  public static int carWidth;  // width in pixels
  
  public static int fuel; // Remaining fuel
  public static int meterTick;
  public static int energy;   // Remaining energy

  public static Image[] carFrames = new Image[4];
  public static int animFrame; // The frame that is used for the car drawing.
  public static int passengers;
  public static int meterX;
  
  public static boolean active; 
  
  /**
   * GameLoop calls this once per frame. With no fuel left, the tone sounds every frame and the
   * frame delay rises from 30 to 150 ms.
   */
  public static int getDelay() {
    if (fuel <= 0) {
      // No more fuel - play the sound
      try {
        Sound.playTone(1600, 6); 
      }
      catch (Exception e) {
      }
      return noFuelDelay;
    }  
    else {
      return normalDelay;
    }
  }  

  /**
   * Clears the car's 3 by 3 block of cells (25 cells per row in Road.cells) and paints white over
   * it. Each fill is one pixel larger than a cell, so adjacent fills overlap. An out-of-range
   * index throws and is swallowed, which skips the remaining writes.
   */
  private static void eraseCar(Graphics g) {
    try {
      g.setColor(0x00FFFFFF);
      g.fillRect(carX, carY, carWidth, carHeight);
      int index1 = topRow*25 + carColumn;
      int index2 = bottomRow*25 + carColumn;
      Road.cells[index1] = -2;
      Road.cells[index1+1] = -2;
      Road.cells[index1+2] = -2;
      Road.cells[index1+25] = -2;
      Road.cells[index1+25+1] = -2;
      Road.cells[index1+25+2] = -2;
      Road.cells[index2] = -2;
      Road.cells[index2+1] = -2;
      Road.cells[index2+2] = -2;
      g.fillRect(carColumn*Road.columnWidth, topRow*Road.rowHeight,
                 Road.columnWidth+1, Road.rowHeight+1);
      g.fillRect((carColumn+1)*Road.columnWidth, topRow*Road.rowHeight,
                 Road.columnWidth+1, Road.rowHeight+1);
      g.fillRect((carColumn+2)*Road.columnWidth, topRow*Road.rowHeight,
                 Road.columnWidth+1, Road.rowHeight+1);
      g.fillRect(carColumn*Road.columnWidth, (topRow+1)*Road.rowHeight,
                 Road.columnWidth+1, Road.rowHeight+1);
      g.fillRect((carColumn+1)*Road.columnWidth, (topRow+1)*Road.rowHeight,
                 Road.columnWidth+1, Road.rowHeight+1);
      g.fillRect((carColumn+2)*Road.columnWidth, (topRow+1)*Road.rowHeight,
                 Road.columnWidth+1, Road.rowHeight+1);
      g.fillRect(carColumn*Road.columnWidth, (bottomRow+1)*Road.rowHeight,
                 Road.columnWidth+1, Road.rowHeight+1);
      g.fillRect((carColumn+1)*Road.columnWidth, (bottomRow+1)*Road.rowHeight,
                 Road.columnWidth+1, Road.rowHeight+1);
      g.fillRect((carColumn+2)*Road.columnWidth, (bottomRow+1)*Road.rowHeight,
                 Road.columnWidth+1, Road.rowHeight+1);    
    }  
    catch (Exception e) {
    }    
  }
  
  public static void reset() {
    carWidth = carFrames[0].getWidth();
    frameWidth = carWidth;
    halfCarWidth = frameWidth / 2;
    carHeight = carFrames[0].getHeight();
    // Centres the car within 0..maxX at the bottom of the screen, so maxX 85 and a 15-pixel car
    // give carX 35.
    carX = (GameCanvas.maxX - carWidth)/2;
    carY = GameCanvas.maxY - carHeight;
    carBottom = carY + carHeight;
    carRight = carX + frameWidth;
    fuel = MAX_FUEL;
    energy = MAX_ENERGY;
    animFrame = 0;
    // Grid cells come from integer division, so with 5-pixel columns carX 35 falls in column 7.
    carColumn = carX/Road.columnWidth;
    topRow = carY/Road.rowHeight;
    bottomRow = carBottom/Road.rowHeight;
    meterX = GameCanvas.screenWidth - 7;
    passengers = 0;
  }  
  
  public static void update(Graphics g) {
  
    // Erase the car
    eraseCar(g);

    // Update the position of the car
    switch (GameCanvas.pendingAction) {
      // Moves one column per frame and steps carColumn instead of recomputing it, except at the
      // clamp, where it is rebuilt from carX. With 5-pixel columns, carX 3 goes to -2, is clamped
      // to 0, and the pending action is cleared so the car stops.
      case Canvas.LEFT:
        carX -= Road.columnWidth;
        if (carX <= GameCanvas.minX) {
          // Stop at left-most position
          carX = GameCanvas.minX;
          GameCanvas.pendingAction = 0;
          carColumn = carX/Road.columnWidth; 
        }
        else {
          carColumn--;
        }
        carRight = carX + frameWidth;
        break;
      case Canvas.RIGHT:
        carX += Road.columnWidth;
        // With maxX 85, a 15-pixel car and 5-pixel columns, carX 65 becomes 70. Since 70 + 15
        // reaches 85, the car stays at 70 and stops.
        if (carX + frameWidth >= GameCanvas.maxX) {
          carX = GameCanvas.maxX - carWidth;
          GameCanvas.pendingAction = 0;
          carColumn = carX/Road.columnWidth;
        }  
        else {
          carColumn++;
        }
        carRight = carX + frameWidth;
        break;
      // Vertical moves step one row per frame and clamp at minY and maxY in the same way. Both
      // rows are rebuilt from pixels only at the clamp.
      case Canvas.UP: 
        carY -= Road.rowHeight;
        if (carY <= GameCanvas.minY) {
          // Stop at top-most position
          carY = GameCanvas.minY;
          carBottom = carY + carHeight;
          GameCanvas.pendingAction = 0;
          topRow = carY/Road.rowHeight;
          bottomRow = carBottom/Road.rowHeight;
        }  
        else {
          carBottom = carY + carHeight;
          bottomRow--;
          topRow--;
        }
        break;
      case Canvas.DOWN:
        carY += Road.rowHeight;
        if (carY + carHeight >= GameCanvas.maxY) {
          // Stop at bottom-most position
          carBottom = GameCanvas.maxY;
          carY = carBottom - carHeight;
          GameCanvas.pendingAction = 0;
          topRow = carY/Road.rowHeight;
          bottomRow = carBottom/Road.rowHeight;
        }  
        else {
          carBottom = carY + carHeight;
          bottomRow++;
          topRow++;
        }
        break;
    }
    
    // Draw the car
    drawCar(g);
  }  

  public static void drawMeters(Graphics g) {
    // Fuel drops by one every 21 calls, because meterTick counts from 20 down to 0 between
    // decrements.
    if (meterTick == 0) {
      fuel--;
      meterTick = 20;
    }  
    else {
      meterTick--;
    }
    g.setColor(0x00FFFFFF);
    g.fillRect(meterX, 20, 6, 15);
    g.fillRect(meterX, 50, 6, 15);
    g.setColor(0x00000000);
    // Bars are bottom-aligned in 15-pixel slots: fuel 15 fills y 20 to 35, and fuel 5 draws a
    // 5-pixel bar from y 30.
    g.fillRect(meterX, 35-fuel, 6, fuel);
    g.fillRect(meterX, 65-energy, 6, energy);
  }
  
  public static void drawScore(Graphics g) {
    g.setColor(0x00FFFFFF);
    g.fillRect(GameCanvas.screenWidth-30, 10, 30, 16);
    g.setColor(0x00000000);
    g.drawString(String.valueOf(passengers),
      GameCanvas.screenWidth, 10, Graphics.RIGHT|Graphics.TOP);
  }
  
  private static void drawCar(Graphics g) {
    try {
      g.drawImage(carFrames[animFrame], carX, carY, Graphics.LEFT|Graphics.TOP);
      // Frame 0 is the normal car. A crash sets animFrame to 1, and frames 1, 2 and 3 then play on
      // successive calls before wrapping back to 0.
      if (animFrame != 0) 
        animFrame++;
      if (animFrame > 3)
        animFrame = 0;

      // TrafficCar.markGrid treats these -1 marks as a hit.
      int index1 = topRow*25 + carColumn;
      int index2 = bottomRow*25 + carColumn;
      Road.cells[index1] = -1;
      Road.cells[index1+1] = -1;
      Road.cells[index1+2] = -1;
      Road.cells[index1+25] = -1;
      Road.cells[index1+25+1] = -1;
      Road.cells[index1+25+2] = -1;
      Road.cells[index2] = -1;
      Road.cells[index2+1] = -1;
      Road.cells[index2+2] = -1;
    }  
    catch (Exception e) {
    }    
  }  

  public static void pickUp(Graphics g) {
    // A full car ignores further hitchhikers and plays no tone.
    if (passengers < MAX_PASSENGERS) {
      passengers++;
      try {
        Sound.playTone(800, 50);
      }
      catch (Exception e) {
      }    
      drawScore(g);
    }
  }

  public static void dropPassengers(Graphics g) {
    if (passengers > 0) {
      // The passenger count is passed to ScoreStore before it is zeroed.
      ScoreStore.drawScore(g, passengers);
      passengers = 0;
      try {
        Sound.playTone(800, 50);
      }
      catch (Exception e) {
      }    
      drawScore(g);
    }
  }  
  
}
