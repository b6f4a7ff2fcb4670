/*
 * Checks the music setting: the menu entry switches its label between on and off and starts or
 * stops the menu track. The choice outlasts a restart, and with it off a new game plays no track.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {

  static boolean playing(Phone phone, String music) {
    Player player = (Player) phone.value(music + ".player");
    // A track plays only when its Player exists and is in the STARTED state.
    return player != null && player.getState() == Player.STARTED;
  }

  @Test
  public void theMusicEntryTogglesTheMenuTrack() throws Exception {
    Phone phone = Phone.start();
    assertEquals("Новая игра, Музыка:вкл, Помощь, Авторы, Выход", phone.menu());
    assertTrue("the menu track plays", playing(phone, "MainMenu.music"));
    phone.choose("Музыка:вкл");
    assertEquals("Новая игра, Музыка:выкл, Помощь, Авторы, Выход", phone.menu());
    assertTrue(!playing(phone, "MainMenu.music"));
    phone.choose("Музыка:выкл");
    assertEquals("Новая игра, Музыка:вкл, Помощь, Авторы, Выход", phone.menu());
    assertTrue("the menu track plays again", playing(phone, "MainMenu.music"));
  }

  @Test
  public void theSettingSurvivesARestart() throws Exception {
    Phone phone = Phone.start();
    phone.choose("Музыка:вкл");
    phone = phone.restart();
    assertEquals("Новая игра, Музыка:выкл, Помощь, Авторы, Выход", phone.menu());
    // After the restart the menu track is not even created, so the field is null.
    assertNull("no menu track", phone.get("MainMenu.music"));
  }

  @Test
  public void noTrackPlaysInAGameWhenTheSettingIsOff() throws Exception {
    Phone phone = Phone.start();
    phone.choose("Музыка:вкл");
    phone.choose("Новая игра");
    // Waits for the first game page so the game screen exists before its track is checked.
    phone.await("page 1", () -> Integer.valueOf(1).equals(phone.value("MainMenu.gameScreen.currentPage")));
    assertNull(phone.get("MainMenu.gameScreen.music"));
    assertNull(phone.get("MainMenu.music"));
  }
}
