/*
 * Stand-in for the Nokia UI API on MicroEmulator: only the members this MIDlet calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A canvas that takes the whole screen, soft key rows included.
 */
public abstract class FullCanvas extends Canvas {

    /**
     * Commands can still be added here, whereas Nokia's FullCanvas throws on addCommand.
     */
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
