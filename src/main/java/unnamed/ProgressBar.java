/*
 * Draws a loading bar on the application canvas. The constructor sizes and places the bar and
 * records it as the latest one. advance, advanceFast and complete raise the value, clamped to
 * maxValue, and repaint. paint fills a width in proportion to the value. Hiding or showing the
 * canvas mutes or restores sound through the listening menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressBar extends AppCanvas {
  
  public boolean rounded;
  
  public int width;
  
  public int height;
  
  public int style = 1;
  
  public int value;
  
  public int minValue = 0;
  
  public int maxValue;
  
  public int yOffset;
  
  public int x;
  
  public int y;
  
  public GraphicTools renderer = GraphicTools.getInstance();
  
  public Image background;
  
  public MainMenu listener;
  
  public static ProgressBar latest;
  
  public ProgressBar(int maxValue, int height, int width, MainMenu listener, boolean rounded) {
    this.listener = listener;
    this.maxValue = maxValue;
    this.rounded = rounded;
    this.width = width;
    this.height = height;
    layout();
  }
  
  /**
   * A square bar is narrowed by 20 and centred vertically. A rounded bar spans designWidth and
   * sits at the bottom of the design area. Both are centred horizontally.
   */
  private void layout() {
    if (!rounded) {
      width -= 20;
      y = (getScreenHeight() - height) / 2;
    } else {
      width = designWidth;
      y = designHeight + offsetY - height;
    }
    x = (getScreenWidth() - width) / 2;
    // This is the latest bar, reachable through getLatest. startGame clears it when loading is
    // complete.
    latest = this;
    renderer = GraphicTools.getInstance();
  }
  public static ProgressBar getLatest(){
    return latest;
  }  
  public final void advance() {
    addProgress(1);
  }
  
  public final void advanceFast() {
    addProgress(2);
  }
  
  public final void complete() {
    addProgress(maxValue - value);
  }
  
  /**
   * Clamps to maxValue. With maxValue 40 and value 39, advanceFast sets 40, not 41.
   */
  private void addProgress(int amount) {
    if (value <= maxValue - amount) {
      value += amount;
    } else
      value = maxValue;
    AppCanvas.getInstance().repaint();
  }
  
  public final void paint(Graphics g) {
    if (value > maxValue) value = maxValue;
    if (style == 1) {
      //Вот тут он закрашивает весь экран
      GraphicTools.fillScreen(g, GameScreen.FRAME_BG_COLOR);
    }
    if (background != null)
      GraphicTools.drawImageAligned(g, background, Graphics.TOP);
    
    // Uses integer division with the remainder taken off first. For example, with width 210, w is
    // 206; a value of 5 out of 40 gives 1030, a remainder of 30 and a fill of 25 pixels. A zero
    // range gives no fill.
    final int range = (maxValue - minValue);
    final int w = (width - 4);
    final int rem = ((value - minValue) * w) % (
      range == 0 ? 1 : range);
    final int filled = range == 0 ? 0 : (((value - minValue) * w) - rem)
      / range;
    if (!rounded) {
      renderer.drawFrame(g, new Rect(x, y + yOffset, width,
                                     height), GameScreen.FRAME_BG_COLOR);          
    }
  
    
    setClipToScreen(g);
    final int max = maxValue == 0 ? 1 : maxValue;
    // The colour brightens from black towards (0, 198, 255) as the value approaches maxValue.
    g.setColor((0 * value / max), (198 * value / max), (255 * value / max));
    if (!rounded) {
      g.fillRoundRect(x - 7 + 1, y + yOffset - 5 + 1,
                      filled + 7 * 2 - 2 , height + 5 * 2 - 2, 10, 10);
    } else g.fillRect(x, y + yOffset, filled, height);
  }
  
  public final void hideNotify() {
    listener.suspend();
  }
  
  public final void showNotify() {
    listener.resume();
  }
}
