/*
 * Models one object coming down the road, chosen by sprite index: an ordinary car, a hitchhiker, a
 * fuel can, a tool or the bus. spawn picks the type from shared countdown timers and places the
 * object above the screen. Each frame, move advances it by whole rows and columns. drawOrCollide
 * then wipes its previous image and cells; if a player cell was there, it applies the effect for
 * its type instead of redrawing. Both collision and drawing go through markGrid on Road.cells,
 * where -1 marks the player car and -2 a cleared cell.
 */
import com.siemens.mp.game.Sound;
import com.siemens.mp.game.Vibrator;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TrafficCar {
  
  public static final int CAR_SPRITE_0 = 0;
  public static final int CAR_SPRITE_1 = 1;
  public static final int CAR_SPRITE_2 = 2;
  public static final int CAR_SPRITE_3 = 3;
  public static final int PASSENGER_SPRITE_LEFT = 4;
  public static final int PASSENGER_SPRITE_RIGHT = 5;
  public static final int FUEL_SPRITE = 6;
  public static final int TOOL_SPRITE = 7;
  public static final int BUS_SPRITE = 8;
  
  public static final int CAR_SPRITE_COUNT    = 4;
  public static final int LANE_COUNT    = 2;
  public static final int TURN_STEP     = 2;
    
  public static final int DEFAULT_LIFE_TICKS  = 12;
  public static final int PICKUP_LIFE_TICKS   = 200;
  public static final int FUEL_INTERVAL       = 10;
  public static final int TOOL_INTERVAL       = 40;
  public static final int HITCHHIKER_INTERVAL = 5;
  public static final int BUS_INTERVAL        = 10;
  
  /**
   * Indexed by the sprite constants above. The images must be loaded before spawn reads their
   * sizes.
   */
  public static Image[] sprites = new Image[9];
  
  /**
   * Rows moved per frame, indexed by type: ordinary cars move 1 and every non-car sprite moves 2.
   * Type CAR_SPRITE_1 skips this table and moves diagonally.
   */
  public static int[] rowSteps = new int[] { 
    1, TURN_STEP, 1, 1, 
    2, 2, 2, 2, 2 };
  
  /**
   * These countdowns are shared by all traffic cars, and only spawns of ordinary cars decrement
   * them.
   */
  public static int toolTimer = TOOL_INTERVAL;
  public static int fuelTimer = FUEL_INTERVAL;
  public static int hitchhikerTimer = HITCHHIKER_INTERVAL;
  public static int busTimer = BUS_INTERVAL;
  
  public static Random random = new Random();
  
  // Previous position (in pixels) of the rectangle that 
  // contains this car
  int prevX;      // rectangle left x
  int prevY;      // rectangle top y
  int prevRightX; // rectangle right x
  int prevBottomY; // rectangle bottom y
      
  // The position (in pixels) of the rectangle that 
  // containt this car
  int posX;      
  int posY;
  int rightX;    // rectangle right x
  int bottomY;
  
  int prevCol;
  int clearTopRow;
  int clearBottomRow;
  
  int col;
  int topRow;
  int bottomRow;
  
  int width;
  int spriteHeight;
  int halfWidth;
  int spriteWidth;
  int colStep;
  int rowStep;
  int type;
  int colSpan;
  int lifeTicks;
  
  boolean finished;
  
  // Car is active (it is on the screen)
  boolean active; 

  int marker; // The marker that is used for raster info
    
  public void remove(Graphics g) {
    eraseAndCheck(g);
    active = false;
  }
  
  private boolean eraseAndCheck(Graphics g) {
  		  
    g.setColor(0x00FFFFFF);
    g.fillRect(prevX, prevY, spriteWidth, spriteHeight);
       
    return markGrid(g, -2);
  }
  
  public void spawn(int laneColumn) {
    // Fuel wins over tool, hitchhiker and bus when several timers reach zero, and only the timer
    // that was used is reset. From the start, five car spawns bring the hitchhiker timer to zero,
    // so the sixth spawn is a hitchhiker. Five more cars then zero the fuel, hitchhiker and bus
    // timers, giving fuel, hitchhiker and bus on the next three spawns.
    if (fuelTimer == 0) {
      type = FUEL_SPRITE;
      fuelTimer = FUEL_INTERVAL;
    }
    else if (toolTimer == 0) {
      type = TOOL_SPRITE;
      toolTimer = TOOL_INTERVAL;
    }
    else if (hitchhikerTimer == 0) {
      // The unsigned shift makes the random value non-negative, so the modulo gives 0 or 1 and
      // picks the left or right hitchhiker.
      type = PASSENGER_SPRITE_LEFT 
        + (random.nextInt() >>> 1) % 2;
      hitchhikerTimer = HITCHHIKER_INTERVAL;
    }  
    else if (busTimer == 0) {
      type = BUS_SPRITE;
      busTimer = BUS_INTERVAL;
    }  
    else {  
      type = (random.nextInt() >>> 1) % CAR_SPRITE_COUNT;
      fuelTimer--;
      toolTimer--;
      hitchhikerTimer--;
      busTimer--;
    }  
      
    spriteWidth = sprites[type].getWidth();
    spriteHeight = sprites[type].getHeight();
    width = spriteWidth;
    halfWidth = width / 2;

    if (type == CAR_SPRITE_1) {
      colStep = 1;
      rowStep = 1;
    }    
    else {
      rowStep = rowSteps[type];
      colStep = 0;
    }  
    finished = false;

    // Calculate car positions
    colSpan = width/Road.columnWidth + 1;

    if (type < CAR_SPRITE_COUNT) {
      posX = laneColumn * Road.columnWidth;
    }  
    else if (type == BUS_SPRITE) {
      posX = 0;
    }  
    else {
      posX = 20 * Road.columnWidth;
    }  
    // The object starts fully above the screen, with its bottom at y 0.
    posY = -spriteHeight;
    bottomY = 0;
    rightX = posX + width;

    // The previous position starts equal to the current one
    prevX = posX;
    prevRightX = rightX;
    prevY = posY;
    prevBottomY = bottomY;

    // Calculate marker positions
    col = prevX / Road.columnWidth;
    topRow = prevY / Road.rowHeight;
    bottomRow= prevBottomY / Road.rowHeight;

    // Calculate clear marker positions
    prevCol = col;
    // The clear rows start one step behind, so the first erase touches rows above the new
    // position. markGrid skips any rows outside its range.
    clearTopRow = topRow - rowStep;
    clearBottomRow= bottomRow - rowStep;
    active = true;

    marker = -2;

    if ((type != FUEL_SPRITE) && (type != TOOL_SPRITE)) {
  	  this.lifeTicks = DEFAULT_LIFE_TICKS;
	}
	else {
  	  this.lifeTicks = PICKUP_LIFE_TICKS;
	}
  }  
    
  void move(Graphics g) {
      // The object moves in whole cells, so pixel and grid positions stay in step; rowStep 2 with
      // 5-pixel rows moves 10 pixels.
      posY += rowStep * Road.rowHeight;
      bottomY = posY + spriteHeight;

      topRow += rowStep;
      bottomRow += rowStep;

      posX += colStep * Road.columnWidth;
      rightX = posX + width;
      col += colStep;

      // Did this car leave the screen at the bottom?
      if (posY > GameCanvas.screenHeight) {
          remove(g);
      }  

      // Reverse horizontal direction at the road edges
      if ((rightX > GameCanvas.maxX) || (posX < 0)) {
        colStep = -colStep;
      }  
  }
  
  public void drawOrCollide(Graphics g, int targetLane) {
    // The check runs while erasing the previous frame's cells. A hit is therefore found where the
    // player's -1 marks overlap the place this object last occupied.
    if (eraseAndCheck(g)) {
      // Collide
      active = false;

      if (type < CAR_SPRITE_COUNT) {
        // play bad sound
        try {
          Sound.playTone(1600, 3);
          Thread.sleep(3);
          Sound.playTone(1800, 3);
          Thread.sleep(3);
          Sound.playTone(2000, 3);
          Vibrator.triggerVibrator(40);
          Thread.sleep(3);
        }
        catch (Exception e) {
        }    
        PlayerCar.animFrame = 1;
        // Each crash costs 4 of the 15 energy: 15, 11, 7, 3, and then -1 after the fourth crash,
        // which ends GameLoop's run.
        PlayerCar.energy = PlayerCar.energy - 4;
      }
      else if (type == FUEL_SPRITE) {
        try {
          Sound.playTone(800, 3);
          Thread.sleep(3);
          Sound.playTone(1200, 3);
          Thread.sleep(3);
          Sound.playTone(1600, 3);
          Thread.sleep(3);
          PlayerCar.fuel = PlayerCar.MAX_FUEL;
        }
        catch (Exception e) {
        }    
      }
      else if (type == TOOL_SPRITE) {
        try {
          Sound.playTone(800, 3);
          Thread.sleep(3);
          Sound.playTone(1200, 3);
          Thread.sleep(3);
          Sound.playTone(1600, 3);
          Thread.sleep(3);
          PlayerCar.energy = PlayerCar.MAX_ENERGY;
        }
        catch (Exception e) {
        }    
      }
      else if ((type == PASSENGER_SPRITE_LEFT) || 
              (type == PASSENGER_SPRITE_RIGHT)) {
        PlayerCar.pickUp(g);
      }  
      else if (type == BUS_SPRITE) {
        PlayerCar.dropPassengers(g);
      }  
    }
    else {
      // Paint this object and mark it on the raster
      drawAndMark(g, targetLane);
    }
  }  
  
  /**
   * Records the drawn position as the one the next eraseAndCheck will clear, then marks the cells
   * with targetLane. The returned flag is the same -1 check that markGrid makes.
   */
  private boolean drawAndMark(Graphics g, int targetLane) {
  
    // Paint this object
    g.setColor(0x00000000);
    g.drawImage(sprites[type], posX, posY, Graphics.LEFT|Graphics.TOP);
    
    // Save previous location
    prevX = posX;
    prevY = posY;
    prevRightX = rightX;
    prevBottomY = bottomY;

    prevCol = col;
    clearTopRow = topRow;
    clearBottomRow= bottomRow;

    // Mark the raster
    return markGrid(g, targetLane);
  } 
  
  private boolean markGrid(Graphics g, int targetLane) {
    boolean collision = false;
    for (int column = 0; column < colSpan; column++) {
      int index1 = clearTopRow*25 + prevCol + column; 
      int index2 = clearBottomRow*25 + prevCol + column;
      
      // The row limits keep every row read or written within 0..69. The bottom block touches rows
      // clearBottomRow - 2 to clearBottomRow + 1, so clearBottomRow must be between 2 and 68.
      if ((clearTopRow > 1) && (clearTopRow < 70)) {
        if (Road.cells[index1] == -1) {
          collision = true;
        }
        Road.cells[index1] = targetLane;
      }
    
      if ((clearBottomRow > 1) && (clearBottomRow < 69)) {
        // A hit is a -1 in the bottom row or in the rows just above and below it. Rows bottom - 2
        // to bottom are then written with targetLane whether or not there was a hit.
        if ((Road.cells[index2+25] == -1) ||
            (Road.cells[index2] == -1) ||
            (Road.cells[index2-25] == -1)) {  
          collision = true;
        }
        Road.cells[index2-50] = targetLane;
        Road.cells[index2-25] = targetLane;
        Road.cells[index2] =  targetLane;
      }
    }
    return collision;
  }  

  /**
   * Debug output that compares the previous and current pixel and row positions.
   */
  void logState(String s) {
    System.out.println(s + " -- old" + Road.rowHeight + 
       ",      y1:" + prevY + 
       ",      y2:" + prevBottomY + 
       ",     dy1:" + clearTopRow + 
       ",     dy2:" + clearBottomRow);

    System.out.println(s + " -- new" + Road.rowHeight + 
       ",   newY1:" + posY + 
       ",   newY2:" + bottomY + 
       ",  newdy1:" + topRow + 
       ",  newdy2:" + bottomRow);
  }  
  
  
}
