/*
 * Runs a page-based text adventure screen. Per-item tables (text, title, descriptions, links,
 * optional command) are filled once at construction. Key input picks a link on the current page
 * through the menu box, and selectItem and showItem move to the linked item and push its content
 * into the menu. Painting draws the menu into an off-screen buffer when one could be allocated,
 * and while paused it reuses the last buffered image instead of redrawing. Music is created lazily
 * on play and dropped on stop or hide. Progress is saved as one record holding the current item,
 * its command flag and number, and the menu state text.
 */
package unnamed;

import TextGame.Gamelet;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

public final class GameScreen
extends AppCanvas {
    /**
     * Fill colour used both for the whole screen and for the off-screen buffer before the menu is
     * drawn.
     */
    static final int FRAME_BG_COLOR = 1828;
    private static final String ARROW_IMAGE = "arrow_soft";
    public static Font font = ResourceLoader.loadFont();
    public GraphicTools graphicTools = GraphicTools.getInstance();
    public AppCanvas screen;
    public Music music;
    public MainMenu mainMenu;
    public Image arrowImage;
    /**
     * Shared with lastPaused: when this frame and the previous one were both paused, paintFrame
     * keeps the buffer's old image instead of redrawing it.
     */
    public static boolean paused = false;
    public Input input;
    public ProgressBar progressBar;
    private boolean arrowVisible = true;
    public static SaveStore saveStore;
    /**
     * Item whose content the menu currently shows; it becomes 65 when currentItem is 0, so it can
     * differ from currentItem.
     */
    public int currentPage;
    public static boolean lastPaused;
    /**
     * Stays null if allocation ran out of memory, and paintFrame then draws straight onto the
     * screen.
     */
    public Image buffer;
    public Graphics bufferGraphics;
    public boolean started;
    public Font textFont;
    public MenuBox menu;
    public int currentItem;
    /**
     * Sizes every per-item array, so valid item numbers are 0 to 65; selectItem ignores anything
     * higher.
     */
    public int itemCount = 66;
    public String[] defaultLabels = new String[]{DialogText.defaultChoice};
    /**
     * This and the following arrays are parallel and indexed by item number; slots that initMenu
     * never sets keep null, 0 or false.
     */
    public int[] itemIds;
    public String[][] itemTexts;
    public int[] itemHeaders;
    public String[] itemNames;
    public String[][] itemDescs;
    public int[][] itemLinks;
    public boolean[] itemHasCommand;
    public int[] itemCommands;
    public boolean[] itemArrowVisible;
    public boolean menuActive;
    /**
     * Reset to 4 by the constructor; each nextTexts call consumes two consecutive DialogText.lines
     * entries in the order initMenu calls it.
     */
    public int nextStringIndex;

    public GameScreen(Gamelet gamelet, ProgressBar progressBar) {
        super();
        this.started = false;
        this.nextStringIndex = 4;
        this.screen = AppCanvas.getInstance();
        this.progressBar = progressBar;
        progressBar.advanceFast();
        // Needs screen and progressBar assigned first, because it builds input from screen and
        // advances the bar.
        this.initResources();
        progressBar.advanceFast();
    }

    /**
     * Creates input, loads the corner arrow, builds the item tables and menu, then tries to
     * allocate a design-width buffer, advancing the progress bar five times along the way.
     */
    private void initResources() {
        this.input = Input.create(this.screen);
        if (this.input == null) {
            Logger.log("input == null");
        }
        this.arrowImage = GraphicTools.loadImage(ARROW_IMAGE);
        this.progressBar.advanceFast();
        this.initMenu(AppCanvas.designWidth, AppCanvas.getScreenHeight());
        this.progressBar.advanceFast();
        this.progressBar.advanceFast();
        this.progressBar.advanceFast();
        // An OutOfMemoryError is swallowed here, leaving bufferGraphics null and switching
        // paintFrame to direct drawing.
        try {
            this.buffer = Image.createImage(AppCanvas.designWidth, AppCanvas.getScreenHeight());
            this.bufferGraphics = this.buffer.getGraphics();
        }
        catch (OutOfMemoryError outOfMemoryError) {
        }
        this.progressBar.advanceFast();
    }

    private void loadMusic() {
        // When music is switched off in Config, music stays null.
        if (Config.musicOn) {
            Config.load();
            this.music = new Music(Gamelet.fullPath(Config.getString("game")));
        }
    }

    public final void paint(Graphics graphics) {
        this.paintFrame(graphics, false);
    }

    /**
     * The flag forces a buffer redraw. When graphics is the buffer's own context, as in
     * pauseForDialog, the screen fill and the blit are skipped. For example, with paused true,
     * lastPaused true and the flag false, the buffer is left untouched and only blitted, freezing
     * the image taken when the dialog opened.
     */
    public final void paintFrame(Graphics graphics, boolean bl) {
        if (graphics != this.bufferGraphics) {
            GraphicTools.fillScreen(graphics, FRAME_BG_COLOR);
        }
        if (this.bufferGraphics != null) {
            if (bl || !paused || !lastPaused) {
                GraphicTools.fillRect(this.bufferGraphics, this.buffer.getWidth(), this.buffer.getHeight(), FRAME_BG_COLOR);
            }
        } else {
            GraphicTools.fillScreen(graphics, FRAME_BG_COLOR);
        }
        if (this.menu != null) {
            if (this.bufferGraphics != null) {
                if (bl || !paused || !lastPaused) {
                    this.menu.draw(this.bufferGraphics, 0);
                }
                if (graphics != this.bufferGraphics) {
                    // The buffer is shifted right by offsetX.
                    graphics.drawImage(this.buffer, AppCanvas.offsetX, 0, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                // Without a buffer the menu is drawn directly, shifted by the same offsetX the
                // buffered image uses.
                this.menu.draw(graphics, AppCanvas.offsetX);
            }
        }
        // Recorded after the redraw decision so the next frame compares against this frame's pause
        // state.
        lastPaused = paused;
        if (this.arrowVisible) {
            // Earlier fills changed the clip, so it is widened back to the full screen before the
            // arrow is drawn 12 pixels from the right edge and flush with the bottom.
            graphics.setClip(0, 0, AppCanvas.getScreenWidth(), AppCanvas.getScreenHeight());
            if (this.arrowImage != null) {
                graphics.drawImage(this.arrowImage, AppCanvas.getScreenWidth() - 12, AppCanvas.getScreenHeight() - this.arrowImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Called per tick: picks are processed only while unpaused, and once started is set, the main
     * menu is asked to open on every call.
     */
    public final void run() {
        if (!paused) {
            this.updateSelection();
        }
        if (this.started && this.mainMenu != null) {
            this.mainMenu.openMenu();
        }
    }

    /**
     * Processes the pick immediately, even while paused; key -7 with the arrow showing also asks
     * the main menu to continue.
     */
    public final void KEYPRESSED(int key) {
        this.input.press(key);
        this.updateSelection();
        if (this.arrowVisible && key == -7 && this.mainMenu != null) {
            this.mainMenu.requestContinue();
        }
    }

    public final void KEYRELEASED(int key) {
        this.input.release(key);
    }

    /**
     * Unlike pauseForDialog, this releases the player entirely, so the next playMusic starts a
     * fresh one.
     */
    public final void pause() {
        this.stopMusic();
    }

    /**
     * Setting paused and painting with the force flag captures the current menu into the buffer;
     * later paint calls only show that captured image.
     */
    public final void pauseForDialog() {
        this.pauseMusic();
        paused = true;
        if (this.bufferGraphics != null) {
            this.paintFrame(this.bufferGraphics, true);
        }
    }

    /**
     * Resets input so keys held during the pause do not carry over, then refreshes the page;
     * showItem does nothing if the page already matches currentItem.
     */
    public final void resumeGame() {
        if (this.currentItem != 65 && this.menuActive) {
            this.showHint();
        }
        this.input.reset();
        this.showItem();
        paused = false;
        this.playMusic();
    }

    public final void startMusic() {
        paused = false;
        // A NullPointerException from playMusic is logged here instead of propagating.
        try {
            this.playMusic();
        }
        catch (NullPointerException nullPointerException) {
            Logger.log(nullPointerException.getMessage());
        }
    }

    /**
     * Config is reloaded on every call. The first call builds and starts the player, and later
     * calls resume the existing one.
     */
    public final void playMusic() {
        Config.load();
        if (!Config.musicActive) {
            return;
        }
        if (this.music == null) {
            this.loadMusic();
            this.music.play();
        } else {
            this.music.resume();
        }
    }

    public final void pauseMusic() {
        if (this.music != null) {
            this.music.pause();
        }
    }

    /**
     * Dropping the reference makes the next playMusic rebuild the player through loadMusic.
     */
    private void stopMusic() {
        if (this.music != null) {
            this.music.stop();
            this.music.release();
            this.music = null;
            System.gc();
        }
    }

    /**
     * Items 0 and 1 delete the save instead of writing one. showItem runs first so the page
     * matches currentItem. The store is opened lazily into the static saveStore and kept open, and
     * write or store failures are ignored.
     */
    public final void saveGame() {
        if (this.currentItem == 1 || this.currentItem == 0) {
            GameScreen.deleteSave();
            return;
        }
        this.showItem();
        try {
            if (saveStore == null) {
                saveStore = new SaveStore("game-save", true);
            }
            String str = this.encodeState();
            try {
                saveStore.write("save0", str);
            }
            catch (IOException iOException) {
            }
        }
        catch (RecordStoreException recordStoreException) {
        }
    }

    /**
     * Clears the static store after closing it so the next save reopens it; if an exception
     * escapes first, saveStore keeps this store.
     */
    private static void deleteSave() {
        try {
            saveStore = new SaveStore("game-save", false);
            saveStore.remove("save0");
            saveStore.close();
            saveStore = null;
        }
        catch (RecordStoreException recordStoreException) {
        }
        catch (IOException iOException) {
        }
    }

    /**
     * Reads the single save record and restores state from it; a null or empty record leaves the
     * game unchanged, and failures are logged.
     */
    public final void loadGame() {
        try {
            String string;
            if (saveStore == null) {
                saveStore = new SaveStore("game-save", true);
            }
            try {
                string = saveStore.read("save0");
                if (string != null && string != "") {
                    this.decodeState(string);
                }
            }
            catch (IOException iOException) {
                Logger.log("IOException: " + iOException.getMessage());
            }
        }
        catch (RecordStoreException recordStoreException) {
            Logger.log("RecordStoreException:" + recordStoreException.getMessage());
        }
        catch (NullPointerException nullPointerException) {
            Logger.log("loadGame(): NullPointerException :" + nullPointerException.getMessage());
        }
    }

    /**
     * Replaces the static saveStore with a newly opened store; any exception while reading counts
     * as no save.
     */
    public static boolean hasSave() {
        try {
            saveStore = new SaveStore("game-save", false);
        }
        catch (RecordStoreException recordStoreException) {
            return false;
        }
        String string = null;
        try {
            string = saveStore.read("save0");
        }
        catch (Exception exception) {
            return false;
        }
        if (string == "" || string == null) {
            return false;
        }
        return true;
    }

    /**
     * The line id is both stored and used to fetch the page text, which is split on newlines;
     * every item starts with its arrow visible, and each call advances the latest progress bar
     * once.
     */
    private void setItem(int index, int nameId, String title, String[] descriptions, int[] links) {
        this.itemIds[index] = nameId;
        String string = DialogText.getLine(nameId);
        this.itemTexts[index] = GraphicTools.splitLines(string);
        this.itemNames[index] = title;
        this.itemDescs[index] = descriptions;
        this.itemLinks[index] = links;
        ProgressBar.getLatest().advance();
        this.itemArrowVisible[index] = true;
    }

    private void setItemCommand(int index, int command) {
        this.itemHasCommand[index] = true;
        this.itemCommands[index] = command;
    }

    private void initMenu(int width, int height) {
        this.textFont = this.graphicTools.font;
        if (this.textFont == null) {
            Logger.log("GamePlay.init(): gameFont == null");
        }
        this.menu = new MenuBox(this.textFont, 30, 20, width, height);
        this.itemIds = new int[this.itemCount];
        this.itemTexts = new String[this.itemCount][];
        this.itemHeaders = new int[this.itemCount];
        this.itemNames = new String[this.itemCount];
        this.itemDescs = new String[this.itemCount][];
        this.itemLinks = new int[this.itemCount][];
        this.itemHasCommand = new boolean[this.itemCount];
        this.itemCommands = new int[this.itemCount];
        this.itemArrowVisible = new boolean[this.itemCount];
        this.setItem(0, 0, "", null, null);
        String[] singleDesc1 = new String[]{DialogText.defaultChoice};
        String[] singleDesc2 = new String[]{DialogText.closingChoice};
        this.menu.lineImage = GraphicTools.loadImage("hline");
        this.menu.setArrowImage(GraphicTools.loadImage("arrow_page"));
        this.menu.setLabels(this.defaultLabels);
        try {
            this.setItem(1, 14, "pic15", singleDesc1, GameScreen.single(2));
            this.setItem(2, 15, "pic31", this.nextTexts(), GameScreen.pair(50, 51));
            this.itemHeaders[2] = 16;
            this.setItem(50, 17, "pic35", singleDesc1, GameScreen.single(53));
            this.setItem(51, 18, "pic36", singleDesc1, GameScreen.single(54));
            this.setItem(53, 19, "pic37", this.nextTexts(), GameScreen.pair(54, 55));
            this.setItemCommand(53, 8);
            this.setItem(54, 20, "pic38", this.nextTexts(), GameScreen.pair(53, 56));
            this.setItemCommand(54, 8);
            this.setItem(55, 21, "pic39", singleDesc1, GameScreen.single(58));
            this.setItem(56, 22, "pic40", singleDesc1, GameScreen.single(59));
            this.setItem(58, 23, "pic41", this.nextTexts(), GameScreen.pair(59, 60));
            this.setItemCommand(58, 9);
            this.setItem(59, 24, "pic42", this.nextTexts(), GameScreen.pair(58, 61));
            this.setItemCommand(59, 9);
            this.setItem(60, 25, "pic43", singleDesc1, GameScreen.single(63));
            this.setItem(61, 26, "pic44", singleDesc1, GameScreen.single(64));
            this.setItem(63, 27, "pic45", singleDesc1, GameScreen.single(65));
            this.setItemCommand(63, 10);
            this.setItem(64, 28, "pic46", singleDesc1, GameScreen.single(65));
            this.setItemCommand(64, 10);
            this.setItem(65, 29, null, singleDesc2, GameScreen.single(0));
            this.itemArrowVisible[50] = false;
        }
        catch (IndexOutOfBoundsException indexOutOfBoundsException) {}
        this.menu.reset();
    }

    private String[] nextTexts() {
        // Operands are evaluated left to right, so the pair is lines[n] then lines[n+1], and the
        // counter ends at n+2.
        return new String[]{DialogText.lines[this.nextStringIndex++], DialogText.lines[this.nextStringIndex++]};
    }

    private static int[] pair(int first, int second) {
        return new int[]{first, second};
    }

    private static int[] single(int item) {
        return new int[]{item};
    }

    /**
     * menu.pick returns a choice index, or a negative value when nothing was picked; the index is
     * then mapped through the current page's link array.
     */
    private void updateSelection() {
        if (this.menu == null) {
            return;
        }
        int link = this.menu.pick(this.input);
        if (link < 0) {
            return;
        }
        link = this.itemLinks[this.currentPage][link];
        // For example, on page 65 (links {0}) picking choice 0 yields link 0; with one link the
        // value becomes itemLinks[65][0], still 0, so selectItem(0) opens the main menu.
        if (link == 0) {
            // a zero link picks one of two choices at random
            if (this.itemLinks[this.currentPage].length == 2) {
                // next(1) returns 0 or 1, which is used directly as the target item.
                link = this.graphicTools.next(1);
            } else {
                link = this.itemLinks[this.currentPage][0];
            }
        }
        this.selectItem(link);
    }

    /**
     * Item 0 opens the main menu without touching the page. Reaching 65 from a page other than 0
     * first shows a flagged message with item 65's text and closing choice.
     */
    public final void selectItem(int index) {
        if (index >= this.itemCount) {
            return;
        }
        this.currentItem = index;
        if (index == 0) {
            this.mainMenu.openMenu();
            return;
        }
        if (index == 65 && this.currentPage != 0) {
            this.mainMenu.showFlaggedMessage(DialogText.getLine(this.itemIds[index]), this.itemDescs[index][0], true);
        }
        // Reads as: no command, or the menu is locked and this command equals the last one. In
        // that case the page is shown directly; otherwise the instruction hint is shown and the
        // page waits for a later showItem, such as the one in resumeGame.
        if (!this.itemHasCommand[index] || this.menu.locked && this.itemCommands[index] == this.menu.lastCommand) {
            if (!(index != 65 || this.currentPage == 0)) {
                return;
            }
            this.showItem();
        } else {
            this.showHint();
        }
    }

    // Layout: item index, command flag, command number, then the menu state text.
    private String encodeState() {
        byte[] textBytes = this.menu.stateText.getBytes();
        byte[] buffer = new byte[3 + textBytes.length];
        buffer[0] = (byte)this.currentItem;
        buffer[1] = (byte)(this.itemHasCommand[this.currentItem] ? 1 : 0);
        buffer[2] = (byte)Math.abs(this.itemCommands[this.currentItem]);
        int j = 0;
        while ( j < textBytes.length) {
            buffer[3 + j] = textBytes[j++];
        }

        return new String(buffer);
    }

    /**
     * Item 0 maps to page 65. The page's descriptions, texts, optional header (0 means none),
     * title and command are pushed into the menu, and the menu is shown except for item 65.
     */
    private void showItem() {
        if (this.currentPage == this.currentItem) {
            return;
        }
        if (this.currentItem == 0) {
            this.currentPage = 65;
        } else {
            this.currentPage = this.currentItem;
        }
        this.menu.setDescriptions(this.itemDescs[this.currentPage]);
        this.menu.reset();
        try {
            this.menu.setTexts(this.itemTexts[this.currentPage]);
            this.menu.setHeader(this.itemHeaders[this.currentPage] == 0 ? null : DialogText.getLine(this.itemHeaders[this.currentPage]));
        }
        catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
        if (this.itemNames[this.currentPage] != null) {
            this.menu.setTitle(this.itemNames[this.currentPage]);
        }
        if (this.itemHasCommand[this.currentPage]) {
            this.menu.setCommand(this.itemCommands[this.currentPage]);
        }
        this.arrowVisible = this.itemArrowVisible[this.currentPage];
        if (this.currentItem != 65) {
            this.menu.show();
        }
    }

    private void decodeState(String stateText) {
        try {
            byte[] buffer = stateText.getBytes();
            // The byte is signed, so a negative value passes the range check; the array access
            // below then throws, and that exception is caught.
            int itemIndex = buffer[0];
            if (itemIndex >= this.itemCount) {
                itemIndex = 1;
            }
            this.currentItem = itemIndex;
            this.itemHasCommand[this.currentItem] = buffer[1] == 1;
            this.itemCommands[this.currentItem] = buffer[2];
            // The saved state text is reused as the title only where the item has none, such as
            // item 65.
            if (this.itemNames[this.currentItem] == null) {
                this.itemNames[this.currentItem] = stateText.substring(3);
            }
            // Runs the normal selection logic first, then forces the page to match the restored
            // item.
            this.selectItem(itemIndex);
            this.showItem();
        }
        catch (IndexOutOfBoundsException indexOutOfBoundsException) {
        }
        catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
    }

    public final void hideNotify() {
        // Hiding the canvas always releases the player, so showing it again needs a new playMusic.
        this.stopMusic();
        if (this.mainMenu != null) {
            this.mainMenu.requestContinue();
        }
    }

    public final void showNotify() {
        this.mainMenu.resume();
    }

    private void showHint() {
        this.menu.hintsOn = false;
        // Turns hints off, then uses a fixed prefix plus the command number as the title,
        // inserting a space for multi-digit numbers: command 8 gives prefix+"8", and 10 gives
        // prefix+" 10".
        this.mainMenu.showMessage(DialogText.instructionText, "\u0418\u043d\u0441\u0442\u0440\u0443\u043a\u0446\u0438\u044f:" + (String.valueOf(this.itemCommands[this.currentItem]).length() > 1 ? " " : "") + String.valueOf(this.itemCommands[this.currentItem]));
    }

    public final void enableMenu() {
        this.menu.hintsOn = true;
    }

}
