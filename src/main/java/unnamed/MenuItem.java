package unnamed;

/**
 * A main menu entry: the action id and the text shown.
 */
public final class MenuItem {

  public int id;

  public String label;

  public MenuItem(int id, String label) {
    this.id = id;
    this.label = label;
  }
}
