import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
 * Owns one play session: it builds the battle canvas on first start and tears the round down in
 * gameOver.
 */
public class GameEngine {

    public Display display;
    /** counts the rounds that ended with result 2 */
    public int attempts = 0;
    public GameScreen state;
    public MainMenu battleCanvas;
    public SpawnTask landscape;
    public Timer timer;
    public Cannon hud;
    /** tanks of the current level */
    public Vector tanks;
    public Vector shells;
    public Train[] players = new Train[2];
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
     * from empty state. A result of 2 counts an attempt.
     */
    public synchronized void gameOver(int result){
       state.result = result;
       System.out.println("over "+attempts);
       paused = false;
       running = false;
       state.ended = true;
       GameMap.objects = null;
       // Cancelling the round timer stops scheduled tasks from touching the lists that are nulled
       // below.
       if(timer != null) timer.cancel();
       if(tanks != null) tanks.removeAllElements();
       tanks = null;
       if(shells != null) shells.removeAllElements();
       shells = null;
       sprites = null;
       if (players != null) {
           if (players[0] != null) {
               players[0] = null;
           }

           if (players[1] != null) {
               players[1] = null;
           }
       }
       hud = null;
       if(state != null) {
          state.cache = null;
          state.shots.removeAllElements();
          state.dots.removeAllElements();
       }

       // Example: the third round ending with result 2 sets attempts to 3 and starts a new game
       // after one second. The fifth such round shows the canvas instead.
       int[][] test = new int[2][];

       // result 2 starts the next round until five have been played
       if (result == 2) {
           attempts += 1;
           final Timer t = new Timer();
           t.schedule(new TimerTask(){
               public void run(){
                  // A one-shot timer cancels itself so its thread ends after this task runs.
                  t.cancel();
                  if (attempts < 5) {
                      battleCanvas.startGame();
                  } else {
                      display.setCurrent(battleCanvas);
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
                       display.setCurrent(battleCanvas);
                       state = null;
                   }catch(Exception e){}
               }
           },1*1000);
       }

       ((Canvas)state).repaint();
       display.callSerially(state);
    }

    /**
     * Reuses the battle canvas across calls but makes a new Timer each time no round is held,
     * because gameOver cancels the old one; a held round keeps its own.
     */
    public void start(){
        try {
            if (battleCanvas == null) {
                battleCanvas = new MainMenu(this);
            }
            if (state == null) {
                timer = new Timer();
                landscape = new SpawnTask(this);
            }
            // The screen size is read from the canvas so visibility checks use its real size.
            screenWidth = battleCanvas.getWidth();
            screenHeight = battleCanvas.getHeight();

            display.setCurrent(battleCanvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
