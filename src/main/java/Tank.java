/*
 * Models an enemy tank in two builds: kind 1 is large (29 wide, 31 tall, 30 health), and any other
 * kind is small (12 by 14, 10 health). On each tick, update either fires while the tank is on
 * screen, or, once the tank is destroyed, advances a 20-step explosion. It then records the wreck
 * in GameMap.objects and removes itself from game.tanks. handleInput takes lane moves and hits,
 * and render draws the body, health bar and explosion from image strips picked by state and
 * explosionFrame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Tank extends Sprite {
   /**
    * 40 marks destroyed; for kind 2, state minus 4 picks the muzzle row and the image frame, and
    * the constructor starts it at 5.
    */
   public byte state = -1;
    public long lastShotTime;
    /**
     * Set to -1 on death and counted up by update, which removes the tank at 20; values 0 to 19
     * give explosionFrame/3 in 0 to 6, matching the seven explosionPoints.
     */
    public int explosionFrame = 0;
    /**
     * Shared by all tanks: entry 0 is the kind 1 body and entry 1 the frame strip for other kinds;
     * a failed load leaves that entry and any after it null.
     */
    private static Image[] images = new Image[2];

    static {
      try {
        images[0] = Image.createImage("/img/dot.png");
        images[1] = Image.createImage("/img/peh.png");
      }catch(Exception e){}
    }

    /** offsets on the tank where the explosion frames are drawn */
    public int[][] explosionPoints = new int[7][];
    /** offsets on the tank image where a shot is spawned, by state */
    public int[][] muzzleOffsets = new int[3][];

    /**
     * Gives a 10 by 10 tank at (60, 60) with state 5; the five-argument constructor then
     * overwrites position and size.
     */
    public Tank(GameEngine game){
        this.game = game;
        explosionPoints[0] = new int[] {3,4};
        explosionPoints[1] = new int[] {15,18};
        explosionPoints[2] = new int[] {3,10};
        explosionPoints[3] = new int[] {13,14};
        explosionPoints[4] = new int[] {18,4};
        explosionPoints[5] = new int[] {20,10};
        explosionPoints[6] = new int[] {7,17};
        muzzleOffsets[0] = new int[] {8,10};
        muzzleOffsets[1] = new int[] {5,10};
        muzzleOffsets[2] = new int[] {2,10};
        x = 60;
        y = 60;
        state = 5;
        lane = 0;
        height = 10;
        width = 10;
    }

    public Tank(GameEngine game, int x, int y, int kind, int index){
        this(game);
        this.index = index;
        setPosition(x,y);
        this.kind = kind;
        if(this.kind == 1){
            height = 31;
            width = 29;
            health = 30;
        } else {
            height = 14;
            width = 12;
            lane = 1;
            health = 10;
        }
    }

    public void setPosition(int px, int py){
        x = px;
        y = py;
    }

    /**
     * Keys 10 and 20 move a kind 2 tank's state and lane together; nothing here clamps them, and
     * fire and render index by state minus 4.
     */
    public void handleInput(byte key){
        // state 40 means destroyed
        if(state == 40) return;

        switch(key){
             case 10:
                 if(kind == 2){
                    state--;
                    lane--;
                 }
                 break;
             case 20:
                 if(kind == 2){
                     state++;
                     lane++;
                 }
                 break;
             case 40:
                 health -= 10;
                 // Kind 2 dies on its first hit regardless of health, while kind 1 needs three
                 // (30, 20, 10, 0); the -1 makes the first update show frame 0.
                 if(kind == 2 || health <= 0){
                     explosionFrame = -1;
                     state = key;
                 }
                 break;
             default:
                 break;
        }
    }

    /**
     * Fires only when the box overlaps the screen-sized window at the map origin: with originX 100
     * and screenWidth 176, x 270 fires but x 280 does not. Kind 2 waits over 5 s between shots,
     * kind 1 over 7 s.
     */
    public void fire(){
        if(kind == 2){
            if(System.currentTimeMillis() - lastShotTime > 5000L &&
                    x < game.screenWidth + game.state.map.originX && x + width > game.state.map.originX &&
                    y < game.screenHeight + game.state.map.originY && y + height > game.state.map.originY ) {
                // With state 5 the muzzle row is 1, spawning the shot at (x+5, y+10).
                game.state.shots.addElement(new Shot(game, x+muzzleOffsets[state-4][0],
                        y+muzzleOffsets[state-4][1], state, 1));
                lastShotTime = System.currentTimeMillis();
                return;
            }
        }
        if(kind == 1){
            if(System.currentTimeMillis() - lastShotTime > 7000L &&
                    x < game.screenWidth + game.state.map.originX && x + width > game.state.map.originX &&
                    y < game.screenHeight + game.state.map.originY && y + height > game.state.map.originY) {
                game.state.shots.addElement(new Shot(game, x+13, y+21,
                        state, 3));
                lastShotTime = System.currentTimeMillis();
            }
        }
    }

    public void update(){
        if(state == 40){
            explosionFrame += 1;
            if(explosionFrame >= 20){
                if(kind == 1){
                    // Writes the wreck code (1 for kind 1, 14 otherwise) at index+2, with x and y
                    // in the two slots before it.
                    GameMap.objects[index + 2] = 1;
                } else {
                    GameMap.objects[index + 2] = 14;
                }
                GameMap.objects[index] = x;
                GameMap.objects[index + 1] = y;
                game.tanks.removeElement(this);
            }
        } else {
            fire();
        }
    }

    public void render(Graphics g){
        // Leaves 50 px of slack above and to the left only: at originY 100, a tank at y 60 is
        // drawn but one at y 40 is not.
        if(y > game.state.map.originY + GameMap.viewHeight || y + 50 < game.state.map.originY ||
                x > game.state.map.originX + GameMap.viewWidth || x + 50 < game.state.map.originX) {
            return;
        }
        g.setClip(x, y, width, height);
        if(state != 40){
            if(kind == 1){
                g.drawImage(images[0], x , y, Graphics.LEFT | Graphics.TOP);
                // For 200 ms after a shot, shifting left by 12 times (state−1) slides
                // Shot.shotImage under the fixed 12 by 12 clip to show one frame.
                if(System.currentTimeMillis() - lastShotTime < 200L){
                    g.setClip(x+10, y+21, 12, 12);
                    g.translate(-12*(state-1),0);
                    g.drawImage(Shot.shotImage, x+9 , y+21, Graphics.LEFT | Graphics.TOP);
                    g.translate(12*(state-1),0);
                }
                // The red underlay is 30 px, which is full health; after one hit, health 20 leaves
                // 20 px green.
                if(healthVisible){
                    g.setClip(x, y-1, 30, 2);
                    g.setColor(255, 0, 0);
                    g.drawLine(x, y, x + 30, y);
                    g.drawLine(x, y - 1, x + 30, y - 1);
                    g.setColor(0, 255, 0);
                    g.drawLine(x, y, x + health, y);
                    g.drawLine(x, y - 1, x + health, y - 1);
                }
            } else {
                // The clip stays on the tank's box while the origin moves left by width times
                // (state−4); state 5 shows the second 12 px frame of images[1].
                g.translate(-width*(state-4),0);
                g.drawImage(images[1], x , y, Graphics.LEFT | Graphics.TOP);
                g.translate(width*(state-4),0);
                if(healthVisible){
                    g.setClip(x, y-1, 30, 2);
                    g.setColor(255, 0, 0);
                    g.drawLine(x, y, x + 10, y);
                    g.drawLine(x, y - 1, x + 10, y - 1);
                    g.setColor(0, 255, 0);
                    g.drawLine(x, y, x + health, y);
                    g.drawLine(x, y - 1, x + health, y - 1);
                }
            }
        } else {
            g.setClip(0,0,GameMap.mapWidth, GameMap.mapHeight);
            // Three 12 by 12 bursts play together at points explosionFrame/3, 6 minus that, and
            // the absolute value of 4 minus that, each showing column explosionFrame%3. At frame 7
            // these are points 2, 4 and 2, column 1. Kind 2 centres each burst by subtracting half
            // its size.
            if(kind == 2){
                g.setClip(x+explosionPoints[explosionFrame/3][0]-width/2,
                        y+explosionPoints[explosionFrame/3][1]-height/2,12,12);
                g.translate(-(explosionFrame%3)*12,0);
                g.drawImage(EnemyUnit.explosionImage,
                        x+explosionPoints[explosionFrame/3][0]-width/2,
                        y+explosionPoints[explosionFrame/3][1]-height/2,
                        Graphics.TOP | Graphics.LEFT);
                g.translate(explosionFrame%3*12,0);
                g.setClip(x+explosionPoints[6-explosionFrame/3][0]-width/2,
                        y+explosionPoints[6-explosionFrame/3][1]-height/2,12,12);
                g.translate(-(explosionFrame%3)*12,0);
                g.drawImage(EnemyUnit.explosionImage,
                        x+explosionPoints[6-explosionFrame/3][0]-width/2,
                        y+explosionPoints[6-explosionFrame/3][1]-height/2,
                        Graphics.TOP | Graphics.LEFT);
                g.translate(explosionFrame%3*12,0);
                g.setClip(x+explosionPoints[Math.abs(4-explosionFrame/3)][0]-width/2,
                        y+explosionPoints[Math.abs(4-explosionFrame/3)][1]-height/2,12,12);
                g.translate(-(explosionFrame%3)*12,0);
                g.drawImage(EnemyUnit.explosionImage,
                        x+explosionPoints[Math.abs(4-explosionFrame/3)][0]-width/2,
                        y+explosionPoints[Math.abs(4-explosionFrame/3)][1]-height/2,
                        Graphics.TOP | Graphics.LEFT);
                g.translate(explosionFrame%3*12,0);
            } else {
                g.setClip(x+explosionPoints[explosionFrame/3][0],
                        y+explosionPoints[explosionFrame/3][1],12,12);
                // This first burst uses column (explosionFrame−1)%3, one step behind the other
                // two.
                g.translate(-((explosionFrame-1)%3)*12,0);
                g.drawImage(EnemyUnit.explosionImage,
                        x+explosionPoints[explosionFrame/3][0],
                        y+explosionPoints[explosionFrame/3][1],
                        Graphics.TOP | Graphics.LEFT);
                g.translate(((explosionFrame-1)%3)*12,0);
                g.setClip(x+explosionPoints[6-explosionFrame/3][0],
                        y+explosionPoints[6-explosionFrame/3][1],12,12);
                g.translate(-(explosionFrame%3)*12,0);
                g.drawImage(EnemyUnit.explosionImage,
                        x+explosionPoints[6-explosionFrame/3][0],
                        y+explosionPoints[6-explosionFrame/3][1],
                        Graphics.TOP | Graphics.LEFT);
                g.translate(explosionFrame%3*12,0);
                g.setClip(x+explosionPoints[Math.abs(4-explosionFrame/3)][0],
                        y+explosionPoints[Math.abs(4-explosionFrame/3)][1],12,12);
                g.translate(-(explosionFrame%3)*12,0);
                g.drawImage(EnemyUnit.explosionImage,
                        x+explosionPoints[Math.abs(4-explosionFrame/3)][0],
                        y+explosionPoints[Math.abs(4-explosionFrame/3)][1],
                        Graphics.TOP | Graphics.LEFT);
                g.translate(explosionFrame%3*12,0);
            }
        }
    }

}
