package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The one key state of the game: which of LEFT (0), RIGHT (1), UP (2), DOWN (3) and FIRE (4) are
 * down. Key codes are turned into game actions by the game canvas, so digits 4, 6, 2, 8 and 5 count
 * as the arrows and FIRE. The screens ask both on each key and on every frame, so a press counts
 * once, and a key held longer than REPEAT_DELAY counts again at every ask.
 */
public final class Input {

  private static final int[] ACTIONS = { Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.DOWN, Canvas.FIRE };

  private static final long REPEAT_DELAY = 500L;

  private static Input instance;

  private final AppCanvas canvas;

  private final boolean[] down = new boolean[ACTIONS.length];

  /** When a held key counts again; 0 until the press has been counted. */
  private final long[] next = new long[ACTIONS.length];

  private Input(AppCanvas canvas) {
    this.canvas = canvas;
  }

  /** Every screen shares the state made for the first canvas that asks. */
  public static Input create(AppCanvas canvas) {
    if (instance == null) {
      instance = new Input(canvas);
    }
    return instance;
  }

  public synchronized void press(int keyCode) {
    set(keyCode, true);
  }

  public synchronized void release(int keyCode) {
    set(keyCode, false);
  }

  private void set(int keyCode, boolean state) {
    int action = canvas.getGameAction(keyCode);
    for (int i = 0; i < ACTIONS.length; i++) {
      if (ACTIONS[i] == action && down[i] != state) {
        down[i] = state;
        next[i] = 0;
      }
    }
  }

  public synchronized boolean isDown(int i) {
    long now = System.currentTimeMillis();
    if (!down[i] || now < next[i]) {
      return false;
    }
    next[i] = next[i] == 0 ? now + REPEAT_DELAY : now;
    return true;
  }

  /** Drops every held key, so a key held across a screen switch does not act on the new screen. */
  public synchronized void clear() {
    for (int i = 0; i < down.length; i++) {
      down[i] = false;
    }
  }

  /** The game resumes with no key held. */
  public void reset() {
    clear();
  }
}
