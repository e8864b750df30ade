package app.bridge;

/**
 * Pairs a level from 0 to 3 with an on/off flag. The shared instances are mutable public fields.
 */
public class Level2 {

  public static Level2 LEVEL1_OFF = new Level2(1, false);
  public static Level2 LEVEL2_ON = new Level2(2, true);
  public static Level2 LEVEL0_ON = new Level2(0, true);
  public static Level2 LEVEL3_ON = new Level2(3, true);
  public static Level2 LEVEL2_OFF = new Level2(2, false);
  public static Level2 LEVEL1_ON = new Level2(1, true);
  public static Level2 LEVEL0_OFF = new Level2(0, false);
  public int level;
  public boolean enabled;

  public Level2(int lvl, boolean enabl) {
    super();
    this.level = lvl;
    this.enabled = enabl;
  }
}
