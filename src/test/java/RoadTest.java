/*
 * Checks the road rules frame by frame on a parked game. Setup starts a game, hides it so its loop
 * waits, then rebuilds the lanes, cells, traffic manager and player and fixes the random source.
 * Each test calls frame() against an off-screen image and asserts energy, fuel, passengers, score
 * or traffic positions. Teardown shows the game again with zero energy so its loop ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The rules of the road, one frame at a time as GameLoop draws it, on a paused game
public class RoadTest {

  private GameCanvas game;
  private Graphics g;

  @Before
  public void pausedGame() throws Exception {
    CarRacerTest.start();
    game = CarRacerTest.play();
    CarRacer.display.setCurrent(CarRacerTest.menu);
    // With the canvas hidden the loop waits, which leaves frame() below to advance the road.
    CarRacerTest.waitFor(() -> CarRacerTest.loop().getState() == Thread.State.WAITING);

    // A new road, with no traffic but what a test spawns
    Road.initLanes();
    Road.resetCells();
    TrafficManager.init();
    PlayerCar.reset();
    // With nextInt fixed at 4, the spawn check in Road.paintLanes computes (4 >>> 1) % 20 = 2,
    // never 0, so empty lanes stay empty.
    TrafficCar.random = new Random() {
      public int nextInt() {
        return 4;
      }
    };
    TrafficCar.fuelTimer = TrafficCar.toolTimer = TrafficCar.hitchhikerTimer = TrafficCar.busTimer = 9;
    g = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics();
  }

  @After
  public void endGame() throws Exception {
    TrafficCar.random = new Random();
    ScoreStore.score = 0;
    PlayerCar.energy = 0;
    // Showing the game wakes its loop, which must end before CarRacerTest.endGame returns.
    CarRacer.display.setCurrent(game);
    CarRacerTest.endGame();
  }

  private void frame() {
    PlayerCar.drawMeters(g);
    PlayerCar.update(g);
    Road.paintLanes(g);
  }

  private void drive(int action) {
    GameCanvas.pendingAction = action;
    // Frames run until the player update takes the pending key, at most 50, so a key that is never
    // read cannot hang the test.
    for (int i = 0; i < 50 && GameCanvas.pendingAction != 0; i++) {
      frame();
    }
  }

  // Spawn an object in a lane and run until it has left the road
  private TrafficCar runLane(int lane) {
    TrafficCar car = Road.lanes[lane];
    car.spawn(lane * Road.laneSpacing);
    // At most 200 frames; the assertion then fails if the object is still on the road.
    for (int i = 0; i < 200 && car.active; i++) {
      frame();
    }
    assertFalse(car.active);
    return car;
  }

  @Test
  public void trafficRunsDownTheThreeLanes() {
    TrafficCar.random = new Random(1);
    boolean[] seen = new boolean[3];
    for (int f = 0; f < 3000 && !(seen[0] && seen[1] && seen[2]); f++) {
      for (int i = 0; i < 3; i++) {
        TrafficCar car = Road.lanes[i];
        boolean was = car.active;
        int y = car.posY;
        frame();
        if (was && car.active) {
          assertTrue(car.posY > y);
        }
        if (!was && car.active && car.type < TrafficCar.CAR_SPRITE_COUNT) {
          // A car enters at its lane's pixel column: lane 2 gives 2 * 9 * 4 = 72.
          assertEquals(i * Road.laneSpacing * Road.columnWidth, car.posX);
          seen[i] = true;
        }
      }
    }
    assertTrue(seen[0] && seen[1] && seen[2]);
  }

  @Test
  public void crashCostsFourEnergyAndPlaysCrashFrames() {
    TrafficCar car = Road.lanes[1];
    car.spawn(Road.laneSpacing);
    // Road fires a marker back once lifeTicks reaches 0, so 1000 leaves the crash as the only
    // damage.
    car.lifeTicks = 1000;
    for (int i = 0; i < 200 && car.active && car.posY < GameCanvas.screenHeight; i++) {
      frame();
    }
    assertEquals(PlayerCar.MAX_ENERGY - 4, PlayerCar.energy);
    assertEquals(1, PlayerCar.animFrame);
  }

  @Test
  public void fuelToolAndHitchhikersArePickedUp() {
    // Moving right puts the player in lane 2, where the pickups below are spawned.
    drive(Canvas.RIGHT);
    PlayerCar.fuel = 2;
    TrafficCar.fuelTimer = 0;
    assertEquals(TrafficCar.FUEL_SPRITE, runLane(2).type);
    assertEquals(PlayerCar.MAX_FUEL, PlayerCar.fuel);

    PlayerCar.energy = 5;
    TrafficCar.toolTimer = 0;
    runLane(2);
    assertEquals(PlayerCar.MAX_ENERGY, PlayerCar.energy);

    PlayerCar.passengers = 3;
    for (int i = 0; i < 2; i++) {
      TrafficCar.hitchhikerTimer = 0;
      runLane(2);
    }
    assertEquals(PlayerCar.MAX_PASSENGERS, PlayerCar.passengers);
  }

  @Test
  public void busTurnsPassengersIntoPoints() {
    // A left move reaches lane 0, where the bus turns each of 3 passengers into one point.
    drive(Canvas.LEFT);
    PlayerCar.passengers = 3;
    TrafficCar.busTimer = 0;
    runLane(0);
    assertEquals(0, PlayerCar.passengers);
    assertEquals(3, ScoreStore.score);
  }

  @Test
  public void markerHitsCarForAPoint() {
    TrafficCar car = Road.lanes[1];
    car.spawn(Road.laneSpacing);
    car.lifeTicks = 1000;
    for (int i = 0; i < 20; i++) {
      frame();
    }
    GameCanvas.pendingAction = Canvas.FIRE;
    for (int i = 0; i < 40 && car.active; i++) {
      frame();
    }
    assertFalse(car.active);
    assertEquals(1, ScoreStore.score);
    assertEquals(PlayerCar.MAX_ENERGY, PlayerCar.energy);
  }

  @Test
  public void trafficMarkerCostsOneEnergy() {
    TrafficCar car = Road.lanes[1];
    car.spawn(Road.laneSpacing);
    // Default lifeTicks let the car shoot back. The loop stops at the first lost energy point, and
    // the car still being active shows the loss came from its marker.
    for (int i = 0; i < 200 && PlayerCar.energy == PlayerCar.MAX_ENERGY; i++) {
      frame();
    }
    assertEquals(PlayerCar.MAX_ENERGY - 1, PlayerCar.energy);
    assertTrue(car.active);
  }

  @Test
  public void emptyTankSlowsAndFiresNothing() {
    assertEquals(PlayerCar.normalDelay, PlayerCar.getDelay());
    PlayerCar.fuel = 0;
    assertEquals(PlayerCar.noFuelDelay, PlayerCar.getDelay());
    GameCanvas.pendingAction = Canvas.FIRE;
    frame();
    for (Marker m : TrafficManager.markers) {
      assertFalse(m.moving);
    }
  }
}
