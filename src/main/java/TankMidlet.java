import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Entry point. Shows a splash first, and every later resume builds a fresh GameEngine and
 * starts it directly.
 */
public class TankMidlet extends MIDlet implements CommandListener {

    public TankMidlet() {
    }

    // Member variable declarations.
    private Command exitCommand = new Command("EXIT",Command.EXIT, 1);
    private Command startCommand = new Command("START",Command.SCREEN, 1);
    public FullCanvas splash;
    public Display display = Display.getDisplay(this);
    public GameEngine game;
    public void destroyApp(boolean unconditional) {
        try{
            display.setCurrent(null);
        }catch(Exception e) {}
    }

    /**
     * Stops the loop flags only. The timer keeps running until startApp replaces the engine on
     * resume.
     */
    public void pauseApp() {
        if(game != null){
            game.paused = true;
            game.running = false;
        }
    }

    public void startApp() {
        // A null splash marks the first launch. Later calls skip the splash and go straight
        // into a new game.
        if(splash == null) {
            splash = new FullCanvas() {
                // Soft keys route through commandAction, so they behave the same as the START and
                // EXIT commands.
                public void keyPressed(int keyCode) {
                    // -6 and -7 are the left and right soft keys
                    if(keyCode == -6) {
                        commandAction(startCommand, this);
                    } else if(keyCode == -7) {
                        commandAction(exitCommand, this);
                    }
                }

                public void paint(Graphics g) {
                    g.setColor(0,0,0);
                    // The layout is fixed in pixels for a 176-pixel-wide screen and ignores the
                    // canvas size.
                    g.fillRect(0,0,176,25);
                    g.setColor(255,255,255);
                    g.drawString("STUDIO-X",64,5,Graphics.TOP|Graphics.HCENTER);
                    g.fillRect(0,25,176,208);
                    g.setColor(0,0,0);
                    g.drawString("TANK IS-2",64,60,Graphics.TOP|Graphics.HCENTER);
                    g.setColor(0,0,255);
                    g.fillRect(0,113,128,15);
                    g.setColor(0,0,0);
                    g.drawString("START",5,127,Graphics.BOTTOM|Graphics.LEFT);
                    g.drawString("EXIT",123,127,Graphics.BOTTOM|Graphics.RIGHT);
                }
            };

            game = new GameEngine(this);

            display.setCurrent(splash);
        } else {
            // The engine being replaced gives up its timer.
            if(game.timer != null) game.timer.cancel();
            game = new GameEngine(this);
            game.start();
        }
        
        // Turns the backlight to full brightness each time the MIDlet starts or resumes.
        DeviceControl.setLights( 0, 100 );
    }

    /**
     * Commands are compared by identity, so only the two instances held here are matched.
     */
    public void commandAction(Command c, Displayable d) {
     if(c == exitCommand) {
       destroyApp(false);
       notifyDestroyed();
     }
     else if(c == startCommand) {
          // Assumes startApp has already created the engine.
          game.start();
     }
    }

}
