/*
 * Holds one dot's position, colour and creation time. The GameEngine reference is stored but not
 * used here, and draw paints the dot at its position.
 */
import javax.microedition.lcdui.Graphics;

public class Dot {
    public int posX, posY;  // Position
    public GameEngine game;  // Game engine reference
    public int color;  // Color
    public long createdTime;  // Creation time

    public Dot(GameEngine gameRef, int x, int y) {
        game = gameRef;
        posX = x;
        posY = y;
        color = 0x4B4220;  // Dark olive color
        this.createdTime = System.currentTimeMillis();
    }

    public void draw(Graphics g) {
        try {
            // The caller's colour is saved and restored, so drawing a dot leaves the Graphics
            // colour unchanged for whatever is drawn next.
            int originalColor = g.getColor();
            g.setColor(color);
            g.drawRect(posX, posY, 1, 1);
            g.setColor(originalColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
