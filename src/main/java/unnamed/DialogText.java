/*
 * Holds the dialog script as static state shared by the whole program. loadDialogs reads the
 * script file once, builds the table of page starts and takes the first four lines into the choice
 * and instruction fields. getLine then serves lines by index, rereading a page from the file when
 * that line is still null. loadDialogs must run before getLine, because lines and pageStarts stay
 * null until then.
 */
package unnamed;

import TextGame.Gamelet;

public final class DialogText {

  /** Строки для диалогов. */
  public static String[] lines;

  /**
   * Line index at which each page of the script begins, in ascending order; getLine searches it to
   * find the page to reread.
   */
  public static int[] pageStarts;

  public static String filePath;

  public static int cursor = 0;

  public static String introText = "Листание текста\n4 - влево\n6 - вправо\n5 - выбор";

  public static String aboutText = "Планета Бимбосов\n" +
    "Третья серия\n" +
    "\n" +
    "Версия 1.0.0.\n" +
    "\n" +
    "Продюсер:\n" +
    "Иванов И.И.\n" +
    "\n" +
    "Программист:\n" +
    "Петров П.П.\n" +
    "\n" +
    "Графика:\n" +
    "Сидоров С.С.\n" +
    "\n" +
    "Музыка:\n" +
    "Кузнецов К.К.\n" +
    "\n" +
    "Дизайн:\n" +
    "Иванов И.И.\n" +
    "Смирнов Н.Н.\n" +
    "\n" +
    "Текст:\n" +
    "Смирнов Н.Н.\n";

  public static String
    closingChoice,
    defaultChoice,
    instructionText;

  /**
   * Prepare dialog script lines
   */
  public static void loadDialogs() {
    if (lines != null) {
      return;
    }
    filePath = Gamelet.fullPath("dialogs.txt");
    ResourceLoader.loadFile(filePath);

    // Only one page is made, so pages is 1, pageStep is lineCount - 14, and the loop stores the
    // single start 14.
    pageStarts = new int[1];
    final int pages = pageStarts.length;
    final int pageHeight = ResourceLoader.lineCount - 14;
    final int pageStep = (1 == pages) ? (pageHeight) : (pageHeight / (pages - 1));

    for (int j = 0, p = 14;
           j < pages;
           j++, p += pageStep) {
      pageStarts[j] = p;
    }

    lines = ResourceLoader.readLines(filePath, lines, 0, 0);
    cursor = 0;
    // Line 0 goes to closingChoice and line 1 is skipped. Lines 2 and 3 become defaultChoice and
    // instructionText, leaving cursor at 4.
    closingChoice = lines[cursor++];
    cursor++;
    defaultChoice = lines[cursor++];
    instructionText = lines[cursor++];
  }

  public static String getLine(int i) {
    // A null entry is read on demand. The loop keeps the last page whose start is <= i, or 0 if
    // none is. For the last page 0 is passed as the end; otherwise the end is one line before the
    // next page start.
    if (lines[i] == null) {
      int next = 0;
      for (int j = 0; j < pageStarts.length && (i >= pageStarts[j]); j++) {
        next = j;
      }
      int nextStart = next >= pageStarts.length - 1 ? 0 : pageStarts[next + 1] - 1;
      ResourceLoader.readLines(filePath, lines, pageStarts[next], nextStart);
    }
    return lines[i];
  }

}
