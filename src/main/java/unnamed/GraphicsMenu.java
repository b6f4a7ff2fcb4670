/*
 * Draws a selectable menu on the shared canvas and turns key presses into a chosen index. A List
 * holds the entries and the selection, while the text comes either from the List or from
 * pre-wrapped rows in itemRows. drawItems places help lines and items inside the clip area,
 * optionally inside a centred frame, scrolls so that the selected entry stays visible and draws
 * blinking arrow tiles around it. When a fire key is pressed, the selected index is stored in
 * selectedResult and the listener receives SELECT_COMMAND; waitForSelection blocks until that
 * happens. loadTiles must run before any selected item is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class GraphicsMenu
  extends AppCanvas
{
  private int itemCount;
  public MainMenu listener;
  public List list;
  public int fillColor = 0;
  public Font style;
  /**
   * One shared GraphicTools object supplies text wrapping, frames and string drawing for every
   * menu.
   */
  public static GraphicTools assets = GraphicTools.getInstance();
  public int mode;
  public AppCanvas canvas = getInstance();
  /**
   * The clip defaults to the design area at the offsets that AppCanvas holds when the menu is
   * constructed.
   */
  public int clipX = AppCanvas.offsetX;
  public int clipY = AppCanvas.offsetY;
  public int clipWidth = AppCanvas.designWidth;
  public int clipHeight = AppCanvas.designHeight;
  public Rect viewport;
  public int layoutFlags = 0;
  public int renderFlags = 0;
  public Input keys;
  public boolean ready;
  public int padding = 8;
  /**
   * Field initializers run in order, so with the default padding of 8 this is (2+8)*2 = 20;
   * computeMaxItemWidth adds it to every item width to leave room for the arrows on both sides.
   */
  public int itemPadding = (2 + padding) * 2;
  /**
   * A value of -1 means nothing has been chosen yet; waitForSelection polls this field.
   */
  public int selectedResult = -1;
  public String[][] itemRows;
  public Image overlayImage;
  public boolean autoScroll = true;
  public GameScreen overlay;
  public int borderColor = GameScreen.FRAME_BG_COLOR;
  public int blinkOffset = 0;
  public int blinkDir = 1;
  public long blinkTime = 0L;
  private int contentHeight;
  private int contentWidth;
  private int innerWidth;
  private int maxWidth;
  private int helpRows;
  public boolean showCursor = true;
  public boolean blinkPaused = false;
  public boolean framed;
  private boolean overlayShown;
  public boolean autoShowOverlay = true;
  public boolean inverted;
  public String[] helpLines = null;
  public int minY = 0;
  public Runnable runTask;
  
  public GraphicsMenu(MainMenu paramMainMenu, Font paramFont, int paramInt)
  {
    this.viewport = new Rect();
    // The MainMenu serves at once as the entry list, the command listener and the per-tick task.
    this.list = paramMainMenu;
    this.listener = paramMainMenu;
    this.style = paramFont;
    this.mode = paramInt;
    this.itemCount = paramMainMenu.size();
    this.runTask = paramMainMenu;
    finishInit();
  }
  
  public GraphicsMenu(String[] paramArrayOfString, Font paramFont, int paramInt, boolean paramBoolean)
  {
    this.viewport = new Rect();
    this.style = paramFont;
    this.mode = paramInt;
    this.framed = paramBoolean;
    // When framed, the text area is 176-20 = 156 wide, and the inner wrap width is 156 - 2*(5+8) =
    // 130.
    this.maxWidth = (AppCanvas.designWidth - (paramBoolean ? 20 : 0));
    this.innerWidth = (this.maxWidth - 2 * (5 + this.padding));
    // Wrapping is turned off globally while the items are split into rows, and the previous
    // setting is restored afterwards.
    boolean bool = assets.wrapText;
    assets.wrapText = false;
    this.itemRows = new String[paramArrayOfString.length][];
    this.itemCount = paramArrayOfString.length;
    String[] arrayOfString = new String[this.itemCount];
    for (int i = 0; i < paramArrayOfString.length; i++)
    {
      this.itemRows[i] = assets.wrapLines(paramArrayOfString[i], this.innerWidth);
      // The List holds blank entries only for selection and size; the text drawn comes from
      // itemRows.
      arrayOfString[i] = "";
    }
    assets.wrapText = bool;
    this.list = new List("GraphicsMenu", List.IMPLICIT, arrayOfString, null);
    finishInit();
  }
  
  public final void setClip(Rect paramRect)
  {
    if (paramRect == null) {
      paramRect = new Rect(0, 0, AppCanvas.getScreenWidth(), AppCanvas.getScreenHeight());
    }
    this.clipX = paramRect.x;
    this.clipY = paramRect.y;
    this.clipWidth = paramRect.width;
    this.clipHeight = paramRect.height;
  }
  
  public final Rect getClip()
  {
    return new Rect(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
  }
  
  public final void setLayoutFlags(int paramInt)
  {
    this.layoutFlags = paramInt;
    this.renderFlags = paramInt;
  }
  
  public static Tile leftArrowTile;
  public static Tile rightArrowTile;
  
  public static void loadTiles()
  {
    Image localImage = GraphicTools.loadImage("arrows");
    // The arrows image is cut into two tiles 8 pixels wide: the left half becomes the left arrow
    // and the right half becomes the right arrow.
    leftArrowTile = new Tile(localImage, 0, 0, 8, localImage.getHeight());
    rightArrowTile = new Tile(localImage, 8, 0, 8, localImage.getHeight());
  }
  
  private void finishInit()
  {
    this.keys = Input.create(this);
    this.ready = true;
    super.frameDelay = 100L;
  }
  
  private int itemHeightAt(int paramInt)
  {
    return measureItem(paramInt, false);
  }
  
  /**
   * When itemRows is null every item is one row, so the index is ignored. With lineHeight
   * 10, two rows and the trailing gap give 20 + 2 * 3 = 26.
   */
  private int measureItem(int paramInt, boolean paramBoolean)
  {
    int i = 1;
    if (this.itemRows != null) {
      i = this.itemRows[paramInt].length;
    }
    return this.style.lineHeight * i + (i - 1 + (paramBoolean ? 1 : 0)) * 3;
  }
  
  public final void drawItems(Graphics paramGraphics)
  {
    // i is the x position for items and j is the x position for help lines; each is shifted by the
    // centring margin when bit 0x1 is set in layoutFlags or renderFlags respectively.
    int i = this.clipX;
    int j = this.clipX;
    if (this.framed)
    {
      this.contentHeight = computeContentHeight(false);
      int k = this.contentHeight;
      if (this.contentHeight > this.clipHeight) {
        k = this.clipHeight;
      }
      this.contentWidth = computeMaxItemWidth();
      if (this.contentWidth > this.clipWidth) {
        this.contentWidth = this.clipWidth;
      }
      // For example, a clipWidth of 176 and a contentWidth of 120 give a margin of 28 on each
      // side.
      int m = (this.clipWidth - this.contentWidth) / 2;
      if ((this.layoutFlags & 0x1) != 0) {
        i += m;
      }
      if ((this.renderFlags & 0x1) != 0) {
        j += m;
      }
      int n = this.clipX + m;
      int i1 = this.clipY;
      // Bit 0x40 centres the frame vertically; the top is never placed above minY.
      if ((this.layoutFlags & 0x40) != 0) {
        i1 += (this.clipHeight - k) / 2;
      }
      if (i1 < this.minY) {
        i1 = this.minY;
      }
      this.viewport = new Rect(n, i1, this.contentWidth, k);
      assets.drawFrame(paramGraphics, this.viewport, this.fillColor, this.inverted);
    }
    int k = this.list.size();
    int m = this.helpLines != null ? this.helpLines.length : 0;
    int n = k + m;
    if ((this.helpLines == null) && (n == 0)) {
      return;
    }
    int i1 = 0;
    int i2 = this.layoutFlags;
    // Bits 0x10, 0x20 and 0x40 are removed before the flags are passed to drawText.
    int i4 = stripFlags(this.layoutFlags);
    int i5 = stripFlags(this.renderFlags);
    // Consecutive entries are separated by a gap of 3 pixels.
    int[] arrayOfInt = new int[n - 1];
    int i6 = this.clipY;
    int i7 = this.clipWidth;
    if (this.contentHeight == 0) {
      this.contentHeight = computeContentHeight(false);
    }
    // Unless bit 0x2 is set, items are indented by padding+2 (10 by default), which leaves room
    // for the left arrow.
    if ((i4 & 0x2) == 0) {
      i += (this.padding > 0 ? this.padding + 2 : 0);
    }
    for (int i8 = 0; i8 < n - 1; i8++) {
      arrayOfInt[i8] = 3;
    }
    if ((i2 & 0x40) != 0) {
      i1 = (this.clipHeight - this.contentHeight) / 2;
      if (i6 + i1 < this.minY) {
        i1 = this.minY - i6;
      }
    }
    int i8 = this.list.getSelectedIndex();
    // The offset puts the selected entry in the middle of the free space and is then clamped to
    // the top and bottom. Example: clipHeight 100, contentHeight 200 and single-row items 13 high
    // (lineHeight 10 plus gap 3), with index 8 selected: -104 + (100-10)/2 = -59, which lies
    // within [-100, 0].
    if ((this.autoScroll) && (this.clipHeight < this.contentHeight))
    {
      int i9 = this.clipHeight - itemHeightAt(i8);
      int i10 = 0;
      if (this.itemRows != null)
      {
        for (int i11 = 0; i11 < i8; i11++) {
          i10 += measureItem(i11, true);
        }
      }
      else {
        // When itemRows is null every item measures the same, so index 1 is only a placeholder.
        i10 = i8 * measureItem(1, true);
      }
      i1 = -i10 + i9 / 2;
      if (i1 > 0) {
        i1 = 0;
      }
      if (i1 + this.contentHeight < this.clipHeight) {
        i1 = this.clipHeight - this.contentHeight;
      }
    }
    if (m > 0)
    {
      // Help lines are always drawn with their shadow, and the font's previous setting is restored
      // afterwards.
      boolean bool = assets.font.suppressShadow;
      assets.font.suppressShadow = false;
      Rect localRect2 = assets.drawStrings(paramGraphics, this.helpLines, j, i6 + i1, this.clipWidth, this.clipHeight, i5);
      assets.font.suppressShadow = bool;
      // Items begin 3 pixels below the bottom of the help block.
      i1 += localRect2.height + 3;
      localRect2.height += 3;
    }
    Rect localRect1 = new Rect(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
    Rect localRect2 = new Rect(0, 0, 0, 0);
    for (int i9 = 0; i9 < k; i9++)
    {
      String str = this.list.getString(i9).trim();
      if (i9 > 0) {
        i1 += arrayOfInt[(i9 - 1)];
      }
      int i12;
      int i10 = i12 = i6 + i1;
      String str1 = "";
      if (this.itemRows != null)
      {
        String[] arrayOfString;
        if ((arrayOfString = this.itemRows[i9]) != null) {
          for (int i11 = 0; i11 < arrayOfString.length; i11++)
          {
            str1 = arrayOfString[i11];
            if (i11 > 0)
            {
              // Each wrapped row after the first moves down by lineHeight+rowSpacing.
              i1 += this.style.lineHeight + this.style.rowSpacing;
              localRect2.height += this.style.rowSpacing;
            }
            else
            {
              // i10 holds the y of the item's first row, where the left arrow goes; the right
              // arrow uses the y of the last drawn row.
              i10 = i12;
            }
            i12 = i6 + i1;
            localRect2 = this.style.drawText(paramGraphics, i, i12, i7, str1, i4, localRect1);
            this.style.dirty = false;
          }
        }
      }
      else
      {
        str1 = str;
        localRect2 = this.style.drawText(paramGraphics, i, i12, i7, str, i4, localRect1);
      }
      if (this.list.getSelectedIndex() == i9)
      {
        int i13 = localRect2.y;
        if (!this.blinkPaused)
        {
          // Every 100 ms the offset alternates between 0 and 1, which moves both arrows one pixel
          // toward the text and back.
          long l1 = System.currentTimeMillis();
          if (this.blinkTime == 0L) {
            this.blinkTime = l1;
          } else if (this.blinkTime + 100L <= l1)
          {
            if (this.blinkOffset >= 1) {
              this.blinkDir = -1;
            } else if (this.blinkOffset <= 0) {
              this.blinkDir = 1;
            }
            this.blinkOffset += this.blinkDir;
            this.blinkTime = l1;
          }
        }
        int i15 = localRect2.x - this.padding - 2 + this.blinkOffset;
        int i14 = i10;
        int i17 = localRect2.x + this.style.stringWidth(str1) + 2 - this.blinkOffset;
        int i16 = i13;
        if ((leftArrowTile == null) || (rightArrowTile == null)) {
          Logger.log("tileActiveLeft == null || tileActiveRight == null");
        }
        leftArrowTile.draw(paramGraphics, i15, i14);
        if (this.showCursor) {
          rightArrowTile.draw(paramGraphics, i17, i16);
        }
      }
      // Together with the gap of 3, a single-row item advances by lineHeight+3, which matches
      // measureItem(index, true).
      i1 += this.style.lineHeight;
    }
  }
  
  public final void paint(Graphics paramGraphics)
  {
    if (!this.ready) {
      return;
    }
    paramGraphics.setClip(0, 0, 255, 255);
    paramGraphics.setColor(255, 0, 0);
    // In mode 4 with an overlay, the first paint also renders the overlay and the diagonal border
    // into the overlay's buffer; overlayShown prevents this from repeating until another mode is
    // painted.
    if ((this.mode == 4) && (this.overlay != null))
    {
      if ((!this.overlayShown) && (this.overlay.bufferGraphics != null) && (this.autoShowOverlay))
      {
        this.overlay.paintFrame(this.overlay.bufferGraphics, false);
        drawBorder(this.overlay.bufferGraphics);
      }
      this.overlayShown = true;
      this.overlay.paintFrame(paramGraphics, false);
    }
    else
    {
      this.overlayShown = false;
      // Modes 1 and 2, and mode 4 without an overlay, clear the screen to fillColor first.
      if ((this.mode == 1) || ((this.mode == 4) && (this.overlay == null)) || (this.mode == 2)) {
        GraphicTools.fillScreen(paramGraphics, this.fillColor);
      }
    }
    if ((this.mode == 2) && (this.overlayImage != null)) {
      GraphicTools.drawImageAligned(paramGraphics, this.overlayImage, Graphics.TOP);
    }
    this.framed = true;
    drawItems(paramGraphics);
  }
  
  public final void KEYRELEASED(int paramInt)
  {
    this.keys.release(paramInt);
  }
  
  public final void KEYPRESSED(int paramInt)
  {
    this.keys.press(paramInt);
    // Input states 2 and 3 move the selection, and state 4 returns the current index as the
    // result; states 0 and 1 jump to the first and last entries.
    this.selectedResult = handleKeyState(this.keys);
    if (this.keys.isDown(0)) {
      selectFirst();
    }
    if (this.keys.isDown(1)) {
      selectLast();
    }
    if (this.selectedResult >= 0) {
      // A ClassCastException raised by the listener is only logged, and selectedResult keeps the
      // chosen index.
      try
      {
        fireSelect();
        return;
      }
      catch (ClassCastException localClassCastException)
      {
        Logger.log("gMenu.KEYPRESSED(): ClassCastException=" + localClassCastException.getMessage());
      }
    }
  }
  
  private void fireSelect()
  {
    if (this.listener != null) {
      this.listener.handleCommand(List.SELECT_COMMAND);
    }
  }
  
  /**
   * This follows the same steps as handleKeyState but takes plain flags instead of an Input.
   */
  public final int handleKeys(boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
  {
    if (paramBoolean1) {
      moveUp();
    }
    if (paramBoolean2) {
      moveDown();
    }
    if (paramBoolean3) {
      return this.list.getSelectedIndex();
    }
    return -1;
  }
  
  private int handleKeyState(Input paramInput)
  {
    if (paramInput.isDown(2)) {
      moveUp();
    }
    if (paramInput.isDown(3)) {
      moveDown();
    }
    if (paramInput.isDown(4)) {
      return this.list.getSelectedIndex();
    }
    return -1;
  }
  
  private void moveUp()
  {
    int i = this.list.getSelectedIndex();
    int j = this.list.size();
    i--;
    // The selection wraps around: in a list of 4, moving up from index 0 selects index 3, and
    // moving down from index 3 selects index 0.
    if (i < 0) {
      i = j - 1;
    }
    selectIndex(i);
  }
  
  private void moveDown()
  {
    int i = this.list.getSelectedIndex();
    int j = this.list.size();
    i++;
    if (i > j - 1) {
      i = 0;
    }
    selectIndex(i);
  }
  
  private void selectFirst()
  {
    selectIndex(0);
  }
  
  private void selectIndex(int paramInt)
  {
    this.list.setSelectedIndex(paramInt, true);
  }
  
  private void selectLast()
  {
    selectIndex(this.list.size() - 1);
  }
  
  public final void setHelpText(String paramString)
  {
    if (paramString != null)
    {
      this.helpLines = assets.wrapLines(paramString, this.maxWidth);
      this.helpRows = this.helpLines.length;
    }
  }
  
  /**
   * A non-negative result from an earlier choice returns at once, so reset() must be called before
   * the menu is reused.
   */
  public final int waitForSelection()
  {
    this.canvas.setScreen(this);
    while (this.selectedResult < 0) {
      try
      {
        Thread.sleep(100L);
      }
      catch (InterruptedException localInterruptedException) {}
    }
    return this.selectedResult;
  }
  
  public final boolean hasSelection()
  {
    return this.selectedResult >= 0;
  }
  
  public final void setSelection(int paramInt)
  {
    this.list.setSelectedIndex(paramInt, true);
  }
  
  // Covers the whole screen with diagonal lines in borderColor.
  private void drawBorder(Graphics paramGraphics)
  {
    int i = this.canvas.getWidth();
    int j = this.canvas.getHeight();
    paramGraphics.setClip(0, 0, i, j);
    paramGraphics.setColor(this.borderColor);
    paramGraphics.setStrokeStyle(Graphics.SOLID);
    int i4 = i > j ? i : j;
    int n = 0;
    int i1 = i - 1;
    int i2 = i - 1;
    // For a width of 176, the first loop draws 88 lines two pixels apart.
    while (n < i)
    {
      paramGraphics.drawLine(n, 0, i2, i1);
      n += 2;
      i1 -= 2;
    }
    int i3 = i4 - 1;
    int i5 = i4 - 1 - 2;
    int i7 = 2;
    while (i7 < i4)
    {
      paramGraphics.drawLine(0, i7, i5, i3);
      i7 += 2;
      i5 -= 2;
    }
  }
  
  public final void reset()
  {
    this.selectedResult = -1;
  }
  
  public final void run()
  {
    // Each tick re-reads the key state, so held keys keep moving the selection every frameDelay;
    // the returned index is ignored here.
    handleKeyState(this.keys);
    if (this.runTask != null) {
      this.runTask.run();
    }
  }
  
  public final int getContentHeight()
  {
    return computeContentHeight(false);
  }
  
  /**
   * Rows times lineHeight, plus rowSpacing between wrapped rows, plus 3 between items and 3
   * between the help block and the items, minus 2. For example, 3 plain items, no help and
   * lineHeight 10 give 30 + 6 = 36, so the result is 34.
   */
  private int computeContentHeight(boolean paramBoolean)
  {
    int i = 0;
    int j = 0;
    if (this.helpRows > 0)
    {
      i += this.helpRows;
      j += (this.helpRows - 1) * this.style.rowSpacing;
    }
    if (this.itemRows == null)
    {
      i += this.list.size();
      j += (this.list.size() - 1) * 3;
      if ((this.list.size() > 0) && (this.helpRows > 0)) {
        j += 3;
      }
    }
    else
    {
      for (int k = 0; k < this.itemRows.length; k++)
      {
        j += (this.itemRows[k].length - 1) * this.style.rowSpacing;
        i += this.itemRows[k].length;
      }
      j += (this.itemRows.length - 1) * 3;
      if ((this.itemRows.length > 0) && (this.helpRows > 0)) {
        j += 3;
      }
    }
    int k = i * this.style.lineHeight + (paramBoolean ? 1 : 0) * 3 + j;
    return k - 2;
  }
  
  /**
   * The result is the widest help line, or the widest item row plus itemPadding, whichever is
   * larger.
   */
  private int computeMaxItemWidth()
  {
    int i = 0;
    if (this.helpLines != null) {
      for (int j = 0; j < this.helpLines.length; j++)
      {
        int k;
        if ((k = this.style.stringWidth(this.helpLines[j])) > i) {
          i = k;
        }
      }
    }
    for (int j = 0; j < this.list.size(); j++) {
      if (this.itemRows != null)
      {
        for (int k = 0; k < this.itemRows[j].length; k++)
        {
          int m;
          if ((m = this.itemPadding + this.style.stringWidth(this.itemRows[j][k])) > i) {
            i = m;
          }
        }
      }
      else
      {
        int m;
        if ((m = this.itemPadding + this.style.stringWidth(this.list.getString(j))) > i) {
          i = m;
        }
      }
    }
    return i;
  }
  
  public final int getMenuHeight()
  {
    // At least two rows are counted when there is more than one item; wrapped items can raise this
    // to their largest row count. For example, 3 single-row items give 2*10 + 3 = 23.
    int i = this.itemCount > 1 ? 2 : 1;
    if (this.itemRows != null) {
      for (int j = 0; j < this.itemRows.length; j++) {
        i = this.itemRows[j].length > i ? this.itemRows[j].length : i;
      }
    }
    return i * this.style.lineHeight + (i - 1) * 3;
  }
  
  public final void hideNotify()
  {
    // Visibility changes are passed to the listener as suspend and resume.
    if (this.listener != null) {
      this.listener.suspend();
    }
    if (this.overlay != null) {
      this.overlay.hideNotify();
    }
  }
  
  public final void showNotify()
  {
    if (this.listener != null) {
      this.listener.resume();
    }
  }
  
  private static int stripFlags(int paramInt)
  {
    // These three masks clear bits 0x10, 0x20 and 0x40 and keep the rest; for example, 0x41
    // becomes 0x1.
    paramInt &= 0xFFFFFFEF;
    paramInt &= 0xFFFFFFDF;
    paramInt &= 0xFFFFFFBF;
    return paramInt;
  }
}
