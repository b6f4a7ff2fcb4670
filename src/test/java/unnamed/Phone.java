package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Headless;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * A phone for the tests: MicroEmulator, booted headless once, runs TextGame.Gamelet the way its
 * launcher does. Each start loads the game's classes anew, as a new run of the program on a phone
 * would, while the record stores stay until the next start() clears them.
 */
final class Phone {

  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

  private static boolean booted;

  final MIDlet midlet;

  private final ClassLoader loader;

  /** A new phone with empty record stores. */
  static synchronized Phone start() throws Exception {
    if (!booted) {
      System.setProperty("java.awt.headless", "true");
      Headless.main(new String[0]);
      booted = true;
    }
    ((MemoryRecordStoreManager) MIDletBridge.getRecordStoreManager()).deleteStores();
    return new Phone();
  }

  private Phone() throws Exception {
    URL classes = Phone.class.getResource("/TextGame/Gamelet.class");
    URL root = new URL(classes.toString().replace("TextGame/Gamelet.class", ""));
    loader = new URLClassLoader(new URL[] { root }, Phone.class.getClassLoader()) {
      protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class<?> c = findLoadedClass(name);
        if (c == null && !name.startsWith("java") && !name.startsWith("org.")) {
          try {
            c = findClass(name);
          } catch (ClassNotFoundException e) {
            // not the game's own: the emulator's
          }
        }
        return c != null ? c : super.loadClass(name, resolve);
      }
    };
    MIDletContext context = new MIDletContext();
    MIDletBridge.setThreadMIDletContext(context);
    midlet = (MIDlet) loader.loadClass("TextGame.Gamelet").newInstance();
    MIDletBridge.setCurrentMIDlet(midlet);
    MIDletBridge.setThreadMIDletContext(null);
    access().startApp();
    sync();
  }

  /** Closes this run of the game and starts the next on the same record stores. */
  Phone restart() throws Exception {
    access().destroyApp(true);
    call("AppCanvas", "setStopped", true);
    return new Phone();
  }

  MIDletAccess access() {
    return MIDletBridge.getMIDletAccess(midlet);
  }

  /** Presses and releases a key, as the host does, and waits until the game has handled both. */
  void key(int... codes) {
    DisplayAccess display = access().getDisplayAccess();
    for (int code : codes) {
      display.keyPressed(code);
      display.keyReleased(code);
      sync();
    }
  }

  /** Waits until every event queued for the display so far has run. */
  void sync() {
    CountDownLatch done = new CountDownLatch(1);
    Display.getDisplay(midlet).callSerially(done::countDown);
    try {
      done.await(5, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Waits up to five seconds, as the frame loop takes its ticks, for the condition to hold. */
  void await(String what, BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      if (condition.getAsBoolean()) {
        return;
      }
      Thread.sleep(50);
    }
    fail("timed out waiting: " + what);
  }

  /** Gamelet.mainMenu, which the MIDlet keeps until it is destroyed. */
  List mainMenu() {
    try {
      return (List) field(midlet.getClass(), "mainMenu").get(midlet);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The main menu's entries, as shown. */
  String menu() throws Exception {
    List list = mainMenu();
    StringBuilder labels = new StringBuilder();
    for (int i = 0; i < list.size(); i++) {
      labels.append(i == 0 ? "" : ", ").append(list.getString(i));
    }
    return labels.toString();
  }

  /** Waits for the graphical main menu, the one GraphicsMenu that has a listener, with nothing pending. */
  void awaitMenu() throws InterruptedException {
    await("the main menu", () -> screen().equals("GraphicsMenu") && value("AppCanvas.currentScreen.listener") != null
        && value("MainMenu.pendingAction").equals(0));
  }

  /** Selects the main menu entry that reads label. */
  void choose(String label) throws Exception {
    awaitMenu();
    key(LEFT);
    List list = (List) get("AppCanvas.currentScreen.list");
    for (int i = 0; i < list.size() && !list.getString(list.getSelectedIndex()).equals(label); i++) {
      key(DOWN);
    }
    key(FIRE);
  }

  String screen() {
    Object screen = value("AppCanvas.currentScreen");
    return screen == null ? "" : screen.getClass().getSimpleName();
  }

  /** get, for conditions that cannot throw. */
  Object value(String path) {
    try {
      return get(path);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** A static field of a game class, then fields of what it holds: "MainMenu.gameScreen.currentPage". */
  Object get(String path) throws Exception {
    String[] names = path.split("\\.");
    Object value = null;
    Class<?> type = loader.loadClass("unnamed." + names[0]);
    for (int i = 1; i < names.length && (i == 1 || value != null); i++) {
      value = field(type, names[i]).get(value);
      type = value == null ? null : value.getClass();
    }
    return value;
  }

  Object call(String className, String method, Object... args) throws Exception {
    for (Method m : loader.loadClass("unnamed." + className).getDeclaredMethods()) {
      if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
        m.setAccessible(true);
        return m.invoke(null, args);
      }
    }
    throw new NoSuchMethodException(method);
  }

  static Field field(Class<?> type, String name) throws NoSuchFieldException {
    for (Class<?> c = type; c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
      } catch (NoSuchFieldException e) {
        // declared further up
      }
    }
    throw new NoSuchFieldException(name);
  }
}
