package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One cell of an image strip. Drawing sets the clip to the cell, so callers need not.
 */
public final class Tile {

  private final Image image;

  private final int srcX;

  private final int srcY;

  private final int width;

  private final int height;

  public Tile(Image image, int srcX, int srcY, int width, int height) {
    this.image = image;
    this.srcX = srcX;
    this.srcY = srcY;
    this.width = width;
    this.height = height;
  }

  public void draw(Graphics g, int x, int y) {
    g.setClip(x, y, width, height);
    drawCell(g, x, y);
  }

  /** Draws only the part of the cell that lies inside clipRect. */
  public void draw(Graphics g, int x, int y, Rect clipRect) {
    g.setClip(x, y, width, height);
    g.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
    drawCell(g, x, y);
  }

  private void drawCell(Graphics g, int x, int y) {
    g.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
  }
}
