/*
 * Checks what GameMap.load leaves on the shared engine for a chosen map: the tank, unit, bush and
 * train lists, the static objects array, the view origin, and how paint draws the records. Every
 * test goes through load, which sets game.level and gives the engine new empty lists first, as
 * GameScreen's constructor does. The counts below therefore refer to that map alone.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The map files, as GameMap.loadMap sorts their records.
 */
public class GameMapTest {

    private GameEngine game = new GameEngine(Phone.midlet());

    /**
     * Fresh vectors make the asserted sizes, such as three tanks on map 0, count only this load's
     * records.
     */
    private GameMap load(int map) {
        game.level = map;
        game.tanks = new Vector();
        game.units = new Vector();
        return GameMap.load(game);
    }

    @Test
    public void loadingAMapFillsTheListsFromItsRecords() {
        load(0);
        assertEquals(3, game.tanks.size());
        Tank pillbox = (Tank) game.tanks.elementAt(0);
        assertEquals(1, pillbox.kind);
        assertEquals(120, pillbox.x);
        // Records in objects are three ints each, x, y and a type, and index points at a tank's
        // record, so index + 2 is its type: 8 for this pillbox.
        assertEquals(8, GameMap.objects[pillbox.index + 2]);
        assertEquals(2, ((Tank) game.tanks.elementAt(2)).kind);
        assertEquals(1, game.units.size());
        assertEquals(4, game.sprites.length);
        assertEquals(33, game.sprites[0].width);
        assertEquals(25, game.sprites[0].height);
        // Map 0 opens scrolled to its bottom, with the origin at map height less view height.
        assertEquals(GameMap.mapHeight - GameMap.viewHeight, GameMap.originY);

        load(4);
        assertEquals(1, game.trains[0].kind);
        assertEquals(12, game.trains[0].y);
        assertEquals(2, game.trains[1].kind);
        // 7 * 3 = 21 ints hold map 4's seven records, 100 more follow, slot 21 reads -1 and
        // Train.nextSlot starts there.
        assertEquals(7 * 3 + 100, GameMap.objects.length);
        assertEquals(-1, GameMap.objects[7 * 3]);
        assertEquals(7 * 3, Train.nextSlot);
    }

    @Test
    public void recordsAfterAWreckAreStillDrawn() {
        // A 128-by-128 screen matches both the frame image below and the device that Phone starts.
        game.screenWidth = 128;
        game.screenHeight = 128;
        GameMap map = load(0);
        int x = GameMap.originX;
        int y = GameMap.originY;
        // a wreck, then a bush
        GameMap.objects = new int[] {x + 10, y + 60, 6, x + 60, y + 10, 0};
        Image frame = Image.createImage(128, 128);
        map.paint(frame.getGraphics());
        int[] drawn = new int[1];
        int[] bush = new int[1];
        // The bush lies at view offset (60, 10), so frame pixel (70, 20) equals tile pixel (10,
        // 10) only if paint went on past the wreck record before it.
        frame.getRGB(drawn, 0, 1, 70, 20, 1, 1);
        GameMap.tileImages[3].getRGB(bush, 0, 1, 10, 10, 1, 1);
        assertEquals(bush[0], drawn[0]);
    }
}
