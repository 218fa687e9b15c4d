/*
 * A full-screen menu with five rows, where up and down keys move a wrapping cursor and key code -6
 * acts on the current row. Each row is painted glyph by glyph from a single font image. showNotify
 * loads the decoration images and hideNotify drops them, so paint relies on the menu having been
 * shown first. Starting a game tears down the engine's old lists, trains, spawn task and screen,
 * then installs a fresh GameScreen as the current display.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenu extends FullCanvas {
    public GameEngine game;  // Game engine reference
    /**
     * Used only as a token that handleCommand compares by reference; keyPressed passes it
     * directly.
     */
    public Command selectCommand = new Command("SELECT", Command.SCREEN, 1);  // Menu selection command
    public static Image alphabet;  // Font image
    public static Image marker;  // Selection marker image
    public static Image tank;  // Tank image
    public static Image header;  // Header image
    public static Image star;  // Star image
    /**
     * Each row is a list of indices into the font image, and the five rows line up with the five
     * cases in handleCommand.
     */
    public byte[][] menuText = new byte[5][];  // Menu items
    public byte[][] helpText = new byte[7][];  // Help text
    public int selectedIndex;  // Selected menu item
    /**
     * While either overlay flag is set, the up and down keys are ignored, so selecting again hits
     * the same row and toggles the overlay off.
     */
    public boolean showingContacts = false;  // Contacts display flag
    public boolean showingHelp = false;  // Help display flag

    // Static initializer - load font image
    static {
        try {
            // If this load fails, alphabet stays null, and paint then throws inside its own try
            // and only prints the trace.
            alphabet = Image.createImage("/img/alfabet.png");
        } catch (Exception e) {
            // Silent fail
        }
    }

    public MainMenu(GameEngine engine) {
        game = engine;
        selectedIndex = 0;
        
        // Initialize menu items (glyph indices into the font image)
        menuText[0] = new byte[]{13, 14, 2, 0, 30, 43, 8, 3, 16, 0};
        menuText[1] = new byte[]{15, 16, 14, 4, 14, 11, 6, 8, 18, 27};
        menuText[2] = new byte[]{8, 13, 17, 18, 16, 19, 10, 22, 8, 30};
        menuText[3] = new byte[]{16, 0, 7, 16, 0, 1, 14, 18, 23, 8, 10, 8};
        menuText[4] = new byte[]{2, 26, 21, 14, 4};
        
        // Initialize help text
        helpText[0] = new byte[]{32, 43, 42, 43, 6, 8, 7, 13, 8};
        helpText[1] = new byte[]{33, 42, 39, 43, 42, 43, 4, 2, 8, 6, 5, 13, 8, 5};
        helpText[2] = new byte[]{35, 42, 37, 43, 42, 43, 15, 14, 2, 14, 16, 14, 18};
        helpText[3] = new byte[]{36, 43, 42, 43, 14, 17, 18, 0, 13, 14, 2, 10, 0};
        helpText[4] = new byte[]{34, 43, 42, 43, 17, 18, 16, 5, 11, 30, 18, 27};
        helpText[5] = new byte[]{38, 42, 40, 43, 42, 43, 15, 14, 2, 14, 16, 14, 18};
        helpText[6] = new byte[]{43, 43, 43, 43, 43, 1, 0, 24, 13, 8};
    }

    public void showNotify() {
        try {
            // These are reloaded each time the menu appears and released in hideNotify, so they
            // can be collected while another screen is current.
            marker = Image.createImage("/img/menu_str.png");
            tank = Image.createImage("/img/tank_m.png");
            header = Image.createImage("/img/nadp.png");
            star = Image.createImage("/img/zvezda_m.png");
        } catch (Exception e) {
            // Silent fail
        }
        repaint();
    }

    public void hideNotify() {
        marker = null;
        tank = null;
        header = null;
        star = null;
    }

    /**
     * Starts a new game
     */
    public void startGame() {
        // A run past the fifth map starts over at map 0; a lower level carries into the new
        // game.
        if (game.level == 5) {
            game.level = 0;
        }
        
        // GameMap.objects is static and shared with Train, which writes into it, so clearing it
        // here keeps old entries out of the new game.
        GameMap.objects = null;
        
        if (game.tanks != null) {
            game.tanks.removeAllElements();
        }
        
        if (game.units != null) {
            game.units.removeAllElements();
        }
        
        if (game.trains != null && game.trains[0] != null) {
            game.trains[0] = null;
        }
        
        if (game.trains != null && game.trains[1] != null) {
            game.trains[1] = null;
        }
        
        if (game.spawnTask != null) {
            // Stops the spawn task of the old game before a new one starts.
            game.spawnTask.cancel();
        }
        
        game.paused = false;
        
        // The try absorbs an exception from a half-built old screen, such as null shot or dot
        // lists, so the reset below still runs.
        try {
            if (game.state != null) {
                game.state.canvas = null;
                game.state.shots.removeAllElements();
                game.state.dots.removeAllElements();
            }
        } catch (Exception e) {
            // Silent fail
        }
        
        game.state = null;
        // The engine is marked running before the new GameScreen is built and made current.
        game.running = true;
        game.state = new GameScreen(game);
        game.display.setCurrent(game.state);
    }

    public void keyPressed(int key) {
        // Code -6 takes the same path as the select command, whatever overlay is showing.
        if (key == -6) {
            handleCommand(selectCommand, this);
        } else {
            if (!showingContacts && !showingHelp) {
                switch (key) {
                    case -2:
                    case KEY_NUM8:  // DOWN
                        // Moving down wraps around: from row 4 (EXIT) it goes back to row 0.
                        selectedIndex = selectedIndex < menuText.length - 1 ? selectedIndex + 1 : 0;
                        break;
                    case -1:
                    case KEY_NUM2:  // UP
                        // Moving up from row 0 wraps to the last row, 4.
                        selectedIndex = selectedIndex > 0 ? selectedIndex - 1 : menuText.length - 1;
                }
            }
            repaint();
        }
    }

    public void handleCommand(Command cmd, Displayable display) {
        if (cmd == selectCommand) {
            switch (selectedIndex) {
                case 0:  // START
                    // START always begins at level 0, unlike CONTINUE, which keeps the current
                    // level.
                    game.level = 0;
                    startGame();
                    break;
                case 1:  // CONTINUE
                    // With no game in progress, CONTINUE starts a new one without resetting
                    // the level.
                    if (game.state == null) {
                        startGame();
                    } else {
                        // Resuming reuses the existing game.state, so its objects carry on from
                        // where they were.
                        game.paused = false;
                        game.running = true;
                        game.display.setCurrent(game.state);
                    }
                    break;
                case 2:  // INSTRUCTIONS
                    showingHelp = !showingHelp;
                    repaint();
                    break;
                case 3:  // AUTHOR
                    showingContacts = !showingContacts;
                    repaint();
                    break;
                case 4:  // EXIT
                    game.display.setCurrent(game.midlet.splash);
            }
        }
    }

    public void paint(Graphics g) {
        try {
            // Clear screen
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, game.screenWidth, game.screenHeight);
            
            // Draw menu items
            for (byte i = 0; i < menuText.length; i++) {
                for (byte j = 0; j < menuText[i].length; j++) {
                    // Each glyph is a 7x7 cell on an 8-pixel pitch. Shifting the image left by 7
                    // times the index puts that column of the strip inside the clip. For index 3,
                    // the shift is -21, so strip columns 21 to 27 show at x 28 + 8j.
                    g.setClip(28 + 8 * j, 30 + i * 14, 7, 7);
                    g.translate(-7 * menuText[i][j], 0);
                    g.drawImage(alphabet, 28 + 8 * j, 30 + i * 14, 20);
                    g.translate(7 * menuText[i][j], 0);
                }
            }
            
            // Draw selection cursor
            g.setClip(0, 0, game.screenWidth, game.screenHeight);
            // The marker's y of 30 + 14 times the index matches each menu row's top.
            g.drawImage(marker, 11, 30 + 14 * selectedIndex, 20);
            g.drawImage(tank, 72, 83, 20);
            g.drawImage(header, 0, 0, 20);
            g.drawImage(star, 50, 0, 20);
            
            // Draw author info
            if (showingContacts) {
                // Anchor 17 is HCENTER plus TOP, so each string is centred on x 64. The contacts
                // panel has a black top band with white text above a white area with black text.
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, game.screenWidth, 22);
                g.setColor(255, 255, 255);
                g.drawString("Sample Studio", 64, 5, 17);
                g.fillRect(0, 22, game.screenWidth, game.screenHeight);
                g.setColor(0, 0, 0);
                g.drawString("games@studio.example", 64, 25, 17);
                g.drawString("apps@studio.example", 64, 40, 17);
                g.drawString("+15550100001", 64, 55, 17);
                g.drawString("+15550100002", 64, 70, 17);
            } 
            // Draw help screen
            else if (showingHelp) {
                g.setColor(0, 0, 0);
                // The help overlay clears the whole screen. It then draws its rows 10 pixels apart
                // from y 10, starting at x 5, using the same glyph-cell method as the menu.
                g.fillRect(0, 0, game.screenWidth, game.screenHeight);
                
                for (byte i = 0; i < helpText.length; i++) {
                    for (byte j = 0; j < helpText[i].length; j++) {
                        g.setClip(5 + 8 * j, 10 + 10 * i, 7, 7);
                        g.translate(-7 * helpText[i][j], 0);
                        g.drawImage(alphabet, 5 + 8 * j, 10 + 10 * i, 20);
                        g.translate(7 * helpText[i][j], 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
