/*
 * Stand-in for the handset vendor's full-screen canvas class, which no registry serves. It asks
 * MIDP 2.0 for full-screen mode, as the vendor's class gives its canvas the whole screen.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

  protected FullCanvas() {
    setFullScreenMode(true);
  }
}
