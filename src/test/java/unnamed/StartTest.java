/*
 * One test checks the first screen after start(): the canvas is current and shows the graphical
 * main menu with its five entries, the first selected and the background image behind it. It then
 * paints that menu into an off-screen image and counts pixels to show that the frame and the text
 * were drawn.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {

  @Test
  public void startShowsTheGraphicalMainMenu() throws Exception {
    Phone phone = Phone.start();
    Object canvas = phone.get("AppCanvas.instance");
    assertSame(canvas, Display.getDisplay(phone.midlet).getCurrent());
    Object menuView = phone.get("AppCanvas.currentScreen");
    assertEquals(2, phone.get("AppCanvas.currentScreen.mode"));
    assertSame(phone.get("ResourceLoader.backgroundImage"), phone.get("AppCanvas.currentScreen.overlayImage"));
    List entries = (List) phone.get("AppCanvas.currentScreen.list");
    String[] labels = new String[entries.size()];
    for (int i = 0; i < labels.length; i++) {
      labels[i] = entries.getString(i);
    }
    assertEquals("[Новая игра, Музыка:вкл, Помощь, Авторы, Выход]", Arrays.toString(labels));
    assertEquals(0, entries.getSelectedIndex());

    // The menu is painted into a 176 by 220 image and its pixels are read back with getRGB.
    // Masking with 0xFFFFFF drops alpha, so only the colour is compared.
    Image screen = Image.createImage(176, 220);
    menuView.getClass().getMethod("paint", Graphics.class).invoke(menuView, screen.getGraphics());
    int[] pixels = new int[176 * 220];
    screen.getRGB(pixels, 0, 176, 0, 0, 176, 220);
    int frame = 0;
    int text = 0;
    for (int p : pixels) {
      frame += (p & 0xFFFFFF) == 1828 ? 1 : 0;
      text += (p & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
    }
    // The thresholds are loose on purpose: they prove the frame colour and the white entry text
    // appear without tying the test to exact layout.
    assertTrue("framed list drawn", frame > 1000);
    assertTrue("entries drawn", text > 100);
  }
}
