/*
 * Models a 36x36 enemy vehicle that drives across the map, steers toward a wanted heading, fires
 * shots and explodes after three hits. The game loop is expected to call update, fire and paint on
 * it. setDirection is the single entry for turns, absolute headings and hits, and it passes every
 * non-hit command on to mover.handleInput. Headings 1 to 8 run clockwise from up (1 up, 3 right, 5
 * down, 7 left), and 40 marks a dying unit. Position is held twice, in x,y and in mover.x,mover.y,
 * and every move in this class changes both.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EnemyUnit extends Sprite
{

  /**
   * Builds a unit at 60,60 heading up with 30 health. Mode 1 is odd, so update neither moves nor
   * steers it until mode is changed. Each turretOffsets row is indexed by mover.frame - 1: its
   * first two values place the muzzle flash and its last two place the shot spawn point, both
   * relative to mover. explosionOffsets holds seven 12x12 burst positions relative to x,y.
   */
  public EnemyUnit(GameEngine game)
  {
    this.game = game;
    turretOffsets[0] = new int[] { 12, -12, 17, -4 };
    turretOffsets[1] = new int[] { 31, -6, 34, 1 };
    turretOffsets[2] = new int[] { 32, 12, 36, 17 };
    turretOffsets[3] = new int[] { 30, 29, 30, 29 };
    turretOffsets[4] = new int[] { 12, 34, 17, 34 };
    turretOffsets[5] = new int[] { -4, 27, 0, 30 };
    turretOffsets[6] = new int[] { -8, 12, -3, 18 };
    turretOffsets[7] = new int[] { -2, -4, -2, 0 };
    explosionOffsets[0] = new int[] { 3, 4 };
    explosionOffsets[1] = new int[] { 15, 18 };
    explosionOffsets[2] = new int[] { 3, 10 };
    explosionOffsets[3] = new int[] { 13, 14 };
    explosionOffsets[4] = new int[] { 18, 4 };
    explosionOffsets[5] = new int[] { 20, 10 };
    explosionOffsets[6] = new int[] { 7, 17 };
    this.mode = 1;
    this.mover = new Tie(game, 60, 60, (byte)1, 2);
    this.x = 60;
    this.y = 60;
    this.direction = 1;
    this.lane = (this.direction - 1);
    this.height = 36;
    this.width = 36;
    this.health = 30;
  }

  /**
   * Chains to the basic constructor, then places the unit and stores index, the offset of this
   * unit's x, y, type triple in GameMap.objects that the death step rewrites. A startDirection of
   * 40 is skipped, so a new unit is never born dying; any other value goes through setDirection,
   * which also sets lane.
   */
  public EnemyUnit(GameEngine game, int x, int y, byte startDirection, int index)
  {
    this(game);
    this.index = index;
    setPosition(x, y);
    if (startDirection != 40)
      setDirection(startDirection);
  }

  /**
   * Moves body and mover together so the turret offsets stay aligned with the body.
   */
  public void setPosition(int x, int y)
  {
    this.x = x;
    this.y = y;
    this.mover.x = x;
    this.mover.y = y;
  }

  /**
   * Command 10 turns one heading counter-clockwise and 20 turns one clockwise, wrapping between 1
   * and 8 (20 on heading 8 gives 1). Command 40 is a hit costing 10 health, so a 30-health unit
   * dies on the third hit (30, 20, 10, 0). On that hit deathFrames becomes -1, so the first death
   * step in update brings it to 0. Any other value is taken as an absolute heading.
   */
  public void setDirection(byte command)
  {
    // A unit already dying and still in game.units ignores further commands, so a second hit
    // cannot restart the explosion.
    if ((this.direction != 40) || (!this.game.units.contains(this)))
      switch (command)
      {
      case 10:
        if (this.direction > 1)
          this.direction = (byte)(this.direction - 1);
        else
          this.direction = 8;
        this.lane = (this.direction - 1);
        break;
      case 20:
        if (this.direction < 8)
          this.direction = (byte)(this.direction + 1);
        else
          this.direction = 1;
        this.lane = (this.direction - 1);
        break;
      case 40:
        this.health -= 10;
        if (this.health <= 0)
        {
          this.deathFrames = -1;
          this.direction = command;
        }
        break;
      default:
        this.direction = command;
        this.lane = (this.direction - 1);
      }
    // Hits never reach mover; every other command is forwarded even when the guard above skipped
    // the switch.
    if ((this.mover != null) && (command != 40))
      this.mover.handleInput(command);
  }

  public void fire()
  {
    // Seven-second cooldown per unit; lastShotTime starts at 0, so the first call passes the
    // check.
    if (System.currentTimeMillis() - this.lastShotTime <= 7000L)
      return;
    // Fires only while overlapping the visible screen, alive and still in game.units.
    if ((this.x < this.game.screenWidth + this.game.state.map.originX) && (this.x + this.width > this.game.state.map.originX) && (this.y < this.game.screenHeight + this.game.state.map.originY) && (this.y + this.height > this.game.state.map.originY) && (this.direction != 40) && (this.game.units.contains(this)))
    {
      // The shot starts at the muzzle for the current mover frame, using the last two
      // turretOffsets values, and is also given mover.frame.
      this.game.state.shots.addElement(new Shot(this.game, this.mover.x + this.turretOffsets[(this.mover.frame - 1)][2], this.mover.y + this.turretOffsets[(this.mover.frame - 1)][3], this.mover.frame, 3));
      // Resetting the time also starts the 200 ms muzzle flash drawn in paint.
      this.lastShotTime = System.currentTimeMillis();
    }
  }

  /**
   * Each tick has three phases: a one-pixel step along the heading, then either steering,
   * advancing the death animation, or rotating an inactive unit.
   */
  public void update()
  {
    // Moves on even modes while active and alive; units not in game.units are also stepped, for
    // instance the probe copies.
    if (((this.mode % 2 == 0) && (this.active) && (this.direction != 40)) || (!this.game.units.contains(this)))
    {
      // Each heading moves one pixel and rewrites bulletOffsets, two x,y pairs relative to the
      // body where Dot marks are dropped. At a map edge a new heading 1 to 8 is taken from the
      // clock; for example, millis % 8 = 5 gives heading 6.
      switch (this.direction)
      {
      case 1:
        if (this.y >= 1)
        {
          this.y -= 1;
          this.mover.y -= 1;
        }
        else
        {
          setDirection((byte)(1 + Math.abs(System.currentTimeMillis() % 8L)));
        }
        this.bulletOffsets[0] = 11;
        this.bulletOffsets[1] = 29;
        this.bulletOffsets[2] = 24;
        this.bulletOffsets[3] = 29;
        break;
      case 7:
        if (this.x >= 1)
        {
          this.x -= 1;
          this.mover.x -= 1;
        }
        else
        {
          setDirection((byte)(1 + Math.abs(System.currentTimeMillis() % 8L)));
        }
        this.bulletOffsets[0] = 29;
        this.bulletOffsets[1] = 11;
        this.bulletOffsets[2] = 29;
        this.bulletOffsets[3] = 24;
        break;
      case 5:
        // Downward travel stops at mapHeight - 1 - height; on level 1, reaching the bottom ends
        // the game with gameOver(3) instead of turning.
        if (this.y <= GameMap.mapHeight - 1 - this.height)
        {
          this.y += 1;
          this.mover.y += 1;
        }
        else if (this.game.level == 1)
        {
          this.game.gameOver(3);
        }
        else
        {
          setDirection((byte)(1 + Math.abs(System.currentTimeMillis() % 8L)));
        }
        this.bulletOffsets[0] = 11;
        this.bulletOffsets[1] = 7;
        this.bulletOffsets[2] = 24;
        this.bulletOffsets[3] = 7;
        break;
      case 3:
        if (this.x <= GameMap.mapWidth - 1 - this.width)
        {
          this.x += 1;
          this.mover.x += 1;
        }
        else
        {
          setDirection((byte)(1 + Math.abs(System.currentTimeMillis() % 8L)));
        }
        this.bulletOffsets[0] = 7;
        this.bulletOffsets[1] = 11;
        this.bulletOffsets[2] = 7;
        this.bulletOffsets[3] = 24;
        break;
      case 2:
        if ((this.y >= 1) && (this.x <= GameMap.mapWidth - 1 - this.width))
        {
          this.mover.y -= 1;
          this.mover.x += 1;
          this.y -= 1;
          this.x += 1;
        }
        else
        {
          setDirection((byte)(1 + Math.abs(System.currentTimeMillis() % 8L)));
        }
        this.bulletOffsets[0] = 5;
        this.bulletOffsets[1] = 21;
        this.bulletOffsets[2] = 15;
        this.bulletOffsets[3] = 30;
        break;
      case 6:
        // A down-left or down-right move that is blocked only sideways falls back to straight down
        // (5) rather than to a random heading; case 4 does the same.
        if ((this.y <= GameMap.mapHeight - 1 - this.height) && (this.x >= 1))
        {
          this.y += 1;
          this.x -= 1;
          this.mover.y += 1;
          this.mover.x -= 1;
        }
        else if (this.y <= GameMap.mapHeight - 1 - this.height)
        {
          setDirection((byte)5);
        }
        else
        {
          setDirection((byte)(1 + Math.abs(System.currentTimeMillis() % 8L)));
        }
        this.bulletOffsets[0] = 22;
        this.bulletOffsets[1] = 5;
        this.bulletOffsets[2] = 31;
        this.bulletOffsets[3] = 15;
        break;
      case 4:
        if ((this.y <= GameMap.mapHeight - 1 - this.height) && (this.x <= GameMap.mapWidth - 1 - this.width))
        {
          this.y += 1;
          this.x += 1;
          this.mover.y += 1;
          this.mover.x += 1;
        }
        else if (this.y <= GameMap.mapHeight - 1 - this.height)
        {
          setDirection((byte)5);
        }
        else
        {
          setDirection((byte)(1 + Math.abs(System.currentTimeMillis() % 8L)));
        }
        this.bulletOffsets[0] = 15;
        this.bulletOffsets[1] = 5;
        this.bulletOffsets[2] = 6;
        this.bulletOffsets[3] = 14;
        break;
      case 8:
        if ((this.y >= 1) && (this.x >= 1))
        {
          this.x -= 1;
          this.mover.x -= 1;
          this.y -= 1;
          this.mover.y -= 1;
        }
        else
        {
          setDirection((byte)(1 + Math.abs(System.currentTimeMillis() % 8L)));
        }
        this.bulletOffsets[0] = 21;
        this.bulletOffsets[1] = 31;
        this.bulletOffsets[2] = 31;
        this.bulletOffsets[3] = 22;
        break;
      default:
      }
      // Drops the two marks only when the whole 36x36 body lies inside the 128x128 view at
      // GameMap.originX, originY.
      if ((this.x >= GameMap.originX) && (this.y >= GameMap.originY) && (this.x + 36 <= GameMap.originX + GameMap.viewWidth) && (this.y + 36 <= GameMap.originY + GameMap.viewHeight))
      {
        this.game.state.dots.addElement(new Dot(this.game, this.x + this.bulletOffsets[0], this.y + this.bulletOffsets[1]));
        this.game.state.dots.addElement(new Dot(this.game, this.x + this.bulletOffsets[2], this.y + this.bulletOffsets[3]));
      }
    }
    // Steering runs only for listed, moving, alive and active units. chooseDirection supplies the
    // wanted heading, but level 1 and mode 0 override it with 5, so those units always aim down.
    if ((this.game.units.contains(this)) && (this.mode % 2 == 0) && (this.direction != 40) && (this.active))
    {
      byte target = this.game.state.chooseDirection(this);
      if ((this.game.level == 1) || (this.mode == 0))
        target = 5;
      // a throwaway copy tests whether the next step is free
      EnemyUnit probe = new EnemyUnit(this.game);
      probe.setPosition(this.x, this.y);
      probe.setDirection(this.direction);
      // Example: heading 2 with target 7 differs by 5, which is over 4, and the target is larger,
      // so turn is 10, taking 2 to 1 on the short way through 8. Heading 3 with target 5 differs
      // by 2, so turn is 20.
      int turn = -1;
      // turn one step towards the target, the shorter way round
      if (target != this.direction)
        if (Math.abs(target - this.direction) <= 4)
        {
          if (target > this.direction)
            turn = 20;
          else
            turn = 10;
        }
        else if (target < this.direction)
          turn = 20;
        else
          turn = 10;
      if (turn != -1)
        probe.setDirection((byte)turn);
      // checkCollisions may clear probe.active; only a turn whose probe stays active and clear of
      // the cannon is applied.
      this.game.state.checkCollisions(probe);
      // A probe touching the cannon within margin -4 rejects the turn, and the unit keeps its
      // heading.
      if (probe.collidesWith(this.game.cannon, -4))
        probe.active = false;
      else if ((probe.active) && (turn != -1))
        setDirection((byte)turn);
    }
    else if ((this.game.units.contains(this)) && (this.direction == 40))
    {
      // deathFrames counts from 0 to 20, one step per update. At 20 the unit leaves game.units,
      // and its map triple becomes type 1 at its final x,y, which GameMap.paint draws with
      // tileImages[4].
      this.deathFrames += 1;
      if (this.deathFrames >= 20)
      {
        this.game.units.removeElement(this);
        GameMap.objects[this.index + 2] = 1;
        GameMap.objects[this.index] = this.x;
        GameMap.objects[(this.index + 1)] = this.y;
      }
    }
    else if ((this.game.units.contains(this)) && (this.mode % 2 == 0) && (this.direction != 40) && (!this.active))
      setDirection((byte)10);
  }

  public void paint(Graphics graphics)
  {
    // Draws only within 50 px of the 128x128 view. The body image is a strip of 36 px frames;
    // translating by -lane*width under a 36x36 clip shows frame lane, so heading 3 shows the strip
    // from x 72.
    if ((this.y <= this.game.state.map.originY + this.game.state.map.viewHeight) && (this.y + 50 >= this.game.state.map.originY) && (this.x <= this.game.state.map.originX + this.game.state.map.viewWidth) && (this.x + 50 >= this.game.state.map.originX))
      if (this.direction != 40)
      {
        graphics.setClip(this.x, this.y, this.width, this.height);
        graphics.translate(-this.lane * this.width, 0);
        graphics.drawImage(baseImage, this.x, this.y, 20);
        graphics.translate(this.lane * this.width, 0);
        this.mover.draw(graphics);
        // Shows a 12x12 flash from Shot.shotImage, frame mover.frame - 1, for 200 ms after each
        // shot.
        if (System.currentTimeMillis() - this.lastShotTime < 200L)
        {
          graphics.setClip(this.mover.x + this.turretOffsets[(this.mover.frame - 1)][0], this.mover.y + this.turretOffsets[(this.mover.frame - 1)][1], 12, 12);
          graphics.translate(-12 * (this.mover.frame - 1), 0);
          graphics.drawImage(Shot.shotImage, this.mover.x + this.turretOffsets[(this.mover.frame - 1)][0], this.mover.y + this.turretOffsets[(this.mover.frame - 1)][1], 20);
          graphics.translate(12 * (this.mover.frame - 1), 0);
        }
        // A two-pixel red bar 30 px long sits under a green bar as long as health, so 20 health
        // shows two thirds green.
        if (this.healthVisible)
        {
          graphics.setClip(this.x, this.y - 1, 30, 2);
          graphics.setColor(255, 0, 0);
          graphics.drawLine(this.x, this.y, this.x + 30, this.y);
          graphics.drawLine(this.x, this.y - 1, this.x + 30, this.y - 1);
          graphics.setColor(0, 255, 0);
          graphics.drawLine(this.x, this.y, this.x + this.health, this.y);
          graphics.drawLine(this.x, this.y - 1, this.x + this.health, this.y - 1);
        }
      }
      else
      {
        // Three 12x12 bursts animate over deathFrames 0 to 20. Their positions are
        // explosionOffsets[deathFrames/3], [6 - deathFrames/3] and [|4 - deathFrames/3|], all
        // within 0..6, and each picks a 12 px frame of explosionImage from deathFrames mod 3.
        // Example: deathFrames 10 gives rows 3, 3 and 1 and frames 0, 1 and 1.
        graphics.setClip(0, 0, GameMap.mapWidth, GameMap.mapHeight);
        graphics.setClip(this.x + this.explosionOffsets[(this.deathFrames / 3)][0], this.y + this.explosionOffsets[(this.deathFrames / 3)][1], 12, 12);
        graphics.translate(-((this.deathFrames - 1) % 3 * 12), 0);
        graphics.drawImage(explosionImage, this.x + this.explosionOffsets[(this.deathFrames / 3)][0], this.y + this.explosionOffsets[(this.deathFrames / 3)][1], 20);
        graphics.translate((this.deathFrames - 1) % 3 * 12, 0);
        graphics.setClip(this.x + this.explosionOffsets[(6 - this.deathFrames / 3)][0], this.y + this.explosionOffsets[(6 - this.deathFrames / 3)][1], 12, 12);
        graphics.translate(-(this.deathFrames % 3 * 12), 0);
        graphics.drawImage(explosionImage, this.x + this.explosionOffsets[(6 - this.deathFrames / 3)][0], this.y + this.explosionOffsets[(6 - this.deathFrames / 3)][1], 20);
        graphics.translate(this.deathFrames % 3 * 12, 0);
        graphics.setClip(this.x + this.explosionOffsets[Math.abs(4 - this.deathFrames / 3)][0], this.y + this.explosionOffsets[Math.abs(4 - this.deathFrames / 3)][1], 12, 12);
        graphics.translate(-(this.deathFrames % 3 * 12), 0);
        graphics.drawImage(explosionImage, this.x + this.explosionOffsets[Math.abs(4 - this.deathFrames / 3)][0], this.y + this.explosionOffsets[Math.abs(4 - this.deathFrames / 3)][1], 20);
        graphics.translate(this.deathFrames % 3 * 12, 0);
      }
  }

  /**
   * Loads the shared images once; a failing load is swallowed and leaves that image null.
   */
  static
  {
    try
    {
      baseImage = Image.createImage("/img/baza_vr.png");
      explosionImage = Image.createImage("/img/vzriv.png");
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Values 1 to 8 are headings and 40 marks a dying unit; lane mirrors heading - 1 to pick the
   * body frame.
   */
  public byte direction = -1;
  /**
   * Odd values keep the unit still; even values let update move and steer it, and 0 also forces
   * the wanted heading down.
   */
  public int mode;
  public static Image baseImage;
  public static Image explosionImage;
  public Tie mover;
  /**
   * Time of the last shot in milliseconds, read by fire for the cooldown and by paint for the
   * flash.
   */
  public long lastShotTime;
  public int[][] explosionOffsets = new int[7][];
  public int[][] turretOffsets = new int[8][];
  /**
   * Death animation counter; set to -1 by the fatal hit and removed at 20.
   */
  public int deathFrames = 0;
  public int[] bulletOffsets = new int[4];
}
