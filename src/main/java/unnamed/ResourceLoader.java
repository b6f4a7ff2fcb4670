package unnamed;

import TextGame.Gamelet;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Image;

/**
 * Builds what the game needs at start and reads its text files: one entry per line, UTF-8, with
 * the two characters \n in a line standing for a newline.
 */
public final class ResourceLoader {

  /** Vertically centred, each line centred in the menu's width. */
  static final int MENU_LAYOUT = 66;

  public static Image backgroundImage;

  /** The number of lines in the file that loadFile counted last. */
  public static int lineCount;

  private Gamelet gamelet;

  public ResourceLoader(Gamelet gamelet) {
    this.gamelet = gamelet;
  }

  /**
   * The canvas is shown and its frame loop started only when everything the menu draws is loaded.
   */
  public MainMenu createMainMenu() {
    GraphicTools tools = new GraphicTools();
    tools.font = loadFont();
    AppCanvas canvas = AppCanvas.getInstance();
    canvas.updateOffsets();
    GraphicsMenu.loadTiles();
    GraphicTools.loadTiles();
    backgroundImage = GraphicTools.loadImage("background");
    DialogText.loadDialogs();
    MainMenu mainMenu = new MainMenu(gamelet);
    GraphicsMenu menuView = new GraphicsMenu(mainMenu, tools.font, 2);
    menuView.fillColor = GameScreen.FRAME_BG_COLOR;
    menuView.setLayoutFlags(MENU_LAYOUT);
    mainMenu.menuView = menuView;
    Gamelet.getDisplay().setCurrent(canvas);
    canvas.prepareAndStart();
    return mainMenu;
  }

  /** Gives the graphical menu its background picture. */
  public static void prepare(GraphicsMenu menu) {
    menu.overlayImage = backgroundImage;
  }

  public static Font loadFont() {
    return new Font(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM,
        javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL));
  }

  /** Counts the lines of the file at path into lineCount. */
  public static void loadFile(String path) {
    lineCount = 0;
    InputStream in = open(path);
    if (in == null) {
      return;
    }
    try {
      int last = '\n';
      for (int c = in.read(); c != -1; c = in.read()) {
        if (c == '\n') {
          lineCount++;
        }
        last = c;
      }
      if (last != '\n') {
        lineCount++;
      }
      in.close();
    } catch (IOException e) {
      Logger.log("Cannot read file '" + path + "'");
    }
  }

  /**
   * Fills lines[from] to lines[to] with the file's lines of those numbers; with to 0, up to the end
   * of the file or of the array. A null array is made lineCount long.
   */
  public static String[] readLines(String path, String[] lines, int from, int to) {
    if (lines == null) {
      lines = new String[lineCount];
    }
    InputStream in = open(path);
    if (in == null) {
      return lines;
    }
    try {
      InputStreamReader reader = new InputStreamReader(in, "UTF-8");
      StringBuffer line = new StringBuffer();
      int index = 0;
      while (index < lines.length && (to == 0 || index <= to)) {
        int c = reader.read();
        if (c == -1 || c == '\n') {
          if (index >= from) {
            lines[index] = unescape(line.toString());
          }
          if (c == -1) {
            break;
          }
          index++;
          line.setLength(0);
        } else if (c != '\r') {
          line.append((char) c);
        }
      }
      reader.close();
    } catch (IOException e) {
      Logger.log("Cannot read file '" + path + "'");
    }
    return lines;
  }

  /** The resource at path, or null, which is logged. */
  static InputStream open(String path) {
    InputStream in = ResourceLoader.class.getResourceAsStream(path);
    if (in == null) {
      Logger.log("Cannot open file '" + path + "'");
    }
    return in;
  }

  private static String unescape(String line) {
    for (int i = line.indexOf("\\n"); i >= 0; i = line.indexOf("\\n", i + 1)) {
      line = line.substring(0, i) + '\n' + line.substring(i + 2);
    }
    return line;
  }
}
