/*
 * Stand-in for the Nokia UI API on MicroEmulator: only the members this MIDlet calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

    /**
     * Wraps a MIDP 2.0 Graphics; the horizontal flip is drawn with drawRegion and TRANS_MIRROR.
     */
    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                // Any other manipulation, such as rotations or a vertical flip, draws unchanged
                // here, unlike the Nokia API.
                int transform = manipulation == FLIP_HORIZONTAL ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
            }
        };
    }
}
