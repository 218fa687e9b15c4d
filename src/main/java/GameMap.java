/*
 * Loads a level's layout and draws the scrolling background and the static map objects. load reads
 * /img/map<level>.bin, creates the tanks, obstacles, enemy units and trains the layout lists in
 * the shared GameEngine, and keeps the whole layout in the static objects array as flat x, y, type
 * triples. paint walks the same triples every frame. Other classes rewrite entries, so a destroyed
 * unit's triple changes type and is drawn as scenery. Map size, view size and scroll origin are
 * statics read by EnemyUnit as well.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameMap
{

  private GameMap(GameEngine game)
  {
    this.game = game;
  }

  /**
   * Must run before anything reads objects or the map size, because both are filled here as
   * statics.
   */
  public static GameMap load(GameEngine game)
  {
    GameMap map = new GameMap(game);
    objects = map.loadMap();
    return map;
  }

  /**
   * Reads big-endian ints: width, height, an entry count, then count triples. Example: width 256
   * and height 640 give a starting origin of 64, 512, which is centred horizontally at the bottom
   * of the map.
   */
  public int[] loadMap()
  {
    try
    {
      String path = "/img/map" + this.game.level + ".bin";
      DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
      mapWidth = stream.readInt();
      mapHeight = stream.readInt();
      originX = (mapWidth - viewWidth) / 2;
      originY = mapHeight - viewHeight;
      int count = stream.readInt();
      int[] entries = new int[count * 3];
      for (int j = 0; j < entries.length; j++)
        entries[j] = stream.readInt();
      stream.close();
      Vector obstacles = new Vector();
      // Only whole triples are read. Types 8 and 9 become tanks of kind 1 or 2, type 0 becomes a
      // fixed 33x25 obstacle, type 7 an enemy unit, and type 12 a train, with y below 100
      // selecting slot 0. Tanks and units receive the offset j of their own triple. Units start on
      // heading j % 8 + 1, so offsets 0, 3 and 6 give headings 1, 4 and 7.
      for (int j = 0; j < entries.length - 2; j += 3)
        switch (entries[(j + 2)])
        {
        case 8:
        case 9:
          this.game.tanks.addElement(new Tank(this.game, entries[j], entries[(j + 1)], entries[(j + 2)] - 7, j));
          break;
        case 0:
          obstacles.addElement(new Sprite(entries[j], entries[(j + 1)]));
          break;
        case 7:
          this.game.units.addElement(new EnemyUnit(this.game, entries[j], entries[(j + 1)], (byte)(j % 8 + 1), j));
          break;
        case 12:
          if (entries[(j + 1)] < 100)
            this.game.trains[0] = new Train(this.game, 1, entries[(j + 1)]);
          else
            this.game.trains[1] = new Train(this.game, 2, entries[(j + 1)]);
          break;
        }
      this.game.sprites = new Sprite[obstacles.size()];
      obstacles.copyInto(this.game.sprites);
      for (int j = 0; j < this.game.sprites.length; j++)
      {
        this.game.sprites[j].width = 33;
        this.game.sprites[j].height = 25;
      }
      // Both counters point at the first free slot after the loaded triples, where entries added
      // during play are written.
      Train.nextSlot = entries.length;
      SpawnTask.entryIndex = entries.length;
      // spare room for objects added while playing
      if (this.game.level == 1)
      {
        int[] padded = new int[entries.length + 50];
        for (int k = 0; k < padded.length; k++)
          if (k < entries.length)
            padded[k] = entries[k];
          else
            padded[k] = -1;
        return padded;
      }
      if (this.game.level == 4)
      {
        int[] padded = new int[entries.length + 100];
        for (int k = 0; k < padded.length; k++)
          if (k < entries.length)
            padded[k] = entries[k];
          else
            padded[k] = -1;
        return padded;
      }
      return entries;
    }
    catch (Exception e)
    {
      // On any read failure the trace is printed and null is returned, which load stores into
      // objects.
      e.printStackTrace();
    }
    return null;
  }

  public void paint(Graphics graphics)
  {
    // Works in map coordinates by translating by -origin, which is undone at the end. Background
    // tiles repeat every 64x56 px, and only those overlapping a screen-sized rectangle at the
    // origin are drawn; a 256x640 map gives 5 columns and 12 rows.
    graphics.translate(-originX, -originY);
    int cols = mapWidth / 64 + 1;
    int rows = mapHeight / 56 + 1;
    Sprite view = new Sprite(originX, originY);
    view.width = this.game.screenWidth;
    view.height = this.game.screenHeight;
    Sprite tile = new Sprite();
    tile.width = background.getWidth();
    tile.height = background.getHeight();
    for (int k = 0; k < cols * rows; k++)
    {
      tile.x = (k % cols * 64);
      tile.y = (k / cols * 56);
      if (view.collidesWith(tile, -1))
        graphics.drawImage(background, k % cols * 64, k / cols * 56, 20);
    }
    for (int k = 0; k < objects.length - 2; k += 3)
    {
      int imageIndex = -1;
      int objX = objects[k];
      int objY = objects[(k + 1)];
      // Types 0 to 5 and 14 pick a tileImages slot that is drawn below. The other handled types
      // draw here and leave imageIndex at -1, skipping entirely when outside the view's vertical
      // band.
      switch (objects[(k + 2)])
      {
      case 0:
        imageIndex = 3;
        break;
      case 1:
        imageIndex = 4;
        break;
      case 2:
        imageIndex = 5;
        break;
      case 3:
        imageIndex = 1;
        break;
      case 4:
        imageIndex = 2;
        break;
      case 5:
        imageIndex = 0;
        break;
      case 6:
        if (objY + 50 >= originY + viewHeight)
          continue;
        // Draws a 30x30 frame of Cannon.baseImage and a 36x36 frame of Tie.tieImages[0] by
        // shifting the strips under a clip, then resets the clip to the view.
        graphics.setClip(objX, objY, 30, 30);
        graphics.translate(-180, 0);
        graphics.drawImage(Cannon.baseImage, objX, objY, 20);
        graphics.translate(180, 0);
        graphics.setClip(objX, objY - 3, 36, 36);
        graphics.translate(-216, 0);
        graphics.drawImage(Tie.tieImages[0], objX, objY - 3, 20);
        graphics.translate(216, 0);
        graphics.setClip(view.x, view.y, view.width, view.height);
        break;
      case 14:
        imageIndex = 6;
        break;
      case 10:
        if ((objY > originY + viewHeight) || (objY + 50 < originY))
          continue;
        graphics.drawImage(Train.carImages[0], objX, objY, 20);
        break;
      case 11:
        if ((objY > originY + viewHeight) || (objY + 50 < originY))
          continue;
        // Rail pieces repeat every 4 px across the full map width from objX.
        int railCount = mapWidth / 4 + 1;
        for (int r = 0; r < railCount; r++)
          graphics.drawImage(railImage, objX + r * 4, objY, 20);
        break;
      case 13:
        if ((objY > originY + viewHeight) || (objY + 50 < originY))
          continue;
        try
        {
          // The station image is loaded on each draw and released right after, so it is not held
          // between frames.
          stationImage = Image.createImage("/img/vokzal.png");
        }
        catch (Exception ignored)
        {
        }
        graphics.drawImage(stationImage, objX, objY, 20);
        stationImage = null;
      }
      try
      {
        if ((imageIndex != -1) && (imageIndex < 7))
        {
          tile.x = objX;
          tile.y = objY;
          // When a slot has no image, a fallback size (139x70 for slot 0, otherwise 94x47) is
          // still used for the view test, and the null checks below then draw nothing.
          tile.width = (tileImages[imageIndex] != null ? tileImages[imageIndex].getWidth() : imageIndex == 0 ? 139 : 94);
          tile.height = (tileImages[imageIndex] != null ? tileImages[imageIndex].getHeight() : imageIndex == 0 ? 70 : 47);
          if (view.collidesWith(tile, -1))
            if (imageIndex != 2)
            {
              if (tileImages[imageIndex] != null)
                graphics.drawImage(tileImages[imageIndex], objX, objY, 20);
            }
            else
            {
              // Index 2 reuses tileImages[1] drawn mirrored left to right.
              DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
              if (tileImages[1] != null)
                directGraphics.drawImage(tileImages[1], objX, objY, 0, DirectGraphics.FLIP_HORIZONTAL);
            }
        }
      }
      catch (Exception e)
      {
        System.out.println("here");
        e.printStackTrace();
      }
    }
    graphics.translate(originX, originY);
  }

  /**
   * Indexed by imageIndex in paint; slots 0 and 2 are never loaded here.
   */
  public static Image[] tileImages = new Image[7];

  static
  {
    // Failed loads are swallowed and leave that slot null.
    try
    {
      tileImages[3] = Image.createImage("/img/kust.png");
      tileImages[4] = Image.createImage("/img/voronka_b.png");
      tileImages[5] = Image.createImage("/img/voronka_m.png");
      tileImages[6] = Image.createImage("/img/voronka.png");
      railImage = Image.createImage("/img/relsi.png");
      background = Image.createImage("/img/fon.png");
      tileImages[1] = Image.createImage("/img/ok1.png");
    }
    catch (Exception e)
    {
    }
  }

  public GameEngine game;
  public static int viewWidth = 128;
  public static int mapHeight;
  public static int viewHeight = 128;
  public static int mapWidth;
  public static Image background;
  public static Image railImage;
  public static Image stationImage;
  /**
   * Top-left of the visible area in map pixels; loadMap sets its starting value.
   */
  public static int originX;
  public static int originY;
  /**
   * Level layout as flat x, y, type triples, written into by EnemyUnit and SpawnTask.
   */
  public static int[] objects;
}
