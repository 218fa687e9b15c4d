/*
 * Presses raw key codes on the menu the engine shows. It checks the cursor, the help and contact
 * panels, and how START, CONTINUE and the soft keys move between the menu and a round. Items run
 * START 0, CONTINUE 1, instructions 2, author 3 and EXIT 4. -1 or key 2 (code 50) moves up, -2 or
 * key 8 (code 56) moves down, -6 selects, and -7 leaves a round. Tests that start a round clear
 * game.running at the end so its loop stops stepping.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The main menu and the way in and out of a round, as a player presses the keys.
 */
public class MainMenuTest {

    private TankMidlet midlet = Phone.midlet();
    private GameEngine game = new GameEngine(midlet);
    private MainMenu menu;

    /** a new engine shows its menu, as the splash's START does */
    private void openMenu() {
        game.start();
        menu = game.menu;
        assertSame(menu, Phone.shown(midlet));
    }

    @Test
    public void cursorMovesAndWrapsAround() {
        openMenu();
        // Down from 0 gives 1. Then 50 and -1 go up twice, 1 to 0 and wrapping to 4, and 56 wraps
        // from 4 back to 0.
        Phone.press(midlet, -2);
        assertEquals(1, menu.selectedIndex);
        Phone.press(midlet, 50);
        Phone.press(midlet, -1);
        assertEquals(4, menu.selectedIndex);
        Phone.press(midlet, 56);
        assertEquals(0, menu.selectedIndex);
    }

    @Test
    public void instructionsShowAndHideWithTheCursorHeld() {
        openMenu();
        Phone.press(midlet, -2);
        Phone.press(midlet, -2);
        Phone.press(midlet, -6);
        assertTrue(menu.showingHelp);
        // While the help panel shows, down leaves the cursor at 2, and the next select closes the
        // panel.
        Phone.press(midlet, -2);
        assertEquals(2, menu.selectedIndex);
        Phone.press(midlet, -6);
        assertFalse(menu.showingHelp);
    }

    @Test
    public void authorShowsAndHidesWithTheCursorHeld() {
        openMenu();
        // Up twice from 0 wraps to 4 and then reaches 3, the author item.
        Phone.press(midlet, -1);
        Phone.press(midlet, -1);
        Phone.press(midlet, -6);
        assertTrue(menu.showingContacts);
        Phone.press(midlet, -1);
        assertEquals(3, menu.selectedIndex);
        Phone.press(midlet, -6);
        assertFalse(menu.showingContacts);
    }

    @Test
    public void continueWithNoGameStartsOneAndStartBeginsAtMapZero() {
        openMenu();
        game.level = 2;
        Phone.press(midlet, -2);
        // CONTINUE with no round yet starts one at the current level, 2, whose map is 320 high.
        Phone.press(midlet, -6);
        GameScreen round = game.state;
        assertSame(round, Phone.shown(midlet));
        assertEquals(2, game.level);
        assertEquals(320, GameMap.mapHeight);
        Phone.press(midlet, -7);
        Phone.press(midlet, -1);
        // -7 returns to the menu with the cursor still on CONTINUE, so -1 moves to START, which
        // builds a new round at level 0, 384 high.
        Phone.press(midlet, -6);
        assertNotSame(round, game.state);
        assertSame(game.state, Phone.shown(midlet));
        assertEquals(0, game.level);
        assertEquals(384, GameMap.mapHeight);
        game.running = false;
    }

    @Test
    public void softKeyPausesTheRoundAndContinueResumesIt() throws Exception {
        openMenu();
        Phone.press(midlet, -6);
        GameScreen round = game.state;
        int up = round.getKeyCode(Canvas.UP);
        Phone.hold(midlet, up);
        Thread.sleep(300);
        // The soft key banks the elapsed play time and clears driving, so the cannon stays put
        // even though UP was never released.
        Phone.press(midlet, -7);
        assertSame(menu, Phone.shown(midlet));
        assertTrue(game.paused);
        assertFalse(game.running);
        assertTrue(round.elapsedTime > 0);
        int y = game.cannon.y;
        Thread.sleep(300);
        assertEquals(y, game.cannon.y);
        Phone.press(midlet, -2);
        // CONTINUE shows the same paused round again, and driving moves it further up.
        Phone.press(midlet, -6);
        assertSame(round, Phone.shown(midlet));
        Phone.hold(midlet, up);
        Thread.sleep(300);
        Phone.release(midlet, up);
        assertTrue(game.cannon.y < y);
        game.running = false;
    }
}
