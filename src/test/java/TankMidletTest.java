import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The splash and the MIDlet's life, as MicroEmulator runs TankMidlet.
 */
public class TankMidletTest {

    private TankMidlet midlet = Phone.midlet();

    @Test
    public void splashStartOpensTheMenu() {
        midlet.display.setCurrent(midlet.menuCanvas);
        Phone.press(midlet, -6);
        assertSame(midlet.game.battleCanvas, Phone.shown(midlet));
    }

    @Test
    public void splashExitEndsTheMidlet() {
        midlet.display.setCurrent(midlet.menuCanvas);
        Phone.hold(midlet, -7);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void resumeBuildsANewEngineAndShowsTheMenu() {
        GameEngine old = midlet.game;
        midlet.pauseApp();
        assertTrue(old.paused);
        assertFalse(old.running);
        midlet.startApp();
        assertNotSame(old, midlet.game);
        assertSame(midlet.game.battleCanvas, Phone.shown(midlet));
    }

    @Test
    public void menuExitShowsTheSplashAgain() {
        midlet.display.setCurrent(midlet.menuCanvas);
        Phone.press(midlet, -6);
        MainMenu menu = midlet.game.battleCanvas;
        menu.selectedIndex = 0;
        // up from the first item wraps to EXIT
        Phone.press(midlet, -1);
        Phone.press(midlet, -6);
        assertSame(midlet.menuCanvas, Phone.shown(midlet));
        Phone.press(midlet, -6);
        assertSame(menu, Phone.shown(midlet));
    }
}
