/*
 * Runs the splash, the menu and the MIDlet's pause and start through the emulator, checking which
 * screen shows after each key. It also checks that a round's Timer is cancelled once its engine is
 * replaced or its round ends. assertCancelled relies on java.util.Timer throwing
 * IllegalStateException when a task is scheduled after cancel.
 */
import static org.junit.Assert.*;

import java.util.Timer;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The splash and the MIDlet's life, as MicroEmulator runs TankMidlet.
 */
public class TankMidletTest {

    private TankMidlet midlet = Phone.midlet();

    /** START on the splash, then START on the menu */
    private GameEngine startRound() {
        midlet.display.setCurrent(midlet.splash);
        Phone.press(midlet, -6);
        // Setting the cursor to 0 makes the second select pick START, whatever index the menu was
        // left at.
        midlet.game.menu.selectedIndex = 0;
        Phone.press(midlet, -6);
        return midlet.game;
    }

    private static void assertCancelled(Timer timer, GameEngine game) {
        try {
            // Scheduling on a cancelled Timer throws; if the task is accepted instead, fail ends
            // the test.
            timer.schedule(new SpawnTask(game), 60000);
            fail();
        } catch (IllegalStateException e) {
        }
    }

    @Test
    public void splashStartOpensTheMenu() {
        midlet.display.setCurrent(midlet.splash);
        Phone.press(midlet, -6);
        assertSame(midlet.game.menu, Phone.shown(midlet));
    }

    @Test
    public void splashExitEndsTheMidlet() {
        midlet.display.setCurrent(midlet.splash);
        // Only the press is sent, because EXIT on the splash stops the MIDlet from being the
        // emulator's current one.
        Phone.hold(midlet, -7);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void resumeBuildsANewEngineAndShowsTheMenu() {
        GameEngine old = startRound();
        assertSame(old.state, Phone.shown(midlet));
        // pauseApp marks the round paused and not running, while the round's screen stays shown.
        midlet.pauseApp();
        assertTrue(old.paused);
        assertFalse(old.running);
        // startApp then replaces the engine, shows the new one's menu and leaves the old Timer
        // cancelled.
        midlet.startApp();
        assertNotSame(old, midlet.game);
        assertSame(midlet.game.menu, Phone.shown(midlet));
        // the old round's timer is cancelled
        assertCancelled(old.timer, old);
    }

    @Test
    public void roundLeftThroughTheSplashStillStopsItsTimerAtItsEnd() throws Exception {
        GameEngine game = startRound();
        Timer timer = game.timer;
        // back to the menu, EXIT to the splash, and START there
        Phone.press(midlet, -7);
        game.menu.selectedIndex = 4;
        Phone.press(midlet, -6);
        Phone.press(midlet, -6);
        assertSame(game.menu, Phone.shown(midlet));
        // The round ends while the menu is shown, and its Timer is cancelled all the same.
        game.gameOver(3);
        assertCancelled(timer, game);
        // This waits past the second after which an ended round is followed by its next screen;
        // the menu must still be the one shown.
        Thread.sleep(1200);
        assertSame(game.menu, Phone.shown(midlet));
    }

    @Test
    public void menuExitShowsTheSplashAgain() {
        midlet.display.setCurrent(midlet.splash);
        Phone.press(midlet, -6);
        MainMenu menu = midlet.game.menu;
        menu.selectedIndex = 0;
        // up from the first item wraps to EXIT
        Phone.press(midlet, -1);
        // EXIT shows the splash, and START there brings back the same menu object.
        Phone.press(midlet, -6);
        assertSame(midlet.splash, Phone.shown(midlet));
        Phone.press(midlet, -6);
        assertSame(menu, Phone.shown(midlet));
    }
}
