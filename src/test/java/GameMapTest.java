import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/**
 * The map files, as GameMap.loadMap sorts their records.
 */
public class GameMapTest {

    private GameEngine game = new GameEngine(Phone.midlet());

    private void load(int map) {
        game.attempts = map;
        game.tanks = new Vector();
        game.shells = new Vector();
        GameMap.load(game);
    }

    @Test
    public void loadingAMapFillsTheListsFromItsRecords() {
        load(0);
        assertEquals(3, game.tanks.size());
        Tank pillbox = (Tank) game.tanks.elementAt(0);
        assertEquals(1, pillbox.kind);
        assertEquals(120, pillbox.x);
        assertEquals(8, GameMap.objects[pillbox.index + 2]);
        assertEquals(2, ((Tank) game.tanks.elementAt(2)).kind);
        assertEquals(1, game.shells.size());
        assertEquals(4, game.sprites.length);
        assertEquals(33, game.sprites[0].width);
        assertEquals(25, game.sprites[0].height);
        assertEquals(GameMap.mapHeight - GameMap.viewHeight, GameMap.originY);

        load(4);
        assertEquals(1, game.players[0].kind);
        assertEquals(12, game.players[0].y);
        assertEquals(2, game.players[1].kind);
        assertEquals(7 * 3 + 100, GameMap.objects.length);
        assertEquals(-1, GameMap.objects[7 * 3]);
        assertEquals(7 * 3, Train.nextSlot);
    }
}
