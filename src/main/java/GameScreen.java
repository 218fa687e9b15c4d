import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The battle canvas: builds the round for map game.level, runs its frame loop and draws it.
 */
public class GameScreen extends FullCanvas implements Runnable {

    /**
     * Set by GameScreen's constructor; the shown code only reads it afterwards.
     */
    public GameEngine game;
    public GameMap map;
    /** shots of both sides: kinds 1..8 are enemy shots, 11..18 the player's */
    public Vector shots = new Vector();
    /** track dots of the cannon and the units */
    public Vector dots = new Vector();
    /** the round's off-screen frame and its Graphics */
    public Image cache;
    public Graphics canvas;
    /** how the round ended: 1 cannon destroyed, 2 map won, 3 an enemy broke through */
    public int result;
    public boolean ended;
    /** play time banked before the last pause, and when play last started */
    public long startTime, elapsedTime;
    /** true while UP is held */
    public boolean driving;
    /**
     * Set once, on the first show; run keeps going only on this thread.
     */
    private Thread loop;

    /**
     * The map is loaded before the cannon is made, because the cannon's start is placed from
     * map.originX, originY and the view size.
     */
    public GameScreen(GameEngine engine) {
        game = engine;
        // Both lists start empty because GameMap.load fills them from the map's records.
        game.tanks = new Vector();
        game.units = new Vector();
        map = GameMap.load(game);
        game.cannon = new Cannon(game);
        // Bottom middle of the starting view; y stays even so map 3's top is reached in steps of 2.
        game.cannon.setPosition(map.originX + (map.viewWidth - game.cannon.width) / 2,
                (map.originY + map.viewHeight - game.cannon.height - 2) / 2 * 2);
        game.timer = new Timer();
        // The first spawn comes 30 s after the round is built, and one follows every 30 s after
        // that.
        game.spawnTask = new SpawnTask(game);
        // Long enough for a map-4 train to cross and halt before it is sent off again.
        game.timer.schedule(game.spawnTask, 30000, 30000);
    }

    /**
     * Starts the frame loop when the round is first shown; a later show resumes the play clock.
     */
    public void showNotify() {
        // The clock restarts on every show; keyPressed banks now minus startTime on a pause, so
        // time spent in the menu is not counted.
        startTime = System.currentTimeMillis();
        // A later show must not start a second frame loop.
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    /**
     * The frame loop. gameOver also hands the ended screen to callSerially; only the loop thread
     * runs frames, so that call returns at once.
     */
    public void run() {
        // The loop ends once the round has ended, or once another screen has become game.state.
        while (Thread.currentThread() == loop && !ended && game.state == this) {
            // While the round is paused or not running, the thread only sleeps, so a resume needs
            // no new thread.
            if (game.running && !game.paused) {
                update();
                repaint();
            }
            try {
                // This gives at most about 20 frames a second, since the time update takes is
                // added to the 50 ms.
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * One frame: the cannon's move, the tanks, units and trains, the shots and their hits, the old
     * dots, and the end of maps 0 to 2.
     */
    public synchronized void update() {
        try {
            Cannon cannon = game.cannon;
            if (driving) {
                // The cannon moves only where a probe at its place and heading stays clear.
                Cannon probe = new Cannon(game);
                // The probe copies the cannon's place and takes its heading, so checkCollisions
                // tests the cannon's next step.
                probe.setPosition(cannon.x, cannon.y);
                probe.handleKey(cannon.step);
                checkCollisions(probe);
                // The probe's verdict is copied to the cannon before the cannon updates.
                cannon.active = probe.active;
                cannon.update();
            }
            // The index runs backwards because a tank's update can remove it from the list; a
            // forward index would then skip the next tank.
            for (int i = game.tanks.size() - 1; i >= 0; i--) {
                Tank tank = (Tank) game.tanks.elementAt(i);
                // A kind 2 tank aims only within states 4..6 and turns at most one step a frame.
                // It gets 10 when the target is lower and 20 when it is higher, and it never goes
                // below 4 or above 6.
                if (tank.kind == 2 && tank.state >= 4 && tank.state <= 6) {
                    byte target = chooseDirection(tank);
                    if (target < tank.state && tank.state > 4) {
                        tank.handleInput((byte) 10);
                    } else if (target > tank.state && tank.state < 6) {
                        tank.handleInput((byte) 20);
                    }
                }
                tank.update();
            }
            for (int i = game.units.size() - 1; i >= 0; i--) {
                EnemyUnit unit = (EnemyUnit) game.units.elementAt(i);
                unit.update();
                unit.fire();
            }
            // A train slot can be null.
            for (int i = 0; i < game.trains.length; i++) {
                if (game.trains[i] != null) {
                    game.trains[i].update();
                }
            }
            for (int i = shots.size() - 1; i >= 0; i--) {
                Shot shot = (Shot) shots.elementAt(i);
                shot.update();
                // hit is only tested while the shot is inside the map. A shot exactly on mapWidth
                // or mapHeight is still inside.
                if (shot.x < 0 || shot.y < 0 || shot.x > map.mapWidth || shot.y > map.mapHeight || hit(shot)) {
                    shots.removeElement(shot);
                }
            }
            long now = System.currentTimeMillis();
            // Dots are dropped from the front, so they must be added in creation order; the loop
            // stops at the first dot younger than 3 s.
            while (dots.size() > 0 && now - ((Dot) dots.elementAt(0)).createdTime > 3000) {
                dots.removeElementAt(0);
            }
            // Only maps 0 to 2 are won by clearing every tank and unit; this check never ends a
            // higher map.
            if (game.level <= 2 && game.tanks.isEmpty() && game.units.isEmpty()) {
                game.gameOver(2);
            }
        } catch (RuntimeException e) {
            // A call that ended the round has nulled the lists the rest of the frame reads.
            if (!ended) {
                // Outside an ended round, errors still propagate.
                throw e;
            }
        }
    }

    /**
     * A player's shot hits a live tank, unit or train; an enemy shot hits the cannon.
     */
    private boolean hit(Shot shot) {
        if (shot.kind > 10) {
            for (int i = 0; i < game.tanks.size(); i++) {
                Tank tank = (Tank) game.tanks.elementAt(i);
                if (tank.state != 40 && shot.collidesWith(tank, 0)) {
                    tank.handleInput((byte) 40);
                    return true;
                }
            }
            for (int i = 0; i < game.units.size(); i++) {
                EnemyUnit unit = (EnemyUnit) game.units.elementAt(i);
                if (unit.direction != 40 && shot.collidesWith(unit, 0)) {
                    unit.setDirection((byte) 40);
                    return true;
                }
            }
            for (int i = 0; i < game.trains.length; i++) {
                Train train = game.trains[i];
                if (train != null && train.state != 40 && shot.collidesWith(train, 0)) {
                    train.setState((byte) 40);
                    return true;
                }
            }
        } else if (shot.collidesWith(game.cannon, 0)) {
            // The cannon loses the shot's health value.
            game.cannon.health -= shot.health;
            game.cannon.handleKey((byte) 40);
            return true;
        }
        return false;
    }

    /**
     * The heading 1..8 from s towards the cannon: 1 up, then clockwise to 8 up-left.
     */
    public byte chooseDirection(Sprite s) {
        int dx = game.cannon.x + game.cannon.width / 2 - s.x - s.width / 2;
        int dy = game.cannon.y + game.cannon.height / 2 - s.y - s.height / 2;
        int ax = Math.abs(dx);
        int ay = Math.abs(dy);
        // Within about 22 degrees of an axis the heading is straight, else diagonal.
        if (ax * 5 <= ay * 2) {
            return dy < 0 ? (byte) 1 : (byte) 5;
        }
        // Unlike the test above, this one is strict, so an exact 2:5 ratio here gives a diagonal.
        if (ay * 5 < ax * 2) {
            return dx > 0 ? (byte) 3 : (byte) 7;
        }
        if (dx > 0) {
            return dy < 0 ? (byte) 2 : (byte) 4;
        }
        return dy < 0 ? (byte) 8 : (byte) 6;
    }

    /**
     * Steps the probe along its heading and clears probe.active where it then overlaps a bush or
     * a live tank.
     */
    public void checkCollisions(Sprite probe) {
        // Other sprite types are tested where they stand, without a step.
        if (probe instanceof EnemyUnit) {
            ((EnemyUnit) probe).update();
        } else if (probe instanceof Cannon) {
            ((Cannon) probe).update();
        }
        for (int i = 0; i < game.sprites.length; i++) {
            if (probe.collidesWith(game.sprites[i], 0)) {
                probe.active = false;
            }
        }
        for (int i = 0; i < game.tanks.size(); i++) {
            Tank tank = (Tank) game.tanks.elementAt(i);
            // A tank in state 40 no longer blocks.
            if (tank.state != 40 && probe.collidesWith(tank, 0)) {
                probe.active = false;
            }
        }
    }

    public void keyPressed(int keyCode) {
        // Keys are ignored once the round has ended.
        if (ended) {
            return;
        }
        // -6 and -7 are the soft keys: back to the menu with the round kept.
        if (keyCode == -6 || keyCode == -7) {
            // driving is cleared because the UP release may reach the menu instead of this canvas.
            game.paused = true;
            game.running = false;
            driving = false;
            elapsedTime += System.currentTimeMillis() - startTime;
            game.display.setCurrent(game.menu);
            return;
        }
        switch (getGameAction(keyCode)) {
            case LEFT:
                // Each press turns the cannon one step; UP only sets a flag, so driving goes on
                // every frame while the key is held.
                game.cannon.handleKey((byte) 10);
                break;
            case RIGHT:
                game.cannon.handleKey((byte) 20);
                break;
            case UP:
                driving = true;
                break;
            case FIRE:
                game.cannon.fire();
                break;
        }
    }

    public void keyReleased(int keyCode) {
        if (getGameAction(keyCode) == UP) {
            driving = false;
        }
    }

    /**
     * Composes the frame in cache, then draws it; once the round has ended it shows how.
     */
    public synchronized void paint(Graphics g) {
        int w = game.screenWidth;
        int h = game.screenHeight;
        // The buffer is made once, at the game's screen size.
        if (cache == null || canvas == null) {
            cache = Image.createImage(w, h);
            canvas = cache.getGraphics();
        }
        Graphics c = canvas;
        // Each frame starts untranslated and unclipped, whatever the last frame left.
        c.translate(-c.getTranslateX(), -c.getTranslateY());
        c.setClip(0, 0, w, h);
        c.setColor(0);
        c.fillRect(0, 0, w, h);
        if (ended) {
            c.setColor(255, 255, 255);
            // Indexed by result; 0 has no text, and a value outside 0..3 would throw.
            String[] text = {"", "DESTROYED", "MAP WON", "BROKEN THROUGH"};
            c.drawString(text[result], w / 2, h / 2, Graphics.BASELINE | Graphics.HCENTER);
        } else {
            map.paint(c);
            // Sprites hold map coordinates, so shifting by minus the origin puts the view at the
            // screen's top left.
            c.translate(-map.originX, -map.originY);
            c.setClip(map.originX, map.originY, w, h);
            for (int i = 0; i < dots.size(); i++) {
                ((Dot) dots.elementAt(i)).draw(c);
            }
            for (int i = 0; i < game.tanks.size(); i++) {
                ((Tank) game.tanks.elementAt(i)).render(c);
            }
            for (int i = 0; i < game.units.size(); i++) {
                ((EnemyUnit) game.units.elementAt(i)).paint(c);
            }
            for (int i = 0; i < game.trains.length; i++) {
                if (game.trains[i] != null) {
                    game.trains[i].draw(c);
                }
            }
            game.cannon.paint(c);
            // The clip is set again before the shots, so a clip left by the drawing above cannot
            // cut them.
            c.setClip(map.originX, map.originY, w, h);
            for (int i = 0; i < shots.size(); i++) {
                ((Shot) shots.elementAt(i)).draw(c);
            }
            // This undoes the shift made before the sprites.
            c.translate(map.originX, map.originY);
        }
        // The whole frame is copied in one draw, so a partly built frame never shows.
        g.drawImage(cache, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
}
