package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The game's text face, built on a MIDP system font: light letters over a dark shadow, drawn one
 * character at a time so that a line can be centred (flag 0x02) or justified (flag 0x08). A
 * newline, which marks a paragraph start, and a backquote, which marks a place to hyphenate, take
 * no room and are not drawn.
 */
public final class Font {

  private static final int TEXT_COLOR = 0xFFFFFF;

  private static final int SHADOW_COLOR = 0x000000;

  public int lineHeight;

  public int lineGap = 1;

  public int rowSpacing = 1;

  public int letterSpacing = 0;

  public boolean suppressShadow;

  /** Set by drawText when the line was wider than the width it was given. */
  public boolean dirty;

  private final javax.microedition.lcdui.Font face;

  public Font(javax.microedition.lcdui.Font face) {
    this.face = face;
    this.lineHeight = face.getHeight();
  }

  public int widthOf(char c) {
    if (c == '\n' || c == '`') {
      return 0;
    }
    return face.charWidth(c);
  }

  public int stringWidth(String text) {
    int width = 0;
    for (int i = 0; i < text.length(); i++) {
      int w = widthOf(text.charAt(i));
      if (width > 0 && w > 0) {
        width += letterSpacing;
      }
      width += w;
    }
    return width;
  }

  /**
   * Draws one line inside clip and returns where it went: its left edge, its top, its width and
   * lineHeight.
   */
  public Rect drawText(Graphics g, int x, int y, int width, String text, int flags, Rect clip) {
    int textWidth = stringWidth(text);
    dirty = textWidth > width;
    int spaces = 0;
    if ((flags & 0x08) != 0 && !dirty) {
      for (int i = text.indexOf(' '); i >= 0; i = text.indexOf(' ', i + 1)) {
        spaces++;
      }
    }
    int extra = spaces > 0 ? width - textWidth : 0;
    if (spaces == 0 && (flags & 0x02) != 0) {
      x += (width - textWidth) / 2;
    }
    g.setClip(clip.x, clip.y, clip.width, clip.height);
    g.setFont(face);
    if (!suppressShadow) {
      drawChars(g, text, x + 1, y + 1, spaces, extra, SHADOW_COLOR);
    }
    drawChars(g, text, x, y, spaces, extra, TEXT_COLOR);
    return new Rect(x, y, textWidth + extra, lineHeight);
  }

  /** Spreads extra pixels over the spaces, the first spaces taking the remainder. */
  private void drawChars(Graphics g, String text, int x, int y, int spaces, int extra, int color) {
    g.setColor(color);
    int space = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      int w = widthOf(c);
      if (w == 0) {
        continue;
      }
      if (c == ' ' && spaces > 0) {
        x += extra / spaces + (space++ < extra % spaces ? 1 : 0);
      }
      g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
      x += w + letterSpacing;
    }
  }
}
