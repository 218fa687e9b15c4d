import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Display;

/**
 * Owns one play session: it builds the menu on first start and tears the round down in
 * gameOver.
 */
public class GameEngine {

    public Display display;
    /** the map being played, 0 to 4; each round that ends with result 2 moves it on */
    public int level = 0;
    public GameScreen state;
    public MainMenu menu;
    public SpawnTask spawnTask;
    public Timer timer;
    public Cannon cannon;
    /** tanks of the current level */
    public Vector tanks;
    public Vector units;
    public Train[] trains = new Train[2];
    public Sprite[] sprites;
    /** width of the battle canvas */
    public int screenWidth;
    /** height of the battle canvas */
    public int screenHeight;
    public boolean running;
    public boolean paused;
    public TankMidlet midlet;

    public GameEngine(TankMidlet m){
        midlet = m;
        display = Display.getDisplay(m);
    }

    /**
     * Clears every per-round object before scheduling what comes next, so the next round starts
     * from empty state. A result of 2 moves on to the next level.
     */
    public synchronized void gameOver(int result){
       state.result = result;
       System.out.println("over "+level);
       paused = false;
       running = false;
       state.ended = true;
       GameMap.objects = null;
       // Cancelling the round timer stops scheduled tasks from touching the lists that are nulled
       // below.
       if(timer != null) timer.cancel();
       if(tanks != null) tanks.removeAllElements();
       tanks = null;
       if(units != null) units.removeAllElements();
       units = null;
       sprites = null;
       if (trains != null) {
           if (trains[0] != null) {
               trains[0] = null;
           }

           if (trains[1] != null) {
               trains[1] = null;
           }
       }
       cannon = null;
       if(state != null) {
          state.cache = null;
          state.shots.removeAllElements();
          state.dots.removeAllElements();
       }

       // Example: the third round ending with result 2 sets level to 3 and starts a new game
       // after one second. The fifth such round shows the menu instead.
       // result 2 starts the next round until five have been played
       if (result == 2) {
           level += 1;
           final Timer t = new Timer();
           t.schedule(new TimerTask(){
               public void run(){
                  // A one-shot timer cancels itself so its thread ends after this task runs.
                  t.cancel();
                  if (level < 5) {
                      menu.startGame();
                  } else {
                      display.setCurrent(menu);
                      state = null;
                  }
               }
           },1*1000);
       } else {
           final Timer t = new Timer();
           t.schedule(new TimerTask() {
               public void run() {
                   t.cancel();
                   try{
                       display.setCurrent(menu);
                       state = null;
                   }catch(Exception e){}
               }
           },1*1000);
       }

       state.repaint();
       display.callSerially(state);
    }

    /**
     * Reuses the menu across calls but makes a new Timer each time no round is held,
     * because gameOver cancels the old one; a held round keeps its own.
     */
    public void start(){
        try {
            if (menu == null) {
                menu = new MainMenu(this);
            }
            if (state == null) {
                timer = new Timer();
                spawnTask = new SpawnTask(this);
            }
            // The screen size is read from the canvas so visibility checks use its real size.
            screenWidth = menu.getWidth();
            screenHeight = menu.getHeight();

            display.setCurrent(menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
