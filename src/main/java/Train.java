import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Train extends Sprite {
    public static Image[] carImages = new Image[2];  // Images for train cars
    public long startTime;  // Time tracking
    public EnemyUnit unit;  // Unit spawned by the train
    public int step = 0;  // Animation state
    public byte state = -1;  // Current state
    public int[][] positions = new int[7][];  // Explosion offsets
    public static int nextSlot = 0;  // Next slot for objects

    // Static initializer - loads train car images
    static {
        try {
            carImages[1] = Image.createImage("/img/parovoz.png");  // Locomotive
            carImages[0] = Image.createImage("/img/vagon.png");    // Carriage
        } catch (Exception e) {
            // Silent fail
        }
    }

    public Train(GameEngine parent, int type, int yPos) {
        game = parent;
        positions[0] = new int[]{3, 4};
        positions[1] = new int[]{15, 18};
        positions[2] = new int[]{3, 10};
        positions[3] = new int[]{13, 14};
        positions[4] = new int[]{18, 4};
        positions[5] = new int[]{20, 10};
        positions[6] = new int[]{7, 17};

        kind = type;
        height = 19;
        width = 81;
        x = 256;
        y = yPos;
    }

    public void setState(byte newState) {
        // Only the first request for state 40 takes effect; step starts at -1 so the first update
        // makes it 0.
        if (newState == 40 && state != 40) {
            step = -1;
            state = newState;
        }
    }

    public void update() {
        if (state == 40) {
            step++;
            // Game over waits at least 20 frames so the explosion can play, and only if health is
            // spent.
            if (step >= 20 && health <= 0) {
                game.gameOver(2);
                state = 0;
            }
        } else {
            if (kind == 1) {
                // Fires once on the frame x reaches exactly 32; moving on to 31 keeps this from
                // restarting the timer, so a type 1 train must reach 32 exactly by steps of 4 from
                // 256.
                if (x == 32) {
                    startTime = System.currentTimeMillis();
                    x--;
                }
                // After a 4 second halt at x 31 the unit is spawned and x jumps to 28, so this
                // block runs only once per stop.
                if (x == 31 && System.currentTimeMillis() - startTime > 4000) {
                    // Spawn a unit (type 5) and register it in the map objects
                    unit = new EnemyUnit(game, 114, 2, (byte) 5, nextSlot);
                    // Each spawned unit takes three consecutive entries in GameMap.objects
                    // starting at nextSlot, matching the slot passed to EnemyUnit; nextSlot is
                    // static and is never reset here, so repeated trains keep advancing it.
                    GameMap.objects[nextSlot] = 114;
                    GameMap.objects[nextSlot + 1] = 2;
                    GameMap.objects[nextSlot + 2] = 7;
                    nextSlot += 3;
                    unit.mode = 0;
                    // The unit is still created and registered in the map when the list already
                    // holds five entries; it is only left out of game.units.
                    if (game.units.size() < 5) {
                        game.units.addElement(unit);
                    }
                    x -= 3;
                }
                // Until 8 seconds after the stop the train stays put; before the stop startTime is
                // 0, so this is true and the train moves by 4 each frame.
                if (System.currentTimeMillis() - startTime > 8000) {
                    x -= 4;  // Move on after delay
                }
                // The 100 ms window makes this a one-off switch on the first frame after 10
                // seconds; a frame gap longer than 100 ms skips it.
                if (System.currentTimeMillis() - startTime > 10000 && 
                    System.currentTimeMillis() - startTime < 10100 && 
                    unit != null) {
                    unit.mode = 1;  // Switch the spawned unit's mode
                }
            } else {
                x -= 4;  // Simple movement for other types
            }
        }
    }

    public void draw(Graphics g) {
        // The clip spans the locomotive plus the three carriages drawn below (width 81 + 2 + 3 *
        // 40 is about width + 120), so the explosion and carried unit must stay inside it.
        g.setClip(x, y, width + 120, height + 2);
        g.drawImage(carImages[1], x, y, 20);  // Locomotive
        for (int i = 0; i < 3; i++) {
            g.drawImage(carImages[0], x + width + 2 + i * 40, y + 1, 20);  // Carriages
        }
        
        if (x >= 31 && kind == 1) {
            // Draw the carried unit's base and top
            g.setClip(x + 84, y - 10, 36, 36);
            // The same 216-pixel shift picks a frame from both the unit base strip and the Tie
            // image.
            g.translate(-216, 0);
            g.drawImage(EnemyUnit.baseImage, x + 84, y - 10, 20);
            g.translate(216, 0);
            
            g.setClip(x + 84, y - 10, 36, 36);
            g.translate(-216, 0);
            g.drawImage(Tie.tieImages[1], x + 84, y - 10, 20);
            g.translate(216, 0);
        }
        
        // Seven offsets give frames 0 to 20 (step / 3 up to 6); the three blasts walk the offsets
        // forward, backward and from index 4 outward, e.g. step 9 uses offsets 3, 3 and 1.
        if (state == 40 && step / 3 < positions.length) {
            // Draw explosion effects
            g.setClip(x + positions[step / 3][0], y + positions[step / 3][1], 12, 12);
            // The explosion strip has 12-pixel frames; step % 3 picks one. At step 0, (step - 1) %
            // 3 is -1 and shifts right by 12.
            g.translate(-((step - 1) % 3) * 12, 0);
            g.drawImage(EnemyUnit.explosionImage, x + positions[step / 3][0], y + positions[step / 3][1], 20);
            g.translate(((step - 1) % 3) * 12, 0);

            g.setClip(x + positions[6 - step / 3][0], y + positions[6 - step / 3][1], 12, 12);
            g.translate(-(step % 3) * 12, 0);
            g.drawImage(EnemyUnit.explosionImage, x + positions[6 - step / 3][0], y + positions[6 - step / 3][1], 20);
            g.translate((step % 3) * 12, 0);

            g.setClip(x + positions[Math.abs(4 - step / 3)][0], y + positions[Math.abs(4 - step / 3)][1], 12, 12);
            g.translate(-(step % 3) * 12, 0);
            g.drawImage(EnemyUnit.explosionImage, x + positions[Math.abs(4 - step / 3)][0], y + positions[Math.abs(4 - step / 3)][1], 20);
            g.translate((step % 3) * 12, 0);
        }
    }
}
