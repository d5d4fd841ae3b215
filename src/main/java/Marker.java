import javax.microedition.lcdui.Graphics;

/** A marker that travels vertically between the player's car and a traffic car and checks what it reaches.
 *
 */
public class Marker
{
    /** The height of the drawn marker */
    public static final int HEIGHT = 4;
    /** Step value for upward movement */
    public static final int STEP_UP = 1;
    /** Step value for downward movement */
    public static final int STEP_DOWN = 2;
    /** The width of the drawn marker */
    public static final int WIDTH = 1;
    /** The current X position of the Marker */
    int posX;
    /** The current Y position of the Marker */
    int posY;
    /** Where the marker is going horizontally */
    int targetX;
    /** Where the marker is going vertically */
    int targetY;
    /** The column of the current position of the cursor */
    int column;
    /** The row of the current position of the cursor */
    int row;
    /** The column of the target position of the cursor */
    int targetColumn;
    /** The row of the target position of the cursor */
    int targetRow;
    /** The direction the marker is moving, in rows per step (negative is up) */
    int direction;
    /** is the thing still moving? */
    boolean moving;

    /** Fills the cell at the current position in white
     *
     * @param g the graphics to draw on
     */
    public void erase(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(posX, posY, WIDTH, HEIGHT);
    }


    /** Places the marker at its starting position and draws it
     *
     * @param fromTrafficCar true if the marker starts at the traffic car and moves down, false if it starts at the player's car and moves up
     * @param tCar the traffic car the marker starts from
     * @param g the graphics to draw on
     */
    public void setup(boolean fromTrafficCar, TrafficCar tCar, Graphics g)
    {
        if (fromTrafficCar)
        {
            targetX = tCar.posX + tCar.halfWidth;
            targetY = tCar.bottomY + (Road.rowHeight * 3);
            direction = STEP_DOWN;
            tCar.lifeTicks = TrafficCar.DEFAULT_LIFE_TICKS;
        }
        else
        {
            targetX = (PlayerCar.carX + (PlayerCar.carWidth / 2));
            targetY = (PlayerCar.carY - 15); //TODO: Why -15?
            // Upward markers move one row per step, while downward ones move STEP_DOWN (two) rows.
            direction = -1;
        }

        posX = targetX;
        posY = targetY;
        // Integer division maps pixels to cells, so posX 37 with a columnWidth of 10 gives column
        // 3.
        targetColumn = (posX / Road.columnWidth);
        targetRow = (posY / Road.rowHeight);
        column = targetColumn;
        row = (targetRow - direction);
        moving = true;
        render(g);
    }


    /** Moves the marker one step and handles what it reaches
     *
     * @param g the graphics to draw on
     */
    public void step(Graphics g)
    {
        try
        {
            // Stopping here, before the cells lookup, keeps the lookup within the road's vertical
            // bounds.
            if( (targetY < GameCanvas.minY) || ( targetY > (GameCanvas.maxY - 10)) )
            {
                moving = false;
                erase(g);
            }
            else if( Road.cells[ row*25+column ] <= -2 ) // -2 and below: nothing in this cell, keep moving
            {
                render(g);
                // The target moves only after drawing, so the next step checks the cell the marker
                // now occupies.
                targetY += ( direction * Road.rowHeight );
                targetRow += direction;
            }
            else
            {
                // Cells are stored row by row, 25 per row. A value of -1 is the player's car, 0
                // and up is a lane index, and -2 or below is empty.
                int laneID = Road.cells[ row*25+column ];
                if ( laneID > -1 && direction < 0) // Marker from the player reached a traffic car
                {
                    Road.lanes[laneID].marker = -1; // Set to -1 to indicate that it's been hit
                    ScoreStore.drawScore(g, 1);
                }
                else if( direction > 0 && laneID == -1 ) // Marker from a traffic car reached the player
                {
                    PlayerCar.energy--;
                    PlayerCar.active = true;
                }
                // Any occupied cell stops the marker even when neither branch matched, for example
                // an upward marker reaching the player's cell.
                moving = false;
                erase(g);
            }
        }
        catch (Exception e)
        {
            // The moving flag is left unchanged here, so the next step tries again.
            e.printStackTrace();
        }
    }

    /** Paints the current position white, then paints the target black and moves there
     *
     * @param g the graphics to draw on
     */
    public void render( Graphics g )
    {
        erase( g );
        drawAtTarget( g );
    }

    /** Fills the target cell in black and makes it the current position
     *
     * @param g the graphics to draw on
     */
    public void drawAtTarget( Graphics g )
    {
        g.setColor(0);
        g.fillRect(targetX, targetY, WIDTH, HEIGHT);
        // Recording the drawn spot lets the next erase clear exactly it.
        posX = targetX;
        posY = targetY;
        column = targetColumn;
        row = targetRow;
    }
}
