/*
 * These tests cover saving through the pause question and the Продолжить entry in the main menu.
 * pause answers Да or Нет, and Нет returns to the menu with the game kept. Phone.restart loads the
 * game classes anew but keeps the record stores, so one run's save is seen by the next. save
 * writes a record straight into the game's store, so a test can start from a page or a record the
 * game itself would not write.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SaveTest {

  static final String MENU_WITH_SAVE = "Продолжить, Новая игра, Музыка:вкл, Помощь, Авторы, Выход";

  static final String MENU = "Новая игра, Музыка:вкл, Помощь, Авторы, Выход";

  /** Right soft key in the game, then Да (0, preselected) or Нет (1). */
  static void pause(Phone phone, int answer) throws Exception {
    phone.key(Phone.SOFT_RIGHT);
    phone.await("the pause question", () -> phone.screen().equals("GraphicsMenu") && phone.value("MainMenu.pendingAction").equals(4));
    assertEquals("Продолжить игру?", ((String[]) phone.get("AppCanvas.currentScreen.helpLines"))[0].trim());
    for (int i = 0; i < answer; i++) {
      phone.key(Phone.DOWN);
    }
    phone.key(Phone.FIRE);
  }

  static void save(Phone phone, String record) throws Exception {
    // SaveStore is loaded through the midlet's own loader, because Phone loads the game classes
    // anew for each start. The test loader's copy would be a separate class.
    Class<?> store = phone.midlet.getClass().getClassLoader().loadClass("unnamed.SaveStore");
    Object saves = store.getConstructor(String.class, boolean.class).newInstance("game-save", true);
    store.getMethod("write", String.class, String.class).invoke(saves, "save0", record);
  }

  @Test
  public void noSavesAndContinueReturnsToThePage() throws Exception {
    Phone phone = PlayTest.newGame();
    phone.key(Phone.FIRE);
    PlayTest.page(phone, 2);
    pause(phone, 0);
    PlayTest.page(phone, 2);
    // Answering Нет leaves the game for the menu, which now offers Продолжить.
    pause(phone, 1);
    phone.awaitMenu();
    assertEquals(MENU_WITH_SAVE, phone.menu());
    phone.choose("Продолжить");
    PlayTest.page(phone, 2);
  }

  @Test
  public void theSaveSurvivesARestart() throws Exception {
    Phone phone = PlayTest.newGame();
    phone.key(Phone.FIRE);
    PlayTest.page(phone, 2);
    phone.key(Phone.DOWN, Phone.FIRE);
    PlayTest.page(phone, 51);
    pause(phone, 1);
    phone.awaitMenu();
    Phone next = phone.restart();
    assertEquals(MENU_WITH_SAVE, next.menu());
    next.choose("Продолжить");
    PlayTest.page(next, 51);
    // Resuming restores stateText along with the page number.
    assertEquals("pic36", next.get("MainMenu.gameScreen.menu.stateText"));
  }

  @Test
  public void pageOneAndTheEndKeepNoSaveAndABrokenRecordIsIgnored() throws Exception {
    Phone phone = PlayTest.newGame();
    pause(phone, 1);
    phone.awaitMenu();
    assertEquals("a game left on page 1 keeps no save", MENU, phone.menu());

    // The record is raw bytes followed by a name. Продолжить then shows a message before going on
    // to page 64.
    save(phone, new String(new byte[] { 64, 1, 10 }) + "pic46");
    phone = phone.restart();
    phone.choose("Продолжить");
    PlayTest.message(phone);
    phone.key(Phone.FIRE);
    PlayTest.page(phone, 64);
    phone.key(Phone.FIRE);
    PlayTest.message(phone);
    phone.key(Phone.FIRE);
    phone.awaitMenu();
    assertEquals("the closing page removes the save", MENU, phone.menu());

    // A one-character record still opens the game screen, but on page 0 and with the canvas
    // running.
    save(phone, "5");
    Phone next = phone.restart();
    next.choose("Продолжить");
    next.await("the game screen", () -> next.screen().equals("GameScreen"));
    assertEquals("a short record moves no page", 0, next.get("MainMenu.gameScreen.currentPage"));
    assertEquals(false, next.get("AppCanvas.stopped"));
  }
}
