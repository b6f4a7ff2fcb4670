/*
 * Stand-in for the handset vendor's full-screen canvas class, which no registry serves. It asks
 * MIDP 2.0 for full-screen mode, as the vendor's class gives its canvas the whole screen.
 */
package com.nokia.mid.ui;

import com.hellomoto.fullscreen.FullCn;

public abstract class FullCanvas extends FullCn {

  protected FullCanvas() {
    setFullScreenMode(true);
  }
}
