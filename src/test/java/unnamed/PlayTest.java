/*
 * These tests play the game through Phone key presses and check the pages reached, the messages
 * shown and the main menu afterwards. newGame gives each test a fresh phone with empty record
 * stores, chooses Новая игра and waits for page 1. Phone.key waits only for the display's event
 * queue, while page changes arrive later from the frame loop. So page and message poll the
 * reflected screen state through Phone.await before a test goes on. Game state is read by dotted
 * field paths through Phone.get.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class PlayTest {

  static Phone newGame() throws Exception {
    Phone phone = Phone.start();
    phone.choose("Новая игра");
    page(phone, 1);
    assertEquals("the progress bar filled", 40, phone.get("MainMenu.gameScreen.progressBar.value"));
    assertTrue("the game track plays", MusicTest.playing(phone, "MainMenu.gameScreen.music"));
    return phone;
  }

  static void page(Phone phone, int page) throws InterruptedException {
    // The page is boxed so equals can compare it with the Integer the reflected field yields;
    // comparing the two Objects with == would test identity instead.
    phone.await("page " + page, () -> phone.screen().equals("GameScreen")
        && Integer.valueOf(page).equals(phone.value("MainMenu.gameScreen.currentPage")));
  }

  /** Waits for the message over the game and returns its choice. */
  static String message(Phone phone) throws InterruptedException {
    phone.await("a message", () -> phone.screen().equals("GraphicsMenu") && phone.value("MainMenu.pendingAction").equals(7));
    // The message's choice is the first item of its first row in itemRows.
    return ((String[][]) phone.value("AppCanvas.currentScreen.itemRows"))[0][0];
  }

  /** The message's text, its wrapped lines joined again. */
  static String text(Phone phone) throws Exception {
    // helpLines holds the text wrapped to the screen, so the lines are joined with spaces and
    // stray newlines are dropped before comparing with unwrapped text.
    return String.join(" ", (String[]) phone.get("AppCanvas.currentScreen.helpLines")).replace("\n", "");
  }

  @Test
  public void aWalkFromPageOneToTheClosingPage() throws Exception {
    Phone phone = newGame();
    // FIRE takes the selected choice, which is the first; DOWN then FIRE takes the second, and key
    // waits after each code.
    phone.key(Phone.FIRE);
    page(phone, 2);
    phone.key(Phone.DOWN, Phone.FIRE);
    page(phone, 51);
    phone.key(Phone.FIRE);
    message(phone);
    phone.key(Phone.FIRE);
    page(phone, 54);
    phone.key(Phone.DOWN, Phone.FIRE);
    page(phone, 56);
    phone.key(Phone.FIRE);
    message(phone);
    phone.key(Phone.FIRE);
    page(phone, 59);
    phone.key(Phone.DOWN, Phone.FIRE);
    page(phone, 61);
    phone.key(Phone.FIRE);
    assertEquals("Инструкция: 10", message(phone));
    phone.key(Phone.FIRE);
    page(phone, 64);
    phone.key(Phone.FIRE);
    assertEquals("В главное меню", message(phone));
    assertEquals("the closing text, inverted", 14693055, phone.get("AppCanvas.currentScreen.fillColor"));
    assertTrue(text(phone).endsWith("Конец третьей серии."));
    phone.key(Phone.FIRE);
    phone.awaitMenu();
    // Returning from the closing page drops the game screen, so the next Новая игра builds a new
    // one.
    assertNull(phone.get("MainMenu.gameScreen"));
    // No Продолжить entry means the finished game left no save.
    assertEquals("Новая игра, Музыка:вкл, Помощь, Авторы, Выход", phone.menu());
  }

  @Test
  public void anInstructionMessageComesOnlyWithANewCommand() throws Exception {
    Phone phone = newGame();
    phone.key(Phone.FIRE);
    page(phone, 2);
    phone.key(Phone.FIRE);
    // The first choice on page 2 leads to page 50, while the walk above took the second to reach
    // 51.
    page(phone, 50);
    phone.key(Phone.FIRE);
    assertEquals("Инструкция:8", message(phone));
    assertEquals("the page behind is not marked", false, phone.get("MainMenu.gameScreen.menu.hintsOn"));
    assertEquals(phone.get("DialogText.instructionText"), text(phone));
    phone.key(Phone.FIRE);
    page(phone, 53);
    // Going from 53 to 54 repeats a command already introduced, so no message should appear in
    // between.
    phone.key(Phone.FIRE);
    page(phone, 54);
    assertEquals("no message for the same command", "GameScreen", phone.screen());
  }

  @Test
  public void textPagesAndChoicesMoveOncePerPress() throws Exception {
    Phone phone = newGame();
    String[] rows = (String[]) phone.get("MainMenu.gameScreen.menu.rows");
    int perPage = (Integer) phone.get("MainMenu.gameScreen.menu.rowsPerPage");
    assertTrue("page 1 is longer than the text area", rows.length > perPage);
    // '6' moves the text down by one screenful of rows, and the second '4' checks that top stops
    // at 0 and goes no lower.
    phone.key('6');
    assertEquals(perPage, phone.get("MainMenu.gameScreen.menu.top"));
    phone.key('4', '4');
    assertEquals(0, phone.get("MainMenu.gameScreen.menu.top"));
    phone.key(Phone.FIRE);
    page(phone, 2);
    // UP from choice 0 lands on choice 1, so page 2 has exactly two choices.
    phone.key(Phone.UP);
    assertEquals("up from the first choice wraps", 1, phone.get("MainMenu.gameScreen.menu.selected"));
    phone.key('8');
    assertEquals(0, phone.get("MainMenu.gameScreen.menu.selected"));

    // The key is held for 300 ms without sync, so the frame loop sees it down over several ticks.
    // After the release the extra 200 ms lets any repeat show before the page is checked again.
    phone.access().getDisplayAccess().keyPressed(Phone.FIRE);
    Thread.sleep(300);
    phone.access().getDisplayAccess().keyReleased(Phone.FIRE);
    page(phone, 50);
    Thread.sleep(200);
    assertEquals("a held key acts once", 50, phone.get("MainMenu.gameScreen.currentPage"));
  }
}
