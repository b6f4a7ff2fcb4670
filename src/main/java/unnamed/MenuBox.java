package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game page: the picture, an optional header, the page text paged to the room that is left for
 * it, and the choices above the footer.
 */
public final class MenuBox {

  private static final int MARGIN = 6;

  private static final int GAP = 2;

  /** Flag of GraphicTools.drawStrings: justify all lines but paragraph ends. */
  private static final int JUSTIFY = 0x08;

  private static final int CENTER = 0x02;

  /** The name of the picture shown; it is saved with the game. */
  public String stateText = "";

  /** The separator drawn above and below the page text. */
  public Image lineImage;

  /** Set by setCommand, cleared by reset: the page shown has an instruction command. */
  public boolean locked;

  public int lastCommand;

  /** False while an instruction message covers the page, so no choice is marked. */
  public boolean hintsOn = true;

  private Font font;

  private int choiceHeight;

  private int footerHeight;

  private int width;

  private int height;

  private Image picture;

  private Image arrowImage;

  private String header;

  private String[] rows = new String[0];

  private String[] descriptions;

  private String[] labels;

  private int top;

  private int rowsPerPage = 1;

  private int selected;

  private boolean visible;

  public MenuBox(Font font, int choiceHeight, int footerHeight, int width, int height) {
    this.font = font;
    this.choiceHeight = choiceHeight;
    this.footerHeight = footerHeight;
    this.width = width;
    this.height = height;
  }

  /** Shows the picture of that name. */
  public void setTitle(String name) {
    picture = GraphicTools.loadImage(name);
    stateText = name;
  }

  public void setHeader(String line) {
    header = line;
  }

  /** Wraps the page's paragraphs to the text width. */
  public void setTexts(String[] lines) {
    Vector wrapped = new Vector();
    for (int i = 0; i < lines.length; i++) {
      String[] parts = GraphicTools.getInstance().wrapLines(lines[i], textWidth());
      for (int j = 0; j < parts.length; j++) {
        wrapped.addElement(parts[j]);
      }
    }
    rows = GraphicTools.toArray(wrapped);
  }

  public void setDescriptions(String[] choices) {
    descriptions = choices;
  }

  /** The choices of a page that has none of its own. */
  public void setLabels(String[] defaults) {
    labels = defaults;
  }

  /** The mark shown while more of the page text follows. */
  public void setArrowImage(Image image) {
    arrowImage = image;
  }

  public void setCommand(int command) {
    locked = true;
    lastCommand = command;
  }

  /** Back to the first text page and the first choice; the page is hidden until show. */
  public void reset() {
    top = 0;
    selected = 0;
    locked = false;
    visible = false;
  }

  /** Lays out the page for its picture and header, then shows it. */
  public void show() {
    rowsPerPage = Math.max(1, GraphicTools.getInstance().indexAt(textBottom() - textTop(), false));
    visible = true;
  }

  public void draw(Graphics g, int x) {
    if (!visible) {
      return;
    }
    GraphicTools tools = GraphicTools.getInstance();
    int y = 0;
    if (picture != null) {
      g.setClip(x, 0, width, height);
      g.drawImage(picture, x + width / 2, 0, Graphics.TOP | Graphics.HCENTER);
      y += picture.getHeight() + GAP;
    }
    if (header != null) {
      tools.drawStrings(g, new String[] { header }, x + MARGIN, y, textWidth(), font.lineHeight, CENTER);
    }
    drawLine(g, x, textTop() - GAP - separatorHeight());
    int count = Math.min(rowsPerPage, rows.length - top);
    String[] page = new String[count];
    System.arraycopy(rows, top, page, 0, count);
    tools.drawStrings(g, page, x + MARGIN, textTop(), textWidth(), textBottom() - textTop(), JUSTIFY);
    if (arrowImage != null && top + rowsPerPage < rows.length) {
      g.setClip(x, 0, width, height);
      g.drawImage(arrowImage, x + width - MARGIN, textBottom(), Graphics.BOTTOM | Graphics.RIGHT);
    }
    drawLine(g, x, textBottom() + GAP);
    String[] choices = choices();
    int cy = height - footerHeight - choiceHeight;
    Rect clip = new Rect(x, 0, width, height);
    for (int i = 0; i < choices.length; i++) {
      font.drawText(g, x + MARGIN + 10, cy, textWidth() - 10, choices[i], 0, clip);
      if (hintsOn && i == selected) {
        GraphicsMenu.leftArrowTile.draw(g, x + MARGIN, cy + 2);
      }
      cy += font.lineHeight + font.lineGap;
    }
  }

  /**
   * 4 and 6 turn the text pages, 2 and 8 move the choice; 5 returns the position of the choice,
   * anything else -1.
   */
  public synchronized int pick(Input input) {
    if (input.isDown(0) && top > 0) {
      top -= rowsPerPage;
    }
    if (input.isDown(1) && top + rowsPerPage < rows.length) {
      top += rowsPerPage;
    }
    int count = choices().length;
    if (input.isDown(2)) {
      selected = (selected + count - 1) % count;
    }
    if (input.isDown(3)) {
      selected = (selected + 1) % count;
    }
    return input.isDown(4) ? selected : -1;
  }

  private String[] choices() {
    return descriptions != null ? descriptions : labels;
  }

  private int textWidth() {
    return width - 2 * MARGIN;
  }

  private int textTop() {
    int y = picture == null ? 0 : picture.getHeight() + GAP;
    if (header != null) {
      y += font.lineHeight + GAP;
    }
    return y + separatorHeight() + GAP;
  }

  private int textBottom() {
    return height - footerHeight - choiceHeight - separatorHeight() - 2 * GAP;
  }

  private int separatorHeight() {
    return lineImage == null ? 0 : lineImage.getHeight();
  }

  private void drawLine(Graphics g, int x, int y) {
    if (lineImage != null) {
      g.setClip(x, 0, width, height);
      g.drawImage(lineImage, x + width / 2, y, Graphics.TOP | Graphics.HCENTER);
    }
  }
}
