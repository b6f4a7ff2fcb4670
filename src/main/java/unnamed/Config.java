package unnamed;

import TextGame.Gamelet;

import java.util.Hashtable;

/**
 * Settings: the player's sound choice, kept in a record store, and the track names from the
 * settings resource shipped with the game ("key=value" lines).
 */
public final class Config {

  private static final String SETTINGS_FILE = "settings.txt";

  private static final String STORE_NAME = "settings";

  private static final String SOUND_KEY = "sound";

  /** The player's choice. */
  public static boolean soundOn = true;

  /** Music can play: the settings resource names both tracks. */
  public static boolean musicOn;

  /** Music plays now: soundOn and musicOn as they were at the last load. */
  public static boolean musicActive;

  private static Hashtable values;

  /**
   * The stored settings are read on the first call only, so a value that a caller has set since
   * then stays.
   */
  public static void load() {
    if (values == null) {
      values = new Hashtable();
      String path = Gamelet.fullPath(SETTINGS_FILE);
      ResourceLoader.loadFile(path);
      String[] lines = ResourceLoader.readLines(path, null, 0, 0);
      for (int i = 0; i < lines.length; i++) {
        int eq = lines[i].indexOf('=');
        if (eq > 0) {
          values.put(lines[i].substring(0, eq).trim(), lines[i].substring(eq + 1).trim());
        }
      }
      musicOn = values.containsKey("menu") && values.containsKey("game");
      try {
        SaveStore store = new SaveStore(STORE_NAME, false);
        String sound = store.read(SOUND_KEY);
        store.close();
        if (sound != null) {
          soundOn = sound.equals("on");
        }
      } catch (Exception e) {
        // nothing stored yet: the first start keeps the default
      }
    }
    musicActive = soundOn && musicOn;
  }

  public static void save() {
    try {
      SaveStore store = new SaveStore(STORE_NAME, true);
      store.write(SOUND_KEY, soundOn ? "on" : "off");
      store.close();
    } catch (Exception e) {
      Logger.log("Config.save(): " + e);
    }
  }

  /** The value of key in the settings resource, such as the track file of "menu" or "game". */
  public static String getString(String key) {
    return (String) values.get(key);
  }
}
