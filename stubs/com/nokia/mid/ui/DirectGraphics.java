/*
 * Stand-in for the Nokia UI API on MicroEmulator: only the members this MIDlet calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    /** manipulation that mirrors the image left to right */
    int FLIP_HORIZONTAL = 8192;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
