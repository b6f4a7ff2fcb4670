/*
 * Runs a single displayed canvas that drives every screen in the program: a background thread
 * ticks the current screen, sleeps for that screen's frameDelay and then repaints. paint, key
 * events and hide/show notices are passed on to currentScreen, and only the object held in
 * instance does this. When the platform does not double-buffer, frames are drawn into backBuffer
 * and then copied to the real Graphics. The painting and updating flags keep a tick and a paint
 * from overlapping. getInstance must run before startThread, because startThread does nothing
 * while instance is null.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AppCanvas
  extends FullCanvas
  implements Runnable
{
  /**
   * currentScreen is the screen that receives delegated paint, keys, ticks and visibility changes;
   * instance is the single canvas that actually receives platform events.
   */
  private static AppCanvas currentScreen;
  private static AppCanvas instance;
  private static boolean doubleBuffered = true;
  public static Image backBuffer;
  public static Graphics screenGraphics;
  public static Input keyState;
  private static Thread thread;
  public static boolean stopped = true;
  public long frameDelay = 100L;
  public static int offsetX;
  public static int offsetY;
  public static int designWidth = 176;
  public static int designHeight = 208;
  public static boolean updating;
  public static boolean painting = false;
  public static boolean hidden;
  private boolean shown;
  private long showTime;
  private int resumeTimeout = 500;
  private int idleTicks;
  
  public final void prepareAndStart()
  {
    initBuffer();
    startThread();
  }
  
  public final void initBuffer()
  {
    doubleBuffered = isDoubleBuffered();
    if (!doubleBuffered)
    {
      // The back buffer exists only when the platform does not double-buffer; beginFrame then
      // hands out its Graphics, and endFrame copies it to the screen.
      backBuffer = Image.createImage(getWidth(), getHeight());
    }
  }
  
  public final Graphics beginFrame(Graphics g)
  {
    // The real Graphics is kept in a static field so that the static endFrame can copy backBuffer
    // onto it.
    screenGraphics = g;
    if ((!doubleBuffered) && (backBuffer != null)) {
      return backBuffer.getGraphics();
    }
    return g;
  }
  
  public static Graphics endFrame()
  {
    if (!doubleBuffered) {
      screenGraphics.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    return screenGraphics;
  }
  
  public final void setScreen(AppCanvas screen)
  {
    if (screen == this) {
      return;
    }
    // Key state is cleared so that keys still held do not carry over into the new screen.
    keyState.clear();
    currentScreen = screen;
    repaint();
  }
  
  public void paint(Graphics g)
  {
    if (this != instance) {
      return;
    }
    // While hidden, painting waits until the screen has been shown and more than resumeTimeout has
    // passed; with the default of 500 ms, a paint 400 ms after showNotify is skipped and one at
    // 600 ms goes ahead.
    if ((hidden) && ((!this.shown) || (System.currentTimeMillis() - this.showTime <= this.resumeTimeout))) {
      return;
    }
    if (updating) {
      if (!stopped) {
        return;
      }
    }
    // While painting is true, the run loop waits in 10 ms steps before it starts the next tick.
    painting = true;
    g = beginFrame(g);
    if (currentScreen != null) {
      currentScreen.paint(g);
    }
    endFrame();
    painting = false;
  }
  
  public static AppCanvas getInstance()
  {
    if (instance == null)
    {
      instance = new AppCanvas();
      keyState = Input.create(instance);
    }
    return instance;
  }
  
  protected void keyPressed(int keyCode)
  {
    KEYPRESSED(keyCode);
  }
  
  protected void keyReleased(int keyCode)
  {
    KEYRELEASED(keyCode);
  }
  
  public void KEYPRESSED(int keyCode)
  {
    if (currentScreen == null) {
      return;
    }
    if (this != instance) {
      return;
    }
    currentScreen.KEYPRESSED(keyCode);
  }
  
  public void KEYRELEASED(int keyCode)
  {
    if (currentScreen == null) {
      return;
    }
    if (this != instance) {
      return;
    }
    currentScreen.KEYRELEASED(keyCode);
  }
  
  public void run()
  {
    try
    {
      if (this != instance) {
        return;
      }
      long delay = 0L;
      do
      {
        // After showNotify, ticks are counted; at the fifth tick the hidden state clears and music
        // resumes, which takes about 500 ms at a 100 ms delay.
        if (this.shown) {
          this.idleTicks += 1;
        }
        if (this.idleTicks >= 5)
        {
          this.shown = false;
          this.idleTicks = 0;
          hidden = false;
          MainMenu.resumeMusic();
        }
        while (painting) {
          try
          {
            Thread.sleep(10L);
          }
          catch (InterruptedException e) {}
        }
        updating = true;
        if (currentScreen != null)
        {
          currentScreen.run();
          // The current screen's own frameDelay sets the pause, so each screen chooses its tick
          // rate.
          delay = currentScreen.frameDelay;
        }
        else
        {
          delay = this.frameDelay;
        }
        updating = false;
        repaint();
        Thread.sleep(delay);
      } while (!stopped && thread == Thread.currentThread());
    }
    catch (InterruptedException e) {}
  }
  
  /**
   * This does nothing while a loop is running; when a new thread starts, any older loop sees that
   * it is no longer the stored thread and exits.
   */
  public static void startThread()
  {
    if ((stopped) && (instance != null))
    {
      stopped = false;
      thread = new Thread(instance);
      thread.start();
    }
  }
  
  public static void setStopped(boolean stop)
  {
    stopped = stop;
  }
  
  public final int getGameAction(int keyCode)
  {
    // The platform mapping is kept for keys not listed below.
    int action = super.getGameAction(keyCode);
    // The negative device codes map like the digits; -7 maps to -1, matching no game action.
    switch (keyCode)
    {
    case -10: 
    case -6: 
    case -5: 
    case KEY_NUM5: 
      action = FIRE;
      break;
    case -7: 
      action = -1;
      break;
    case -4: 
    case KEY_NUM6: 
      action = RIGHT;
      break;
    case -3: 
    case KEY_NUM4: 
      action = LEFT;
      break;
    case -2: 
    case KEY_NUM8: 
      action = DOWN;
      break;
    case -1: 
    case KEY_NUM2: 
      action = UP;
    }
    return action;
  }
  
  public void hideNotify()
  {
    if (this != instance) {
      return;
    }
    this.shown = false;
    hidden = true;
    // Setting stopped ends the run loop after its current sleep; showNotify later starts a fresh
    // thread.
    stopped = true;
    if (currentScreen != null) {
      currentScreen.hideNotify();
    }
  }
  
  public void showNotify()
  {
    if (this != instance) {
      return;
    }
    this.shown = true;
    this.showTime = System.currentTimeMillis();
    if (currentScreen != null) {
      currentScreen.showNotify();
    }
    startThread();
  }
  
  public final void updateOffsets()
  {
    int width = getWidth();
    int height = getHeight();
    if (width != designWidth) {
      // The design area is centred on the real screen; a width of 240 gives (240-176)/2 = 32. An
      // offset is left unchanged when the size matches.
      offsetX = ((width - designWidth) / 2);
    }
    if (height != designHeight) {
      offsetY = ((height - designHeight) / 2);
    }
  }
  
  public static int getScreenWidth()
  {
    if (instance == null) {
      // Before getInstance has run there is no canvas, so the size is reported as 0.
      return 0;
    }
    return instance.getWidth();
  }
  
  public static int getScreenHeight()
  {
    if (instance == null) {
      return 0;
    }
    return instance.getHeight();
  }
  
  public static void setClipToScreen(Graphics g)
  {
    g.setClip(0, 0, getScreenWidth(), getScreenHeight());
  }
}
