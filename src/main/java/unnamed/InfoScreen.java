/*
 * Pages a long text inside a frame: the constructor wraps the chosen text to the frame's width and
 * fixes the rows per page, paint copies the rows from top onward, and KEYPRESSED moves top by
 * whole pages or hands control back to the menu. Only the key handlers change top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Help (type 1) or the authors (type 0), a framed page at a time over the background picture:
 * 4 and 6 turn the pages, 5 or a soft key goes back to the main menu.
 */
public final class InfoScreen extends AppCanvas {

  private static final int MARGIN = 18;

  /** Flag of GraphicTools.drawStrings: each line centred. */
  private static final int CENTER = 0x02;

  public MainMenu listener;

  public Image background;

  private Image pageMark = GraphicTools.loadImage("arrow_page");

  /**
   * Field initializers run after the superclass constructor, so offsetX, offsetY and the design
   * size are already set here; the Rect constructor also fills right and bottom.
   */
  private Rect area = new Rect(offsetX + MARGIN, offsetY + MARGIN, designWidth - 2 * MARGIN,
      designHeight - 2 * MARGIN);

  private String[] rows;

  private int rowsPerPage;

  private int top;

  public InfoScreen(MainMenu listener, Image background, int type) {
    this.listener = listener;
    this.background = background;
    GraphicTools tools = GraphicTools.getInstance();
    rows = tools.wrapLines(type == 1 ? DialogText.introText : DialogText.aboutText, area.width);
    // Clamped to 1 so that paging always moves and a page is never empty.
    rowsPerPage = Math.max(1, tools.indexAt(area.height, false));
  }

  public void paint(Graphics g) {
    GraphicTools tools = GraphicTools.getInstance();
    GraphicTools.fillScreen(g, GameScreen.FRAME_BG_COLOR);
    if (background != null) {
      GraphicTools.drawImageAligned(g, background, Graphics.TOP);
    }
    tools.drawFrame(g, area, GameScreen.FRAME_BG_COLOR);
    // The last page may be short: with 25 rows and 10 per page, top is 0, 10 or 20, and at 20 the
    // page holds min(10, 5) = 5 rows.
    String[] page = new String[Math.min(rowsPerPage, rows.length - top)];
    System.arraycopy(rows, top, page, 0, page.length);
    tools.drawStrings(g, page, area.x, area.y, area.width, area.height, CENTER);
    if (top + rowsPerPage < rows.length) {
      setClipToScreen(g);
      g.drawImage(pageMark, area.right, area.bottom, Graphics.BOTTOM | Graphics.RIGHT);
    }
  }

  public void KEYPRESSED(int key) {
    keyState.press(key);
    // -6 counts as FIRE; -7 has no game action.
    if (keyState.isDown(4) || key == -7) {
      listener.show();
      return;
    }
    // top only moves in steps of rowsPerPage from 0, so the top > 0 check keeps it at zero or
    // above.
    if (keyState.isDown(0) && top > 0) {
      top -= rowsPerPage;
    }
    if (keyState.isDown(1) && top + rowsPerPage < rows.length) {
      top += rowsPerPage;
    }
  }

  public void KEYRELEASED(int key) {
    keyState.release(key);
  }

  public void hideNotify() {
    listener.suspend();
  }

  public void showNotify() {
    listener.resume();
  }
}
