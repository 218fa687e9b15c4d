import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts TankMidlet in MicroEmulator without a window, as the phone starts it, and presses its
 * keys through the emulator.
 */
public class Phone {

    public static TankMidlet midlet() {
        // The emulator is started once per test JVM with a 128 by 128 screen; later calls reuse
        // its MIDlet.
        if (!(MIDletBridge.getCurrentMIDlet() instanceof TankMidlet)) {
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "128", "128", "TankMidlet"});
        }
        return (TankMidlet) MIDletBridge.getCurrentMIDlet();
    }

    public static Displayable shown(TankMidlet midlet) {
        // Settles first, so that screen changes queued by earlier events have happened.
        settle(midlet);
        return Display.getDisplay(midlet).getCurrent();
    }

    /** presses and releases a key on what the phone shows, and waits until it is handled */
    public static void press(TankMidlet midlet, int keyCode) {
        hold(midlet, keyCode);
        release(midlet, keyCode);
    }

    public static void hold(TankMidlet midlet, int keyCode) {
        display(midlet).keyPressed(keyCode);
        settle(midlet);
    }

    public static void release(TankMidlet midlet, int keyCode) {
        display(midlet).keyReleased(keyCode);
        settle(midlet);
    }

    private static DisplayAccess display(TankMidlet midlet) {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** waits until the phone's event queue has run what was sent before */
    private static void settle(TankMidlet midlet) {
        final boolean[] done = new boolean[1];
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 5000;
            while (!done[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
