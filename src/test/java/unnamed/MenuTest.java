/*
 * Checks the main menu and the screens it opens. Five entries wrap around with the arrows, and '6'
 * and LEFT jump to the last and first entries. Help and authors show their wrapped rows a page at
 * a time and go back to the same menu view. The exit question starts on its second answer, so FIRE
 * alone returns to the menu and the first answer ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class MenuTest {

  @Test
  public void keysMoveWithWrapAroundJumpToEndsAndSelect() throws Exception {
    Phone phone = Phone.start();
    List list = (List) phone.get("AppCanvas.currentScreen.list");
    phone.key(Phone.UP);
    assertEquals("up from the first wraps to the last", 4, list.getSelectedIndex());
    phone.key(Phone.DOWN);
    assertEquals("down from the last wraps to the first", 0, list.getSelectedIndex());
    // From entry 0: 8, 8 and 2 step to 1, 2 and back to 1.
    phone.key('8', '8', '2');
    assertEquals(1, list.getSelectedIndex());
    phone.key('6');
    assertEquals(4, list.getSelectedIndex());
    phone.key(Phone.LEFT);
    assertEquals(0, list.getSelectedIndex());
    // Two steps down from 0 reach entry 2, and 5 opens it as an InfoScreen.
    phone.key(Phone.DOWN, Phone.DOWN, '5');
    assertEquals("InfoScreen", phone.screen());
  }

  @Test
  public void helpAndAuthorsPageTheirTextAndGoBack() throws Exception {
    Phone phone = Phone.start();
    Object menuView = phone.get("AppCanvas.currentScreen");
    phone.choose("Помощь");
    assertEquals("InfoScreen", phone.screen());
    // The first row starts with the newline that marks a paragraph start.
    assertEquals("\nЛистание текста", ((String[]) phone.get("AppCanvas.currentScreen.rows"))[0]);
    phone.key(Phone.FIRE);
    assertSame(menuView, phone.get("AppCanvas.currentScreen"));

    phone.choose("Авторы");
    String[] rows = (String[]) phone.get("AppCanvas.currentScreen.rows");
    int perPage = (Integer) phone.get("AppCanvas.currentScreen.rowsPerPage");
    assertTrue("the authors fill more than one page", rows.length > perPage);
    // Each press turns a whole page, so rows.length presses are more than enough to reach the last
    // page, where further presses do nothing.
    for (int i = 0; i < rows.length; i++) {
      phone.key('6');
    }
    int last = (Integer) phone.get("AppCanvas.currentScreen.top");
    // The last page starts inside the rows and reaches their end.
    assertTrue("paged to the end", last < rows.length && last + perPage >= rows.length);
    phone.key('4');
    assertEquals(last - perPage, phone.get("AppCanvas.currentScreen.top"));
    phone.key(Phone.SOFT_RIGHT);
    assertSame(menuView, phone.get("AppCanvas.currentScreen"));
  }

  @Test
  public void exitAsksWithNoPreselected() throws Exception {
    Phone phone = Phone.start();
    Object menuView = phone.get("AppCanvas.currentScreen");
    phone.choose("Выход");
    phone.await("the exit question", () -> phone.value("AppCanvas.currentScreen") != menuView);
    assertEquals("Выйти из игры?", ((String[]) phone.get("AppCanvas.currentScreen.helpLines"))[0].trim());
    List answers = (List) phone.get("AppCanvas.currentScreen.list");
    // Index 1 is preselected, so a plain FIRE answers with it and leaves the game running.
    assertEquals("Нет is preselected", 1, answers.getSelectedIndex());
    phone.key(Phone.FIRE);
    phone.await("back to the menu", () -> phone.value("AppCanvas.currentScreen") == menuView);
    assertNotNull(phone.mainMenu());

    phone.choose("Выход");
    phone.await("the exit question", () -> phone.value("AppCanvas.currentScreen") != menuView);
    // UP moves to the first answer, which ends the MIDlet: the menu is gone and the MIDlet's
    // destroyed field is true.
    phone.key(Phone.UP, Phone.FIRE);
    phone.await("the MIDlet ends", () -> phone.mainMenu() == null);
    assertEquals(true, Phone.field(MIDlet.class, "destroyed").get(phone.midlet));
  }
}
