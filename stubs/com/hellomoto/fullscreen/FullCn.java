/*
 * Stand-in for the handset vendor's full-screen canvas class, which no registry serves. It is a
 * plain MIDP Canvas, so that ProgressBar's cast of the game canvas to it holds on any phone.
 */
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {
}
