/*
 * Timer job with two level-specific actions. On level 4 it puts both trains back at x 256 and
 * restarts the first train's clock. On level 1 it drops a wave of downward-moving enemy units at
 * the top of the map and records each one in GameMap.objects.
 */
import java.util.TimerTask;

public class SpawnTask extends TimerTask
{

  public SpawnTask(GameEngine game)
  {
    this.game = game;
  }

  public void run()
  {
    if (this.game.level == 4)
    {
      if (this.game.trains[0] != null)
        this.game.trains[0].x = 256;
      if (this.game.trains[1] != null)
        this.game.trains[1].x = 256;
      if (this.game.trains[0] != null)
        this.game.trains[0].startTime = System.currentTimeMillis();
    }
    if (this.game.level == 1)
    {
      // Wave size is whole minutes played plus one, so 150000 ms gives 3; the cap of 5 is checked
      // once, before the wave is added.
      int i = (int)(this.game.state.elapsedTime + System.currentTimeMillis() - this.game.state.startTime) / 60000 + 1;
      if (this.game.units.size() >= 5)
        return;
      for (int j = 0; j < i; j++)
      {
        EnemyUnit unit = new EnemyUnit(this.game, j * 50, -36, (byte)5, entryIndex);
        GameMap.objects[entryIndex] = (j * 50);
        GameMap.objects[(entryIndex + 1)] = -36;
        GameMap.objects[(entryIndex + 2)] = 7;
        // Each unit's index equals its new triple's offset, so its death step later rewrites this
        // same entry.
        entryIndex += 3;
        unit.mode = 2;
        this.game.units.addElement(unit);
      }
    }
  }

  public GameEngine game;
  public static int entryIndex = 0;
}
