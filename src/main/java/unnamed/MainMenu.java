/*
 * Implements the main menu as an LCDUI List and acts as the Runnable that each dialog calls when
 * it closes. A selection goes to handleCommand, which acts at once or stores an action code in the
 * static pendingAction. Each later call of run() carries that action out. Dialog cases poll the
 * dialog and clear the code only once the dialog has an answer. The game screen, the menu music
 * and pendingAction are static, so the static music methods can reach them without an instance.
 */
package unnamed;

import TextGame.Gamelet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

public final class MainMenu extends List implements Runnable {
  public static final int MENU_NEW_GAME = 0;

  public static final int MENU_AUTHORS = 2;

  public static final int MENU_EXIT = 3;

  public static final int MENU_MUSIC_ON = 17;

  public static final int MENU_MUSIC_OFF = 18;

  public static final int MENU_CONTINUE = 19;

  public static final int MENU_HELP = 22;

  public static final int DIALOG_EXIT = 2;

  public static final int DIALOG_NEW_GAME = 1;

  public static final int DIALOG_LOAD_GAME = 3;

  public static final int DIALOG_CONTINUE_GAME = 4;

  public static final int DIALOG_SHOW_MESSAGE = 7;

  /**
   * Number of entries appended to the list, so that buildItems can delete them before rebuilding.
   */
  private int itemCount = 0;

  public int savedIndex = 0;

  public int selectedIndex = 0;

  /**
   * Alias of this menu, used for all list operations.
   */
  private List list = this;

  /**
   * Null whenever no game is running; disposeGame clears it and startGame sets it.
   */
  private static GameScreen gameScreen;

  private Gamelet midlet;

  public GraphicsMenu menuView = null;

  public GraphicsMenu dialog;

  private boolean dialogDone = false;

  public AppCanvas screenSwitcher = AppCanvas.getInstance();

  /**
   * Reentrancy guard for resumeMusic, set only while that method runs.
   */
  private static boolean resumingMusic;

  public Font textStyle = GraphicTools.getInstance().font;

  public MenuItem[] items;

  /**
   * Code of the queued action: 0 means none, the DIALOG_* constants name dialogs, and
   * DIALOG_CONTINUE_GAME + 1 (5) means continuing from the menu.
   */
  private static int pendingAction = 0;

  public String[] defaultChoices = { "Да", "Нет" };

  public boolean suspended;

  /**
   * Sound setting remembered by suspend and put back by resume.
   */
  public boolean savedSoundOn;

  public MainMenu(Gamelet midlet) {
    super("-=TextGame=-", List.IMPLICIT);
    this.midlet = midlet;
    initMusic();
  }

  // загрузки параметров конфигурации
  private void initMusic() {
    Config.load();

    if (Config.soundOn) {
      loadMusic();
    }
  }

  /**
   * Deletes the old entries from the last index down, so the indices still to be deleted stay
   * valid. Then it fills up to 20 slots and sets itemCount to the real count, 5 or 6 depending on
   * whether a save exists. The music entry shows the current state and carries the id that
   * switches it the other way.
   */
  private void buildItems() {
    for (int i = itemCount - 1; i >= 0; i--) {
      list.delete(i);
    }
    int ii = 0;

    itemCount = 20;

    // добавляем пункты в меню
    items = new MenuItem[itemCount];
    if (GameScreen.hasSave()) {
      items[ii++] = new MenuItem(MENU_CONTINUE, "Продолжить");
    }
    items[ii++] = new MenuItem(MENU_NEW_GAME, "Новая игра");
    Config.load();
    if (Config.soundOn) {
      items[ii++] = new MenuItem(MENU_MUSIC_OFF, "Музыка:вкл");
    } else {
      items[ii++] = new MenuItem(MENU_MUSIC_ON, "Музыка:выкл");
    }
    items[ii++] = new MenuItem(MENU_HELP, "Помощь");
    items[ii++] = new MenuItem(MENU_AUTHORS, "Авторы");
    items[ii++] = new MenuItem(MENU_EXIT, "Выход");
    itemCount = ii;
  }

  /**
   * The old selection is restored only if it is still in range, so index 5 is dropped when the
   * Continue entry has gone and only 5 items remain.
   */
  public final void refresh() {
    buildItems();
    for (int i = 0; i < itemCount; i++) {
      list.append(items[i].label, null);
    }
    if (selectedIndex < itemCount && selectedIndex >= 0) {
      list.setSelectedIndex(selectedIndex, true);
    }
  }

  /**
   * Rebuilds the entries, then shows the graphic menu if there is one. If not, it falls back to
   * the plain list on the MIDlet display.
   */
  public final void show() {
    refresh();
    if (menuView != null) {
      // создадим изображения
      if (menuView.mode == 2 && menuView.overlayImage == null) {
        ResourceLoader.prepare(menuView);
      }
      screenSwitcher.setScreen(menuView);
    } else {
      Display.getDisplay(midlet).setCurrent(list);
    }
    // включить музыку при возвращении в главное меню
    resumeMusic();
  }

  /**
   * Only SELECT_COMMAND has an effect. The switch uses the item id rather than the position,
   * because the positions shift by one when Continue is present. refresh then rebuilds the music
   * label. A NullPointerException is logged and swallowed.
   */
  public final void handleCommand(Command command) {
    if (list == null) {
      Logger.log("GameMenu.commandAction(): list == null");
    }
    try {
      if (command == List.SELECT_COMMAND) {
        final int selectedItem = selectedIndex = list.getSelectedIndex();
        switch (items[selectedItem].id) {
        case MENU_NEW_GAME:
          requestNewGame();
          break;
        case MENU_CONTINUE:
          requestContinueGame();
          break;
        case MENU_HELP:
          showHelp();
          break;
        case MENU_AUTHORS:
          showAuthors();
          break;
        case MENU_EXIT:
          askExit();
          break;
        case MENU_MUSIC_ON:
          Config.load();
          Config.soundOn = true;
          Config.load();
          Config.save();
          resumeMusic();
          break;
        case MENU_MUSIC_OFF:
          Config.load();
          Config.soundOn = false;
          Config.load();
          Config.save();
          pauseMusic();
          break;

        }
        refresh();
      }

    } catch (NullPointerException e) {
      Logger.log("GameMenu.commandAction(): NullPE:" + e.getMessage());
    }
  }

  /**
   * With null alternatives the dialog offers the two default choices, so selectedResult 0 means
   * yes.
   */
  private void showDialog(String helpText, String[] alternatives) {
    if (alternatives == null) {
      alternatives = defaultChoices;
    }
    dialog = new GraphicsMenu(alternatives, textStyle, 1, true);

    // -- when dialog closes, control will be passed to mainMenu
    dialog.runTask = this;
    dialog.fillColor = GameScreen.FRAME_BG_COLOR;
    dialog.reset();
    dialog.setHelpText(helpText);
  }

  /**
   * menuView must be set, because its clip is read first. With a game screen and large set, the
   * dialog overlays the game over the full screen height. Otherwise it sits below a 28 px band and
   * reuses the menuView overlay image.
   */
  private void prepareDialog(boolean large) {
    final Rect s = menuView.getClip();
      int mode;
      Rect r2;
      if (gameScreen != null && large) {
        mode = 4;
        dialog.overlay = gameScreen;
        r2 = new Rect(AppCanvas.offsetX, 0, AppCanvas.designWidth, AppCanvas.getScreenHeight());
      } else {
        mode = 2;
        dialog.minY = s.y;
        r2 = new Rect(AppCanvas.offsetX, AppCanvas.offsetY + 28, AppCanvas.designWidth,
                      AppCanvas.designHeight - 28);
        dialog.fillColor = GameScreen.FRAME_BG_COLOR;

        if (menuView != null) {
          dialog.overlayImage = menuView.overlayImage;
        }
      }
      dialog.mode = mode;
      dialog.setClip(r2);
      dialog.setLayoutFlags(ResourceLoader.MENU_LAYOUT);
  }

  /**
   * Shows the dialog and queues its action code, so run() handles the answer once the dialog has a
   * selection.
   */
  private void finishDialog(int dialogType) {
    dialogDone = false;
    screenSwitcher.setScreen(dialog);
    requestAction(dialogType);
  }

  private void askContinue() {
    showDialog("Продолжить игру?", null);
    prepareDialog(true);
    finishDialog(DIALOG_CONTINUE_GAME);

  }

  private void askExit() {
    showDialog("Выйти из игры?", null);
    prepareDialog(false);
    // Preselects the second default choice, no, so exiting needs an explicit move to yes.
    dialog.setSelection(1);
    finishDialog(DIALOG_EXIT);
  }

  /**
   * Needs a running game, because gameScreen is used directly. It marks the game paused and its
   * menu active, then shows a full-screen dialog with one choice labelled continueTo.
   */
  public final void showMessage(String msg, String continueTo) {
    gameScreen.menuActive = true;
    GameScreen.paused = true;
    GameScreen.lastPaused = false;
    showDialog(msg, new String[] { continueTo });

    dialog.autoShowOverlay = false;
    prepareDialog(true);
    dialog.renderFlags = 1;
    finishDialog(DIALOG_SHOW_MESSAGE);
  }

  public final void showFlaggedMessage(String msg, String continueTo,
                                       boolean inverted) {
    showMessage(msg, continueTo);

    // This is applied after showMessage, because showDialog and prepareDialog set fillColor
    // themselves.
    dialog.inverted = inverted;
    if (inverted) {
      dialog.fillColor = 14693055;
    }
  }

  /**
   * Stops the canvas, pauses the game and releases the music before notifying the platform.
   * destroyApp then clears the MIDlet's reference to this menu.
   */
  private void exitGame() {
    AppCanvas.setStopped(true);
    if (gameScreen != null) {
      gameScreen.pause();
    }

    stopMusic();
    if (music != null) {
      music.stop();
    }

    midlet.notifyDestroyed();
    midlet.destroyApp(false);
  }

  /**
   * Called through dialog.runTask. Any NullPointerException raised here is swallowed without a
   * log.
   */
  public final void run() {
    try {
      if (pendingAction == 0) {
        return;
      }

      switch (pendingAction) {

        case DIALOG_NEW_GAME: {
          enterGame();
          pendingAction = 0;
          break;
        }

        case DIALOG_CONTINUE_GAME: {
          if (dialog == null) {
            break;
          }

          dialogDone = dialog.hasSelection();

          if (dialogDone) {
            pendingAction = 0;
            // Result 0 drops the dialog and returns to the game. Any other result queues
            // DIALOG_LOAD_GAME through openMenu.
            if (dialog.selectedResult != 0) {
              openMenu();
            } else {
              dialog = null;
              returnToGame();
            }
          }

          break;
        }

        case DIALOG_LOAD_GAME: {
          // The game is saved before returning to the menu. A game whose currentItem is 0 is also
          // disposed.
          gameScreen.saveGame();
          if (gameScreen.currentItem == 0) {
            disposeGame();
          }

          if (menuView == null) {
            Logger.log("graphicsMenu == null");
          }
          menuView.overlay = null;
          menuView.mode = 2;
          dialog = null;
          selectedIndex = savedIndex;
          show();
          pendingAction = 0;
          break;

        }

        // selectedResult 0 is the first default choice, yes, which exits. Any other answer shows
        // the menu again.
        case DIALOG_EXIT: {
          if (dialog == null) {
            break;
          }
          dialogDone = dialog.hasSelection();
          if (dialogDone) {
            pendingAction = 0;
            if (dialog.selectedResult == 0) {
              exitGame();
            } else {
              show();
            }
            dialog = null;
          }
          break;
        }

        case DIALOG_CONTINUE_GAME + 1: {
          continueGame();
          // The code is cleared only if continueGame queued nothing new, so an action queued while
          // the game loads is kept.
          if (pendingAction == DIALOG_CONTINUE_GAME + 1) {
            pendingAction = 0;
          }
          break;
        }

        case DIALOG_SHOW_MESSAGE: {
          if (dialog == null) {
            break;
          }
          GameScreen.paused = true;
          dialogDone = dialog.hasSelection();
          if (dialogDone) {
            pendingAction = 0;
            dialog = null;
            gameScreen.menuActive = false;
            // Item 65 is handed to selectItem(0); any other item gets its menu back and resumes
            // play.
            if (gameScreen.currentItem == 65) {
              gameScreen.selectItem(0);
            } else {
              gameScreen.enableMenu();
              returnToGame();
            }
          }

          break;
        }

      }
    } catch (NullPointerException e) {

    }
  }

  /**
   * Canvas updates are off while the GameScreen is built behind a progress bar of maximum 40. The
   * steps take the value from 0 to 2, 3 and 5, and complete() then fills it to 40. latest is
   * cleared so the finished bar is no longer reachable.
   */
  private void startGame() {
    AppCanvas.updating = false;

    ProgressBar pBar = new ProgressBar(40, 2, AppCanvas.designWidth - 10, this, false);

    pBar.background = ResourceLoader.backgroundImage;
    screenSwitcher.setScreen(pBar);

    gameScreen = new GameScreen(midlet, pBar);

    pBar.advanceFast();
    gameScreen.mainMenu = this;

    pBar.advance();
    stopMusic();

    pBar.advanceFast();
    gameScreen.startMusic();

    pBar.complete();

    AppCanvas.updating = true;
    ProgressBar.latest = null;
  }

  /**
   * A game at item 1 is resumed. Any other existing game is dropped and a new one is started at
   * item 1. Either way the game screen is shown last.
   */
  private void enterGame() {
    if (gameScreen != null) {
      if (gameScreen.currentItem != 1) {
        disposeGame();
      } else {
        returnToGame();
      }

    }
    if (gameScreen == null) {
      startGame();
      gameScreen.selectItem(1);
    }
    screenSwitcher.setScreen(gameScreen);
  }

  private void requestNewGame() {
    requestAction(DIALOG_NEW_GAME);
  }

  /**
   * Pauses the game before the continue dialog is built on top of it.
   */
  public final void requestContinue() {
    if (gameScreen != null) {
      gameScreen.pauseForDialog();
    }
    askContinue();
  }

  private void returnToGame() {
    if (gameScreen != null) {
      gameScreen.resumeGame();
    }
    switchToActive();
  }

  private static Music music;

  /**
   * Does nothing unless Config.musicOn is set. The track file comes from the config key "menu".
   */
  private static void loadMusic() {
    if (!Config.musicOn) {
      return;
    }
    Config.load();
    music = new Music(Gamelet.fullPath(Config.getString("menu")));
  }

  /**
   * Skipped while the continue dialog is pending. A running game plays its own music instead of
   * the menu track, which is loaded lazily if stopMusic released it.
   */
  public static void resumeMusic() {
    if (resumingMusic || pendingAction == DIALOG_CONTINUE_GAME) {
      return;
    }
    resumingMusic = true;
    if (gameScreen != null) {
      gameScreen.playMusic();
    } else {
      Config.load();
      if (Config.soundOn) {
        if (music == null) {
          loadMusic();
        }
        if (music != null) {
          music.play();
        }
      }
    }
    resumingMusic = false;
  }

  /**
   * Releases the menu track and asks for garbage collection. The next resumeMusic loads it again.
   */
  public static void stopMusic() {
    if (music != null) {
      music.stop();
    }
    music = null;
    System.gc();
  }

  public static void pauseMusic() {
    if (gameScreen != null) {
      gameScreen.pauseMusic();
    } else if (music != null) {
      music.pause();
    }
  }

  /**
   * Shows the graphic menu at once and leaves saving and rebuilding to the DIALOG_LOAD_GAME case
   * of run().
   */
  public final void openMenu() {
    screenSwitcher.setScreen(menuView);
    requestAction(DIALOG_LOAD_GAME);
  }

  private void requestAction(int mode) {
    pendingAction = mode;
  }

  private void requestContinueGame() {
    requestAction(DIALOG_CONTINUE_GAME + 1);
  }

  /**
   * Without a game, a new one is started and filled from the save; otherwise the existing game
   * resumes.
   */
  private void continueGame() {
    if (gameScreen == null) {
      startGame();
      gameScreen.loadGame();
    } else {
      returnToGame();
    }
    switchToActive();
  }

  /**
   * Shows the game screen unless a message dialog is still waiting for an answer.
   */
  private void switchToActive() {
    // если раньше был открыт диалог "показать сообщение" то его ещё не
    // закрыли, время продолжить его работу
    if (pendingAction == DIALOG_SHOW_MESSAGE) {
      screenSwitcher.setScreen(dialog);
    } else {
      screenSwitcher.setScreen(gameScreen);
    }
  }

  private void showHelp() {
    InfoScreen info = new InfoScreen(this, ResourceLoader.backgroundImage, 1);
    screenSwitcher.setScreen(info);
  }

  private void showAuthors() {
    InfoScreen authors = new InfoScreen(this, ResourceLoader.backgroundImage, 0);
    screenSwitcher.setScreen(authors);
  }

  /**
   * The guard stores the user's sound setting only on the first call, so repeated calls do not
   * overwrite it with false. Sound is turned off only in memory, with no save.
   */
  public final void suspend() {
    if (!suspended) {
      Config.load();
      savedSoundOn = Config.soundOn;
      Config.load();
      Config.soundOn = false;
      suspended = true;
    }
    stopMusic();
  }

  public final void resume() {
    if (suspended) {
      Config.load();
      Config.soundOn = savedSoundOn;
      suspended = false;
    }
  }

  private static void disposeGame() {
    if (gameScreen != null) {
      gameScreen.pause();
    }
    gameScreen = null;
  }

}
