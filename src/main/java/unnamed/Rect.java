package unnamed;

/**
 * A rectangle on the screen. right and bottom follow x, y, width and height only after
 * updateEdges.
 */
public final class Rect {

  public int x;

  public int y;

  public int width;

  public int height;

  public int right;

  public int bottom;

  public Rect() {
  }

  public Rect(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    updateEdges();
  }

  public void updateEdges() {
    right = x + width;
    bottom = y + height;
  }
}
