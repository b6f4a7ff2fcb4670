/*
 * Checks what the game does when another screen covers the canvas and then hands it back. In the
 * menu, the menu track stops and Config.soundOn reads false while the canvas is hidden; both come
 * back after pauseApp and startApp, with the same MainMenu. A hide and show faster than a frame
 * leaves only one frame loop. In a game, the game track stops, and showing the canvas again brings
 * up the pause question, with the track still off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class InterruptTest {

  /** A call comes in: the phone shows its own screen over the game, then gives the game back. */
  static Displayable hide(Phone phone) throws Exception {
    Displayable canvas = Display.getDisplay(phone.midlet).getCurrent();
    Display.getDisplay(phone.midlet).setCurrent(new Form("Входящий вызов"));
    // The caller acts only once the canvas has seen its hide, so the later checks do not race the
    // frame loop.
    phone.await("hidden", () -> phone.value("AppCanvas.hidden").equals(true));
    // Returned so the caller can make the game's own screen current again.
    return canvas;
  }

  @Test
  public void hiddenInTheMenuTheMusicStopsAndComesBack() throws Exception {
    Phone phone = Phone.start();
    Object mainMenu = phone.mainMenu();
    Displayable canvas = hide(phone);
    assertNull("the menu track stops", phone.get("MainMenu.music"));
    assertEquals("the setting is kept aside", false, phone.get("Config.soundOn"));
    phone.access().pauseApp();
    Display.getDisplay(phone.midlet).setCurrent(canvas);
    phone.access().startApp();
    phone.await("the menu track plays again", () -> MusicTest.playing(phone, "MainMenu.music"));
    assertEquals(true, phone.get("Config.soundOn"));
    assertSame("no second menu", mainMenu, phone.mainMenu());
  }

  @Test
  public void aPopupShorterThanAFrameLeavesOneFrameLoop() throws Exception {
    Phone phone = Phone.start();
    Thread loop = (Thread) phone.get("AppCanvas.thread");
    Object canvas = phone.get("AppCanvas.instance");
    canvas.getClass().getMethod("hideNotify").invoke(canvas);
    canvas.getClass().getMethod("showNotify").invoke(canvas);
    // Waits at most one second for the old thread; a loop that still runs then fails the check.
    loop.join(1000);
    assertFalse("the loop from before the popup ends", loop.isAlive());
  }

  @Test
  public void hiddenInAGameThePauseQuestionWaits() throws Exception {
    Phone phone = PlayTest.newGame();
    Displayable canvas = hide(phone);
    assertNull("the game track stops", phone.get("MainMenu.gameScreen.music"));
    Display.getDisplay(phone.midlet).setCurrent(canvas);
    phone.await("shown again", () -> phone.value("AppCanvas.hidden").equals(false));
    // The pause question is the pending action 4, and its first help line holds the question text.
    assertEquals("the pause question", 4, phone.get("MainMenu.pendingAction"));
    assertEquals("Продолжить игру?", ((String[]) phone.get("AppCanvas.currentScreen.helpLines"))[0].trim());
    assertNull(phone.get("MainMenu.gameScreen.music"));
  }
}
