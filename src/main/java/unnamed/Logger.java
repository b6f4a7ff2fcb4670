package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Diagnostic output to the console, each line marked with the MIDlet that wrote it.
 */
public final class Logger {

  private static MIDlet owner;

  public Logger(MIDlet midlet) {
    owner = midlet;
  }

  public static void log(String message) {
    System.out.println(owner == null ? message : owner.getClass().getName() + ": " + message);
  }
}
