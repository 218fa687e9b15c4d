/**
 * Holds the position, size, kind, lane, health and flags that objects share. collidesWith reports
 * overlap when the gap on each axis is less than the size of the sprite nearer the origin plus
 * margin e (s's size on ties); a null sprite gives false.
 */
public class Sprite {

    public GameEngine game;
    public int x;
    public int y;
    public int height;
    public int width;
    public int kind;
    public int lane;
    public int health;
    public boolean active = true;
    public boolean healthVisible = true;
    public int index = -1;

    public Sprite(){
    }

    public Sprite(int x, int y){
        this();
        this.x = x;
        this.y = y;
    }

    public boolean collidesWith(Sprite s, int e) {
        boolean ok = false;
        if (s != null) {
            int w = (x < s.x)? width : s.width;
            int h = (y < s.y)? height : s.height;
            ok = Math.max(x, s.x)-Math.min(x, s.x) < w+e;
            ok = ok && Math.max(y, s.y)-Math.min(y, s.y) < h+e;
        }
        return ok;
    }
}
