/*
 * Runs whole rounds through the emulator's display. round builds a GameScreen for a map, makes it
 * the engine's state and shows it, but leaves game.paused set so the screen's own loop thread
 * calls no update. frames then steps the round by hand, so positions and counts come out exact.
 * Keys go through Phone, so keyPressed and keyReleased run on the event thread. awaitNext waits
 * for whatever replaces an ended round. GameMap's static fields are shared and are reloaded by
 * each round.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Rounds built and shown as MainMenu.startGame does it, kept paused so that each test runs the
 * frames itself.
 */
public class GameScreenTest {

    private TankMidlet midlet = Phone.midlet();
    private GameEngine game = new GameEngine(midlet);
    private GameScreen round;

    private GameScreen round(int map) {
        game.start();
        game.level = map;
        game.running = true;
        // run calls update only while running is set and paused is clear, so this leaves frames as
        // the only driver.
        game.paused = true;
        round = new GameScreen(game);
        // run loops only while game.state is this screen; showing it triggers showNotify, which
        // starts that loop.
        game.state = round;
        game.display.setCurrent(round);
        assertSame(round, Phone.shown(midlet));
        return round;
    }

    private void frames(int n) {
        // n is an upper bound: once a round has ended, no further frame is stepped.
        for (int i = 0; i < n && !round.ended; i++) {
            round.update();
        }
    }

    private void press(int action) {
        // getKeyCode turns a game action into a key code that keyPressed maps back with
        // getGameAction.
        Phone.press(midlet, round.getKeyCode(action));
    }

    /** the next map's round or the menu comes a second after a round ends */
    private void awaitNext() throws InterruptedException {
        // Polls every 100 ms, at most 40 times, so it waits up to four seconds. Clearing running
        // afterwards keeps any next round's loop from stepping frames after the test.
        for (int i = 0; i < 40 && Phone.shown(midlet) == round; i++) {
            Thread.sleep(100);
        }
        game.running = false;
    }

    @Test
    public void cannonDrivesScrollsLeavesTracksAndTurnsItsTurret() {
        Cannon cannon = round(0).game.cannon;
        assertEquals(352, cannon.y);
        Phone.hold(midlet, round.getKeyCode(Canvas.UP));
        frames(10);
        // With UP held, ten frames move the cannon 2 pixels each, from 352 to 332. They also leave
        // 20 dots, two a frame; none is 3000 ms old yet, so update removes none.
        assertEquals(332, cannon.y);
        assertEquals(252, GameMap.originY);
        assertEquals(20, round.dots.size());
        Phone.release(midlet, round.getKeyCode(Canvas.UP));
        // keyReleased cleared driving, so update no longer moves the cannon.
        frames(3);
        assertEquals(332, cannon.y);
        press(Canvas.LEFT);
        // LEFT turns the heading from up, 1, to 8, counted as in chooseDirection. Two RIGHTs then
        // wrap through 1 to 2, and the turret frame follows.
        assertEquals(8, cannon.step);
        assertEquals(8, cannon.turret.frame);
        press(Canvas.RIGHT);
        press(Canvas.RIGHT);
        assertEquals(2, cannon.turret.frame);
    }

    @Test
    public void cannonStopsAtABush() {
        Cannon cannon = round(0).game.cannon;
        Phone.hold(midlet, round.getKeyCode(Canvas.UP));
        frames(30);
        // Thirty frames could move it 60 pixels, but it stops after 18 steps, 352 - 36 = 316, once
        // its probe would overlap the bush and update copied probe.active as false.
        assertEquals(316, cannon.y);
        assertFalse(cannon.active);
    }

    @Test
    public void checkCollisionsStepsTheProbeAndStopsItAtBushesAndLiveTanks() {
        round(0);
        Sprite bush = game.sprites[0];
        Cannon probe = new Cannon(game);
        probe.setPosition(bush.x, bush.y + 26);
        probe.handleKey((byte) 1);
        round.checkCollisions(probe);
        // The bush is 25 high, so the probe's step up from 26 below to 24 below reaches the bush's
        // last row and clears active; heading 5 steps away and stays active.
        assertEquals(bush.y + 24, probe.y);
        assertFalse(probe.active);
        probe = new Cannon(game);
        probe.setPosition(bush.x, bush.y + 26);
        probe.handleKey((byte) 5);
        round.checkCollisions(probe);
        assertTrue(probe.active);

        Tank tank = (Tank) game.tanks.elementAt(1);
        EnemyUnit unit = new EnemyUnit(game);
        unit.setPosition(tank.x - 10, tank.y - 36);
        unit.setDirection((byte) 5);
        round.checkCollisions(unit);
        // A one-pixel step down, from 36 to 35 above the tank, is enough to touch the live tank.
        // Once the tank's state is 40, checkCollisions skips it.
        assertEquals(tank.y - 35, unit.y);
        assertFalse(unit.active);
        tank.handleInput((byte) 40);
        unit.active = true;
        round.checkCollisions(unit);
        assertTrue(unit.active);
    }

    @Test
    public void chooseDirectionHeadsForTheCannon() {
        Cannon cannon = round(0).game.cannon;
        // Each sprite sits opposite heading i + 1: below the cannon it must head up (1),
        // below-left gives 2 (dx 100, dy -100), and so on round to 8.
        int[][] offsets = {{0, 100}, {-100, 100}, {-100, 0}, {-100, -100}, {0, -100}, {100, -100}, {100, 0}, {100, 100}};
        for (int i = 0; i < 8; i++) {
            Sprite s = new Sprite(cannon.x + offsets[i][0], cannon.y + offsets[i][1]);
            s.width = cannon.width;
            s.height = cannon.height;
            assertEquals(i + 1, round.chooseDirection(s));
        }
    }

    @Test
    public void unitTurnsTowardsTheCannonOnlyWhereItsNextStepIsClear() {
        Cannon cannon = round(0).game.cannon;
        Sprite bush = game.sprites[0];
        EnemyUnit unit = new EnemyUnit(game, bush.x, bush.y + 26, (byte) 1, -1);
        unit.mode = 2;
        game.units.addElement(unit);
        cannon.setPosition(unit.x + 100, unit.y);
        // a step up and right would meet the bush just above
        unit.update();
        // The turn is refused, yet the unit still moves up one step to bush.y + 25, just clear of
        // the bush.
        assertEquals(bush.y + 25, unit.y);
        assertEquals(1, unit.direction);
        unit.setPosition(bush.x, bush.y + 60);
        cannon.setPosition(unit.x + 100, unit.y);
        unit.update();
        // Well below the bush the turn goes through: 2 lies between the old 1 and the 3 that
        // chooseDirection gives for a cannon straight to the right.
        assertEquals(2, unit.direction);
    }

    @Test
    public void shotKillsASmallTankThatLeavesItsCrater() throws Exception {
        Cannon cannon = round(0).game.cannon;
        Tank tank = (Tank) game.tanks.elementAt(1);
        assertEquals(2, tank.kind);
        cannon.setPosition(tank.x - 9, tank.y + 40);
        press(Canvas.FIRE);
        assertEquals(1, round.shots.size());
        Thread.sleep(250);
        frames(4);
        // hit set the tank's state to 40 and returned true, so the shot was removed from shots.
        assertEquals(40, tank.state);
        assertEquals(0, round.shots.size());
        frames(21);
        assertFalse(game.tanks.contains(tank));
        // After the dying frames the tank leaves the list and its record's type, at index + 2,
        // reads 14.
        assertEquals(14, GameMap.objects[tank.index + 2]);
    }

    @Test
    public void enemyFireEndsTheRoundAndTheMenuReturns() throws Exception {
        Cannon cannon = round(0).game.cannon;
        Tank pillbox = (Tank) game.tanks.elementAt(0);
        assertEquals(1, pillbox.kind);
        GameMap.originY = pillbox.y - 20;
        cannon.setPosition(pillbox.x - 2, pillbox.y + 40);
        // At health 3 the pillbox's hits, each subtracting shot.health in hit, end the round
        // within these frames with result 1, DESTROYED.
        cannon.health = 3;
        frames(1);
        Thread.sleep(250);
        frames(10);
        assertTrue(round.ended);
        assertEquals(1, round.result);
        awaitNext();
        assertSame(game.menu, Phone.shown(midlet));
    }

    @Test
    public void clearedMapIsWonAndTheNextLoads() throws Exception {
        round(0);
        game.tanks.removeAllElements();
        game.units.removeAllElements();
        // With both lists empty, update on map 0 (level 2 or below) calls gameOver(2) in the first
        // frame. Map 1 then loads, 256 high, and its round is shown.
        frames(1);
        assertEquals(2, round.result);
        awaitNext();
        assertEquals(1, game.level);
        assertSame(game.state, Phone.shown(midlet));
        assertEquals(256, GameMap.mapHeight);
    }

    @Test
    public void unitReachingTheBottomOfMapOneEndsTheRound() throws Exception {
        round(1);
        int units = game.units.size();
        game.spawnTask.run();
        assertEquals(units + 1, game.units.size());
        EnemyUnit unit = (EnemyUnit) game.units.lastElement();
        // The spawned unit enters at y -36, above the map's top; moving it 40 pixels above the
        // bottom lets ten frames carry it through for result 3.
        assertEquals(-36, unit.y);
        unit.setPosition(unit.x, GameMap.mapHeight - 40);
        frames(10);
        assertTrue(round.ended);
        assertEquals(3, round.result);
        awaitNext();
    }

    @Test
    public void reachingTheTopOfMapThreeWins() throws Exception {
        Cannon cannon = round(3).game.cannon;
        // update's cleared-map check covers only maps 0 to 2, so map 3 is won by driving. An even
        // y of 4 reaches the top in steps of 2.
        cannon.setPosition(cannon.x, 4);
        GameMap.originY = 0;
        Phone.hold(midlet, round.getKeyCode(Canvas.UP));
        frames(3);
        assertEquals(2, round.result);
        awaitNext();
        assertEquals(4, game.level);
    }

    @Test
    public void firstTrainOfMapFourHaltsUnloadsAndDiesByAShot() throws Exception {
        Cannon cannon = round(4).game.cannon;
        Train train = game.trains[0];
        // the spawn task sends it off again: it waits eight seconds at the map's edge
        game.spawnTask.run();
        frames(2);
        assertEquals(256, train.x);
        // Moving startTime back counts as time waited, so no sleep is needed. 8001 ms passes the
        // eight-second wait, and the train runs in and halts at x 31.
        train.startTime -= 8001;
        frames(100);
        assertEquals(31, train.x);
        frames(2);
        assertEquals(31, train.x);
        // A further 4001 ms moves it on to 28 and adds its unit to game.units.
        train.startTime -= 4001;
        frames(1);
        assertEquals(28, train.x);
        assertTrue(game.units.contains(train.unit));
        assertEquals(114, train.unit.x);
        frames(2);
        assertEquals(28, train.x);

        cannon.setPosition(50, 40);
        press(Canvas.FIRE);
        Thread.sleep(250);
        frames(3);
        assertEquals(40, train.state);
        // After the train's dying frames, map 4 is won with result 2, and the menu is shown
        // instead of another round.
        frames(25);
        assertEquals(2, round.result);
        awaitNext();
        assertSame(game.menu, Phone.shown(midlet));
    }

    @Test
    public void spawnTaskSendsTheSecondTrainBackWithNoFirstTrain() {
        round(4);
        game.trains[0] = null;
        game.trains[1].x = 0;
        // With trains[0] null, the spawn task still sends trains[1] back to x 256.
        game.spawnTask.run();
        assertEquals(256, game.trains[1].x);
    }
}
